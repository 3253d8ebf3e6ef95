/*
 * Serves GET /api/v1/software/installstages, which takes no input and returns the stage details
 * built by a new StageLedgerService with status 200. Any exception becomes a 500 with a fixed
 * message.
 */
package com.cisco.platformcom.software.view;

import com.cisco.platformcom.utility.PlatformUtility;
import com.cisco.vos.platform.api.cluster.rest.beans.StageDetailsResponse;
import com.cisco.vos.platform.api.cluster.services.StageLedgerService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpStatus;

@Path("/api/v1/software")
public class StageDetailsHandler {

    private static final Log LOG = LogFactory.getLog(StageDetailsHandler.class);

    private static final String UNKNOWN_ERROR = "Unknown error, please refer platformcom webapp logs";

    @GET
    @Path("/installstages")
    @Produces({ MediaType.APPLICATION_JSON })
    public final Response getInstallStatusDetails() {
        try {
            StageLedgerService stageLedgerService = new StageLedgerService();
            StageDetailsResponse response = stageLedgerService.stageDetailsAsJson();
            return Response.status(HttpStatus.SC_OK).entity(response).build();
        } catch (Exception exp) {
            // The exception is passed as the throwable argument rather than concatenated, so the
            // logger gets the full stack trace.
            LOG.error("Unknown exception", exp);
            return PlatformUtility.setErrorResponse(UNKNOWN_ERROR,
                    HttpStatus.SC_INTERNAL_SERVER_ERROR, exp);
        }
    }

}
