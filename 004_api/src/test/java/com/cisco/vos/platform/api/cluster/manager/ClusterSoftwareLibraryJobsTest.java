/*
 * Checks that ClusterSoftwareManager answers the same as the single-node SoftwareManager on this
 * host, for system facts, options, products, web apps, IO throttling, FIPS, the common password
 * and upgrade progress. Lists are compared as sorted "name displayName version" strings, so order
 * and element type do not matter. The upgrade state, cluster status and io_throttle files are
 * saved when each test instance is built and put back after each test, so a test may delete or
 * rewrite them. The progress test writes its own install log, points a fresh UpgradeState at it,
 * and then switches the cluster status file to change what counts as the current stage.
 */
package com.cisco.vos.platform.api.cluster.manager;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.vos.platform.api.HostFiles;
import com.cisco.vos.platform.api.element.InstalledProduct;
import com.cisco.vos.platform.api.element.OperatingSystem;
import com.cisco.vos.platform.api.element.Software;
import com.cisco.vos.platform.api.manager.SoftwareManager;
import com.cisco.vos.platform.api.manager.UpgradeState;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ClusterSoftwareManager's own copies of the software jobs on the stand-in host: they give what the single-node
 * SoftwareManager gives. (Its loopback cluster calls need the running web app and are not tested here.)
 */
class ClusterSoftwareLibraryJobsTest {

    /**
     * Its clusterManagerStatus field decides whether a current upgrade stage is reported; the
     * progress test deletes and rewrites it.
     */
    private static final Path CLUSTER_STATUS = Paths.get("/common/log/install/clusterStatus.json");
    /**
     * Deleted before the progress test builds its UpgradeState, so no earlier saved state is read
     * back in place of the test log.
     */
    private static final Path STATE = Paths.get("/tmp/upgradeState.ser");

    private final ClusterSoftwareManager csm = ClusterSoftwareManager.getInstance();
    /**
     * JUnit builds a new test instance for each test, so this snapshot is taken just before every
     * test and restored after it.
     */
    private final HostFiles saved = new HostFiles(STATE, CLUSTER_STATUS,
            Paths.get("/usr/local/platform/state/io_throttle"));

    @TempDir
    Path tmp;

    @AfterEach
    void restore() throws Exception {
        saved.restore();
    }

    /**
     * Turns each element into "name displayName version" and sorts the strings in natural order,
     * so two managers whose lists differ only in order still compare equal.
     */
    private static List<String> names(List<? extends Software> list) {
        List<String> names = new ArrayList<String>();
        for (Software s : list) {
            names.add(s.getName() + " " + s.getDisplayName() + " " + s.getVersion());
        }
        names.sort(null);
        return names;
    }

    @Test
    void systemFactsOptionsProductsAndWebApps() {
        // Only the name and version of the operating system are compared, not the whole object.
        OperatingSystem os = csm.getOperatingSystem(), single = SoftwareManager.getInstance().getOperatingSystem();
        assertEquals(single.getName() + " " + single.getVersion(), os.getName() + " " + os.getVersion());
        assertEquals(names(SoftwareManager.getActiveOptions()), names(ClusterSoftwareManager.getActiveOptions()));
        assertEquals(names(SoftwareManager.getInactiveOptions()), names(ClusterSoftwareManager.getInactiveOptions()));
        List<InstalledProduct> products = ClusterSoftwareManager.getInstalledProducts();
        // The host has exactly two installed products, and the cluster list must match the
        // single-node one entry for entry.
        assertEquals(2, products.size());
        assertEquals(names(SoftwareManager.getInstalledProducts()), names(products));
        assertEquals("callmanager", ClusterSoftwareManager.getProductName());
        // Both checks must hold: the deployment is co-resident and the "Cups" product counts as
        // installed.
        assertTrue(ClusterSoftwareManager.isDeployedCoresident() && ClusterSoftwareManager.isProductInstalled("Cups"));
        assertEquals(2, ClusterSoftwareManager.getInstalledWebapps().size());
        assertEquals(names(SoftwareManager.getWebappsPresent()), names(ClusterSoftwareManager.getWebappsPresent()));
        assertEquals(names(SoftwareManager.getInstalledComponents()), names(ClusterSoftwareManager.getInstalledComponents()));
    }

    @Test
    void ioThrottlingFipsCommonPasswordAndImp() {
        // Disabling and then enabling checks both states, and leaves throttling enabled; the
        // io_throttle file is restored afterwards anyway.
        csm.disableIOThrottling();
        assertFalse(csm.isIOThrottlingEnabled());
        csm.enableIOThrottling();
        assertTrue(csm.isIOThrottlingEnabled());
        assertEquals(ClusterSoftwareManager.FIPS_MODE_OFF, csm.getFIPSMode());
        // the password goes to InstallWizard in single quotes
        assertEquals(SoftwareManager.getInstance().getSecureCommonPwd(), csm.getSecureCommonPwd());
        // The password must also be non-empty, so matching two empty results would not pass.
        assertFalse(csm.getSecureCommonPwd().isEmpty());
        assertFalse(csm.isIMPExistsInCluster());
        assertTrue(csm.hasNoErrors());
    }

    @Test
    void upgradeProgressOfAClusterInstall() throws Exception {
        Path log = tmp.resolve("install_log.log");
        // Each "PROGRESS stage percent" line gives one stage in file order, so the stages read
        // back as download, install, switch, and install reports 30.
        Files.write(log, Arrays.asList("PROGRESS download 100", "PROGRESS install 30", "PROGRESS switch 0"));
        Files.deleteIfExists(STATE);
        // The new state is told to use the test log, which the progress getters below read.
        new UpgradeState().setLogFile(log.toString());
        assertEquals(Arrays.asList("download", "install", "switch"), csm.getUpgradeProgressStagesList());
        assertEquals(30, csm.getUpgradeProgressPercentage("install"));
        // the current stage is given while the cluster installs (cluster manager status "Install")
        Files.deleteIfExists(CLUSTER_STATUS);
        // With no cluster status file, there is no current stage and the result is null.
        assertNull(csm.getCurrentUpgradeProgressStage());
        Files.write(CLUSTER_STATUS, "{\"clusterManagerStatus\":\"Install\"}".getBytes("UTF-8"));
        assertEquals("install", csm.getCurrentUpgradeProgressStage());
        // A stage name that is not in the log gives -1 rather than an error.
        assertEquals(-1, csm.getUpgradeProgressPercentage("nope"));
        // At least one validation message is left behind after these calls.
        assertFalse(csm.getValidationMessages().isEmpty());
    }
}
