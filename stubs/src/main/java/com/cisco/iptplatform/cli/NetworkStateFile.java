// Stand-in for the appliance's network configuration store (outside library, not served by any registry).
// The cli network stand-ins keep the appliance's settings in this state file of the stand-in host, one
// key=value a line, and never touch this machine's real network or host name.
package com.cisco.iptplatform.cli;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class NetworkStateFile
{
	static final File FILE = new File("/usr/local/platform/state/network.conf");

	private NetworkStateFile()
	{
	}

	/** The settings of the stand-in appliance; an unset key has its first-install value. */
	static synchronized Map<String, String> load()
	{
		Map<String, String> state = defaults();
		try
		{
			if (FILE.exists())
				for (String line : Files.readAllLines(FILE.toPath(), StandardCharsets.UTF_8))
				{
					int eq = line.indexOf('=');
					if (eq > 0 && !line.startsWith("#"))
						state.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
		}
		catch (IOException e)
		{
			throw new IllegalStateException("cannot read " + FILE, e);
		}
		return state;
	}

	static String get(String key)
	{
		return load().get(key);
	}

	/** Stores the given key, value pairs. */
	static synchronized void put(String... keyValues)
	{
		Map<String, String> state = load();
		for (int i = 0; i + 1 < keyValues.length; i += 2)
			state.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1].trim());
		List<String> lines = new ArrayList<String>();
		for (Map.Entry<String, String> e : state.entrySet())
			lines.add(e.getKey() + "=" + e.getValue());
		try
		{
			FILE.getParentFile().mkdirs();
			Files.write(FILE.toPath(), lines, StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("cannot write " + FILE, e);
		}
	}

	private static Map<String, String> defaults()
	{
		Map<String, String> d = new TreeMap<String, String>();
		String[] kv = { "hostname", localHostname(), "domain", "localdomain", "dhcp", "no",
				"ip", "192.0.2.10", "mask", "255.255.255.0", "gateway", "192.0.2.1", "gwdev", "eth0",
				"dns1", "192.0.2.53", "dns2", "192.0.2.54", "dnsoptions", "timeout:5 attempts:2",
				"mtu", "1500", "qlen", "1000", "autoneg", "yes", "speed", "100",
				"duplex", "full", "onboot", "yes", "nft", "no",
				"ipv6", "no", "dhcpv6", "no", "ipv6addr", "", "ipv6prefix", "", "ipv6gw", "" };
		for (int i = 0; i < kv.length; i += 2)
			d.put(kv[i], kv[i + 1]);
		return d;
	}

	private static String localHostname()
	{
		try
		{
			return java.net.InetAddress.getLocalHost().getHostName().split("\\.")[0];
		}
		catch (IOException e)
		{
			return "localhost";
		}
	}
}
