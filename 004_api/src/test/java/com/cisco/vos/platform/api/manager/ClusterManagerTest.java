/*
 * Checks the cluster manager against a one-node cluster in which this machine is the publisher.
 * One test reads the node list with its roles, address and authenticated status. Another checks
 * the membership, validity and replication lookups for the node's own address and for an address
 * outside the cluster. Two tests call setPrimaryNode: while this host is the first node the call
 * is refused with an error key. After the test turns CcmFirstNode to no in platformConfig.xml, the
 * call records the new primary and adds it as an NTP server. HostFiles is built over the rewritten
 * files before the edit, and its restore() runs in finally.
 */
package com.cisco.vos.platform.api.manager;

import static com.cisco.vos.platform.api.manager.HardwareManagerTest.keys;
import static org.junit.jupiter.api.Assertions.*;

import com.cisco.vos.platform.api.HostFiles;
import com.cisco.vos.platform.api.config.PlatformConfig;
import com.cisco.vos.platform.api.element.ClusterNode;
import com.cisco.vos.platform.api.element.ClusterNodeStatus;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The stand-in cluster: this machine alone, the publisher (list_cluster.sh of stubs/host). */
class ClusterManagerTest {

    private final ClusterManager cm = ClusterManager.getInstance();

    @Test
    void theNodesAreListedWithTheirRolesAndStatus() {
        ClusterNode node = (ClusterNode) cm.getClusterNodes().get(0);
        assertEquals(1, cm.getClusterNodes().size());
                assertTrue(node.isPrimary());
        assertEquals(1, node.getRole());
        assertEquals(ClusterNode.TYPE_PRIMARY, node.getDbRole());
        // The node's address must equal what NetworkManager resolves for the node's hostname,
        // which ties the cluster list to name resolution on this host.
        assertEquals(NetworkManager.getIpAddress(node.getHostname()), node.getAddress());
        assertEquals(node.getAddress(), ((ClusterNode) cm.getPrimaryNodeFqdn().get(0)).getAddress());
        ClusterNodeStatus status = (ClusterNodeStatus) cm.getClusterStatus().get(0);
        assertEquals(ClusterNodeStatus.STATUS_AUTHENTICATED, status.getStatus());
        assertFalse(cm.hasErrors());
    }

    @Test
    void membershipValidityAndReplication() {
        ClusterNode node = (ClusterNode) cm.getClusterNodes().get(0);
        String address = node.getAddress();
        assertTrue(cm.isClusterNode(node.getHostname().toUpperCase()));
        assertFalse(cm.isClusterNode("127.0.0.9"));
        assertTrue(cm.isClusterNodeValid(address));
        assertFalse(cm.isClusterNodeValid("127.0.0.9"));
        assertTrue(cm.isNodeReplicationStatusOK(address));
        assertTrue(cm.isClusterReplicationStatusOK());
    }

    @Test
    void thePublisherKnowsItselfAndRefusesANewPrimary() throws Exception {
        assertTrue(ClusterManager.isPrimaryNode());
        assertEquals(InetAddress.getLocalHost().getHostName(), cm.getPrimaryHostname());
        assertFalse(cm.getPrimaryNode().isEmpty());
        // On the publisher this call must fail and leave exactly one error key. The next call
        // passes an address with an octet above 255, which must produce only a validation message.
        cm.setPrimaryNode("127.0.0.1", "pub2");
        assertEquals(Arrays.asList("error.cmd.primarynode"), keys(cm.getErrorMessages()));
        cm.setPrimaryAddress("300.1.1.1");
        assertEquals(Arrays.asList("error.validation.invalid"), keys(cm.getValidationMessages()));
    }

    @Test
    void aSubscriberTakesANewPrimaryAndItsNtpServer() throws Exception {
        Path config = Paths.get("/usr/local/platform/conf/platformConfig.xml");
        Path ntp = Paths.get("/usr/local/platform/state/ntp.conf");
        HostFiles saved = new HostFiles(config, ntp);
        try {
            // Turns CcmFirstNode from yes to no so that the host no longer counts as the first
            // node. This is a plain text replace, so it only matches when the tag and its value
            // sit next to each other with no whitespace between them.
            Files.write(config, new String(Files.readAllBytes(config)).replace("<CcmFirstNode><ParamValue>yes", "<CcmFirstNode><ParamValue>no").getBytes());
            cm.setPrimaryNode("127.0.0.1", "pub2");
            assertFalse(cm.hasErrors(), keys(cm.getErrorMessages()).toString());
            assertEquals("127.0.0.1", cm.getPrimaryNode());
            assertEquals("pub2", cm.getPrimaryHostname());
            // The new primary's hostname must be the last NTP server, and ntp.conf must be
            // rewritten to hold only its server line.
            assertEquals("pub2", PlatformConfig.getNtpServers().get(PlatformConfig.getNtpServers().size() - 1));
            assertEquals(Arrays.asList("server pub2 iburst"), Files.readAllLines(ntp));
        } finally {
            saved.restore();
        }
    }
}
