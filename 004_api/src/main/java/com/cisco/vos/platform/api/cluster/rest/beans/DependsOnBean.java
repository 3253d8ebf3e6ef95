package com.cisco.vos.platform.api.cluster.rest.beans;

/**
 * The node type and stage a wait depends on, as named in the stage dependency rule file.
 */
public class DependsOnBean {
    private String type;
    private String stage;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }
}
