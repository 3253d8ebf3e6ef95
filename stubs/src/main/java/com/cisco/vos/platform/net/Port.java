// Stand-in for the appliance's platform port numbers (outside library, not served by any registry).
package com.cisco.vos.platform.net;

public class Port
{
	/** Local port of the licence manager's MAC-change listener. */
	public static final int _LICENSE_MAC_PORT = 8512;
}
