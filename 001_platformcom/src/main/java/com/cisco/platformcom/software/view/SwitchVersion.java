/*
 * Starts a switch of the running software version and reports its progress under
 * /api/v1/software/switchversion. Both handlers create a new SwitchVersionService per request and
 * call it with no arguments. Whatever the service returns is sent with 200, and any exception
 * becomes a 500 "Request Failed" response with the stack trace logged.
 */
package com.cisco.platformcom.software.view;

import com.cisco.platformcom.utility.PlatformUtility;
import com.cisco.vos.platform.api.cluster.rest.beans.RequestBody;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.SwitchVersionResponse;
import com.cisco.vos.platform.api.cluster.services.SwitchVersionService;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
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
public class SwitchVersion {

    private static final Log LOG = LogFactory.getLog(SwitchVersion.class);

    @POST
    @Path("/switchversion")
    @Consumes({ MediaType.APPLICATION_JSON })
    @Produces({ MediaType.APPLICATION_JSON })
    public final Response startSwitchVersion(@Context HttpServletRequest request,
            final RequestBody requestBody) {

        // The body may be absent, so its session id is logged only when a body is present.
        // The session id is only logged and is never handed to the service.
        LOG.info("Request to start System reboot " + request.getPathInfo() + " from "
                + request.getRemoteHost() + " with sessionId "
                + (requestBody == null ? null : requestBody.getSessionId()));

        try {
            SwitchVersionService svn = new SwitchVersionService();
            // The reason code in the returned StatusResponse is not checked here, unlike the
            // download and install start handlers, so a non-success code is still sent with 200.
            StatusResponse postResp = svn.doSwitchVersion();
            return Response.status(HttpStatus.SC_OK).entity(postResp).build();
        } catch (Exception exp) {
            // The catch covers any Exception, so no failure from the service leaves this method
            // except as this 500 response.
            LOG.error(PlatformUtility.getStackTrace(exp));
            return PlatformUtility.setErrorResponse("Request Failed",
                    HttpStatus.SC_INTERNAL_SERVER_ERROR, exp);
        }

    }

    @GET
    @Path("/switchversion/{sessionId}")
    @Consumes({ MediaType.APPLICATION_JSON })
    @Produces({ MediaType.APPLICATION_JSON })
    public final Response getSwitchVersionStatus(@Context HttpServletRequest request,
            @PathParam("sessionId") String sessionID) {

        // The path's session id appears only in this log line; getSwitchVersionResponse takes no
        // argument, so every session id yields the same status.
        LOG.debug("Request to get switchversion status received " + request.getPathInfo()
                + " from " + request.getRemoteHost() + " for sessionId " + sessionID);

        try {
            SwitchVersionService svn = new SwitchVersionService();
            SwitchVersionResponse getResp = svn.getSwitchVersionResponse();

            // A returned response is always sent as 200; the status text inside it is not
            // examined.
            return Response.status(HttpStatus.SC_OK).entity(getResp).build();
        } catch (Exception exp) {
            LOG.error(PlatformUtility.getStackTrace(exp));
            return PlatformUtility.setErrorResponse("Request Failed",
                    HttpStatus.SC_INTERNAL_SERVER_ERROR, exp);
        }

    }
}
