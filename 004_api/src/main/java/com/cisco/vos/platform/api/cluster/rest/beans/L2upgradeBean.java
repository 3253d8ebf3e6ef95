/*
 * Wraps one NodeBean, forming a single entry of StageDependencyBean's l2upgrade list.
 */
package com.cisco.vos.platform.api.cluster.rest.beans;

public class L2upgradeBean {

    private NodeBean node;

    public NodeBean getNode() {
        return node;
    }

    public void setNode(NodeBean node) {
        this.node = node;
    }

}
