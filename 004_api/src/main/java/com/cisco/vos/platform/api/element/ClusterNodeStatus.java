package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A cluster node together with its authentication status.
 */
public class ClusterNodeStatus extends ClusterNode
{
	private static Log log = LogFactory.getLog(ClusterNode.class);

	/**
	 * Authentication status of a node.
	 */
	private String status = "";

	/**
	 * Possible status values.
	 */
	public static final String STATUS_AUTHENTICATED = "cluster.node.status.online";

	public static final String STATUS_UNAUTHENTICATED = "cluster.node.status.offline";

	public static final String STATUS_UNKNOWN = "cluster.node.status.unknown";

	/**
	 * Resource key which identifies the status of a node.
	 */
	public static final String STATUS_KEY = "cluster.node.status";

	public ClusterNodeStatus(String hostname, String address, String alias, String type, String primaryNode,
			String status, String role, String dbrole)
	{
		// Argument order differs from this constructor: primaryNode moves to the last position in
		// the super call.
		super(hostname, address, alias, type, role, dbrole, primaryNode);
		this.setStatus(status);
	}

	/**
	 * Returns the authentication status of the node.
	 * 
	 * @return Acceptable values are: STATUS_AUTHENTICATED, STATUS_UNAUTHENTICATED,
	 *         STATUS_UNKNOWN.
	 */
	public String getStatus()
	{
		return status;
	}

	/**
	 * Sets the authentication status of the node.
	 * 
	 * @param status
	 *            "authenticated" or "unauthenticated"; anything else is
	 *            stored as STATUS_UNKNOWN.
	 */
	public void setStatus(String status)
	{
		log.info("status = [" + status + "]");
		// Only "authenticated" and "unauthenticated" are recognized, in any case. Null, other
		// text, and even STATUS_AUTHENTICATED itself all become STATUS_UNKNOWN, so a mapped value
		// cannot be passed back in.
		if ("authenticated".equalsIgnoreCase(status))
		{
			this.status = STATUS_AUTHENTICATED;
			log.info("modified status = [" + this.status + "]");
		}
		else if ("unauthenticated".equalsIgnoreCase(status))
		{
			this.status = STATUS_UNAUTHENTICATED;
			log.info("modified status = [" + this.status + "]");
		}
		else
		{
			this.status = STATUS_UNKNOWN;
		}

	}
}
