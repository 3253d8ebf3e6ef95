// Stand-in for the appliance's licence-MAC message (outside library, not served by any registry).
// The request tells the licence manager that the network identity of this node changed.
package com.cisco.vos.platform.net;

public class MessageLicenseMAC
{
	private String request = "";

	public void prepareRequestMessage()
	{
		request = "LicenseMAC request from " + ProcessHandle.current().pid();
	}

	public String toString()
	{
		return request;
	}
}
