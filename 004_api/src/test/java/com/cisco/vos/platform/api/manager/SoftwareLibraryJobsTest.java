/*
 * Exercises SoftwareManager's jobs against the real host. It compares operating system facts with
 * /etc/os-release, /proc and who, and checks installed options, products and web apps, I/O
 * throttling, FIPS and replication status, and the common password. It also covers country code
 * changes with certificate regeneration, configuration and data exports over SFTP, UFF database
 * import and export, and the upgrade state in /tmp/upgradeState.ser. Where a test checks an exact
 * error list, it calls getInstance again and asserts that the list holds only that call's
 * messages. The HostFiles snapshot lists the files and folders these tests write, and the
 * installing helper seeds the upgrade state that the progress and session tests read.
 */
package com.cisco.vos.platform.api.manager;

import static com.cisco.vos.platform.api.manager.HardwareManagerTest.keys;
import static org.junit.jupiter.api.Assertions.*;

import com.cisco.ccm.security.CCMEncryption;
import com.cisco.iptplatform.cli.cmdPlatformStatus;
import com.cisco.vos.platform.api.HostFiles;
import com.cisco.vos.platform.api.config.PlatformConfig;
import com.cisco.vos.platform.api.config.UpgradeConfig;
import com.cisco.vos.platform.api.element.InstalledComponent;
import com.cisco.vos.platform.api.element.InstalledProduct;
import com.cisco.vos.platform.api.element.OperatingSystem;
import com.cisco.vos.platform.api.element.SftpInf;
import com.cisco.vos.platform.api.element.Software;
import com.cisco.vos.platform.api.util.SplashInfoProvider.LinkType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The software jobs the library offers other callers (no caller in this repository), on the stand-in host.
 * Host state a test changes is put back by {@link #restore()}.
 */
class SoftwareLibraryJobsTest {

    /**
     * Upgrade state file behind UpgradeState; tests delete or seed it, and the snapshot puts it
     * back.
     */
    private static final Path STATE = Paths.get("/tmp/upgradeState.ser");
    private static final Path PLATFORM_CONFIG = Paths.get("/usr/local/platform/conf/platformConfig.xml");
    /**
     * Root of the upgrade-files folder that scriptServer points at; exports land in its
     * export-test subfolder.
     */
    private static final Path SFTP_ROOT = Paths.get("/usr/local/platform/state/upgrade-files");
    private static final String EXPORT_DIR = "export-test";

    private final SoftwareManager sm = SoftwareManager.getInstance();
    /**
     * The whole .security folder is saved because setCountryCode regenerates certificates there,
     * and migrate_export.pid because the cancel test writes a pid into it.
     */
    private final HostFiles saved = new HostFiles(STATE, Paths.get("/usr/local/platform/state/io_throttle"),
            PLATFORM_CONFIG, Paths.get("/usr/local/platform/.security"),
            Paths.get("/usr/local/platform/state/certdb.properties"), SFTP_ROOT.resolve(EXPORT_DIR),
            Paths.get("/usr/local/platform/state/uff-import"), Paths.get("/var/log/install/migrate_export.pid"));

    /**
     * Per-test folder that holds the install log written by installing and serves as the SFTP root
     * in the export test.
     */
    @TempDir
    Path tmp;

    @AfterEach
    void restore() throws Exception {
        saved.restore();
    }

    /**
     * Runs the command and returns the last line of its output. The output is read to the end
     * before waitFor, so a full pipe cannot stall the process. Output ending in a newline still
     * yields its last text line, because split drops trailing empty strings.
     */
    private static String lastLine(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).start();
        List<String> lines = Arrays.asList(new String(p.getInputStream().readAllBytes()).split("\n"));
        p.waitFor();
        return lines.get(lines.size() - 1);
    }

    @Test
    void operatingSystemFactsAndBaseVersionComeFromThisMachine() throws Exception {
        Properties release = new Properties();
        release.load(Files.newBufferedReader(Paths.get("/etc/os-release")));
        // Quotes are stripped because os-release values may be quoted, so VERSION_ID="12" gives
        // 12.
        String id = release.getProperty("ID").replace("\"", ""), version = release.getProperty("VERSION_ID").replace("\"", "");
        double load = Double.parseDouble(lastLine("cat", "/proc/loadavg").split(" ")[0]);
        // The first field of /proc/uptime is in seconds; the cast applies before the division, so
        // 3725.4 becomes 3725, which integer division turns into 62 minutes.
        long upMinutes = (long) Double.parseDouble(lastLine("cat", "/proc/uptime").split(" ")[0]) / 60;

        OperatingSystem os = sm.getOperatingSystem();
        assertTrue(sm.hasNoErrors(), keys(sm.getErrorMessages()).toString());
        // name and version are the first two tokens of the hardware command's OS version
        assertEquals("operatingsystem." + id, os.getName());
        assertEquals(id, os.getDisplayName());
        assertEquals(version, os.getVersion());
        // the locale is the platform status's, not the JVM's
        cmdPlatformStatus status = new cmdPlatformStatus();
        status.setPrint(false);
        status.executeCmd();
        assertEquals(status.getLocale(), os.getLocale());
        // Days, hours and minutes of uptime are folded back into minutes, so 1 day 2 hours 3
        // minutes gives (24+2)*60+3 = 1563, allowed to differ by one from the /proc reading.
        long minutes = (os.getStatistics().getDaysUp() * 24L + os.getStatistics().getHoursUp()) * 60 + os.getStatistics().getMinutesUp();
        assertEquals(upMinutes, minutes, 1);
        // The one-minute load can change between reading /proc/loadavg and the manager's call, so
        // a difference of up to 2.0 is accepted.
        assertEquals(load, os.getStatistics().getLoadAverageOne(), 2.0);
        // The user count is the number after the equals sign on the last line of who -q.
        assertEquals(Integer.parseInt(lastLine("who", "-q").split("=")[1]), os.getStatistics().getNumberOfUsers());
        // the base OS version is the last token of get_os_version.sh ("Debian GNU/Linux 12" gives 12)
        assertEquals(version, sm.getBaseOSVersion());
    }

    /**
     * Collects one name per item into a sorted set, so list order and duplicates do not affect the
     * comparisons.
     */
    private static Set<String> names(List<? extends Software> list, Function<Software, String> name) {
        Set<String> names = new TreeSet<String>();
        for (Software s : list) {
            names.add(name.apply(s));
        }
        return names;
    }

    @Test
    void installedOptionsAreTheFilesOfEachSide() {
        // containsAll lets extra option files on the host pass; the 2026a and 14.0 files must be
        // on the active side and the 2025b and 12.5 files on the inactive side.
        assertTrue(names(SoftwareManager.getActiveOptions(), Software::getDisplayName).containsAll(
                Arrays.asList("dst-update-2026a.cop", "locale_de_DE_14.0.1.1000-1.cop")));
        assertTrue(names(SoftwareManager.getInactiveOptions(), Software::getDisplayName).containsAll(
                Arrays.asList("dst-update-2025b.cop", "locale_de_DE_12.5.1.1000-1.cop")));
    }

    @Test
    void installedProductsWebAppsAndSplashLinks() throws Exception {
        // The active version comes from the script's last output line and must appear in both
        // product lines.
        String active = lastLine("/usr/local/bin/base_scripts/get_active_version.sh");
        List<String> products = new ArrayList<String>();
        for (InstalledProduct p : SoftwareManager.getInstalledProducts()) {
            products.add(p.getName() + " " + p.getDisplayName() + " " + p.getVersion() + " " + p.getAdminUrl());
        }
        // Each product is rendered as name, display name, version and admin URL, and CallManager
        // must come before Cups.
        assertEquals(Arrays.asList("product.CallManager Call Control " + active + " /admin",
                "product.Cups IM and Presence " + active + " /cupadmin"), products);
        assertEquals("callmanager", SoftwareManager.getProductName());
        // With both products installed, the deployment counts as coresident and not standalone.
        assertTrue(SoftwareManager.isDeployedCoresident());
        assertFalse(SoftwareManager.isDeployedStandalone());
        assertTrue(SoftwareManager.isProductInstalled("CallManager", "Cups"));
        assertFalse(SoftwareManager.isProductInstalled("CallManager", "UnityConnection"));
        // Two product splash links, matching the two installed products.
        assertEquals(2, SoftwareManager.getSplashPageLinks(LinkType.PRODUCT).size());

        // component.webapp.<context> keys found as $CATALINA_HOME/webapps/<context> (folder) or <context>.war
        Set<String> webapps = new TreeSet<String>(Arrays.asList("component.webapp.cmplatform", "component.webapp.drf"));
        // Installed webapps, installed components and present webapps all give the same two names
        // here.
        assertEquals(webapps, names(SoftwareManager.getInstalledWebapps(), Software::getName));
        assertEquals(webapps, names(SoftwareManager.getInstalledComponents(), Software::getName));
        List<InstalledComponent> present = SoftwareManager.getWebappsPresent();
        assertEquals(webapps, names(present, Software::getName));
        // drf is present as a war file rather than as a folder.
        assertTrue(new File(InstalledComponent.WEBAPP_COMPONENT_DIR, "drf.war").isFile());
    }

    @Test
    void ioThrottlingIsDisabledAndEnabled() {
        // Disable runs first, so the test ends with throttling enabled.
        sm.disableIOThrottling();
        assertFalse(sm.isIOThrottlingEnabled());
        sm.enableIOThrottling();
        assertTrue(sm.isIOThrottlingEnabled());
        assertTrue(sm.hasNoErrors(), keys(sm.getErrorMessages()).toString());
    }

    @Test
    void fipsModeReplicationCommonPasswordLicenceUrlAndImpLists() {
        assertEquals(SoftwareManager.FIPS_MODE_OFF, sm.getFIPSMode());
        assertEquals("Replication setup completed SUCCESSFULLY on the cluster", sm.getDataBaseReplicationStatus());
        String enc = sm.getSecureEncryptedCommonPwd();
        // The encrypted common password is the same hex string as the SFTP password held in the
        // platform configuration, and decrypting it gives the plain common password.
        assertEquals(PlatformConfig.getSftpPwCrypt(), enc);
        assertEquals(new CCMEncryption().decryptPassword(CCMEncryption.hexToByte(enc)), sm.getSecureCommonPwd());
        // An empty argument gives an empty result.
        assertEquals("", sm.getSecureCommonPwd(""));
        // the stand-in cluster has no IM and Presence publisher to ask
        assertFalse(sm.isIMPExistsInCluster());
        // With no publisher to ask, the IMP upgrade list is empty and an error is left on the
        // manager.
        assertEquals(Collections.emptyList(), sm.getValidIMPUpgrades(UpgradeConfig.getUpgradeConfig()));
        assertTrue(sm.hasErrors());
    }

    @Test
    void countryCodeIsCheckedWrittenAndTheCertificatesRegenerated() throws Exception {
        // An empty code fails with error.validation.invalid, and D;E is refused as well, so
        // neither is written.
        assertFalse(sm.setCountryCode(""));
        assertEquals(Arrays.asList("error.validation.invalid"), keys(sm.getValidationMessages()));
        assertFalse(sm.setCountryCode("D;E"));

        Path tomcat = Paths.get("/usr/local/platform/.security/tomcat/certs/tomcat.pem");
        // The certificate bytes are read first, so that regeneration shows as a byte difference.
        byte[] before = Files.readAllBytes(tomcat);
        SoftwareManager ok = SoftwareManager.getInstance();
        // Success writes DE into the Country parameter of platformConfig.xml and regenerates the
        // tomcat certificate, whose subject then carries C=DE.
        assertTrue(ok.setCountryCode("DE"));
        assertTrue(new String(Files.readAllBytes(PLATFORM_CONFIG))
                .contains("<Country><ParamValue>DE</ParamValue></Country>"));
        assertFalse(Arrays.equals(before, Files.readAllBytes(tomcat)));
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Files.readAllBytes(tomcat)));
        assertTrue(cert.getSubjectX500Principal().getName().contains("C=DE"), cert.getSubjectX500Principal().getName());
    }

    /**
     * Builds an SFTP target on loopback; port and remote folder are given as strings, the form
     * SftpInf takes them in.
     */
    private static SftpInf sftp(String user, String password, String port, String dir) {
        SftpInf inf = new SftpInf();
        inf.setIpAddr("127.0.0.1");
        inf.setPort(port);
        inf.setUserId(user);
        inf.setPasswd(password);
        inf.setRemoteDir(dir);
        return inf;
    }

    @Test
    void platformConfigIsExportedOverSftp() throws Exception {
        Files.createDirectories(tmp.resolve("backup"));
        // An in-process Apache SSHD server on loopback, with an EC host key from
        // SimpleGeneratorHostKeyProvider, accepts only user export with password Export1pass and
        // serves SFTP with the temp folder as its root.
        SshServer server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(0);
        SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider();
        hostKey.setAlgorithm("EC");
        server.setKeyPairProvider(hostKey);
        server.setPasswordAuthenticator((user, password, session) -> "export".equals(user) && "Export1pass".equals(password));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(tmp));
        server.start();
        try {
            // The real port is read after start, because port 0 lets the system pick a free one.
            String port = String.valueOf(server.getPort());
            // The uploaded file must equal platformConfig.xml byte for byte under the given name;
            // with no name given, it is stored as platformConfig.xml.
            assertEquals("platform.config.export.succeeded", sm.platformConfigExport(sftp("export", "Export1pass", port, "/backup"), "node1.xml"));
            assertArrayEquals(Files.readAllBytes(PLATFORM_CONFIG), Files.readAllBytes(tmp.resolve("backup/node1.xml")));
            assertEquals("platform.config.export.succeeded", sm.platformConfigExport(sftp("export", "Export1pass", port, "/backup")));
            assertTrue(Files.exists(tmp.resolve("backup/platformConfig.xml")));
            // A missing remote folder and a wrong password both return the failed key rather than
            // throwing.
            assertEquals("platform.config.export.failed", sm.platformConfigExport(sftp("export", "Export1pass", port, "/missing"), "x.xml"));
            assertEquals("platform.config.export.failed", sm.platformConfigExport(sftp("export", "wrong", port, "/backup"), "x.xml"));
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the server listening.
            server.stop();
        }
    }

    /** The stand-in's remote server of the export scripts: this machine's upgrade-files folder and account. */
    private static SftpInf scriptServer(String dir) throws Exception {
        // sftp-account holds user:password, and the split limit of 2 keeps any colon inside the
        // password, so a:b:c gives user a and password b:c.
        String[] account = new String(Files.readAllBytes(Paths.get("/usr/local/platform/state/sftp-account"))).trim().split(":", 2);
        return sftp(account[0], account[1], "22", dir);
    }

    @Test
    void dataExportStatusAndCancel() throws Exception {
        // The export folder must exist before the export writes into it, and it is listed in the
        // snapshot.
        Files.createDirectories(SFTP_ROOT.resolve(EXPORT_DIR));
        // With no export running, the status is none and cancel reports that nothing needs
        // stopping.
        assertEquals("data.export.status.none", sm.dataExportStatus());
        assertEquals("data.export.termination.not.required", sm.dataExportCancel());
        assertEquals("data.export.succeeded", sm.dataExport(scriptServer("/" + EXPORT_DIR)));
        // The archive is named after the short host name, as uff_export_ followed by the host and
        // .tar.gz.
        assertTrue(Files.size(SFTP_ROOT.resolve(EXPORT_DIR).resolve("uff_export_" + lastLine("hostname", "-s") + ".tar.gz")) > 0);

        SoftwareManager missing = SoftwareManager.getInstance();
        assertEquals("data.export.failed", missing.dataExport(scriptServer("/no-such-dir")));
        // the script's results description is the error
        assertEquals(Arrays.asList("Directory /no-such-dir not found on 127.0.0.1"), keys(missing.getErrorMessages()));

        // while an export runs (its pid in migrate_export.pid) no other starts, and cancel stops it
        Process running = new ProcessBuilder("sleep", "60").start();
        // Writing a live process's pid makes the manager see an export in progress, so a second
        // dataExport returns the in-progress key instead of starting.
        Files.write(Paths.get("/var/log/install/migrate_export.pid"), String.valueOf(running.pid()).getBytes());
        assertEquals("data.export.status.inprogress", sm.dataExportStatus());
        assertEquals("data.export.status.inprogress", sm.dataExport(scriptServer("/" + EXPORT_DIR)));
        // Cancel must end the sleep process, and the timed waitFor checks that it exits within 10
        // seconds.
        assertEquals("data.export.terminated", sm.dataExportCancel());
        assertTrue(running.waitFor(10, TimeUnit.SECONDS));
    }

    @Test
    void uffDatabaseIsExportedAndImported() throws Exception {
        Files.createDirectories(SFTP_ROOT.resolve(EXPORT_DIR));
        SftpInf server = scriptServer("/" + EXPORT_DIR);
        // Export and import use the same archive name, so the import reads what the export just
        // wrote; the imported ccm.sql must mention processnode.
        assertEquals("uffdb.export.succeeded", sm.uffDbImportExport(server, "uff.tar.gz", "export"));
        assertEquals("uffdb.import.succeeded", sm.uffDbImportExport(server, "uff.tar.gz", "import"));
        assertTrue(new String(Files.readAllBytes(Paths.get("/usr/local/platform/state/uff-import/ccm.sql"))).contains("processnode"));
        // An archive that does not exist fails the import, and a remote folder that does not exist
        // fails the export.
        assertEquals("uffdb.import.failed", sm.uffDbImportExport(server, "none.tar.gz", "import"));
        assertEquals("uffdb.export.failed", sm.uffDbImportExport(scriptServer("/no-such-dir"), "uff.tar.gz", "export"));
    }

    /**
     * Writes the given lines to install_log.log in the temp folder and deletes the state file so
     * no earlier state remains. It then records the log path and the installing stage before
     * returning a manager.
     */
    private SoftwareManager installing(String... progressLines) throws Exception {
        Path log = tmp.resolve("install_log.log");
        Files.write(log, Arrays.asList(progressLines));
        Files.deleteIfExists(STATE);
        UpgradeState state = new UpgradeState();
        state.setLogFile(log.toString());
        state.setStage(SoftwareManager.UPGRADE_STAGE_INSTALLING);
        return SoftwareManager.getInstance();
    }

    @Test
    void upgradeProgressIsReadFromTheInstallLog() throws Exception {
        // Stages are listed in log order, and the current stage comes out as install, the line at
        // 40 between a finished and an unstarted stage.
        SoftwareManager m = installing("PROGRESS download 100", "PROGRESS install 40", "PROGRESS switch 0");
        assertEquals(Arrays.asList("download", "install", "switch"), m.getUpgradeProgressStagesList());
        assertEquals("install", m.getCurrentUpgradeProgressStage());
        assertEquals(40, m.getUpgradeProgressPercentage("install"));
        assertTrue(m.hasNoErrors());
        // an unknown or empty stage name is a validation error
        assertEquals(-1, m.getUpgradeProgressPercentage("nope"));
        assertEquals(Arrays.asList("error.validation.invalid"), keys(m.getValidationMessages()));
        // An empty stage name also gives -1.
        assertEquals(-1, SoftwareManager.getInstance().getUpgradeProgressPercentage(""));
        // the current stage is given only while installing, completed or failed
        new UpgradeState().setStage(SoftwareManager.UPGRADE_STAGE_DOWNLOADING);
        // A new UpgradeState sets the stage that the next manager reads; while downloading there
        // is no current stage.
        assertNull(SoftwareManager.getInstance().getCurrentUpgradeProgressStage());
        // no readable install log: no progress
        new UpgradeState().setLogFile(tmp.resolve("missing.log").toString());
        SoftwareManager none = SoftwareManager.getInstance();
        // With no readable log, the overall percentage is -1 and error.upgrade.progress is
        // recorded.
        assertEquals(-1, none.getUpgradeProgressPercentage());
        assertEquals(Arrays.asList("error.upgrade.progress"), keys(none.getErrorMessages()));
    }

    @Test
    void upgradeSessionInitialStageAndLog() throws Exception {
        SoftwareManager m = installing("PROGRESS download 100");
        // the state file that holds the remote password is its owner's alone
        assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(STATE)));
        UpgradeState state = new UpgradeState();
        state.setStage(SoftwareManager.UPGRADE_STAGE_CONFIGURING);
        // CLUSTER-1 counts as a cluster session, while web-1 does not.
        state.setSessionId("CLUSTER-1");
        assertTrue(SoftwareManager.isClusterSessionId());
        state.setSessionId("web-1");
        assertFalse(SoftwareManager.isClusterSessionId());
        // another session may reset the stage only with override
        m.setInitialUpgradeStage("web-2", false);
        assertEquals(Arrays.asList("error.upgrade.anotheruser"), keys(m.getErrorMessages()));
        // The refused call leaves the stage at configuring.
        assertEquals(SoftwareManager.UPGRADE_STAGE_CONFIGURING, SoftwareManager.getUpgradeStage());
        SoftwareManager owner = SoftwareManager.getInstance();
        // The owning session resets the stage to none, after which the process validates and the
        // log path set by installing is still reported.
        owner.setInitialUpgradeStage("web-1", false);
        assertTrue(owner.hasNoErrors(), keys(owner.getErrorMessages()).toString());
        assertEquals(SoftwareManager.UPGRADE_STAGE_NONE, SoftwareManager.getUpgradeStage());
        assertTrue(owner.validateUpgradeProcess());
        assertEquals(tmp.resolve("install_log.log").toString(), owner.getUpgradeLogFileName());
        // The log reader starts at the first line that installing wrote.
        assertEquals("PROGRESS download 100", SoftwareManager.getUpgradeLog().readLine());
    }
}
