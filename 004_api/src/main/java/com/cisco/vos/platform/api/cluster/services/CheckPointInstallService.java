/*
 * Decides whether the local node may start a given upgrade stage now or must wait for the
 * publisher of another node type to move past a stage. getDepencyOnRule works out the local node
 * type from the cluster node list and the product deployment. It then looks up that type's wait
 * rules and, if the stage has a dependency, asks getCheckPointStatus to fetch that publisher's
 * install status and compare stage positions from DefaultStageLedger. The cluster node list is
 * held in static fields that every instance shares, and it is refreshed at most once every 1800
 * seconds under a common lock.
 */
package com.cisco.vos.platform.api.cluster.services;

import com.cisco.vos.platform.api.cluster.element.CurrentStageLedger;
import com.cisco.vos.platform.api.cluster.element.DefaultStageLedger;
import com.cisco.vos.platform.api.cluster.element.StageDependencyRule;
import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.CheckPointStatus;
import com.cisco.vos.platform.api.cluster.rest.beans.DependsOnBean;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.InstallStatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.L2upgradeBean;
import com.cisco.vos.platform.api.cluster.rest.beans.NodeBean;
import com.cisco.vos.platform.api.cluster.rest.beans.WaitsBean;
import com.cisco.vos.platform.api.cluster.rest.client.InstallStatus;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.cisco.vos.platform.api.config.PlatformConfig;
import com.cisco.vos.platform.api.element.ClusterNode;
import com.cisco.vos.platform.api.manager.ClusterManager;
import com.cisco.vos.platform.api.manager.SoftwareManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CheckPointInstallService {

	private static final Log LOG = LogFactory.getLog(CheckPointInstallService.class);

	/**
	 * Used only as the monitor in getClusterNodeList, so that one thread at a time reloads the
	 * shared cache.
	 */
	private static final StringBuffer CLUSTERLIST_CACHE_LOCK = new StringBuffer("cluster list cache lock");

	/**
	 * Shared by all instances; volatile so the unlocked first check in getClusterNodeList sees a
	 * list published by another thread.
	 */
	private static volatile ArrayList<ClusterNode> cachedClusterNodesList = null;

	/**
	 * Epoch seconds of the last reload. It is checked only after cachedClusterNodesList is
	 * non-null, so its starting 0 never decides a refresh by itself.
	 */
	private static volatile long cachedTime = 0;

	public CheckPointInstallService() {
	}

	/**
	 * Method is to get the CheckPointStatus
	 * @param dependsOnBean
	 * @return CheckPointStatus
	 * @throws PlatformApiException
	 */
	public CheckPointStatus getCheckPointStatus(DependsOnBean dependsOnBean) throws PlatformApiException {
		DefaultStageLedger defaultStageLedger = new DefaultStageLedger();
		CurrentStageLedger currentStageLedger = new CurrentStageLedger();

		CheckPointStatus cpStatus = new CheckPointStatus();
		final String nodeType = dependsOnBean.getType();

		LOG.debug("Dependent Nodetype : " + nodeType);
		// getPubNodeInCluster throws for any type other than IMP_PUB or UCM_PUB, so the
		// dependency's type must name one of those publishers.
		final String pubHost = getPubNodeInCluster(nodeType);

		if (pubHost == null) {
			LOG.error("Unable to get publisher host for nodeType : " + nodeType);
			throw new PlatformApiException(ErrorCodes.PlatformErrorCode.CHECK_POINT_INSTALL_SERVICE_INSTALL_FAILED_TO_GET_PUBLISHER_NODE, 500);
		}

		// The local upgrade session id is sent with the remote status query; a missing id ends the
		// check with 403 before any network call.
		final String sessionId = SoftwareManager.getUpgradeState().getSessionId();
		if(null==sessionId||sessionId.isEmpty())
		{
			LOG.error("Empty or null sessionId. Forbidden");
			throw new PlatformApiException(ErrorCodes.PlatformErrorCode.CHECKPOINT_INSTALL_UPGRADE_SESSIONID_DIDNOT_FIND,403);
		}

		final InstallStatusResponse installStatusResponse = InstallStatus.getInstallStatus(pubHost, sessionId);

		if (installStatusResponse == null) {
			LOG.error("installStatusResponse is null");
			throw new PlatformApiException(ErrorCodes.PlatformErrorCode.CHECK_POINT_INSTALL_SERVICE_INSTALL_STATUS_ERROR, 500);
		}

		// "start" is the default; only the stage comparison below can change it to "wait".
		cpStatus.setStatus("start");

		String installStage = installStatusResponse.getUpgradeStageInfo().getStage();

		// A publisher reporting "Idle" is not compared at all, so the caller is told to start.
		if (!"Idle".equals(installStage)) {
			// Both indices come from the ledger for the dependency's node type: the publisher's
			// current stage and the stage it must get past.
			final int currentNodeStage = defaultStageLedger.getStageIndex(installStage, nodeType);
			final int dependencyNodeStage = defaultStageLedger.getStageIndex(dependsOnBean.getStage(), nodeType);

			LOG.info("Check Stage: " + currentNodeStage + "/" + dependencyNodeStage);
			// Example: publisher at index 3 with the dependency at index 5 gives 3 <= 5, so
			// "wait"; at index 6 the status stays "start". An index of -1 for the publisher's
			// stage also leaves "start".
			if ((currentNodeStage != -1) && (currentNodeStage <= dependencyNodeStage)) {
				cpStatus.setStatus("wait");
				cpStatus.setDependsOn(dependsOnBean);
			}
		}

		LOG.info("Checkpoint Response: " + cpStatus.getStatus());

		return cpStatus;
	}


	/**
	 * Method to get Node Dependency Bean
	 * @param nodeType
	 * @return
	 * @throws PlatformApiException
	 */
	public NodeBean getNodeDepenedencyBean(final String nodeType) throws PlatformApiException {

		NodeBean nodeDepenedencyBean = null;
		NodeBean currentNode = null;

		// Rules come from StageDependencyRule on every call; they are not cached here.
		List<L2upgradeBean> nodeListAsPerDependency = getNodeList();

		for (int ind = 0; ind < nodeListAsPerDependency.size(); ++ind) {
			L2upgradeBean l2upgradeBean = nodeListAsPerDependency.get(ind);
			currentNode = l2upgradeBean.getNode();

			// The match is exact and case-sensitive. The first matching entry wins, and null is
			// returned if none matches.
			if (currentNode.getType().equals(nodeType)) {
				nodeDepenedencyBean = currentNode;
				break;
			}
		}

		return nodeDepenedencyBean;
	}

	/**
	 * Method to find the dependency the given stage waits on
	 * @param waitList
	 * @param depStage
	 * @return
	 */
	public DependsOnBean getWaitingOn(List<WaitsBean> waitList, final String depStage) {

		DependsOnBean dependsOnBean = null;

		// Returns the dependency of the first wait entry whose stage equals depStage exactly, or
		// null, which getDepencyOnRule treats as "start".
		for (int ind = 0; ind < waitList.size(); ++ind) {
			WaitsBean waitsBean = waitList.get(ind);
			if (waitsBean.getWait().getStage().equals(depStage)) {
				dependsOnBean = waitsBean.getWait().getDependsOn();
				break;
			}
		}

		return dependsOnBean;

	}


	/**
	 * Method to get Current Node Type
	 * @return
	 * @throws PlatformApiException
	 */
	public String getCurrentNodeType() throws PlatformApiException {

		String currentNodeType = "unknown";
		String fqdnHostname = "";
		ClusterNode clusterNode = null;
		Iterator clusterNodeItr = null;

		fqdnHostname = Utility.getFQDNHostName();

		LOG.info("getCurrentNodeType :: FQDN hostname is:" + fqdnHostname);

		// After the loop, clusterNode is the matching node. If the FQDN is empty or no hostname
		// matches, it stays null and an exception is thrown.
		clusterNodeItr = getClusterNodeList().iterator();
		while (clusterNodeItr.hasNext()) {
			ClusterNode node = (ClusterNode) clusterNodeItr.next();
			// With an empty FQDN the loop only walks the list, and clusterNode stays null.
			if (!Utility.checkNullAndEmpty(fqdnHostname)) {
				if (node.getHostname().equals(fqdnHostname)) {
					LOG.info("getCurrentNodeType :: Hostname from Cluster NodeList");
					clusterNode = node;
					break;
				} else {
					LOG.info("No match found");
				}
			}
		}


		if (clusterNode == null) {
			LOG.error("getCurrentNodeType :: Current node not found in cluster node list");
			throw new PlatformApiException(ErrorCodes.PlatformErrorCode.CHECK_POINT_INSTALL_SERVICE_UNKNOWN_NODE_TYPE, 500);
		}

		String deploymentType = PlatformConfig.getProductDeployment();

		// The deployment chooses the product prefix and isDbPub chooses PUB or SUB. For example,
		// "callmanager" on the node whose DB role is primary gives UCM_PUB.
		switch (deploymentType) {

			case "cups":
				if (isDbPub(clusterNode))
					currentNodeType = "IMP_PUB";
				else
					currentNodeType = "IMP_SUB";
		        break;
			case "callmanager":
				if (isDbPub(clusterNode))
					currentNodeType = "UCM_PUB";
				else
					currentNodeType = "UCM_SUB";
				break;
			// Any deployment other than "cups" or "callmanager" is an error, even when the node
			// was found.
			default:
				currentNodeType = "unknown";
				LOG.error("getCurrentNodeType :: Unknown node type");
				throw new PlatformApiException(ErrorCodes.PlatformErrorCode.CHECK_POINT_INSTALL_SERVICE_UNKNOWN_NODE_TYPE, 500);
		}


		LOG.info("Current NodeType is : " + currentNodeType);
		return currentNodeType;
	}


	/**
	 * Method  to get CheckPointstatus details based on Stage
	 * @param stage
	 * @return
	 * @throws PlatformApiException
	 */
	public CheckPointStatus getDepencyOnRule(final String stage) throws PlatformApiException {

		CurrentStageLedger currentStageLedger = new CurrentStageLedger();
		DefaultStageLedger defaultStageLedger = new DefaultStageLedger();
		CheckPointStatus cpStatus = new CheckPointStatus();
		NodeBean nodeBean = null;
		DependsOnBean dependsOnBean = null;
		List<WaitsBean> waitList = null;

		final String currentNodeType = getCurrentNodeType();

		LOG.info("current nodeType: " + currentNodeType + " stage: " + stage);
		nodeBean = getNodeDepenedencyBean(currentNodeType);

		// getWaits is called on the bean found for this node type; the null check that follows
		// applies only to the waits list.
		waitList = nodeBean.getWaits();

		// No waits list at all means this node type depends on nothing, so the publisher is never
		// contacted.
		if (waitList == null) {
			LOG.info("Wait list is null, Nothing to wait on, start");
			cpStatus.setStatus("start");

			return cpStatus;
		}

		dependsOnBean = getWaitingOn(waitList, stage);

		if (dependsOnBean == null) {
			LOG.info("DependsOnBean is null : Nothing to wait on, start");
			cpStatus.setStatus("start");
		} else {
			// Only this path reaches out to the remote publisher, and it can throw the 403 and 500
			// errors raised in getCheckPointStatus.
			cpStatus = getCheckPointStatus(dependsOnBean);
		}

		return cpStatus;
	}

	/**
	 * Method to get PublisherNode in Cluster
	 * @param nodeType
	 * @return
	 * @throws PlatformApiException
	 */
	public String getPubNodeInCluster(final String nodeType) throws PlatformApiException {
		String pubHost = null;

		int pubNodeType = 0;
		// Each publisher type maps to the numeric role value compared against ClusterNode.getRole:
		// 2 for IMP_PUB, 1 for UCM_PUB.
		if ("IMP_PUB".equals(nodeType)) {
			pubNodeType = 2;
		} else if ("UCM_PUB".equals(nodeType)) {
			pubNodeType = 1;
		} else {
			LOG.error("Unknown publisher type");
			throw new PlatformApiException(ErrorCodes.PlatformErrorCode.CHECK_POINT_INSTALL_SERVICE_UNKNOWN_PUBLISHER_TYPE, 500);
		}

		// The first node with both the matching role and the primary DB role is taken; null is
		// returned if none qualifies, and getCheckPointStatus turns that into a 500 error.
		for (final ClusterNode clusterNode : (ArrayList<ClusterNode>) getClusterNodeList()) {
			if ((clusterNode.getRole() == pubNodeType) && (isDbPub(clusterNode))) {
				pubHost = clusterNode.getHostname();
				break;
			}
		}

		LOG.info("Identified the Pub Node for checkPoint Dependency : " + pubHost);

		return pubHost;
	}

	/**
	 * Method to get the Node list and finding the WaitingOn Nodes from L2Upgrade
	 * @return
	 * @throws PlatformApiException
	 */

	public List<L2upgradeBean> getNodeList() throws PlatformApiException {
		return StageDependencyRule.getStageDependencyRule();
	}


	/**
	 * Method to get whether node is DBOwner or not
	 * @param clusterNode
	 * @return
	 */
	public Boolean isDbPub(final ClusterNode clusterNode) {
		boolean flag = false;

		// Exact string comparison; any other DB role value counts as not publisher.
		if (clusterNode.getDbRole().equals("cluster.node.type.primary")) {
			flag = true;
		}

		LOG.info("Is Publisher : " + flag);

		return flag;
	}

	/**
	 * Method to get ClusterNodeList from Element ClusterManager
	 * @return
	 */
	private ArrayList getClusterNodeList() {
		// Time is kept in whole seconds to match cachedTime.
		long now = System.currentTimeMillis() / 1000;

		// Example: with cachedTime 1000, now 2801 gives 1801 > 1800 and reloads, while now 2800
		// reuses the list.
		if (cachedClusterNodesList == null || (now - cachedTime) > 1800L) {

			synchronized (CLUSTERLIST_CACHE_LOCK) {
				// Checked again under the lock, so threads that all saw a stale cache trigger one
				// reload, not one each.
				if (cachedClusterNodesList == null || (now - cachedTime) > 1800L) {
					LOG.info("Updating cluster cached list");
					cachedClusterNodesList = ClusterManager.getInstance().getClusterNodes();
					// The time is taken after the fetch, so the 1800-second window starts when the
					// reload ends.
					cachedTime = System.currentTimeMillis() / 1000;
				}
			}
		} else {
			LOG.info("Using cluster cached list");
		}
		return cachedClusterNodesList;
	}
}
