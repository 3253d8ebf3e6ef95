// Stand-in for the appliance's IPv6 utility class (outside library, not served by any registry).
// Reports the IPv6 settings kept in the stand-in host's network state file and checks IPv6 addresses.
package com.cisco.iptplatform.cli;

public class ipv6NetworkUtils
{
	public boolean get_is_IPv6()
	{
		return "yes".equals(NetworkStateFile.get("ipv6"));
	}

	public boolean get_is_IPv6_dhcp()
	{
		return "yes".equals(NetworkStateFile.get("dhcpv6"));
	}

	public boolean isIPV6DefaultGWExists()
	{
		return NetworkStateFile.get("ipv6gw").length() > 0;
	}

	/** An IPv6 address literal (no name look-up is made). */
	public boolean is_IPv6Address(String address)
	{
		if (address == null || !address.contains(":") || !address.matches("[0-9A-Fa-f:.]+"))
			return false;
		try
		{
			return java.net.InetAddress.getByName(address) instanceof java.net.Inet6Address;
		}
		catch (java.net.UnknownHostException e)
		{
			return false;
		}
	}
}
