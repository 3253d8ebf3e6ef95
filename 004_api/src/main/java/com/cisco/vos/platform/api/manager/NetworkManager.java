/*
 * Reads and changes this node's network settings: eth0 addresses and device details, SMTP status,
 * hostname and domain, DHCP, DNS, MTU, link speed and IPv6. Each public request method wraps its
 * work between startRequest and endRequest from PlatformManager and returns early, without calling
 * endRequest, when startRequest returns false. Problems are reported through addError,
 * addValidationError, addWarning or addInfo rather than thrown. Writes go through protected
 * execute* helpers that attach two StreamGobbler handlers to a CLI command object, run it, stop
 * both handlers and return its exit value, where 0 means success. Reads run shell commands through
 * LocalProcessManager, using templates whose {n} placeholders line up with the argument arrays
 * passed with them.
 */
package com.cisco.vos.platform.api.manager;

import com.cisco.iptplatform.cli.CmdDomain;
import com.cisco.iptplatform.cli.CmdShowNetworkFailover;
import com.cisco.iptplatform.cli.NetworkFaultTolerance;
import com.cisco.iptplatform.cli.NetworkFaultToleranceConstants;
import com.cisco.iptplatform.cli.StreamGobbler;
import com.cisco.iptplatform.cli.cmdDhcp;
import com.cisco.iptplatform.cli.cmdIpv6Dhcp;
import com.cisco.iptplatform.cli.cmdIpv6Lookup;
import com.cisco.iptplatform.cli.cmdIpv6Service;
import com.cisco.iptplatform.cli.cmdIpv6SetGateway;
import com.cisco.iptplatform.cli.cmdIpv6SetIPaddress;
import com.cisco.iptplatform.cli.cmdPlatformNw;
import com.cisco.iptplatform.cli.cmdSetIp;
import com.cisco.iptplatform.cli.ipv6NetworkUtils;
import com.cisco.iptplatform.cli.networkUtils;
import com.cisco.vos.platform.api.config.HostnameChangeStatus;
import com.cisco.vos.platform.api.config.PlatformConfig;
import com.cisco.vos.platform.api.element.NetworkDevice;
import com.cisco.vos.platform.api.element.NetworkDeviceStatistics;
import com.cisco.vos.platform.api.element.SmtpServer;
import com.cisco.vos.platform.api.util.Notifier;
import com.cisco.vos.platform.api.util.Validator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * getInstance returns a new instance on every call, so the synchronized instance methods only
 * serialize calls made on the same object.
 */
public class NetworkManager extends PlatformManager
{
	private static Log log = LogFactory.getLog(NetworkManager.class);
	
	/**
	 * The same path is handed to the notify script as its -f argument and to
	 * HostnameChangeStatus.updateResultsFile at the end of setNetworkInfo.
	 */
	public static final String RESULTS_FILE = "/tmp/hostname-change-results.xml";
	
	/**
	 * {0} is the configured SMTP host; getSmtpServer treats a return value of 0 from this script
	 * as the server being available.
	 */
	private static final String SMTP_TEST_COMMAND =	"/usr/local/bin/base_scripts/smtp_test -host={0}";
	/**
	 * Placeholders are filled by ping() in the order count, packet size, interval, host.
	 */
	private static final String PING_COMMAND =	"/bin/ping -c {0} -s {1} -i {2} {3}";
	/**
	 * One probe with a 3-second wait, used by getSmtpServer as a reachability check before the
	 * SMTP test script runs.
	 */
	private static final String SHORT_PING_COMMAND =	"/bin/ping -W 3 -c 1 {0}";
	private static final String PING6_COMMAND =	"/bin/ping6 -c {0} -s {1} -i {2} {3}";
	/**
	 * These keys are the first argument of error.validation.range, so the range error names the
	 * ping field that failed.
	 */
	private static final String PING_INTERVAL_KEY =	"ping.interval";
	private static final String PING_PACKET_SIZE_KEY =	"ping.packet.size";
	private static final String PING_COUNT_KEY = "ping.count";
	
	/**
	 * getIpAddress returns this command's output as the address string.
	 */
	private static final String IP_RESOLUTION_CMD = "/usr/local/bin/base_scripts/sd_gethostbyname +short {0}";
	/**
	 * Takes no arguments; getHostname() returns its output as the local hostname.
	 */
	private static final String HOSTNAME_RESOLUTION_CMD = "/usr/local/bin/base_scripts/sd_hostname";
	/**
	 * Its output is searched by getHostname(String) for a "domain name pointer" line.
	 */
	private static final String REVERSE_HOSTNAME_RESOLUTION_CMD = "/usr/bin/host {0}";
	
	/**
	 * getGlobalIPv6Address returns this command's output unchanged.
	 */
	private static final String IPV6_ADDR_LOOKUP_CMD =	"/usr/local/bin/base_scripts/show_ipv6_settings.sh -q";
	
	/**
	 * {0} is the results file, and {1}/{2} join hostname and IP address; notifyNetworkChange runs
	 * it before an IPv4 change is applied.
	 */
	private static final String NOTIFY_CMD = "/usr/local/platform/bin/comp_notification/notify.sh -f {0} -b -n {1}/{2}";
	
	/**
	 * Ends with a space so that appending "{0}" gives the -s option followed by the interface name
	 * as its own argument.
	 */
	private static final String IPV6_STATIC_ADDR = "/usr/local/bin/base_scripts/show_ipv6_settings.sh -s ";
	/**
	 * setHostnameAndDomain only touches SSO settings when this file exists.
	 */
	private static final String XML_FILE = "/usr/local/platform/sso/conf/SSOConfig.xml";

	/**
	 * Run without an interface argument; getGatewayStaticIPv6Address keeps the text after the
	 * first colon of its output.
	 */
	private static final String IPV6_GATEWAY_STATIC_ADDR = "/usr/local/bin/base_scripts/show_ipv6_settings.sh -g ";


	/**
	 * Private, so instances come only from getInstance.
	 */
	private NetworkManager()
	{
		log.info("Manager created.");
	}

	public synchronized static NetworkManager getInstance()
	{
		return new NetworkManager();
	}
	/*
	 * Get IP, netmask, and default gateway
	**/
	public synchronized ArrayList<String> getNetworkInfo()
	{
		// The result is either empty or exactly three entries: address, mask and gateway of the
		// first device, in that order.
		ArrayList<String> networkInfo = new ArrayList<String>();

		log.info("Starting request");
		
		// On refusal the empty list is returned at once and endRequest is not called.
		if (startRequest(0, "") == false)
			return networkInfo;

		// This is itself a synchronized request method; Java monitors are re-entrant, so the
		// nested call runs its own startRequest/endRequest pair inside this request without
		// blocking.
		ArrayList<NetworkDevice> devices = getLogicalNetworkDevices();
		
		//interface eth0 should always be in position 0 after we add so we don't have to search if we know this is NOT null
		if (devices.size() > 0)
		{
			// Only the first device is reported; with fault tolerance on, any further interfaces
			// in the list are ignored here.
			NetworkDevice device = devices.get(0);
			if (device.isValid())
			{
				String ip = device.getIpAddress();
				String netmask = device.getIpMask();
				String gateway = device.getGateway();
				
				log.info("ipAddr = " + ip + " ipMask = " + netmask + " defGw = " + gateway);
	
				networkInfo.add(ip);
				networkInfo.add(netmask);
				networkInfo.add(gateway);
			}
			else
			{
				// An invalid device turns its validation messages into errors on this request and
				// leaves the list empty.
				addErrors(device.getValidationMessages());
			}
		}
		else
		{
			// No device was added, so the messages already recorded on this manager, such as the
			// warning from a failed read, are added again as errors.
			addErrors(getErrorMessages());
		}

		log.info("Ending request");

		endRequest("");

		return networkInfo;
	}
	
	public synchronized ArrayList getLogicalNetworkDevices ()
	{
		// Holds NetworkDevice objects: one for eth0 in plain mode, up to NumEthernetInterfaces in
		// fault-tolerance mode, fewer when reading fails part way, none on refusal.
		ArrayList devices = new ArrayList();
		
		log.info("Starting request");
		
		if (startRequest(0, "") == false)
			return devices;
		
		// The mode picks the command object, and the argument's static type picks which
		// populateNetworkData overload runs.
		if (NetworkFaultTolerance.isNetworkFaultToleranceEnabled() == true)
		{
			log.info("Network fault tolerance enabled");
			populateNetworkData(new CmdShowNetworkFailover(), devices);
		}
		else
		{
			log.info("Network fault tolerance disabled");
			populateNetworkData(new cmdPlatformNw(), devices);
		}
		
		log.info("Ending request");
		endRequest("");
		
		return devices;
	}
	
	private void populateNetworkData (cmdPlatformNw network, ArrayList devices)
	{
		final String networkDevice = "eth0";
		
		// Data must be loaded before any getter is read; "detail" is passed as the command's
		// option list.
		network.loadNetworkData(networkDevice, new String [] {"detail"});
		// The add is the last step, so an exception while copying fields leaves the list unchanged
		// and becomes a warning carrying the command's exit value, not an error.
		try {
			NetworkDevice device = new NetworkDevice();
			device.setName(networkDevice);
			device.setAutoNegotiation(network.getAutoneg0());
			device.setDhcp(network.getDhcp0());
			device.setDnsOptions(network.getDnsOptions());
			device.setDomain(network.getDomain());
			device.setDuplex(network.getDuplex0());
			device.setGateway(network.getGateway());
			device.setGatewayDevice(network.getGwDev());
			device.setIpAddress(network.getIpAddr0());
			device.setIpMask(network.getIpMask0());
			device.setLinkDetection(network.getLnkDet0());
			device.setMacAddress(network.getIpMac0());
			device.setMtu(network.getIpMtu0());
			device.setOnBoot(network.getIpOnBoot0());
			device.setPrimaryDNS(network.getPrimDns());
			device.setQueueLength(network.getIpQlen0());
			device.setSecondaryDNS(network.getSecDns());
			device.setSpeed(network.getSpeed0());
			device.setStatus(network.getIpStatus0());
			
			// Transmit statistics carry carrier and collisions, receive statistics carry overrun
			// and multicast; both sets carry bytes, packets, dropped and errors.
			NetworkDeviceStatistics txstats = new NetworkDeviceStatistics();
			txstats.setBytes(network.getTxBytes0());
			txstats.setCarrier(network.getTxCarrier0());
			txstats.setCollisions(network.getTxColsns0());
			txstats.setDropped(network.getTxDropped0());
			txstats.setErrors(network.getTxErrors0());
			txstats.setPackets(network.getTxPackets0());
			
			device.setTransmittedStats(txstats);

			NetworkDeviceStatistics rxstats = new NetworkDeviceStatistics();
			rxstats.setBytes(network.getRxBytes0());
			rxstats.setOverrun(network.getRxOverrun0());
			rxstats.setMulticast(network.getRxMcast0());
			rxstats.setDropped(network.getRxDropped0());
			rxstats.setErrors(network.getRxErrors0());
			rxstats.setPackets(network.getRxPackets0());
			
			device.setReceivedStats(rxstats);
			
			devices.add(device);
		} catch (Exception ex) {
			log.error("Exception reading the network data", ex);
			addWarning("error.cmd.failure", new String [] { String.valueOf(network.getExitValue()) });
		}
	}
	
	private void populateNetworkData(CmdShowNetworkFailover network, ArrayList devices)
	{
		// One load covers all interfaces; each per-interface getter returns an array indexed like
		// NetworkFaultToleranceConstants.Interfaces.
		network.loadNetworkData(true);
		try {
			// A device is added at the end of each pass, so an exception at index i keeps devices
			// 0 to i-1 in the list alongside the warning.
			for (int i = 0; i < NetworkFaultToleranceConstants.NumEthernetInterfaces; i++)
			{
				NetworkDevice device = new NetworkDevice();
				device.setName(NetworkFaultToleranceConstants.Interfaces[i]);
				device.setAutoNegotiation(network.getIsAutoNeg()[i]);
				device.setDhcp(network.getHaveDHCP()[i]);
				// DNS, domain and gateway values come from single getters and are copied unchanged
				// to every device.
				device.setDnsOptions(network.getDnsOptions());
				device.setDomain(network.getDomain());
				device.setDuplex(network.getDuplex()[i]);
				device.setGateway(network.getGateway());
				device.setGatewayDevice(network.getGwDev());
				device.setIpAddress(network.getIpAddr()[i]);
				device.setIpMask(network.getIpMask()[i]);
				device.setLinkDetection(network.getLnkDet()[i]);
				device.setMacAddress(network.getIpMac()[i]);
				device.setMtu(network.getIpMtu()[i]);
				device.setOnBoot(network.getIpOnBoot()[i]);
				device.setPrimaryDNS(network.getPrimDns());
				device.setQueueLength(network.getIpQlen()[i]);
				device.setSecondaryDNS(network.getSecDns());
				device.setSpeed(network.getSpeed()[i]);
				device.setStatus(network.getIsIPstatusOK()[i]);
				
				NetworkDeviceStatistics txstats = new NetworkDeviceStatistics();
				txstats.setBytes(network.getTXbytes()[i]);
				txstats.setCarrier(network.getTXcarrier()[i]);
				txstats.setCollisions(network.getTXcolsns()[i]);
				txstats.setDropped(network.getTXdropped()[i]);
				txstats.setErrors(network.getTXerrors()[i]);
				txstats.setPackets(network.getTXpackets()[i]);
				
				device.setTransmittedStats(txstats);

				NetworkDeviceStatistics rxstats = new NetworkDeviceStatistics();
				rxstats.setBytes(network.getRXbytes()[i]);
				rxstats.setMulticast(network.getRXmcast()[i]);
				rxstats.setOverrun(network.getRXoverrun()[i]);
				rxstats.setDropped(network.getRXdropped()[i]);
				rxstats.setErrors(network.getRXerrors()[i]);
				rxstats.setPackets(network.getRXpackets()[i]);
				
				device.setReceivedStats(rxstats);
				
				devices.add(device);
			}
		} catch (Exception ex) {
			log.error("Exception reading the network data", ex);
			addWarning("error.cmd.failure", new String [] { String.valueOf(network.getExitValue()) });
		}
	}
	
	/**
	 * Get SMTP settings.
	 */
	public synchronized SmtpServer getSmtpServer()
	{
		// Returned with no fields set when the request is refused or no SMTP host is configured.
		SmtpServer server = new SmtpServer();

		log.info("Starting request");
		
		if (startRequest(0, "") == false)
			return server;

		// Null and empty both mean no SMTP server, the same test isSmtpConfigured uses.
		String hostname = PlatformConfig.getSmtpHostname();
		
		if (hostname != null && hostname.length() > 0)
		{
			// An IPv4 literal fills only the address; a name fills the hostname plus its resolved
			// address, which is empty if resolution fails.
			if (Validator.isValidIPv4(hostname) == true)
				server.setAddress(hostname);
			else
			{
				server.setHostname(hostname);
				server.setAddress(getIpAddress(hostname));
			}
			
			// first check the ping to the host
			if (new LocalProcessManager(SHORT_PING_COMMAND, new String [] { hostname }).getCmdReturnValue() != 0)
				server.setStatus("smtp.status.notcontacted");
			else {
				// then run the SMTP test script against the server; zero means it is available
				if (new LocalProcessManager(SMTP_TEST_COMMAND, new String [] { hostname }).getCmdReturnValue() != 0)
					server.setStatus("smtp.status.notavailable");
				else
					server.setStatus("smtp.status.available");
			}
		}

		log.info("Ending request");

		endRequest("");

		return server;
	}
	
	/**
	 * Delete SMTP server settings.
	 */
	public synchronized void deleteSmtpServer(String host)
	{
		log.info("Starting request");
		
		// The no-argument startRequest is the form the methods that change settings use; the query
		// methods use startRequest(0, "").
		if (startRequest() == false)
			return;

		String currentHost = PlatformConfig.getSmtpHostname();

		// equals is called on the argument, so a null host throws; a host that differs from the
		// configured one changes nothing and records no error.
		if (host.equals(currentHost))
		{
			// Clearing stores an empty string, which isSmtpConfigured reads as not configured;
			// notification happens only when the store reports success.
			if (PlatformConfig.setSmtpHostname("") == true)
			{
				Notifier.notifyLicenseChange();
			}
		}
		
		log.info("Ending request");

		endRequest();
	}
	
	/**
	 * Modify the SMTP server settings.
	 */
	public synchronized void setSmtpServer(String host)
	{
		log.info("Starting request");
		
		if (startRequest() == false)
			return;

		// The host is validated before comparison, so an invalid name records a validation error
		// and the stored value stays as it was.
		if (Validator.isValidHost(host) == false)
			addValidationError("error.validation.invalid", new String [] { "node.host" });
		else
		{
			String currentHost = PlatformConfig.getSmtpHostname();
			
			// An unchanged host skips both the write and the notification.
			if (host.equals(currentHost) == false)
			{
				if (PlatformConfig.setSmtpHostname(host) == true)
				{
					Notifier.notifyLicenseChange();
				}
			}
		}
		
		log.info("Ending request");

		endRequest();
	}
	
	/**
	 * Set the email notifier settings for a component.
	 */
	public synchronized void setEmailNotifier(String component, String address)
	{
		log.info("Starting request");
		
		if (startRequest() == false)
			return;

		// No validation is done here; component and address go to PlatformConfig as given.
		PlatformConfig.setEmailNotifier(component, address);
		
		log.info("Ending request");
		
		endRequest();
	}
	
	/**
	 * Returns whether SMTP is configured.
	 */
	public static boolean isSmtpConfigured()
	{
		// Static and outside any request bracket, so it needs no instance and records no errors.
		boolean smtp = false;
		
		String hostname = PlatformConfig.getSmtpHostname();
		
		if (hostname != null && hostname.length() > 0)
			smtp = true;

		log.info("SMTP is configured = [" + smtp + "]");

		return smtp;
	}


	/**
	 * Returns whether DHCP is enabled on the interface eth0.
	 */
	public static boolean isDhcpEnabled()
	{
		boolean enabled = false;
		
		networkUtils network = new networkUtils();
		
		// A non-zero result from do_dhcp leaves enabled false, so a failed query reads the same as
		// DHCP being off.
		if (network.do_dhcp("eth0") == 0)
		{
			enabled = network.getDhcp();
		}

		log.info("DHCP is enabled = [" + enabled + "]");

		return enabled;
	}

	/**
	 * Enable DHCP on the interface eth0.
	 */
	public synchronized void enableDhcpNoRestart()
	{
		enableDhcp(false);
	}


	/**
	 * Enable DHCP on the interface eth0.
	 */
	public synchronized void enableDhcp()
	{
		enableDhcp(true);
	}
	
	/**
	 * When DHCP is already on nothing runs beyond the request bracket, so repeated calls run the
	 * command only once.
	 */
	public synchronized void enableDhcp(boolean restart)
	{
		log.info("Starting request");
		
		if (startRequest() == false)
			return;
		
		if (isDhcpEnabled() == false)
		{
			// Same sequence as executeEnableDhcp: handlers are attached before executeCmd and
			// stopped after it returns, before the exit value is read.
			StreamGobbler procOutput = new StreamGobbler();
			procOutput.setName("NetworkManagerOutputHandler");
			
			StreamGobbler procInput = new StreamGobbler();
			procInput.setName("NetworkManagerInputHandler");
			
			cmdDhcp dhcp = new cmdDhcp();
			dhcp.setProcOutStream(procOutput);
			dhcp.setProcInStream(procInput);
			// "noreboot" with only the interface name switches eth0 to DHCP; executeDisableDhcp
			// passes address, mask and gateway in the same call to set static values.
			dhcp.executeCmd("noreboot", "eth0");
			
			procOutput.stopStream();
			procInput.stopStream();
			
			// A non-zero code becomes error.cmd.failure carrying the code, and then neither
			// notification nor restart happens.
			int rc = dhcp.getExitValue();
			if (rc != 0)
				addError("error.cmd.failure", new String [] { String.valueOf(rc) });
			else
			{
				Notifier.notifyLicenseChange();
				
				if (restart == true)
					HardwareManager.executeRestartCommand();
			}
		}
		
		log.info("Ending request");
		
		endRequest();
	}

	/**
	 * Disable DHCP on the interface eth0.
	 */
	public synchronized void disableDhcpNoRestart(String ipAddress, String ipMask, String defaultGateway)
	{
		disableDhcp(ipAddress, ipMask, defaultGateway, false);
	}

	/**
	 * Disable DHCP on the interface eth0.
	 */
	public synchronized void disableDhcp(String ipAddress, String ipMask, String defaultGateway)
	{
		disableDhcp(ipAddress, ipMask, defaultGateway, true);
	}
	
	/**
	 * Disable DHCP on the interface eth0.
	 */
	public synchronized void disableDhcp(String ipAddress, String ipMask, String defaultGateway, boolean restart)
	{
		log.info("Starting request");
		
		if (startRequest() == false)
			return;
		
		// Checks stop at the first invalid value, so at most one validation error is recorded; for
		// example a bad mask with a bad gateway reports only network.ipmask.
		if (Validator.isValidIPv4(ipAddress) == false)
			addValidationError("error.validation.invalid", new String [] { "network.ipaddress" });
		else if (Validator.isValidSubnetMask(ipMask) == false)
			addValidationError("error.validation.invalid", new String [] { "network.ipmask" });
		else if (Validator.isValidIPv4(defaultGateway) == false)
			addValidationError("error.validation.invalid", new String [] { "network.gateway" });
		else if (isDhcpEnabled() == true)
		{
			// Reached only when all three values are valid and DHCP is on; with DHCP already off
			// the method ends without changing anything.
			int rc = executeDisableDhcp(ipAddress, ipMask, defaultGateway);
			
			if (rc != 0)
				addError("error.cmd.failure", new String [] { String.valueOf(rc) });
			else
			{
				Notifier.notifyLicenseChange();
				
				if (restart == true)
					HardwareManager.executeRestartCommand();
			}
		}
		
		log.info("Ending request");
		
		endRequest();
	}
	
	protected int executeDisableDhcp(String ipAddress, String subnetMask, String defaultGateway)
	{
		// Returns the raw exit value and records no error, leaving reporting to callers such as
		// disableDhcp and both setNetworkInfo forms.
		log.info("disabling DHCP");
		
		StreamGobbler procOutput = new StreamGobbler();
		procOutput.setName("NetworkManagerOutputHandler");
		
		StreamGobbler procInput = new StreamGobbler();
		procInput.setName("NetworkManagerInputHandler");
		
		cmdDhcp dhcp = new cmdDhcp();
		dhcp.setProcOutStream(procOutput);
		dhcp.setProcInStream(procInput);
		dhcp.executeCmd("noreboot", "eth0", ipAddress, subnetMask, defaultGateway);
		
		procOutput.stopStream();
		procInput.stopStream();
		
		return dhcp.getExitValue();
	}
	
	protected int executeEnableDhcp()
	{
		// Does not check the current DHCP state; setNetworkInfo(NetworkDevice, boolean) calls it
		// whenever the device asks for DHCP.
		log.info("enabling DHCP");
		
		StreamGobbler procOutput = new StreamGobbler();
		procOutput.setName("NetworkManagerOutputHandler");
		
		StreamGobbler procInput = new StreamGobbler();
		procInput.setName("NetworkManagerInputHandler");
		
		cmdDhcp dhcp = new cmdDhcp();
		dhcp.setProcOutStream(procOutput);
		dhcp.setProcInStream(procInput);
		dhcp.executeCmd("noreboot", "eth0");
		
		procOutput.stopStream();
		procInput.stopStream();
		
		return dhcp.getExitValue();
	}
	
	private boolean notifyNetworkChange(String hostname, String ipAddress, String resultsFile) 
	{
		// Returns false only when the notify script exits non-zero; an exception while running it
		// is logged as a warning and falls through to true, so the change goes ahead.
		try {
			log.info("Notifying components of hostname/IP address change for [" + hostname + "/" + ipAddress + "]");
			LocalProcessManager proc = new LocalProcessManager(NOTIFY_CMD, new String [] { resultsFile, hostname, ipAddress }, true);
			if (proc.getCmdReturnValue() == 0)
			{
				String output = proc.getCmdOutput();
				log.info(output);
				return true;
			}
			else
			{
				String output = proc.getCmdOutput();
				log.error(output);
				return false;
			}
		} catch (Exception ex) {
			log.warn("Could not notify components of change", ex);
		}
		return true;
	}
	
	
	/**
	 * Set the IP settings on the interface eth0.
	 */
	public synchronized void setNetworkInfo(String hostname, String ipAddress, String ipMask, String defaultGateway, String domain)
	{
		setNetworkInfo(hostname, ipAddress, ipMask, defaultGateway, domain, false);
	}
	
	public synchronized void setNetworkInfo(String hostname, String ipAddress, String ipMask, String defaultGateway)
	{
		// Without a domain argument the domain step is skipped and the current domain stays.
		setNetworkInfo(hostname, ipAddress, ipMask, defaultGateway, null, false);
	}
	
	public synchronized void setNetworkInfo(String hostname, String ipAddress, String ipMask, String defaultGateway, boolean restart)
	{
		setNetworkInfo(hostname, ipAddress, ipMask, defaultGateway, null, restart);
	}
	
	public synchronized void setNetworkInfo(String hostname, String ipAddress, String ipMask, String defaultGateway, String domain, boolean restart)
	{
		log.info("Starting request");
		
		if (startRequest() == false)
			return;
		
		// rc starts at 0 so the hostname step still runs when no domain is given.
		int rc = 0;
		// Written to the results file at the end on every path that passes startRequest, so any
		// validation failure records false there.
		boolean success = false;
		
		// Captured before any change so it can be restored if an address step fails after the
		// hostname was already set.
		String currentName = getHostname();
		
		// The hostname must pass the restricted check; a domain, when given, only needs the
		// general hostname check.
		if (Validator.isValidRestrictedHostname(hostname) == false)
			addValidationError("error.validation.invalid", new String [] { "node.host" });
		else if (domain != null && domain.length() > 0 && Validator.isValidHostname(domain) == false)
			addValidationError("error.validation.invalid", new String [] { "node.domain" });
		else if (ipAddress == null || ipAddress.length() == 0)
		{
			//no IP address given: only the domain and hostname change
			if (domain != null && domain.length() > 0)
			{
				// A domain failure records an error and leaves rc non-zero, which skips the
				// hostname step below.
				rc = executeSetDomainCommand(domain);
				
				if (rc != 0)
					addError("error.networkmanager.set.networkinfo", new String [] { "node.domain" });
			}

			if (rc == 0)
			{
				rc = executeSetHostnameCommand(hostname);

				if (rc != 0)
					addError("error.networkmanager.set.networkinfo", new String [] { "node.host" });
				else
				{
					Notifier.notifyLicenseChange();
					
					if (restart == true)
						HardwareManager.executeRestartCommand();
				}
			}
		}
		else if (Validator.isValidIPv4(ipAddress) == false)
			addValidationError("error.validation.invalid", new String [] { "network.ipaddress" });
		else if (Validator.isValidSubnetMask(ipMask) == false)
			addValidationError("error.validation.invalid", new String [] { "network.ipmask" });
		else if (Validator.isValidIPv4(defaultGateway) == false)
			addValidationError("error.validation.invalid", new String [] { "network.gateway" });
		else
		{
			// Components are told of the new hostname/address before anything changes; a false
			// result stops the whole change with an error.
			if (notifyNetworkChange(hostname, ipAddress, RESULTS_FILE) == false)
				addError("error.validation.invalid", new String[] { "node.domain" });
			else
			{
				if (domain != null && domain.length() > 0)
				{
					rc = executeSetDomainCommand(domain);
		
					if (rc != 0)
						addError("error.cmd.failure", new String [] { String.valueOf(rc) });
				}
				
				// Order is domain, hostname, then address; each step runs only when the previous
				// rc is 0.
				if (rc == 0) 
				{
					rc = executeSetHostnameCommand(hostname);

					if (rc != 0)
						addError("error.networkmanager.set.networkinfo", new String [] { "node.host" });
					else
					{
						// With DHCP on, one disable-DHCP command applies address, mask and gateway
						// together; with DHCP off the address and the gateway are set by separate
						// commands.
						if (isDhcpEnabled() == true)
						{
							Notifier.notifyLicenseChange();
							
							rc = executeDisableDhcp(ipAddress, ipMask, defaultGateway);
							
							if (rc != 0)
							{
								addError("error.cmd.failure", new String [] { String.valueOf(rc) });

								// The hostname is put back to currentName after the address step
								// fails; a failed rollback adds a second error.
								rc = executeSetHostnameCommand(currentName);
								
								if (rc != 0)
									addError("error.cmd.failure", new String [] { String.valueOf(rc) });
							}
							else
							{
								success = true;
								
								if (restart == true)
									HardwareManager.executeRestartCommand();
							}
						}
						else
						{
							Notifier.notifyLicenseChange();
							
							rc = executeSetIpAddressCommand(ipAddress, ipMask);
							
							if (rc != 0)
							{
								addError("error.cmd.failure", new String [] { String.valueOf(rc) });
								
								rc = executeSetHostnameCommand(currentName);
							
								if (rc != 0)
									addError("error.networkmanager.set.networkinfo", new String [] { "node.host" });
							}
							else
							{
								// The gateway is set only after the address succeeded; a gateway
								// failure does not roll back the hostname or address.
								rc = executeSetGatewayAddressCommand(defaultGateway);
									
								if (rc != 0)
									addError("error.cmd.failure", new String [] { String.valueOf(rc) });
								else if (restart == true)
									HardwareManager.executeRestartCommand();
								
								// success is true only when both the address and gateway commands
								// returned 0.
								success = (rc == 0);
							}
						}
					}
				}
			}
		}
		
		// Runs for every outcome past startRequest, including validation failures, recording
		// success as true or false in RESULTS_FILE.
		HostnameChangeStatus.updateResultsFile(success, RESULTS_FILE);
		
		log.info("Ending request");
		
		endRequest();
	}

	
	public synchronized void setNetworkInfo(NetworkDevice device, boolean updateEtcHosts)
	{
		log.info("Starting request");
		
		if (startRequest() == false)
			return;
		
		int rc = 1;
		
		// A null device ends the request early with its own endRequest, since every later step
		// reads from it.
		if (device == null)
		{
			addValidationError("error.validation.invalid", new String [] { "network.device" });
			log.info("Ending request");
			endRequest();
			return;
		}
		
			
		log.info("setting the dhcp");
	
		// In DHCP mode only DHCP is enabled; the device's address, mask and gateway are not
		// applied.
		if (device.isDhcp() == true)
		{
			rc = executeEnableDhcp();
			
			if (rc != 0)
			{
				addError("error.networkmanager.set.networkinfo", new String [] { "network.dhcp" });
			}
			else
			{
				log.info("dhcp enabled successfully");
			}
		}
		else
		{
			//disable dhcp and set the ip address
		
			if (device.isIpAddressValid() == false)
			{
				addValidationError("error.validation.invalid", new String [] { "network.ipaddress" });
			}
			
			if (device.isIpMaskValid() == false)
			{
				addValidationError("error.validation.invalid", new String [] { "network.ipmask" });
			}
			
			// Unlike the String-based setters, address and mask are each checked, so both errors
			// can be recorded; hasNoErrors then gates the change on every error already on this
			// request.
			if (hasNoErrors())
			{
				// The DHCP disable also receives the device gateway, then the address and mask are
				// set again; the second command runs only when the first returned 0.
				rc = executeDisableDhcp(device.getIpAddress(), device.getIpMask(), device.getGateway());
				
				if (rc == 0)
					rc = executeSetIpAddressCommand(device.getIpAddress(), device.getIpMask());
				
				if (rc != 0)
				{
					addError("error.networkmanager.set.networkinfo", new String [] { "network.dhcp" + ", " + "network.ipaddress" + ", " + "network.ipmask" });
				}
				else
				{
					log.info("dhcp disabled successfully and ip address and mask set successfully");
				}
			}
			
			// The gateway step runs even when the address step was skipped or failed, so a valid
			// gateway can be applied on its own.
			if (device.isGatewayValid())
			{
				rc = executeSetGatewayAddressCommand(device.getGateway());
			
				if (rc != 0)
				{
					addError("error.networkmanager.set.networkinfo", new String [] { "network.gateway" });
				}
				else
				{
					log.info("gateway set successfully");
				}
			}
			else
			{
				addValidationError("error.validation.invalid", new String [] { "network.gateway" });
			}
		}
		
		// From here the steps run in both DHCP and static mode and each runs regardless of earlier
		// failures; each failure adds its own error, so one call can report several.
		log.info("setting the MTU size");
				
		if (device.isMtuValid() == true)
		{
			 rc = executeSetMTUSizeCommand(device.getMtu());
		
			if (rc != 0)
			{
				addError("error.networkmanager.set.networkinfo", new String [] { "network.mtu" });
			}
			else
			{
				log.info("MTU size set successfully");
			}
		}
		else
		{
			addValidationError("error.validation.invalid", new String [] { "network.mtu" });
		}
		
		// With auto-negotiation on, speed and duplex are not applied; with it off, both must be
		// valid and are applied together in one ethtool call.
		if (device.isAutoNegotiation())
		{
			log.info("enabling auto negotiation");
			
			
			rc = executeEnableAutoNegotiationCommand();
			
			if (rc != 0)
			{
				addError("error.networkmanager.set.networkinfo", new String [] { "network.autonegotiation" });
			}
			else
			{
				log.info("auto negotiation enabled successfully");
			}
		}
		else
		{
			log.info("not enabling auto negotiation");
					
			if (device.isSpeedValid() == false)
			{
				addValidationError("error.validation.invalid", new String [] { "network.speed" });
			}
			else if (device.isDuplexValid() == false)
			{
				addValidationError("error.validation.invalid", new String [] { "network.duplex" });
			}	
			else
			{
				//set the speed and duplex
				rc = executeSetNicCommand(device.getSpeed(), device.getDuplex());
					
				if (rc != 0)
				{
					addError("error.networkmanager.set.networkinfo", new String [] { "network.autonegotiation" + " , " + "network.speed" + " , " + "network.duplex" });
				}
				else
				{
					log.info("nic details set successfully");
				}
			}
		}
		
		log.info("setting the domain");
	
		// Whatever isDomainValid rejects becomes a validation error rather than a skip; the same
		// holds for both DNS servers and the DNS options below.
		if (device.isDomainValid())
		{
			rc = executeSetDomainCommand(device.getDomain());
		
			if (rc != 0)
			{
				addError("error.networkmanager.set.networkinfo", new String [] { "network.domain" });
			}
			else
			{
				log.info("Domain set successfully");
			}
		}
		else
		{
			addValidationError("error.validation.invalid", new String [] { "network.domain" });
		}
		
		log.info("setting the primary dns");
		
		if (device.isPrimaryDNSValid())
		{
			// "primary" and "secondary" are passed as the type value to the same dnsadd
			// sub-command.
			rc = executeSetDNSCommand("primary", device.getPrimaryDNS());
			
			if (rc != 0)
			{
				addError("error.networkmanager.set.networkinfo", new String [] { "network.primarydns" });
			}
			else
			{
				log.info("Primary DNS set successfully");
			}
		}
		else
		{
			addValidationError("error.validation.invalid", new String [] { "network.primarydns" });
		}
		
		log.info("setting the secondary dns");
		
		if (device.isSecondaryDNSValid())
		{
			rc = executeSetDNSCommand("secondary", device.getSecondaryDNS());
			
			if (rc != 0)
			{
				addError("error.networkmanager.set.networkinfo", new String [] { "network.secondarydns" });
			}
			else
			{
				log.info("Secondary DNS set successfully");
			}
		}
		else
		{
			addValidationError("error.validation.invalid", new String [] { "network.secondarydns" });
		}
		
		log.info("setting the dns options");
		
		if (device.isDnsOptionsValid())
		{
			// The device splits its options into an array, which becomes the argument list of the
			// "dns" command.
			rc = executeSetDNSOptionsCommand(device.tokenizeDnsOptions());
			
			if (rc != 0)
			{
				addError("error.networkmanager.set.networkinfo", new String [] { "network.dnsoptions" });
			}
			else
			{
				log.info("DNS Options set successfully");
			}
		}
		else
		{
			addValidationError("error.validation.invalid", new String [] { "network.dnsoptions" });
		}
		
		// When updateEtcHosts is true, restartNetwork runs after all settings are written; its
		// failure adds another error.
		if (updateEtcHosts)
			restartNetwork();
		
		log.info("Ending request");
		
		endRequest();
	}
	
	public synchronized void setNetworkInfo(NetworkDevice device)
	{
		setNetworkInfo(device, false);
	}
	
	public boolean restartNetwork()
	{
		// Has no startRequest/endRequest of its own; it records error.network.not.restarted when
		// do_network returns non-zero and also returns whether that result was 0.
		log.info("restarting network");
		
		networkUtils network = new networkUtils();
		
		int rc = network.do_network();
		
		if (rc != 0)
		{
			log.error("failed to restart network");
			addError("error.network.not.restarted");
		}
		else
		{
			log.info("network restarted successfully");
		}
		
		return rc == 0;
	}
	
	/**
	 * Set the IP address settings on the interface eth0.
	 */
	public synchronized void setIpAddress(String ipAddress, String ipMask)
	{
		setIpAddress(ipAddress, ipMask, false);
	}
	
	public synchronized void setIpAddress(String ipAddress, String ipMask, boolean restart)
	{
		log.info("Starting request");
		
		if (startRequest() == false)
			return;
		
		int rc = 0;
		boolean success = false;
		
		// Refused with error.networkmanager.dhcpenbled while DHCP is on; disableDhcp is the method
		// that sets a static address from DHCP mode.
		if (isDhcpEnabled() == true)
			addError("error.networkmanager.dhcpenbled");
		else if (Validator.isValidIPv4(ipAddress) == false)
			addValidationError("error.validation.invalid", new String [] { "network.ipaddress" });
		else if (Validator.isValidSubnetMask(ipMask) == false)
			addValidationError("error.validation.invalid", new String [] { "network.ipmask" });
		else
		{
			// Only address and mask change here; the gateway is untouched.
			rc = executeSetIpAddressCommand(ipAddress, ipMask);
			
			if (rc != 0)
				addError("error.cmd.failure", new String [] { String.valueOf(rc) });
			else
			{
				success = true;
				Notifier.notifyLicenseChange();
				
				if (restart == true)
					HardwareManager.executeRestartCommand();
			}
		}
		
		log.info("Ending request");
		
		endRequest();
	}
	
	protected int executeSetIpAddressCommand (String ip, String netmask)
	{
		log.info("setting the IP address");
		
		StreamGobbler procOutput = new StreamGobbler();
		procOutput.setName("NetworkManagerOutputHandler");
		StreamGobbler procInput = new StreamGobbler();
		procInput.setName("NetworkManagerInputHandler");
		cmdSetIp sip = new cmdSetIp();
		sip.setProcOutStream(procOutput);
		sip.setProcInStream(procInput);
		// After a leading mode string, cmdSetIp takes a sub-command, the interface and up to two
		// values; the hostname, domain, gw, mtu, ethtool and dnsadd helpers use the same shape,
		// passing empty strings for unused slots.
		sip.executeCmd("", "ip", "eth0", ip,netmask);
		procOutput.stopStream();
		procInput.stopStream();
		return sip.getExitValue();
	}
	
	public synchronized void setHostnameAndDomain(String hostname, String domain, boolean restart)
	{
		log.info("Starting request");
		
		if (startRequest() == false)
			return;
		
		// rc also carries the validation outcome: a failed check sets it to 1, so neither command
		// runs and the SSO update below is skipped.
		int rc = 0;

		log.info("hostname(" + hostname + "), domain(" + domain + "), restart(" + restart + ")");

		if (Validator.isValidRestrictedHostname(hostname) == false)
		{
			rc = 1;
			addValidationError("error.validation.invalid", new String [] { "node.host" });
		}
		else
		{
			// The domain is optional: null or empty skips both its check and its command, leaving
			// the current domain in place.
			if (domain != null && domain.length() > 0)
			{
				if (Validator.isValidHostname(domain) == false)
				{
					rc = 1;
					addValidationError("error.validation.invalid", new String [] { "node.domain" });
				}
			}
		}
		
		if (rc == 0)
		{
			if (domain != null && domain.length() > 0)
			{
				rc = executeSetDomainCommand(domain);
				
				if (rc != 0)
					addError("error.cmd.failure", new String [] { String.valueOf(rc) });
			}

			if (rc == 0)
			{
				rc = executeSetHostnameCommand(hostname);

				if (rc != 0)
					addError("error.networkmanager.set.networkinfo", new String [] { "node.host" });
				else
				{
					Notifier.notifyLicenseChange();
					
					if (restart == true)
						HardwareManager.executeRestartCommand();
				}
			}
		}
		
		//SSO change - update the SSO configuration file for the corresponding change in hostname
		try {
			// SSO is updated only when the hostname was set (rc 0), the config file exists and SSO
			// is on; an IOException is logged and does not fail the request.
			if (rc == 0 && new File(XML_FILE).exists()) {
				if (SSOManager.getSSOStatus()) {
					SSOManager.handleHostNameChangeSSO(hostname);
				}
			}
		} catch (IOException e) {
			log.error("An error occurred while accessing the SSO config file. Please verify the status of the local filesystem");
		}
		
		log.info("Ending request");
		
		endRequest();
	}
	
	public synchronized void setHostnameAndDomain(String hostname, String domain)
	{
		setHostnameAndDomain(hostname, domain, false);
	}
	
	/**
	 * Changes only the hostname; the null domain leaves the domain alone and no restart follows.
	 */
	public synchronized void setHostname(String hostname)
	{
		setHostnameAndDomain(hostname, null, false);
	}
	
	public synchronized void setHostname(String hostname, boolean restart)
	{
		setHostnameAndDomain(hostname, null, restart);
	}
	
	protected int executeSetHostnameCommand (String hostname)
	{
		log.info("setting the Hostname");
		
		StreamGobbler procOutput = new StreamGobbler();
		procOutput.setName("NetworkManagerOutputHandler");
		StreamGobbler procInput = new StreamGobbler();
		procInput.setName("NetworkManagerInputHandler");
		cmdSetIp hip = new cmdSetIp();
		hip.setProcOutStream(procOutput);
		hip.setProcInStream(procInput);
		// The new name goes in the first value slot and the second is left empty.
		hip.executeCmd("", "hostname", "eth0", hostname, "");
		procOutput.stopStream();
		procInput.stopStream();
		return hip.getExitValue();
	}
    
	protected int executeSetDomainCommand (String domain)
	{
		log.info("setting the Domain name");
		
		StreamGobbler procOutput = new StreamGobbler();
		procOutput.setName("NetworkManagerOutputHandler");
		StreamGobbler procInput = new StreamGobbler();
		procInput.setName("NetworkManagerInputHandler");
		
		cmdSetIp dip = new cmdSetIp();
		dip.setProcOutStream(procOutput);
		dip.setProcInStream(procInput);
		dip.executeCmd("", "domain", "eth0", domain, "");
		procOutput.stopStream();
		procInput.stopStream();
		return dip.getExitValue();
	}
	
	/**
	 * Set the default gateway address on the interface eth0.
	 */
	public synchronized void setGatewayAddress(String gatewayAddress)
	{
		setGatewayAddress(gatewayAddress, false);
	}

	public synchronized void setGatewayAddress(String gatewayAddress, boolean restart)
	{
		log.info("Starting request");
		
		if (startRequest() == false)
			return;
		
		int rc = 0;
		
		// Same DHCP guard as setIpAddress; only the gateway changes here.
		if (isDhcpEnabled() == true)
			addError("error.networkmanager.dhcpenbled");
		else if (Validator.isValidIPv4(gatewayAddress) == false)
			addValidationError("error.validation.invalid", new String [] { "network.gateway" });
		else
		{
			rc = executeSetGatewayAddressCommand(gatewayAddress);
			
			if (rc != 0)
				addError("error.cmd.failure", new String [] { String.valueOf(rc) });
			else
			{			
				Notifier.notifyLicenseChange();
				
				if (restart == true)
					HardwareManager.executeRestartCommand();
			}
		}
		
		log.info("Ending request");
		
		endRequest();
	}
	
	protected int executeSetGatewayAddressCommand(String gateway)
	{
		log.info("Setting the gateway");
		
		StreamGobbler procOutput = new StreamGobbler();
		procOutput.setName("NetworkManagerOutputHandler");
		StreamGobbler procInput = new StreamGobbler();
		procInput.setName("NetworkManagerInputHandler");
		
		cmdSetIp gip = new cmdSetIp();
		gip.setProcOutStream(procOutput);
		gip.setProcInStream(procInput);
		// This helper passes "Qnetwork" as the leading mode string, where the address, hostname
		// and domain helpers pass an empty one.
		gip.executeCmd("Qnetwork", "gw", "eth0", gateway, "");
		procOutput.stopStream();
		procInput.stopStream();
		
		return gip.getExitValue();
	}
	/**
	 * Set the network address information on the interface eth0.
	 */
	public synchronized void setNetworkAddresses(String ipAddress, String netmask, String gateway)
	{
		setNetworkAddresses(ipAddress, netmask, gateway, false);
	}
	
	
	public synchronized void setNetworkAddresses(String ipAddress, String netmask, String gateway, boolean restart)
	{
		log.info("Starting request");
		
		if (startRequest() == false)
			return;
		
		int rc = 0;
		
		if (isDhcpEnabled() == true)
			addError("error.networkmanager.dhcpenbled");
		else if (Validator.isValidIPv4(ipAddress) == false)
			addValidationError("error.validation.invalid", new String [] { "network.ipaddress" });
		else if (Validator.isValidSubnetMask(netmask) == false)
			addValidationError("error.validation.invalid", new String [] { "network.ipmask" });
		else if (Validator.isValidIPv4(gateway) == false)
			addValidationError("error.validation.invalid", new String [] { "network.gateway" });
		else
		{
			// Both commands run even when the address command fails, so the gateway can change
			// while the address stays as it was.
			rc = executeSetIpAddressCommand(ipAddress, netmask);
			
			int gatewayRc = executeSetGatewayAddressCommand(gateway);
			
			// notify if at least one of the two settings was applied
			if (rc == 0 || gatewayRc == 0)
				Notifier.notifyLicenseChange();
			
			// Only one failure code is reported, the address one first; restart happens only when
			// both commands returned 0.
			if (rc != 0)
				addError("error.cmd.failure", new String [] { String.valueOf(rc) });
			else if (gatewayRc != 0)
				addError("error.cmd.failure", new String [] { String.valueOf(gatewayRc) });
			else
			{
				if (restart == true)
					HardwareManager.executeRestartCommand();
			}
		}
		
		log.info("Ending request");
		
		endRequest();
	}
	
	/**
	 * Validates the given IP address, netmask and gateway.
	 */
	public synchronized void validateNetworkAddresses(String ipAddress, String netmask, String gateway)
	{
		log.info("Starting request");
		
		if (startRequest(0, "") == false)
			return;
		
		
		// Unlike the setters, each check runs on its own, so three invalid values give three
		// validation errors in one call.
		if (Validator.isValidIPv4(ipAddress) == false)
			addValidationError("error.validation.invalid", new String [] { "network.ipaddress" });
		if (Validator.isValidSubnetMask(netmask) == false)
			addValidationError("error.validation.invalid", new String [] { "network.ipmask" });
		if (Validator.isValidIPv4(gateway) == false)
			addValidationError("error.validation.invalid", new String [] { "network.gateway" });
		
		log.info("Ending request");
		
		endRequest("");
	}
	
	/**
	 * Perform the Unix ping command.
	 */
	public synchronized LocalProcessManager ping(String hostname, int pingCount, int pingPacketSize, double pingInterval)
	{
		// Stays null when the request is refused or a value is invalid; otherwise the caller gets
		// the LocalProcessManager built for the ping command.
		LocalProcessManager proc = null;
		
		log.info("Starting request");
		
		if (startRequest(0, "") == false)
			return proc;
		
		// Checks run in the order interval, size, host, count and stop at the first failure; for
		// example interval 0.1 with count 0 reports only the interval range. The 65507 size limit
		// is the largest ICMP payload that fits an IPv4 packet after the 20-byte IP and 8-byte
		// ICMP headers.
		if (Validator.isValidDouble(pingInterval, 0.2d, 9999.9d) == false)
			addValidationError("error.validation.range", new String [] { PING_INTERVAL_KEY, "0.2", "9999.9" });
		else if (Validator.isValidInteger(pingPacketSize, 0, 65507) == false)
			addValidationError("error.validation.range", new String [] { PING_PACKET_SIZE_KEY, "0", "65507" });
		else if (Validator.isValidHost(hostname) == false)
			addValidationError("error.validation.invalid", new String [] { "node.host" });
		else if (Validator.isValidInteger(pingCount, 1, 2000) == false)
			addValidationError("error.validation.range", new String [] { PING_COUNT_KEY, "0", "2000" });
		else
		{
			// String.valueOf on a double keeps the decimal point, so an interval of 1 becomes
			// "1.0" and 0.2 becomes "0.2" on the command line.
			String[] args = {String.valueOf(pingCount), String.valueOf(pingPacketSize), String.valueOf(pingInterval), hostname};
			
			proc = new LocalProcessManager(PING_COMMAND, args, null, false, true, null);
		}
		
		log.info("Ending request");
		
		endRequest("");
		
		return proc;
	}
	
	/**
	 * Placeholder for an IPv6 ping; always returns "true".
	 */
	public static String pingIPv6Server(String hostname)
	{
		return "true";
	}
	
	/**
	 * Placeholder for an IPv6 traceroute; always returns "true".
	 */	
	public static String tracerouteIPv6Server(String hostname)
	{
		return "true";
	}
	
	/**
	 * Get the IP address of the hostname.
	 */
	public static String getIpAddress(String hostname)
	{
		log.info("Resolving IP address for [" + hostname + "]");

		String ipAddress = "";
		
		// Names that fail validation skip the lookup and give an empty string; a command error
		// also gives an empty string, which getSmtpServer then stores as the address.
		if (Validator.isValidHostname(hostname) == true)
		{
			LocalProcessManager proc = new LocalProcessManager(IP_RESOLUTION_CMD, new String [] { hostname }, true);
		
			if (proc.hasNoErrors())
				ipAddress = proc.getCmdOutput();
		}
		
		log.info("[" + hostname + "] has an IP address of [" + ipAddress + "]");
		
		return ipAddress;
	}

	public static String getHostname(String ipAddress)
	{
		log.info("Determining hostname for IP address [" + ipAddress + "]");

		String hostname = "";
		
		if (ipAddress != null)
		{
			LocalProcessManager proc = new LocalProcessManager(REVERSE_HOSTNAME_RESOLUTION_CMD, new String [] { ipAddress });
			
			if (proc.hasNoErrors())
			{
				String output = proc.getCmdOutput();
				if (output != null)
				{
					// Only output containing "domain name pointer" is used; the last
					// space-separated token is cut at its first dot, so "4.3.2.1.in-addr.arpa
					// domain name pointer node1.example.com." gives "node1". A name starting with
					// a dot stays whole, since the index must be above 0.
					if (output.matches(".*domain name pointer.*") == true)
					{
						String [] results = output.split(" ");
						hostname = new String(results[results.length - 1]);
						
						if (hostname.indexOf(".") > 0)
							hostname = new String(hostname.substring(0, hostname.indexOf(".")));
					}
				}
			}
		}

		log.info("Hostname is [" + hostname + "]");
		
		return hostname;
	}
	
	public static String getHostname()
	{
		log.info("Determining hostname");

		String hostname = "";
		
		// Gives the command output, or an empty string on error; setNetworkInfo uses this value as
		// the name to restore on rollback.
		LocalProcessManager proc = new LocalProcessManager(HOSTNAME_RESOLUTION_CMD, true);
		
		if (proc.hasNoErrors())
			hostname = proc.getCmdOutput();
		
		log.info("Hostname is [" + hostname + "]");
		
		return hostname;
	}
	
	public synchronized boolean isIPv6Enabled()	{
		log.info("Starting request");
		
		// A refused request returns false, the same value as IPv6 being off, so callers cannot
		// tell the two apart from the result alone.
		if (startRequest(0, "") == false)
		     return false;
		
		ipv6NetworkUtils ifc0 = new ipv6NetworkUtils();
		boolean IPv6Status = ifc0.get_is_IPv6();
		log.info("IPv6 status: "+ IPv6Status);
		
		log.info("Ending request");
		
		endRequest("");
		
		return IPv6Status;
	}
	
	public synchronized boolean isDHCPv6Enabled() {
		log.info("Starting request");
		
		// Follows the same refusal-as-false rule as isIPv6Enabled.
		if (startRequest(0, "") == false)
		     return false;
		
		ipv6NetworkUtils ifc0 = new ipv6NetworkUtils();
		boolean IPv6_dhcp_Status = ifc0.get_is_IPv6_dhcp();
		log.info("DHCPv6 status: "+ IPv6_dhcp_Status);
		
		log.info("Ending request");
		
		endRequest("");
		
		return IPv6_dhcp_Status;
	}
	
	public synchronized void ipv6_lookup(String ip)
	{
		log.info("Starting request");

		if (startRequest(0, "") == false)
			return;
		
		log.info("Performing IPv6 lookup on "+ip);
		cmdIpv6Lookup cmd = new cmdIpv6Lookup();
		String result = cmd.executeCmd(ip);
		log.info("result: "+result);
		
		// Success is signalled by an empty status key; any other key is recorded as an error,
		// while the returned text is only logged.
		String status = cmd.get_resultStatusKey();
		log.info("Result of the command is : " + result);
		if(!status.equalsIgnoreCase(""))
		{
			addError(status);
		}
		log.info("Endinging request");

		endRequest("");
	}
	
	public synchronized void enableIPv6(boolean reboot)
	{
		log.info("Starting request");

		if (startRequest() == false)
			return;
	
		ipv6NetworkUtils ifc0 = new ipv6NetworkUtils();
		// The reboot flag becomes either "reboot" or a single space, passed as the second argument
		// to the service command.
		String reboot1 = " ";
		if(reboot==true)	reboot1 = "reboot";
		// The current IPv6 state is only logged; the enable command runs whatever that state is.
		boolean IPv6Status = ifc0.get_is_IPv6();
		
		log.info("IPv6 status: "+ IPv6Status);
		cmdIpv6Service cmd = new cmdIpv6Service(false);
		String result = cmd.executeCmd("enable",reboot1);
		
		String status = cmd.get_resultStatusKey();
		log.info("Result of the command is : " + result);
		if(!status.equalsIgnoreCase(""))
		{
			addError(status);
		}

		log.info("Ending request");

		endRequest();
	}
	
	public void disableIPv6(boolean reboot)
	{		
		log.info("Starting request");
		
		if (startRequest() == false)
		{
			log.info("Could NOT get the lock");
			return;
		}
		
		ipv6NetworkUtils ifc0 = new ipv6NetworkUtils();
		String reboot1= " ";
		if(reboot==true)  reboot1 = "reboot";
		boolean IPv6Status = ifc0.get_is_IPv6();
		log.info("IPv6 status: "+ IPv6Status);
		cmdIpv6Service cmd = new cmdIpv6Service(false);
		
		// Same command object and status-key handling as enableIPv6, with "disable" as the action.
		String result = cmd.executeCmd("disable",reboot1);

		String status = cmd.get_resultStatusKey();
		log.info("Result of the command is : " + result);
		if(!status.equalsIgnoreCase(""))
		{
			addError(status);
		}
		
		log.info("Result of the command is : " + result);
		
        log.info("Ending request");
		
		endRequest();
	}
	
	public synchronized void enableDHCPv6(boolean reboot)
	{
		log.info("Starting request");
		
		if (startRequest() == false)
		{			
			return;
		}
		ipv6NetworkUtils ifc0 = new ipv6NetworkUtils();
		String reboot1 =" ";
		if(reboot==true)  reboot1 = "reboot";
		boolean IPv6Status = ifc0.get_is_IPv6();
		log.info("IPv6 status: "+ IPv6Status);
		// The DHCPv6 command takes the same action and reboot-string arguments as the IPv6 service
		// command.
		cmdIpv6Dhcp cmd = new cmdIpv6Dhcp(false);
		
		String result = cmd.executeCmd("enable",reboot1);
		
		String status = cmd.get_resultStatusKey();
		log.info("Result of the command is : " + result);
		if(!status.equalsIgnoreCase(""))
		{
			addError(status);
		}
		log.info("Result of the command is : " + result);
		
		log.info("Ending request");

		endRequest();

		
	}
	
	public synchronized void disableDHCPv6(boolean reboot)
	{
		log.info("Starting request");
		
		if (startRequest() == false)
		{			
			return;
		}
		
		ipv6NetworkUtils ifc0 = new ipv6NetworkUtils();
		String reboot1 =" ";
		if(reboot==true)  reboot1 = "reboot";
		boolean IPv6Status = ifc0.get_is_IPv6();
		log.info("IPv6 status: "+ IPv6Status);
		cmdIpv6Dhcp cmd = new cmdIpv6Dhcp(false);
		
		// Mirrors enableDHCPv6 with "disable"; a non-empty status key becomes an error.
		String result = cmd.executeCmd("disable",reboot1);
		
		String status = cmd.get_resultStatusKey();
		log.info("Result of the command is : " + result);
		if(!status.equalsIgnoreCase(""))
		{
			addError(status);
		}

		log.info("Ending request");

		endRequest();
		
	}
	
	public synchronized boolean isValidIPv6Address(String ipv6address)
	{
		log.info("Starting request");
		
		if (startRequest(0) == false)
		     return false;
		
		// A refused request returns false, the same value as an address that fails is_IPv6Address.
		ipv6NetworkUtils ifc0 = new ipv6NetworkUtils();
		
		log.info("Ending request");
		
		endRequest("");

		return ifc0.is_IPv6Address(ipv6address);
		
	}
	
	public synchronized void setIPv6StaticAddress(String staticAddress , String prefix , boolean reboot)
	{
		String _RebootType="";
		
		log.info("Starting request");
		
		if (startRequest() == false)
		{
			log.info("Could NOT get the lock");
			return;
		}
		
		ipv6NetworkUtils ifc0 = new ipv6NetworkUtils();
		boolean IPv6Status = ifc0.get_is_IPv6();
		log.info("The status of the IPv6 is: "+IPv6Status);
		
		 cmdIpv6SetIPaddress cmd = new cmdIpv6SetIPaddress(false);
		   // Here the reboot flag goes to setStaticAddress as a boolean, unlike the service
		   // commands that take a "reboot" string.
		   String result = cmd.setStaticAddress(staticAddress,prefix,reboot);
		   String status = cmd.get_resultStatusKey();
		   log.info("Result of the command is : " + result);
		   if(!status.equalsIgnoreCase(""))
			{
				addError(status);
			}
		  
		log.info("Ending request");
			
		endRequest();
		
		
		  
	}
    
	public synchronized void unsetDomainName()
	{
		unsetDomainName(false);
	}

	public synchronized void unsetDomainName(boolean reboot)
	{
		String _RebootType= "";
		
		log.info("Starting request");
		
		if(startRequest() == false)
		{
			return;
		}

		
	   // The reboot flag goes to the CmdDomain constructor, and executeCmd is called with false;
	   // the outcome is read from the status key.
	   CmdDomain command = new CmdDomain(reboot);
	   String result = command.executeCmd(false);
	   String status = command.get_resultStatusKey();
	   log.info("Result of the command is : " + result);
	   if(!status.equalsIgnoreCase(""))
		{
			addError(status);
		}
			
		log.info("Ending request");

		endRequest();

		
	}
	
	
	public synchronized void deleteDNSserver(String dnsIP)
	{
		String result = "";
		
		log.info("Deleting DNS server: "+dnsIP);
		
		log.info("Starting request");
		
		if (startRequest() == false)
			return;
		
		
		StreamGobbler procOutput = new StreamGobbler();
		procOutput.setName("NetworkManagerOutputHandler");
		StreamGobbler procInput = new StreamGobbler();
		procInput.setName("NetworkManagerInputHandler");
		
		// Unlike the execute* helpers, this uses the cmdSetIp(true) constructor and judges the
		// result by its status key instead of the exit value; the server address goes in the first
		// value slot of "dnsdel".
		cmdSetIp sp = new cmdSetIp(true); 
		sp.setProcOutStream(procOutput);
		sp.setProcInStream(procInput);
		result = sp.executeCmd("network", "dnsdel", "eth0", dnsIP, "");
		log.info("Result of the command is : " + result);
		
		procOutput.stopStream();
		procInput.stopStream();
		String status = sp.get_resultStatusKey();
		if(!status.equalsIgnoreCase(""))
		{
			addError(status);
		}
		
		
		log.info("Ending request");
			
		endRequest();
	}
	
	public synchronized void unsetIPv6StaticAddress(boolean reboot)
	{
		String _RebootType="";
		log.info("Starting request");
		
		if (startRequest() == false)
		{
			return;
		}
		
		ipv6NetworkUtils ifc0 = new ipv6NetworkUtils();
		boolean IPv6Status = ifc0.get_is_IPv6();
		log.info("IPv6 status: "+ IPv6Status);
		cmdIpv6SetIPaddress cmd = new cmdIpv6SetIPaddress(false);
		// The reboot flag is passed straight to removeStaticAddress; a non-empty status key
		// becomes an error.
		String result = cmd.removeStaticAddress(reboot);
		String status = cmd.get_resultStatusKey();
		log.info("Result of the command is : " + result);
		if(!status.equalsIgnoreCase(""))
		{
			addError(status);
		}
		
		log.info("Ending request");
		
		endRequest();
	}
	
	// Get the global IPv6 address of this node
		public synchronized String getGlobalIPv6Address()
		{
			String result = "";
			
			log.info("Starting request");
			
			if (startRequest(0, "") == false)
			     return result;
			
			// Returns the output as-is, or an empty string on refusal or error; a command error is
			// logged but not recorded on the request.
			LocalProcessManager proc = new LocalProcessManager(IPV6_ADDR_LOOKUP_CMD, true);
			
			if (proc.hasNoErrors() == true)
			result = proc.getCmdOutput();
			else
			{
			log.error(proc.getCmdError());
			}
			log.info("Ending request");
			
			endRequest("");
			
			return result;
		}
		
		public synchronized void getStaticIPv6Address()
		{
			
			// Uses eth0 as the interface.
			getStaticIPv6Address("eth0");
			
		}
		
		public synchronized void getStaticIPv6Address(String intf)
		{
			String output="";
			// Appending "{0}" gives "... -s {0}", and the interface argument fills that
			// placeholder.
			String actualCommand = IPV6_STATIC_ADDR + "{0}";
			
			
			 log.info("Starting request");
				
				if (startRequest(0, "") == false)
					return;		
				
				log.info("Executing: "+actualCommand+" with interface ["+intf+"]");
				LocalProcessManager proc = new LocalProcessManager(actualCommand, new String [] { intf }, true);
				
				if(proc.hasNoErrors())
				{
					output =proc.getCmdOutput();
					// The method returns nothing, so the output reaches the caller only as an info
					// message through addInfo.
					addInfo(output);
				}
				else
				{
					addError("error.ipv6.cannot.get.ip.address");
					log.error(proc.getCmdError());
				} 
				
				
				log.info("Result:="+output);
				log.info("Ending request");
					
				endRequest("");
			
		}
		
	
      
	
	protected int executeSetMTUSizeCommand(String mtu) 
	{
		log.info("setting the MTU size");
		
		StreamGobbler procOutput = new StreamGobbler();
		procOutput.setName("NetworkManagerOutputHandler");
		StreamGobbler procInput = new StreamGobbler();
		procInput.setName("NetworkManagerInputHandler");
		
		cmdSetIp sp = new cmdSetIp();
		sp.setProcOutStream(procOutput);
		sp.setProcInStream(procInput);
		// The MTU value is passed as the string held by the device, without conversion.
		sp.executeCmd("", "mtu", "eth0", mtu,"");
		
		procOutput.stopStream();
		procInput.stopStream();
		return  sp.getExitValue();
	}
		
    protected int executeSetNicCommand(String speed, String duplex) 
	{
    	log.info("setting the NIC properties");
		
		StreamGobbler procOutput = new StreamGobbler();
		procOutput.setName("NetworkManagerOutputHandler");
		StreamGobbler procInput = new StreamGobbler();
		procInput.setName("NetworkManagerInputHandler");
		
		cmdSetIp sp = new cmdSetIp();
		sp.setProcOutStream(procOutput);
		sp.setProcInStream(procInput);
		// Speed and duplex fill the two value slots of one ethtool call; the speed and duplex
		// helpers instead pass "speed" or "duplex" as the first value and the setting as the
		// second.
		sp.executeCmd("", "ethtool", "eth0", speed, duplex);
		
		procOutput.stopStream();
		procInput.stopStream();
		return sp.getExitValue();
	}
	
	protected int executeEnableAutoNegotiationCommand()
	{
		log.info("enabling auto negotiation");
		
		StreamGobbler procOutput = new StreamGobbler();
		procOutput.setName("NetworkManagerOutputHandler");
		StreamGobbler procInput = new StreamGobbler();
		procInput.setName("NetworkManagerInputHandler");
		
		cmdSetIp sp = new cmdSetIp();
		sp.setProcOutStream(procOutput);
		sp.setProcInStream(procInput);
		// "auto" and "en" take the two value slots of the same ethtool sub-command that
		// executeSetNicCommand uses.
		sp.executeCmd("", "ethtool", "eth0", "auto","en");
		
		procOutput.stopStream();
		procInput.stopStream();
		
		return sp.getExitValue();
	}
	
	protected int executeSetSpeedCommand (String speed)
	{
		log.info("setting the speed");
		
		StreamGobbler procOutput = new StreamGobbler();
		procOutput.setName("NetworkManagerOutputHandler");
		StreamGobbler procInput = new StreamGobbler();
		procInput.setName("NetworkManagerInputHandler");
		
		cmdSetIp sp = new cmdSetIp();
		sp.setProcOutStream(procOutput);
		sp.setProcInStream(procInput);
		sp.executeCmd("", "ethtool", "eth0", "speed", speed);
		
		procOutput.stopStream();
		procInput.stopStream();
		return sp.getExitValue();
	}
	
	protected int executeSetDuplexCommand (String duplex)
	{
		log.info("setting the duplex");
		
		StreamGobbler procOutput = new StreamGobbler();
		procOutput.setName("NetworkManagerOutputHandler");
		StreamGobbler procInput = new StreamGobbler();
		procInput.setName("NetworkManagerInputHandler");
		
		cmdSetIp sp = new cmdSetIp();
		sp.setProcOutStream(procOutput);
		sp.setProcInStream(procInput);
		sp.executeCmd("", "ethtool", "eth0", "duplex", duplex);
		
		procOutput.stopStream();
		procInput.stopStream();
		return sp.getExitValue();
	}
	
	protected int executeSetDNSCommand(String type, String server)
	{
		log.info("setting the " + type + " dns");
		
		StreamGobbler procOutput = new StreamGobbler();
		procOutput.setName("NetworkManagerOutputHandler");
		StreamGobbler procInput = new StreamGobbler();
		procInput.setName("NetworkManagerInputHandler");
		
		cmdSetIp sp = new cmdSetIp();
		sp.setProcOutStream(procOutput);
		sp.setProcInStream(procInput);
		// The type ("primary" or "secondary") and the server address fill the two value slots.
		sp.executeCmd("", "dnsadd", "eth0", type, server);
		
		procOutput.stopStream();
		procInput.stopStream();
		return  sp.getExitValue();
	}
	
	protected int executeSetDNSOptionsCommand(String[] options)
	{
		log.info("setting the dns options");
		
		StreamGobbler procOutput = new StreamGobbler();
		procOutput.setName("NetworkManagerOutputHandler");
		StreamGobbler procInput = new StreamGobbler();
		procInput.setName("NetworkManagerInputHandler");
		
		cmdSetIp sp = new cmdSetIp();
		sp.setProcOutStream(procOutput);
		sp.setProcInStream(procInput);
		// Uses the two-argument executeCmd form, with the option tokens as the argument array.
		sp.executeCmd("dns", options);
		
		procOutput.stopStream();
		procInput.stopStream();
		return sp.getExitValue();
	}
	
	public synchronized String getGatewayStaticIPv6Address()
	{
		
		String output="";
		String actualCommand = IPV6_GATEWAY_STATIC_ADDR;
		
		
		 log.info("Starting request");
			
			if (startRequest(0, "") == false)
				return output;		
			
			log.info("Executing: "+actualCommand);
			// The command string has no placeholders, so it runs without an argument array.
			LocalProcessManager proc = new LocalProcessManager(actualCommand, true);
			
			if(proc.hasNoErrors())
			{
				output =proc.getCmdOutput();
			}
			else
			{
				addError("error.ipv6.cannot.get.ip.address");
				log.error(proc.getCmdError());
			} 
			
			
			log.info("Result:="+output);
			log.info("Ending request");
				
			endRequest("");
			
			// keep only the part after the first ':'
			if(null != output && output.length() > 0) {
				// For example "Gateway: fe80::1" has its first colon at index 7 and becomes
				// "fe80::1" after trim; a colon at index 0 leaves the text unchanged.
				int tempI = output.indexOf(":");
				if(tempI > 0)
					output = new String(output.substring(tempI+1)).trim();
			}
			return output;	
	}
	
	public synchronized void setGatewayIPv6StaticAddress(String gatewayAddress, boolean reboot)
	{
		String _RebootType="";
		
		log.info("Starting request");
		
		if (startRequest() == false)
		{
			log.info("Could NOT get the lock");
			return;
		}
		
		ipv6NetworkUtils ifc0 = new ipv6NetworkUtils();
		boolean IPv6Status = ifc0.get_is_IPv6();
		log.info("The status of the IPv6 is: "+IPv6Status);
		
		 cmdIpv6SetGateway cmd = new cmdIpv6SetGateway(false);
		   // Same shape as setIPv6StaticAddress, with only the gateway and the boolean reboot flag
		   // passed.
		   String result = cmd.setStaticAddress(gatewayAddress, reboot);
		   String status = cmd.get_resultStatusKey();
		   log.info("Result of the command is : " + result);
		   if(!status.equalsIgnoreCase("")) {
			   addError(status);
		   }
		  
		log.info("Ending request");
			
		endRequest();
	}
	
	public synchronized void unsetGatewayStaticIPv6Address(boolean reboot)
	{
		String _RebootType="";
		log.info("Starting request");
		
		if (startRequest() == false)
		{
			return;
		}
		
		ipv6NetworkUtils ifc0 = new ipv6NetworkUtils();
		boolean IPv6Status = ifc0.get_is_IPv6();
		log.info("IPv6 status: "+ IPv6Status);
		cmdIpv6SetGateway cmd = new cmdIpv6SetGateway(false);
		// The reboot flag is passed straight to removeStaticAddress; a non-empty status key
		// becomes an error.
		String result = cmd.removeStaticAddress(reboot);
		String status = cmd.get_resultStatusKey();
		log.info("Result of the command is : " + result);
		if(!status.equalsIgnoreCase("")){
			addError(status);
		}
		
		log.info("Ending request");
		
		endRequest();
	}
	
	public synchronized String getStaticIPv6NetworkAddress(String intf)
	{
		String output="";
		// Same command as getStaticIPv6Address, but the output is returned instead of added as
		// info; empty on refusal or error.
		String actualCommand = IPV6_STATIC_ADDR + "{0}";
		
		
		 log.info("Starting request");
			
			if (startRequest(0, "") == false)
				return output;		
			
			log.info("Executing: "+actualCommand+" with interface ["+intf+"]");
			LocalProcessManager proc = new LocalProcessManager(actualCommand, new String [] { intf }, true);
			
			if(proc.hasNoErrors())
			{
				output =proc.getCmdOutput();
			}
			else
			{
				addError("error.ipv6.cannot.get.ip.address");
				log.error(proc.getCmdError());
			} 
			
			
			log.info("Ending request");
				
			endRequest("");
			
			return output;
			
	}
	
	public synchronized void setIPv6NetworkInfo(String ipaddress, String prefix, String gateway) 
	{
	
		String _RebootType ="";
		
		log.info("Starting request");
		
		if (startRequest() == false)
		{
			log.info("Could NOT get the lock");
			return;
		}
				
		// Address and gateway are each optional: an empty address or prefix skips the address part
		// and an empty gateway skips the gateway part; a null argument throws at length().
		ipv6NetworkUtils ifc0 = new ipv6NetworkUtils();
		boolean IPv6Status = ifc0.get_is_IPv6();
		log.info("The status of the IPv6 is: "+IPv6Status);
		
		if(ipaddress.length() > 0 && prefix.length() > 0 ) {
		
		// The existing static address is removed before the new one is set, both without reboot;
		// any non-empty status key ends the request at that step with its own endRequest.
		cmdIpv6SetIPaddress IPaddress = new cmdIpv6SetIPaddress(false);
		if(getStaticIPv6NetworkAddress("eth0") != null || getStaticIPv6NetworkAddress("eth0") != ""){ //Remove the  Present ipv6NetworkAddress
		
		String result = IPaddress.removeStaticAddress(false);
		String status = IPaddress.get_resultStatusKey();
		log.info("Result of the command is : " + result);
		      if(!status.equalsIgnoreCase("")){
			  		addError(status);
			  		log.info("Ending request");
			  		endRequest();
			  		return;
		            }
		}
		   // Runs only after the removal step raised no status key.
		   String result = IPaddress.setStaticAddress(ipaddress, prefix, false);
		   String status = IPaddress.get_resultStatusKey();
		   log.info("Result of the command is : " + result);
		   if(!status.equalsIgnoreCase("")){
			   	addError(status);
		   		log.info("Ending request");
				endRequest();
				return;
			}
		}
		if(gateway.length() > 0 ) {
		
		
		//Check if the default gateway is present  and delete it before adding one.
		
		cmdIpv6SetGateway Gateway = new cmdIpv6SetGateway(false);
		
		// Removal also requires isIPV6DefaultGWExists, so no remove command runs when no default
		// gateway is present; the nested getGatewayStaticIPv6Address call is a re-entrant
		// synchronized request.
		if((getGatewayStaticIPv6Address() != null || getGatewayStaticIPv6Address() != "") && ifc0.isIPV6DefaultGWExists() == true) { //Remove the  Present ipv6NetworkGatewayAddress
		
		String result = Gateway.removeStaticAddress(false);
			String status = Gateway.get_resultStatusKey();
			log.info("Result of the command is : " + result);
			if(!status.equalsIgnoreCase("")){
				addError(status);
				log.info("Ending request");
				
				endRequest();
				return;
			}
		}
		// Runs only after any needed removal succeeded; a non-empty status key ends the request
		// here.
		String result = Gateway.setStaticAddress(gateway, false);
		   String status = Gateway.get_resultStatusKey();
		   log.info("Result of the command is : " + result);
		   if(!status.equalsIgnoreCase("")){
			   	addError(status);
			   	log.info("Ending request");
				
				endRequest();
				return;
			}
			
		
		}
		// Reached only when every step that ran left an empty status key; each failing step has
		// already called endRequest and returned.
		log.info("Ending request");
		
		endRequest();
	}
	
}
