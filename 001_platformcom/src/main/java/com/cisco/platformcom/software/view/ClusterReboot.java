/*
 * REST endpoint that starts a batched cluster reboot by handing the request to
 * ClusterRebootService and turning the service's status into an HTTP response.
 */
package com.cisco.platformcom.software.view;

import com.cisco.vos.platform.api.cluster.rest.beans.ClusterRebootRequest;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.services.ClusterRebootService;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("/api/v1/cluster/software")
public class ClusterReboot {

    private static final Log LOG = LogFactory.getLog(ClusterReboot.class);

    @POST
    @Path("/reboot")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public final Response startReboot(ClusterRebootRequest rebootRequest) {
        LOG.info("Request to start cluster Reboot for " + rebootRequest.getNodesWithBatch());
        ClusterRebootService clsRebootSrv = new ClusterRebootService();
        StatusResponse statusResponse = clsRebootSrv.startClusterReboot(rebootRequest);
        // Success is decided only by the status text "started"; a null status falls to 500. On
        // success the service's response is replaced by a fresh one carrying the
        // OPERATION_SUCCESSFUL id and message, while any other result returns the service's own
        // response with 500.
        if ("started".equals(statusResponse.getStatus())) {
            statusResponse = new StatusResponse("started", ErrorCodes.PlatformErrorCode.OPERATION_SUCCESSFUL.getId(),
                    ErrorCodes.PlatformErrorCode.OPERATION_SUCCESSFUL.getMessage());
            return Response.status(200).entity(statusResponse).build();
        }
        return Response.status(500).entity(statusResponse).build();
    }
}
