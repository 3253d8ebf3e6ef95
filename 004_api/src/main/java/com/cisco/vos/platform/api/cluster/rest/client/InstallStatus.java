/*
 * Fetches one install's status from a node with up to three GETs, four seconds apart, and returns
 * the parsed InstallStatusResponse. Unlike InstallRestClient.getInstallStatus, it builds no
 * placeholder bean. A final non-200 code, an interrupted wait or a doGet failure reaches the
 * caller as PlatformApiException.
 */
package com.cisco.vos.platform.api.cluster.rest.client;

import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.InstallStatusResponse;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.owlike.genson.Genson;

import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InstallStatus {
	private static final Log LOG = LogFactory.getLog(InstallStatus.class);

	public static InstallStatusResponse getInstallStatus(String hostName, String installId)
			throws PlatformApiException {

		InstallStatusResponse response = null;
		Response webResponse = null;
		int retryCount = 0;

		String path = "platformcom/api/v1/software/install/" + installId;

		do {
			if (retryCount > 0) {
				// Runs only from the second pass, when webResponse holds the previous attempt;
				// that response is closed before it is replaced.
				webResponse.close();
				try {
					Thread.sleep(4000L);
				} catch (InterruptedException e) {

					LOG.error("getInstallStatus :: Got InterruptedException " + Utility.getStackTrace(e));
					// An interruption is reported as an install-interrupted error with status 500,
					// with no further attempts.
					throw new PlatformApiException(
							ErrorCodes.PlatformErrorCode.CHECK_POINT_INSTALL_SERVICE_INSTALL_INTERRUPTED_EXCEPTION,
							500);
				}
			}
			JerseyClient jClient = new JerseyClient();
			LOG.debug("Calling jersey get  " + hostName + path);
			webResponse = jClient.doGet(hostName, path);
			LOG.debug("Jersey response  response " + webResponse);
			retryCount++;

		} while ((webResponse.getStatus() != 200) && retryCount < 3);

		// The loop stops at the first 200, and only then is the body read and parsed.
		if (webResponse.getStatus() == 200) {

			Genson genson = new Genson();
			response = genson.deserialize((String) webResponse.readEntity(String.class), InstallStatusResponse.class);

			return response;
		}

		LOG.error("Got error while fetching install status with URL " + hostName + path);
		// Reached after three non-200 replies. The last code is not passed on, only a fixed 500.
		throw new PlatformApiException(
				ErrorCodes.PlatformErrorCode.CHECK_POINT_INSTALL_SERVICE_INSTALL_FAILED_AT_HTTP_GET_INSTALL_STATUS,
				500);
	}
}
