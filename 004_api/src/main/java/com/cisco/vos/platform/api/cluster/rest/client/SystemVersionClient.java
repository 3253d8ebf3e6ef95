/*
 * Reads the system version from the same role-2 primary node that SoftwareImageList selects. It
 * polls the version resource with GET until the node answers 200, then deserializes that body with
 * Genson into a SystemVersionResponse.
 */
package com.cisco.vos.platform.api.cluster.rest.client;

import com.cisco.vos.platform.api.cluster.rest.beans.SystemVersionResponse;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.owlike.genson.Genson;

import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SystemVersionClient {

	/**
	 * Thirty attempts with four seconds between them allow about 116 seconds of waiting, and with
	 * an empty host name the loop still sleeps through all of it.
	 */
	private static final int MAX_RETRY = 30;
	private static final int RETRY_AFTER_TIME = 4000;
	private static final String CONFIG_URL = "/platformcom/api/v1/system/version";
	private static final Log log = LogFactory.getLog(SystemVersionClient.class);

	public SystemVersionClient() {
		log.info("Creating the SystemVersionClient Object.");
	}

	public SystemVersionResponse getSystemVersion() {
		log.info("Entered SystemVersionClient");
		JerseyClient client = new JerseyClient();
		Response response = null;
		// Preset to an empty bean, so a caller gets this default rather than null when no 200
		// arrives or an exception is caught.
		SystemVersionResponse systemVersionResponse = new SystemVersionResponse();
		String hostName = new SoftwareImageList().getIMPPubNodeInCluster();
		int responseCode = 451;
		String entityString = null;
		int retryCount = 0;

		try {
			log.info("Entered SystemVersionClient try");
			Genson genson = new Genson();

			do {
				if (retryCount > 0) {
					Thread.sleep(RETRY_AFTER_TIME);
				}

				if (hostName.length() > 0) {
					if (response != null) {
						response.close();
					}
					response = client.doGet(hostName, CONFIG_URL);
					if (response != null) {
						responseCode = response.getStatus();
					}
				} else {
					log.info("Could not get the IMP node publisher IP as IM&P not inside the cluster.");
				}

				retryCount++;

			} while (responseCode != 200 && retryCount < MAX_RETRY);

			if (responseCode == 200) {
				entityString = response.readEntity(String.class);
				systemVersionResponse = genson.deserialize(entityString, SystemVersionResponse.class);
			}

		} catch (Exception e) {
			log.error("Error in getting response from Get ", e);
			log.error(Utility.getStackTrace(e));
		}
		return systemVersionResponse;
	}
}
