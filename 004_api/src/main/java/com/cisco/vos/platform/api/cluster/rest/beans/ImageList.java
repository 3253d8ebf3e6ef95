/*
 * Collects the outcome of sorting image file names for one source and server: valid names, invalid
 * names, and a map from each invalid name to its reject code. The two lists start empty and can
 * only grow through the add methods, since neither has a setter. The map can grow one entry at a
 * time or be replaced whole through its setter.
 */
package com.cisco.vos.platform.api.cluster.rest.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageList {
    private String source;
    private String server;
    private List<String> validFiles = new ArrayList<String>();
    private List<String> invalidFiles = new ArrayList<String>();
    private Map<String, String> invalidFilesWithRejectCode = new HashMap<String,String>();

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
     * Returns the stored list itself as a raw List, so callers get no compile-time element type
     * and can change the list in place.
     */
    public List getValidFiles() {
        return validFiles;
    }

    /**
     * Appends to the end of the list and keeps duplicates; adding the same name twice lists it
     * twice.
     */
    public void addValidImages(String s) {
        validFiles.add(s);
    }

    public List<String> getInvalidFiles() {
        return invalidFiles;
    }

    public void addInValidList(String s) {
        invalidFiles.add(s);
    }

    public Map<String, String> getInvalidFilesWithRejectCode() {
        return invalidFilesWithRejectCode;
    }

    public void setInvalidFilesWithRejectCode(Map<String, String> invalidFilesWithRejectCode) {
        this.invalidFilesWithRejectCode = invalidFilesWithRejectCode;
    }


    /**
     * Puts the pair into the map, so a second call with the same file name replaces the earlier
     * reject code.
     */
    public void addInvalidFilesWithRejectCode(String s , String s1) {
        this.invalidFilesWithRejectCode.put(s,s1);
    }

}
