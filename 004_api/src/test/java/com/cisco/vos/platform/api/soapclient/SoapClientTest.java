package com.cisco.vos.platform.api.soapclient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.platformservices.PlatformServicesPeer;

/**
 * The SOAP clients against the stand-in peer's platform services on https://localhost:8443 (stubs/host/install.sh
 * made its key pair); the JVM trusts it through the host's tomcat-trust store.
 */
class SoapClientTest {

    private static final String TRUST = "/usr/local/platform/.security/tomcat/trust-certs/tomcat-trust.keystore";
    private static final String[] TRUST_PROPERTIES = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStoreType",
        "javax.net.ssl.trustStorePassword"};
    private static final String[] saved = new String[3];
    private static PlatformServicesPeer peer;

    @BeforeAll
    static void startPeer() throws Exception {
        String[] values = {TRUST, "PKCS12", "changeit"};
        for (int i = 0; i < 3; i++) {
            saved[i] = System.getProperty(TRUST_PROPERTIES[i]);
            System.setProperty(TRUST_PROPERTIES[i], values[i]);
        }
        peer = new PlatformServicesPeer("admin", "secret", null);
    }

    @AfterAll
    static void stopPeer() {
        peer.stop();
        for (int i = 0; i < 3; i++) {
            if (saved[i] == null) {
                System.clearProperty(TRUST_PROPERTIES[i]);
            } else {
                System.setProperty(TRUST_PROPERTIES[i], saved[i]);
            }
        }
    }

    @Test
    void apiVersionComesFromThePeer() {
        assertEquals("success", new APIVersionServiceClient("localhost", "admin", "secret", true).getAPIVersion());
        assertEquals("Unauthorized", new APIVersionServiceClient("localhost", "admin", "wrong", true).getAPIVersion());
    }
}
