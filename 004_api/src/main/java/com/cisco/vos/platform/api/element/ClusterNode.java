package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents a single node in a cluster.
 */
public class ClusterNode extends Node
{
	private static Log log = LogFactory.getLog(ClusterNode.class);

	/**
	 * Type of node.
	 */
	private String type = "";

	/**
	 * Possible node type values.
	 */
	public static final String TYPE_PRIMARY = "cluster.node.type.primary";

	public static final String TYPE_SECONDARY = "cluster.node.type.secondary";

	/**
	 * Reference to the primary node if this is a secondary node.
	 */
	private String primaryNode = "";

	/**
	 * Role of the node.
	 */
	private String role = "";

	/**
	 * After setDbRole, this holds TYPE_PRIMARY or TYPE_SECONDARY for DBPub and DBSub, or the raw
	 * value otherwise.
	 */
	private String dbrole = "";

	/**
	 * Resource key which identifies the primary node of this node.
	 */
	public static final String PRIMARY_NODE_KEY = "cluster.node.primary.node";

	/**
	 * Default constructor.
	 */
	public ClusterNode()
	{
		super();
	}

	/**
	 * Constructor that initializes the object.
	 * 
	 * @param hostname
	 * @param address
	 * @param alias
	 * @param type
	 * @param primaryNode
	 */
	public ClusterNode(String hostname, String address, String alias, String type, String primaryNode)
	{
		// This constructor does not set role or dbrole, so both stay "" and getRole returns 0.
		this.setHostname(hostname);
		this.setAddress(address);
		this.setAlias(alias);
		this.setType(type);
		this.setPrimaryNode(primaryNode);
	}

	/**
	 * Constructor that initializes the object including role, database role
	 * and primary node.
	 * 
	 * @param hostname
	 * @param address
	 * @param alias
	 * @param type
	 * @param role
	 * @param dbrole
	 * @param primaryNode
	 */
	public ClusterNode(String hostname, String address, String alias, String type, String role, String dbrole,
			String primaryNode)
	{
		this.setHostname(hostname);
		this.setAddress(address);
		this.setAlias(alias);
		this.setType(type);
		this.setRole(role);
		this.setDbRole(dbrole);
		this.setPrimaryNode(primaryNode);
	}

	/**
	 * Determines if this is a primary node based on the node type.
	 * 
	 * @return True if this node is the primary node, else false.
	 */
	public boolean isPrimary()
	{
		// Compares against the mapped key, so a node created with "publisher" reports true here.
		return TYPE_PRIMARY.equals(this.getType());
	}

	/**
	 * Determines if this is a secondary node based on the node type.
	 * 
	 * @return True if this node is a secondary node, else false.
	 */
	public boolean isSecondary()
	{
		return TYPE_SECONDARY.equals(this.getType());
	}

	/**
	 * Get node type
	 * 
	 * @return
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * Set node type
	 * 
	 * @param type
	 */
	public void setType(String type)
	{
		log.info("type = [" + type + "]");
		// "Publisher" and "Subscriber" in any case map to the type keys. Other values, including
		// null and the keys themselves, are stored as given.
		if ("Publisher".equalsIgnoreCase(type))
		{
			this.type = TYPE_PRIMARY;
			log.info("modified type = [" + this.type + "]");
		}
		else if ("Subscriber".equalsIgnoreCase(type))
		{
			this.type = TYPE_SECONDARY;
			log.info("modified type = [" + this.type + "]");
		}
		else
		{
			this.type = type;
		}
	}

	/**
	 * Returns the primary node of this node.
	 * 
	 * @return
	 */
	public String getPrimaryNode()
	{
		return this.primaryNode;
	}

	/**
	 * Sets the primary node of this node.
	 * 
	 * @param primaryNode
	 */
	public void setPrimaryNode(String primaryNode)
	{
		log.info("primaryNode = [" + primaryNode + "]");
		this.primaryNode = primaryNode;
	}

	/**
	 * Gets the role of the node: 1 for callmanager, 2 for cups, otherwise 0.
	 * 
	 * @return
	 */
	public int getRole()
	{

		// Unlike the type mapping, this match is case-sensitive: "CallManager" gives 0. role must
		// not be null here, which holds unless setRole(null) was called.
		if (this.role.equals("callmanager"))
			return 1;
		else if (this.role.equals("cups"))
			return 2;
		else
			return 0;

	}

	/**
	 * Sets the role of the node.
	 * 
	 * @param role
	 */
	public void setRole(String role)
	{
		log.info("role = [" + role + "]");
		this.role = role;
	}

	/**
	 * Set node database role
	 * 
	 * @param dbrole
	 */
	public void setDbRole(String dbrole)
	{
		log.info("dbrole = [" + dbrole + "]");
		// Database roles reuse the node type keys. "DBPub" in any case becomes TYPE_PRIMARY and
		// "DBSub" becomes TYPE_SECONDARY.
		if ("DBPub".equalsIgnoreCase(dbrole))
		{
			this.dbrole = TYPE_PRIMARY;
			log.info("dbrole = [" + this.dbrole + "]");
		}
		else if ("DBSub".equalsIgnoreCase(dbrole))
		{
			this.dbrole = TYPE_SECONDARY;
			log.info("dbrole = [" + this.dbrole + "]");
		}
		else
		{
			this.dbrole = dbrole;
		}
	}

	public String getDbRole()
	{
		return dbrole;
	}
}
