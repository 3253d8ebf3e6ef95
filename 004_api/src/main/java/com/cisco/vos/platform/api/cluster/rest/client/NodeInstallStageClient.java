/*
 * Fetches a node's install stage details with the same retry shape as InstallStatus: up to three
 * GETs of the install-stages resource, four seconds apart, stopping at the first 200. The parsed
 * StageDetailsResponse is returned. An interrupted wait, a doGet failure or a final non-200 code
 * reaches the caller as PlatformApiException.
 */
package com.cisco.vos.platform.api.cluster.rest.client;

import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.StageDetailsResponse;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.owlike.genson.Genson;

import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NodeInstallStageClient {

    private static final Log LOG = LogFactory.getLog(NodeInstallStageClient.class);

    public static StageDetailsResponse getInstallStage(String hostName) throws PlatformApiException {

        StageDetailsResponse response = null;
        Response webResponse = null;
        int retryCount = 0;

        String path = "platformcom/api/v1/software/installstages/";

        do {
            if (retryCount > 0) {
                // Runs only from the second pass, and closes the previous attempt's response
                // before the wait.
                webResponse.close();
                try {
                    Thread.sleep(4000L);
                } catch (InterruptedException e) {

                    LOG.error("getInstallStatus :: Got InterruptedException " + Utility.getStackTrace(e));
                    // An interruption gets the same install-interrupted error code and 500 as in
                    // InstallStatus, with no further attempts.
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

        if (webResponse.getStatus() == 200) {

            Genson genson = new Genson();
            response =
                    genson.deserialize((String) webResponse.readEntity(String.class), StageDetailsResponse.class);

            // Logs the upgrade status taken from the parsed body before returning it.
            LOG.info("------------> Jersey response  :: " + response.getUpgradeInfo().getStatus());
            return response;
        }

        LOG.error("Got error while fetching install stages with URL " + hostName + path);
        // After three non-200 replies, this reuses the install-status failure code with a fixed
        // 500, so failed stage fetches and failed status fetches look the same to callers.
        throw new PlatformApiException(
                ErrorCodes.PlatformErrorCode.CHECK_POINT_INSTALL_SERVICE_INSTALL_FAILED_AT_HTTP_GET_INSTALL_STATUS,
                500);

    }
}
