// Stand-in for the appliance's network utility class (outside library, not served by any registry).
// Checks IPv4 addresses and masks, and reports the DHCP setting kept in the stand-in host's network state.
package com.cisco.iptplatform.cli;

public class networkUtils
{
	private boolean dhcp;

	/** Reads the DHCP setting of the device; 0 when it was read. */
	public int do_dhcp(String device)
	{
		dhcp = "yes".equals(NetworkStateFile.get("dhcp"));
		return 0;
	}

	public boolean getDhcp()
	{
		return dhcp;
	}

	/** Re-applies the stored settings: the stand-in checks that they are complete and valid; 0 when they are. */
	public int do_network()
	{
		java.util.Map<String, String> s = NetworkStateFile.load();
		boolean ok = "yes".equals(s.get("dhcp"))
				|| (isIPv4address(s.get("ip")) && isValidIPMask(s.get("mask")) && isIPv4address(s.get("gateway")));
		return ok ? 0 : 1;
	}

	/** Dotted quad of four decimal numbers 0-255. */
	public boolean isIPv4address(String address)
	{
		if (address == null || !address.matches("\\d{1,3}(\\.\\d{1,3}){3}"))
			return false;
		for (String part : address.split("\\."))
			if (Integer.parseInt(part) > 255)
				return false;
		return true;
	}

	/** A mask of 1 to 32 leading one bits. */
	public boolean isValidIPMask(String mask)
	{
		if (!isIPv4address(mask))
			return false;
		long bits = 0;
		for (String part : mask.split("\\."))
			bits = (bits << 8) | Integer.parseInt(part);
		long inverted = ~bits & 0xFFFFFFFFL;
		return bits != 0 && (inverted & (inverted + 1)) == 0;
	}
}
