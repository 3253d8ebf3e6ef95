/*
 * Drives a remote reboot on one cluster host over REST and then polls its progress. startReboot
 * POSTs the serialized request body to the reboot resource with a short retry. The caller later
 * passes a status id to getRebootStatus, which GETs the same resource with that id appended. Both
 * methods turn the HTTP outcome into a StatusResponse through Utility and catch exceptions
 * themselves instead of throwing. While polling, an absent response, a 404 or 415 reply and a
 * refused connection are all read as the reboot still running.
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

public class RebootRestClient {
	private static Log log = LogFactory.getLog(RebootRestClient.class);

	/**
	 * Up to three POSTs with a one-second sleep before the second and third, so about two seconds
	 * of waiting at most.
	 */
	private static final int MAX_RETRY = 3;
	private static final int RETRY_AFTER_TIME = 1000;
	private static final String CONFIG_URL = "/platformcom/api/v1/software/reboot";

	public StatusResponse startReboot(String hostName, RequestBody requestBody) {
		JerseyClient rebootClient = new JerseyClient();
		Response response = null;
		// Starts at a non-200 value so the loop retries when no response arrives; with an empty
		// host name the loop still runs all three passes and the bean is built with 451 and null
		// text.
		int responseCode = 451;
		String reasonPharse = null;
		String entityString = null;
		int retryCount = 0;
		StatusResponse response1 = null;
		String jsonBody = Utility.jsonToString(requestBody);

		log.info("CLUPGR: start POST request for Reboot on host : " + hostName);

		try {
			do {
				if (retryCount > 0) {
					Thread.sleep(RETRY_AFTER_TIME);
				}

				if (hostName.length() > 0) {
					// The previous attempt's response is closed before being replaced, so only the
					// last one stays open for its body to be read.
					if (response != null) {
						response.close();
					}
					response = rebootClient.doPost(hostName, CONFIG_URL, jsonBody);

					if (response != null) {
						responseCode = response.getStatus();
					}
				} else {
					log.info("CLUPGR: hostname is empty for POST request");
				}

				retryCount++;
			} while ((responseCode != 200) && (retryCount < MAX_RETRY));

			log.info("CLUPGR: POST responseCode :" + responseCode);
			// Body and reason phrase come from the last attempt even when it was not 200.
			if (response != null) {
				entityString = response.readEntity(String.class);
				reasonPharse = response.getStatusInfo().getReasonPhrase();
				log.info("CLUPGR POST Response string : " + entityString + " from destination : " + hostName);
			}

			response1 = Utility.createStatusResponseBean(hostName, responseCode, reasonPharse, entityString);

		} catch (Exception e) {
			// Any failure, including an interrupted sleep, yields an error bean with the
			// unknown-error code rather than a thrown exception.
			log.error("CLUPGR: EXCEPTION in getting response from POST on resource download", e);
			log.error(Utility.getStackTrace(e));
			response1 = new StatusResponse("error",
					Integer.valueOf(ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getId()),
					ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getMessage());
		}
		return response1;
	}

	public StatusResponse getRebootStatus(String hostName, String status_Id) {
		JerseyClient client = new JerseyClient();
		Response response = null;
		int responseCode = 451;
		String entityString = null;
		String reasonPharse = null;
		StatusResponse response1 = null;
		StatusResponse inProgressResponse = new StatusResponse("inProgress",
				Integer.valueOf(ErrorCodes.PlatformErrorCode.REBOOT_IN_PROGRESS.getId()),
				ErrorCodes.PlatformErrorCode.REBOOT_IN_PROGRESS.getMessage());

		log.info("CLUPGR: checking the reboot status for the host : " + hostName);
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
				if (responseCode != 404 && responseCode != 415) {

					entityString = response.readEntity(String.class);
					reasonPharse = response.getStatusInfo().getReasonPhrase();
					log.info("CLUPGR GET request Response string : " + entityString + " from destination : "
							+ hostName);

					response1 = Utility.createStatusResponseBean(hostName, responseCode, reasonPharse, entityString);
				} else {
					response1 = inProgressResponse;
				}
			} else {
				response1 = inProgressResponse;
			}

		} catch (PlatformApiException e) {

			log.info("CLUPGR: Connection refused happened as expected and Reboot in progress : " + e.getMessage());
			log.error(Utility.getStackTrace(e));

			// Only a message exactly equal to Connection Refused maps to in progress; any other
			// PlatformApiException message leaves the result null.
			if (e.getMessage().equals("Connection Refused")) {
				response1 = inProgressResponse;
			}

		} catch (Exception e) {
			log.error("CLUPGR: EXCEPTION in getting reboot status", e);
			log.error(Utility.getStackTrace(e));
			response1 = inProgressResponse;
		}

		return response1;
	}
}
