/*
 * Runs the install stage of a cluster upgrade on the nodes whose hostnames are held in the shared
 * ClusterStatus store. prepareClusterInstallManager must run before start: it copies those
 * hostnames into installStartedNodeList and builds the request body that carries the session id.
 * start asks the node service to begin the install and keeps only the nodes that started. It then
 * polls every 30 seconds, dropping nodes that are no longer progressing, until none remain, and
 * finally judges each node's last response to set the install and cluster statuses. Another thread
 * can call cancelInstall to set cancelPending, which the polling loop checks on each pass; cancel,
 * cancelInstall and updateInstallExitStatus synchronize on this manager.
 */
package com.cisco.vos.platform.api.cluster.manager;

import com.cisco.vos.platform.api.cluster.element.ClusterStatus;
import com.cisco.vos.platform.api.cluster.rest.beans.InstallStatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.RequestBody;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.UpgradeInfo;
import com.cisco.vos.platform.api.cluster.services.ClusterNodeService;
import com.cisco.vos.platform.api.cluster.util.PlatformConstants;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.cisco.vos.platform.api.config.UpgradeConfig;
import com.cisco.vos.platform.api.services.element.UpgradeConfigResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClusterInstallManager implements ManagerBase {

	private static final Log LOG = LogFactory
			.getLog(ClusterInstallManager.class);

	private String sessionId = "";
	private ClusterNodeService service = null;
	/**
	 * Volatile so the polling thread in start sees a flag set by cancelInstall on another thread;
	 * cancel resets it to false once the cancel has been sent.
	 */
	private volatile boolean cancelPending = false;
	/**
	 * Holds every known hostname after preparation, then is replaced in start by only the nodes
	 * whose start response counted as started.
	 */
	ArrayList installStartedNodeList= new ArrayList();
	
	private RequestBody installRequestBody = null;
	private static final int GET_STATUS_TIME_INTERVAL = 30 * 1000;
	/* Frequency for persisting status in disk 
	 * To persist after every 60 seconds (2* 30)
	 * */
	private static final int GET_STATUS_PERSIST_FREQUENCY = 2;
	private static final String CLUPGR_EXCEPTION_STRING = "CLUPGR: Exception : ";
	private static final String CLUPGR_INSTALL_NODE_STRING = "CLUPGR: Install node ";
	/**
	 * Shared singleton read and written by the other cluster managers, so every status set here is
	 * visible to them and is persisted by Utility.persistClusterStatus.
	 */
	private ClusterStatus store = ClusterStatus.getInstance();
							

	/**
	 * Package-private; ClusterMainManager creates a new instance for each upgrade job, with the
	 * session id and an install-client node service.
	 */
	ClusterInstallManager(String sessionId, ClusterNodeService service) {
		this.sessionId = sessionId;
		this.service = service;
	}

	/**
	 * Generates required data before starting the install,
	 * like the install request body.
	 */
	public void prepareClusterInstallManager() {
		LOG.info("CLUPGR: Preparing for Cluster Install");
		store.setInstallManagerStatus("Idle");						
		installStartedNodeList.addAll(store.getNodesHostname());	
				
		// On an empty list installRequestBody stays null; start then skips the service call and
		// marks the install failed.
		if(installStartedNodeList.isEmpty())
		{
			LOG.error("CLUPGR: None of the nodes are ready for install");
			return;
		}
		
		installRequestBody = getInstallRequestBody();		
		LOG.info("CLUPGR: ClusterInstallManager: installInfo "
			+ Utility.jsonToString(installRequestBody));
	}

	/**
	 * Calls the Cluster node install service class to start the Install on the nodes.
	 * Periodically keep monitoring the status of all nodes until all complete or failed. 
	 */
	@Override
	public void start() {		
		LOG.info("CLUPGR: Starting Cluster Install ");
		
		ArrayList installNodeList = new ArrayList();
		HashMap<String, Object> installStatusResponse =null;			
		
		if (!installStartedNodeList.isEmpty()) {
			store.setInstallManagerStatus("install requested");
			LOG.info("CLUPGR: install  started on Nodes : " + installStartedNodeList.size());
			// The result is cast to a map; updateInstallExitStatus later reads its keys as host
			// names and its values as per-node responses.
			Object returnResponse = service.execute(installStartedNodeList, installRequestBody);
			installStatusResponse = (HashMap<String, Object>)returnResponse;
			LOG.info("CLUPGR:install Start response for all nodes: " + Utility.jsonToString(installStatusResponse));
			store.updateNodesInstallResponse(installStatusResponse);
			// Narrows the list to the nodes that Utility.getActiveStartedNodes reports as started
			// for "install"; the others are never polled.
			installStartedNodeList = Utility.getActiveStartedNodes (installStartedNodeList, 
					installStatusResponse, "install");
		}
		// When no node started, the polling loop below does not run and control goes straight to
		// the exit status check.
		if(installStartedNodeList.isEmpty()) {
			LOG.error("CLUPGR: Install start failed on all the nodes");
			store.setInstallManagerStatus("install failed");
			store.setClusterManagerStatus("Error");
		}else {
			store.setInstallManagerStatus("installing");
		}
		
		// Persists before the first 30-second wait so the saved status already shows the start
		// results.
		Utility.persistClusterStatus();					
		// Create a local copy to be updated after each status call. 
		installNodeList.addAll(installStartedNodeList);
		long numberOfStatusCall = 0;
		
		// The loop has no time limit; it ends only when every node has left the list or a pending
		// cancel is found.
		while(!installNodeList.isEmpty()) {			
			// Checked once per pass before sleeping, so a deferred cancel takes effect within
			// about one interval; returning here skips updateInstallExitStatus.
			if(cancelPending) {
				LOG.info("CLUPGR: Install cancelled after initial start.");
				cancel();
				service.close();
				return;
			}
			
			try {
				// An interrupt is only logged; the loop goes on and polls at once.
				Thread.sleep(GET_STATUS_TIME_INTERVAL); // sleep for given time
			} catch (InterruptedException e) {
				LOG.error(CLUPGR_EXCEPTION_STRING , e);
				LOG.error(Utility.getStackTrace(e));
			}
			
			// Size before filtering, compared below to detect that a node has finished or failed.
			int numNodes = installNodeList.size();
			
			Object returnResponse = service.getStatus(installNodeList, sessionId);
			installStatusResponse = (HashMap<String, Object>)returnResponse;
			LOG.info("CLUPGR: Install getStatus response : " + Utility.jsonToString(installStatusResponse));
			
			store.updateNodesInstallResponse(installStatusResponse);
			//After each install status call, keep only the nodes still in progress. 
			installNodeList = Utility.getActiveProgressingNodes (installNodeList, installStatusResponse, 
					"install");
			
			// Any node leaving the list is persisted at once, rather than waiting for the periodic
			// save.
			if(installNodeList.size() != numNodes){
				LOG.debug("CLUPGR: Install node list reduced to : "+installNodeList.size());
				Utility.persistClusterStatus();
			}
			// With a frequency of 2 the counter values 2, 4, 6 and so on trigger a save, which is
			// every 60 seconds at the 30-second interval.
			numberOfStatusCall++;
			
			/**
			 * Save Cluster status every 2 status calls.
			 * Inorder to save system calls we are persisting only after every 2 status calls. (60 Seconds)
			 * 
			 **/ 			
			if(numberOfStatusCall%GET_STATUS_PERSIST_FREQUENCY == 0)
				Utility.persistClusterStatus();
		}					

		LOG.info("CLUPGR: Install status query completed");
		// Decides the final statuses from the stored responses, then persists them and closes the
		// service.
		updateInstallExitStatus();
		Utility.persistClusterStatus();
		service.close();
		
		LOG.info("CLUPGR: Exiting ClusterInstallManager with status : "+store.getInstallManagerStatus());
	}

	/**
	 * A pending cancel is handled instead of judging results. Otherwise each node's stored
	 * response is checked on a shallow copy of the map: an InstallStatusResponse passes only when
	 * its upgrade info status is "complete", a StatusResponse only when its status is "started",
	 * and any other value type fails. The first failing node sets "install failed" and "Error" and
	 * returns. If every node passes, the cluster status depends on isSwitchVersionSelected.
	 */
	@SuppressWarnings("unchecked")
	private synchronized void updateInstallExitStatus() {	
		if (cancelPending == true) {
			LOG.info("CLUPGR: Install cancel request pending, handling before exit");
			cancel();
			return;
		}
		
		store.setInstallManagerStatus("install done");
		
		HashMap<String, Object> nodesInstallResponse = (HashMap<String, Object>) (
				(HashMap<String, Object>) store.getNodesInstallResponse()).clone();
		InstallStatusResponse ucmInstallStatusResponse = null;
		StatusResponse swInstallStatusResponse = null;

		if (nodesInstallResponse == null || nodesInstallResponse.isEmpty() == true) {
			LOG.error("nodesInstallResponse is a Empty HashMap");
			store.setInstallManagerStatus("install failed");
			store.setClusterManagerStatus("Error");			
			return;
		}

		boolean isError = false;
		for (Iterator<?> iterator = nodesInstallResponse.entrySet().iterator(); iterator
				.hasNext();) {
			java.util.Map.Entry installResponseMap = (Map.Entry<String, Object>) iterator
					.next();

			if (installResponseMap.getValue() instanceof InstallStatusResponse) {
				ucmInstallStatusResponse = (InstallStatusResponse) installResponseMap
						.getValue();
				UpgradeInfo upgradeInfo = null;
				String ucmInstallUpgradeInfoStatus = null;

				// Compared by reference with the placeholder that ClusterMainManager stores for
				// each node; for the placeholder the status stays null, which counts as an error.
				if (ucmInstallStatusResponse != PlatformConstants.NULL_OBJECT) {
					upgradeInfo = ucmInstallStatusResponse.getUpgradeInfo();
					if (upgradeInfo != null) {
						ucmInstallUpgradeInfoStatus = upgradeInfo.getStatus();
					}
				}
				if (Utility.checkNullAndEmpty(ucmInstallUpgradeInfoStatus) == true
						|| "complete".equals(ucmInstallUpgradeInfoStatus) == false) {
					isError = true;
				}
			} else if (installResponseMap.getValue() instanceof StatusResponse) {
				swInstallStatusResponse = (StatusResponse) installResponseMap
						.getValue();
				String swInstallStatus = null;

				if (swInstallStatusResponse != PlatformConstants.NULL_OBJECT) {
					swInstallStatus = swInstallStatusResponse.getStatus();
				}
				if (Utility.checkNullAndEmpty(swInstallStatus) == true
						|| "started".equals(swInstallStatus) == false) {
					isError = true;
				}
			} else {
				LOG.error("CLUPGR: Invalid Install response type");
				isError = true;
			}

			if (isError) {
				String errorNode = (String) installResponseMap.getKey();
				LOG.warn("CLUPGR: Cluster Install failed. Failed in host "
						+ errorNode);
				store.setInstallManagerStatus("install failed");
				store.setClusterManagerStatus("Error");
				return;
			}
		}

		store.setInstallManagerStatus("install done");
		// With switch version selected the cluster stops at "Install complete"; otherwise the
		// upgrade is complete and clearing the session id lets a new upgrade be configured.
		if (isSwitchVersionSelected()) {
			store.setClusterManagerStatus("Install complete");
		} else {
			store.setClusterManagerStatus("Upgrade complete");
			// We are resetting the session Id here, this will allow the user to
			// start upgrade again.
			store.setSessionId("");
		}

	}


	@Override
	public String getStatus() {		
		return store.getInstallManagerStatus();
	}

	/**
	 * * Calls cluster node service to initiate cancel on each nodes.
	 */
	@Override
	public synchronized void cancel(){
		LOG.info("CLUPGR: Cancelling install in all nodes");
		HashMap<String, Object> cancelResponse = null;
		ArrayList modifiedNodeList = new ArrayList();
		modifiedNodeList.addAll(store.getNodesHostname());
		Object returnResponse = service.cancel(modifiedNodeList, sessionId);	
		cancelResponse = (HashMap<String, Object>)returnResponse;
		LOG.info("CLUPGR: Install Cancel response for nodes: "+Utility.jsonToString(cancelResponse));
		store.updateNodesInstallResponse(cancelResponse);			
		
		if(cancelPending == true) {
			cancelPending = false;
			LOG.info("CLUPGR: Notify that cancel action completed on all nodes");
			notify();
		}
		store.setInstallManagerStatus("cancelled");
		Utility.persistClusterStatus();
	}

	
	/**
	 * While the status is "installing", the polling thread is left to send the cancel on its next
	 * pass. In any other state, for example "install requested" while the start call is still
	 * outstanding, cancel runs at once on the caller's thread.
	 */
	public synchronized void cancelInstall() {
		if("installing".equals(
				(store.getInstallManagerStatus()))) {
			cancelPending = true;				
			store.setInstallManagerStatus("cancel requested");		
		}else {
			store.setInstallManagerStatus("cancel requested");
			cancel();
		}
	}
	
	/**
	 * True only between a deferred cancel request and the moment the polling thread has sent it.
	 */
	public boolean isInstallCancelled() {
		return cancelPending;
	}
	
	/**
	 * The body carries only the session id; start sends it to every node that is installed.
	 */
	public RequestBody getInstallRequestBody()
	{
	RequestBody requestBody = new RequestBody();
		
	requestBody.setSessionId(sessionId);
		
	return requestBody;
	}
	
	
	/**
	 * Returns false unless Utility.setIfUpgradeFileIso accepts at least one of the two upgrade
	 * files. When UpgradeConfig's continueUpgrade is "yes" the answer comes from rebootPartition,
	 * otherwise from rebootPartitionLaterSelection, and only a case-insensitive "yes" gives true.
	 * For example, an ISO file with continueUpgrade "no" and a later selection of "YES" returns
	 * true.
	 */
	public boolean isSwitchVersionSelected() {

		// We only consider the Version.iso and CUP(Tar) file only for the Switch
		// option
		String ucmVersionIso = store.getUcmFile();
		String cupVersionIso = store.getCupFile();
		boolean isISOFileUpgrade = false;
		isISOFileUpgrade = (Utility.setIfUpgradeFileIso(ucmVersionIso) || Utility
				.setIfUpgradeFileIso(cupVersionIso)) ? true : false;

		// Not ISO files (.cop.sgn)
		if (isISOFileUpgrade == false) {
			LOG.info("CLUPGR: switch version not applicable to COP files, return false");
			return false;
		}

		String softwareInactiveVersion = "no";

		UpgradeConfigResponse upgradeConfigResponse = UpgradeConfig
				.getUpgradeConfig();

		if (upgradeConfigResponse.getContinueUpgrade().equalsIgnoreCase("yes")) {
			softwareInactiveVersion = upgradeConfigResponse
					.getRebootPartition();
		} else {
			softwareInactiveVersion = upgradeConfigResponse
					.getRebootPartitionLaterSelection();
		}
		if (softwareInactiveVersion
				.equalsIgnoreCase("yes")) {
			LOG.info("isSwitchVersionSelected() is true");
			return true;
		} else {
			LOG.info("isSwitchVersionSelected() is false");
			return false;
		}
	}
	
}
