package com.cisco.platformcom.software.view;

import com.cisco.platformcom.utility.PlatformUtility;
import com.cisco.vos.platform.api.cluster.element.ClusterStatusBean;
import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.services.ClusterUpgradeService;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * REST resource for the cluster upgrade at one path: GET reads the cluster status, POST starts the
 * upgrade and DELETE cancels it. Each call creates a new ClusterUpgradeService. Service outcomes
 * become 200 or 403, and unexpected exceptions become a 500 built by
 * PlatformUtility.setErrorResponse.
 */
@Path("/api/v1/cluster/software/upgrade")
public class ClusterSoftwareUpgrade {

    private static final Log LOG = LogFactory.getLog(ClusterSoftwareUpgrade.class);

    /**
     * In this method gets the Cluster Upgrade status
     * 
     * @return the cluster status
     */
    @GET
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public final Response getStatus() {

        try {

            ClusterUpgradeService clsUpgService = new ClusterUpgradeService();
            // The status bean is returned as the body unchanged.
            ClusterStatusBean clusterStatus = clsUpgService.getClusterStatus();

            return Response.status(200).entity(clusterStatus).build();

        } catch (PlatformApiException platformApiException) {
            LOG.error(PlatformUtility.getStackTrace(platformApiException));
            StatusResponse statusResponse = new StatusResponse("failed",
                    platformApiException.getErrorResponse().getErrorCode(), platformApiException.getErrorResponse().getErrorMessage());
            return Response.status(403).entity(statusResponse).build();

        } catch (Exception exp) {
            LOG.error(PlatformUtility.getStackTrace(exp));
            return PlatformUtility.setErrorResponse("Request Failed", 500, exp);
        }
    }

    /**
     * In this method starts the Cluster Upgrade Service
     * 
     * @return the status of the request
     */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public final Response startClusterUpgrade() {

        try {

            ClusterUpgradeService clsUpgService = new ClusterUpgradeService();
            StatusResponse statusResponse = clsUpgService.startClusterUpgrade();

            // Success means the reason code equals the OPERATION_SUCCESSFUL id; any other code is
            // returned with 403 and the service's own response as the body.
            if (statusResponse.getReasoncode() == ErrorCodes.PlatformErrorCode.OPERATION_SUCCESSFUL.getId()) {
                return Response.status(200).entity(statusResponse).build();
            } else {
                return Response.status(403).entity(statusResponse).build();
            }

        } catch (Exception exp) {
            LOG.error("Unknown exception" + exp);
            return PlatformUtility.setErrorResponse("Unknown error, please refer platformcom webapp logs",
                    500, exp);
        }
    }

    /**
     * In this method cancels the Cluster Upgrade Service
     * 
     * @return the status of the request
     */
    @DELETE
    @Produces(MediaType.APPLICATION_JSON)
    public final Response cancelClusterUpgrade() {

        try {

            ClusterUpgradeService clsUpgService = new ClusterUpgradeService();
            StatusResponse statusResponse = clsUpgService.cancelClusterUpgrade();

            // Same rule as for starting: the OPERATION_SUCCESSFUL id gives 200, and anything else
            // gives 403 with the service's response.
            if (statusResponse.getReasoncode() == ErrorCodes.PlatformErrorCode.OPERATION_SUCCESSFUL.getId()) {
                return Response.status(200).entity(statusResponse).build();
            } else {
                return Response.status(403).entity(statusResponse).build();
            }

        } catch (Exception exp) {
            LOG.error("Unknown exception while cancelling the upgrade " + exp);
            return PlatformUtility.setErrorResponse("Unknown error while cancelling the upgrade, please refer platformcom webapp logs",
                    500, exp);
        }
    }

}
