// Stand-in for the appliance's "set network" CLI command (outside library, not served by any registry).
// Applies each setting to the stand-in host's network state file: ip, hostname, domain, gw, mtu, dnsadd, dnsdel,
// ethtool and the DNS options; this machine's real network and host name stay untouched.
package com.cisco.iptplatform.cli;

import java.util.Arrays;

public class cmdSetIp extends NetworkCommand
{
	public cmdSetIp()
	{
	}

	public cmdSetIp(boolean interactive)
	{
	}

	/** (op, subcommand, device, value1, value2), or ("dns", option tokens). */
	public String executeCmd(String op, String... args)
	{
		if ("dns".equals(op))
			return setDnsOptions(args);
		String sub = args.length > 0 ? args[0] : "";
		String v1 = args.length > 2 ? args[2] : "";
		String v2 = args.length > 3 ? args[3] : "";
		switch (sub)
		{
		case "ip":
			if (!isIPv4(v1) || !new networkUtils().isValidIPMask(v2))
				return done(FAILURE, "invalid address or mask: " + v1 + " " + v2);
			NetworkStateFile.put("ip", v1, "mask", v2);
			return done("", "ip address set to " + v1 + " " + v2);
		case "hostname":
			return set("hostname", v1, "[A-Za-z][A-Za-z0-9-]{0,62}");
		case "domain":
			return set("domain", v1, "[A-Za-z0-9.-]+");
		case "gw":
			if (!isIPv4(v1))
				return done(FAILURE, "invalid gateway: " + v1);
			NetworkStateFile.put("gateway", v1, "gwdev", args[1]);
			return done("", "default gateway set to " + v1);
		case "mtu":
			return set("mtu", v1, "\\d{2,5}");
		case "dnsadd":
			if (!isIPv4(v2) || !("primary".equals(v1) || "secondary".equals(v1)))
				return done(FAILURE, "invalid dns server: " + v1 + " " + v2);
			NetworkStateFile.put("primary".equals(v1) ? "dns1" : "dns2", v2);
			return done("", v1 + " dns set to " + v2);
		case "dnsdel":
			return deleteDns(v1);
		case "ethtool":
			return setNic(v1, v2);
		default:
			return done(FAILURE, "unknown command: " + Arrays.toString(args));
		}
	}

	private String set(String key, String value, String pattern)
	{
		if (!value.matches(pattern))
			return done(FAILURE, "invalid " + key + ": " + value);
		NetworkStateFile.put(key, value);
		return done("", key + " set to " + value);
	}

	private String deleteDns(String server)
	{
		if (!isIPv4(server))
			return done("error.delete.dns.invalid.ipv4.address", "invalid dns server: " + server);
		String dns1 = NetworkStateFile.get("dns1");
		String dns2 = NetworkStateFile.get("dns2");
		if (server.equals(dns1))
			NetworkStateFile.put("dns1", dns2, "dns2", "");
		else if (server.equals(dns2))
			NetworkStateFile.put("dns2", "");
		else
			return done("error.delete.dns.not.dns.server", server + " is not a dns server");
		return done("", "dns server " + server + " deleted");
	}

	/** "auto en", "speed S", "duplex D", or the speed and duplex together (autonegotiation off). */
	private String setNic(String v1, String v2)
	{
		if ("auto".equals(v1))
			NetworkStateFile.put("autoneg", "yes");
		else if ("speed".equals(v1) && v2.matches("\\d+"))
			NetworkStateFile.put("speed", v2, "autoneg", "no");
		else if ("duplex".equals(v1) && v2.matches("half|full"))
			NetworkStateFile.put("duplex", v2, "autoneg", "no");
		else if (v1.matches("\\d+") && v2.matches("half|full"))
			NetworkStateFile.put("speed", v1, "duplex", v2, "autoneg", "no");
		else
			return done(FAILURE, "invalid nic setting: " + v1 + " " + v2);
		return done("", "nic set: " + v1 + " " + v2);
	}

	/** Tokens alternate option name and value; "rotate" stands alone. */
	private String setDnsOptions(String[] tokens)
	{
		StringBuilder options = new StringBuilder();
		for (int i = 0; i < tokens.length; i++)
		{
			if (options.length() > 0)
				options.append(' ');
			if ("rotate".equals(tokens[i]))
				options.append("rotate");
			else if (i + 1 < tokens.length && tokens[i + 1].matches("\\d+"))
				options.append(tokens[i]).append(':').append(tokens[++i]);
			else
				return done(FAILURE, "invalid dns options: " + Arrays.toString(tokens));
		}
		NetworkStateFile.put("dnsoptions", options.toString());
		return done("", "dns options set to " + options);
	}
}
