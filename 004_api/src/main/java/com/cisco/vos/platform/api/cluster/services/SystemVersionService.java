/*
 * Reports the system's active and inactive software versions, each tagged as unrestricted when the
 * software manager says so. The active version is required: when it is null or empty, the call
 * throws a PlatformApiException carrying CURRENT_SYSTEM_VERSION_NULL and 500, and the inactive
 * version is never looked up. A missing inactive version is not an error and is reported as
 * "none". Every response that is returned has the status complete.
 */
package com.cisco.vos.platform.api.cluster.services;

import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.SystemVersionResponse;
import com.cisco.vos.platform.api.cluster.util.PlatformConstants;
import com.cisco.vos.platform.api.manager.SoftwareManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SystemVersionService {

    private static final Log LOG = LogFactory.getLog(SystemVersionService.class);
    private static final String UNRESTRICTED_TAG = "Unrestricted";

    public SystemVersionService() {
        LOG.debug("Constructor for switch version called");

    }

    public SystemVersionResponse getSystemVersionResponse() throws PlatformApiException {

        LOG.debug("Getting the systemVersion Response");
        SoftwareManager.getInstance();
        SystemVersionResponse response = new SystemVersionResponse();
        String status = PlatformConstants.RESULT_COMPLETE;
        String activeVersion = null;
        String inactiveVersion = null;
        activeVersion = SoftwareManager.getActiveVersion();
        // The tag is appended only to a non-empty version, so an empty value stays empty and is
        // still caught by the check below instead of turning into " Unrestricted".
        if (activeVersion != null && !activeVersion.isEmpty()) {
            activeVersion += (SoftwareManager.isActiveUnrestricted() ? " " + UNRESTRICTED_TAG : "");
        }

        if (activeVersion == null || activeVersion.isEmpty()) {
            LOG.error("Active version is null or empty");
            throw new PlatformApiException(ErrorCodes.PlatformErrorCode.CURRENT_SYSTEM_VERSION_NULL,
                    500);
        } else {
            response.setActiveVersion(activeVersion);
            inactiveVersion = SoftwareManager.getInactiveVersion();
            // Same guard as for the active version, so an absent inactive version never becomes a
            // bare tag.
            if (inactiveVersion != null && !inactiveVersion.isEmpty()) {
                inactiveVersion += (SoftwareManager.isInactiveUnrestricted() ? " " + UNRESTRICTED_TAG
                        : "");
            }
            if (inactiveVersion == null || inactiveVersion.isEmpty()) {
                LOG.debug("No Inactive Version found");
                // Substituted so the response never carries a null or empty inactive version.
                inactiveVersion = "none";
            }
            response.setInActiveVersion(inactiveVersion);
            // The status is set only on this branch, because the other branch throws before any
            // response is returned.
            response.setStatus(status);
        }
        return response;

    }

}
