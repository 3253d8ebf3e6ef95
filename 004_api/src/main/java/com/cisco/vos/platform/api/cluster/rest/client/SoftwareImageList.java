/*
 * Fetches the list of installable software images from the cluster node that has role 2 and the
 * primary database role. getImageList first finds that node through getIMPPubNodeInCluster and
 * serializes the given upgrade config with Genson. It then POSTs the config through the inherited
 * JerseyClient doPost, retrying on non-200 replies, and deserializes a 200 body into an
 * ImageListResponse.
 */
package com.cisco.vos.platform.api.cluster.rest.client;

import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.ImageListResponse;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.cisco.vos.platform.api.element.ClusterNode;
import com.cisco.vos.platform.api.manager.ClusterManager;
import com.cisco.vos.platform.api.services.element.UpgradeConfigResponse;
import com.owlike.genson.Genson;

import java.util.ArrayList;

import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SoftwareImageList extends JerseyClient {
	private static Log log = LogFactory.getLog(SoftwareImageList.class);

	private static final int MAX_RETRY = 3;
	/**
	 * At most three POSTs with four seconds between them, so about eight seconds of waiting in the
	 * worst case.
	 */
	private static final int RETRY_AFTER_TIME = 4000;
	private static final String CONFIG_URL = "/platformcom/api/v1/software/installfiles";

	public SoftwareImageList() {
		log.info("Creating the SoftwareImageList Object.");
	}

	public ImageListResponse getImageList(UpgradeConfigResponse upgradeConfigResponse) throws Exception {
		Response response = null;
		ImageListResponse imageListResponse = null;
		int retryCount = 0;
		String entityString = null;

		String hostName = getIMPPubNodeInCluster();

		try {
			Genson genson = new Genson();
			String jsonBody = genson.serialize(upgradeConfigResponse);

			do {
				if (retryCount > 0) {
					Thread.sleep(RETRY_AFTER_TIME);
				}

				// With no matching node no request is sent: the loop breaks and the method returns
				// null.
				if (hostName.length() > 0) {
					
					/* Making POST of Image List config file */
					if (response != null) {
						response.close();
					}
					response = this.doPost(hostName, CONFIG_URL, jsonBody);	
				} else {
					log.info("Could not able to get the IMP node publisher IP as IM&P not inside the cluster.");
					break;
				}
				retryCount++;
			} while (response.getStatus() != 200 && retryCount < MAX_RETRY);

			// Only a final 200 is parsed; after three non-200 replies the result stays null.
			if (response != null && response.getStatus() == 200) {
				entityString = response.readEntity(String.class);
				imageListResponse = genson.deserialize(entityString, ImageListResponse.class);
			}

		} catch (Exception e) {
			// Every failure, including a deserialization error, is rethrown as a
			// PlatformApiException that carries only the original message.
			log.error("Error in getting response from POST for get Image LIST ", e);
			log.error(Utility.getStackTrace(e));
			throw new PlatformApiException(e.getMessage());
			
		}
		return imageListResponse;
	}

	public String getIMPPubNodeInCluster() {
		String imp_hostName = "";
		ArrayList<ClusterNode> clusterNodes = (ArrayList<ClusterNode>) ClusterManager.getInstance().getClusterNodes();
		// The first node with role 2 and dbRole cluster.node.type.primary is chosen; if none
		// matches, the empty string is returned, and the callers in this package treat that as
		// having no host.
		for (ClusterNode node : clusterNodes) {
			// role 2 identifies an IM&P node
			if (node.getRole() == 2 && node.getDbRole().equals("cluster.node.type.primary")) {
				imp_hostName = node.getHostname();
				break;
			}
		}
		log.info("IMP Pub Node hostName : " + imp_hostName);
		return imp_hostName;
	}
}
