package com.cisco.vos.platform.api.element;

/**
 * The details of an SFTP server: address, port, user, password and remote directory.
 */
public class SftpInf {

	private String ipAddr;
	private String port;
	private String userId;
	private String passwd;
	private String remoteDir;

	public String getIpAddr() {
		return ipAddr;
	}

	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getRemoteDir() {
		return remoteDir;
	}

	public void setRemoteDir(String remoteDir) {
		this.remoteDir = remoteDir;
	}

	/**
	 * @return the details for the log, without the password
	 */
	public String getSftpString() {
		return "sftp://" + userId + "@" + ipAddr + ":" + port + remoteDir;
	}
}
