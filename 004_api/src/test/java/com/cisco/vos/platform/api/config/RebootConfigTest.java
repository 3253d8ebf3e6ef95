package com.cisco.vos.platform.api.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.vos.platform.api.HostFiles;
import com.cisco.vos.platform.api.cluster.rest.beans.NodeRebootSequence;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.owlike.genson.Genson;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The cluster reboot order (Utility.getNodeRebootSeqBatchList through RebootConfig), from the stand-in host's
 * configuration database and cluster listing. Rows a test adds are removed after it.
 */
class RebootConfigTest {

    private static final Path CLUSTER_STATUS = Paths.get("/common/log/install/clusterStatus.json");
    private static final Path SEQUENCE = Paths.get("/common/log/install/nodeRebootSequence.json");

    private final HostFiles saved = new HostFiles(CLUSTER_STATUS, SEQUENCE);

    @AfterEach
    void restore() throws Exception {
        sql("DELETE FROM processnode WHERE pkid LIKE 't-%'; DELETE FROM processnodeservice WHERE pkid LIKE 't-%';"
                + "DELETE FROM callmanagergroup WHERE pkid LIKE 't-%'; DELETE FROM callmanager WHERE pkid LIKE 't-%';"
                + "DELETE FROM callmanagergroupmember WHERE pkid LIKE 't-%'; DELETE FROM devicepool WHERE pkid LIKE 't-%';"
                + "DELETE FROM device WHERE pkid LIKE 't-%';");
        saved.restore();
    }

    /** Runs SQL on the configuration database as its owner. */
    private static void sql(String statements) throws Exception {
        String url = new String(Files.readAllBytes(Paths.get("/usr/local/platform/conf/ccmdb.properties")));
        String port = url.replaceAll("(?s).*jdbc:postgresql://[^:]+:(\\d+)/.*", "$1");
        Process p = new ProcessBuilder("runuser", "-u", "postgres", "--", "psql", "-q", "-v", "ON_ERROR_STOP=1",
                "-p", port, "-d", "ccm", "-c", statements).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor(), out);
    }

    private static List<String> batches(List<NodeRebootSequence> nodes) {
        List<String> out = new ArrayList<String>();
        for (NodeRebootSequence n : nodes) {
            out.add(n.getHostName() + " " + n.getHostType() + " " + n.getBatchNumber());
        }
        return out;
    }

    private static String host() throws Exception {
        Process p = new ProcessBuilder("hostname", "-f").start();
        return new String(p.getInputStream().readAllBytes()).trim();
    }

    /** The batches as a caller sends them, in JSON (with ' for "). */
    private static List<NodeRebootSequence> sent(String json) {
        return Arrays.asList(new Genson().deserialize(json.replace('\'', '"'), NodeRebootSequence[].class));
    }

    @Test
    void batchesAreSavedOnlyWhenValid() throws Exception {
        Files.deleteIfExists(SEQUENCE);
        RebootConfig config = new RebootConfig();
        assertEquals(Arrays.asList("sub-a"), config.validateAndSaveBatchNodes(
                sent("[{'hostName':'pub','hostType':'UCM_PUB','batchNumber':2},{'hostName':'sub-a','hostType':'UCM_SUB','batchNumber':2}]")));
        assertFalse(Files.exists(SEQUENCE));
        assertEquals(Collections.emptyList(), config.validateAndSaveBatchNodes(
                sent("[{'hostName':'pub','hostType':'UCM_PUB','batchNumber':1},{'hostName':'sub-a','hostType':'UCM_SUB','batchNumber':2}]")));
        assertTrue(new String(Files.readAllBytes(SEQUENCE)).contains("\"hostName\":\"sub-a\""));
        // a node without its type cannot be checked: no list, which would read as saved
        assertNull(config.validateAndSaveBatchNodes(sent("[{'hostName':'pub','batchNumber':1}]")));
    }

    @Test
    void theNodesOfAClusterUpgradeGetTheirRebootBatch() throws Exception {
        Files.deleteIfExists(SEQUENCE);
        Files.deleteIfExists(CLUSTER_STATUS);
        // no cluster upgrade recorded: no node is selected
        assertEquals(Collections.emptyList(), Utility.getNodeRebootSeqBatchList());

        Files.write(CLUSTER_STATUS, "{\"ucmFile\":\"platform_upgrade_14.0.1.12000-1.sgn.iso\"}".getBytes("UTF-8"));
        assertEquals(Arrays.asList(host() + " UCM_PUB 1"), batches(Utility.getNodeRebootSeqBatchList()));
        assertEquals("[{\"batchNumber\":1,\"hostName\":\"" + host() + "\",\"hostType\":\"UCM_PUB\"}]",
                new String(Files.readAllBytes(SEQUENCE)).trim());
    }

    @Test
    void defaultOrderByRoleTftpPhoneLoadAndMedia() throws Exception {
        // usage/role: (1,1) subscriber, (0,2) IM and Presence publisher, (1,2) its subscriber; role 3 nodes are
        // placed by their services: TFTP (service 1), call processing by phone share (groups), media (service 3)
        sql("INSERT INTO processnode VALUES ('t-1',11,'sub-a',false,true,1,1), ('t-2',12,'imp-a',false,true,0,2),"
                + "('t-3',13,'imp-b',false,true,1,2), ('t-4',14,'tftp-a',false,true,1,3), ('t-5',15,'call-a',false,true,1,3),"
                + "('t-6',16,'call-c',false,true,1,3), ('t-7',17,'call-e',false,true,1,3), ('t-8',18,'call-b',false,true,1,3),"
                + "('t-9',19,'media-a',false,true,1,3), ('t-10',20,'other-a',false,true,1,3);"
                + "INSERT INTO processnodeservice VALUES ('t-s1','t-4',1,true), ('t-s2','t-4',0,false), ('t-s3','t-9',3,true),"
                + "('t-s4','t-9',0,false);"
                + "INSERT INTO callmanagergroup VALUES ('t-g2','Group2'), ('t-g3','Group3');"
                + "INSERT INTO callmanager VALUES ('t-c4','t-4'), ('t-c5','t-5'), ('t-c6','t-6'), ('t-c7','t-7'), ('t-c8','t-8');"
                + "INSERT INTO callmanagergroupmember VALUES ('t-m4','t-g2','t-c4',0), ('t-m5','t-g2','t-c5',1), ('t-m6','t-g2','t-c6',2),"
                + "('t-m7','t-g2','t-c7',3), ('t-m8','t-g3','t-c8',1);"
                + "INSERT INTO devicepool VALUES ('t-p2','t-g2'), ('t-p3','t-g3');"
                + "INSERT INTO device VALUES ('t-d1','SEPT1','t-p2',1), ('t-d2','SEPT2','t-p2',1), ('t-d3','SEPT3','t-p2',1),"
                + "('t-d4','SEPT4','t-p2',1), ('t-d5','SEPT5','t-p3',1);");
        List<String> order = batches(new RebootConfig().resetRebootSequenceForNodes());
        Collections.sort(order);
        // TFTP first of them, also when it is in a phone group; the largest phone group (4 of 7 phones) gives at most two members to batch 4; its
        // third member, the nodes of groups after the share passed 50% and the nodes with no such service go last
        List<String> expected = new ArrayList<String>(Arrays.asList(host() + " UCM_PUB 1", "sub-a UCM_SUB 2",
                "imp-a IMP_PUB 2", "imp-b IMP_SUB 3", "tftp-a UCM_SUB 2", "call-a UCM_SUB 4", "call-c UCM_SUB 4",
                "media-a UCM_SUB 5", "call-e UCM_SUB 6", "call-b UCM_SUB 6", "other-a UCM_SUB 6"));
        Collections.sort(expected);
        assertEquals(expected, order);
    }
}
