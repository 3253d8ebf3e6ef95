package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <code>Node</code> represents a communication endpoint for a computer system or network.
 *
 */
public class Node {
	private static Log log = LogFactory.getLog(Node.class);

	/**
	 * The three-argument constructor stores whatever it is given, including null, since the
	 * setters assign directly.
	 */
	private String address;
	/**
	 * The key indicating the IP address is available.
	 */
	public static final String ADDRESS_KEY = "node.address";

	private String alias;
	/**
	 * The key indicating the alias is available.
	 */
	public static final String ALIAS_KEY = "node.alias";

	/**
	 * DOMAIN_KEY and HOST_KEY below have no field of their own in this class.
	 */
	private String hostname;
	/**
	 * The key indicating the hostname is available.
	 */
	public static final String HOSTNAME_KEY = "node.hostname";

	/**
	 * The key indicating the domain is available.
	 */
	public static final String DOMAIN_KEY = "node.domain";

	/**
	 * The key indicating the fully qualified domain name is available.
	 */
	public static final String HOST_KEY = "node.host";

	/**
	 * Constructs a new <code>Node</code> object.
	 */
	public Node() {
		super();
		// Every field starts as "", so getters return "" rather than null until a setter stores
		// something else.
		address = "";
		alias = "";
		hostname = "";
	}

	/**
	 * Constructs a new <code>Node</code> object with supplied parameters.
	 */
	public Node(String hostname, String address, String alias) {
		// Argument order is hostname, address, alias, which differs from the field order. All are
		// Strings, so a swap still compiles.
		super();
		setHostname(hostname);
		setAddress(address);
		setAlias(alias);
	}

	/**
	 * Gets the IP address for this <code>Node</code>.
	 *
	 * @return The IP address for this <code>Node</code>.
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * Gets the alias for this <code>Node</code>.
	 *
	 * @return The alias for this <code>Node</code>.
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * Gets the hostname for this <code>Node</code>.
	 *
	 * @return The hostname for this <code>Node</code>.
	 */
	public String getHostname() {
		return hostname;
	}

	/**
	 * Sets the IP address for this <code>Node</code>.
	 *
	 * @param address The IP address for this <code>Node</code>.
	 */
	public void setAddress(String address) {
		log.info("address = ["+address + "]");
		this.address = address;
	}

	/**
	 * Sets the alias for this <code>Node</code>.
	 *
	 * @param alias The alias for this <code>Node</code>.
	 */
	public void setAlias(String alias) {
		log.info("alias = ["+alias + "]");
		this.alias = alias;
	}

	/**
	 * Sets the hostname for this <code>Node</code>.
	 *
	 * @param hostname The hostname for this <code>Node</code>.
	 */
	public void setHostname(String hostname) {
		log.info("hostname = ["+hostname + "]");
		this.hostname = hostname;
	}
}
