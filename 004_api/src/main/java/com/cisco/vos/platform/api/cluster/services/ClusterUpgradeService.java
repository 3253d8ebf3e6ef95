/*
 * Starts and cancels a cluster-wide upgrade through the ClusterMainManager singleton and reads
 * upgrade progress from the ClusterStatus singleton. startClusterUpgrade first reads the status
 * bean through getClusterStatus, adds an "upgrade" job only if one is not already listed, then
 * starts the manager. Both start and cancel catch every exception and turn it into an "error"
 * StatusResponse with the unknown-error code, so callers of those two never see an exception.
 * getClusterStatus throws PlatformApiException when the status singleton is null.
 */
package com.cisco.vos.platform.api.cluster.services;

import com.cisco.vos.platform.api.cluster.element.ClusterStatus;
import com.cisco.vos.platform.api.cluster.element.ClusterStatusBean;
import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.manager.ClusterMainManager;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes.PlatformErrorCode;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Operations supported for cluster upgrade.
 */

public class ClusterUpgradeService {

	private static final Log LOG = LogFactory.getLog(ClusterUpgradeService.class);

	/**
	 * Start the cluster upgrade
	 * @return the operation status
	 */
	public StatusResponse startClusterUpgrade()
	{
		StatusResponse apiStatusResponse = null;
		try{
			ClusterMainManager amgr = ClusterMainManager.getInstance();
			ClusterStatusBean bean;
			// If the status singleton is not initialized this throws, which lands in the catch
			// below and yields an "error" response without starting anything.
			bean =getClusterStatus();
			List<String> jobsList = (List<String>) bean.getJobs();
			
			boolean found = false;
			for(String job : jobsList)
			{
				// The match ignores case, so a job listed as "Upgrade" also counts and no second
				// job is added.
				if(job.equalsIgnoreCase("upgrade"))
				{
					found = true;
					break;
				}
			}
			if(!found)
				amgr.addJob("upgrade");
			
			// The manager is started whether the job was just added or was already present.
			amgr.start();
			apiStatusResponse = new StatusResponse("started",PlatformErrorCode.OPERATION_SUCCESSFUL.getId(), PlatformErrorCode.OPERATION_SUCCESSFUL.getMessage());
			
			
		} catch (Exception e){
			// Only the exception's string form is logged, not its stack trace.
			LOG.error("Unknown exception while starting the cluster upgrade "+ e );
			apiStatusResponse = new StatusResponse ("error", PlatformErrorCode.UNKNOWN_ERROR.getId(), PlatformErrorCode.UNKNOWN_ERROR.getMessage());			
		}
		return apiStatusResponse;
	}

	
	
	/**
	 * Cancel the cluster upgrade
	 * 
	 */
	public StatusResponse cancelClusterUpgrade()
	{
		StatusResponse apiStatusResponse = null;
		try{
			ClusterMainManager amgr = ClusterMainManager.getInstance();
			amgr.cancelUpgrade();
			//sending success response without checking the outcome.
			apiStatusResponse = new StatusResponse("cancelled",PlatformErrorCode.OPERATION_SUCCESSFUL.getId(), PlatformErrorCode.OPERATION_SUCCESSFUL.getMessage());
		} catch (Exception e){
			LOG.error("Unknow exception while cancelling the cluster upgrade "+e);
			apiStatusResponse = new StatusResponse ("error", PlatformErrorCode.UNKNOWN_ERROR.getId(), PlatformErrorCode.UNKNOWN_ERROR.getMessage());
		}
		return apiStatusResponse;

	}

	
	
	/**
	 * Get the cluster upgrade status
	 * @return the current cluster status bean
	 * @throws PlatformApiException
	 */
	public ClusterStatusBean getClusterStatus() throws PlatformApiException{
		ClusterStatus status = ClusterStatus.getInstance();
		if (status != null){
			return ClusterStatus.getInstance().getBean();
		}else{
			LOG.error("Cluster Status object is not yet initialized");
			// CLUSTER_STATUS_NONE tells callers the status singleton has not been created yet.
			throw new PlatformApiException(PlatformErrorCode.CLUSTER_STATUS_NONE, "failed");
		} 
	}

	
}
