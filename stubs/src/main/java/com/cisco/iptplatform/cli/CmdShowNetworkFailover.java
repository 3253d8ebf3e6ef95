// Stand-in for the appliance's "show network failover" CLI command (outside library, not served by any registry).
// Reports the stand-in host's network state for each bonded interface; both share the bond's settings.
package com.cisco.iptplatform.cli;

import java.util.Arrays;

public class CmdShowNetworkFailover extends cmdPlatformNw
{
	public void loadNetworkData(boolean detail)
	{
		loadNetworkData("bond0", new String[0]);
	}

	private boolean[] flags(boolean value)
	{
		boolean[] a = new boolean[NetworkFaultToleranceConstants.NumEthernetInterfaces];
		Arrays.fill(a, value);
		return a;
	}

	private String[] each(String value)
	{
		String[] a = new String[NetworkFaultToleranceConstants.NumEthernetInterfaces];
		Arrays.fill(a, value);
		return a;
	}

	public boolean[] getIsAutoNeg() { return flags(getAutoneg0()); }
	public boolean[] getHaveDHCP() { return flags(getDhcp0()); }
	public boolean[] getIsIPstatusOK() { return flags(getIpStatus0()); }
	public String[] getDuplex() { return each(getDuplex0()); }
	public String[] getIpAddr() { return each(getIpAddr0()); }
	public String[] getIpMask() { return each(getIpMask0()); }
	public String[] getLnkDet() { return each(getLnkDet0()); }
	public String[] getIpMac() { return each(getIpMac0()); }
	public String[] getIpMtu() { return each(getIpMtu0()); }
	public String[] getIpOnBoot() { return each(getIpOnBoot0()); }
	public String[] getIpQlen() { return each(getIpQlen0()); }
	public String[] getSpeed() { return each(getSpeed0()); }
	public String[] getTXbytes() { return each(getTxBytes0()); }
	public String[] getTXcarrier() { return each(getTxCarrier0()); }
	public String[] getTXcolsns() { return each(getTxColsns0()); }
	public String[] getTXdropped() { return each(getTxDropped0()); }
	public String[] getTXerrors() { return each(getTxErrors0()); }
	public String[] getTXpackets() { return each(getTxPackets0()); }
	public String[] getRXbytes() { return each(getRxBytes0()); }
	public String[] getRXmcast() { return each(getRxMcast0()); }
	public String[] getRXoverrun() { return each(getRxOverrun0()); }
	public String[] getRXdropped() { return each(getRxDropped0()); }
	public String[] getRXerrors() { return each(getRxErrors0()); }
	public String[] getRXpackets() { return each(getRxPackets0()); }
}
