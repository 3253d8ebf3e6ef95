// Stand-in for the appliance's SAML single sign-on library (outside library, not served by any registry).
package com.cisco.cpi.sso.saml.api.cluster;

import java.util.List;

/** The cluster's host names, as the SAML library asks the platform for them. */
public interface SAMLPlatformClusterMgr {

    List<String> getClusterNodes();
}
