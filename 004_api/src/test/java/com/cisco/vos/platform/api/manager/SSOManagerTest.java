/*
 * Drives SSOManager against the SSO configuration files on the host. It covers enabling and
 * disabling, and reads the results back through getSSOStatus, readSSOConfigXML and getSSOProperty.
 * It also covers the per-application lists that enabledisableSSOGUI sets, the agent URL rewritten
 * on a host name change, and the JVM trust store properties. Both files are saved before each test
 * and restored after it. The trust store test puts back the three process-wide system properties
 * itself, in a finally block.
 */
package com.cisco.vos.platform.api.manager;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.vos.platform.api.HostFiles;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Single sign-on through the stand-in host's SSOMgmt.py, which keeps SSOConfig.xml and paconfig.conf. */
class SSOManagerTest {

    private static final Path XML = Paths.get("/usr/local/platform/sso/conf/SSOConfig.xml");
    private static final String PACONFIG = "/usr/local/platform/sso/conf/paconfig.conf";
    private static final String AM = "https://localhost:8443/ssoserver";

    private HostFiles host;

    @BeforeEach
    void save() {
        // Taking the snapshot in BeforeEach means each test records the files as the previous
        // test's restore left them.
        host = new HostFiles(XML, Paths.get(PACONFIG));
    }

    @AfterEach
    void restore() throws Exception {
        host.restore();
    }

    /**
     * Enables SSO with fixed agent URL, agent name, password and the LDAP login module, so only
     * the access manager URL varies; the caller checks hasErrors on the returned manager.
     */
    private static SSOManager enable(String amServerUrl) {
        SSOManager m = new SSOManager();
        m.enableSSO(amServerUrl, "https://vm.example.com:8443/agentapp", "agent1", "changeit", "LDAP", "false");
        return m;
    }

    @Test
    void enabledSsoShowsInTheStatusUntilDisabled() throws Exception {
        // a host never enabled: the agent file names no access manager
        Files.write(Paths.get(PACONFIG), "AM_SERVER_URL=\nAGENT_URL=\n".getBytes());
        // An empty AM_SERVER_URL gives status off and isFirstEnable true, and a successful enable
        // flips both.
        assertFalse(SSOManager.getSSOStatus());
        assertTrue(SSOManager.isFirstEnable());
        SSOManager m = enable(AM);
        // The message text is passed as the failure message, so a refused call shows its reason.
        assertFalse(m.hasErrors(), m.getMessageText(Locale.ENGLISH).toString());
        assertTrue(SSOManager.getSSOStatus());
        assertFalse(SSOManager.isFirstEnable());
        assertEquals("LDAP", SSOManager.readSSOConfigXML("loginmodulename"));
        assertEquals(AM, SSOManager.getSSOProperty(PACONFIG, "AM_SERVER_URL"));

        // A fresh manager is used, so the errors checked belong to disableSSO alone.
        m = new SSOManager();
        m.disableSSO("false");
        assertFalse(m.hasErrors(), m.getMessageText(Locale.ENGLISH).toString());
        assertFalse(SSOManager.getSSOStatus());
    }

    @Test
    void aRefusedEnableGivesTheScriptsDescriptionAndLeavesSsoOff() throws Exception {
        // A bare host name with no scheme is refused, and the script's own description reaches the
        // manager's message text.
        SSOManager m = enable("localhost");
        assertTrue(m.hasErrors());
        assertTrue(m.getMessageText(Locale.ENGLISH).toString().contains("serverUrl must be an http or https URL."),
            m.getMessageText(Locale.ENGLISH).toString());
        assertFalse(SSOManager.getSSOStatus());
    }

    @Test
    void theGuiListsEnableSomeApplicationsWithTheStoredSettings() throws Exception {
        enable(AM);
        SSOManager m = new SSOManager();
        m.enabledisableSSOGUI("cmplatform", "drf");
        assertFalse(m.hasErrors(), m.getMessageText(Locale.ENGLISH).toString());
        // active_list is read through readSSOConfigXML_API while the disable list uses
        // readSSOConfigXML, and the login module set by enable survives the GUI call.
        assertEquals("cmplatform", SSOManager.readSSOConfigXML_API("active_list"));
        assertEquals("drf", SSOManager.readSSOConfigXML("disable_current_list"));
        assertEquals("LDAP", SSOManager.readSSOConfigXML("loginmodulename"));
    }

    @Test
    void aNewHostNameIsPutIntoTheAgentUrl() throws Exception {
        enable(AM);
        SSOManager.handleHostNameChangeSSO("other");
        // Only the host part of AGENT_URL changes, vm becoming other, while domain, port and path
        // are kept and the access manager URL and enabled status stay as they were.
        assertEquals("https://other.example.com:8443/agentapp", SSOManager.getSSOProperty(PACONFIG, "AGENT_URL"));
        assertEquals(AM, SSOManager.getSSOProperty(PACONFIG, "AM_SERVER_URL"));
        assertTrue(SSOManager.getSSOStatus());
    }

    @Test
    void theTrustStoreBecomesTomcatTrustAndIsReset() {
        // These system properties are global to the JVM, so their earlier values are saved here
        // and afterwards each one is cleared or set back.
        String[] keys = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStoreType", "javax.net.ssl.trustStorePassword"};
        String[] saved = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            saved[i] = System.getProperty(keys[i]);
        }
        try {
            SSOManager.initializeTrustStore();
            assertEquals("/usr/local/platform/.security/tomcat/trust-certs/tomcat-trust.keystore", System.getProperty(keys[0]));
            assertEquals("changeit", System.getProperty(keys[2]));
            SSOManager.resetTrustStore();
            // resetTrustStore removes the trust store path rather than bringing back an earlier
            // value.
            assertNull(System.getProperty(keys[0]));
        } finally {
            for (int i = 0; i < keys.length; i++) {
                if (saved[i] == null) {
                    System.clearProperty(keys[i]);
                } else {
                    System.setProperty(keys[i], saved[i]);
                }
            }
        }
    }
}
