/*
 * Runs the single-node software jobs by calling the resource classes directly, with no HTTP layer.
 * These jobs cover install file listing, download with checksums and cancel, install of an ISO and
 * a COP file, checkpoint, configuration, switch version and reboot. Request and session objects
 * are dynamic proxies from request(), and bodies are parsed from JSON text with Genson. Downloads
 * and installs run in the background, so their status calls are polled with until() until the JSON
 * shows the wanted status. Each test saves the host files the jobs write and restores them after
 * the job threads end.
 */
package com.cisco.platformcom.software.view;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.vos.platform.api.cluster.rest.beans.CheckPointInstallRequest;
import com.cisco.vos.platform.api.cluster.rest.beans.CheckPointStatus;
import com.cisco.vos.platform.api.cluster.rest.beans.ImageList;
import com.cisco.vos.platform.api.cluster.rest.beans.ImageLocation;
import com.cisco.vos.platform.api.cluster.rest.beans.InstallStatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.RebootResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.RequestBody;
import com.cisco.vos.platform.api.cluster.rest.beans.StageDetailsResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.SwitchVersionResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.SystemVersionResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.download.DownloadInfo;
import com.cisco.vos.platform.api.cluster.rest.beans.download.DownloadStatusResponse;
import com.cisco.vos.platform.api.manager.SoftwareManager;
import com.cisco.vos.platform.api.services.element.UpgradeConfigResponse;
import com.owlike.genson.Genson;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.function.Supplier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.Response;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The single-node software jobs through the resource classes that web.xml registers, on the stand-in host
 * (its upgrade files in /usr/local/platform/state/upgrade-files). The host state the jobs change is restored.
 */
class SoftwareJobsTest {

    private static final String ISO = "platform_upgrade_14.0.1.12000-1.sgn.iso";
    private static final String COP = "locale_fr_FR_14.0.1.1000-1.cop.sgn";
    /**
     * Lists the files the jobs may change, among them the version files, ledgers, installed option
     * file and restart log. save() also removes /tmp/upgradeState.ser before each test.
     */
    private final HostState state = new HostState("/tmp/upgradeState.ser", "/usr/local/platform/state/active_version",
            "/usr/local/platform/state/inactive_version", "/partB/usr/local/platform/conf/platformConfig.xml",
            "/common/log/install/upgradeLedger.csv", "/common/log/install/lastUpgradeLedger.csv",
            "/var/log/active/platform/log/gui-restart-result.xml", "/var/log/active/installed_options/locale_fr_FR_14.0.1.1000-1.cop",
            "/usr/local/platform/state/restart.log", "/common/log/install/clusterUpgradeEnv.txt");

    private static final Genson GENSON = new Genson();

    @BeforeEach
    void save() throws Exception {
        state.save();
    }

    @AfterEach
    void restore() throws Exception {
        state.restore();
    }

    /**
     * getSession returns a session proxy whose getId gives the id passed in, and every other
     * method of either proxy returns null.
     */
    static HttpServletRequest request(String sessionId) {
        HttpSession session = (HttpSession) Proxy.newProxyInstance(SoftwareJobsTest.class.getClassLoader(),
                new Class[] { HttpSession.class }, (p, m, a) -> "getId".equals(m.getName()) ? sessionId : null);
        return (HttpServletRequest) Proxy.newProxyInstance(SoftwareJobsTest.class.getClassLoader(),
                new Class[] { HttpServletRequest.class }, (p, m, a) -> "getSession".equals(m.getName()) ? session : null);
    }

    private static <T> T json(String text, Class<T> type) {
        return GENSON.deserialize(text, type);
    }

    /**
     * Builds a body that carries only the session id, which is the form the install, switch and
     * reboot starts take.
     */
    private static RequestBody session(String id) {
        RequestBody body = new RequestBody();
        body.setSessionId(id);
        return body;
    }

    /**
     * Calls once, then again every 500 ms until the serialized entity contains "status":"<status>"
     * or the time is up. The last response is returned either way, so callers check it themselves.
     * With 30 seconds that is about 60 polls.
     */
    private static Response until(Supplier<Response> call, String status, long seconds) throws InterruptedException {
        Response r = call.get();
        for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end
                && !GENSON.serialize(r.getEntity()).contains("\"status\":\"" + status + "\""); r = call.get()) {
            Thread.sleep(500);
        }
        return r;
    }

    /**
     * Builds the start body for one image from the local download directory, with mail notifier
     * fields, where only the session id and the file name vary.
     */
    private static Response download(String sessionId, String file) {
        return new SoftwareDownload().startDownload(json("{\"sessionId\":\"" + sessionId + "\",\"softwarelocation\":"
                + "{\"source\":\"local_download_dir\",\"smtp\":\"localhost\",\"email\":\"admin@localhost\"},"
                + "\"imagelist\":[{\"image\":{\"type\":\"CUCM\",\"name\":\"" + file + "\"}}]}", DownloadInfo.class));
    }

    /**
     * Requires the start to be accepted, then polls the status for up to 30 seconds for complete.
     */
    private static void downloaded(String sessionId, String file) throws InterruptedException {
        assertEquals(200, download(sessionId, file).getStatus());
        assertEquals(200, until(() -> new SoftwareDownload().getDownloadStatus(sessionId), "complete", 30).getStatus());
    }

    @Test
    void installFilesListsTheValidAndInvalidFilesOfEachSource() {
        // Each of the three sources (local, DVD, and a remote server with user credentials) must
        // list both the ISO and the COP file and flag the 11.5 ISO as incompatible.
        for (String location : new String[] { "{\"source\":\"local\"}", "{\"source\":\"dvd\"}", "{\"source\":\"remote\","
                + "\"username\":\"upgradeuser\",\"password\":\"Upgrade1pass\",\"directory\":\"/\",\"server\":\"localhost\"}" }) {
            Response r = new SoftwareConfigSettings().getSoftwareInstallFiles(request("S1"), json(location, ImageLocation.class));
            assertEquals(200, r.getStatus(), location);
            String list = GENSON.serialize((ImageList) r.getEntity());
            assertTrue(list.contains(ISO) && list.contains(COP), list);
            assertTrue(list.contains("\"platform_upgrade_11.5.1.10000-1.sgn.iso\":\"upgrade.filter.result.incompatible\""), list);
        }
        // An empty source is rejected with 400.
        Response blank = new SoftwareConfigSettings().getSoftwareInstallFiles(request("S1"), json("{\"source\":\"\"}", ImageLocation.class));
        assertEquals(400, blank.getStatus());
    }

    @Test
    void downloadFetchesTheFileWithItsChecksums() throws Exception {
        downloaded("S2", ISO);
        DownloadStatusResponse status = (DownloadStatusResponse) new SoftwareDownload().getDownloadStatus("S2").getEntity();
        // Recomputes the MD5 from the fetched file in the upgrade-files directory.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(Paths.get("/usr/local/platform/state/upgrade-files", ISO)));
        // BigInteger(1, md5) reads the digest as a positive number, and %032x pads it to 32 hex
        // digits, so leading zero bytes are kept.
        assertEquals(String.format("%032x", new java.math.BigInteger(1, md5)), status.getSoftware().getChecksum().getMd5());
        // SHA-512 gives 64 bytes, so its hex text has 128 characters.
        assertEquals(128, status.getSoftware().getChecksum().getSha512().length());
        assertEquals("1Mb", status.getSoftware().getSize());

        // A session id other than the download's is refused with 403, and the cancel carries
        // reasoncode 16, the session mismatch code that PlatformUtilityTest checks.
        assertEquals(403, new SoftwareDownload().getDownloadStatus("WRONG").getStatus());
        Response cancel = new SoftwareDownload().cancelDownload("WRONG");
        assertEquals(403, cancel.getStatus());
        assertEquals(Integer.valueOf(16), ((StatusResponse) cancel.getEntity()).getReasoncode());

        // a location without a mail notifier
        assertEquals(200, new SoftwareDownload().startDownload(json("{\"sessionId\":\"S2N\",\"softwarelocation\":"
                + "{\"source\":\"local_download_dir\"},\"imagelist\":[{\"image\":{\"type\":\"CUCM\",\"name\":\"" + ISO
                + "\"}}]}", DownloadInfo.class)).getStatus());
        assertEquals(200, until(() -> new SoftwareDownload().getDownloadStatus("S2N"), "complete", 30).getStatus());
    }

    @Test
    void cancelStopsARunningDownload() throws Exception {
        assertEquals(200, download("S3", ISO).getStatus());
        // Waits up to ten seconds for the download to report downloading.
        until(() -> new SoftwareDownload().getDownloadStatus("S3"), "downloading", 10);
        // cancelled while the fetch runs (the stand-in keeps its pid file), past the size check that marks the file not validated
        for (int i = 0; i < 100 && !Files.exists(Paths.get("/var/log/install/upgrade_get_file.pid")); i++) {
            Thread.sleep(50);
        }
        Response cancel = new SoftwareDownload().cancelDownload("S3");
        assertEquals(200, cancel.getStatus());
        assertEquals(Integer.valueOf(19), ((StatusResponse) cancel.getEntity()).getReasoncode());
        assertEquals("cancelled", ((DownloadStatusResponse) new SoftwareDownload().getDownloadStatus("S3").getEntity()).getStatus());
        // a cancelled download is not installed
        SoftwareManager manager = SoftwareManager.getInstance();
        // Installing the cancelled session's file must fail, leaving the cancelled stage.
        manager.startUpgrade("S3", false, false);
        assertTrue(manager.hasErrors());
        assertEquals("upgrade.stage.cancelled", SoftwareManager.getUpgradeStage());
    }

    @Test
    void installRunsTheFetchedUpgradeToCompletedWithItsStages() throws Exception {
        downloaded("S4", ISO);
        assertEquals(200, new SoftwareInstall().startUpgrade(session("S4")).getStatus());
        // Allows up to 60 seconds for the install to complete, after which the stage text reads
        // Upgrade complete.
        Response r = until(() -> new SoftwareInstall().getSoftwareInstallFiles(request("x"), "S4"), "complete", 60);
        assertEquals("Upgrade complete", ((InstallStatusResponse) r.getEntity()).getUpgradeStageInfo().getStage());

        StageDetailsResponse stages = (StageDetailsResponse) new StageDetailsHandler().getInstallStatusDetails().getEntity();
        // The last step in the stage details is upgradeEnd.
        assertEquals("upgradeEnd", stages.getCurrentUpgradeSteps().get(stages.getCurrentUpgradeSteps().size() - 1).getStageName());
        // every stage of the finished install reads as finished
        SoftwareManager progress = SoftwareManager.getInstance();
        assertEquals("upgradeEnd", progress.getCurrentUpgradeProgressStage());
        assertEquals(100, progress.getUpgradeProgressPercentage());
        SystemVersionResponse version = (SystemVersionResponse) new SystemVersion().getSystemVersion(request("x")).getEntity();
        // The installed version shows as the inactive one, so the install does not switch to it.
        assertEquals("14.0.1.12000-1", version.getInActiveVersion());
    }

    @Test
    void installOfACopAddsTheOption() throws Exception {
        downloaded("S5", COP);
        assertEquals(200, new SoftwareInstall().startUpgrade(session("S5")).getStatus());
        assertEquals(200, until(() -> new SoftwareInstall().getSoftwareInstallFiles(request("x"), "S5"), "complete", 30).getStatus());
        assertTrue(Files.exists(Paths.get("/var/log/active/installed_options/locale_fr_FR_14.0.1.1000-1.cop")));
    }

    @Test
    void checkpointAnswersStartForThePublisherAndRejectsABlankStage() throws Exception {
        // the ledger of an install that is running, as upgrade_install.sh writes it
        Files.createDirectories(Paths.get("/common/log/install"));
        // Two ledger lines in time, stage, text form, for an install that has started and is
        // validating, are enough for installStart to answer start.
        Files.write(Paths.get("/common/log/install/upgradeLedger.csv"), Arrays.asList(
                "12/17/2026 09:00:00,upgradeStart,Upgrade to 14.0.1.12000-1 started",
                "12/17/2026 09:00:02,validateStart,Validating the upgrade file"));
        Response start = new SoftwareSystem().getCheckPointStatus(request("x"), json("{\"stage\":\"installStart\"}", CheckPointInstallRequest.class));
        assertEquals("start", ((CheckPointStatus) start.getEntity()).getStatus());
        // A stage of only a space counts as blank, giving 400 with reasoncode 12295, the code
        // PlatformUtilityTest shows for CHECKPOINT_INSTALL_INPUT_STAGE_ERROR.
        Response blank = new SoftwareSystem().getCheckPointStatus(request("x"), json("{\"stage\":\" \"}", CheckPointInstallRequest.class));
        assertEquals(400, blank.getStatus());
        assertEquals(Integer.valueOf(12295), ((StatusResponse) blank.getEntity()).getReasoncode());
    }

    @Test
    void configShowsTheUpgradeSourceWithThePasswordInClear() {
        // The configured source reads remote_sftp, and the password comes back as plain text.
        UpgradeConfigResponse config = (UpgradeConfigResponse) new SoftwareConfigSettings().getSoftwareConfigSettings().getEntity();
        assertEquals("remote_sftp", config.getSource());
        assertEquals("Upgrade1pass", config.getPassword());
    }

    @Test
    void switchVersionSwapsTheActiveAndInactiveVersions() throws Exception {
        // Reads the versions before the switch, to be compared crosswise with those after.
        SystemVersionResponse before = (SystemVersionResponse) new SystemVersion().getSystemVersion(request("x")).getEntity();
        assertEquals(200, new SwitchVersion().startSwitchVersion(request("x"), session("X")).getStatus());
        // The switch status entity carries both versions, so the swap is checked on it directly.
        Response r = until(() -> new SwitchVersion().getSwitchVersionStatus(request("x"), "X"), "complete", 30);
        SwitchVersionResponse after = (SwitchVersionResponse) r.getEntity();
        assertEquals(before.getActiveVersion(), after.getInActiveVersion());
        assertEquals(before.getInActiveVersion(), after.getActiveVersion());
        // a request without a body switches back
        assertEquals(200, new SwitchVersion().startSwitchVersion(request("x"), null).getStatus());
        // The do-while polls every 500 ms, up to 60 times, until the active version is the
        // original one again.
        SystemVersionResponse back;
        int tries = 0;
        do {
            Thread.sleep(500);
            back = (SystemVersionResponse) new SystemVersion().getSystemVersion(request("x")).getEntity();
        } while (++tries < 60 && !before.getActiveVersion().equals(back.getActiveVersion()));
        assertEquals(before.getActiveVersion(), back.getActiveVersion());
        // Waits for the second switch to report complete before the files are restored.
        until(() -> new SwitchVersion().getSwitchVersionStatus(request("x"), "X"), "complete", 30);
    }

    @Test
    void rebootCompletes() throws Exception {
        // The reboot start takes the session body, and its result is polled for up to 30 seconds.
        assertEquals(200, new Reboot().startReboot(request("x"), session("X")).getStatus());
        Response r = until(() -> new Reboot().getRebootResult(request("x"), "X"), "complete", 30);
        assertEquals("complete", ((RebootResponse) r.getEntity()).getStatus());
    }
}
