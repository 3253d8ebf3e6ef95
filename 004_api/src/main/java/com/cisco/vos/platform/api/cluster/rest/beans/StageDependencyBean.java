/*
 * Root of the stage-dependency tree. It holds a list of L2upgradeBean; each holds a NodeBean,
 * whose WaitsBean entries wrap WaitBean pairs of a stage and its DependsOnBean.
 */
package com.cisco.vos.platform.api.cluster.rest.beans;

import java.util.List;

public class StageDependencyBean {

    private List<L2upgradeBean> l2upgrade;

    public List<L2upgradeBean> getL2upgrade() {
        return l2upgrade;
    }

    public void setL2upgrade(List<L2upgradeBean> l2upgrade) {
        this.l2upgrade = l2upgrade;
    }

}
