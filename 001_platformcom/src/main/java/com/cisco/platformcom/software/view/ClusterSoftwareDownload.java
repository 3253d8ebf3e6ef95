/*
 * REST endpoint that starts the software image download across the cluster through
 * ClusterDownloadService and maps the service's status to 200 or 500.
 */
package com.cisco.platformcom.software.view;

import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.download.DownloadInfo;
import com.cisco.vos.platform.api.cluster.services.ClusterDownloadService;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("/api/v1/cluster/software")
public class ClusterSoftwareDownload {

    private static final Log LOG = LogFactory.getLog(ClusterSoftwareDownload.class);

    // Start the cluster software image download
    @POST
    @Path("/download")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public final Response startDownload(DownloadInfo downloadInfo) {
        LOG.info("Inside platformcom ClusterSoftwareDownload POST REST API...");
        ClusterDownloadService clsDwnService = new ClusterDownloadService();
        StatusResponse statusResponse = clsDwnService.startClusterDownload(downloadInfo);
        // Only a status of exactly "started" counts as success, and then the client receives a
        // rebuilt OPERATION_SUCCESSFUL response rather than the service's own.
        if ("started".equals(statusResponse.getStatus())) {

            statusResponse = new StatusResponse("started", ErrorCodes.PlatformErrorCode.OPERATION_SUCCESSFUL.getId(),
                    ErrorCodes.PlatformErrorCode.OPERATION_SUCCESSFUL.getMessage());
            LOG.info("Executed platformcom ClusterSoftwareDownload POST REST API...");
            return Response.status(200).entity(statusResponse).build();
        }
        // Every other status, including null, returns the service's response unchanged with 500;
        // exceptions from the service are not caught here.
        LOG.info("Executed platformcom ClusterSoftwareDownload POST REST API...");
        return Response.status(500).entity(statusResponse).build();
    }

}
