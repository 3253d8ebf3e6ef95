/*
 * Starts a version switch through the software manager singleton and reports the active and
 * inactive versions together with the switch status. doSwitchVersion hands the request to
 * switchVersions and then returns a fixed started answer, while getSwitchVersionResponse is a
 * separate read of the current versions and status that callers can query afterwards.
 */
package com.cisco.vos.platform.api.cluster.services;

import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.SwitchVersionResponse;
import com.cisco.vos.platform.api.cluster.util.PlatformConstants;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.cisco.vos.platform.api.manager.SoftwareManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SwitchVersionService {

    private static final Log LOG = LogFactory.getLog(SwitchVersionService.class);
    /**
     * Suffix added after a space to a version string when the manager flags that version as
     * unrestricted.
     */
    private static final String UNRESTRICTED_TAG = "Unrestricted";

    public SwitchVersionService() {
        LOG.debug("Constructor for switch version called");

    }

    /**
     * Unless switchVersions throws, the answer is always the same started status with code 0, so
     * the outcome of the switch shows only in later status reads.
     */
    public StatusResponse doSwitchVersion() {
        LOG.debug("Intiating switch version");
        SoftwareManager.getInstance().switchVersions();
        return new StatusResponse(PlatformConstants.RESULT_STARTED, 0,
                "SwitchVersion started");
    }

    public SwitchVersionResponse getSwitchVersionResponse() {

        LOG.debug("Getting the switchversion Response");
        SoftwareManager softwareManager = SoftwareManager.getInstance();
        SwitchVersionResponse response = new SwitchVersionResponse();
        // The raw status from the manager passes through Utility.parseStatus before it is stored
        // in the response.
        String status = Utility.parseStatus(softwareManager.getSwitchVersionStatus(0));
        // The label is built by string concatenation: active version 12.5 flagged unrestricted
        // gives "12.5 Unrestricted", and unflagged gives just "12.5".
        response.setActiveVersion(SoftwareManager.getActiveVersion()
                + (SoftwareManager.isActiveUnrestricted() ? " " + UNRESTRICTED_TAG
                        : ""));
        // The inactive label is built the same way from its own unrestricted flag.
        response.setInActiveVersion(SoftwareManager
                .getInactiveVersion()
                + (SoftwareManager.isInactiveUnrestricted() ? " "
                        + UNRESTRICTED_TAG : ""));
        response.setStatus(status);

        return response;

    }

}
