// Stand-in for the appliance's certificate management library (outside library, not served by any registry).
package com.cisco.cpi.certMgmt.util;

/** The SFTP server that bulk certificate files are moved through. */
public class SftpConfig {

    private final String ipAddr;
    private final String port;
    private final String userId;
    private final String passwd;
    private final String remoteDir;

    public SftpConfig(String ipAddr, String port, String userId, String passwd, String remoteDir) {
        this.ipAddr = ipAddr;
        this.port = port;
        this.userId = userId;
        this.passwd = passwd;
        this.remoteDir = remoteDir;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public String getPort() {
        return port;
    }

    public String getUserId() {
        return userId;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getRemoteDir() {
        return remoteDir;
    }
}
