// Stand-in for the appliance's SAML single sign-on library (outside library, not served by any registry).
package com.cisco.cpi.sso.saml.app.jaxb.response;

/** A SAML single sign-on status code (2 = on). */
public class SSOStatus {

    private final int statusCode;

    public SSOStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
