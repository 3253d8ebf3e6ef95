package com.cisco.platformcom.software.view;

import com.cisco.platformcom.exception.PlatformComException;
import com.cisco.platformcom.utility.PlatformUtility;
import com.cisco.vos.platform.api.cluster.rest.beans.ImageList;
import com.cisco.vos.platform.api.cluster.rest.beans.ImageLocation;
import com.cisco.vos.platform.api.cluster.services.ImageListRequest;
import com.cisco.vos.platform.api.config.UpgradeConfig;
import com.cisco.vos.platform.api.services.element.UpgradeConfigResponse;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * REST resource for software install settings. GET /config returns the stored upgrade
 * configuration with its password decrypted. POST /installfiles validates an image location and
 * lists the install files found there through ImageListRequest. Validation errors become 400 with
 * their message; other failures become 500.
 */
@Path("/api/v1/software")
public class SoftwareConfigSettings {
    private static final Log LOG = LogFactory.getLog(SoftwareConfigSettings.class);

    /**
     * In this method get the software config settings data with the password decrypted
     * 
     * @return
     */
    @GET
    @Path("/config")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public final Response getSoftwareConfigSettings() {
        // Reading the configuration sits outside the try block, so only a failure while reading
        // the password or decrypting it becomes the 500 below.
        UpgradeConfigResponse upgradeConfigData = UpgradeConfig.getUpgradeConfig();
        String encryptedPwd = upgradeConfigData.getPassword();
        try {
            // The decrypted password is written back into the same response object, so the client
            // receives it in plain form.
            upgradeConfigData.setPassword(PlatformUtility.decryptPassword(encryptedPwd));
            return Response.status(200).entity(upgradeConfigData).build();

        } catch (Exception exp) {
            LOG.error(PlatformUtility.getStackTrace(exp));
            // The error body is the bare string "failed", not a structured error response.
            return Response.status(500).entity("failed").build();
        }

    }

    /**
     * In this method starts the image list request and get the software install files list.
     * 
     * @param request
     * @param imageLocation
     * @return
     */
    @POST
    @Path("/installfiles")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public final Response getSoftwareInstallFiles(@Context HttpServletRequest request, ImageLocation imageLocation) {

        ImageListRequest imageListRequest = new ImageListRequest();

        LOG.debug("Request to get image list with URL " + request.getPathInfo());

        try {

            // Rejects a missing body or a source that checkNullAndEmpty reports as null or empty;
            // the thrown exception is caught below and returned as 400 with "Invalid image
            // location".
            if (null == imageLocation || PlatformUtility.checkNullAndEmpty(imageLocation.getSource())) {
                LOG.error("Invalid image location ");
                throw new PlatformComException("Invalid image location");
            }

            // The HTTP session id is passed along; getSession() creates a session if the request
            // has none.
            ImageList imageList = imageListRequest.processImageListRequest(imageLocation, request.getSession().getId());

            return Response.status(200).entity(imageList).build();

        } catch (PlatformComException platformComException) {
            LOG.error(PlatformUtility.getStackTrace(platformComException));
            return PlatformUtility.setErrorResponse(platformComException.getMessage(), 400, platformComException);

        } catch (Exception exp) {
            LOG.error(PlatformUtility.getStackTrace(exp));
            return PlatformUtility.setErrorResponse("Unknown error, please refer platformcom webapp logs",
                    500, exp);
        }
    }
}
