/*
 * Queues a switch-version job on the shared ClusterMainManager and starts it. It first reads the
 * queued job names to learn whether a switch or an upgrade job is already present. A switch that
 * is not part of an upgrade flow resets the upgrade stage and switch status unless the cluster
 * already reports "Install complete". A "switchversion" job is added only if none is queued.
 * Unlike the reboot and download services, exceptions from the manager calls are not caught here.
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
 * Start cluster switch to start the cluster main manager
 */
public class ClusterSwitchService {
	
	private static final Log LOG = LogFactory.getLog(ClusterSwitchService.class);
	
	public StatusResponse startClusterSwitch(ClusterRebootRequest clusterSwitchRequest) {

		List<NodeRebootSequence> switchNodeslist = clusterSwitchRequest.getNodesWithBatch();
		ClusterUpgradeService cusrvc =  new ClusterUpgradeService();
		boolean isSwitchJob = false;
		boolean isUpgradeJob = false;
		
		try {
			// If reading the job list fails, the error is logged at info level and both flags stay
			// false, so the request is handled as a direct switch.
			List<String> jobList = cusrvc.getClusterStatus().getJobs();
			
			for(String jobName : jobList) {
				
				// Job names are compared case-insensitively.
				if (jobName.equalsIgnoreCase("switchversion")) {
					isSwitchJob = true;
				} else if (jobName.equalsIgnoreCase("upgrade")) {
					isUpgradeJob = true;
				}
				
			}
		} catch (Exception e) {
			LOG.info("Exception at getting the store info  : " + e.getMessage());
		}

		
		// A direct switch without a pending upgrade job resets the install status first
		if(!"Install complete".equals(ClusterStatus.getInstance().getClusterManagerStatus())) {
			LOG.info("Cluster Status is not Install Complete");
			// When an upgrade job is queued, the stage and switch status are left as the upgrade
			// set them.
			if (isUpgradeJob) {
				LOG.info("Upgrade job is already available in the list of jobs to execute, it is cluster upgrade flow");
			} else {
				LOG.info("Upgrade job is NOT available in the list of jobs to execute, it is direct switch version... Reset ClusterStatusBean");
				// Fresh Run: Set install status initially
				ClusterSoftwareManager.getInstance().setInitialUpgradeStage(ClusterStatus.getInstance().getSessionId());
				ClusterStatus.getInstance().setSwitchManagerStatus("Idle");
			}
		}
		

		LOG.info("CLUPGR: Starting ClusterMainManager and adding switch Job");
		ClusterMainManager clusterMainManager = ClusterMainManager.getInstance();
		// This skips the job when one is already queued, so the same switch job is not added
		// twice.
		if (!isSwitchJob) {
			clusterMainManager.addJob("switchversion");
			LOG.info("switch job added");
		}
		// The cast requires an ArrayList from the request; a ClassCastException here reaches the
		// caller.
		clusterMainManager.addSwitchNodes((ArrayList<NodeRebootSequence>) switchNodeslist);
		clusterMainManager.start();
		return new StatusResponse("started", Integer.valueOf(ErrorCodes.PlatformErrorCode.OPERATION_SUCCESSFUL.getId()),
				ErrorCodes.PlatformErrorCode.OPERATION_SUCCESSFUL.getMessage());
	}

}
