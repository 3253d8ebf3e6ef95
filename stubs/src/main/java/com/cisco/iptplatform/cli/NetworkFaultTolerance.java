// Stand-in for the appliance's NIC fault tolerance check (outside library, not served by any registry).
// Fault tolerance is on when the stand-in host's network state says nft=yes.
package com.cisco.iptplatform.cli;

public class NetworkFaultTolerance
{
	public static boolean isNetworkFaultToleranceEnabled()
	{
		return "yes".equals(NetworkStateFile.get("nft"));
	}
}
