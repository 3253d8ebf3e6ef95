/*
 * Checks rules the single-node software jobs rely on. It covers upgrade ownership by the session
 * id in the upgrade state, and the mapping from upgrade stages to the status strings the cluster
 * reads. It also covers how the GUI restart result file becomes a switch-version status, and how
 * ParseValidUpgrades splits filter output into valid and rejected files. The last test checks that
 * a remote image listing is refused without a password. The upgrade state and restart result files
 * are saved before each test and restored after it, because tests delete or overwrite them.
 */
package com.cisco.vos.platform.api.manager;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.vos.platform.api.HostFiles;

import com.cisco.vos.platform.api.cluster.rest.beans.ImageLocation;
import com.cisco.vos.platform.api.cluster.services.ImageListRequest;
import com.cisco.vos.platform.api.cluster.services.InstallStatusService;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.cisco.vos.platform.api.element.UpgradeFile;
import com.cisco.vos.platform.api.util.ParseValidUpgrades;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the single-node software jobs rest on, on the stand-in host. */
class SoftwareManagerRulesTest {

    private static final Path STATE = Paths.get("/tmp/upgradeState.ser");
    private static final Path RESULT = Paths.get("/var/log/active/platform/log/gui-restart-result.xml");

    private HostFiles saved;

    @BeforeEach
    void save() {
        saved = new HostFiles(STATE, RESULT);
    }

    @AfterEach
    void restore() throws Exception {
        saved.restore();
    }

    @Test
    void onlyTheSessionThatHoldsTheUpgradeOwnsIt() throws Exception {
        // With no state file, any session owns the upgrade.
        Files.deleteIfExists(STATE);
        assertTrue(SoftwareManager.isUpgradeOwner("anyone"));
        new UpgradeState().setSessionId("A");
        assertTrue(SoftwareManager.isUpgradeOwner("A"));
        assertFalse(SoftwareManager.isUpgradeOwner("B"));
        // A null session id does not own an upgrade held by A.
        assertFalse(SoftwareManager.isUpgradeOwner(null));
        // An empty stored session id counts as no holder, so B owns the upgrade again.
        new UpgradeState().setSessionId("");
        assertTrue(SoftwareManager.isUpgradeOwner("B"));
    }

    @Test
    void upgradeStagesMapToTheStatusTheClusterReads() {
        InstallStatusService service = new InstallStatusService("x");
        // Downloading and validated both map to inProgress, while cancelled gets unknown.
        assertEquals("inProgress", service.getCurrentStatusForClusterUpgrade(SoftwareManager.UPGRADE_STAGE_DOWNLOADING));
        assertEquals("inProgress", service.getCurrentStatusForClusterUpgrade(SoftwareManager.UPGRADE_STAGE_VALIDATED));
        assertEquals("complete", service.getCurrentStatusForClusterUpgrade(SoftwareManager.UPGRADE_STAGE_COMPLETED));
        assertEquals("failed", service.getCurrentStatusForClusterUpgrade(SoftwareManager.UPGRADE_STAGE_ERROR));
        assertEquals("unknown", service.getCurrentStatusForClusterUpgrade(SoftwareManager.UPGRADE_STAGE_CANCELLED));
    }

    /**
     * Writes the given XML as the restart result, or deletes the file when given null, then parses
     * the status the manager builds from it.
     */
    private static String restartStatus(String xml) throws Exception {
        if (xml == null) {
            Files.deleteIfExists(RESULT);
        } else {
            Files.write(RESULT, xml.getBytes("UTF-8"));
        }
        return Utility.parseStatus(SoftwareManager.getInstance().getSwitchVersionStatus(0));
    }

    @Test
    void theRestartResultFileGivesTheSwitchAndRebootStatus() throws Exception {
        assertEquals("inProgress", restartStatus("<restart-result><result>processing</result></restart-result>"));
        assertEquals("complete", restartStatus("<restart-result><result>ok</result></restart-result>"));
        // An error result joins failed and the keytag with a hyphen.
        assertEquals("failed-error.switch.failed",
                restartStatus("<restart-result><result>error</result><keytag>error.switch.failed</keytag></restart-result>"));
        // Without a result file the status is unknown.
        assertEquals("unknown", restartStatus(null));
    }

    @Test
    void theFilterOutputGivesValidFilesByNameAndInvalidOnesWithTheirRejectCode() throws Exception {
        // The filter output goes into a temp file that the finally block deletes whatever the
        // assertions do.
        Path list = Files.createTempFile("filter_versions", null);
        try {
            Files.write(list, ("<UpgradeFiles><InstallItem secure-file=\"a.cop.sgn\" file=\"a.cop\" type=\"cop\" version=\"1.0.0.0-1\""
                    + " essu-date=\"\" reboot=\"yes\" signed=\"yes\" unrestricted=\"no\"/>"
                    + "<FilteredItem file=\"old.iso\" result=\"incompatible\"/></UpgradeFiles>").getBytes("UTF-8"));
            ParseValidUpgrades parser = new ParseValidUpgrades(list.toString());
            // Valid files are keyed by their secure-file name, a.cop.sgn, while the post-validated
            // name is the plain file attribute, a.cop.
            UpgradeFile cop = parser.getUpgradeFiles().get("a.cop.sgn");
            // Type cop makes it an option file, and signed and reboot set to yes both read as
            // true.
            assertTrue(cop.isOptionFile() && cop.isSigned() && cop.getRebootRequired());
            assertEquals("a.cop", cop.getPostValidatedFilename());
            assertEquals("1.0.0.0-1", cop.getVersion());
            // A rejected file is keyed by its file name, and its reject code is
            // upgrade.filter.result. followed by its result attribute.
            assertEquals("upgrade.filter.result.incompatible", parser.getInvalidUpgradeFiles().get("old.iso").getRejectCode());
        } finally {
            Files.delete(list);
        }
    }

    @Test
    void aRemoteListingNeedsUserPasswordDirectoryAndServer() {
        // Every field but the password is set, which is enough for a refusal whose message names
        // all four fields.
        ImageLocation location = new ImageLocation();
        location.setSource("remote");
        location.setUsername("upgradeuser");
        location.setDirectory("/");
        location.setServer("localhost");
        Exception e = assertThrows(Exception.class, () -> new ImageListRequest().processImageListRequest(location, "S"));
        assertEquals("Please enter valid User name, Password, Directory and Server", e.getMessage());
    }
}
