/*
 * Shared string constants, including a file path, a product name, state markers and a deployment
 * mode name; the private constructor prevents instances.
 */
package com.cisco.vos.platform.api.util;

public class Constants {
	
	public static final String STATEFILENAME_UCM="/usr/local/cm/.security/slm/state.yml";
	public static final String PRODUCTNAME_UCM="Cisco Unified Communications Manager";
	public static final String UNIDENTIFIED="UNIDENTIFIED";
	public static final String UNCONFIGURED="UNCONFIGURED";
	public static final String LICENSINGSTATE="current_state";
	public static final String DEPLOYMENT_MODE_BE6000 = "BE6000";
	
	private Constants(){
		
	}

}
