/*
 * Drives the diagnostics manager through signature file creation, a full log-collection run,
 * cancellation, the network and hardware threshold checks, bad-directory errors and the T1/E1 card
 * settings. Each test gets a fresh temporary output directory. cleanUp deletes that directory's
 * files, then the directory itself, and then resets the command status so that no test reads a
 * status left by another. A long run is started on another thread with CompletableFuture. The test
 * then polls the current stage until a named stage appears and afterwards waits on the future with
 * a timeout. Tests that change host state files wrap them in HostFiles and restore them in
 * finally.
 */
package com.cisco.vos.platform.api.manager;

import static com.cisco.vos.platform.api.manager.HardwareManagerTest.keys;
import static org.junit.jupiter.api.Assertions.*;

import com.cisco.vos.platform.api.HostFiles;
import com.cisco.vos.platform.api.element.NetworkDevice;
import com.cisco.vos.platform.api.manager.DiagnosticsManager.PortNumber;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Platform diagnostics on the stand-in host (diag.sh collects its logs; the T1/E1 card is a state file). */
class DiagnosticsManagerTest {

    /**
     * Directory of the host state files that the card test rewrites.
     */
    private static final String STATE = "/usr/local/platform/state/";

    private final DiagnosticsManager dm = DiagnosticsManager.getInstance();

    private Path dir;

    @BeforeEach
    void makeDirectory() throws Exception {
        dir = Files.createTempDirectory("test-diag");
    }

    @AfterEach
    void cleanUp() throws Exception {
        // Files.delete throws on a non-empty directory, so the files are removed first. Only
        // top-level entries are deleted.
        for (File f : dir.toFile().listFiles()) {
            f.delete();
        }
        Files.delete(dir);
        dm.resetPlatformDiagnosticCommandStatus();
    }

    /**
     * Starts a run asynchronously and polls every 100 ms, up to 50 times (about five seconds), for
     * the given stage. The assertion fails if the stage never appeared. The future is returned so
     * the caller can wait for the run's boolean result.
     */
    private CompletableFuture<Boolean> startAndWaitFor(String stage) throws Exception {
        CompletableFuture<Boolean> run = CompletableFuture.supplyAsync(() -> dm.startPlatformDiagnostics(dir.toString(), "Detailed", "Arbitrary"));
        for (int i = 0; i < 50 && !stage.equals(dm.getCurrentPlatformDiagnosticStage()); i++) {
            Thread.sleep(100);
        }
        assertEquals(stage, dm.getCurrentPlatformDiagnosticStage());
        return run;
    }

    @Test
    void theSignatureFilesCarryThisHostsNetwork() throws Exception {
        assertTrue(dm.createSignatureFiles(), keys(dm.getErrorMessages()).toString());
        assertTrue(new File(dm.getDiagnosticConfigFile()).exists());
        NetworkDevice eth0 = (NetworkDevice) NetworkManager.getInstance().getLogicalNetworkDevices().get(0);
        String xml = new String(Files.readAllBytes(Paths.get(dm.getNetworkConfigFile())));
        // The network XML must carry the first logical device's address and gateway, so it has to
        // reflect this host's interface settings.
        assertTrue(xml.contains("<IPAddress>" + eth0.getIpAddress() + "</IPAddress>"), xml);
        assertTrue(xml.contains("<Gateway>" + eth0.getGateway() + "</Gateway>"), xml);
    }

    @Test
    void aDiagnosticsRunShowsItsStageAndProgressAndCompletes() throws Exception {
        // a log that does not compress, so that the archive holds whole kilobytes
        Path platformLog = Paths.get("/var/log/active/platform/log/diagnostics-test.log");
        // 64 * 1024 = 65536 random bytes, which a compressor cannot shrink.
        byte[] noise = new byte[64 * 1024];
        new java.util.Random().nextBytes(noise);
        Files.write(platformLog, noise);
        try {
            CompletableFuture<Boolean> run = startAndWaitFor("Collecting platform logs");
            // While that stage is showing, the command status reads in progress. Once the future
            // finishes, the stage switches to complete and the progress reaches 100.
            assertEquals(DiagnosticsManager.PLATFORM_DIAGNOSTICS_IN_PROGRESS, dm.getPlatformDiagnosticCommandStatus());
            assertTrue(run.get(20, TimeUnit.SECONDS));
            assertEquals(DiagnosticsManager.PLATFORM_DIAGNOSTICS_COMPLETE, dm.getCurrentPlatformDiagnosticStage());
            assertEquals(100, dm.getLogCollectionProgress(dir.toString()));
            // The finished stage is also expected in /tmp/diagStage, whose text must start with
            // the completion message.
            assertTrue(new String(Files.readAllBytes(Paths.get("/tmp/diagStage"))).startsWith("Diagnostics complete"));
        } finally {
            Files.delete(platformLog);
        }
    }

    @Test
    void aRunningDiagnosticsIsCanceledAndNothingElseIs() throws Exception {
        CompletableFuture<Boolean> run = startAndWaitFor("Collecting system information");
        // Cancel succeeds while a run is active, and the run's future still completes with true. A
        // second cancel, with nothing running, returns false and sets the canceled-failed status.
        assertTrue(dm.cancelPlatformDiagnostics());
        assertTrue(run.get(10, TimeUnit.SECONDS));
        assertEquals(DiagnosticsManager.PLATFORM_DIAGNOSTICS_CANCELED, dm.getPlatformDiagnosticCommandStatus());
        assertFalse(dm.cancelPlatformDiagnostics());
        assertEquals(DiagnosticsManager.PLATFORM_DIAGNOSTICS_CANCELED_FAILED, dm.getPlatformDiagnosticCommandStatus());
    }

    @Test
    void theNetworkCheckAndTheHardwareThresholds() {
        assertTrue(dm.checkNetworkStatus());
        // A successful network check also sets the command status to complete.
        assertEquals(DiagnosticsManager.PLATFORM_DIAGNOSTICS_COMPLETE, dm.getPlatformDiagnosticCommandStatus());
        assertFalse(dm.isFanSpeedOutOfThreshold());
        assertFalse(dm.isCpuVoltageOutOfThreshold());
        assertFalse(dm.isSystemTemperatureOutOfThreshold());
        assertFalse(dm.hasErrors());
    }

    @Test
    void wrongDirectoriesGiveTheirErrors() throws Exception {
        // An empty directory gives the required-field key. A missing directory gives the numbered
        // diagnostics error and the failed status.
        assertFalse(dm.startPlatformDiagnostics(""));
        assertEquals(Arrays.asList("error.validation.required"), keys(dm.getErrorMessages()));
        assertFalse(dm.startPlatformDiagnostics("/no/such/dir"));
        assertEquals(Arrays.asList("error.platform.diagnostics.2"), keys(dm.getErrorMessages()));
        assertEquals(DiagnosticsManager.PLATFORM_DIAGNOSTICS_FAILED, dm.getPlatformDiagnosticCommandStatus());
        // With two .tar.gz files in the directory, the progress query returns -1 and reports
        // error.log.collection.progress.
        Files.write(dir.resolve("a.tar.gz"), new byte[1]);
        Files.write(dir.resolve("b.tar.gz"), new byte[1]);
        assertEquals(-1, dm.getLogCollectionProgress(dir.toString()));
        assertEquals(Arrays.asList("error.log.collection.progress"), keys(dm.getErrorMessages()));
    }

    @Test
    void loopbackModeAndComponentLogLevelOfTheT1E1Card() throws Exception {
        Path card = Paths.get(STATE + "t1e1-card");
        Path trace = Paths.get(STATE + "trace-servm");
        HostFiles saved = new HostFiles(card, trace);
        try {
            assertTrue(dm.setLoopBackMode(PortNumber.PORT2, true));
            // The check runs on another thread right after this thread set loopback mode, and it
            // must return true within 30 seconds. A blocked lock would therefore show up as a
            // timeout failure.
            assertTrue(CompletableFuture.supplyAsync(() -> DiagnosticsManager.getInstance().isLoopBackPortEnabled(PortNumber.PORT2))
                .get(30, TimeUnit.SECONDS), "another request is not refused the lock");
            assertFalse(dm.isLoopBackPortEnabled(PortNumber.PORT1));
            assertTrue(dm.setLoopBackMode(PortNumber.PORT2, false));
            assertFalse(dm.isLoopBackPortEnabled(PortNumber.PORT2));
            assertTrue(dm.setComponentLogLevel(true));
            // Setting the component log level with true writes Detailed to the trace state file.
            assertEquals("Detailed", new String(Files.readAllBytes(trace)).trim());
            assertFalse(dm.hasErrors());
        } finally {
            saved.restore();
        }
    }
}
