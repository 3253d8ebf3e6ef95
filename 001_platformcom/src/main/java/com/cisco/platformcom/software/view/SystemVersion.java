/*
 * Serves GET /api/v1/system/version, returning the version data built by a new
 * SystemVersionService with status 200. A PlatformApiException is logged and answered with 500 and
 * the exception's own message.
 */
package com.cisco.platformcom.software.view;

import com.cisco.platformcom.utility.PlatformUtility;
import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.SystemVersionResponse;
import com.cisco.vos.platform.api.cluster.services.SystemVersionService;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpStatus;

@Path("/api/v1/system")
public class SystemVersion {

    private static final Log LOG = LogFactory.getLog(SystemVersion.class);

    @GET
    @Path("/version")
    @Produces({ MediaType.APPLICATION_JSON })
    public final Response getSystemVersion(@Context HttpServletRequest request) {

        LOG.debug("Request to get systemversion status received " + request.getPathInfo()
                + " from " + request.getRemoteHost());
        try {
            SystemVersionService svn = new SystemVersionService();
            SystemVersionResponse getResp = svn.getSystemVersionResponse();

            return Response.status(HttpStatus.SC_OK).entity(getResp).build();
        } catch (PlatformApiException exp) {
            LOG.error(PlatformUtility.getStackTrace(exp));
            // The exception's message is sent as the client text, unlike the other handlers, which
            // use a fixed message.
            return PlatformUtility.setErrorResponse(exp.getMessage(),
                    HttpStatus.SC_INTERNAL_SERVER_ERROR, exp);
        }

    }

}
