/*
 * Carries a status string together with a DependsOnBean. The dependsOn field is package-visible,
 * so classes in this package can reach it without going through the getter.
 */
package com.cisco.vos.platform.api.cluster.rest.beans;

public class CheckPointStatus {

    private String status;

    DependsOnBean dependsOn;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DependsOnBean getDependsOn() {
        return dependsOn;
    }

    public void setDependsOn(DependsOnBean dependsOn) {
        this.dependsOn = dependsOn;
    }

}
