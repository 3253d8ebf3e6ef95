// Stand-in for the appliance's SAML single sign-on library (outside library, not served by any registry).
package com.cisco.cpi.sso.saml.api;

import com.cisco.cpi.sso.saml.app.jaxb.response.SSOResponse;
import com.cisco.cpi.sso.saml.app.jaxb.response.SSOResult;
import com.cisco.cpi.sso.saml.app.jaxb.response.SSOStatusGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SAML single sign-on status of the stand-in host. The library's settings are the properties file
 * {@link #PROPERTIES}; its key {@code ssoStatusFilePath} names the status file, a properties file with
 * {@code statusCode} (2 = SAML SSO on) and {@code vanityURLStatus} (true/false). No identity provider is reached.
 */
public class SAMLSSOManager {

    static final String PROPERTIES = "/usr/local/platform/sso/saml/conf/samlsso.properties";

    /** The current status; error code 1 when the status file cannot be read. */
    public SSOResult getSSOStatus() {
        try {
            Properties status = load(getPropertyValue("ssoStatusFilePath").getResponse().getResultString());
            SSOStatusGroup group = new SSOStatusGroup(Integer.parseInt(status.getProperty("statusCode", "0").trim()),
                    Boolean.parseBoolean(status.getProperty("vanityURLStatus", "false").trim()));
            return new SSOResult(0, new SSOResponse(group, null));
        } catch (IOException | RuntimeException e) {
            return new SSOResult(1, null);
        }
    }

    /** The named setting; error code 1 when it is not set. */
    public SSOResult getPropertyValue(String name) {
        try {
            String value = load(PROPERTIES).getProperty(name);
            if (value != null) {
                return new SSOResult(0, new SSOResponse(null, value.trim()));
            }
        } catch (IOException e) {
            // not readable: not set
        }
        return new SSOResult(1, null);
    }

    private static Properties load(String file) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(file))) {
            p.load(in);
        }
        return p;
    }
}
