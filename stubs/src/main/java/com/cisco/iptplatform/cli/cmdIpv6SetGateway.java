// Stand-in for the appliance's IPv6 gateway CLI command (outside library, not served by any registry).
// Sets or removes the static IPv6 default gateway in the stand-in host's network state file.
package com.cisco.iptplatform.cli;

public class cmdIpv6SetGateway extends NetworkCommand
{
	public cmdIpv6SetGateway(boolean interactive)
	{
	}

	public String setStaticAddress(String gateway, boolean reboot)
	{
		ipv6NetworkUtils utils = new ipv6NetworkUtils();
		if (!utils.get_is_IPv6())
			return done("error.ipv6.not.enabled", "IPv6 is disabled");
		if (!utils.is_IPv6Address(gateway))
			return done("error.ipv6.invalid.ip.address", "invalid IPv6 gateway: " + gateway);
		NetworkStateFile.put("ipv6gw", gateway);
		return done("", "IPv6 gateway set to " + gateway);
	}

	public String removeStaticAddress(boolean reboot)
	{
		NetworkStateFile.put("ipv6gw", "");
		return done("", "IPv6 gateway removed");
	}
}
