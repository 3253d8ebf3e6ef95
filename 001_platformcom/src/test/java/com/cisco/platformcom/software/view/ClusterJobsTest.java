/*
 * Drives the cluster download, upgrade, cancel, reboot, switch-version and restart-resume jobs end
 * to end. startNodeApp serves the resource package over HTTPS with Jetty and Jersey, and nodes()
 * points the cluster's first node at it, so each REST call that the manager thread makes to a node
 * lands back in this JVM. The jobs run on the "ClusterUpgradeManager" thread, so every assertion
 * on the shared ClusterStatus singleton comes after awaitJobs. Each test saves the host files the
 * jobs write and puts them back once the manager thread has ended.
 */
package com.cisco.platformcom.software.view;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.platformcom.listener.PlatformcomListerner;
import com.cisco.vos.platform.api.cluster.element.ClusterStatus;
import com.cisco.vos.platform.api.cluster.element.ClusterStatusBean;
import com.cisco.vos.platform.api.cluster.manager.ClusterMainManager;
import com.cisco.vos.platform.api.cluster.rest.beans.ClusterRebootRequest;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.download.DownloadStatusResponse;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.cisco.vos.platform.api.element.ClusterNode;
import com.owlike.genson.Genson;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.ws.rs.core.Response;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.glassfish.jersey.servlet.ServletContainer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The cluster jobs through the cluster resource classes and the manager thread. The node they call is this host's
 * own web app resources, served over HTTPS with the stand-in keystore on a free port ("localhost:port" as the node's
 * host name, since the stand-in 443 may be taken). The manager's long waits are cut short by interrupting its thread
 * while it sleeps. The host state the jobs change is restored.
 */
class ClusterJobsTest {

    /**
     * Image that the download job is asked to fetch through addFiles.
     */
    private static final String ISO = "platform_upgrade_14.0.1.12000-1.sgn.iso";
    private static final String SID = "CLUSTER-1700000000000-42";
    /**
     * Lists every file a job here may write, including the persisted cluster status JSON and the
     * restart log. save() also deletes /tmp/upgradeState.ser, so each test starts without an
     * upgrade state.
     */
    private final HostState state = new HostState("/common/log/install/clusterStatus.json", "/tmp/upgradeState.ser",
            "/usr/local/platform/state/active_version", "/usr/local/platform/state/inactive_version",
            "/common/log/install/upgradeLedger.csv", "/common/log/install/lastUpgradeLedger.csv",
            "/common/log/install/clusterUpgradeEnv.txt", "/var/log/active/platform/log/gui-restart-result.xml",
            "/usr/local/platform/state/restart.log", "/usr/local/platform/conf/platformConfig.xml",
            "/usr/local/platform/conf/simpleUpgradeConfig.xml");
    private static final Genson GENSON = new Genson();

    private static Server server;
    private static String node;
    /**
     * Holds the same singleton that the manager threads update, and the tests read job results
     * from it directly.
     */
    private final ClusterStatus store = ClusterStatus.getInstance();

    @BeforeAll
    static void startNodeApp() throws Exception {
        SslContextFactory.Server ssl = new SslContextFactory.Server();
        // Uses the platform's own PKCS12 keystore, so the HTTPS server presents the host's
        // certificate.
        ssl.setKeyStorePath("/usr/local/platform/.security/tomcat/keys/tomcat.keystore");
        ssl.setKeyStoreType("PKCS12");
        ssl.setKeyStorePassword("changeit");
        server = new Server();
        // No port is set, so the connector binds a free port when the server starts, and the port
        // can only be read back after start().
        ServerConnector https = new ServerConnector(server, ssl);
        server.addConnector(https);
        ServletContextHandler context = new ServletContextHandler(server, "/platformcom");
        // the servlet as web.xml registers it (an instance: axis2 brings an old servlet API onto the test classpath)
        ServletHolder jersey = new ServletHolder(new ServletContainer());
        // Scans the resource classes and Genson's JAX-RS provider, so request and response bodies
        // are handled by Genson.
        jersey.setInitParameter("jersey.config.server.provider.packages",
                "com.cisco.platformcom.software.view;com.owlike.genson.ext.jaxrs");
        context.addServlet(jersey, "/*");
        server.start();
        // Puts the port into the host name, so URLs built from a node's host name reach this
        // server and not the default HTTPS port.
        node = "localhost:" + https.getLocalPort();
    }

    @AfterAll
    static void stopNodeApp() throws Exception {
        server.stop();
    }

    @BeforeEach
    void save() throws Exception {
        state.save();
    }

    @AfterEach
    void restore() throws Exception {
        // The wait comes first because a job still running could write the files again after they
        // are put back.
        awaitJobs();
        state.restore();
    }

    /** Waits until the manager thread has ended, waking it whenever it sleeps. */
    static void awaitJobs() throws InterruptedException {
        // Allows at most 1200 rounds of 100 ms, about two minutes, before the test fails.
        for (int i = 0; i < 1200; i++) {
            Thread worker = Thread.getAllStackTraces().keySet().stream()
                    .filter(t -> "ClusterUpgradeManager".equals(t.getName())).findFirst().orElse(null);
            // No thread by that name means the job has ended, or that none was started.
            if (worker == null) {
                return;
            }
            // at[0] is the innermost frame, so the sleep is interrupted only when at[1], the
            // method that called it, belongs to a class whose name ends in Manager.
            StackTraceElement[] at = worker.getStackTrace();
            // only the managers' own waits, not the REST clients' retry pauses
            if (at.length > 1 && "sleep".equals(at[0].getMethodName()) && at[1].getClassName().endsWith("Manager")) {
                worker.interrupt();
            }
            Thread.sleep(100);
        }
        fail("the cluster job did not end");
    }

    /** The cluster's node as list_cluster.sh gives it, reached at the test's node app. */
    private static ArrayList<ClusterNode> nodes() {
        // The copy is shallow, so setHostname changes the ClusterNode object itself, and only the
        // first node is pointed at the test server.
        ArrayList<ClusterNode> nodes = new ArrayList<ClusterNode>(Utility.getClusterNodesList());
        nodes.get(0).setHostname(node);
        return nodes;
    }

    /** What ClusterDownloadService does, with the test's node. */
    private void startDownload() throws Exception {
        // Resets the persisted cluster state to Configuring with no jobs and loads it into the
        // store before the manager is set up, so the store starts from that state and not from
        // what an earlier test left.
        Files.write(Paths.get("/common/log/install/clusterStatus.json"), "{\"clusterManagerStatus\":\"Configuring\",\"jobs\":[]}".getBytes());
        store.loadPersistedState();
        ClusterMainManager manager = ClusterMainManager.getInstance();
        // The job, nodes, session and file are all set before start() launches the job, and the
        // tests then wait on it with awaitJobs.
        manager.addJob("download");
        manager.addNodes(nodes());
        manager.addSessionId(SID);
        manager.addFiles(ISO, "");
        manager.start();
    }

    private static ClusterRebootRequest batches(String hosts) {
        // Wraps comma-joined batch objects in the nodesWithBatch array, and batches("") yields an
        // empty list.
        return GENSON.deserialize("{\"nodesWithBatch\":[" + hosts + "]}", ClusterRebootRequest.class);
    }

    private static String batch(String host, int number) {
        // For example, batch("localhost:1", 1) gives
        // {"hostName":"localhost:1","batchNumber":1,"hostType":"UCM_PUB"}.
        return "{\"hostName\":\"" + host + "\",\"batchNumber\":" + number + ",\"hostType\":\"UCM_PUB\"}";
    }

    @Test
    void aDownloadThatCannotReadItsSourceEndsInError() throws Exception {
        // Without simpleUpgradeConfig.xml the download has no source to read, yet the job must
        // still end, with the manager in Error.
        Files.delete(Paths.get("/usr/local/platform/conf/simpleUpgradeConfig.xml"));
        startDownload();
        awaitJobs();
        assertEquals("Error", store.getClusterManagerStatus());
        assertEquals("download failed", store.getDownloadManagerStatus());
    }

    @Test
    void downloadThenUpgradeAndTheStatusOfEachNode() throws Exception {
        startDownload();
        awaitJobs();
        assertEquals("Download complete", store.getClusterManagerStatus());
        assertEquals("download done", store.getDownloadManagerStatus());
        // Node responses are keyed by the node's host name, which here is localhost:<port>.
        assertEquals("complete", ((DownloadStatusResponse) store.getNodesDownloadResponse().get(node)).getStatus());

        ClusterSoftwareUpgrade upgrade = new ClusterSoftwareUpgrade();
        // The upgrade is started with no arguments, after the download above has completed in the
        // same store.
        Response started = upgrade.startClusterUpgrade();
        assertEquals(200, started.getStatus());
        awaitJobs();
        Response status = upgrade.getStatus();
        assertEquals(200, status.getStatus());
        ClusterStatusBean bean = (ClusterStatusBean) status.getEntity();
        // simpleUpgradeConfig.xml does not switch to the new version after the install
        assertEquals("Upgrade complete", bean.getClusterManagerStatus());
        assertEquals("install done", bean.getInstallManagerStatus());
        // The status bean lists the single node by its host name string.
        assertEquals("[" + node + "]", bean.getNodesHostname().toString());
        assertTrue(GENSON.serialize(bean.getNodesInstallResponse().get(node)).contains("\"status\":\"complete\""));
        // Once the upgrade ends, no job is left in the persisted status file.
        assertTrue(Utility.getClusterStatusFromFile().getJobs().isEmpty());
    }

    @Test
    void cancelStopsARunningDownload() throws Exception {
        startDownload();
        // Polls up to 200 × 50 ms, or ten seconds, so the cancel reaches a running download. If
        // the state never shows, the cancel still goes ahead.
        for (int i = 0; i < 200 && !"downloading".equals(store.getDownloadManagerStatus()); i++) {
            Thread.sleep(50);
        }
        Response cancel = new ClusterSoftwareUpgrade().cancelClusterUpgrade();
        assertEquals(200, cancel.getStatus());
        assertEquals("cancelled", ((StatusResponse) cancel.getEntity()).getStatus());
        awaitJobs();
        assertEquals("Cancel", store.getClusterManagerStatus());
        assertEquals("cancelled", store.getDownloadManagerStatus());
        // A cancel sets the session id to an empty string and empties the job list.
        assertEquals("", store.getSessionId());
        assertTrue(store.getJobs().isEmpty());
    }

    @Test
    void rebootInBatchesReachesRebootComplete() throws Exception {
        // Taken before the reboot so its identity can be compared afterwards.
        SSLContext jvmDefault = SSLContext.getDefault();
        Response started = new ClusterReboot().startReboot(batches(batch(node, 1)));
        assertEquals(200, started.getStatus());
        awaitJobs();
        assertEquals("Reboot complete", store.getClusterManagerStatus());
        assertEquals("complete", store.getRebootNodeGetStatus().get(node).getStatus());
        // The node's reboot leaves a line ending in " RESTART" in the restart log.
        assertTrue(Files.readAllLines(Paths.get("/usr/local/platform/state/restart.log")).stream().anyMatch(l -> l.endsWith(" RESTART")));
        // the node calls trust the platform's store through their own client, not the JVM's default
        assertSame(jvmDefault, SSLContext.getDefault());
    }

    @Test
    void switchVersionInBatchesReachesSwitchComplete() throws Exception {
        // The active version read before the switch must afterwards be the inactive one.
        String active = new String(Files.readAllBytes(Paths.get("/usr/local/platform/state/active_version"))).trim();
        Response started = new ClusterSwitchVersion().startSwitch(batches(batch(node, 1)));
        assertEquals(200, started.getStatus());
        awaitJobs();
        assertEquals("Switch complete", store.getClusterManagerStatus());
        assertEquals("complete", store.getSwitchNodeGetStatus().get(node).getStatus());
        assertEquals(active, new String(Files.readAllBytes(Paths.get("/usr/local/platform/state/inactive_version"))).trim());
    }

    @Test
    void aPersistedRebootResumesAtStartUpWithoutRebootingAgain() throws Exception {
        // This persisted state looks like a reboot cut off by the restart: the job is reboot, the
        // node's POST was answered started, and a restart result file reads ok.
        String started = "{\"status\":\"started\",\"reasoncode\":0,\"reasonstring\":\"before the restart\"}";
        Files.write(Paths.get("/common/log/install/clusterStatus.json"), ("{\"sessionId\":\"CLUSTER-1-1\",\"jobs\":[\"reboot\"],"
                + "\"clusterManagerStatus\":\"reboot\",\"nodesRebootList\":[" + batch(node, 1) + "],"
                + "\"rebootNodePostStatus\":{\"" + node + "\":" + started + "}}").getBytes());
        Files.write(Paths.get("/var/log/active/platform/log/gui-restart-result.xml"), "<restart-result><result>ok</result></restart-result>".getBytes());
        // Calls the listener's start-up hook with a null event, and the hook resumes the persisted
        // job.
        new PlatformcomListerner().contextInitialized(null);
        awaitJobs();
        assertEquals("Reboot complete", store.getClusterManagerStatus());
        // The POST status keeps its old reasonstring, which shows the resumed job did not send the
        // reboot request again.
        assertEquals("before the restart", store.getRebootNodePostStatus().get(node).getReasonstring());
        assertEquals("complete", store.getRebootNodeGetStatus().get(node).getStatus());
    }

    @Test
    void requestsWithHarmlessMistakes() throws Exception {
        // no body: the download's own catch answers, the reboot fails before its try
        Response noBody = new ClusterSoftwareDownload().startDownload(null);
        assertEquals(500, noBody.getStatus());
        assertEquals("error", ((StatusResponse) noBody.getEntity()).getStatus());
        assertThrows(NullPointerException.class, () -> new ClusterReboot().startReboot(null));
        // an empty node list is a reboot of no batch
        assertEquals(200, new ClusterReboot().startReboot(batches("")).getStatus());
        awaitJobs();
        // Even with no batch, the job reaches Reboot complete.
        assertEquals("Reboot complete", store.getClusterManagerStatus());
    }

    @Test
    void aFailedBatchStopsTheLaterOnesAndBatchesGoInNumberOrder() throws Exception {
        // listed out of order: batch 1 (a node that refuses) is tried first, batch 2 never
        assertEquals(200, new ClusterReboot().startReboot(batches(batch(node, 2) + "," + batch("localhost:1", 1))).getStatus());
        awaitJobs();
        // The refused node fails the job, so the manager ends in Error and the reboot manager in
        // failed.
        assertEquals("Error", store.getClusterManagerStatus());
        assertEquals("failed", store.getRebootManagerStatus());
        assertNotEquals("started", store.getRebootNodePostStatus().get("localhost:1").getStatus());
        // No POST entry for the test node shows that batch 2 was never started.
        assertNull(store.getRebootNodePostStatus().get(node));
    }
}
