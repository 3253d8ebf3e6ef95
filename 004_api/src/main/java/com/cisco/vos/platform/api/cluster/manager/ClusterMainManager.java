/*
 * Holds one shared manager that queues cluster upgrade jobs ("download", "upgrade", "reboot",
 * "switchversion") in the ClusterStatus store and runs them in order on a single background
 * thread. Callers first supply the session id, nodes, files and the reboot or switch node lists,
 * then add jobs and call start. executeJobs takes the job at the head of the queue, and validate
 * checks that the current cluster status permits it and advances that status. The matching stage
 * manager then runs to completion on the same thread before the job is removed. The cancel methods
 * pick a stage from the current status and forward to whichever stage manager that job created.
 */
package com.cisco.vos.platform.api.cluster.manager;

import com.cisco.vos.platform.api.cluster.element.ClusterStatus;
import com.cisco.vos.platform.api.cluster.rest.client.DownloadRestClient;
import com.cisco.vos.platform.api.cluster.rest.client.InstallRestClient;
import com.cisco.vos.platform.api.cluster.services.ClusterNodeService;
import com.cisco.vos.platform.api.cluster.util.PlatformConstants;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.cisco.vos.platform.api.element.ClusterNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClusterMainManager {

	private static final Log LOG = LogFactory
			.getLog(ClusterMainManager.class);
	/**
	 * Created on the first call to getInstance and shared by every caller after that.
	 */
	private static ClusterMainManager instance = null;
	private Thread clusterMgrThread = null;
	private static final int ONE_SEC = 1000;
	ClusterStatus store = ClusterStatus.getInstance();
	
	String sessionId = "";
	/**
	 * Kept in this object rather than in the store; addNodes replaces it, and validate and the
	 * download job read it.
	 */
	private ArrayList clusterNodes = new ArrayList();
	private String ucmFile = "" ;
	private String cupFile = "" ;
	private Map<String, String> nodeRoleMap = new HashMap<String, String>();
	
	
	/**
	 * Each stays null until its job starts, and the cancel methods log an error instead of
	 * forwarding while it is null.
	 */
	private ClusterDownloadManager dwnlMgr = null;
	private ClusterInstallManager installMgr = null;
	private ClusterRebootManager rebootMgr = null;
	private ClusterSwitchVersionManager switchVerMgr = null;
	
	
	/**
	 * Runs once, when the shared instance is created, so later jobs do not reset the stage
	 * statuses.
	 */
	private ClusterMainManager() {
		// initialize stages to IDLE
		store.setDownloadManagerStatus("Idle");
		store.setInstallManagerStatus("Idle");
		store.setRebootManagerStatus("Idle");
		store.setSwitchManagerStatus("Idle");
		
	}

	/**
	 * get Singleton instance for this class
	 */
	public static ClusterMainManager getInstance() {
		if (instance == null) {
			synchronized (ClusterMainManager.class) {
				if (instance == null) {
					instance = new ClusterMainManager();
				}
			}
		}
		return instance;
	}
	
	

	/**
	 * @param sessionId
	 *            the sessionId to set
	 */
	public void addSessionId(String sessionId) {
		
		// Held in the store; validate refuses a download job while it is empty, and several
		// failure and cancel paths clear it.
		store.setSessionId(sessionId);
	}

		
	public void addJob(String job) {
		
		// Appended at the end of the queue; executeJobs always reads index 0, so jobs run in the
		// order added.
		store.getJobs().add(job);
		LOG.info("CLUPGR: Job added: "+ job);
	}
	
	public void addNodes(List<ClusterNode> nodes){
		// The list is cast, not copied, so the caller's list must be an ArrayList or this throws
		// ClassCastException.
		clusterNodes = (ArrayList)nodes;
	}
	
	public void addFiles(String ucmFile, String cupFile) {
		this.ucmFile = ucmFile;
		this.cupFile = cupFile;
	}
	
	public void addRebootNodes(ArrayList nodeList) {
		store.setNodesRebootList(nodeList);
	
	}
	
	public void addSwitchNodes(ArrayList nodeList) {
		store.setNodesSwitchList(nodeList);
		
	}
	
	/**
	 * Builds the hostname list and seeds every node with a NULL_OBJECT placeholder download and
	 * install response, so later per-node lookups find an entry before any real reply arrives. It
	 * then stores the files and hostnames, which ClusterInstallManager later reads, and persists
	 * them.
	 */
	public void initClusterStatus() {
		LOG.info("CLUPGR: ClusterMainManager initilization");								
		
		ArrayList clusterNodesHostName = new ArrayList();
			
		int listLen = clusterNodes.size();
		ClusterNode clusterNode = null;

		for (int node = 0; node < listLen; node++) {
			clusterNode = (ClusterNode) clusterNodes.get(node);
			clusterNodesHostName.add(clusterNode.getHostname());
			
			//added for placeholder to avoid unexpected exceptions
			store.updateNodesDownloadResponse(clusterNode.getHostname(), PlatformConstants.NULL_OBJECT);
			store.updateNodesInstallResponse(clusterNode.getHostname(), PlatformConstants.NULL_OBJECT);			
		}

		store.setUcmFile(ucmFile);
		store.setCupFile(cupFile);
		store.setNodesHostname(clusterNodesHostName);
	
		Utility.persistClusterStatus();
	}
	
	

	
	

/**
 * @param job
 */
	public boolean validate(String job) {
		LOG.info("CLUPGR: Validating the job : " + job);
		
		// getJob returns null on an empty queue, and a false result here ends the executeJobs
		// loop.
		if(Utility.checkNullAndEmpty(job)){
			LOG.error("CLUPGR: job is empty");
			return false;
		}

		LOG.info("Cluster Manager Status : " + store.getClusterManagerStatus());
		/**
		 * Validating the Download.
		 * Note : session should be set by api/service caller.
		 * 
		 */
		if (job.equals("download")) {
			// A download needs the status "Configuring". If configuration ended in "Error", the
			// session id is cleared so a new one can be set before retrying.
			if ("Configuring".equals(
					store.getClusterManagerStatus()) == false) {
				LOG.error("CLUPGR: download job can not be started, ClusterManager status is not Configuring");
				if ("Error".equals(store.getClusterManagerStatus())) {
					LOG.error("CLUPGR: download job can not be started, Configuration is failed.");
					store.setSessionId("");
					Utility.persistClusterStatus();
				}
				return false;
			}
			if (Utility.checkNullAndEmpty(store.getSessionId())) {
				LOG.error("CLUPGR: download job can not be started, sessionId is not set");
				return false;
			}

			if (clusterNodes == null || clusterNodes.isEmpty() == true) {
				LOG.error("CLUPGR: download job can not be started, clusterNodes is not set");
				return false;
			}

			// Only both files empty is rejected; for example a ucmFile with an empty cupFile
			// passes.
			if (Utility.checkNullAndEmpty(ucmFile)
					&& Utility.checkNullAndEmpty(cupFile)) {
				LOG.error("CLUPGR: download job can not be started, upgrade files are not set");
				return false;
			}
			store.setClusterManagerStatus("Download");
			Utility.persistClusterStatus();

		}

		else if (job.equals("upgrade")) {
			// The upgrade job requires the download stage to have finished with "Download
			// complete".
			if ("Download complete".equals(
					store.getClusterManagerStatus()) == false) {
				LOG.error("CLUPGR: upgrade job can not be started, download stage is not complete.");
				if ("Error".equals(store.getClusterManagerStatus())) {
					LOG.error("CLUPGR: upgrade job can not be started, download stage is failed.");
					store.setSessionId("");
					Utility.persistClusterStatus();
				}
				return false;
			} else {
				store.setClusterManagerStatus("Install");
				Utility.persistClusterStatus();
			}
		}
		
		else if (job.equals("reboot")) {
			 
				// Reboot and switch-version jobs are accepted in any cluster status.
				LOG.info("CLUPGR: Reboot job can be started.");
				store.setClusterManagerStatus("reboot");
				Utility.persistClusterStatus();
				return true;
			
		             }
		
		else if (job.equals("switchversion")) {
			 
			LOG.info("CLUPGR: Switch Version job can be started.");
			store.setClusterManagerStatus("switchversion");
			Utility.persistClusterStatus();
			return true;
		
	}
		
		else {			
			LOG.error("CLUPGR: Invalid job : " + job);
			return false;
			
		}

		// Reached only when a download or upgrade check has passed; the reboot and switch branches
		// return earlier.
		return true;

	}


	public void cancelDownload() {
		LOG.info("CLUPGR: Download cancelled");
		if (dwnlMgr != null) {
			dwnlMgr.cancelDownload();
		} else {
			LOG.error("CLUPGR: Download cancel requested when Download Manager is not available");
		}

	}

	public void cancelInstall() {
		
		LOG.info("CLUPGR: Install cancelled");
		if (installMgr != null) {
			installMgr.cancelInstall();
		} else {
			LOG.error("CLUPGR: Install cancel requested when Install Manager is not available");
		}

	}

	public void cancelUpgrade() {
		removeAllJobs();
		// Clearing the queue first means executeJobs stops after the job now running. The stage
		// names are matched as substrings, so any stage containing "download" or "install" is
		// routed here.
		String currentStage = ClusterStatusManager.getCurrentStage();
		
		if(currentStage.contains("download")) {
			ClusterStatus.getInstance().setClusterManagerStatus("Cancel");
			cancelDownload();
		}
		else if(currentStage.contains("install")) {
			ClusterStatus.getInstance().setClusterManagerStatus("Cancel");
			cancelInstall();
		}else if(currentStage.equals("Error")) {
			LOG.info("CLUPGR: Cluster Status is in Error stage, apply clusterwide cancel if download or install failed");
			if("download failed".equals(store.getDownloadManagerStatus())){
				ClusterStatus.getInstance().setClusterManagerStatus("Cancel");
				cancelDownload();
			} else if("install failed".equals(store.getInstallManagerStatus())){
				ClusterStatus.getInstance().setClusterManagerStatus("Cancel");
				cancelInstall();
			}
		}
		else if ("reboot"
				.equals(currentStage)) {
			
			cancelReboot();
		
		}
		else if ("switchversion"
				.equals(currentStage)) {
			
			cancelSwitch();
		
		}
		else {
			ClusterStatus.getInstance().setClusterManagerStatus("Cancel");
			LOG.error("CLUPGR: " +
				"Stage is niether download nor install, to cancel. ");
		}
		
		// The session id is cleared in every branch, so a new session must be added before jobs
		// can run again.
		store.setSessionId("");
		Utility.persistClusterStatus();
	}
	
	public void cancelSwitch() {
		LOG.info("CLUPGR: Switch cancelled");
		if (switchVerMgr != null) {
			switchVerMgr.cancelSwitch();
		} else {
			LOG.error("CLUPGR: Switch cancel requested when Switch Manager is not available");
		}
		
	}

	public void cancelReboot() {
		LOG.info("CLUPGR: Reboot cancelled");
		if (rebootMgr != null) {
			rebootMgr.cancelReboot();
		} else {
			LOG.error("CLUPGR: Reboot cancel requested when Reboot Manager is not available");
		}
		
	}	
	
	/**
	 * Runs the queued jobs one after another while they validate.
	 */
	private void executeJobs() {
		
		LOG.info("CLUPGR: Started executeJobs from ClusterMainManager");
		String job = null;
	
		job = getJob();
		// Each pass validates the head job, runs it, and only then removes it, so getJob returns
		// the running job while it executes.
		while (validate(job)) {
			
			
			if (job.equals("download")) {
				LOG.info("CLUPGR: Executing Download Job");
				// The store's hostnames and placeholders are seeded only here, so an upgrade job
				// relies on a download job having run first.
				initClusterStatus();
				ClusterNodeService service = new ClusterNodeService(new DownloadRestClient());
				try {
					dwnlMgr = new ClusterDownloadManager(store.getSessionId(), service, clusterNodes, ucmFile, cupFile);
					dwnlMgr.prepareClusterDownloadManager();
					dwnlMgr.start();
				} catch (Exception e) {
					LOG.error("CLUPGR: Unexpected exception in cluster download", e);
					LOG.error(Utility.getStackTrace(e));
					store.setDownloadManagerStatus("download failed");
					store.setClusterManagerStatus("Error");
				}
				
				if ("download failed".equals(
						store.getDownloadManagerStatus())) {
					LOG.info("CLUPGR: Download job failed, remove all pending jobs and exit");
					// Emptying the queue makes the following removeJob do nothing and getJob
					// return null, so the loop stops.
					removeAllJobs();
					Utility.persistClusterStatus();
				}
			} else if (job.equals("upgrade")) {
				LOG.info("CLUPGR: Executing Install Job");
				store.setUpgradeStartTime(new Date().toString());
				store.setClusterManagerStatus("Install");
				Utility.persistClusterStatus();
				ClusterNodeService service = new ClusterNodeService(new InstallRestClient());
				try {
					// Stored before start blocks this thread, so cancelInstall from a request
					// thread can reach the running install manager.
					installMgr = new ClusterInstallManager(store.getSessionId(), service);
					installMgr.prepareClusterInstallManager();
					installMgr.start();
				} catch (Exception e) {
					LOG.error("CLUPGR: Unexpected exception in cluster install", e);
					LOG.error(Utility.getStackTrace(e));
					store.setInstallManagerStatus("install failed");
					store.setClusterManagerStatus("Error");
				}
				
				if ("install failed".equals(
						store.getInstallManagerStatus())) {
					LOG.info("CLUPGR: Install job failed, remove all pending jobs and exit");
					removeAllJobs();
					Utility.persistClusterStatus();
				}
			} else if (job.equals("reboot")) {
					store.setClusterManagerStatus("reboot");
					LOG.info("CLUPGR: Executing Reboot Job");
					Utility.persistClusterStatus();
					rebootMgr = new ClusterRebootManager();
					
					if ( store.getRebootManagerStatus()== "Idle") 	
						store.setRebootManagerStatus("started");
					
									
					rebootMgr.run();
					
					// Both outcomes clear the remaining jobs and the session id, so a reboot job
					// always ends the queue.
					if (store.getRebootManagerStatus() != "complete") {
						removeAllJobs();
						store.setSessionId("");
						Utility.persistClusterStatus();
					} else if (store.getRebootManagerStatus()==
							"complete") {						
							removeAllJobs();
							store.setSessionId("");
							Utility.persistClusterStatus();
					}
					
				}
			else if (job.equals("switchversion")) {
				LOG.info("CLUPGR: Executing Switch version Job");
				store.setClusterManagerStatus("switchversion");
				Utility.persistClusterStatus();
				switchVerMgr = new ClusterSwitchVersionManager();
				
				if ( store.getSwitchManagerStatus()== "Idle") 	
					
					store.setSwitchManagerStatus("started");
				
								
				switchVerMgr.run();
				
				// As with reboot, either outcome clears the queue and the session, so switch
				// version is always the last job run.
				if (store.getSwitchManagerStatus() != "complete") {
					removeAllJobs();
					store.setSessionId("");
					Utility.persistClusterStatus();
				} else if (store.getSwitchManagerStatus()==
						"complete") {						
						removeAllJobs();
						store.setSessionId("");
						Utility.persistClusterStatus();
				}
				
			}
			// Removes the job only after its stage has finished; the next getJob returns null if a
			// failure cleared the queue.
			removeJob();
			job = getJob();
		}

	}
	
	/**
	 * @return the first pending job, or null if there is none
	 */
	public String getJob (){
		// Returns null on an empty queue, which validate rejects and which ends the executeJobs
		// loop.
		String job = null;
		if(!store.getJobs().isEmpty()){
			job = (String)store.getJobs().get(0);
		}
		return job;
	}
	
	/**
	 * Removes the current processed job
	 */
	private void removeJob() {
		if(!store.getJobs().isEmpty()){
			LOG.info("CLUPGR: removing job : " + getJob());
			store.getJobs().remove(0);
			// Persisted so the saved queue matches the in-memory queue after each job.
			Utility.persistClusterStatus();
		}
	}
	
	/**
	 * Removes all job
	 */
	private void removeAllJobs() {
		if(!store.getJobs().isEmpty()){
			store.getJobs().clear();
			Utility.persistClusterStatus();
		}
	}
	
	/**
	 * Refuses to start while an earlier thread has not terminated. After it has terminated, a
	 * fresh thread is created, because a Java Thread cannot be started twice.
	 */
	public void start() {
		LOG.info("CLUPGR: Starting Clustermanager thread");
		if (clusterMgrThread != null
				&& (clusterMgrThread == null || clusterMgrThread.getState() != Thread.State.TERMINATED)) {
			LOG.warn("CLUPGR: Clustermanager thread already running");
			return;
		}

		clusterMgrThread = new Thread(
				"ClusterUpgradeManager") {
			@Override
			public void run() {
				executeJobs();
			}
		};
		// Runs the queue on its own thread, so the caller returns at once while the stages
		// proceed.
		clusterMgrThread.start();

	}

}
