package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The <code>NetworkDeviceStatistics</code> class represents the
 * NetworkDevice statistics obtained from the operating system.
 */
public class NetworkDeviceStatistics {

	/**
	 * Only six of the eight setters log their value; setMulticast and setOverrun store without
	 * logging.
	 */
	private static Log log = LogFactory.getLog(NetworkDeviceStatistics.class);

	/**
	 * Counters are held as strings starting at "", so no numeric parsing or overflow happens here.
	 * Callers must parse them if they need arithmetic.
	 */
	private String bytes = "";
	public static final String BYTES_KEY = "network.stats.bytes";
	private String packets = "";
	public static final String PACKETS_KEY = "network.stats.packets";
	private String errors = "";
	public static final String ERRORS_KEY = "network.stats.errors";
	private String dropped = "";
	public static final String DROPPED_KEY = "network.stats.dropped";
	private String carrier = "";
	public static final String CARRIER_KEY = "network.stats.carrier";
	private String collisions = "";
	public static final String COLLISIONS_KEY = "network.stats.collisions";
	private String multicast = "";
	public static final String MULTICAST_KEY = "network.stats.multicast";
	private String overrun = "";
	public static final String OVERRUN_KEY = "network.stats.overrun";

	/**
	 * Leaves all eight counters as "".
	 */
	public NetworkDeviceStatistics() {
		super();
	 }

	/**
	 * Parameter order (bytes, packets, carrier, collisions, dropped, errors) differs from the
	 * field order, and all are Strings, so a swap still compiles. Multicast and overrun are not
	 * parameters and stay "".
	 */
	public NetworkDeviceStatistics(String bytes, String packets,
			String carrier, String collisions, String dropped, String errors ) {
		super();
		setBytes(bytes);
		setPackets(packets);
		setCarrier(carrier);
		setCollisions(collisions);
		setDropped(dropped);
		setErrors(errors);
	 }

	/**
	 *  Gets the number of bytes of this NetworkDeviceStatistics object.
	 *
	 * @return      	The number of bytes of this NetworkDeviceStatistics object.
	 */
	public String getBytes() {
		return bytes;
	}
	/**
	 * Sets the number of bytes of this NetworkDeviceStatistics object.
	 *
	 * @param bytes The number of bytes of this NetworkDeviceStatistics object.
	 */
	public void setBytes(String bytes) {
		log.info("bytes = ["+bytes + "]");
		this.bytes = bytes;
	}
	/**
	 *  Gets the number of packets of this NetworkDeviceStatistics object.
	 *
	 * @return      	The number of packets of this NetworkDeviceStatistics object.
	 */
	public String getPackets() {
		return packets;
	}
	/**
	 * Sets the number of packets of this NetworkDeviceStatistics object.
	 *
	 * @param packets The number of packets of this NetworkDeviceStatistics object.
	 */
	public void setPackets(String packets) {
		log.info("packets = ["+packets + "]");
		this.packets = packets;
	}
	/**
	 *  Gets the number of errors of this NetworkDeviceStatistics object.
	 *
	 * @return      	The number of errors of this NetworkDeviceStatistics object.
	 */
	public String getErrors() {
		return errors;
	}
	/**
	 * Sets the number of errors of this NetworkDeviceStatistics object.
	 *
	 * @param errors The number of errors of this NetworkDeviceStatistics object.
	 */
	public void setErrors(String errors) {
		log.info("errors = ["+errors + "]");
		this.errors = errors;
	}
	/**
	 *  Gets the number of bytes dropped of this NetworkDeviceStatistics object.
	 *
	 * @return      	The number of bytes dropped of this NetworkDeviceStatistics object.
	 */
	public String getDropped() {
		return dropped;
	}
	/**
	 * Sets the number of bytes dropped of this NetworkDeviceStatistics object.
	 *
	 * @param dropped The number of bytes dropped of this NetworkDeviceStatistics object.
	 */
	public void setDropped(String dropped) {
		log.info("dropped = ["+dropped + "]");
		this.dropped = dropped;
	}
	/**
	 *  Gets the number of carriers of this NetworkDeviceStatistics object.
	 *
	 * @return      	The number of carriers of this NetworkDeviceStatistics object.
	 */
	public String getCarrier() {
		return carrier;
	}
	/**
	 * Sets the number of carriers of this NetworkDeviceStatistics object.
	 *
	 * @param carrier The number of carriers of this NetworkDeviceStatistics object.
	 */
	public void setCarrier(String carrier) {
		log.info("carrier = ["+carrier + "]");
		this.carrier = carrier;
	}
	/**
	 *  Gets the number of collisions of this NetworkDeviceStatistics object.
	 *
	 * @return      	The number of collisions of this NetworkDeviceStatistics object.
	 */
	public String getCollisions() {
		return collisions;
	}
	/**
	 * Sets the number of collisions of this NetworkDeviceStatistics object.
	 *
	 * @param collisions The number of collisions of this NetworkDeviceStatistics object.
	 */
	public void setCollisions(String collisions) {
		log.info("collisions = ["+collisions + "]");
		this.collisions = collisions;
	}

	public String getMulticast() {
		return multicast;
	}

	/**
	 * Unlike most setters in this class, this one does not log.
	 */
	public void setMulticast(String multicast) {
		this.multicast = multicast;
	}

	public String getOverrun() {
		return overrun;
	}

	public void setOverrun(String overrun) {
		this.overrun = overrun;
	}
}
