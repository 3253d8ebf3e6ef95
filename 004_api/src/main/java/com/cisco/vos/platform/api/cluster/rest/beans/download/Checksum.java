/*
 * Pairs the MD5 and SHA-512 digests of a downloaded file as strings. The empty constructor leaves
 * both null for filling through setters, and the two-argument one sets both at once.
 */
package com.cisco.vos.platform.api.cluster.rest.beans.download;

/**
 * MD5 and SHA-512 checksums of a downloaded file.
 */
public class Checksum {
    private String md5;
    private String sha512;

    public Checksum() {

    }

    public Checksum(String md5, String sha512) {
        this.md5 = md5;
        this.sha512 = sha512;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSha512() {
        return sha512;
    }

    public void setSha512(String sha512) {
        this.sha512 = sha512;
    }
}
