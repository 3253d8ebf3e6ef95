/*
 * Tests TimeManager's NTP server list, daemon restart, autokey status, time zone and date against
 * host state files under the platform state folder. Every file in SAVED is handed to a HostFiles
 * helper and put back by its restore() after each test, so the server list, zone and clock do not
 * carry over into the next test. Before each test ntp.conf is emptied, so a test sees only the
 * servers it adds itself. After each TimeManager call the test reads the error or validation
 * message keys through HardwareManagerTest.keys. The tests expect those keys to come from the
 * latest call only.
 */
package com.cisco.vos.platform.api.manager;

import static com.cisco.vos.platform.api.manager.HardwareManagerTest.keys;
import static org.junit.jupiter.api.Assertions.*;

import com.cisco.vos.platform.api.HostFiles;
import com.cisco.vos.platform.api.config.PlatformConfig;
import com.cisco.vos.platform.api.element.NtpServer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** NTP, time zone and date of the stand-in host (state files in /usr/local/platform/state); restores them. */
class TimeManagerTest {

    private static final String STATE = "/usr/local/platform/state/";

    /**
     * Tests use indexes into this array directly: 0 for ntp.conf, 2 for the ntpd status file and 4
     * for the clock file, so reordering it breaks those tests.
     */
    private static final Path[] SAVED = { Paths.get(STATE + "ntp.conf"), Paths.get(STATE + "ntp.autokey"),
        Paths.get(STATE + "ntpd"), Paths.get(STATE + "timezone"), Paths.get(STATE + "clock"),
        Paths.get("/usr/local/platform/conf/platformConfig.xml") };

    /**
     * This is a field initializer, so under JUnit's default per-method lifecycle a fresh HostFiles
     * is built for each test, before noServers empties ntp.conf.
     */
    private final HostFiles saved = new HostFiles(SAVED);

    private final TimeManager tm = TimeManager.getInstance();

    @BeforeEach
    void noServers() throws Exception {
        // The exact-list assertions in the first test rely on this, because leftover servers would
        // show up in servers().
        Files.write(SAVED[0], new byte[0]);
    }

    @AfterEach
    void restore() throws Exception {
        saved.restore();
    }

    /**
     * Builds one "address status" string per server, so a whole list, in the order getNtpServers
     * returns it, can be checked with one assertEquals.
     */
    private List<String> servers() {
        List<String> list = new ArrayList<String>();
        for (NtpServer s : tm.getNtpServers()) {
            list.add(s.getAddress() + " " + s.getStatus());
        }
        return list;
    }

    /** An NTP server on 127.0.0.3 that answers one request. */
    private static Thread ntpResponder(DatagramSocket socket) {
        // Waits for a single 48-byte datagram, the size of an NTP header, and replies to its
        // sender with 48 zero bytes; only the fact that an answer comes back matters. Closing the
        // socket makes receive throw, which ends the thread quietly.
        Thread t = new Thread(() -> {
            try {
                DatagramPacket p = new DatagramPacket(new byte[48], 48);
                socket.receive(p);
                socket.send(new DatagramPacket(new byte[48], 48, p.getSocketAddress()));
            } catch (Exception e) {
                // closed
            }
        });
        t.start();
        return t;
    }

    @Test
    void ntpServersAreAddedListedWithTheirReachabilityUpdatedAndDeleted() throws Exception {
        tm.addNtpServer("127.0.0.2");
        tm.addNtpServer("127.0.0.3");
        assertFalse(tm.hasErrors(), keys(tm.getErrorMessages()).toString());
        // Binding UDP port 123 is below 1024, so the test needs a host that lets it bind that port
        // on this loopback address. The try block closes the socket, which stops the responder.
        try (DatagramSocket socket = new DatagramSocket(123, InetAddress.getByName("127.0.0.3"))) {
            ntpResponder(socket);
            // Nothing listens for the first server, so it is not accessible; the second answers
            // through the responder.
            assertEquals(Arrays.asList("127.0.0.2 " + NtpServer.STATUS_NOTACCESSIBLE, "127.0.0.3 " + NtpServer.STATUS_ACCESSIBLE),
                    servers());
        }
        tm.updateNtpServer("127.0.0.2", "127.0.0.4");
        // PlatformConfig may hold other servers, so only the last two entries are compared. The
        // old address is gone, and its replacement comes after the second server rather than in
        // the old slot.
        assertEquals(Arrays.asList("127.0.0.3", "127.0.0.4"), PlatformConfig.getNtpServers().subList(
                PlatformConfig.getNtpServers().size() - 2, PlatformConfig.getNtpServers().size()));
        tm.deleteNtpServer("127.0.0.4");
        // The socket was closed when the try block ended, so the remaining server now shows as not
        // accessible.
        assertEquals(Arrays.asList("127.0.0.3 " + NtpServer.STATUS_NOTACCESSIBLE), servers());
        assertFalse(tm.hasErrors());
    }

    @Test
    void addExitCodesAndChecksBecomeTheirErrors() {
        tm.addNtpServer("localhost");
        assertEquals(Arrays.asList("error.time.ntp.localhost"), keys(tm.getErrorMessages()));
        tm.addNtpServer("127.0.0.2");
        // The first add succeeds; the second is refused, and only its key is expected, not an
        // accumulated list.
        tm.addNtpServer("127.0.0.2");
        assertEquals(Arrays.asList("error.time.ntp.alreadyclient"), keys(tm.getErrorMessages()));
        // A malformed host name ends up among the validation messages, not the error messages.
        tm.addNtpServer("not a host!");
        assertEquals(Arrays.asList("error.validation.invalid"), keys(tm.getValidationMessages()));
        tm.deleteNtpServer("127.0.0.2");
        // Deleting the only configured server fails only on a virtual machine; on other hardware
        // the error list must be empty.
        assertEquals(HardwareManager.getInstance().getHardwareModel().isVirtualMachine()
                ? Arrays.asList("error.time.ntp.lastserver") : Arrays.asList(), keys(tm.getErrorMessages()), "a virtual machine keeps its last server");
        tm.setSubNtpServer();
        assertEquals(Arrays.asList("error.cmd.primarynode"), keys(tm.getErrorMessages()));
    }

    @Test
    void restartAutokeyAndAuthenticationStatus() throws Exception {
        tm.addNtpServer("127.0.0.2");
        // Marking the daemon stopped first makes the restart's effect visible as "running" in the
        // same file.
        Files.write(SAVED[2], "stopped\n".getBytes());
        tm.restartNtpDaemon();
        assertFalse(tm.hasMessages());
        assertEquals("running", new String(Files.readAllBytes(SAVED[2])).trim());
        // Authentication reads as disabled until autokey is enabled for that server; a server that
        // was never added gives the unknown status.
        assertEquals(TimeManager.NTP_STATUS_DISABLE, tm.getNtpAuthStatus("127.0.0.2"));
        tm.enableNtpAutokey("127.0.0.2", "yes");
        assertEquals(TimeManager.NTP_STATUS_ENABLE, tm.getNtpAuthStatus("127.0.0.2"));
        assertEquals(TimeManager.NTP_STATUS_UNKNOWN, tm.getNtpAuthStatus("127.0.0.9"));
    }

    @Test
    void aSetTimeZoneIsShownAndUsedForTheDateAndAnUnknownOneIsRefused() throws Exception {
        tm.setTimeZone("America/New_York");
        assertFalse(tm.hasErrors());
        assertEquals("America/New_York", TimeManager.getTimeZone());
        SimpleDateFormat format = new SimpleDateFormat("E MMM dd, yyyy HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        // getDate's text is parsed in the New York zone and must lie within 5000 ms of now. The
        // parse uses the JVM's default locale, so getDate's day and month names must match that
        // locale and this pattern, or parse throws.
        assertEquals(System.currentTimeMillis(), format.parse(TimeManager.getDate()).getTime(), 5000);

        // The refused zone leaves the previously set one in place, as the next assertion checks.
        tm.setTimeZone("Mars/Olympus_Mons");
        assertEquals(Arrays.asList("error.time.settimezone.failed"), keys(tm.getErrorMessages()));
        assertEquals("America/New_York", TimeManager.getTimeZone());
    }

    @Test
    void aSetDateGoesToTheHostClockUnpadded() throws Exception {
        // GregorianCalendar months count from zero, so month index 2 is March and appears as 03 in
        // the clock file line.
        tm.setDate(new GregorianCalendar(2026, 2, 7, 9, 5, 0).getTime());
        assertFalse(tm.hasErrors());
        assertEquals("set=2026-03-07 09:05:00", Files.readAllLines(SAVED[4]).get(0));
        // A null date is rejected as a missing required value rather than as an error.
        tm.setDate(null);
        assertEquals(Collections.singletonList("error.validation.required"), keys(tm.getValidationMessages()));
    }
}
