// Stand-in for the appliance's IPv6 DNS lookup CLI command (outside library, not served by any registry).
// Resolves an IPv6 address to its name with this machine's resolver.
package com.cisco.iptplatform.cli;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class cmdIpv6Lookup extends NetworkCommand
{
	public String executeCmd(String address)
	{
		if (!new ipv6NetworkUtils().is_IPv6Address(address))
			return done("error.ipv6.invalid.ip.address", "invalid IPv6 address: " + address);
		try
		{
			return done("", address + " is " + InetAddress.getByName(address).getCanonicalHostName());
		}
		catch (UnknownHostException e)
		{
			return done("error.ipv6.internal.error", e.getMessage());
		}
	}
}
