// Stand-in for the appliance's SAML single sign-on library (outside library, not served by any registry).
package com.cisco.cpi.sso.saml.app.jaxb.response;

/** Outcome of a SAML library call: an error code (0 = success) and the response. */
public class SSOResult {

    private final int errorCode;
    private final SSOResponse response;

    public SSOResult(int errorCode, SSOResponse response) {
        this.errorCode = errorCode;
        this.response = response;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public SSOResponse getResponse() {
        return response;
    }
}
