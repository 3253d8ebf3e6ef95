// Stand-in for the appliance's SAML single sign-on library (outside library, not served by any registry).
package com.cisco.cpi.sso.saml.api;

/** The platform's lock, as the SAML library takes it around its changes. */
public interface SAMLPlatformManagement {

    boolean startLocking();

    void endLocking();
}
