package com.cisco.vos.platform.api.certenrollment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.alarmutil.GenericAlarmWrapper;
import com.cisco.alarmutil.GenericAlarms;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import standin.enrollment.EnrollmentServer;

/**
 * Registration and enrollment on the stand-in host: the licence loader and the enrollment server stand-in
 * (started on the loopback URL of certEnrollment.conf) refuse, as no licence is held.
 */
class CertEnrollClientTest {

    private static final Path CONF = Paths.get("/usr/local/platform/conf");
    private static final Path SERVER_ID = CONF.resolve(".ViPRServerID");
    private static final Path SERVER_PASS = CONF.resolve(".ViPRServerpass");
    private static final Path LOCK = CONF.resolve(".certEnrollmentFailed.lock");
    private static final Path ALARMS = Paths.get(GenericAlarms.ALARM_LOG);
    private static final Path KEYS = Paths.get("/usr/local/platform/.security/intercompanymedianetwork/keys");

    /** The unit's CSR and key files, which the enrollment makes. */
    private static List<Path> keyFiles() throws IOException {
        Files.createDirectories(KEYS);
        try (Stream<Path> s = Files.list(KEYS)) {
            return s.collect(Collectors.toList());
        }
    }

    @Test
    void registrationIsRefusedWithoutALicence() {
        Exception e = assertThrows(Exception.class, () -> new CertEnrollClient().reqRegister());
        assertEquals("Error reading License Information - contact tech support.", e.getMessage());
        assertFalse(Files.exists(SERVER_ID));
    }

    @Test
    void enrollmentIsRefusedWithAnAlarmAndTheLock() throws Exception {
        Properties conf = new Properties();
        try (InputStream in = Files.newInputStream(CONF.resolve("certEnrollment.conf"))) {
            conf.loadFromXML(in);
        }
        URL url = new URL(conf.getProperty("enrollment.url"));
        boolean locked = Files.exists(LOCK);
        long alarmsBefore = Files.exists(ALARMS) ? Files.size(ALARMS) : 0;
        List<Path> keys = keyFiles();
        // the files a registration would have left, so that the request reaches the enrollment server
        Files.write(SERVER_ID, "test-node".getBytes());
        Files.write(SERVER_PASS, "test-password".getBytes());
        EnrollmentServer server = new EnrollmentServer(url.getPort(), url.getPath());
        try {
            Exception e = assertThrows(Exception.class, () -> new CertEnrollClient()
                .reqEnroll(GenericAlarmWrapper.getGenericAlarms("IME", "IMEAlarmCatalog", "CertificateEnrollment")));
            assertTrue(e.getMessage().startsWith("Error in Certificate Enrollment: Not authorized"), e.getMessage());
            assertTrue(Files.exists(LOCK));
            String alarms = new String(Files.readAllBytes(ALARMS)).substring((int) alarmsBefore);
            assertTrue(alarms.contains("ViPRAlarmCatalog EnrollFailure {Message=Not Authorized to do Certficate Enrollment}"),
                alarms);
        } finally {
            server.stop();
            Files.delete(SERVER_ID);
            Files.delete(SERVER_PASS);
            if (!locked) {
                Files.deleteIfExists(LOCK);
            }
            for (Path p : keyFiles()) {
                if (!keys.contains(p)) {
                    Files.delete(p);
                }
            }
            try (FileChannel log = FileChannel.open(ALARMS, StandardOpenOption.WRITE)) {
                log.truncate(alarmsBefore);
            }
        }
    }
}
