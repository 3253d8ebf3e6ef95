// Stand-in for the appliance's IPv6 service CLI command (outside library, not served by any registry).
// Turns IPv6 on or off in the stand-in host's network state file; a requested reboot is only recorded.
package com.cisco.iptplatform.cli;

public class cmdIpv6Service extends NetworkCommand
{
	public cmdIpv6Service(boolean interactive)
	{
	}

	public String executeCmd(String op, String reboot)
	{
		return toggle(op, "ipv6", reboot, "error.ipv6.already.enabled", "error.ipv6.already.disabled");
	}
}
