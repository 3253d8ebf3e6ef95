// Stand-in for the appliance's IPv6 static address CLI command (outside library, not served by any registry).
// Sets or removes the static IPv6 address and prefix in the stand-in host's network state file.
package com.cisco.iptplatform.cli;

public class cmdIpv6SetIPaddress extends NetworkCommand
{
	public cmdIpv6SetIPaddress(boolean interactive)
	{
	}

	public String setStaticAddress(String address, String prefix, boolean reboot)
	{
		ipv6NetworkUtils utils = new ipv6NetworkUtils();
		if (!utils.get_is_IPv6())
			return done("error.ipv6.not.enabled", "IPv6 is disabled");
		if (!utils.is_IPv6Address(address))
			return done("error.ipv6.invalid.ip.address", "invalid IPv6 address: " + address);
		if (prefix == null || !prefix.matches("\\d{1,3}") || Integer.parseInt(prefix) < 1 || Integer.parseInt(prefix) > 128)
			return done("error.ipv6.invalid.ip.mask", "invalid IPv6 prefix: " + prefix);
		NetworkStateFile.put("ipv6addr", address, "ipv6prefix", prefix);
		return done("", "IPv6 address set to " + address + "/" + prefix);
	}

	public String removeStaticAddress(boolean reboot)
	{
		NetworkStateFile.put("ipv6addr", "", "ipv6prefix", "");
		return done("", "IPv6 static address removed");
	}
}
