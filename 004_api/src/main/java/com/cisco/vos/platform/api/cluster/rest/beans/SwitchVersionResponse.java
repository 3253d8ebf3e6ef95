/*
 * Reports a status string along with the active and inactive version strings. The inactive
 * accessors are spelled getInActiveVersion and setInActiveVersion, so under JavaBeans naming the
 * property is inActiveVersion, not the field name inactiveVersion.
 */
package com.cisco.vos.platform.api.cluster.rest.beans;

public class SwitchVersionResponse {

    private String status;

    private String activeVersion;
    private String inactiveVersion;

    public String getActiveVersion() {
        return activeVersion;
    }

    public void setActiveVersion(String activeVersion) {
        this.activeVersion = activeVersion;
    }

    public String getInActiveVersion() {
        return inactiveVersion;
    }

    public void setInActiveVersion(String inactiveVersion) {
        this.inactiveVersion = inactiveVersion;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
