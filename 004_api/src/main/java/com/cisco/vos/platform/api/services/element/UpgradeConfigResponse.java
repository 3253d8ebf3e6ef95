/*
 * A plain value holder with twelve private fields, each with a getter and setter that store and
 * return the value exactly as given. There are no checks, defaults or conversions, so every field
 * reads null until its setter runs.
 */
package com.cisco.vos.platform.api.services.element;

/**
 * Software location and upgrade options of simpleUpgradeConfig.xml, as UpgradeConfig reads and
 * writes them and as GET /software/config returns them. All values are strings.
 */
public class UpgradeConfigResponse {
	/**
	 * Each field holds whatever the caller set, and none is checked against another; for example,
	 * setting a source does not require a server or protocol to be set.
	 */
	private String source;
	private String directory;
	private String server;
	private String username;
	/**
	 * Kept as set and returned unchanged by getPassword, so any code that reads this bean gets the
	 * value exactly as it was stored.
	 */
	private String password;
	private String protocol;
	private String smtp;
	private String email;
	private String usePublisher;
	/**
	 * The upgrade options are text as well and nothing here parses them, so code that compares
	 * them must agree on their exact spelling.
	 */
	private String continueUpgrade;
	private String rebootPartition;
	private String rebootPartitionLaterSelection;

	public String getSource() { return this.source; }
	public void setSource(String source) { this.source = source; }

	public String getDirectory() { return this.directory; }
	public void setDirectory(String directory) { this.directory = directory; }

	public String getServer() { return this.server; }
	public void setServer(String server) { this.server = server; }

	public String getUsername() { return this.username; }
	public void setUsername(String username) { this.username = username; }

	public String getPassword() { return this.password; }
	public void setPassword(String password) { this.password = password; }

	public String getProtocol() { return this.protocol; }
	public void setProtocol(String protocol) { this.protocol = protocol; }

	public String getSmtp() { return this.smtp; }
	public void setSmtp(String smtp) { this.smtp = smtp; }

	public String getEmail() { return this.email; }
	public void setEmail(String email) { this.email = email; }

	public String getUsePublisher() { return this.usePublisher; }
	public void setUsePublisher(String usePublisher) { this.usePublisher = usePublisher; }

	public String getContinueUpgrade() { return this.continueUpgrade; }
	public void setContinueUpgrade(String continueUpgrade) { this.continueUpgrade = continueUpgrade; }

	public String getRebootPartition() { return this.rebootPartition; }
	public void setRebootPartition(String rebootPartition) { this.rebootPartition = rebootPartition; }

	public String getRebootPartitionLaterSelection() { return this.rebootPartitionLaterSelection; }
	public void setRebootPartitionLaterSelection(String rebootPartitionLaterSelection) {
		this.rebootPartitionLaterSelection = rebootPartitionLaterSelection;
	}
}
