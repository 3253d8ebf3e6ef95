/*
 * A mutable holder for one software file's details, stored as strings plus a nested Checksum,
 * filled either by the full constructor or by the empty constructor followed by setters.
 */
package com.cisco.vos.platform.api.cluster.rest.beans.download;

/**
 * The upgrade file of a download status. Sizes are strings such as "1024Mb".
 */
public class Software {
    /**
     * Kept as unparsed text; no date format is checked or enforced here.
     */
    private String timestamp;
    private String file;
    private Checksum checksum;
    /**
     * Stored as text like size; nothing here compares it with size or checks its range.
     */
    private String downloaded;
    private String size;
    private String version;

    /**
     * Leaves every field null until the matching setters are called.
     */
    public Software() {

    }

    /**
     * Stores each argument as given, nulls included; the Checksum reference is kept, so later
     * changes to that object show through this bean.
     */
    public Software(String timestamp, String file, Checksum checksum, String downloaded, String size,
            String version) {
        this.timestamp = timestamp;
        this.file = file;
        this.checksum = checksum;
        this.downloaded = downloaded;
        this.size = size;
        this.version = version;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public Checksum getChecksum() {
        return checksum;
    }

    public void setChecksum(Checksum checksum) {
        this.checksum = checksum;
    }

    public String getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(String downloaded) {
        this.downloaded = downloaded;
    }

    public String getSize() {
        return size;
    }

    /**
     * Accepts any string, including null, without checking the unit suffix.
     */
    public void setSize(String size) {
        this.size = size;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
