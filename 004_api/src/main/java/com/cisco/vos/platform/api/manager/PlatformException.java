package com.cisco.vos.platform.api.manager;

/**
 * General Platform exception
 */
public class PlatformException extends Exception {
	
	/**
	 * @param msg the detail message
	 */
	protected PlatformException(String msg) {
		super(msg);
	}
	
}
