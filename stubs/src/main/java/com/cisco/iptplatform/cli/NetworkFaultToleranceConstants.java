// Stand-in for the appliance's NIC fault tolerance constants (outside library, not served by any registry).
// The bonded pair of the stand-in appliance.
package com.cisco.iptplatform.cli;

public class NetworkFaultToleranceConstants
{
	public static String[] Interfaces = { "eth0", "eth1" };
	public static int NumEthernetInterfaces = Interfaces.length;
}
