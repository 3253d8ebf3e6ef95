package com.cisco.vos.platform.api.certenrollment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.alarmutil.GenericAlarmWrapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * Registration and enrollment on the stand-in host: the licence loader refuses, so no registration is held
 * and enrollment ends in its failure path.
 */
class CertEnrollClientTest {

    private static final Path CONF = Paths.get("/usr/local/platform/conf");
    private static final Path SERVER_ID = CONF.resolve(".ViPRServerID");
    private static final Path LOCK = CONF.resolve(".certEnrollmentFailed.lock");

    @Test
    void registrationIsRefusedWithoutALicence() {
        Exception e = assertThrows(Exception.class, () -> new CertEnrollClient().reqRegister());
        assertEquals("Error reading License Information - contact tech support.", e.getMessage());
        assertFalse(Files.exists(SERVER_ID));
    }

    @Test
    void enrollmentWithoutRegistrationIsRefusedAndLeavesTheLock() throws Exception {
        // no registration is held (none can be made without a licence), so the job ends before any request
        boolean locked = Files.exists(LOCK);
        String trustStore = System.setProperty("javax.net.ssl.trustStore", "/tmp/enroll-test.jks");
        try {
            Exception e = assertThrows(Exception.class, () -> new CertEnrollClient()
                .reqEnroll(GenericAlarmWrapper.getGenericAlarms("IME", "IMEAlarmCatalog", "CertificateEnrollment")));
            assertTrue(e.getMessage().startsWith("Not Registered Yet"), e.getMessage());
            assertTrue(Files.exists(LOCK));
            // the process-wide trust store is left as it was
            assertEquals("/tmp/enroll-test.jks", System.getProperty("javax.net.ssl.trustStore"));
        } finally {
            if (trustStore == null) {
                System.clearProperty("javax.net.ssl.trustStore");
            } else {
                System.setProperty("javax.net.ssl.trustStore", trustStore);
            }
            if (!locked) {
                Files.deleteIfExists(LOCK);
            }
        }
    }
}
