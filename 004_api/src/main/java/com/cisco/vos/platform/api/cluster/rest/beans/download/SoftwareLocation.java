/*
 * Tells a node where and how to fetch an upgrade file: the source kind, server, account, password,
 * directory and protocol, plus an SMTP server and an email address. All eight properties are plain
 * strings with no checks, and any of them can stay null.
 */
package com.cisco.vos.platform.api.cluster.rest.beans.download;

/**
 * Where a node fetches the upgrade file from. The source uses the stored names (remote_sftp,
 * remote_ftp, local_dvd, local_download_dir); the account is "user" here.
 */
public class SoftwareLocation {
    private String source;
    private String server;
    private String user;
    /**
     * Stored and returned exactly as given, with no encoding or masking in this bean.
     */
    private String password;
    private String directory;
    private String protocol;
    /**
     * Kept beside the fetch settings, though nothing in this class ties smtp or email to the
     * chosen source.
     */
    private String smtp;
    private String email;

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

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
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

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getSmtp() {
        return smtp;
    }

    public void setSmtp(String smtp) {
        this.smtp = smtp;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
