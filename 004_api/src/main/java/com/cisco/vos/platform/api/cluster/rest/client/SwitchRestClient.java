/*
 * Sends a request to the switchversion resource of one cluster host and then polls whether that
 * operation has finished. startSwitch POSTs the serialized request body, retrying briefly until it
 * gets a 200. getSwitchStatus issues a single GET on the same resource with a status id appended.
 * Each method reports through a StatusResponse built by Utility and catches its own exceptions.
 * While polling, an absent response, a 404 or 415 status and a refused connection are all taken to
 * mean the switch is still in progress.
 */
package com.cisco.vos.platform.api.cluster.rest.client;

import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.RequestBody;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.util.Utility;

import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SwitchRestClient {
	private static Log log = LogFactory.getLog(SwitchRestClient.class);

	private static final int MAX_RETRY = 3;
	private static final int RETRY_AFTER_TIME = 1000;
	private static final String CONFIG_URL = "/platformcom/api/v1/software/switchversion";

	public StatusResponse startSwitch(String hostName, RequestBody requestBody) {
		JerseyClient switchClient = new JerseyClient();
		Response response = null;
		// 451 is only a non-200 starting value: it keeps the loop retrying when doPost yields
		// null, and it is what the bean reports if no status was ever read.
		int responseCode = 451;
		String reasonPharse = null;
		String entityString = null;
		int retryCount = 0;
		StatusResponse response1 = null;
		String jsonBody = Utility.jsonToString(requestBody);

		log.info("CLUSWITCHRESTCLIENT :: start POST request for Switch on host : " + hostName);

		try {
			do {
				if (retryCount > 0) {
					Thread.sleep(RETRY_AFTER_TIME);
				}

				// An empty host name sends nothing, yet the loop still sleeps and counts, and it
				// ends after three passes with code 451.
				if (hostName.length() > 0) {
					if (response != null) {
						response.close();
					}
					// Three attempts at most: for a host that answers 500 each time, the calls
					// happen at 0, about 1 s and about 2 s, and the 500 is reported.
					response = switchClient.doPost(hostName, CONFIG_URL, jsonBody);

					if (response != null) {
						responseCode = response.getStatus();
					}
				} else {
					log.info("CLUSWITCHRESTCLIENT: hostname is empty for POST request");
				}

				retryCount++;
			} while ((responseCode != 200) && (retryCount < MAX_RETRY));

			log.info("CLUSWITCHRESTCLIENT: POST responseCode :" + responseCode);
			if (response != null) {
				entityString = response.readEntity(String.class);
				reasonPharse = response.getStatusInfo().getReasonPhrase();
				log.info("CLUSWITCHRESTCLIENT POST Response string : " + entityString + " from destination : "
						+ hostName);
			}

			response1 = Utility.createStatusResponseBean(hostName, responseCode, reasonPharse, entityString);

		} catch (Exception e) {
			log.error("CLUSWITCHRESTCLIENT: EXCEPTION in getting response from POST on resource download", e);
			log.error(Utility.getStackTrace(e));
			response1 = new StatusResponse("error",
					Integer.valueOf(ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getId()),
					ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getMessage());
		}
		return response1;
	}

	public StatusResponse getSwitchStatus(String hostName, String status_Id) {
		JerseyClient client = new JerseyClient();
		Response response = null;
		int responseCode = 451;
		String entityString = null;
		String reasonPharse = null;
		StatusResponse response1 = null;
		StatusResponse inProgressResponse = new StatusResponse("inProgress",
				Integer.valueOf(ErrorCodes.PlatformErrorCode.SWITCH_IN_PROGRESS.getId()),
				ErrorCodes.PlatformErrorCode.SWITCH_IN_PROGRESS.getMessage());

		log.info("CLUPGR: checking the Switch status for the host : " + hostName);
		try {

			if (hostName.length() > 0) {
				response = client.doGet(hostName, CONFIG_URL + "/" + status_Id);

				if (response != null) {
					responseCode = response.getStatus();
				}
			} else {
				log.info("CLUPGR: hostname is empty for GET request");
			}

			log.info("CLUPGR: GET request responseCode :" + responseCode);

			if (response != null) {
				// 404 and 415 replies are not parsed; they return the in-progress bean, the same
				// as a missing response.
				if (responseCode != 404 && responseCode != 415) {

					entityString = response.readEntity(String.class);
					reasonPharse = response.getStatusInfo().getReasonPhrase();
					log.info("CLUSWITCHRESTCLIENT GET request Response string : " + entityString + " from destination : "
							+ hostName);

					response1 = Utility.createStatusResponseBean(hostName, responseCode, reasonPharse, entityString);
				} else {
					response1 = inProgressResponse;
				}
			} else {
				response1 = inProgressResponse;
			}

		} catch (PlatformApiException e) {

			log.info("CLUSWITCHRESTCLIENT: Connection refused happened as expected and Switch in progress : "
					+ e.getMessage());

			// Unlike the catch below, this branch logs no stack trace, and a PlatformApiException
			// whose message is not exactly Connection Refused returns null.
			if (e.getMessage().equals("Connection Refused")) {
				response1 = inProgressResponse;
			}

		} catch (Exception e) {
			log.error("CLUSWITCHRESTCLIENT: EXCEPTION in getting Switch status", e);
			log.error(Utility.getStackTrace(e));
			response1 = inProgressResponse;
		}

		return response1;
	}
}
