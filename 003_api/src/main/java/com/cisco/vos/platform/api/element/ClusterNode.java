package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Cluster Node Class (extends Node Class)
 * 
 * A Cluster Node Class represents a VOS Node and information related to it including its hostname, address and alias.
 * VOS Node types can be primary (Publisher) or secondary (Subscriber). A VOS Node can have information about its primary Node.
 */
public class ClusterNode extends Node {
	private static Log log = LogFactory.getLog(ClusterNode.class);
	 
	/**
	 * Type (primary or secondary) for VOS Node
	 */
	private String type = "";
	public static final String TYPE_KEY = "cluster.node.type";
	public static final String TYPE_PRIMARY = "cluster.node.type.primary";
	public static final String TYPE_SECONDARY = "cluster.node.type.secondary";

	/**
	 * Primary Node hostname associated to this VOS Cluster Node
	 */
	private String primaryNode = "";
	public static final String PRIMARY_NODE_KEY = "cluster.node.primary.node";

	//***** default Constructor *****
	public ClusterNode() {
		super();
	}
	
	//***** short Constructor *****
	public ClusterNode(String hostname, String address, String alias, String type, String primaryNode) {
		// The hostname, address and alias setters belong to Node; type and primaryNode are set
		// last and independently of them.
		super();
		this.setHostname(hostname);
		this.setAddress(address);
		this.setAlias(alias);
		this.setType(type);
		this.setPrimaryNode(primaryNode);
	}

	//***** isPrimary *****
	public boolean isPrimary() {
		// Exact match against the key, so a type stored as, e.g., "primary" makes both isPrimary
		// and isSecondary false.
		return (TYPE_PRIMARY.equals(this.getType()));
	}

	//***** isSecondary *****
	public boolean isSecondary() {
		return (TYPE_SECONDARY.equals(this.getType()));
	}

	//***** getType *****
	public String getType() {
		return type;
	}
	//***** setType *****
	public void setType (String type) {
		log.info("type = [" + type + "]");
		// "Publisher" and "Subscriber", in any case, become TYPE_PRIMARY and TYPE_SECONDARY; other
		// values, including those keys themselves and null, are stored unchanged.
		if ("Publisher".equalsIgnoreCase(type)) {
			this.type = TYPE_PRIMARY;
			log.info("modified type = [" + this.type + "]");			
		} else if ("Subscriber".equalsIgnoreCase(type)) {
			this.type = TYPE_SECONDARY;
			log.info("modified type = [" + this.type + "]");			
		} else {
			this.type = type;
		}
	}
	
	//***** getPrimaryNode *****
	public String getPrimaryNode() {
		return primaryNode;
	}
	//***** setPrimaryNode *****
	public void setPrimaryNode(String primaryNode) {
		log.info("primaryNode = [" + primaryNode + "]");
		this.primaryNode = primaryNode;
	}
}
