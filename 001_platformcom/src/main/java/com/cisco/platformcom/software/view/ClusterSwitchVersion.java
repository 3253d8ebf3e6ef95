package com.cisco.platformcom.software.view;

import com.cisco.vos.platform.api.cluster.rest.beans.ClusterRebootRequest;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.services.ClusterSwitchService;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * REST endpoint that starts a cluster version switch; it takes the same batched node request type
 * as the cluster reboot and passes it to ClusterSwitchService.
 */
@Path("/api/v1/cluster/software")
public class ClusterSwitchVersion {

    private static final Log LOG = LogFactory.getLog(ClusterSwitchVersion.class);

    @POST
    @Path("/switchversion")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public final Response startSwitch(ClusterRebootRequest switchRequest) {
        LOG.info("Request to start cluster Switch for " + switchRequest.getNodesWithBatch());
        ClusterSwitchService clsSwitchSrv = new ClusterSwitchService();
        StatusResponse statusResponse = clsSwitchSrv.startClusterSwitch(switchRequest);
        // Only the status "started" yields 200, with the service's response replaced by a new
        // OPERATION_SUCCESSFUL one. Any other status, null included, returns the service's
        // response with 500; exceptions from the service are not caught here.
        if ("started".equals(statusResponse.getStatus())) {
            statusResponse = new StatusResponse("started", ErrorCodes.PlatformErrorCode.OPERATION_SUCCESSFUL.getId(),
                    ErrorCodes.PlatformErrorCode.OPERATION_SUCCESSFUL.getMessage());
            return Response.status(200).entity(statusResponse).build();
        }
        return Response.status(500).entity(statusResponse).build();
    }

}
