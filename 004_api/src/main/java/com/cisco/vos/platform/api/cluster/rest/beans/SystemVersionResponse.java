/*
 * Has the same three string fields and the same accessor spellings as SwitchVersionResponse. Under
 * JavaBeans naming, the inactive version is therefore exposed as the inActiveVersion property.
 */
package com.cisco.vos.platform.api.cluster.rest.beans;

public class SystemVersionResponse {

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
