package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <code>NetworkDevice</code> represents a communication line that can connect
 * to other computer systems or networks.
 */
public class NetworkDevice {
	/**
	 * Every setter logs its value at info level before storing it, including addresses and DNS
	 * settings.
	 */
	private static Log log = LogFactory.getLog(NetworkDevice.class);

	/**
	 * Both statistics objects are created with the device, so their getters return a non-null
	 * object until a setter replaces it.
	 */
	private NetworkDeviceStatistics transmittedStats = new NetworkDeviceStatistics();
	/** The key indicating the transmitter statistics are available. */
	public static final String TRANSMITTED_STATS_KEY = "network.transmitted";
	private NetworkDeviceStatistics receivedStats = new NetworkDeviceStatistics();
	/** The key indicating the receiver statistics are available. */
	public static final String RECEIVED_STATS_KEY = "network.received";

	/**
	 * Booleans start false and strings start as "" rather than null. A device built with the
	 * no-argument constructor therefore returns "" from every String getter.
	 */
	private boolean dhcp = false;
	/** The key indicating the dhcp is enabled. */
	public static final String DHCP_KEY = "network.dhcp";

	/**
	 * Name is not a constructor parameter; it stays "" until setName is called.
	 */
	private String name = "";
	/** The key indicating the name is available. */
	public static final String NAME_KEY = "network.name";

	private boolean status = false;
	/** The key indicating the status is present. */
	public static final String STATUS_KEY = "network.status";

	private String ipAddress = "";
	/** The key indicating the IP address is available. */
	public static final String IP_ADDRESS_KEY = "network.ipaddress";

	private String ipMask = "";
	/** The key indicating the IP mask is available. */
	public static final String IP_MASK_KEY = "network.ipmask";

	/**
	 * Kept as a string. The "yes" or "no" values in the getter's doc are not enforced here.
	 */
	private String onBoot = "";
	/** The key indicating the on boot configuration is available. */
	public static final String ON_BOOT_KEY = "network.onboot";

	private String macAddress = "";
	/** The key indicating the MAC address is available. */
	public static final String MAC_ADDRESS_KEY = "network.macaddress";

	/**
	 * MTU, queue length and speed are stored as strings without parsing, so any text is accepted.
	 */
	private String mtu = "";
	/** The key indicating the MTU is available. */
	public static final String MTU_KEY = "network.mtu";

	private String queueLength = "";
	/** The key indicating the queue length is available. */
	public static final String QUEUE_LENGTH_KEY = "network.queuelength";

	private String linkDetection = "";
	/** The key indicating the link detection configuration is available. */
	public static final String LINK_DETECTION_KEY = "network.linkdetection";

	private boolean autoNegotiation = false;
	/** The key indicating the AutoNegotiation is enabled. */
	public static final String AUTO_NEGOTIATION_KEY = "network.autonegotiation";

	private String speed = "";
	/** The key indicating the speed is available. */
	public static final String SPEED_KEY = "network.speed";

	private String duplex = "";
	/** The key indicating the duplex is enabled. */
	public static final String DUPLEX_KEY = "network.duplex";

	/**
	 * Gateway and gateway device are independent strings; nothing here ties one to the other.
	 */
	private String gateway = "";
	/** The key indicating the gateway address is available. */
	public static final String GATEWAY_KEY = "network.gateway";

	private String gatewayDevice = "";
	/** The key indicating the gateway device is available. */
	public static final String GATEWAY_DEVICE_KEY = "network.gatewaydevice";

	private String domain = "";
	/** The key indicating the domain name is available. */
	public static final String DOMAIN_KEY = "network.domain";

	private String primaryDNS = "";
	/** The key indicating the primary domain name server address is available. */
	public static final String PRIMARY_DNS_KEY = "network.primarydns";

	private String secondaryDNS = "";
	/** The key indicating the secondary domain name server address is available. */
	public static final String SECONDARY_DNS_KEY = "network.secondarydns";

	private String dnsOptions = "";
	/** The key indicating the DNS options is available. */
	public static final String DNS_OPTIONS_KEY = "network.dnsoptions";

	/**
	 * Constructs a new NetworkDevice object.
	 */
	public NetworkDevice() {
		super();
	}

	/**
	 * Constructs a new NetworkDevice object.
	 */
	public NetworkDevice(boolean autoNegotiation, boolean dhcp, String dnsOptions,
			String domain, String duplex, String gateway, String gatewayDevice,
			String ipAddress, String ipMask, String linkDetection, String macAddress,
			String mtu, String onBoot, String primaryDNS, String queueLength,
			String secondaryDNS, String speed, boolean status) {
		// Parameters are in alphabetical order of their names, not grouped by meaning. Fifteen of
		// them are Strings, so swapped arguments still compile; check calls against this
		// signature. Each value goes through its setter and is logged. Name and both statistics
		// objects keep their defaults.
		super();
		setAutoNegotiation(autoNegotiation);
		setDhcp(dhcp);
		setDnsOptions(dnsOptions);
		setDomain(domain);
		setDuplex(duplex);
		setGateway(gateway);
		setGatewayDevice(gatewayDevice);
		setIpAddress(ipAddress);
		setIpMask(ipMask);
		setLinkDetection(linkDetection);
		setMacAddress(macAddress);
		setMtu(mtu);
		setOnBoot(onBoot);
		setPrimaryDNS(primaryDNS);
		setQueueLength(queueLength);
		setSecondaryDNS(secondaryDNS);
		setSpeed(speed);
		setStatus(status);
	}

	/**
	 * Gets the transmitter statistics for this <code>NetworkDevice</code> object.
	 * @return The transmitter statistics for this <code>NetworkDevice</code> object.
	 */
	public NetworkDeviceStatistics getTransmittedStats() {
		return transmittedStats;
	}
	/**
	 * Sets the transmitter statistics for this <code>NetworkDevice</code> object.
	 * @param transmittedStats The transmitter statistics for this <code>NetworkDevice</code> object.
	 */
	public void setTransmittedStats(NetworkDeviceStatistics transmittedStats) {
		// Replaces the held object. A null argument makes getTransmittedStats return null from
		// then on.
		this.transmittedStats = transmittedStats;
	}
	/**
	 * Gets the receiver statistics for this <code>NetworkDevice</code> object.
	 * @return The receiver statistics for this <code>NetworkDevice</code> object.
	 */
	public NetworkDeviceStatistics getReceivedStats() {
		return receivedStats;
	}
	/**
	 * Sets the receiver statistics for this <code>NetworkDevice</code> object.
	 * @param receivedStats The receiver statistics for this <code>NetworkDevice</code> object.
	 */
	public void setReceivedStats(NetworkDeviceStatistics receivedStats) {
		// Replaces the held object. A null argument makes getReceivedStats return null from then
		// on.
		this.receivedStats = receivedStats;
	}
	/**
	 *  Gets whether this device is enabled for DHCP or not.
	 *
	 * @return      	True, if device is enabled, false otherwise
	 */
	public boolean isDhcp() {
		return dhcp;
	}
	/**
	 * Sets whether this device is enabled for DHCP or not.
	 *
	 * @param enable    True, if device is enabled, false otherwise
	 */
	public void setDhcp(boolean enable) {
		// The parameter is named enable but is stored as the dhcp flag unchanged.
		log.info("dhcp = ["+enable + "]");
		this.dhcp = enable;
	}
	/**
	 *  Gets whether this device is enabled or not.
	 *
	 * @return      	True, if device is enabled, false otherwise
	 */
	public boolean isStatus() {
		// Status here is a boolean enabled flag, unlike the string status kept by NtpServer.
		return status;
	}
	/**
	 * Sets whether this device is enabled or not.
	 *
	 * @param status    True, if device is enabled, false otherwise
	 */
	public void setStatus(boolean status) {
		log.info("status = ["+status + "]");
		this.status = status;
	}
	/**
	 * Gets the IP address of this NetworkDevice.
	 *
	 * @return The IP address of this NetworkDevice.
	 */
	public String getIpAddress() {
		return ipAddress;
	}
	/**
	 * Sets the IP address of this NetworkDevice.
	 *
	 * @param ipAddress The IP address of this NetworkDevice.
	 */
	public void setIpAddress(String ipAddress) {
		log.info("ipAddress = ["+ipAddress + "]");
		this.ipAddress = ipAddress;
	}
	/**
	 * Gets the IP mask of this NetworkDevice.
	 *
	 * @return The IP mask of this NetworkDevice.
	 */
	public String getIpMask() {
		return ipMask;
	}
	/**
	 * Sets the IP mask of this NetworkDevice.
	 *
	 * @param ipMask The IP mask of this NetworkDevice.
	 */
	public void setIpMask(String ipMask) {
		log.info("ipMask = ["+ipMask + "]");
		this.ipMask = ipMask;
	}
	/**
	 *  Gets whether this device is On Boot or not.
	 *
	 * @return      On Boot indicator string, "yes" or "no"
	 */
	public String getOnBoot() {
		return onBoot;
	}
	/**
	 * Sets whether this device is On Boot or not.
	 *
	 * @param onBoot On Boot indicator string, "yes" or "no"
	 */
	public void setOnBoot(String onBoot) {
		log.info("onBoot = ["+onBoot + "]");
		this.onBoot = onBoot;
	}
	/**
	 * Gets the Mac Address of this NetworkDevice.
	 *
	 * @return The Mac Address of this NetworkDevice.
	 */
	public String getMacAddress() {
		return macAddress;
	}
	/**
	 * Sets the Mac Address of this NetworkDevice.
	 *
	 * @param macAddress The Mac Address of this NetworkDevice.
	 */
	public void setMacAddress(String macAddress) {
		log.info("macAddress = ["+macAddress + "]");
		this.macAddress = macAddress;
	}
	/**
	 * Gets the MTU of this NetworkDevice.
	 *
	 * @return The MTU of this NetworkDevice.
	 */
	public String getMtu() {
		return mtu;
	}
	/**
	 * Sets the MTU of this NetworkDevice.
	 *
	 * @param mtu The MTU of this NetworkDevice.
	 */
	public void setMtu(String mtu) {
		log.info("mtu = ["+mtu + "]");
		this.mtu = mtu;
	}
	/**
	 * Gets the QueueLen of this NetworkDevice.
	 *
	 * @return The QueueLen of this NetworkDevice.
	 */
	public String getQueueLength() {
		return queueLength;
	}
	/**
	 * Sets the QueueLen of this NetworkDevice.
	 *
	 * @param queueLength The QueueLen of this NetworkDevice.
	 */
	public void setQueueLength(String queueLength) {
		log.info("queueLength = ["+queueLength + "]");
		this.queueLength = queueLength;
	}
	/**
	 * Gets the linkDetected of this NetworkDevice.
	 *
	 * @return The linkDetected of this NetworkDevice.
	 */
	public String getLinkDetection() {
		return linkDetection;
	}
	/**
	 * Sets the linkDetected of this NetworkDevice.
	 *
	 * @param linkDetection The linkDetected of this NetworkDevice.
	 */
	public void setLinkDetection(String linkDetection) {
		log.info("linkDetection = ["+linkDetection + "]");
		this.linkDetection = linkDetection;
	}
	/**
	 *  Gets whether this device is enabled for AutoNegotiation or not.
	 *
	 * @return      	True, if device is enabled, false otherwise
	 */
	public boolean isAutoNegotiation() {
		return autoNegotiation;
	}
	/**
	 * Sets whether this device is enabled for AutoNegotiation or not.
	 *
	 * @param autoNegotiation    True, if device is enabled, false otherwise
	 */
	public void setAutoNegotiation(boolean autoNegotiation) {
		log.info("autoNegotiation = ["+autoNegotiation + "]");
		this.autoNegotiation = autoNegotiation;
	}
	/**
	 * Gets the speed of this NetworkDevice.
	 *
	 * @return The speed of this NetworkDevice.
	 */
	public String getSpeed() {
		return speed;
	}
	/**
	 * Sets the speed of this NetworkDevice.
	 *
	 * @param speed The speed of this NetworkDevice.
	 */
	public void setSpeed(String speed) {
		log.info("speed = ["+speed + "]");
		this.speed = speed;
	}
	/**
	 * Gets the duplex of this NetworkDevice.
	 *
	 * @return The duplex of this NetworkDevice.
	 */
	public String getDuplex() {
		return duplex;
	}
	/**
	 * Sets the duplex of this NetworkDevice.
	 *
	 * @param duplex The duplex of this NetworkDevice.
	 */
	public void setDuplex(String duplex) {
		log.info("duplex = ["+duplex + "]");
		this.duplex = duplex;
	}
	/**
	 * Gets the gateway address of this NetworkDevice.
	 *
	 * @return The gateway address of this NetworkDevice.
	 */
	public String getGateway() {
		return gateway;
	}
	/**
	 * Sets the gateway address of this NetworkDevice.
	 *
	 * @param gateway The gateway address of this NetworkDevice.
	 */
	public void setGateway(String gateway) {
		log.info("gateway = ["+gateway + "]");
		this.gateway = gateway;
	}
	/**
	 * Gets the gateway device of this NetworkDevice.
	 *
	 * @return The gateway device of this NetworkDevice.
	 */
	public String getGatewayDevice() {
		return gatewayDevice;
	}
	/**
	 * Sets the gateway device of this NetworkDevice.
	 *
	 * @param gatewayDevice The gateway device of this NetworkDevice.
	 */
	public void setGatewayDevice(String gatewayDevice) {
		log.info("gatewayDevice = ["+gatewayDevice + "]");
		this.gatewayDevice = gatewayDevice;
	}
	/**
	 * Gets the domain name  of this NetworkDevice.
	 *
	 * @return The domain name of this NetworkDevice.
	 */
	public String getDomain() {
		return domain;
	}
	/**
	 * Sets the domain name of this NetworkDevice.
	 *
	 * @param domain The domain name of this NetworkDevice.
	 */
	public void setDomain(String domain) {
		log.info("domain = ["+domain + "]");
		this.domain = domain;
	}
	/**
	 * Gets the primary DNS address of this NetworkDevice.
	 *
	 * @return The primary DNS address of this NetworkDevice.
	 */
	public String getPrimaryDNS() {
		return primaryDNS;
	}
	/**
	 * Sets the primary DNS address of this NetworkDevice.
	 *
	 * @param primaryDNS The primary DNS address of this NetworkDevice.
	 */
	public void setPrimaryDNS(String primaryDNS) {
		log.info("primaryDNS = ["+primaryDNS + "]");
		this.primaryDNS = primaryDNS;
	}
	/**
	 * Gets the secondary DNS address of this NetworkDevice.
	 *
	 * @return The secondary DNS address of this NetworkDevice.
	 */
	public String getSecondaryDNS() {
		return secondaryDNS;
	}
	/**
	 * Sets the secondary DNS address of this NetworkDevice.
	 *
	 * @param secondaryDNS The secondary DNS address of this NetworkDevice.
	 */
	public void setSecondaryDNS(String secondaryDNS) {
		log.info("secondaryDNS = ["+secondaryDNS + "]");
		this.secondaryDNS = secondaryDNS;
	}
	/**
	 * Gets the DNS options of this NetworkDevice.
	 *
	 * @return The DNS options of this NetworkDevice.
	 */
	public String getDnsOptions() {
		return dnsOptions;
	}
	/**
	 * Sets the DNS options of this NetworkDevice.
	 *
	 * @param dnsOptions The DNS options of this NetworkDevice.
	 */
	public void setDnsOptions(String dnsOptions) {
		log.info("dnsOptions = ["+dnsOptions + "]");
		this.dnsOptions = dnsOptions;
	}
	/**
	 * Gets the name of this NetworkDevice.
	 *
	 * @return The name of this NetworkDevice.
	 */
	public String getName() {
		return name;
	}
	/**
	 * Sets the name of this NetworkDevice.
	 *
	 * @param name The name of this NetworkDevice.
	 */
	public void setName(String name) {
		log.info("name = ["+name + "]");
		this.name = name;
	}
}
