/*
 * Describes a server directory to list upgrade images from, as a plain bean with five string
 * properties. Their names match UpgradeConfigResponse, so that JSON can fill this bean; unlike
 * SoftwareLocation, the account property here is username, not user. Unset properties stay null.
 */
package com.cisco.vos.platform.api.cluster.rest.beans;

/**
 * Where to list upgrade images. The names match UpgradeConfigResponse, whose JSON is posted here.
 */
public class ImageLocation {
    private String source;
    private String server;
    private String username;
    private String password;
    private String directory;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }
}
