/*
 * Queues a reboot job with the request's batched node sequence and starts the shared
 * ClusterMainManager. A reboot that does not follow a finished upgrade (cluster manager status
 * other than "Upgrade complete") first resets the upgrade stage for the current session and sets
 * the reboot status to "Idle". Failures inside the try become an error StatusResponse.
 */
package com.cisco.vos.platform.api.cluster.services;

import com.cisco.vos.platform.api.cluster.element.ClusterStatus;
import com.cisco.vos.platform.api.cluster.manager.ClusterMainManager;
import com.cisco.vos.platform.api.cluster.manager.ClusterSoftwareManager;
import com.cisco.vos.platform.api.cluster.rest.beans.ClusterRebootRequest;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.NodeRebootSequence;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Starts cluster reboot by creating a cluster main object
 */
public class ClusterRebootService {
	
	private static final Log LOG = LogFactory.getLog(ClusterRebootService.class);
	private final String UNKNOWN_ERROR = "Unknown error, please refer platformcom webapp logs";

	/**
	 * Starts a reboot
	 * @param clusterRebootRequest
	 * @return StatusResponse
	 */
	public StatusResponse startClusterReboot(ClusterRebootRequest clusterRebootRequest) {
		StatusResponse response = null;
		// This call is outside the try, so an exception here reaches the caller instead of
		// becoming an error response.
		List<NodeRebootSequence> rebootNodeslist = clusterRebootRequest.getNodesWithBatch();

		try {
			LOG.info("CLUPGR: Starting ClusterMainManager and adding reboot Job");
			// Only when the status is exactly "Upgrade complete" is the existing stage kept,
			// because the reboot then continues an upgrade flow.
			if(!"Upgrade complete".equals(ClusterStatus.getInstance().getClusterManagerStatus())) {
				// Fresh Run: Set install status initially
				ClusterSoftwareManager.getInstance().setInitialUpgradeStage(ClusterStatus.getInstance().getSessionId());
				ClusterStatus.getInstance().setRebootManagerStatus("Idle");
			}
			ClusterMainManager clusterMainManager = ClusterMainManager.getInstance();
			clusterMainManager.addJob("reboot");
			// The cast requires the request to hold an ArrayList; anything else throws
			// ClassCastException, which the catch turns into an error response.
			clusterMainManager.addRebootNodes((ArrayList<NodeRebootSequence>) rebootNodeslist);
			clusterMainManager.start();
			response = new StatusResponse("started", Integer.valueOf(ErrorCodes.PlatformErrorCode.OPERATION_SUCCESSFUL.getId()),
					ErrorCodes.PlatformErrorCode.OPERATION_SUCCESSFUL.getMessage());
		} catch (Exception e) {
			LOG.error("Unknow exception" + e);
			response = new StatusResponse("error", Integer.valueOf(ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getId()), ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getMessage());
		}

		return response;
	}
}
