// Stand-in for the appliance's SAML single sign-on library (outside library, not served by any registry).
package com.cisco.cpi.sso.saml.app.jaxb.response;

/** SAML single sign-on status and whether the vanity URL is in use. */
public class SSOStatusGroup {

    private final SSOStatus status;
    private final boolean vanityURLStatus;

    public SSOStatusGroup(int statusCode, boolean vanityURLStatus) {
        this.status = new SSOStatus(statusCode);
        this.vanityURLStatus = vanityURLStatus;
    }

    public SSOStatus getSSOStatus() {
        return status;
    }

    public boolean isVanityURLStatus() {
        return vanityURLStatus;
    }
}
