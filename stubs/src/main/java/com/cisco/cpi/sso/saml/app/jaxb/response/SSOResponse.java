// Stand-in for the appliance's SAML single sign-on library (outside library, not served by any registry).
package com.cisco.cpi.sso.saml.app.jaxb.response;

/** The response of a SAML library call: a status group or a plain result text. */
public class SSOResponse {

    private final SSOStatusGroup statusGroup;
    private final String resultString;

    public SSOResponse(SSOStatusGroup statusGroup, String resultString) {
        this.statusGroup = statusGroup;
        this.resultString = resultString;
    }

    public SSOStatusGroup getSSOStatusGroup() {
        return statusGroup;
    }

    public String getResultString() {
        return resultString;
    }
}
