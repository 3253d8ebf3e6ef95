/*
 * Wraps a single WaitBean as one element of NodeBean's waits list.
 */
package com.cisco.vos.platform.api.cluster.rest.beans;

public class WaitsBean {

    private WaitBean wait;

    public WaitBean getWait() {
        return wait;
    }

    public void setWait(WaitBean wait) {
        this.wait = wait;
    }

}
