/*
 * Builds the cluster node list by running a list script and parsing its whitespace-separated
 * output, passing the primary node's address into every node it creates. It can then tell whether
 * a given string equals any node's address, alias or hostname. It also reads the primary node's
 * address and hostname, from the local hostname command when this system is primary and from
 * PlatformConfig otherwise, and writes them into PlatformConfig only when it is not primary. Most
 * public methods wrap their work in startRequest and endRequest and return early without
 * endRequest when startRequest returns false. Setting the hostname also refreshes the subscriber
 * NTP server through TimeManager.
 */
package com.cisco.vos.platform.api.manager;

import com.cisco.vos.platform.api.config.PlatformConfig;
import com.cisco.vos.platform.api.element.ClusterNode;
import com.cisco.vos.platform.api.util.Validator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClusterManager extends PlatformManager {
    private static Log log = LogFactory.getLog(ClusterManager.class);

    /** list cluster command */
    private static final String LIST_CLUSTER_CMD =
        "/usr/local/bin/base_scripts/list_cluster.sh";

    /** hostname command */
    private static final String HOSTNAME_CMD =
        "/usr/local/bin/base_scripts/sd_hostname";

    /** private constructor, instances are created through getInstance */
    private ClusterManager() {
        log.info("Manager created.");
    }

    /**
     * create a new instance
     */
    public static synchronized ClusterManager getInstance() {
        // Each call constructs a new manager, and no instance is cached.
        return (new ClusterManager());
    }

    /**
     * retrieve the cluster nodes.
     */
    public synchronized ArrayList getClusterNodes() {
        // The list stays empty when startRequest fails, so this path never returns null.
        ArrayList nodes = new ArrayList();

        log.info("Starting request");
        if (startRequest() == false) {
            return nodes;
        }

        // retrieve the list of cluster nodes
        nodes = executeListClusterNodes();

        log.info("Ending request");
        endRequest();
        return nodes;
    }

    /**
     * determines if the address specified belong to a cluster node.
     *
     * @param address address, alias or hostname of the node
     */
    public synchronized boolean isClusterNode(String address) {
        boolean match = false;

        log.info("Starting request");
        if (startRequest(0, "") == false) {
            return (match);
        }

        // retrieve the list of cluster nodes
        ArrayList nodes = executeListClusterNodes();
        // A null address or an empty list gives false without any comparison.
        if (address != null
                && (nodes != null && nodes.size() > 0)) {
            ClusterNode port = null;
            Iterator iterator = nodes.iterator();
            while (iterator.hasNext()) {
                port = (ClusterNode) iterator.next();
                // Matching is exact, case-sensitive String equality against each of the three
                // fields, and the loop stops at the first node that matches.
                if (address.equals(port.getAddress())
                    || address.equals(port.getAlias())
                    || address.equals(port.getHostname())) {
                    match = true;
                    log.info("node ["  + address + "] is a cluster node");
                    break;
                }
            }
        }

        log.info("Ending request");
        endRequest("");
        return (match);
    }

    /**
     * list the cluster nodes
     */
    private ArrayList executeListClusterNodes() {
        ArrayList nodes = new ArrayList();

        // retrieve the list of cluster nodes
        LocalProcessManager pMgr = new LocalProcessManager(LIST_CLUSTER_CMD, true);
        // Null output yields an empty list, and no error is recorded for it here.
        String bufr = pMgr.getCmdOutput();
        if(bufr != null){
            String address = "";
            String end1Node = "";
            String end2Node = "";
            String subscriberId = "";
            // The primary address is looked up once before the loop, so every node in the list
            // carries the same value.
            String sPrimary = this.executeGetPrimaryNode();
            StringTokenizer strPar = null;
            String[] clusterElement = bufr.split( "\n" );
            for(int ii=0; ii< clusterElement.length; ii++){
                // Empty lines, and lines with only one or two tokens, are skipped silently.
                if(clusterElement[ii].length() >0){
                    strPar = new StringTokenizer(clusterElement[ii]);
                    int ntokens = strPar.countTokens();
                    // Tokens are read as subscriber id, first node, an optional second node, then
                    // address. With "s1 nodeA addrA", end2Node stays empty and addrA is the
                    // address. With "s1 nodeA nodeB addrA", nodeB becomes end2Node. With five or
                    // more tokens, the third token is taken as the address and the rest are
                    // ignored.
                    if(ntokens > 2){
                        subscriberId = strPar.nextToken();
                        end1Node = strPar.nextToken();
                        // This reset on each line keeps a four-token line from leaking its second
                        // node into a later three-token line.
                        end2Node = "";
                        if(ntokens == 4){
                            end2Node = strPar.nextToken();
                        }
                        address = strPar.nextToken();
                        nodes.add(new ClusterNode(end1Node, subscriberId, end2Node, address, sPrimary));
                    }
                }
            }
        }
        // end list

        return nodes;
    }

    /**
     * retrieve the primary node address
     */
    private String executeGetPrimaryNode() {
        String primary = "";
        
        // On the primary node the address comes from resolving this host's own name; elsewhere it
        // is read from the stored primary database address.
        if (this.isPrimaryNode() == true) {
          LocalProcessManager localManager = new LocalProcessManager(ClusterManager.HOSTNAME_CMD, true);
          if (localManager.hasNoErrors() == true) {
              String address = localManager.getCmdOutput();
              primary = NetworkManager.getIpAddress(address);
          } else {
            // When the hostname command fails, its errors are copied onto this manager and the
            // empty string is returned.
            addErrors(localManager.getErrorMessages());
        }
        } else {
            primary = PlatformConfig.getPrimaryDatabaseAddress();
        }

        return primary;
    }

    /**
     * retrieve the primary node hostname
     */
    private String executeGetPrimaryHostname() {
        String primary = "";
        
        if (this.isPrimaryNode() == true) {
          LocalProcessManager localManager = new LocalProcessManager(ClusterManager.HOSTNAME_CMD, true);
          if (localManager.hasNoErrors() == true) {
              // The command output is returned as it stands, unlike executeGetPrimaryNode, which
              // resolves it to an IP address.
              primary = localManager.getCmdOutput();
          } else {
            addErrors(localManager.getErrorMessages());
        }
        } else {
            primary = PlatformConfig.getPrimaryDatabaseHostname();
        }

        return primary;
    }

    /**
     * retrieve the primary node
     */
    public synchronized String getPrimaryNode() {
        String primary = "";

        log.info("Starting request");
        if (startRequest() == false) {
            return (primary);
        }

        // retrieve the primary node address
        primary = executeGetPrimaryNode();

        log.info("Ending request");
        endRequest();
        return primary;
    }

    /**
     * retrieve the primary hostname
     */
    public synchronized String getPrimaryHostname() {
        String primary = "";
        log.info("Starting request");
        if (startRequest(0, "") == false) {
            return (primary);
        }

        // retrieve the primary node hostname
        primary = executeGetPrimaryHostname();

        log.info("Ending request");
        endRequest("");
        return primary;
    }

    /**
     * determine if the current system is the primary node
     */
    public static boolean isPrimaryNode() {
        // This logs on every call, including the calls made from executeGetPrimaryNode and the
        // setters.
        boolean isPrimary = PlatformConfig.isPrimaryNode();
        log.info("Current system is primary node = [" + isPrimary + "]");
        return (isPrimary);
    }

    /**
     * set the primary node hostname and address
     *
     * @param address of the primary node
     * @param hostname of the primary node
     */
    public synchronized void setPrimaryNode(String address, String hostname) {
        if (startRequest(0, "") == false) {
            return;
        }

        // The request is refused on the primary node first. After that the address is checked as
        // IPv4 and the hostname as a hostname, and both invalid cases use the same message key.
        if (ClusterManager.isPrimaryNode() == true) {
            addError("error.cmd.primarynode");
        } else if (Validator.isValidIPv4(address) == false) {
            addValidationError("error.validation.invalid", new String[] { "cluster.node.primary.node" });
        } else if (Validator.isValidHostname(hostname) == false) {
            addValidationError("error.validation.invalid", new String[] { "cluster.node.primary.node" });
        } else {
            // Each setter runs its own startRequest and endRequest and repeats its own checks
            // before writing.
            this.setPrimaryAddress(address);
            this.setPrimaryHostname(hostname);
        }
        endRequest("");
    }

    /**
     * set the primary node address
     *
     * @param address of the primary node
     */
    public synchronized void setPrimaryNode(String address) {
        // Only the address is set here, which leaves the hostname and the NTP server untouched.
        this.setPrimaryAddress(address);
    }
    
    /**
     * set the primary node address
     *
     * @param address of the primary node
     */
    public synchronized void setPrimaryAddress(String address) {
        log.info("Starting request");
        if (startRequest() == false) {
            return;
        }

        log.info("Setting primary node to [" + address + "]");
       
        // Unlike the two-argument setPrimaryNode, the address is validated before the primary-node
        // check, so an invalid address given on the primary reports the validation error.
        if (Validator.isValidIPv4(address) == false) {        	
            addValidationError("error.validation.invalid", new String[] { "cluster.node.primary.node" });
        } else if (ClusterManager.isPrimaryNode() == true) {
            addError("error.cmd.primarynode");
        } else {
            // The one address is written to the database, IPSec and NTP primary settings together,
            // so the three stay equal.
            PlatformConfig.setPrimaryDatabaseAddress(address);
            PlatformConfig.setPrimaryIPSecAddress(address);
            PlatformConfig.setPrimaryNtpAddress(address);
        } 

        log.info("Ending request");
        endRequest();
    }

    /**
     * set the primary node hostname
     *
     * @param hostname of the primary node
     */
    public synchronized void setPrimaryHostname(String hostname) {
        log.info("Starting request");
        if (startRequest() == false) {
            return;
        }

        // The TimeManager is obtained before validation and released after the branch, whether or
        // not anything was written.
        TimeManager tMgr = TimeManager.getInstance();

        log.info("Setting primary node to [" + hostname + "]");
       
        if (Validator.isValidHostname(hostname) == false) {        	
            addValidationError("error.validation.invalid", new String[] { "cluster.node.primary.node" });
        } else if (ClusterManager.isPrimaryNode() == true) {
            addError("error.cmd.primarynode");
        } else {
            PlatformConfig.setPrimaryDatabaseHostname(hostname);
            PlatformConfig.setPrimaryIPSecHostname(hostname);
            PlatformConfig.setPrimaryNtpHostname(hostname);
            
            // This runs after the three hostname settings are written, and only when they were.
            tMgr.setSubNtpServer();
        } 
        
        tMgr.releaseInstance();

        log.info("Ending request");
        endRequest();
    }
    

}
