/*
 * Asks the local platform service at "localhost" to reboot the cluster. The ClusterRebootRequest
 * is serialized to JSON and POSTed to the cluster reboot path up to three times, one second apart,
 * stopping at the first 200. Utility.createStatusResponseBean turns the final response's status,
 * reason phrase and body into a StatusResponse, and any exception, including an interrupted sleep,
 * gives an UNKNOWN_ERROR response.
 */
package com.cisco.vos.platform.api.cluster.rest.client;

import com.cisco.vos.platform.api.cluster.rest.beans.ClusterRebootRequest;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.util.Utility;

import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClusterRebootRestClient {

	private static Log log = LogFactory.getLog(ClusterRebootRestClient.class);
    private static final int MAX_RETRY = 3;
    private static final int RETRY_AFTER_TIME = 1000;
    private static final String LOCALHOST ="localhost";
    private static final String CONFIG_URL = "/platformcom/api/v1/cluster/software/reboot";

    public StatusResponse startClusterReboot(final ClusterRebootRequest clusterRebootRequest) {
        final String host = LOCALHOST;

        final JerseyClient webResource = new JerseyClient();

        String respString = null;
        // 451 until a response is received
        int respCode = 451, counter = 0;
        String reasonPhrase = null;
        Response postResponse = null;

        // Serialized once before the loop, so every attempt sends the same body.
        final String requestBody = Utility.jsonToString(clusterRebootRequest);



        log.info("CLUPGR: startClusterReboot ");

               try {
                    do{
                        // The pause comes only before the second and third attempts, so a 200 on
                        // the first try returns with no delay.
                        if (counter > 0)    //Add extra sleep time
                            Thread.sleep(RETRY_AFTER_TIME);
                        // Closing the prior Response before the next POST releases it; only the
                        // last one is read below.
                        if (postResponse != null)
                            postResponse.close();
                        postResponse = webResource.doPost(host, CONFIG_URL, requestBody);
                        if(postResponse != null){
                            respCode = postResponse.getStatus();
                        }
                        counter++;
                    }while(respCode != 200 && counter < MAX_RETRY);

                    log.info("CLUPGR: POST responseCode :" +respCode);
                    respString = null;

                    if (postResponse != null) {
                        respString = postResponse.readEntity(String.class);
                        reasonPhrase = postResponse.getStatusInfo().getReasonPhrase();
                        log.info("CLUPGR POST Response string : " + respString + " from destination : " + host);
                    }

                    // If no attempt produced a response, respCode is still 451 here and both the
                    // reason phrase and the body are null.
                    return Utility.createStatusResponseBean(host, respCode, reasonPhrase, respString);

                } catch (Exception e) {
                    log.error("CLUPGR: EXCEPTION in getting response from POST on resource reboot", e);
                    log.error(Utility.getStackTrace(e));
                    return new StatusResponse("error", ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getId(),
                        ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getMessage());
                }

	}
}
