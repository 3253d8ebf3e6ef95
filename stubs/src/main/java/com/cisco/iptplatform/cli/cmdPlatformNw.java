// Stand-in for the appliance's "show network" CLI command (outside library, not served by any registry).
// Reports the settings of the stand-in host's network state file for one device, and the device's address,
// state and counters as this machine's /sys/class/net holds them (read only).
package com.cisco.iptplatform.cli;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

public class cmdPlatformNw
{
	private static final File NET = new File("/sys/class/net");

	protected Map<String, String> state;
	private File deviceFolder;
	private int exitValue;

	public void loadNetworkData(String device, String[] options)
	{
		state = NetworkStateFile.load();
		deviceFolder = new File(NET, device);
		if (!deviceFolder.isDirectory())
		{
			// a device this machine lacks (the bond) reads the first interface other than loopback
			String[] names = NET.list();
			Arrays.sort(names);
			for (String name : names)
				if (!"lo".equals(name))
				{
					deviceFolder = new File(NET, name);
					break;
				}
		}
		exitValue = 0;
	}

	/** A file of the device's folder in /sys/class/net, trimmed; empty where it cannot be read. */
	private String sys(String name)
	{
		try
		{
			return new String(Files.readAllBytes(new File(deviceFolder, name).toPath()), StandardCharsets.UTF_8).trim();
		}
		catch (IOException e)
		{
			return "";
		}
	}

	public int getExitValue()
	{
		return exitValue;
	}

	protected boolean yes(String key)
	{
		return "yes".equals(state.get(key));
	}

	public boolean getAutoneg0() { return yes("autoneg"); }
	public boolean getDhcp0() { return yes("dhcp"); }
	public boolean getIpStatus0() { return !"down".equals(sys("operstate")); }
	public String getDnsOptions() { return state.get("dnsoptions"); }
	public String getDomain() { return state.get("domain"); }
	public String getDuplex0() { return state.get("duplex"); }
	public String getGateway() { return state.get("gateway"); }
	public String getGwDev() { return state.get("gwdev"); }
	public String getIpAddr0() { return state.get("ip"); }
	public String getIpMask0() { return state.get("mask"); }
	public String getLnkDet0() { return "1".equals(sys("carrier")) ? "yes" : "no"; }
	public String getIpMac0() { return sys("address"); }
	public String getIpMtu0() { return state.get("mtu"); }
	public String getIpOnBoot0() { return state.get("onboot"); }
	public String getPrimDns() { return state.get("dns1"); }
	public String getIpQlen0() { return state.get("qlen"); }
	public String getSecDns() { return state.get("dns2"); }
	public String getSpeed0() { return state.get("speed"); }
	public String getTxBytes0() { return sys("statistics/tx_bytes"); }
	public String getTxCarrier0() { return sys("statistics/tx_carrier_errors"); }
	public String getTxColsns0() { return sys("statistics/collisions"); }
	public String getTxDropped0() { return sys("statistics/tx_dropped"); }
	public String getTxErrors0() { return sys("statistics/tx_errors"); }
	public String getTxPackets0() { return sys("statistics/tx_packets"); }
	public String getRxBytes0() { return sys("statistics/rx_bytes"); }
	public String getRxOverrun0() { return sys("statistics/rx_fifo_errors"); }
	public String getRxMcast0() { return sys("statistics/multicast"); }
	public String getRxDropped0() { return sys("statistics/rx_dropped"); }
	public String getRxErrors0() { return sys("statistics/rx_errors"); }
	public String getRxPackets0() { return sys("statistics/rx_packets"); }
}
