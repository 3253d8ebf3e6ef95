// Stand-in for the appliance's "unset domain" CLI command (outside library, not served by any registry).
// Clears the domain in the stand-in host's network state file; a requested reboot is only recorded.
package com.cisco.iptplatform.cli;

public class CmdDomain extends NetworkCommand
{
	private final boolean reboot;

	public CmdDomain(boolean reboot)
	{
		this.reboot = reboot;
	}

	public String executeCmd(boolean interactive)
	{
		if (NetworkStateFile.get("domain").length() == 0)
			return done("error.unset.domainname.failed.nodomain", "no domain is set");
		NetworkStateFile.put("domain", "", "reboot", reboot ? "reboot" : "");
		return done("", "domain name removed");
	}
}
