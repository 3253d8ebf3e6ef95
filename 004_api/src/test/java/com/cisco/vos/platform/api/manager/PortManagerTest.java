/*
 * Checks the port report of the PortManager singleton against the ipprefs state file. Each report
 * is fetched afresh through getPortInfo, and the two helpers either pick one Port by application
 * name or list every name in order. The tests assert how table columns map to Port fields, how
 * report types filter entries, and that disable, enable and change calls show in the next report.
 * A test may rewrite the state file, so the HostFiles snapshot is restored after each one.
 */
package com.cisco.vos.platform.api.manager;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.vos.platform.api.HostFiles;
import com.cisco.vos.platform.api.element.Port;
import com.cisco.vos.platform.api.manager.PortManager.ReportType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The IP port preferences of the stand-in host (ipprefs, state file /usr/local/platform/state/ipprefs). */
class PortManagerTest {

    private static final Path STATE = Paths.get("/usr/local/platform/state/ipprefs");

    /**
     * The snapshot is taken when the test instance is built, and JUnit builds a new instance for
     * each test method by default.
     */
    private final HostFiles saved = new HostFiles(STATE);

    private final PortManager pm = PortManager.getInstance();

    @AfterEach
    void restore() throws Exception {
        saved.restore();
    }

    /**
     * Walks the whole report and returns the first Port whose application name matches, or null
     * when none does; a getter then called on null fails the test with a NullPointerException
     * rather than an assertion.
     */
    private Port port(ReportType type, String application) {
        for (Object p : pm.getPortInfo(type)) {
            if (((Port) p).getApplicationName().equals(application)) {
                return (Port) p;
            }
        }
        return null;
    }

    private List<String> applications(ReportType type) {
        List<String> names = new ArrayList<String>();
        for (Object p : pm.getPortInfo(type)) {
            names.add(((Port) p).getApplicationName());
        }
        return names;
    }

    @Test
    void theTableColumnsBecomePortFields() throws Exception {
        Port sip = port(ReportType.ALL, "sip");
        assertEquals("tcp", sip.getProtocol());
        assertEquals("5060", sip.getPort());
        assertEquals("200/sec", sip.getHashlimit());
        assertEquals("enabled", sip.getHashlimitStatus());
        assertEquals("500", sip.getConnlimit());
        assertEquals(Port.TYPE_TRANS, sip.getType());
        assertEquals("5061", sip.getTranslatedPort());
        assertEquals(Port.STATUS_ENABLED, sip.getStatus());
        assertEquals("SIP signalling", sip.getPortDescription());
        // The ALL report must hold exactly one entry per line of the state file, so it neither
        // drops nor adds entries.
        assertEquals(Files.readAllLines(STATE).size(), applications(ReportType.ALL).size());
    }

    @Test
    void enabledAndPublicReportsFilterTheTable() {
        assertFalse(applications(ReportType.ENABLED).contains("snmp"));
        assertTrue(applications(ReportType.ALL).contains("snmp"));
        assertFalse(applications(ReportType.PUBLIC).contains("dbreplication"));
        assertTrue(applications(ReportType.PUBLIC).contains("snmp"));
    }

    @Test
    void disableEnableAndChangeShowInTheNextReport() {
        pm.disablePort("sshd");
        assertEquals(Port.STATUS_DISABLED, port(ReportType.ALL, "sshd").getStatus());
        assertFalse(applications(ReportType.ENABLED).contains("sshd"));
        pm.enablePort("sshd");
        assertEquals(Port.STATUS_ENABLED, port(ReportType.ALL, "sshd").getStatus());
        // The changed port is read from the ENABLED report, so after the change sshd must still be
        // listed as enabled.
        pm.changePort("sshd", 2222);
        assertEquals("2222", port(ReportType.ENABLED, "sshd").getPort());
        // After disable, enable and change, the manager must have recorded no message at all.
        assertFalse(pm.hasMessages());
    }
}
