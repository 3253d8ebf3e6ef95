/*
 * Holds a check-point install request's stage as a string, read and written through one getter and
 * setter pair.
 */
package com.cisco.vos.platform.api.cluster.rest.beans;

public class CheckPointInstallRequest {

    private String stage;
    private String event;

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

}
