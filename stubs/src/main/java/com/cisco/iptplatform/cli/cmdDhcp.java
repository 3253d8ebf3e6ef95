// Stand-in for the appliance's DHCP CLI command (outside library, not served by any registry).
// Turns DHCP on, or off with a static address, mask and gateway, in the stand-in host's network state file.
package com.cisco.iptplatform.cli;

public class cmdDhcp extends NetworkCommand
{
	/** (reboot, device): DHCP on. */
	public String executeCmd(String reboot, String device)
	{
		NetworkStateFile.put("dhcp", "yes");
		return done("", "dhcp enabled on " + device);
	}

	/** (reboot, device, address, mask, gateway): DHCP off with the static settings. */
	public String executeCmd(String reboot, String device, String address, String mask, String gateway)
	{
		if (!isIPv4(address) || !new networkUtils().isValidIPMask(mask) || !isIPv4(gateway))
			return done(FAILURE, "invalid static settings: " + address + " " + mask + " " + gateway);
		NetworkStateFile.put("dhcp", "no", "ip", address, "mask", mask, "gateway", gateway, "gwdev", device);
		return done("", "dhcp disabled on " + device);
	}
}
