/*
 * Starts a cluster-wide image download. It picks the CUCM and CUP image names out of the request
 * and queues a "download" job on the shared ClusterMainManager with every cluster node, the
 * session id and both names, then starts the manager. Any exception along the way is returned as
 * an error StatusResponse instead of being thrown.
 */
package com.cisco.vos.platform.api.cluster.services;

import com.cisco.vos.platform.api.cluster.element.ClusterStatus;
import com.cisco.vos.platform.api.cluster.manager.ClusterMainManager;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.download.DownloadInfo;
import com.cisco.vos.platform.api.cluster.rest.beans.download.ImageList;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.cisco.vos.platform.api.element.ClusterNode;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClusterDownloadService {
	private static final Log LOG = LogFactory.getLog(ClusterDownloadService.class);

	/**
	 * Starts cluster download
	 * 
	 * @param downloadInfo
	 * @return StatusResponse
	 */
	public StatusResponse startClusterDownload(DownloadInfo downloadInfo) {
		LOG.info("inside ClusterDownloadService, startClusterDownload method..");
		StatusResponse response = null;

		try {
			ClusterMainManager clusterMainManager = ClusterMainManager.getInstance();
			ArrayList<ClusterNode> nodes = null;
			String CUCMImage = "";
			String CUPImage = "";
			nodes = new ArrayList<ClusterNode>();
			ImageList[] images = downloadInfo.getImagelist();
			// Types are matched case-insensitively; other types are ignored, a later image of the
			// same type replaces an earlier one, and an absent type leaves an empty name.
			for (int i = 0; i < images.length; i++) {
				if (images[i].getImage().getType().equalsIgnoreCase("CUCM")) {
					CUCMImage = images[i].getImage().getName();
				}

				if (images[i].getImage().getType().equalsIgnoreCase("CUP")) {
					CUPImage = images[i].getImage().getName();
				}
			}

			nodes.addAll(Utility.getClusterNodesList());
			LOG.info("node size is: " + nodes.size());
			// The persisted cluster state is reloaded before the job is queued, so the manager
			// starts from the stored status.
			ClusterStatus.getInstance().loadPersistedState();
			// Job, nodes, session id and files are all handed to the manager before start() is
			// called.
			clusterMainManager.addJob("download");
			clusterMainManager.addNodes(nodes);
			clusterMainManager.addSessionId(downloadInfo.getSessionId());
			clusterMainManager.addFiles(CUCMImage, CUPImage);
			clusterMainManager.start();
			response = new StatusResponse("started", Integer.valueOf(ErrorCodes.PlatformErrorCode.OPERATION_SUCCESSFUL.getId()),
					ErrorCodes.PlatformErrorCode.OPERATION_SUCCESSFUL.getMessage());

		} catch (Exception e) {
			LOG.error("Unknow exception" + e);
			response = new StatusResponse("error", Integer.valueOf(ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getId()), ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getMessage());

		}

		LOG.info("Completed ClusterDownloadService, startClusterDownload method..");
		return response;
	}

}
