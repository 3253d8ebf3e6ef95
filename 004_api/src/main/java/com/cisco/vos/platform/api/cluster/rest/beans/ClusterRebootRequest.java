/*
 * Wraps the ordered NodeRebootSequence entries of a cluster reboot. The list starts empty, so
 * getNodesWithBatch returns an empty list rather than null until a setter call replaces it.
 */
package com.cisco.vos.platform.api.cluster.rest.beans;

import java.util.ArrayList;
import java.util.List;

public class ClusterRebootRequest {
    List<NodeRebootSequence> nodes = new ArrayList<NodeRebootSequence>();

    public List<NodeRebootSequence> getNodesWithBatch() {
        return nodes;
    }

    public void setNodesWithBatch(List<NodeRebootSequence> nodes) {
        this.nodes = nodes;
    }



}
