/*
 * Drives the cluster upgrade through one local REST path and picks the action by HTTP method: POST
 * with no body starts the upgrade, DELETE cancels it and GET reads its status. Each method builds
 * its own JerseyClient and tries up to three times, waiting four seconds before each retry and
 * stopping at the first 200. Start and cancel return a StatusResponse built from the last status,
 * reason phrase and body, or UNKNOWN_ERROR on any exception. The status read hands the body to
 * Utility.generateClusterStatus.
 */
package com.cisco.vos.platform.api.cluster.rest.client;

import com.cisco.vos.platform.api.cluster.element.ClusterStatusBean;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.util.Utility;

import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClusterUpgradeRestClient {

	private static final Log LOG = LogFactory.getLog(ClusterUpgradeRestClient.class);

    private static final int MAX_RETRY = 3;
    /**
     * With three attempts a method can wait 2 × 4000 ms, eight seconds, before it returns.
     */
    private static final int RETRY_AFTER_TIME = 4000;
    private static final String UPGRADE_URL = "/platformcom/api/v1/cluster/software/upgrade";
    private static final String LOCALHOST = "localhost";

    /**
     * Public text shared by the log lines of all three methods.
     */
    public static final String FROM_DESTINATION_STRING = " from destination : ";

	public StatusResponse startClusterUpgrade() {

		final String destination = LOCALHOST;
		int counter = 0;

		final JerseyClient webResource = new JerseyClient();
	    Response postResponse = null;
	    int respCode = 451;         // 451 until a response is received
	    String respString = null;
	    String respMsg = null;

	    LOG.info("CLUPGR: startClusterStatus " + UPGRADE_URL);

	           try {
	                do{
	                    if (counter > 0)    //Add extra sleep time
	                        Thread.sleep(RETRY_AFTER_TIME);

	                    // destination is the non-empty LOCALHOST constant, so this branch runs on
	                    // every attempt.
	                    if(destination.length() > 0){
	                    	if(postResponse != null) postResponse.close();
	                    	// A null return leaves postResponse null, so the check below keeps
	                    	// respCode at its prior value, which is 451 if nothing has answered
	                    	// yet.
	                    	postResponse = webResource.doPost(destination, UPGRADE_URL, null);
	                    }
	                    if(postResponse != null){
	                        respCode = postResponse.getStatus();
	                    }

	                    counter++;
	                }while(respCode != 200 && counter < MAX_RETRY) ;

	                LOG.info("CLUPGR: POST responseCode :" +respCode);
	                respString = null;

	                if(postResponse != null) {
	                    respString = postResponse.readEntity(String.class);
						respMsg = postResponse.getStatusInfo().getReasonPhrase();
	                    LOG.info("CLUPGR POST Response string : " + respString + FROM_DESTINATION_STRING + destination);
	                }

			    	// Example: a 409 on every attempt uses up the three tries and is returned with
			    	// that 409's reason phrase and body.
			    	return Utility.createStatusResponseBean(destination, respCode, respMsg, respString);

	            } catch (final Exception e) {
	                LOG.error("CLUPGR: Error in getting Cluster InstallStatusResponse", e);
	            	LOG.error(Utility.getStackTrace(e));
		            return new StatusResponse("error", ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getId(),
		            										ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getMessage());
	            }

	}

	/**
	 *    Method to cancel the cluster upgrade.
	 */
	public StatusResponse cancelClusterUpgrade() {
		// Mirrors startClusterUpgrade step for step, but sends a DELETE on the same path instead
		// of a POST.
		final String destination = LOCALHOST;
		final JerseyClient webResource = new JerseyClient();
		Response postResponse = null;
	    int respCode = 451;         // 451 until a response is received
	    String respString = null;
	    String respMsg = null;
	    int counter = 0;

	    LOG.info("CLUPGR: cancelClusterStatus " + UPGRADE_URL);

	           try {
	                do{
	                    if (counter > 0)    //Add extra sleep time
	                        Thread.sleep(RETRY_AFTER_TIME);

	                    // As in the start path, this check always passes because destination is
	                    // the LOCALHOST constant.
	                    if(destination.length() > 0){
	                    	if(postResponse != null) postResponse.close();
	                    	postResponse = webResource.doDelete(destination, UPGRADE_URL);
	                    }
	                    if(postResponse != null){
	                        respCode = postResponse.getStatus();
	                    }

	                    counter++;
	                }while(respCode != 200 && counter < MAX_RETRY) ;

	                LOG.info("CLUPGR: DELETE responseCode :" +respCode);
	                respString = null;

	                if(postResponse != null) {
	                    respString = postResponse.readEntity(String.class);
						respMsg = postResponse.getStatusInfo().getReasonPhrase();
	                    LOG.info("CLUPGR DELETE Response string : " + respString + FROM_DESTINATION_STRING + destination);
	                }

			    	return Utility.createStatusResponseBean(destination, respCode, respMsg, respString);

	            } catch (final Exception e) {
	                LOG.error("CLUPGR: Error in getting Cluster CancelStatusResponse", e);
	            	LOG.error(Utility.getStackTrace(e));
		            return new StatusResponse("error", ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getId(),
		            										ErrorCodes.PlatformErrorCode.UNKNOWN_ERROR.getMessage());
	            }

	}

	/**
	 *    Method to get the cluster upgrade status.
	 */
	public ClusterStatusBean getClusterStatus() {

		// Unlike the start and cancel methods, this one has no destination length check; the GET
		// goes out on every attempt.
		final String destination = LOCALHOST;
		int counter = 0;

		final JerseyClient webResource = new JerseyClient();

	    // Never assigned, so it stays null and becomes the result only when the catch runs.
	    ClusterStatusBean clusterStatus = null;
	    Response postResponse = null;
	    int respCode = 451;         // 451 until a response is received
	    String respString = null;
	    LOG.info("CLUPGR: startClusterStatus " + UPGRADE_URL);

	           try {
	                do{
	                    // The first attempt has no delay; only retries wait four seconds each.
	                    if (counter > 0)    //Add extra sleep time
	                        Thread.sleep(RETRY_AFTER_TIME);

	                    if(postResponse != null) postResponse.close();
	                    postResponse = webResource.doGet(destination, UPGRADE_URL);

	                    if(postResponse != null){
	                        respCode = postResponse.getStatus();
	                    }

	                    counter++;
	                }while(respCode != 200 && counter < MAX_RETRY) ;

	                LOG.info("CLUPGR: GET responseCode :" +respCode);
	                respString = null;

	                if(postResponse != null){
	                    respString = postResponse.readEntity(String.class);
	                    String respMsg = postResponse.getStatusInfo().getReasonPhrase();
	                    LOG.info("CLUPGR GET Response string : " + respString + FROM_DESTINATION_STRING + destination);
	                }

			    	// The body of the last response is parsed whatever its status, even a non-200
			    	// one, and the status code itself is not passed on.
			    	return Utility.generateClusterStatus(respString);

	            } catch (final Exception e) {
		            LOG.error("CLUPGR: EXCEPTION in getting response from GET for cluster status : ", e);
		            LOG.error(Utility.getStackTrace(e));
	            }
	    return clusterStatus;
	}

}
