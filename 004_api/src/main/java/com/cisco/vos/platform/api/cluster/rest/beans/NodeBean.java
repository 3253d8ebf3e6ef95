/*
 * Describes a node type string and the WaitsBean entries that node waits on. The waits list has no
 * initial value, so getWaits returns null until setWaits runs.
 */
package com.cisco.vos.platform.api.cluster.rest.beans;

import java.util.List;

public class NodeBean {

    private String type;
    private List<WaitsBean> waits;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<WaitsBean> getWaits() {
        return waits;
    }

    public void setWaits(List<WaitsBean> waits) {
        this.waits = waits;
    }

}
