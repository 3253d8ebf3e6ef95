package com.cisco.platformcom.software.view;

import com.cisco.platformcom.utility.PlatformUtility;
import com.cisco.vos.platform.api.cluster.rest.beans.RebootResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.RequestBody;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.services.RebootService;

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

/**
 * REST resource for a reboot of this system: POST starts it through RebootService and GET returns
 * the latest reboot result. Both create a new RebootService per call and turn any exception into a
 * 500 through PlatformUtility.setErrorResponse.
 */
@Path("/api/v1/software")
public class Reboot {
    private static final Log LOG = LogFactory.getLog(Reboot.class);

    /**
     * In this method starts the system reboot
     * 
     * @param request
     * @param requestBody
     * @return
     */
    @POST
    @Path("/reboot")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public final Response startReboot(@Context HttpServletRequest request, RequestBody requestBody) {
        // The body is optional; a missing body logs the session id as null and does not stop the
        // reboot.
        LOG.info("Request to start System reboot " + request.getPathInfo() + " from " + request.getRemoteHost()
                + " with sessionId " + (requestBody == null ? null : requestBody.getSessionId()));

        try {

            RebootService rbt = new RebootService();
            // The service's response is returned with 200 whatever status it contains; only an
            // exception gives 500.
            StatusResponse postResp = rbt.doReboot();
            return Response.status(200).entity(postResp).build();

        } catch (Exception exp) {
            LOG.error(PlatformUtility.getStackTrace(exp));
            return PlatformUtility.setErrorResponse("Request Failed", 500, exp);
        }

    }

    /**
     * In this method gets the reboot status
     * 
     * @param request
     * @param sessionID
     * @return
     */
    @GET
    @Path("/reboot/{sessionId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public final Response getRebootResult(@Context HttpServletRequest request, @PathParam("sessionId") String sessionID) {
        // The session id from the path is only logged; getRebootResponse takes no argument, so the
        // result does not depend on the id given.
        LOG.debug("Request to get reboot status" + request.getPathInfo() + " with sessionId " + sessionID);

        try {

            RebootService rbt = new RebootService();
            RebootResponse resp = rbt.getRebootResponse();
            return Response.status(200).entity(resp).build();

        } catch (Exception exp) {
            LOG.error(PlatformUtility.getStackTrace(exp));
            return PlatformUtility.setErrorResponse("Request Failed", 500, exp);
        }
    }

}
