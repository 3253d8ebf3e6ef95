/*
 * Exposes JAX-RS endpoints under /api/v1/software/download that start, poll and cancel a software
 * download. Each handler builds its own DownloadService and turns the service's answer into an
 * HTTP status. Start and cancel compare the service's reason code with one specific success code
 * and answer 200 or 403. Polling answers 403 only when the reported status reads "failed". Polling
 * and cancelling are keyed by the session id in the path, and no state is kept in this class
 * between requests; any exception in any handler becomes a 500 with a fixed message.
 */
package com.cisco.platformcom.software.view;

import com.cisco.platformcom.utility.PlatformUtility;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.download.DownloadInfo;
import com.cisco.vos.platform.api.cluster.rest.beans.download.DownloadStatusResponse;
import com.cisco.vos.platform.api.cluster.services.DownloadService;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpStatus;

@Path("/api/v1/software")
public class SoftwareDownload {

    private static final Log LOG = LogFactory.getLog(SoftwareDownload.class);

    /**
     * The same client-facing text is used by all three handlers; the exception itself is logged
     * and also handed to setErrorResponse.
     */
    private static final String UNKNOWNERROR = "Unknown error, please refer platformcom webapp logs";

    @POST
    @Path("/download")
    @Consumes({ MediaType.APPLICATION_JSON })
    @Produces({ MediaType.APPLICATION_JSON })
    public final Response startDownload(final DownloadInfo downloadInfo) {

        try {
            // The service is built from the request body, so the download parameters live only in
            // this per-request instance.
            DownloadService downloadService = new DownloadService(downloadInfo);

            StatusResponse resp = downloadService.startDownload();

            // Only OPERATION_SUCCESSFUL gives 200; any other reason code is sent with 403 and the
            // same body, so the client still sees the code. A null reason code throws here and
            // ends up in the 500 branch.
            if (resp.getReasoncode().intValue() == ErrorCodes.PlatformErrorCode.OPERATION_SUCCESSFUL.getId()) {
                return Response.status(HttpStatus.SC_OK).entity(resp).build();
            } else {
                return Response.status(HttpStatus.SC_FORBIDDEN).entity(resp).build();
            }

        } catch (Exception exp) {
            // Concatenating the exception logs only its toString, not the stack trace.
            LOG.error("Unknow exception" + exp);
            return PlatformUtility.setErrorResponse(UNKNOWNERROR,
                    HttpStatus.SC_INTERNAL_SERVER_ERROR, exp);
        }
    }

    @GET
    @Path("/download/{sessionId}")
    @Consumes({ MediaType.APPLICATION_JSON })
    @Produces({ MediaType.APPLICATION_JSON })
    public final Response getDownloadStatus(@PathParam("sessionId") final String id) {
        try {
            // This service instance knows nothing but the session id from the path.
            DownloadService downloadService = new DownloadService(id);
            DownloadStatusResponse downloadresp = downloadService.getDownloadStatus();
            // The status is compared with "failed" ignoring case, so "FAILED" also gives 403;
            // every other value, including in-progress ones, gives 200. A null status throws and
            // becomes a 500.
            if (downloadresp.getStatus().equalsIgnoreCase("failed")) {
                return Response.status(HttpStatus.SC_FORBIDDEN).entity(downloadresp).build();
            } else {
                return Response.status(HttpStatus.SC_OK).entity(downloadresp).build();
            }
        } catch (Exception exp) {
            LOG.error("Unknow exception" + exp);
            return PlatformUtility.setErrorResponse(UNKNOWNERROR,
                    HttpStatus.SC_INTERNAL_SERVER_ERROR, exp);
        }
    }

    @DELETE
    @Path("/download/{sessionId}")
    @Consumes({ MediaType.APPLICATION_JSON })
    @Produces({ MediaType.APPLICATION_JSON })
    public final Response cancelDownload(@PathParam("sessionId") final String id) {
        try {
            DownloadService downloadService = new DownloadService(id);

            StatusResponse resp = downloadService.cancelDownload();

            // Cancel is judged against CANCEL_SUCCESS, not OPERATION_SUCCESSFUL, so a code that
            // means success for start counts as a 403 here.
            if (ErrorCodes.PlatformErrorCode.CANCEL_SUCCESS.getId() == resp.getReasoncode().intValue()) {
                return Response.status(HttpStatus.SC_OK).entity(resp).build();
            } else {
                return Response.status(HttpStatus.SC_FORBIDDEN).entity(resp).build();
            }
        } catch (Exception exp) {
            LOG.error("Unknown exception" + exp);
            return PlatformUtility.setErrorResponse(UNKNOWNERROR,
                    HttpStatus.SC_INTERNAL_SERVER_ERROR, exp);
        }
    }

}
