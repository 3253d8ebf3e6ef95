package com.cisco.vos.platform.api.element;

/**
 * Represents a virtual server (VM).  Parent class is cluster node.
 */
public class VirtualServer extends ClusterNode {

	/** 
	 * Key to vmhost host name in properties file.
	 */
	public static final String VMHOST_KEY          = "virtualserver.vmhost";
	
	/**
	 * Key to vmhost user name in properties file.
	 */
	public static final String VMHOST_USERNAME_KEY = "virtualserver.vmhost.username";
	
	/**
	 * Key to vmhost password in properties file.
	 */
	public static final String VMHOST_PASSWORD_KEY = "virtualserver.vmhost.password";
	
	/**
	 * Key to vmhost config in properties file.
	 */
	public static final String VMCONFIG_KEY        = "virtualserver.vmconfig";
}
