/*
 * Answers POST /api/v1/system/checkpointinstall with the checkpoint status for the install stage
 * named in the request body. The body and its stage are checked first. A valid stage is resolved
 * by a new CheckPointInstallService into a CheckPointStatus, which is returned with 200.
 * PlatformApiExceptions, including the validation failures raised here, are answered through
 * PlatformUtility.setResponse; any other exception becomes a 500.
 */
package com.cisco.platformcom.software.view;

import com.cisco.platformcom.utility.PlatformUtility;
import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.CheckPointInstallRequest;
import com.cisco.vos.platform.api.cluster.rest.beans.CheckPointStatus;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.services.CheckPointInstallService;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpStatus;

@Path("/api/v1/system")
public class SoftwareSystem {
	private static final Log LOG = LogFactory.getLog(SoftwareSystem.class);
	
	/**
	 * Used to get the install check point status for the requested stage
	 * @param request
	 * @param checkPointInstallRequest
	 * @return
	 */
	@POST
	@Path("/checkpointinstall")
	@Consumes({MediaType.APPLICATION_JSON})
	@Produces({ MediaType.APPLICATION_JSON })
	public final Response getCheckPointStatus(@Context HttpServletRequest request, CheckPointInstallRequest checkPointInstallRequest) {
	
		LOG.debug("Request to get install check point status with URL "
				+ request.getPathInfo());
	
		try {
			// A missing body and a blank stage raise the same error code with 400, so a client
			// cannot tell them apart by the code.
			if(null == checkPointInstallRequest){
				LOG.error("Null body request");
				throw new PlatformApiException(ErrorCodes.PlatformErrorCode.CHECKPOINT_INSTALL_INPUT_STAGE_ERROR, 400);
			}
			String stage = checkPointInstallRequest.getStage();
			// The trim makes a whitespace-only stage such as "   " count as empty, but the
			// untrimmed value is what gets passed on.
			if(null == stage || stage.trim().isEmpty()){
				LOG.error("Empty stage");
				throw new PlatformApiException(ErrorCodes.PlatformErrorCode.CHECKPOINT_INSTALL_INPUT_STAGE_ERROR, 400);
			}
			CheckPointInstallService checkPointInstallService = new CheckPointInstallService();
			// Errors from resolving the stage reach the same two catch blocks as the validation
			// errors.
			CheckPointStatus checkPointStatus = checkPointInstallService.getDepencyOnRule(stage);
	
			LOG.debug("Processed. returning 200OK");
			return Response.status(HttpStatus.SC_OK).entity(checkPointStatus).build();
	
		} catch (PlatformApiException platformApiExp) {
			LOG.error(PlatformUtility.getStackTrace(platformApiExp));
			// The validation errors thrown above come back through this branch, not the generic
			// 500 branch.
			return PlatformUtility.setResponse(platformApiExp);
	
		} catch (Exception exp) {
			LOG.error(PlatformUtility.getStackTrace(exp));
			return PlatformUtility.setErrorResponse("Exception, please refer platformcom webapp logs", HttpStatus.SC_INTERNAL_SERVER_ERROR, exp);
		}
	}

}
