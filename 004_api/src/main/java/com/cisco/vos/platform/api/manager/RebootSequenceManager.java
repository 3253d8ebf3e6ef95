/*
 * Assigns reboot batch numbers to cluster nodes by host type, and checks that a given order
 * reboots each publisher before its subscribers. getClusterRebootBatch first splits its input into
 * nodes with batch 0 and nodes that already have a batch, remembering any existing UCM_PUB and
 * IMP_PUB batches. It then either builds a fresh order or places the new nodes relative to those
 * remembered batches, and sorts the result. validateClusterRebootBatch reads the publisher batches
 * from its own input instead, and both paths share the instance's lists and publisher batch
 * fields.
 */
package com.cisco.vos.platform.api.manager;

import com.cisco.vos.platform.api.cluster.rest.beans.NodeRebootSequence;
import com.cisco.vos.platform.api.cluster.util.PlatformConstants;
import com.cisco.vos.platform.api.util.NodeBatchComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RebootSequenceManager {

    private static Log log = LogFactory.getLog(RebootSequenceManager.class);

    /**
     * Sequenced input nodes, batch-0 input nodes, and the output list. getClusterRebootBatch fills
     * them and no method in this class clears them, so a second call on the same instance adds to
     * what the first call left.
     */
    private List<NodeRebootSequence> existingNodes = new ArrayList<NodeRebootSequence>();
    private List<NodeRebootSequence> updatedNodes = new ArrayList<NodeRebootSequence>();
    private List<NodeRebootSequence> resultNodes = new ArrayList<NodeRebootSequence>();

    private static final int DEFAULT_BATCH_NUMBER = PlatformConstants.RebootBatches.BATCH_8.getValue();
    /**
     * Current publisher batches, starting at the BATCH_1 and BATCH_2 values. parseAndSplitTheNodes
     * overwrites them when the input carries a sequenced publisher, and validateClusterRebootBatch
     * overwrites them on every call.
     */
    private int batchUcmPub = PlatformConstants.RebootBatches.BATCH_1.getValue();
    private int batchImpPub = PlatformConstants.RebootBatches.BATCH_2.getValue();

    /**
     * Returns the instance's own resultNodes list, so later calls on this instance change a list
     * the caller already holds; any exception is logged and turns into null.
     */
    public List<NodeRebootSequence> getClusterRebootBatch(List<NodeRebootSequence> nodeRebootSequence) {
        try {

            // splitting the nodes which already have reboot sequence present
            parseAndSplitTheNodes(nodeRebootSequence);

            // If no node has a batch yet, every node gets its default batch; otherwise existing
            // batches are kept and only batch-0 nodes are placed.
            if (existingNodes.isEmpty()) {
                log.info("Creating fresh reboot sequence for the nodes.");
                createFreshRebootOrder();
            } else {
                log.info("Updating the reboot sequence for the nodes.");
                updateExistingRebootOrder();
            }

            // sorting the nodes in ascending order of their batches.
            Collections.sort(resultNodes, new NodeBatchComparator());

            return resultNodes;
        } catch (Exception e) {
            log.error("Exception while creating Cluster Reboot sequence. " + e);
            return null;
        }

    }

    /**
     * Returns host names whose batch is not strictly after that of the publisher they depend on.
     * For example, with UCM_PUB in batch 2, a UCM_SUB or IMP_PUB in batch 2 is listed and one in
     * batch 3 is not; IMP_SUB is checked against IMP_PUB in the same way.
     */
    public List validateClusterRebootBatch(List<NodeRebootSequence> nodeRebootSequence) {

        // A missing publisher falls back to DEFAULT_BATCH_NUMBER, and these values overwrite the
        // fields that a later getClusterRebootBatch on this instance starts from.
        batchUcmPub = findBatchNumber("UCM_PUB", nodeRebootSequence);
        batchImpPub = findBatchNumber("IMP_PUB", nodeRebootSequence);
        List invalidHostNames = new ArrayList<String>();

        for (NodeRebootSequence node : nodeRebootSequence) {
            if (node.getHostType().equals("UCM_SUB")
                    && node.getBatchNumber() <= batchUcmPub) {
                log.info("Invalid reboot order for " + node.getHostName()
                        + ". UCM_PUB should be rebooted before UCM_SUB");
                invalidHostNames.add(node.getHostName());

            } else if (node.getHostType().equals("IMP_PUB")
                    && node.getBatchNumber() <= batchUcmPub) {
                log.info("Invalid reboot order for " + node.getHostName()
                        + ". UCM_PUB should be rebooted before IMP_PUB");
                invalidHostNames.add(node.getHostName());

            }
            else if (node.getHostType().equals("IMP_SUB")
                    && node.getBatchNumber() <= batchImpPub) {
                log.info("Invalid reboot order for " + node.getHostName()
                        + ". IMP_PUB should be rebooted before IMP_SUB");
                invalidHostNames.add(node.getHostName());
            }

        }

        log.info("Validation of reboot order is successful for the nodes.");
        return invalidHostNames;
    }

    /**
     * Sets batches on the caller's node objects in place: UCM_PUB gets BATCH_1, UCM_SUB and
     * IMP_PUB get BATCH_2, and IMP_SUB gets BATCH_3; any other host type is logged and left out of
     * the result.
     */
    private void createFreshRebootOrder() {

        // when there are no existing batches
        for (NodeRebootSequence node : updatedNodes) {
            String hostType = node.getHostType();
            if (hostType.equals("UCM_PUB")) {
                node.setBatchNumber(PlatformConstants.RebootBatches.BATCH_1.getValue());

            } else if (hostType.equals("UCM_SUB")
                    || hostType.equals("IMP_PUB")) {
                node.setBatchNumber(PlatformConstants.RebootBatches.BATCH_2.getValue());

            } else if (hostType.equals("IMP_SUB")) {
                node.setBatchNumber(PlatformConstants.RebootBatches.BATCH_3.getValue());

            } else {
                log.info(node.getHostName() + " of type " + node.getHostType()
                        + " is not considered for reboot sequencing.");
                continue;
            }
            resultNodes.add(node);
        }
    }

    /**
     * Adds the existing nodes to the result list and assigns batches to the
     * new nodes relative to the UCM_PUB and IMP_PUB batches.
     */
    private void updateExistingRebootOrder() {

        int batchNumber = 0;
        // Add the already existing nodes to the result list.
        for (NodeRebootSequence node : existingNodes) {
            resultNodes.add(node);

        }

        // Runs before the placement loop so the IMP_PUB batch is settled even for IMP_SUB nodes
        // listed ahead of a new IMP_PUB; a new IMP_PUB goes in the batch after UCM_PUB, replacing
        // any remembered IMP_PUB batch.
        for (NodeRebootSequence node : updatedNodes) {
            if (node.getHostType().equals("IMP_PUB")) {
                batchImpPub = PlatformConstants.RebootBatches.getNextBatch(batchUcmPub).getValue();
            }
        }

        for (NodeRebootSequence node : updatedNodes) {
            String hostType = node.getHostType();

            // A new UCM_PUB takes batchUcmPub, which is the existing UCM_PUB batch if one was
            // found, else the field's current value; subscribers and IMP_PUB go one batch after
            // their publisher.
            if (hostType.equals("UCM_PUB")) {
                batchNumber = batchUcmPub;
            } else if (hostType.equals("UCM_SUB")) {
                batchNumber = PlatformConstants.RebootBatches.getNextBatch(batchUcmPub).getValue();
            } else if (hostType.equals("IMP_PUB")) {
                batchNumber = PlatformConstants.RebootBatches.getNextBatch(batchUcmPub).getValue();
            } else if (hostType.equals("IMP_SUB")) {
                batchNumber = PlatformConstants.RebootBatches.getNextBatch(batchImpPub).getValue();
            } else {
                log.info(node.getHostName() + " of type " + node.getHostType()
                        + " is not considered for reboot sequencing.");
                continue;
            }

            node.setBatchNumber(batchNumber);
            resultNodes.add(node);
        }
    }

    private void parseAndSplitTheNodes(List<NodeRebootSequence> nodeRebootSequence) {

        for (NodeRebootSequence node : nodeRebootSequence) {
            if (node.getBatchNumber() == 0) {
                updatedNodes.add(node);
            }

            else {
                // If several sequenced nodes share a publisher type, the last one's batch is kept.
                if (node.getHostType().equals("UCM_PUB")) {
                    batchUcmPub = node.getBatchNumber();
                } else if (node.getHostType().equals("IMP_PUB")) {
                    batchImpPub = node.getBatchNumber();
                }
                existingNodes.add(node);
            }
        }

    }

    /**
     * Returns the batch of the first node with the given host type, or DEFAULT_BATCH_NUMBER when
     * none matches, including for an empty list.
     */
    private int findBatchNumber(String hostType, List<NodeRebootSequence> nodeRebootSequence) {

        for (NodeRebootSequence node : nodeRebootSequence) {
            if (node.getHostType().equals(hostType)) {
                return node.getBatchNumber();
            }
        }

        return DEFAULT_BATCH_NUMBER;
    }

}
