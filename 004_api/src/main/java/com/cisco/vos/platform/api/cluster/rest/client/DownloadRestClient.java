/*
 * Starts, monitors and cancels a software download on a given node through the platform's software
 * download REST path, and offers these three as the RestClientCommand operations execute,
 * getStatus and cancel. Start and cancel go through sendRequest, which sends a POST with the
 * JSON-serialized DownloadInfo or a DELETE on the download's id path. It retries up to three
 * times, four seconds apart, until a 200 arrives. Status reads run their own GET loop and pass the
 * final code and body to processDownloadResponse, which builds a DownloadStatusResponse with a
 * readable status text, including when the node could not be reached.
 */
package com.cisco.vos.platform.api.cluster.rest.client;

import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.download.Checksum;
import com.cisco.vos.platform.api.cluster.rest.beans.download.DownloadInfo;
import com.cisco.vos.platform.api.cluster.rest.beans.download.DownloadStatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.download.Software;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.owlike.genson.Genson;

import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DownloadRestClient implements RestClientCommand{

	private static final Log LOG = LogFactory.getLog(DownloadRestClient.class);

	private static final int MAX_RETRY = 3;
    private static final int RETRY_AFTER_TIME = 4000;
	private static final String CONFIG_URL = "/platformcom/api/v1/software/download";

	public static final String IPADDRESS_STRING = " IPaddr : " ;
    public static final String FROM_DESTINATION_STRING = " from destination : ";



/**
 *	destination - node to send the REST request.
 *	downloadInfo - object containing the parameters of the download request.
 *
 */
public StatusResponse startDownload(final String destination, final DownloadInfo downloadInfo){
		final String requestBody = Utility.jsonToString(downloadInfo);

		return sendRequest(destination, CONFIG_URL, Operation.START, requestBody);
	}

	/**
	 * Both catches fall through to processDownloadResponse, so an exception during the GET loop
	 * still yields a status object built from whatever code was reached.
	 */
	public static DownloadStatusResponse getDownloadStatus(final String destination, final String downloadId) {
		final JerseyClient webResource = new JerseyClient();
		DownloadStatusResponse status = null;
		String respString = null;
		Response httpResponse = null;
		int respCode = 451;
		String respMsg = null;
		final String ipaddress = "Host : " + destination;


		try {
			// Example: downloadId "42" gives the GET path
			// /platformcom/api/v1/software/download/42.
			final String endUrl = CONFIG_URL + "/" + downloadId;
			int counter = 0;

			do{
				if (counter > 0)    //Add extra retry time
					Thread.sleep(RETRY_AFTER_TIME);
				if (httpResponse != null) {
					httpResponse.close();
				}
				httpResponse = webResource.doGet(destination, endUrl);
				if(httpResponse != null)respCode = httpResponse.getStatus();
				counter++;
			}while(respCode != 200 && counter < MAX_RETRY);

			respMsg = ipaddress + " : responseCode : " + respCode;
			if(httpResponse != null){
				respString = httpResponse.readEntity(String.class);
				LOG.info("CLUPGR : " + respMsg + " : " + "Response string : " + respString);
			}

		} catch (PlatformApiException e) {
			LOG.error("CLUPGR: Error in getting DownloadStatusResponse ", e);
	    	LOG.error(Utility.getStackTrace(e));
			// The HTTP status carried by the platform exception replaces the last code, so
			// processDownloadResponse classifies it like a real reply.
			respCode = e.getErrorResponse().getHttpStatus();

		}
		catch (final Exception e) {
			// Any other failure keeps respCode as it was last set, which is 451 if no response
			// arrived, and that is reported as an unreachable node.
			LOG.error("CLUPGR: Error in getting DownloadStatusResponse", e);
	    	LOG.error(Utility.getStackTrace(e));
		}

		status = processDownloadResponse(respCode, respString, httpResponse, destination);
		return status;
	}

	private static DownloadStatusResponse processDownloadResponse(final int respCode, final String respString,
																					final Response webClientResponse, final String host) {

		DownloadStatusResponse status = new DownloadStatusResponse();
		// Placeholder software with "-" in every field, so a failure result still carries a
		// software entry; a successful parse replaces the whole object.
		final Software initSoftware = new Software("-","-", new Checksum("-","-"), "-", "-", "-");
		status.setSoftware(initSoftware);

		final Genson genson = new Genson();
		String msg;


		// 403 joins 200 on the parsing path, so its body is deserialized instead of being reduced
		// to a reason phrase.
		if(respCode != 200 && respCode != 403){       //200 OK - 403 Forbidden for error response
			if(respCode == 451){
				status.setStatus("failed (node is out of reach)");
				msg = "CLUPGR: Destination " + host + " not reachable for GET on download resource";
				LOG.info(msg);
			}
			else if(Utility.isTransientError(respCode)){
				// Checked after 451, so that code always gets the unreachable message, even if
				// isTransientError would also accept it.
				msg = "CLUPGR: Connectivity to destination " + host + " is broken";
				LOG.info(msg);
				status.setStatus("broken connection");
			}
			else {
				// webClientResponse is null when no attempt answered, which gives an empty phrase
				// and the status "failed ()". Example: a 404 that isTransientError rejects, with
				// phrase "Not Found", yields "failed (Not Found)".
				String respMsg = webClientResponse == null ? "" : webClientResponse.getStatusInfo().getReasonPhrase();
				msg = "CLUPGR: Error: respCode : " + respCode + "reasonPhrase : " + respMsg + " for GET on download resource";
				LOG.info(msg);
				status.setStatus("failed (" + respMsg + ")");
			}
        }

        else {
        	// When Utility.checkNullAndEmpty flags the body, it is not parsed, and a 200 without
        	// content becomes "failed (no response body)" on the placeholder object.
        	if(!Utility.checkNullAndEmpty(respString))
        	   status = genson.deserialize(respString, DownloadStatusResponse.class);
        	else
        		{
        		status.setStatus("failed (no response body)" );
        		}
        }

		return status;
	}

	/**
	 * Method for cancelling the request to the configuration service.
	 * @param destination - node to send the REST requests.
	 * @param downloadId - key of the download.
	 * @return
	 */
	public StatusResponse cancelDownload(final String destination, final String downloadId){
		// Cancel targets the download's own path, CONFIG_URL plus "/" plus its id, and sends no
		// body.
		final String url = CONFIG_URL + "/" + downloadId;
		return sendRequest(destination, url, Operation.CANCEL, null);
	}

	/**
	 * Method for sending the REST request to the configuration service.
	 * @param destination - node to send the REST requests.
	 * @param url
	 * @param operation
	 * @param requestBody - body of the POST to send.
	 * @return
	 */
	private static StatusResponse sendRequest(final String destination, final String url, final Operation operation,
																					final String requestBody){
		final JerseyClient webResource = new JerseyClient();
		int counter = 0;
        Response postResponse = null;
        int respCode = 451;         // 451 until a response is received
        String respString = null;
        String respMsg = null;

        try {
                do{
                    if (counter > 0)    //Add extra sleep time
                        Thread.sleep(RETRY_AFTER_TIME);

                    // An empty destination is logged and leaves the loop at once, so the result
                    // carries 451 with a null phrase and body.
                    if(destination.length() > 0){
                    	if (postResponse != null) {
                    		postResponse.close();
                    	}
                    	// Only START and CANCEL exist, so one of the first two branches is always
                    	// taken.
                    	postResponse = operation == Operation.START ? webResource.doPost(destination, url, requestBody) :
                    				operation == Operation.CANCEL ? webResource.doDelete(destination, url) :
                    					postResponse;
                    }else{
                    	LOG.info("CLUPGR: hostname is empty for " + operation.toString() + " request");
                    	break;
                    }

                    // A null response leaves the previous code in place instead of resetting it.
                    respCode = postResponse == null ? respCode : postResponse.getStatus();

                    counter++;
                }while(respCode != 200 && counter < MAX_RETRY);

                final String msg = operation.toString() + "response for host " + destination +" responseCode :" + respCode;
                if(postResponse != null){
                    respString = postResponse.readEntity(String.class);
					respMsg = postResponse.getStatusInfo().getReasonPhrase();
                    LOG.info("CLUPGR " + msg + " Response string : " + respString + FROM_DESTINATION_STRING + destination);
                }

		    	return Utility.createStatusResponseBean(destination, respCode, respMsg, respString);

            } catch (final Exception e) {
                LOG.error("CLUPGR: EXCEPTION in getting response from " + operation.toString() + " on resource download", e);
            	LOG.error(Utility.getStackTrace(e));
		    	// Unlike the cluster clients, a failure here still returns the partial state: the
		    	// last code, phrase and body collected before the exception. A null destination
		    	// fails on its length check and ends here with 451.
		    	return Utility.createStatusResponseBean(destination, respCode, respMsg, respString);
        }
	}

	/**
	 * toString returns the HTTP verb, so log messages name the request as "POST" or "DELETE".
	 */
	public enum Operation {
		START("POST"), CANCEL("DELETE");

		private String value;

		Operation(String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}

		@Override
		public String toString() {
			return this.getValue();
		}


	}



	/**
	 * The cast is unchecked: a non-DownloadInfo argument throws ClassCastException before any
	 * request is sent.
	 */
	@Override
	public Object execute(String host, Object downloadInfo) {
		return startDownload(host, (DownloadInfo) downloadInfo);
	}

	/**
	 * The second argument is passed on as the download id.
	 */
	@Override
	public Object getStatus(String host, String metric) {
		return getDownloadStatus(host, metric);
	}

	@Override
	public Object cancel(String host, String installId) {
		return cancelDownload(host, installId);
	}


}
