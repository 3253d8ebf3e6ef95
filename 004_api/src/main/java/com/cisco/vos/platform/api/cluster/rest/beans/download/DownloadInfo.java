/*
 * Carries the parameters of a software download request: a session id, a software location and an
 * array of images. The download clients turn instances into the JSON request body with
 * Utility.jsonToString.
 */
package com.cisco.vos.platform.api.cluster.rest.beans.download;

public class DownloadInfo{
    private String sessionId;

    private SoftwareLocation softwarelocation;
    /**
     * Holds the caller's array reference as given; the setter stores it and the getter returns it
     * without copying.
     */
    private ImageList[] imagelist;


    public ImageList[] getImagelist() {
        return imagelist;
    }

    public void setImagelist(ImageList[] imagelist) {
        this.imagelist = imagelist;
    }

    public SoftwareLocation getSoftwarelocation() {
        return softwarelocation;
    }

    public void setSoftwarelocation(SoftwareLocation softwarelocation) {
        this.softwarelocation = softwarelocation;
    }



    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "ClassPojo [imagelist = " + imagelist + ", softwarelocation = " + softwarelocation + ", sessionId = "
                + sessionId + "]";
    }
}
