/*
 * Requests a cluster version switch from the local platform service by POSTing a JSON-serialized
 * ClusterRebootRequest to the switchversion path on "localhost". The POST is repeated up to three
 * times, one second apart, until a 200 comes back. Utility.createStatusResponseBean turns the last
 * response into a StatusResponse. An interrupted wait is reported with its own
 * INTERRUPTED_EXCEPTION error code, and every other exception maps to UNKNOWN_ERROR.
 */
package com.cisco.vos.platform.api.cluster.rest.client;

import com.cisco.vos.platform.api.cluster.rest.beans.ClusterRebootRequest;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.util.Utility;

import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClusterSwitchRestClient {

    private static final Log log = LogFactory.getLog(ClusterSwitchRestClient.class);
    private static final int MAX_RETRY = 3;
    private static final int RETRY_AFTER_TIME = 1000;
    private static final String LOCALHOST ="localhost";
    private static final String CONFIG_URL = "/platformcom/api/v1/cluster/software/switchversion";

    /**
     * Takes the same request bean the reboot client sends; only the target path differs.
     */
    public StatusResponse startClusterSwitch(final ClusterRebootRequest clusterSwitchRequest) {
        final String host = LOCALHOST;

        final JerseyClient webResource = new JerseyClient();

        String respString = null;
        // 451 until a response is received
        int respCode = 451, counter = 0;
        String reasonPhrase = null;
        Response postResponse = null;

        final String requestBody = Utility.jsonToString(clusterSwitchRequest);


        log.info("CLUPGR: startClusterSwitch ");

               try {
                    do{
                        // Thread.sleep throws InterruptedException when the thread is interrupted,
                        // which ends the loop and is handled by the first catch below.
                        if (counter > 0)    //Add extra sleep time
                            Thread.sleep(RETRY_AFTER_TIME);
                        if (postResponse != null)
                            postResponse.close();
                        postResponse = webResource.doPost(host, CONFIG_URL, requestBody);
                        if(postResponse != null){
                            respCode = postResponse.getStatus();
                        }
                        // Example: 500 on all three attempts stops the loop at counter 3 with
                        // respCode 500, and that 500 is what the caller receives.
                        counter++;
                    }while(respCode != 200 && counter < MAX_RETRY);

                    log.info("CLUPGR: POST responseCode :" +respCode);
                    respString = null;

                    if (postResponse != null) {
                        respString = postResponse.readEntity(String.class);
                        reasonPhrase = postResponse.getStatusInfo().getReasonPhrase();
                        log.info("CLUPGR POST Response string : " + respString + " from destination : " + host);
                    }

                    return Utility.createStatusResponseBean(host, respCode, reasonPhrase, respString);

                } catch (final InterruptedException e) {
                    log.error("CLUPGR: InterruptedException in getting response from POST on resource switch" + Utility.getStackTrace(e));
                    return new StatusResponse("error", ErrorCodes.PlatformErrorCode.INTERRUPTED_EXCEPTION.getId(),
                        ErrorCodes.PlatformErrorCode.INTERRUPTED_EXCEPTION.getMessage());

                } catch (final Exception e) {
                    log.error("CLUPGR: EXCEPTION in getting response from POST on resource switch" + Utility.getStackTrace(e));
                    return new StatusResponse("error", ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getId(),
                        ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getMessage());
                }

    }
}
