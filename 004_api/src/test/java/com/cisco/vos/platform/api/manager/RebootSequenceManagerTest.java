/*
 * Checks how RebootSequenceManager assigns reboot batches. The node helper builds a
 * NodeRebootSequence from host, type and batch, where batch 0 is given to nodes still to be
 * placed. The order helper flattens a result to host:batch strings, so one assertion checks both
 * the returned order and the numbers. validateClusterRebootBatch is expected to return the host
 * names of nodes whose batch does not come after their publisher's.
 */
package com.cisco.vos.platform.api.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cisco.vos.platform.api.cluster.rest.beans.NodeRebootSequence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class RebootSequenceManagerTest {

    private static NodeRebootSequence node(String host, String type, int batch) {
        NodeRebootSequence n = new NodeRebootSequence();
        n.setHostName(host);
        n.setHostType(type);
        n.setBatchNumber(batch);
        return n;
    }

    private static List<String> order(List<NodeRebootSequence> nodes) {
        List<String> out = new ArrayList<String>();
        for (NodeRebootSequence n : nodes) {
            out.add(n.getHostName() + ":" + n.getBatchNumber());
        }
        return out;
    }

    @Test
    void freshOrderPutsPublishersFirstAndDropsUnknownTypes() {
        // With no batches set, UCM_PUB gets batch 1, IMP_PUB and UCM_SUB share batch 2, and
        // IMP_SUB gets 3, while the TFTP node is absent from the result; inside batch 2 the IM and
        // Presence publisher is listed before the UCM subscriber.
        List<NodeRebootSequence> result = new RebootSequenceManager().getClusterRebootBatch(Arrays.asList(
                node("imps", "IMP_SUB", 0), node("sub", "UCM_SUB", 0), node("pub", "UCM_PUB", 0),
                node("impp", "IMP_PUB", 0), node("other", "TFTP", 0)));
        assertEquals(Arrays.asList("pub:1", "impp:2", "sub:2", "imps:3"), order(result));
    }

    @Test
    void newNodesFollowTheExistingPublisherBatches() {
        List<NodeRebootSequence> result = new RebootSequenceManager().getClusterRebootBatch(Arrays.asList(
                node("pub", "UCM_PUB", 3), node("impp", "IMP_PUB", 5), node("sub", "UCM_SUB", 0),
                node("imps", "IMP_SUB", 0)));
        // With pub at 3 and impp at 5, the new UCM subscriber takes 4, one after its publisher,
        // and the new IMP subscriber takes 6, one after impp; the result is sorted by batch, not
        // by input order.
        assertEquals(Arrays.asList("pub:3", "sub:4", "impp:5", "imps:6"), order(result));
        // a new IM and Presence subscriber follows its new publisher
        result = new RebootSequenceManager().getClusterRebootBatch(Arrays.asList(node("pub", "UCM_PUB", 3),
                node("impp", "IMP_PUB", 0), node("imps", "IMP_SUB", 0)));
        // With impp unplaced it takes 4, one after pub at 3, and imps then takes 5.
        assertEquals(Arrays.asList("pub:3", "impp:4", "imps:5"), order(result));
    }

    @Test
    void validationReportsNodesNotAfterTheirPublisher() {
        // sub-same shares batch 2 with its publisher, and imps-early at 1 comes before impp at 3,
        // so both are reported; sub-ok at 3 follows pub at 2 and passes.
        List<?> invalid = new RebootSequenceManager().validateClusterRebootBatch(Arrays.asList(
                node("pub", "UCM_PUB", 2), node("sub-same", "UCM_SUB", 2), node("sub-ok", "UCM_SUB", 3),
                node("impp", "IMP_PUB", 3), node("imps-early", "IMP_SUB", 1)));
        assertEquals(Arrays.asList("sub-same", "imps-early"), invalid);
    }
}
