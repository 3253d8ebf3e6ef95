package com.cisco.vos.platform.api.cluster.rest.beans.download;

/**
 * An upgrade image to download: its type (CUCM or CUP) and file name.
 */
public class Image {
    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
