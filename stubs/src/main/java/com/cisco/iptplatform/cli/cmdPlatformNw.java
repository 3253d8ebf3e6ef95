// Stand-in for the appliance's "show network" CLI command (outside library, not served by any registry).
// Reports the settings of the stand-in host's network state file for one device; the counters of the
// stand-in device are zero.
package com.cisco.iptplatform.cli;

import java.util.Map;

public class cmdPlatformNw
{
	private static final String ZERO = "0";

	protected Map<String, String> state;
	private int exitValue;

	public void loadNetworkData(String device, String[] options)
	{
		state = NetworkStateFile.load();
		exitValue = 0;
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
	public boolean getIpStatus0() { return true; }
	public String getDnsOptions() { return state.get("dnsoptions"); }
	public String getDomain() { return state.get("domain"); }
	public String getDuplex0() { return state.get("duplex"); }
	public String getGateway() { return state.get("gateway"); }
	public String getGwDev() { return state.get("gwdev"); }
	public String getIpAddr0() { return state.get("ip"); }
	public String getIpMask0() { return state.get("mask"); }
	public String getLnkDet0() { return "yes"; }
	public String getIpMac0() { return state.get("mac"); }
	public String getIpMtu0() { return state.get("mtu"); }
	public String getIpOnBoot0() { return state.get("onboot"); }
	public String getPrimDns() { return state.get("dns1"); }
	public String getIpQlen0() { return state.get("qlen"); }
	public String getSecDns() { return state.get("dns2"); }
	public String getSpeed0() { return state.get("speed"); }
	public String getTxBytes0() { return ZERO; }
	public String getTxCarrier0() { return ZERO; }
	public String getTxColsns0() { return ZERO; }
	public String getTxDropped0() { return ZERO; }
	public String getTxErrors0() { return ZERO; }
	public String getTxPackets0() { return ZERO; }
	public String getRxBytes0() { return ZERO; }
	public String getRxOverrun0() { return ZERO; }
	public String getRxMcast0() { return ZERO; }
	public String getRxDropped0() { return ZERO; }
	public String getRxErrors0() { return ZERO; }
	public String getRxPackets0() { return ZERO; }
}
