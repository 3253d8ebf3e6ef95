/*
 * Carries the same source, server, valid list, invalid list and reject-code map as ImageList.
 * Instead of add methods it has setters for every collection, so each collection is assigned
 * whole, and the setters store the caller's list or map as given.
 */
package com.cisco.vos.platform.api.cluster.rest.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageListResponse {
    private String source;
    private String server;
    private List<String> validFiles = new ArrayList<String>();
    private List<String> invalidFiles = new ArrayList<String>();
    private Map<String,String> invalidFilesWithRejectCode = new HashMap<String,String>();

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

    /**
     * Raw List return type, matching ImageList.getValidFiles, so elements come back untyped.
     */
    public List getValidFiles() {
        return validFiles;
    }

    public List<String> getInvalidFiles() {
        return invalidFiles;
    }

    public Map<String, String> getInvalidFilesWithRejectCode() {
        return invalidFilesWithRejectCode;
    }

    public void setValidFiles(List<String> validFiles) {
        this.validFiles = validFiles;
    }

    public void setInvalidFiles(List<String> invalidFiles) {
        this.invalidFiles = invalidFiles;
    }

    public void setInvalidFilesWithRejectCode(Map<String, String> invalidFilesWithRejectCode) {
        this.invalidFilesWithRejectCode = invalidFilesWithRejectCode;
    }

    @Override
	public String toString() {
        // Builds text such as "ImageListResponse [source=..., server=..., validFiles=[...],
        // invalidFiles=[...]]". The reject-code map is not part of the output.
        return "ImageListResponse [source=" + source + ", server=" + server + ", validFiles=" + validFiles +
                   ", invalidFiles=" + invalidFiles + "]";
    }

}
