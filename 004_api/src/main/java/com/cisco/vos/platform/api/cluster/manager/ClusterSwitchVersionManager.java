package com.cisco.vos.platform.api.cluster.manager;

import com.cisco.vos.platform.api.cluster.element.ClusterStatus;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.NodeRebootSequence;
import com.cisco.vos.platform.api.cluster.rest.beans.RequestBody;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.rest.client.SwitchRestClient;
import com.cisco.vos.platform.api.cluster.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Switches the cluster nodes' version batch by batch. Every status change is written into the
 * shared ClusterStatus maps (post = start request result, get = polled result) and persisted
 * straight away.
 */
public class ClusterSwitchVersionManager {

	/**
	 * Milliseconds between polling rounds in checkBatchSwitchStatus (90 s). Public static and not
	 * final, so a change affects every instance.
	 */
	public static int SWITCH_RECHECK_WAIT = 90000;
	/**
	 * Consecutive "unknown"/"error.undetermined.result" polls allowed per node. At 90 s per round,
	 * 100 rounds is about 150 minutes before the node is given up.
	 */
	public static int MAX_LOOP = 100;// no of times you need to loop if keep
										// getting the same status.

	private ArrayList batchList = null;

	private ClusterStatus store = ClusterStatus.getInstance();

	private NodeRebootSequence CUCMPubPresent = new NodeRebootSequence();
	private NodeRebootSequence CUPPubPresent = new NodeRebootSequence();

	/**
	 * Checked before each batch and after each polled node, so a cancel takes effect only at those
	 * points, never during a sleep.
	 */
	private volatile boolean cancelPending = false;
	private static Log LOG = LogFactory
			.getLog(ClusterSwitchVersionManager.class);

	public ClusterSwitchVersionManager() {
		LOG.info("Intializing the cluster Switch version manager.");
		this.batchList = new ArrayList();
	}

	public void run() {

		// Reset here so a cancel from an earlier run does not stop this one.
		cancelPending = false;
		// prepare the node list in batch order
		prepareBatchLists();

		if (SwitchNodesVersion()) {
			LOG.info("All nodes are Switched successfully....");
			store.setSwitchManagerStatus("complete");
			store.setClusterManagerStatus("Switch complete");
		} else if(cancelPending) {
			store.setSwitchManagerStatus("cancelled");
			store.setClusterManagerStatus("Cancel");
		} else {
			
			LOG.info("All nodes are NOT Switched successfully....");
			store.setSwitchManagerStatus("failed");
			store.setClusterManagerStatus("Error");
		}

		Utility.persistClusterStatus();
	}

	/**
	 * Groups nodes by batch number 1 to 8, keeping list order; nodes with any other number are
	 * never switched. Empty numbers are skipped, so list indices differ from batch numbers. For
	 * example, nodes in batches 1 and 3 give two entries.
	 */
	private void prepareBatchLists() {
		ArrayList eachBatchList = null;
		NodeRebootSequence n = null;
		int index = 0;
		batchList.clear();
		for (int i = 1; i <= 8; i++) {
			index = i;
			eachBatchList = null;
			for (int x = 0; x < store.getNodesSwitchList().size(); x++) {
				n = store.getNodesSwitchList().get(x);
				if (n.getBatchNumber() == index) {
					if (eachBatchList == null) {
						eachBatchList = new ArrayList();
					}
					eachBatchList.add(n);
				}
				// Runs on every outer pass, so the last matching node in the list is kept.
				if(n.getHostType()!=null&&n.getHostType().equals("CUCM Publisher")) {
					CUCMPubPresent = n;
				} else if(n.getHostType()!=null&&n.getHostType().equals("IM&P Publisher")) {
					CUPPubPresent = n;
				}
			}
			// Only non-empty batches are added, so every entry holds at least one node.
			if (eachBatchList != null) {
				batchList.add(eachBatchList);
			} else {
				LOG.info("In [" + index + "] nodes NOT detected.");
			}
		}
	}

	/**
	 * Switches the nodes batch by batch, stopping at the first failed batch
	 * or when a cancellation is pending.
	 */

	private boolean SwitchNodesVersion() {

		ArrayList eachBatchList = new ArrayList();

		boolean allSwitchSuccess = true;
		boolean batchSwitchInitiate = false;
		boolean tempSwitchSuccess = true;
		boolean checkBatchSwitchStatus = false;
		int switchLoop = 1;
		int batchNumber = 0;

		// The index advances only on success; a failed batch breaks out without retry.
		for (int eachBatch = 0; eachBatch < batchList.size();) {

			tempSwitchSuccess = true;
			batchSwitchInitiate = false;
			checkBatchSwitchStatus = false;
			switchLoop = 1;

			eachBatchList = (ArrayList) batchList.get(eachBatch);

			if (eachBatchList.size() > 0) {
				batchNumber = ((NodeRebootSequence) eachBatchList.get(0)).getBatchNumber();
			}

			if (cancelPending) {
				// Marks the current, not yet started batch and all batches numbered above it.
				updateAllNodesAsCancel(batchNumber, batchList);
				allSwitchSuccess = false;
				break;
			}

			// Initiating switch for all nodes in the batch
			batchSwitchInitiate = batchSwitchInitiate(eachBatchList);

			// The wait and the status check run even when initiation failed, so a failed batch
			// still takes at least 5 minutes plus one 90 s poll round.
			try {
				//Initial wait for 5 minutes
				Thread.sleep(5*60*1000);
			} catch (InterruptedException e) {
				LOG.error(Utility.getStackTrace(e));
			}
			
			checkBatchSwitchStatus = checkBatchSwitchStatus(eachBatchList);

			if (!batchSwitchInitiate || !checkBatchSwitchStatus) {
				tempSwitchSuccess = false;
			}

			if (tempSwitchSuccess) {
				LOG.info("Switch passed for batch: " + batchNumber);
				eachBatch++;
				tempSwitchSuccess = true;

			} else {
				/*
				 * 
				 * No retry here in any special cases.
				 */
				allSwitchSuccess = false;
				// The current batch was already marked by checkBatchSwitchStatus, so only later
				// batches are marked here.
				if (cancelPending) {
					updateAllNodesAsCancel(batchNumber + 1, batchList);
					LOG.info("Nodes switch failed for batch : " + batchNumber);
				}
				break;
			}

		}

		return allSwitchSuccess;
	}

	/**
	 * Posts only for nodes with no stored post status or "none". A stored "started" counts as
	 * initiated without a new request; any other stored status fails the batch without reposting.
	 * Empty list gives true, null gives false.
	 */
	private boolean batchSwitchInitiate(ArrayList eachBatchList) {
		StatusResponse tempResponse = null;
		NodeRebootSequence tmpN = null;
		boolean batchSwitchInitiate = true;

		if(eachBatchList == null) return false;
		for (int x = 0; x < eachBatchList.size(); x++) {
			tmpN = (NodeRebootSequence) eachBatchList.get(x);

			// Before posting check if it has been initiated already and
			// there is
			// status change in between.

			// if tempResponse is not null then it has been initiated in some
			// point of time and now the status might be the final status.
			tempResponse = store.getSwitchNodePostStatus().get(
					tmpN.getHostName());
			if (tempResponse == null) {
				if (!postSwitchRequest(tmpN.getHostName(), tmpN.getHostType()))
					batchSwitchInitiate = false;
			} else if (tempResponse.getStatus().equals("none")) {
				if (!postSwitchRequest(tmpN.getHostName(), tmpN.getHostType()))
					batchSwitchInitiate = false;
			} else {
				if (!tempResponse.getStatus().equals("started"))
					batchSwitchInitiate = false;
				LOG.info("Ignoring switch of node:" + tmpN.getHostName() +" status is " + tempResponse.getStatus());
			}

		}

		return batchSwitchInitiate;
	}

	/**
	 * Marks every node whose batch number is at least batchCancelled as cancelled in both maps,
	 * sharing one StatusResponse per node and persisting after each.
	 */
	private void updateAllNodesAsCancel(int batchCancelled,
			ArrayList batchList) {

		NodeRebootSequence tmpN2 = null;
		StatusResponse tempST = null;

		if (batchList.size() > 0) {

			// Get eachBatchList one by one
			for (int x = 0; x < batchList.size(); x++) {

				tmpN2 = new NodeRebootSequence();
				ArrayList eachBatchList = (ArrayList) batchList.get(x);

				// For cancellation, go through each node in the batch list and
				// set it as cancel
				for (int y = 0; y < eachBatchList.size(); y++) {

					tmpN2 = (NodeRebootSequence) eachBatchList.get(y);

					// From the cancelled batch onwards, update post and get
					// status as canceled
					if (tmpN2.getBatchNumber() >= batchCancelled) {
						// first put to POST data
						tempST = new StatusResponse("cancelled",
								ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR
										.getId(), "cancelled");

						store.getSwitchNodePostStatus().put(
								tmpN2.getHostName(), tempST);
						// Then update get data
						store.getSwitchNodeGetStatus()
								.put(tmpN2.getHostName(), tempST);

						Utility.persistClusterStatus();
					}
				}
			}
		}
	}

	/**
	 * The reply is stored whatever it is, so a later pass of batchSwitchInitiate never reposts it;
	 * success only when the status is "started".
	 */
	private boolean postSwitchRequest(String hostName, String hostType) {

		boolean success = false;

		SwitchRestClient client = new SwitchRestClient();

		RequestBody rBody = new RequestBody();
		// TODO : Clarify the value of session ID.
		rBody.setSessionId("CLUSTER-123-123");

		StatusResponse tempStatus = client.startSwitch(hostName, rBody);

		if (tempStatus.getStatus().equals("started")) {

			LOG.info("switch version started for node: " + hostName);
			success = true;

		} else
			LOG.warn("switch version failed for node: " + hostName);

		store.getSwitchNodePostStatus().put(hostName, tempStatus);
		// update the returned values to the persistence storage.
		Utility.persistClusterStatus();
		return success;
	}

	public void cancelSwitch() {
		cancelPending = true;
	}

	/**
	 * Polls the switch status of each node in the batch until no node is
	 * pending any more; returns true only if all nodes completed.
	 */
	private boolean checkBatchSwitchStatus(ArrayList batchList) {
		NodeRebootSequence nInstance = null;
		StatusResponse nodeStatus = null;

		boolean loop = true;

		boolean allnodessuccess = true;
		SwitchRestClient swRestClient = null;
		String hostName = "";
		StatusResponse tmpStatus = null;
		// Per-node count of consecutive unknown/undetermined results, indexed the same as
		// batchList.
		int ckLoopCountForFailure[] = new int[batchList.size()];

		while (loop == true) {
			loop = false;
			// Reset each round, so only the statuses of the last round decide the result.
			allnodessuccess = true;
			
			for (int tempCount = 0; tempCount < batchList.size(); tempCount++) {

				nInstance = (NodeRebootSequence) batchList.get(tempCount);

				hostName = nInstance.getHostName();

				nInstance.getHostType();

				// Expects batchSwitchInitiate to have stored a post status for every node; a node
				// without one would throw NullPointerException here.
				nodeStatus = store.getSwitchNodePostStatus()
						.get(hostName);
				if (nodeStatus.getStatus().equals("started")) {

					nodeStatus = store.getSwitchNodeGetStatus()
							.get(hostName);
					
					if (nodeStatus == null
							|| !nodeStatus.getStatus().equals("complete")
							&& !nodeStatus.getStatus().equals("failed")) {
						swRestClient = new SwitchRestClient();

						tmpStatus = swRestClient.getSwitchStatus(hostName, "CLUSTER-123-123");

						store.getSwitchNodeGetStatus().put(hostName,
								tmpStatus);

						Utility.persistClusterStatus();

						if (!tmpStatus.getStatus().equals("complete")) {
							allnodessuccess = false;
						}

						// keep checking till the node reaches a final state
						if (tmpStatus.getStatus().equals("inProgress")
								|| tmpStatus.getStatus().equals("error")) {
							// "error" is not final: it keeps polling with no cap, unlike the
							// unknown states.
							loop = true;
						}
						if (tmpStatus.getStatus().equals("unknown")
								|| tmpStatus
										.getStatus()
										.equals("error.undetermined.result")) {
							// Any other status resets the count at the else below, so only an
							// unbroken run reaches MAX_LOOP.
							ckLoopCountForFailure[tempCount]++;
							if (ckLoopCountForFailure[tempCount] >= MAX_LOOP) {
								LOG.error("CLUSWITCHMGR: Looped " + MAX_LOOP + " times, still in unknown/undetermined result state.");
								// This is to make sure that we come out of
								// checking the status for this node also,
								// if it tries for MAX_LOOP times in a row
								updateCurrentNodesAsFailed(batchList,
										hostName);
							} else loop = true;
						} else {
							ckLoopCountForFailure[tempCount] = 0;
						}
					} else if (nodeStatus.getStatus().equals("failed")) {
						allnodessuccess = false;
					}

				} else {
					// package force check.
					tmpStatus = new StatusResponse("Post Failed",
							ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getId(),
							"failed");

					// A node whose start was not accepted is never polled; it is recorded as
					// failed each round.
					store.getSwitchNodeGetStatus().put(hostName, tmpStatus);

					Utility.persistClusterStatus();
					allnodessuccess = false;

				}

				// Breaks the current round; nodes after this one are not polled, and the sleep
				// below still runs once.
				if (cancelPending) {
					updateCurrentNodesAsCancel(batchList);
					allnodessuccess = false;
					loop = false;
					break;
				}
			}
			
			try {
				Thread.sleep(SWITCH_RECHECK_WAIT);
			} catch (InterruptedException e) {
				LOG.error(Utility.getStackTrace(e));
			}

		}// end of while loop
		// We will check all the nodes for complete success , we will check
		// individually whether the loopcount is attained or not
		for (int tempCount = 0; tempCount < batchList.size(); tempCount++) {
			// Also fails the batch for any node that reached MAX_LOOP.
			if (ckLoopCountForFailure[tempCount] >= MAX_LOOP) {
				LOG.error("CLUSWITCHMGR: setting batchStatus as false since one of the node failed 100 times");
				allnodessuccess = false;
				break;
			}
		}

		return allnodessuccess;
	}

	/**
	 * Writes a failed get status for currentNode only; other nodes' entries are untouched.
	 */
	private void updateCurrentNodesAsFailed(ArrayList batchList,
			String currentNode) {

		StatusResponse nodeCSUM = null;
		StatusResponse resGetStatus = null;

		NodeRebootSequence nInstance = null;

		LOG.info("CLUSWITCHMGR: updating the switch status as failed for the host "
				+ currentNode);

		if (batchList.size() > 0) {

			// Go through each node in the batch list and set the current node
			// as failed
			for (int y = 0; y < batchList.size(); y++) {
				nInstance = (NodeRebootSequence) batchList.get(y);
				String hostName = nInstance.getHostName();

				resGetStatus = store.getSwitchNodeGetStatus().get(
						hostName);
				if (hostName.equals(currentNode)) {
					nodeCSUM = new StatusResponse("Interrupted",
							ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getId(),
							"failed");
					store.getSwitchNodeGetStatus().put(hostName, nodeCSUM);
					Utility.persistClusterStatus();
					LOG.info("CLUSWITCHMGR: updated and persisted the switchNodeStatus for the hostname "
							+ hostName);
				}
			}
		}
	}

	/**
	 * Nodes already "complete" keep their status; all others, including those never polled, get a
	 * cancelled get status. Post status is left as is.
	 */
	private void updateCurrentNodesAsCancel(ArrayList batchList) {

		StatusResponse nodeCSUM = null;
		StatusResponse resGetStatus = null;

		NodeRebootSequence nInstance = null;

		if (batchList.size() > 0) {

			// Go through each node in the batch list and set it as cancel
			for (int y = 0; y < batchList.size(); y++) {
				nInstance = (NodeRebootSequence) batchList.get(y);
				String hostName = nInstance.getHostName();

				resGetStatus = store.getSwitchNodeGetStatus().get(
						hostName);
				if (!(resGetStatus != null && resGetStatus.getStatus().equals(
						"complete"))) {
					nodeCSUM = new StatusResponse("Interrupted",
							ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getId(),
							"cancelled");
					store.getSwitchNodeGetStatus().put(nInstance.getHostName(),
							nodeCSUM);
					Utility.persistClusterStatus();
				}
			}
		}
	}
	

	/**
	 * Builds one line per node. No post status gives "Unknown", and post other than "started"
	 * gives failed. Get status maps as: none to started, "complete" to complete,
	 * inProgress/unknown/error to inprogress, anything else to failed.
	 */
	public static StringBuffer getStatusDisplay(ArrayList list) {
		ClusterStatus cs = ClusterStatus.getInstance();
		StatusResponse tempResponse;
		StatusResponse tempResponse1;
		String status = "Unknown";
		StringBuffer retStr = new StringBuffer("");

		HashMap<String, StatusResponse> postStatus = cs
				.getSwitchNodePostStatus();
		HashMap<String, StatusResponse> getStatus = cs.getSwitchNodeGetStatus();
		

		// Column widths for host name, host type and status; with single-space separators a line
		// is 62 characters.
		int[] columnWidths = new int[] { 25, 15, 20 };
		int l1;
		NodeRebootSequence temp;
		String hostName;
		String name;
		String role;
		String[] display;
		for (l1 = 0; l1 < list.size(); l1++) {
			temp = (NodeRebootSequence) list.get(l1);
			hostName = temp.getHostName();
			name = hostName;
			role = temp.getHostType();
			tempResponse = postStatus.get(hostName);
			tempResponse1 = getStatus.get(hostName);
			status = "Unknown";
			if (tempResponse != null) {
				if (tempResponse.getStatus().equals("started")) {
					status = "Switch started";

					if (tempResponse1 == null) {
						// status not polled yet, keep "Switch started"
					} else if (tempResponse1.getStatus().equals("complete")) {
						status = "Switch complete";
					} else {
						if (tempResponse1.getStatus().equals("inProgress")
								|| tempResponse1.getStatus().equals("unknown")
								|| tempResponse1.getStatus().equals("error")) {
							status = "Switch inprogress";
						} else {
							status = "Switch failed";
						}
					}
				} else {
					status = "Switch failed";
				}
			}

			display = new String[] { name, role, status };
			retStr.append(formatDisplayString(display, columnWidths));
			retStr.append(System.lineSeparator());
		}

		return retStr;
	}

	/**
	 * Pads or cuts each string to its width, for example "node1" at 15 becomes "node1" plus 10
	 * spaces. Widths above 80 throw StringIndexOutOfBoundsException, and lengths needs at least
	 * strings.length entries.
	 */
	public static StringBuffer formatDisplayString(String[] strings,
			int[] lengths) {
		int l;
		String space = " ";
		StringBuffer retStr = new StringBuffer("");
		String spacesTemp = "                                                                                ";

		for (l = 0; l < strings.length; l++) {
			retStr.append((strings[l] + spacesTemp.substring(0, lengths[l]))
					.substring(0, lengths[l]));
			retStr.append((l < strings.length - 1) ? space : "");
		}
		return retStr;
	}
	
}
