/*
 * Drives the cluster manager singletons directly: validate decides whether a job may start and
 * moves the shared cluster state, ClusterStatusManager and Utility turn node replies into status
 * text, and Utility picks which nodes to poll again. ClusterStatus and ClusterMainManager are
 * process-wide, so each test's changes would leak into the next. The HostFiles snapshot of
 * clusterStatus.json and the bean reset after each test undo them.
 */
package com.cisco.vos.platform.api.cluster.manager;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.vos.platform.api.HostFiles;
import com.cisco.vos.platform.api.cluster.element.ClusterStatus;
import com.cisco.vos.platform.api.cluster.element.ClusterStatusBean;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.download.DownloadStatusResponse;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.owlike.genson.Genson;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The rules the cluster jobs rest on: which job may start in which cluster state, how a node's answers read as its
 * status, and which nodes are still polled. The jobs themselves run in the web app's ClusterJobsTest.
 */
class ClusterJobRulesTest {

    private static final Genson GENSON = new Genson();

    /**
     * Built with each test instance, so under JUnit's default per-method lifecycle the snapshot is
     * taken before every test method.
     */
    private final HostFiles saved = new HostFiles(Paths.get("/common/log/install/clusterStatus.json"));
    private final ClusterStatus store = ClusterStatus.getInstance();
    private final ClusterMainManager manager = ClusterMainManager.getInstance();

    @AfterEach
    void restore() throws Exception {
        // The in-memory state is cleared before the file is put back, so the next test starts from
        // an empty bean and the file as it was found.
        store.setBean(new ClusterStatusBean());
        saved.restore();
    }

    private static DownloadStatusResponse download(String status) {
        // Builds a download reply in the shape a node sends, with 1Mb of 2Mb downloaded; the
        // Downloading..1Mb of 2Mb text below is made from these two numbers.
        return GENSON.deserialize("{\"status\":\"" + status + "\",\"software\":{\"file\":\"a.iso\",\"downloaded\":\"1Mb\","
                + "\"size\":\"2Mb\",\"checksum\":{}}}", DownloadStatusResponse.class);
    }

    @Test
    void aJobStartsOnlyInTheClusterStateItNeeds() throws Exception {
        // A missing job name and an unknown one are both refused, whatever the state.
        assertFalse(manager.validate(null));
        assertFalse(manager.validate("cleanup"));
        // a download needs the upgrade being configured, an upgrade a completed download
        store.setClusterManagerStatus("Idle");
        assertFalse(manager.validate("download"));
        assertFalse(manager.validate("upgrade"));
        assertEquals("Idle", store.getClusterManagerStatus());
        // after a failed configuration the session ends
        store.setClusterManagerStatus("Error");
        store.setSessionId("CLUSTER-1-1");
        assertFalse(manager.validate("download"));
        // A refusal in the Error state clears the session id to an empty string.
        assertEquals("", store.getSessionId());
        // a download refused for a missing session leaves the state for a later start
        store.setClusterManagerStatus("Configuring");
        assertFalse(manager.validate("download"));
        assertEquals("Configuring", store.getClusterManagerStatus());
        store.setClusterManagerStatus("Download complete");
        assertTrue(manager.validate("upgrade"));
        // An accepted upgrade moves the state on to Install.
        assertEquals("Install", store.getClusterManagerStatus());
        // reboot and switch version start in any state
        assertTrue(manager.validate("reboot"));
        assertEquals("reboot", store.getClusterManagerStatus());
        assertTrue(manager.validate("switchversion"));
        // Read back from the file, showing that validate writes the new state through to
        // clusterStatus.json.
        assertEquals("switchversion", Utility.getClusterStatusFromFile().getClusterManagerStatus());
    }

    @Test
    void aStateFileNothingWroteYetKeepsTheStateInMemory() throws Exception {
        // With no state file, loading keeps what memory holds instead of wiping it; once a file
        // exists, its jobs replace the in-memory ones.
        Files.deleteIfExists(Paths.get("/common/log/install/clusterStatus.json"));
        store.setClusterManagerStatus("Configuring");
        store.loadPersistedState();
        assertEquals("Configuring", store.getClusterManagerStatus());
        Files.write(Paths.get("/common/log/install/clusterStatus.json"), "{\"jobs\":[\"reboot\"],\"clusterManagerStatus\":\"reboot\"}".getBytes());
        store.loadPersistedState();
        assertEquals(Arrays.asList("reboot"), store.getJobs());
    }

    @Test
    void nodeAnswersReadAsStatus() {
        // A missing reply and an unrecognised status get different texts: one says download
        // request, the other the download request.
        assertEquals("Processing download request", ClusterStatusManager.returnDownloadStatus(null));
        assertEquals("Download complete", ClusterStatusManager.returnDownloadStatus(download("complete")));
        assertEquals("Downloading..1Mb of 2Mb", ClusterStatusManager.returnDownloadStatus(download("downloading")));
        assertEquals("Processing the download request", ClusterStatusManager.returnDownloadStatus(download("unknown")));
        // A start reply reads as its status alone on success, and as status, comma, message on
        // failure; the install reading gives the same text.
        assertEquals("started", ClusterStatusManager.returnDownloadStatus(new StatusResponse("started", 9, "Operation Successful")));
        assertEquals("failed, Not the owner", ClusterStatusManager.returnDownloadStatus(new StatusResponse("failed", 16, "Not the owner")));
        assertEquals("failed, Not the owner", ClusterStatusManager.returnInstallStatus(new StatusResponse("failed", 16, "Not the owner"))
                .getUpgradeInfo().getStatus());
        // the stage shown is the download's or the install's while one runs, else the cluster's
        ClusterStatusBean bean = GENSON.deserialize("{\"clusterManagerStatus\":\"Download\",\"downloadManagerStatus\":\"downloading\","
                + "\"installManagerStatus\":\"Idle\"}", ClusterStatusBean.class);
        // A download is running, so its own status is shown rather than the cluster's.
        assertEquals("downloading", ClusterStatusManager.getCurrentStage(bean));
        bean = GENSON.deserialize("{\"clusterManagerStatus\":\"Install complete\",\"installManagerStatus\":\"install done\"}", ClusterStatusBean.class);
        assertEquals("install done", ClusterStatusManager.getCurrentStage(bean));
        bean = GENSON.deserialize("{\"clusterManagerStatus\":\"reboot\"}", ClusterStatusBean.class);
        assertEquals("reboot", ClusterStatusManager.getCurrentStage(bean));
        // reboot and switch results of a node
        assertEquals("inProgress", Utility.parseStatus("internal.request.processing"));
        assertEquals("complete", Utility.parseStatus("internal.request.complete"));
        assertEquals("unknown", Utility.parseStatus("error.undetermined.result"));
        assertEquals("failed-error.restart", Utility.parseStatus("error.restart"));
    }

    @Test
    void onlyNodesStillWorkingArePolledAgain() {
        HashMap<String, Object> answers = new HashMap<String, Object>();
        answers.put("a", download("complete"));
        answers.put("b", download("downloading"));
        answers.put("c", download("failed"));
        answers.put("d", download("unknown"));
        answers.put("e", download("cancelled"));
        // Complete, failed and cancelled nodes drop out; downloading and unknown ones stay, in the
        // order of the node list.
        assertEquals(Arrays.asList("b", "d"),
                Utility.getActiveProgressingNodes(new ArrayList<String>(Arrays.asList("a", "b", "c", "d", "e")), answers, "download"));
        HashMap<String, Object> starts = new HashMap<String, Object>();
        starts.put("a", new StatusResponse("started", 9, "Operation Successful"));
        starts.put("b", new StatusResponse("failed", 16, "Not the owner"));
        // Only a node whose start reply reads started is polled again.
        assertEquals(Arrays.asList("a"), Utility.getActiveStartedNodes(new ArrayList<String>(Arrays.asList("a", "b")), starts, "download"));
    }
}
