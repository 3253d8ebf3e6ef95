/*
 * Implements SAMLPlatformManagement locking by mapping startLocking and endLocking onto
 * PlatformManager's startRequest and endRequest.
 */
package com.cisco.vos.platform.api.manager;

import com.cisco.cpi.sso.saml.api.SAMLPlatformManagement;

public class SAMLPlatformManager extends PlatformManager implements SAMLPlatformManagement {

    public boolean startLocking() {
        return startRequest();
    }

    public void endLocking() {
        endRequest();
    }

}
