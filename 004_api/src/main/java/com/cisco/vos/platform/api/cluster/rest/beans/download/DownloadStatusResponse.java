/*
 * Answers a download status query with a state word and a nested Software that describes the file.
 * The empty constructor serves filling through setters, both fields stay null until set, and the
 * Software object is kept by reference.
 */
package com.cisco.vos.platform.api.cluster.rest.beans.download;

/**
 * Answer of GET /software/download/{sessionId}: the download state and the file being fetched.
 */
public class DownloadStatusResponse {
    private String status;
    private Software software;

    public DownloadStatusResponse() {

    }

    public DownloadStatusResponse(String status, Software software) {
        this.status = status;
        this.software = software;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Software getSoftware() {
        return software;
    }

    public void setSoftware(Software software) {
        this.software = software;
    }
}
