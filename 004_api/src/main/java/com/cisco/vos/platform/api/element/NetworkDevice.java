/*
 * Holds the configuration of one network interface (addressing, link settings, gateway and DNS) as
 * mostly string fields, plus two statistics objects for transmitted and received traffic. Every
 * setter logs the new value at info level before storing it, and the long constructor simply runs
 * the setters in alphabetical parameter order. isValid runs a fixed list of Validator checks over
 * the fields. For each check that fails, it records a message through the inherited
 * addValidationMessage, so a caller sees every failing field at once rather than only the first.
 * The narrower is*Valid methods each test one field, log the outcome and return it without
 * recording any message.
 */
package com.cisco.vos.platform.api.element;

import com.cisco.vos.platform.api.util.Validator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NetworkDevice extends Element {

    /**
     * One logger shared by all instances; every setter and validator writes to it at info level,
     * so field values, including addresses, end up in the log.
     */
    private static Log log = LogFactory.getLog(NetworkDevice.class);

    /**
     * Each *_KEY constant names one field; isValid passes the matching key as the only argument of
     * an "error.validation.invalid" message so the failing field can be identified.
     */
    public static final String NETWORK_DEVICE_KEY = "network.device";
    /**
     * Starts as a fresh statistics object so getTransmittedStats returns a non-null value until a
     * caller replaces it; receivedStats below works the same way.
     */
    private NetworkDeviceStatistics transmittedStats = new NetworkDeviceStatistics();
    public static final String TRANSMITTED_STATS_KEY = "network.transmitted";
    private NetworkDeviceStatistics receivedStats = new NetworkDeviceStatistics();
    public static final String RECEIVED_STATS_KEY = "network.received";
    private boolean dhcp = false;
    public static final String DHCP_KEY = "network.dhcp";
    /**
     * String fields start as the empty string, so getters return "" rather than null until set; a
     * setter given null stores null.
     */
    private String name = "";
    public static final String NAME_KEY = "network.name";
    private boolean status = false;// either up or down. Here false refers to
    // down.
    public static final String STATUS_KEY = "network.status";
    private String ipAddress = "";
    public static final String IP_ADDRESS_KEY = "network.ipaddress";
    private String ipMask = "";
    public static final String IP_MASK_KEY = "network.ipmask";
    private String onBoot = "";
    public static final String ON_BOOT_KEY = "network.onboot";
    private String macAddress = "";
    public static final String MAC_ADDRESS_KEY = "network.macaddress";
    private String mtu = "";
    public static final String MTU_KEY = "network.mtu";
    private String queueLength = "";
    public static final String QUEUE_LENGTH_KEY = "network.queuelength";
    private String linkDetection = "";
    public static final String LINK_DETECTION_KEY = "network.linkdetection";
    private boolean autoNegotiation = false;
    public static final String AUTO_NEGOTIATION_KEY = "network.autonegotiation";
    private String speed = "";
    public static final String SPEED_KEY = "network.speed";
    private String duplex = "";
    public static final String DUPLEX_KEY = "network.duplex";
    private String gateway = "";
    public static final String GATEWAY_KEY = "network.gateway";
    private String gatewayDevice = "";
    public static final String GATEWAY_DEVICE_KEY = "network.gatewaydevice";
    private String domain = "";
    public static final String DOMAIN_KEY = "network.domain";
    private String primaryDNS = "";
    public static final String PRIMARY_DNS_KEY = "network.primarydns";
    private String secondaryDNS = "";
    public static final String SECONDARY_DNS_KEY = "network.secondarydns";
    private String dnsOptions = "";
    public static final String DNS_OPTIONS_KEY = "network.dnsoptions";

    /**
     * Leaves every field at its declared default: empty strings, false flags and fresh statistics
     * objects.
     */
    public NetworkDevice() {
    }

    /**
     * Convenience constructor. Parameters are in alphabetical order.
     * 
     * @param autoNegotiation
     * @param dhcp
     * @param dnsOptions
     * @param domain
     * @param duplex
     * @param gateway
     * @param ipAddress
     * @param ipMask
     * @param linkDetection
     * @param macAddress
     * @param mtu
     * @param onBoot
     * @param primaryDNS
     * @param queueLength
     * @param secondaryDNS
     * @param speed
     * @param status
     */
    public NetworkDevice(boolean autoNegotiation, boolean dhcp,
            String dnsOptions, String domain, String duplex, String gateway,
            String ipAddress, String ipMask, String linkDetection,
            String macAddress, String mtu, String onBoot, String primaryDNS,
            String queueLength, String secondaryDNS, String speed,
            boolean status) {
        // Goes through the setters rather than assigning fields, so each value is logged; name and
        // gatewayDevice have no parameter and stay empty.
        setAutoNegotiation(autoNegotiation);
        setDhcp(dhcp);
        setDnsOptions(dnsOptions);
        setDomain(domain);
        setDuplex(duplex);
        setGateway(gateway);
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
     * @return Returns the transmittedStats.
     */
    public NetworkDeviceStatistics getTransmittedStats() {
        return transmittedStats;
    }

    public void setTransmittedStats(NetworkDeviceStatistics transmittedStats) {
        // Stores the given object itself, so later changes to it show through getTransmittedStats;
        // null is accepted and then returned by the getter.
        this.transmittedStats = transmittedStats;
    }

    /**
     * @return Returns the ReceivedStats.
     */
    public NetworkDeviceStatistics getReceivedStats() {
        return receivedStats;
    }

    public void setReceivedStats(NetworkDeviceStatistics receivedStats) {
        this.receivedStats = receivedStats;
    }

    /**
     * @return Returns the boot Protocol (dhcp or static).
     */
    public boolean isDhcp() {
        return dhcp;
    }

    /**
     * @param dhcp
     *            The boot Protocol
     */
    public void setDhcp(boolean dhcp) {
        log.info("dhcp = [" + dhcp + "]");
        this.dhcp = dhcp;
    }

    /**
     * @return Returns the device status (up or down).
     */
    public boolean isStatus() {
        return status;
    }

    /**
     * @param status
     *            The device status (up or down)
     */
    public void setStatus(boolean status) {
        log.info("status = [" + status + "]");
        this.status = status;
    }

    /**
     * @return Returns the IP Address
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * @param ipAddress
     *            The IP Address
     */
    public void setIpAddress(String ipAddress) {
        log.info("ipAddress = [" + ipAddress + "]");
        this.ipAddress = ipAddress;
    }

    public String getIpMask() {
        return ipMask;
    }

    public void setIpMask(String ipMask) {
        log.info("ipMask = [" + ipMask + "]");
        this.ipMask = ipMask;
    }

    public String getOnBoot() {
        return onBoot;
    }

    public void setOnBoot(String onBoot) {
        log.info("onBoot = [" + onBoot + "]");
        this.onBoot = onBoot;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        log.info("macAddress = [" + macAddress + "]");
        this.macAddress = macAddress;
    }

    public String getMtu() {
        return mtu;
    }

    public void setMtu(String mtu) {
        log.info("mtu = [" + mtu + "]");
        this.mtu = mtu;
    }

    public String getQueueLength() {
        return queueLength;
    }

    public void setQueueLength(String queueLength) {
        log.info("queueLength = [" + queueLength + "]");
        this.queueLength = queueLength;
    }

    public String getLinkDetection() {
        return linkDetection;
    }

    public void setLinkDetection(String linkDetection) {
        log.info("linkDetection = [" + linkDetection + "]");
        this.linkDetection = linkDetection;
    }

    public boolean isAutoNegotiation() {
        return autoNegotiation;
    }

    public void setAutoNegotiation(boolean autoNegotiation) {
        log.info("autoNegotiation = [" + autoNegotiation + "]");
        this.autoNegotiation = autoNegotiation;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        log.info("speed = [" + speed + "]");
        this.speed = speed;
    }

    public String getDuplex() {
        return duplex;
    }

    public void setDuplex(String duplex) {
        log.info("duplex = [" + duplex + "]");
        this.duplex = duplex;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        log.info("gateway = [" + gateway + "]");
        this.gateway = gateway;
    }

    public String getGatewayDevice() {
        return gatewayDevice;
    }

    public void setGatewayDevice(String gatewayDevice) {
        log.info("gatewayDevice = [" + gatewayDevice + "]");
        this.gatewayDevice = gatewayDevice;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        log.info("domain = [" + domain + "]");
        this.domain = domain;
    }

    public String getPrimaryDNS() {
        return primaryDNS;
    }

    public void setPrimaryDNS(String primaryDNS) {
        log.info("primaryDNS = [" + primaryDNS + "]");
        this.primaryDNS = primaryDNS;
    }

    public String getSecondaryDNS() {
        return secondaryDNS;
    }

    public void setSecondaryDNS(String secondaryDNS) {
        log.info("secondaryDNS = [" + secondaryDNS + "]");
        this.secondaryDNS = secondaryDNS;
    }

    public String getDnsOptions() {
        return dnsOptions;
    }

    public void setDnsOptions(String dnsOptions) {
        log.info("dnsOptions = [" + dnsOptions + "]");
        this.dnsOptions = dnsOptions;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        log.info("name = [" + name + "]");
        this.name = name;
    }

    // *********************************************************
    // Validation Logic - Method Goes Here
    // *********************************************************

    public boolean isValid() {
        log.info("validating the different fields in the network device object");
        // Starts true and is only ever cleared, so a single failing check makes the result false
        // while the later checks still run and add their own messages.
        boolean valid = true;
        // DNS options, domain, gateway device, onBoot and both DNS servers are checked here only
        // with Validator.containsData; the format checks such as isDnsOptionsValid and
        // isDomainValid are separate methods not called from isValid.
        if (!Validator.containsData(getDnsOptions())) {
            log.info("dns options found invalid");
            addValidationMessage("error.validation.invalid",
                    new String[] { NetworkDevice.DNS_OPTIONS_KEY });
            valid = false;
        }

        if (!Validator.containsData(getDomain())) {
            log.info("domain name found invalid");
            addValidationMessage("error.validation.invalid",
                    new String[] { NetworkDevice.DOMAIN_KEY });
            valid = false;
        }

        if (!Validator.isApplicable(getDuplex())) {
            log.info("duplex value found invalid");
            addValidationMessage("error.validation.invalid",
                    new String[] { NetworkDevice.DUPLEX_KEY });
            valid = false;
        }

        // The gateway and the IP address each go through Validator.isValidIPv4 on their own; the
        // same-subnet test against address and mask is done only by isGatewayValid.
        if (!Validator.isValidIPv4(getGateway())) {
            log.info("gateway address found invalid");
            addValidationMessage("error.validation.invalid",
                    new String[] { NetworkDevice.GATEWAY_KEY });
            valid = false;
        }

        if (!Validator.containsData(getGatewayDevice())) {
            log.info("gateway device found invalid");
            addValidationMessage("error.validation.invalid",
                    new String[] { NetworkDevice.GATEWAY_DEVICE_KEY });
            valid = false;
        }

        if (!Validator.isValidIPv4(getIpAddress())) {
            log.info("ip address found invalid");
            addValidationMessage("error.validation.invalid",
                    new String[] { NetworkDevice.IP_ADDRESS_KEY });
            valid = false;
        }

        if (!Validator.isValidSubnetMask(getIpMask())) {
            log.info("subnet mask found invalid");
            addValidationMessage("error.validation.invalid",
                    new String[] { NetworkDevice.IP_MASK_KEY });
            valid = false;
        }

        if (!Validator.isValidMACAddress(getMacAddress())) {
            log.info("MAC address found invalid");
            addValidationMessage("error.validation.invalid",
                    new String[] { NetworkDevice.MAC_ADDRESS_KEY });
            valid = false;
        }

        // MTU and queue length are held as text, so Validator.isNonZero receives the raw string;
        // the 552 to 1500 range test exists only in isMtuValid.
        if (!Validator.isNonZero(getMtu())) {
            log.info("MTU size found invalid");
            addValidationMessage("error.validation.invalid",
                    new String[] { NetworkDevice.MTU_KEY });
            valid = false;
        }

        if (!Validator.containsData(getOnBoot())) {
            log.info("onBoot found invalid");
            addValidationMessage("error.validation.invalid",
                    new String[] { NetworkDevice.ON_BOOT_KEY });
            valid = false;
        }

        if (!Validator.containsData(getPrimaryDNS())) {
            log.info("primary dns address found invalid");
            addValidationMessage("error.validation.invalid",
                    new String[] { NetworkDevice.PRIMARY_DNS_KEY });
            valid = false;
        }

        if (!Validator.isNonZero(getQueueLength())) {
            log.info("queue length found invalid");
            addValidationMessage("error.validation.invalid",
                    new String[] { NetworkDevice.QUEUE_LENGTH_KEY });
            valid = false;
        }

        if (!Validator.containsData(getSecondaryDNS())) {
            log.info("secondary dns address found invalid");
            addValidationMessage("error.validation.invalid",
                    new String[] { NetworkDevice.SECONDARY_DNS_KEY });
            valid = false;
        }

        if (!Validator.isApplicable(getSpeed())) {
            log.info("speed found invalid");
            addValidationMessage("error.validation.invalid",
                    new String[] { NetworkDevice.SPEED_KEY });
            valid = false;
        }
        // False if any of the fourteen checks failed; each failed check made exactly one
        // addValidationMessage call.
        return valid;
    }

    public boolean isIpAddressValid() {
        boolean valid = Validator.isValidIPv4(this.ipAddress);
        log.info("[" + this.ipAddress + "] is valid ip address = " + valid);
        return valid;
    }

    public boolean isIpMaskValid() {
        boolean valid = Validator.isValidSubnetMask(this.ipMask);
        log.info("[" + this.ipMask + "] is valid subnet mask = " + valid);
        return valid;
    }

    public boolean isGatewayValid() {
        // Hands address, gateway and mask to Validator.isSameSubnet without first calling
        // isIpAddressValid or isIpMaskValid, so the result says nothing on its own about whether
        // those two fields are well formed.
        boolean valid = Validator.isSameSubnet(this.ipAddress, this.gateway,
                this.ipMask);
        log.info("[" + this.gateway + "] is valid gateway address = " + valid);
        return valid;
    }

    public boolean isMtuValid() {
        // Accepts only an integer strictly above 551 and at most 1500: "552" and "1500" pass,
        // "551" and "1501" fail. Text that Integer.parseInt rejects, such as "abc", "" or null, is
        // caught and gives false, and the finally block still logs the result as false.
        boolean valid = false;
        try {
            int mtuVal = Integer.parseInt(this.mtu);
            valid = mtuVal > 551 && mtuVal <= 1500;
        } catch (Exception e) {
            log.info("[" + this.mtu + "] is not an integer", e);
            return false;
        } finally {
            log.info("[" + this.mtu + "] is valid mtu size = " + valid);
        }
        return valid;
    }

    public boolean isSpeedValid() {
        // Exact, case-sensitive match against two values only: "10" and "100" pass, while "1000"
        // or " 10" fail.
        boolean valid = "10".equals(speed) || "100".equals(speed);
        log.info("[" + this.speed + "] is valid speed value = " + valid);
        return valid;
    }

    public boolean isDuplexValid() {
        // Case-sensitive as well, so only lowercase "half" or "full" pass and "Full" fails.
        boolean valid = "half".equals(duplex) || "full".equals(duplex);
        log.info("[" + this.duplex + "] is valid duplex value = " + valid);
        return valid;
    }

    public boolean isDomainValid() {
        boolean valid = Validator.isValidHostname(this.domain);
        log.info("[" + this.domain + "] is valid domain name = " + valid);
        return valid;
    }

    public boolean isPrimaryDNSValid() {
        // Both DNS validators apply Validator.isValidIPv4 to their own field only, so either can
        // be checked without the other.
        boolean valid = Validator.isValidIPv4(this.primaryDNS);
        log.info("[" + this.primaryDNS + "] is valid primary dns address = "
                        + valid);
        return valid;
    }

    public boolean isSecondaryDNSValid() {
        boolean valid = Validator.isValidIPv4(this.secondaryDNS);
        log.info("[" + this.secondaryDNS + "] is valid secondary dns address = "
                        + valid);
        return valid;
    }

    public boolean isDnsOptionsValid() {
        boolean valid = false;
        // Returns before matching: a null value would throw on matches, and "" would otherwise
        // pass because every group in the patterns below is optional.
        if ((dnsOptions == null) || (dnsOptions.length() == 0)) {
            return valid;
        }

        // The six patterns are the six orders of the three optional tokens attempts:N, timeout:N
        // and rotate, each followed by one space except the last in its pattern, and matches()
        // must cover the whole string. "attempts:2 rotate" fits the first, and "rotate timeout:1
        // attempts:3" fits the fifth. A repeated token such as "rotate rotate", a double space or
        // an unknown word fits none.
        valid = dnsOptions
                .matches("(attempts:[0-9]+ )?(timeout:[0-9]+ )?(rotate)?")
                || dnsOptions
                        .matches("(attempts:[0-9]+ )?(rotate )?(timeout:[0-9]+)?")
                || dnsOptions
                        .matches("(timeout:[0-9]+ )?(attempts:[0-9]+ )?(rotate)?")
                || dnsOptions
                        .matches("(timeout:[0-9]+ )?(rotate )?(attempts:[0-9]+)?")
                || dnsOptions
                        .matches("(rotate )?(timeout:[0-9]+ )?(attempts:[0-9]+)?")
                || dnsOptions
                        .matches("(rotate )?(attempts:[0-9]+ )?(timeout:[0-9]+)?");
        log.info("[" + this.dnsOptions + "] is valid dns options value = "
                + valid);
        return valid;
    }

    public String[] tokenizeDnsOptions() {
        // Splits on every colon or space, so "attempts:2 rotate" yields {"attempts", "2",
        // "rotate"}; a name is followed by its number except for rotate, which has none.
        String[] tokenized = null;
        if (isDnsOptionsValid())
            tokenized = dnsOptions.split(":| ");
        // Gives an empty array instead of null when the options fail isDnsOptionsValid, so callers
        // can loop over the result without a null check.
        return (tokenized == null) ? new String[0] : tokenized;
    }
}
