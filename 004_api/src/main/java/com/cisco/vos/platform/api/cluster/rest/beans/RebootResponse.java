package com.cisco.vos.platform.api.cluster.rest.beans;

/**
 * Reboot status of one node. The publisher reads it as a StatusResponse, so the JSON name is
 * status there too.
 */
public class RebootResponse {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
