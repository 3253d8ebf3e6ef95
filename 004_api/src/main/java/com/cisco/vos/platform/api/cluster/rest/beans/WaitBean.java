/*
 * Names a stage and the DependsOnBean describing its dependency. Each WaitsBean wraps one of
 * these, and a NodeBean keeps a list of those wrappers.
 */
package com.cisco.vos.platform.api.cluster.rest.beans;

public class WaitBean {

    private String stage;
    private DependsOnBean dependsOn;

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public DependsOnBean getDependsOn() {
        return dependsOn;
    }

    public void setDependsOn(DependsOnBean dependsOn) {
        this.dependsOn = dependsOn;
    }

}
