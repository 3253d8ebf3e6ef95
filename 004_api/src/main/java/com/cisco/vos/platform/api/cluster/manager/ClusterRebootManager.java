package com.cisco.vos.platform.api.cluster.manager;

import com.cisco.vos.platform.api.cluster.element.ClusterStatus;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.NodeRebootSequence;
import com.cisco.vos.platform.api.cluster.rest.beans.RequestBody;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.rest.client.RebootRestClient;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.owlike.genson.GenericType;
import com.owlike.genson.Genson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reboots the nodes of the stored reboot list one batch at a time, in ascending batch number. Each
 * node's reboot request result goes into the post status map and each poll result into the get
 * status map, and the cluster status is persisted after every change.
 */
public class ClusterRebootManager {
	
	/**
	 * Pause in milliseconds between polling rounds of a batch: 90000 ms is 90 seconds. It is
	 * public and static, so it applies to every instance.
	 */
	public static int REBOOT_RECHECK_WAIT = 90000;
	private ArrayList batchList = null;
	private ClusterStatus store = ClusterStatus.getInstance();
	/**
	 * Set by cancelReboot. It is only read between batches and after each node poll, so a cancel
	 * never interrupts a wait that is already running.
	 */
	private volatile boolean cancelPending = false;
	public static Genson genson = new Genson();
	private static Log LOG = LogFactory.getLog(ClusterRebootManager.class);
	
	
	
	public ClusterRebootManager() {
		super();
		LOG.info("Intializing the cluster reboot manager.");
		batchList = new ArrayList();
	}

	public void run() {
		// Reset at the start so that a cancel from an earlier run does not stop this one. A cancel
		// requested before run starts is therefore discarded.
		cancelPending=false;
		prepareBatchLists();
		boolean isSuccess = rebootNodes();
		if(isSuccess) {
			LOG.info("All nodes are rebooted successfully....");
			store.setRebootManagerStatus("complete");
			store.setClusterManagerStatus("Reboot complete");
		}
		else {
			// Is it failed or Cancelled?
			if(cancelPending) {
				// A false result counts as cancelled only when the flag is set. Otherwise it is
				// reported as a failure.
				store.setRebootManagerStatus("cancelled");
				store.setClusterManagerStatus("Cancel");
			}
			else {
				LOG.info("All nodes are NOT rebooted successfully....");
				store.setRebootManagerStatus("failed");
				store.setClusterManagerStatus("Error");
			}
		}
		Utility.persistClusterStatus();
	}
	
	/**
	 * Group the nodes of the reboot list into batches by their batch number.
	 */
	private void prepareBatchLists() {
		batchList.clear();
		// The stored reboot list is turned into JSON text and parsed back into typed
		// NodeRebootSequence objects.
		List<NodeRebootSequence> jsonNodes = getListOfObjects(Utility.jsonToString(this.store.getNodesRebootList()), new GenericType<List<NodeRebootSequence>>(){});
		
		//Iterate and add the object(s) to batch list 
		for(int batchCount=1;batchCount<=8;batchCount++) {
			ArrayList batchNodeList = null;
			for(NodeRebootSequence nodeDetails:jsonNodes) {
				if(nodeDetails.getBatchNumber()==batchCount) {
					// The list is created only when a node matches, so every batch added here
					// holds at least one node.
					if(batchNodeList==null)
						batchNodeList = new ArrayList();
					batchNodeList.add(nodeDetails);
				}
			}

			if(batchNodeList == null) {
				LOG.info("In ["+batchCount+"] nodes NOT detected.");
			}else 
				batchList.add(batchNodeList);
		}
	}
	public static List<NodeRebootSequence> getListOfObjects(String jsonData, GenericType<List<NodeRebootSequence>> genericType) {
		return genson.deserialize(jsonData,genericType);
	}
	
	/**
	 * start rebooting the nodes.
	 * 
	 * Initiate the reboot for one batch at a time. Call status for that batch to get the status, wait for it to be complete before 
	 * 		moving to the next batch.
	 *  -- Log the status of reboot post and get.
	 */
	private boolean rebootNodes() {
		// Stays true only if every batch passes. The first failed or cancelled batch ends the
		// loop, and later batches are never triggered.
		boolean isComplete = true;
		for(int count=0;count < batchList.size();count++) {
			ArrayList eachBatch = (ArrayList) batchList.get(count);
			
			// Find batch number for the batch nodes.
			int batchNumber = 0;
			if(eachBatch.size()>0) {
				NodeRebootSequence batchNode = (NodeRebootSequence) eachBatch.get(0);
				batchNumber = batchNode.getBatchNumber();
			}
			
			// Cancel is checked before the batch is triggered. Nodes of this batch and of the
			// later batches are marked cancelled here.
			if(cancelPending) {
				updateAllNodesAsCancel(batchNumber, batchList);
				isComplete = false;
				break;
			}

			// Reboot the batch and check its status.
			boolean isBatchOk = false;
			// The loop body runs exactly once, because retryInt is 2 after the first pass and the
			// condition is then false.
			int retryInt = 1;
			do {
				boolean isBatchTriggered = batchRebootInitiate(eachBatch);
				try {
					// Waits 300000 ms (5 minutes) after triggering before the first status poll.
					// An interrupt is logged and ends the wait early.
					Thread.sleep(300000);
				} catch (InterruptedException ie) {
					LOG.error(Utility.getStackTrace(ie));
				}
				boolean isRechecked = checkBatchRebootStatus(eachBatch);
				// The batch passes only if every node's trigger was accepted and every node
				// finally reported complete.
				isBatchOk = (isBatchTriggered && isRechecked);
				
				retryInt++;
				if(isBatchOk) {
					LOG.info("Reboot passed for batch: " + batchNumber );
					isBatchOk=true;
					break;
				}
			} while(retryInt<=1);
			if(!isBatchOk) {
				isComplete = false;
				// The nodes of the current batch were already marked by
				// updateCurrentNodesAsCancel. This call marks the nodes of the later batches.
				if(cancelPending) {
					updateAllNodesAsCancel(batchNumber+1, batchList);
				}
				break;
			} 
		} // for all batches.
		return isComplete;
	}
	
	/**
	 * Triggers a reboot only for nodes with no post status or with post status "none", so a node
	 * already posted is not rebooted again. Every node is processed even after a failure. The
	 * result is false if any trigger fails or if an existing post status is anything other than
	 * "started".
	 */
	private boolean batchRebootInitiate(ArrayList eachBatch) {
		//Process all nodes to be triggered for reboot. 
		boolean isBatchOk = true;
		if(eachBatch==null) {
			isBatchOk=false;
			return isBatchOk;
		}

		for(int index=0; index < eachBatch.size();index++ ) {
			NodeRebootSequence batchNode = (NodeRebootSequence) eachBatch.get(index);
			StatusResponse response = store.getRebootNodePostStatus().get(batchNode.getHostName());
			
			if(response==null) {
				boolean isTriggered = rebootAndUpdate(batchNode.getHostName());
				if(!isTriggered) {
					LOG.info("Reboot failed for node:::"+batchNode.getHostName());
    				isBatchOk = false;
				}
			} 
			else if(response.getStatus().equals("none")) {

				boolean isTriggered = rebootAndUpdate(batchNode.getHostName());
				if(!isTriggered) {
    				isBatchOk = false;
				}
			} 
			else {
				if(!response.getStatus().equals("started")) {
					isBatchOk = false;
				}
				LOG.info("Ignoring reboot of node:"+batchNode.getHostName()+" status is "+response.getStatus());
			}
		} 
		return isBatchOk;
	}

	/**
	 * Writes a "cancelled" response into both the post and get maps for every node whose batch
	 * number is at least batch, persisting after each node. The batchList parameter hides the
	 * field of the same name.
	 */
	private void updateAllNodesAsCancel(int batch, ArrayList batchList) {
		//Mark reboot status as cancelled for all nodes from this batch onwards - which will not be rebooted any more.
		if(batchList.size()>0) {
			for(int count=0;count < batchList.size();count++) {
				NodeRebootSequence nodeSequence = new NodeRebootSequence();
				ArrayList eachBatch = (ArrayList) batchList.get(count);
				for(int index=0; index < eachBatch.size();index++ ) {
					nodeSequence = (NodeRebootSequence) eachBatch.get(index);
					if(nodeSequence.getBatchNumber() >= batch) {
						//Create cancel response for this node and add to data repo.
						StatusResponse downloadReason = new StatusResponse("cancelled", ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getId(), "cancelled");
				    	store.getRebootNodePostStatus().put(nodeSequence.getHostName(), downloadReason);
				    	store.getRebootNodeGetStatus().put(nodeSequence.getHostName(), downloadReason);
				    	Utility.persistClusterStatus();
					}
				}
			}
		}
	}

	/**
	 * Any reply status other than "started" counts as a failure. The reply is stored in the post
	 * map and persisted either way, and batchRebootInitiate reads it on a later call.
	 */
	private boolean rebootAndUpdate(String host) {
		boolean isSuccess = false;
		RebootRestClient rebootClient = new RebootRestClient();
		RequestBody request = new RequestBody();
		// The same session id is used when polling the status.
		request.setSessionId("CLUSTER-123-123");
		
		StatusResponse response = rebootClient.startReboot(host,request);
		
		if(response.getStatus().equals("started")) {
			isSuccess = true;
			LOG.warn("reboot started for node: " + host);
		} else {
			LOG.warn("reboot failed for node: "+host);
		}
		store.getRebootNodePostStatus().put(host, response);
		Utility.persistClusterStatus();
		return isSuccess;
	}
	
	/**
	 * cancel the reboot.
	 */
	public void cancelReboot() {
		this.cancelPending = true;
	}
	
	// Poll the reboot status of the batch until no node needs a recheck.
	private boolean checkBatchRebootStatus(ArrayList batch) {
		boolean isReboot = true;
		boolean recheck;
		do {
			isReboot=true;
			recheck=false;
			// iterate through entire batch
			for(int index=0;index < batch.size();index++) {
				NodeRebootSequence nodeSequence = (NodeRebootSequence) batch.get(index);
				String hostName = nodeSequence.getHostName();
				int batchNumber = nodeSequence.getBatchNumber();
				// A post status exists here because batchRebootInitiate runs first and stores one
				// for every node it triggers.
				StatusResponse postStatus = store.getRebootNodePostStatus().get(hostName);
				
				// Expect the status to be not null and it has to be started in this method.
				if(postStatus.getStatus().equals("started")) {
				
					// Check status only if the Get status does not exists, or if exists, it is not complete yet.
					StatusResponse getStatus = store.getRebootNodeGetStatus().get(hostName);
					if(getStatus==null || (!getStatus.getStatus().equals("complete") && !getStatus.getStatus().equals("failed"))) {
				        RebootRestClient rebootClient = new RebootRestClient();
				        getStatus = rebootClient.getRebootStatus(hostName,"CLUSTER-123-123");
						store.getRebootNodeGetStatus().put(hostName, getStatus);
						Utility.persistClusterStatus();
			        	
						if(!getStatus.getStatus().equals("complete")) {
			        		isReboot=false;
			        	} 
						// Only these three states cause another round. Any other state that is not
						// complete fails the batch without further polling.
						if(getStatus.getStatus().equals("inProgress") || getStatus.getStatus().equals("unknown") || getStatus.getStatus().equals("error")) {
							recheck=true;
			        	}
					}
					else if(!getStatus.getStatus().equals("complete")) {
						isReboot=false;
					}
				} 
				else {
					// A node whose reboot did not start gets a failed get status and does not
					// cause another round.
					StatusResponse failResponse = new StatusResponse("Post Failed", ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getId(), "failed");
			    	LOG.info("Line: 343: id post failed :: for node:::"+nodeSequence.getHostName());
					store.getRebootNodeGetStatus().put(hostName, failResponse);
					Utility.persistClusterStatus();
					isReboot=false;
				}
				
				// On cancel, the remaining nodes are not polled and the whole batch is marked. The
				// method still sleeps once more and prints the table before it returns false.
				if(cancelPending) {
					LOG.info("Line: 310:cancelPending:: GET:: for node:::"+nodeSequence.getHostName());
					updateCurrentNodesAsCancel(batch);
					isReboot=false;
					recheck=false;
					break;
				}
			} // for all hosts in the batch.
			try {
				Thread.sleep(ClusterRebootManager.REBOOT_RECHECK_WAIT);
			} catch (InterruptedException ie) {
				LOG.error(Utility.getStackTrace(ie));
			}

			StringBuffer sb = getStatusDisplay(batch);
			System.out.println(sb);
		} while(recheck);
		
		return isReboot;
	}
	
	/**
	 * Nodes that already reached complete keep that status. Every other node of the batch gets an
	 * "Interrupted" / cancelled get status.
	 */
	private void updateCurrentNodesAsCancel(ArrayList batch) {
		if(batch.size()>0) {
			for(int count=0;count < batch.size();count++) {
				NodeRebootSequence batchNode = (NodeRebootSequence) batch.get(count);
				String hostName = batchNode.getHostName();
				StatusResponse getStatus = store.getRebootNodeGetStatus().get(hostName);
	        	if(getStatus == null || !getStatus.getStatus().equals("complete")) {
					StatusResponse failResponse = new StatusResponse("Interrupted", ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getId(), "cancelled");
					store.getRebootNodeGetStatus().put(batchNode.getHostName(), failResponse);
					Utility.persistClusterStatus();
	        	}
			}
		}
	}
	
	/**
	 * Builds one line per node with host name, host type and a summary state. A post that is
	 * anything other than "started" shows as failed, and no post status shows as Unknown.
	 */
	public static StringBuffer getStatusDisplay(ArrayList batchEach) {
		ClusterStatus store = ClusterStatus.getInstance();
		StringBuffer sb = new StringBuffer("");
		HashMap postStatus = store.getRebootNodePostStatus();
		HashMap getStatus = store.getRebootNodeGetStatus();
		
		// Column widths for host, host type and state. A line is 25+1+15+1+20 = 62 characters.
		int maxSize[] = {25,15,20};
		for(int count=0;count < batchEach.size();count++) {
			NodeRebootSequence batchNode = (NodeRebootSequence) batchEach.get(count);
			String host = batchNode.getHostName();
			String output="";

			StatusResponse post = (StatusResponse) postStatus.get(host);
			StatusResponse status = (StatusResponse) getStatus.get(host);
			
			// Check Post status for that host
			if(post!=null) {
			
				// if post status not started... it said something else and it is bad.
				if(!post.getStatus().equals("started")) {
					output = "Reboot failed";
				} 
				else {
					
					// Now Post status is started. Check Get status now.
					output = "Reboot started";
					if(status.getStatus().equals("complete")) {
						output = "Reboot complete";
					}
					else if(status.getStatus().equals("inProgress") || status.getStatus().equals("unknown") || status.getStatus().equals("error")) { 
						// "error" is shown as in progress because checkBatchRebootStatus polls it
						// again.
						output = "Reboot inprogress";
					} else {
						output = "Reboot failed";
					}
					
				}
			
			} 
			else {
			    //post response is  null
				output = "Unknown";
			}
    		 
    		sb.append(formatDisplayString(new String [] {host,batchNode.getHostType(),output},maxSize));
    		sb.append(System.lineSeparator());
		}
		
		return sb;
	}
	
	/**
	 * Pads each value on the right with spaces, cuts it to its column width and joins the columns
	 * with a single space, with none after the last one. For example, "node1" at width 8 becomes
	 * "node1   ". Widths must be 80 or less, the length of the padding string, and maxSize needs
	 * an entry for every value.
	 */
	public static StringBuffer formatDisplayString(String[] batchLine, int[] maxSize) {
		String formattedString = " ";
		StringBuffer sb = new StringBuffer("");
		String empty = "                                                                                ";
		
		for(int count=0;count < batchLine.length;count++) {
			// Pad each column with spaces on the right and cut it to its width.
			String newStr = (batchLine[count]+empty.substring(0,maxSize[count])).substring(0,maxSize[count]);
		    sb.append(newStr);
		    
		    sb.append(count < batchLine.length-1?formattedString:"");
		}
		return sb;
	}

}
