package com.cisco.vos.platform.api.manager;

import com.cisco.vos.platform.api.config.PlatformConfig;
import com.cisco.vos.platform.api.element.ClusterNode;
import com.cisco.vos.platform.api.element.ClusterNodeStatus;
import com.cisco.vos.platform.api.util.Validator;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>This class provides cluster node access methods.</p>
 */
public class ClusterManager 
extends PlatformManager
{
	private static Log log = LogFactory.getLog(ClusterManager.class);	
	
	/**
	 * {0} is filled from the String[] passed to LocalProcessManager alongside this command.
	 */
	private static final String IS_CLUSTER_NODE_VALID_CMD = "/usr/local/bin/base_scripts/isClusterNodeValid.sh -h {0}";
	/**
	 * Output is parsed by column position: id, alias, address, fqdn, type, network block.
	 */
	private static final String LIST_CLUSTER_CMD = "/usr/local/bin/base_scripts/list_cluster.sh -x";
	/**
	 * The -v form adds a seventh authentication column after the six read from the -x form.
	 */
	private static final String LIST_CLUSTER_CMD_WITH_STATUS = "/usr/local/bin/base_scripts/list_cluster.sh -v";
	private static final String HOSTNAME_CMD = "/usr/local/bin/base_scripts/sd_hostname";
	private static final String CLUSTER_REPLICATION_STATUS_CMD = "/usr/local/cm/bin/dbl status -c -v --all";
    private static final String NODE_REPLICATION_STATUS_CMD = "/usr/local/cm/bin/dbl status -c -v --host={0}"; 	
	
    /** 
     * calls the parent constructor
     * use the static getInstance() method instead
     */
    private ClusterManager()
    {
    	log.info("Manager created.");
    }      
    
    /**
     * creates a new manager
     * @return an instance of ClusterManager
     */
    public static synchronized ClusterManager getInstance()
    {
        // A new manager is built per call, so synchronized methods do not serialize callers
        // holding different instances.
        return new ClusterManager();
    }
    
    /**
     * <p>Returns an ArrayList of ClusterNode (basic info: FQDN, name, address, type, id).</p>
     * <p>Errors: See executeListClusterNodes()</p> 
     * @return an ArrayList of ClusterNode 
     */
    public synchronized ArrayList getClusterNodes()
    {
    	ArrayList nodes = new ArrayList();
    	
    	log.info("Starting request");
        
        // A refused request yields an empty list, never null.
        if (!startRequest(0, "")) return nodes;
        
        nodes = executeListClusterNodes(true);
        
        log.info("Ending request");
        endRequest();       
        
        return nodes;
    }    
    
    /**
     * <p>Returns an ArrayList of ClusterNode Status.</p>
     * <p>Errors: See executeListClusterStatus()</p> 
     * @return an ArrayList of ClusterNodeStatus 
     */
    public synchronized ArrayList getClusterStatus()
    {
    	ArrayList statuses = new ArrayList();
    	
    	log.info("Starting request");
        
        if (!startRequest(0, "")) return statuses;
        
        statuses = executeListClusterStatus();
        
        log.info("Ending request");
        endRequest();       
        
        return statuses;
    }   
    
    /**
     * <p>Returns true if address is a node in the cluster.</p>
     * <p>Errors: None</p> 
     * @return true if address is a node in the cluster, false otherwise
     */
    public synchronized boolean isClusterNode(String address)
    {
    	boolean result = false;
    	
    	log.info("Starting request");
        
        if (!startRequest(0, "")) return result;
        
        ArrayList list = executeListClusterNodes(true);
        
    	if (address != null && list != null && list.size() > 0)
    	{
    		ClusterNode clusterNode = null;
    		
    		Iterator iterator = list.iterator();
    		while(iterator.hasNext())
    		{
    			ClusterNode node = (ClusterNode)iterator.next();
    			// The match is case-insensitive against address, alias or hostname. A null address
    			// always gives false.
    			if (address.equalsIgnoreCase(node.getAddress()) ||
    				address.equalsIgnoreCase(node.getAlias()) ||
    				address.equalsIgnoreCase(node.getHostname()))
    			{
    				log.info("node [" + address + "] is a cluster node");
    				result = true;
    				break;
    			}
    		}
    	}
        
        log.info("Ending request");
        endRequest("");       
        
        return result;
    }  
    
    /**
     * <p>Returns whether the given address belongs to a valid node or not.</p>
     * @param nodeAddress Can be the ip address
     * @return true if address is a valid node in this cluster, false otherwise
     */
    public synchronized boolean isClusterNodeValid(String nodeAddress)
    {
    	boolean result = false;
    	
    	log.info("Starting request");
        
        if (!startRequest(0, "")) return result;
        
        result =  executeisClusterNodeValid(nodeAddress);
        
        log.info("Ending request");
        endRequest("");       
        
        return result;
    } 

   /**
    * <p>Executes a command to check for valid cluster node address</p> 
    * <p>Errors: none.</p>
    * @return true if address is a node in the cluster, false otherwise  
    */
	private boolean executeisClusterNodeValid(String nodeAddress)
	{				
		boolean result = false;
		String cmdOutput = "";
		LocalProcessManager localManager = new LocalProcessManager(IS_CLUSTER_NODE_VALID_CMD, new String[] {nodeAddress}, true);
		cmdOutput = localManager.getCmdOutput();
		
		// Valid when the script reported no errors and exited with 0. The output is only logged,
		// and the script's errors are not copied into this manager.
		if (localManager.hasNoErrors() && localManager.getCmdReturnValue() == 0)
		{
			log.info("node [" + nodeAddress + "] is an authenticated cluster node:\n" + cmdOutput);
			result = true;
		}
		else
		{
			log.info("node [" + nodeAddress + "] is not an authenticated cluster node:\n" + cmdOutput);
			result = false;
		}
			
		return result;
	}
	

    /**
     * <p>Returns true if replication status for a node is ok.</p>
     * @return true if replication status is ok, else false
     */
    public synchronized boolean isNodeReplicationStatusOK(String nodeAddress)
    {
    	boolean result = false;
    	
    	log.info("Starting request");
        
        if (!startRequest(0, "")) return result;
        
        result = executeGetNodeReplicationStatus(nodeAddress);
        
        log.info("Ending request");
        endRequest("");       
        
        return result;
    }   

    /**
     * <p>Returns true if cluster is in sync.</p>
     * @return true if cluster is in sync, false otherwise
     */
    public synchronized boolean isClusterReplicationStatusOK()
    {
    	boolean result = false;
    	
    	log.info("Starting request");
        
        if (!startRequest(0, "")) return result;
        
        result = executeGetClusterReplicationStatus();
        
        log.info("Ending request");
        endRequest("");       
        
        return result;
    }    
    
    /**
     * <p>Executes a command to list the cluster nodes.</p> 
     * <p>Errors: none.</p>
     * @param useFqdn passed on to the local process
     * @return an ArrayList of ClusterNode  
     */
	private ArrayList executeListClusterNodes(boolean useFqdn)
	{
		ArrayList list = new ArrayList();
		
		String cmdOutput = "";
		// useFqdn goes straight to LocalProcessManager. The listing itself is parsed the same way
		// either way.
		LocalProcessManager localManager = new LocalProcessManager(LIST_CLUSTER_CMD, useFqdn);
		cmdOutput = localManager.getCmdOutput();
		
		if (cmdOutput != null)
		{
			// The primary is looked up once per listing and stored on every node. A failed lookup
			// adds errors here and stores "".
			String primary = executeGetPrimaryNode();
			
			String[] split = cmdOutput.split("\n");
			for (int i = 0; i < split.length; i++)
			{
				if (split[i].length() > 0)
				{
					// Splitting on a single whitespace character makes doubled spaces yield empty
					// tokens that shift columns: "1  a" gives ["1", "", "a"].
					String[] s = split[i].split("\\s");
					
					int count = s.length;
					
					// Whitespace-only lines split to zero tokens and are skipped here. Columns
					// missing at the end stay "".
					if (count > 0)
					{

						String id = "";
						String alias = "";
						String address = "";
						String fqdn = "";
						String type = "";
						String networkBlock = "";
						
						int index = 0;
						if (count > index) id = s[index++];
						if (count > index) alias = s[index++];
						if (count > index) address = s[index++];
						if (count > index) fqdn = s[index++];
						if (count > index) type = s[index++];
						if (count > index) networkBlock = s[index++];

						list.add(new ClusterNode(alias, id, address, fqdn, type, networkBlock, primary));											
					}
				}
			}
		}
		
		return list;
	}    

    /**
     * <p>Lists the cluster nodes for the primary node info.</p> 
     * @return an ArrayList of ClusterNode  
     */
	public synchronized ArrayList getPrimaryNodeFqdn()
	{
		ArrayList nodeFqdn = new ArrayList();
		
		log.info("Starting request");
        
        if (!startRequest(0, "")) return nodeFqdn;
        
        
        log.info("Getting primary node info");
        // This passes false, unlike getClusterNodes, which passes true.
        nodeFqdn= executeListClusterNodes(false);
        
        log.info("Ending request");
        endRequest();       
        
        return nodeFqdn;
	} 	
	
    /**
     * <p>Executes a command to list the cluster nodes status.</p> 
     * <p>Errors: none.</p>
     * @return an ArrayList of ClusterNodeStatus  
     */
	private ArrayList executeListClusterStatus()
	{
		ArrayList list = new ArrayList();
		
		String cmdOutput = "";
		LocalProcessManager localManager = new LocalProcessManager(LIST_CLUSTER_CMD_WITH_STATUS, true);
		cmdOutput = localManager.getCmdOutput();
		
		if (cmdOutput != null)
		{
			String primary = executeGetPrimaryNode();
			
			String[] split = cmdOutput.split("\n");
			for (int i = 0; i < split.length; i++)
			{
				if (split[i].length() > 0)
				{
					String[] s = split[i].split("\\s");
					
					int count = s.length;
					
					if (count > 0)
					{

						String id = "";
						String alias = "";
						String address = "";
						String fqdn = "";
						String type = "";
						String networkBlock = "";
						String auth = "unknown";
						
						int index = 0;
						if (count > index) id = s[index++];
						if (count > index) alias = s[index++];
						if (count > index) address = s[index++];
						if (count > index) fqdn = s[index++];
						if (count > index) type = s[index++];
						if (count > index) networkBlock = s[index++];
						if (count > index) auth = s[index++];
						
						String authStatus = null;
						
						// The match is case-insensitive. "non" maps to "unauthenticated", and a
						// missing or other value maps to "unknown".
						if (auth.equalsIgnoreCase("authenticated")) authStatus = "authenticated";
						else if (auth.equalsIgnoreCase("non")) authStatus = "unauthenticated";
						else authStatus = "unknown";
						
						list.add(new ClusterNodeStatus(alias, id, address, fqdn, primary, authStatus, type, networkBlock));											
					}
				}
			}
		}
		
		return list;
	}	
	
	/**
	 * <p>Executes a command to return the ip address of the primary System.</p> 
	 * @return an ip address
	 */
	private String executeGetPrimaryNode()
	{
		String nodeAddress = "";
		
		// On the primary, the address comes from resolving the local hostname. On other nodes it
		// is read from configuration.
		if (isPrimaryNode())
		{
			LocalProcessManager manager = new LocalProcessManager(HOSTNAME_CMD, true);
			
			if (manager.hasNoErrors())
			{
				nodeAddress = NetworkManager.getIpAddress(manager.getCmdOutput());
			}
			else
			{
				// On failure "" is returned and the command's errors are copied into this request.
				addErrors(manager.getErrorMessages());
			}
		}
		else
		{
			nodeAddress = PlatformConfig.getPrimaryDatabaseAddress();
		}
		
		return nodeAddress;
	}	
	
	/**
	 * <p>Executes a command to return the hostname of the primary System.</p> 
	 * @return a hostname
	 */
	private String executeGetPrimaryHostname()
	{
		String nodeHostname = "";
		
		if (isPrimaryNode())
		{
			LocalProcessManager manager = new LocalProcessManager(HOSTNAME_CMD, true);
			
			if (manager.hasNoErrors())
			{
				// The command output is returned as given, without resolving or trimming.
				nodeHostname = manager.getCmdOutput();
			}
			else
			{
				addErrors(manager.getErrorMessages());
			}
		}
		else
		{
			nodeHostname = PlatformConfig.getPrimaryDatabaseHostname();
		}
		
		return nodeHostname;
	}	
	
	
	/**
	 * <p>Executes a command to return replication status for the cluster.</p> 
	 * @return true if replication status is ok or there is only one node, false otherwise
	 */
	private  boolean executeGetClusterReplicationStatus()
	{
		boolean result = false;
		
		// getClusterNodes starts and ends its own request inside the caller's request. The lock is
		// reentrant, so this does not deadlock.
		int nodeCount =getClusterNodes().size();
		
		// Only exactly one node skips the check. Zero nodes, for example from a refused listing,
		// still run the status command.
		if (nodeCount == 1)
		{
			result = true;
		    log.info("This is a one node cluster. SO There is no replication");
		}
 
		else{
			
			LocalProcessManager manager = new LocalProcessManager(CLUSTER_REPLICATION_STATUS_CMD, true);
			
			// Success is judged by exit status 0, not by the error list.
			if (manager.getCmdReturnValue() == 0)
				{
			        log.info("Cluster Replication Status OK");  
				 
					result = true;
				}
			else
				{
				    log.error("Cluster Replication Status Errors");
				    addErrors(manager.getErrorMessages());
					result = false;
				}

		} 
		
		return result;
	}
	
    /**
	 * <p>Executes a command to return replication status for a node.</p> 
	 * @param nodeAddress IP address of the node
	 * @return true if replication status is ok or there is only one node, false otherwise
	 */
	private  boolean executeGetNodeReplicationStatus(String nodeAddress)
	{
		boolean result = false;
		
		int nodeCount =getClusterNodes().size();
		
		if (nodeCount == 1)
		{
			result = true;
		    log.info("This is a one node cluster. SO There is no replication");
		}
 
		else{
			
			// An empty address returns false without running the command or adding an error.
			if (!"".equals(nodeAddress))
			{
				LocalProcessManager manager = new LocalProcessManager(NODE_REPLICATION_STATUS_CMD, new String[] {nodeAddress}, true);
				
				if (manager.getCmdReturnValue() == 0)
					{
				        log.info("Cluster Replication Status OK");  
					 
						result = true;
					}
				else
					{
					    log.error("Cluster Replication Status Errors");
					    addErrors(manager.getErrorMessages());
						result = false;
					}
			}

		} 
		
		return result;
	}
	
    /**
     * <p>Returns the IP address of the primary system in this cluster.</p>
     * <p>Errors: None</p> 
     * @return the IP address of the primary system in this cluster
     */
    public synchronized String getPrimaryNode()
    {
    	String nodeAddress = "";
    	
    	log.info("Starting request");
        
        if (!startRequest(0, "")) return nodeAddress;
        
        nodeAddress = executeGetPrimaryNode();       
            
        log.info("Ending request");
        endRequest();       
        
        return nodeAddress;
    }    
    
    /**
     * <p>Returns the hostname of the primary system in this cluster.</p>
     * <p>Errors: None</p> 
     * @return the hostname of the primary system in this cluster
     */
    public synchronized String getPrimaryHostname()
    {
    	String nodeHostname = "";
    	
    	log.info("Starting request");
        
        if (!startRequest(0, "")) return nodeHostname;
        
        nodeHostname = executeGetPrimaryHostname();       
            
        log.info("Ending request");
        endRequest("");       
        
        return nodeHostname;
    }      

    /**
     * calls PlatformConfig.isPrimaryNode()
     * @return true if this is the cluster primary node, false otherwise
     */
    public static boolean isPrimaryNode()
    {
    	boolean isPrimary = PlatformConfig.isPrimaryNode();
    	
		log.info("Current system is primary node = [" + isPrimary + "]");
		
    	return isPrimary;
	}  
    
    /**
     * <p>Validates the node address and hostname and if valid, reassigns the primary node address and hostname.</p>
     * <p>Errors: error.validation.invalid, error.cmd.primarynode</p>
     * @param address
     * @param hostname
     */
    public synchronized void setPrimaryNode(String address, String hostname)
    {
        if (!startRequest(0, "")) return;
        
        // Unlike setPrimaryAddress, the primary-node check comes before validation here. Both
        // invalid inputs report the same message key.
        if (isPrimaryNode())
        {
        	addError("error.cmd.primarynode");
        }
        else if (!Validator.isValidIPv4(address))
        {
            addValidationError(
            	"error.validation.invalid", 
            	new String[] {"cluster.node.primary.node"});
        }
        else if (!Validator.isValidRestrictedHostname(hostname))
        {
        	addValidationError(
        			"error.validation.invalid", 
        			new String[] {"cluster.node.primary.node"});
        }
        else
        {
            // Each call runs its own request and repeats the checks. The address is already
            // written if the hostname step then reports an error.
            setPrimaryAddress(address);
            setPrimaryHostname(hostname);
        }
        
        endRequest("");
        
    	return;
    }      
    
    public synchronized void setPrimaryNode(String address)
    {
    	// No hostname is set here. Only the address checks in setPrimaryAddress apply.
    	setPrimaryAddress(address);
    	
    	return;
    }
    
    /**
     * <p>Validates the node address and if valid, reassigns the primary node address.</p>
     * <p>Errors: error.validation.invalid, error.cmd.primarynode</p>
     * @param address
     */
    public synchronized void setPrimaryAddress(String address)
    {
    	log.info("Starting request");
        
        if (!startRequest()) return;
        
        log.info("Setting primary node to [" + address + "]");
        
        if (!Validator.isValidIPv4(address))
        {
            addValidationError(
            	"error.validation.invalid", 
            	new String[] {"cluster.node.primary.node"});
        }
        
        else if (isPrimaryNode())
        {
        	addError("error.cmd.primarynode");
        }
        
        else
        {
            // The same address is written as the database, IPSec and NTP primary.
            PlatformConfig.setPrimaryDatabaseAddress(address);
            PlatformConfig.setPrimaryIPSecAddress(address);
            PlatformConfig.setPrimaryNtpAddress(address);
        }
            
        log.info("Ending request");
        endRequest();       
        
    	return;
    }      
    
    /**
     * <p>Validates the node hostname and if valid, reassigns the primary node hostname.</p>
     * <p>Errors: error.validation.invalid, error.cmd.primarynode</p>
     * @param hostname
     */
    public synchronized void setPrimaryHostname(String hostname)
    {
    	log.info("Starting request");
        
        if (!startRequest()) return;
        
        // The instance is obtained before validation and released on every path after the request
        // starts.
        TimeManager tm = TimeManager.getInstance();
        
        log.info("Setting primary node to [" + hostname + "]");
        
        if (!Validator.isValidRestrictedHostname(hostname))
        {
            addValidationError(
            	"error.validation.invalid", 
            	new String[] {"cluster.node.primary.node"});
        }
        
        else if (isPrimaryNode())
        {
        	addError("error.cmd.primarynode");
        }
        
        else
        {
            PlatformConfig.setPrimaryDatabaseHostname(hostname);
            PlatformConfig.setPrimaryIPSecHostname(hostname);
            PlatformConfig.setPrimaryNtpHostname(hostname);
            // This is called only after all three hostname settings were written. Validation and
            // primary-node failures skip it.
            tm.setSubNtpServer();
        }
        
        tm.releaseInstance();
            
        log.info("Ending request");
        endRequest();       
        
    	return;
    }

}
