// Stand-in for the appliance's DHCPv6 CLI command (outside library, not served by any registry).
// Turns DHCPv6 on (IPv6 must be on) or off in the stand-in host's network state file; a reboot is only recorded.
package com.cisco.iptplatform.cli;

public class cmdIpv6Dhcp extends NetworkCommand
{
	public cmdIpv6Dhcp(boolean interactive)
	{
	}

	public String executeCmd(String op, String reboot)
	{
		if ("enable".equals(op) && !new ipv6NetworkUtils().get_is_IPv6())
			return done("error.ipv6.enable.dhcp.fail.ipv6.disabled", "IPv6 is disabled");
		return toggle(op, "dhcpv6", reboot, "error.ipv6.dhcp.already.enabled", "error.ipv6.dhcp.already.disabled");
	}
}
