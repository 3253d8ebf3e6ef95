/*
 * Sends a cluster software download request to the local platform service and turns the outcome
 * into a StatusResponse. startClusterDownload serializes the DownloadInfo to JSON once and POSTs
 * it to the fixed cluster download path on 127.0.0.1. It retries until a 200 arrives or three
 * attempts have been made. The last response's body and reason phrase go with the status code to
 * Utility.createStatusResponseBean, while any exception, including an interrupted sleep, yields an
 * UNKNOWN_ERROR response instead.
 */
package com.cisco.vos.platform.api.cluster.rest.client;

import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.download.DownloadInfo;
import com.cisco.vos.platform.api.cluster.util.Utility;

import java.util.Arrays;

import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClusterDownloadRestClient {

	private static Log log = LogFactory.getLog(ClusterDownloadRestClient.class);
    /**
     * Counts attempts, not extra retries: with 3 the request goes out at most three times, and the
     * method waits at most 2 × 1000 ms between them.
     */
    private static final int MAX_RETRY = 3;
    private static final int RETRY_AFTER_TIME = 1000;
    private static final String LOCALHOST ="127.0.0.1";
    private static final String CONFIG_URL = "/platformcom/api/v1/cluster/software/download";

    public StatusResponse startClusterDownload(DownloadInfo downloadInfo) {
		log.info("Inside ClusterDownloadRestClient, startClusterDownload method...");

		// Logs the whole image list; a null or short list is logged as it is.
		log.info("the imagelist is: " + Arrays.toString(downloadInfo.getImagelist()));

        String host = LOCALHOST;

        JerseyClient webResource = new JerseyClient();

        String respString = null;
        // 451 until a response is received
        int respCode = 451, counter = 0;
        String reasonPhrase = null;
        Response postResponse = null;

        String requestBody = Utility.jsonToString(downloadInfo);
        StatusResponse response = null;

        log.info("CLUPGR: startClusterDownload ");

               try {
                    // Example: a 503 and then a 200 end the loop after two attempts and one
                    // one-second pause; if every doPost returns null, respCode keeps 451 and no
                    // body is read.
                    do{
                    	log.info("Counter" + counter);
                        if (counter > 0)    //Add extra sleep time
                            Thread.sleep(RETRY_AFTER_TIME);
                        // The previous attempt's Response is closed before it is replaced, so only
                        // the final one is still open when the body is read below.
                        if (postResponse != null) {
                            postResponse.close();
                        }
                        postResponse = webResource.doPost(host, CONFIG_URL, requestBody);
                        if(postResponse != null){
                        	respCode = postResponse.getStatus();
                        	log.info("ClusterDwnlwdRestClient Response Code " + respCode);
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

                    // respCode is the last status seen, which can come from an earlier attempt if
                    // the final doPost returned null.
                    response = Utility.createStatusResponseBean(host, respCode, reasonPhrase, respString);

                } catch (Exception e) {
                    log.error("CLUPGR: EXCEPTION in getting response from POST on resource download", e);
                    log.error(Utility.getStackTrace(e));
                    response = new StatusResponse("error", ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getId(),
                        ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getMessage());
                }

		log.info("Executed ClusterDownloadRestClient, startClusterDownload method...");

		return response;
	}
}
