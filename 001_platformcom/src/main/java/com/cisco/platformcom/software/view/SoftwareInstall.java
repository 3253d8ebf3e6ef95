/*
 * Handles install endpoints under /api/v1/software/install: reading install status for a session,
 * starting an install for the session id carried in the JSON body, and cancelling by session id.
 * Status reads go through InstallStatusService; start and cancel go through InstallService, with a
 * new instance per request. Start and cancel map the service's reason code to 200 or 403, as the
 * download endpoints do. The status read reports failure only by exception: a PlatformApiException
 * becomes 403 with its error code and message, and anything else becomes 500.
 */
package com.cisco.platformcom.software.view;

import com.cisco.platformcom.utility.PlatformUtility;
import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.InstallStatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.RequestBody;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.services.InstallService;
import com.cisco.vos.platform.api.cluster.services.InstallStatusService;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpStatus;

@Path("/api/v1/software")
public class SoftwareInstall {

    private static final Log LOG = LogFactory.getLog(SoftwareInstall.class);

    @GET
    @Path("/install/{sessionId}")
    @Produces({ MediaType.APPLICATION_JSON })
    public final Response getSoftwareInstallFiles(@Context HttpServletRequest request,
            @PathParam("sessionId") String sessionId) {
        // The request object is used only for this log line.
        LOG.debug("Request to get install status with URL " + request.getPathInfo());
        try {
            InstallStatusService installStatusService = new InstallStatusService(sessionId);
            InstallStatusResponse installStatusResponse = installStatusService.getInstallStatus();
            // Any status the service returns is sent as 200 whatever its content; only exceptions
            // lead to other statuses.
            return Response.status(HttpStatus.SC_OK).entity(installStatusResponse).build();
        } catch (PlatformApiException platformApiException) {
            LOG.error(PlatformUtility.getStackTrace(platformApiException));
            // The exception's error response is reshaped into a StatusResponse with status
            // "failed", so clients get the same body type as from start and cancel.
            StatusResponse statusResponse = new StatusResponse("failed", platformApiException.getErrorResponse()
                    .getErrorCode(), platformApiException.getErrorResponse().getErrorMessage());
            return Response.status(HttpStatus.SC_FORBIDDEN).entity(statusResponse).build();
        } catch (Exception exp) {
            LOG.error(PlatformUtility.getStackTrace(exp));
            return PlatformUtility.setErrorResponse("Request Failed",
                    HttpStatus.SC_INTERNAL_SERVER_ERROR, exp);
        }

    }

    @POST
    @Path("/install")
    @Consumes({ MediaType.APPLICATION_JSON })
    @Produces({ MediaType.APPLICATION_JSON })
    public final Response startUpgrade(final RequestBody requestBody) {

        // This read is outside the try block, so an exception here, such as one from a null body,
        // is not turned into the 500 response below.
        String sessionId = requestBody.getSessionId();

        // The session id is all that is taken from the body; it is the only input InstallService
        // gets.
        LOG.debug("session Id" + sessionId);

        try {
            InstallService installService = new InstallService(sessionId);

            StatusResponse resp = installService.startUpgrade();

            // OPERATION_SUCCESSFUL gives 200; any other code returns the service's response with
            // 403.
            if (resp.getReasoncode().intValue() == ErrorCodes.PlatformErrorCode.OPERATION_SUCCESSFUL.getId()) {
                return Response.status(HttpStatus.SC_OK).entity(resp).build();
            } else {
                return Response.status(HttpStatus.SC_FORBIDDEN).entity(resp).build();
            }
        } catch (Exception exp) {
            // Only the exception's toString is logged, not its stack trace, unlike the status
            // handler above.
            LOG.error("Unknow exception" + exp);
            return PlatformUtility.setErrorResponse("Unknown error, please refer platformcom webapp logs",
                    HttpStatus.SC_INTERNAL_SERVER_ERROR, exp);
        }
    }

    @DELETE
    @Path("/install/{sessionId}")
    @Produces({ MediaType.APPLICATION_JSON })
    public final Response cancelInstall(@PathParam("sessionId") final String id) {
        LOG.debug("delete request for session id: " + id);
        try {
            InstallService installService = new InstallService(id);

            StatusResponse resp = installService.cancelInstall();

            // Cancel success is the separate CANCEL_SUCCESS code, so OPERATION_SUCCESSFUL would
            // count as failure and give 403.
            if (ErrorCodes.PlatformErrorCode.CANCEL_SUCCESS.getId() == resp.getReasoncode().intValue()) {
                return Response.status(HttpStatus.SC_OK).entity(resp).build();
            } else {
                return Response.status(HttpStatus.SC_FORBIDDEN).entity(resp).build();
            }
        } catch (Exception exp) {
            LOG.error("Unknown exception" + exp);
            return PlatformUtility.setErrorResponse("Unknown error, please refer platformcom webapp logs",
                    HttpStatus.SC_INTERNAL_SERVER_ERROR, exp);
        }
    }
}
