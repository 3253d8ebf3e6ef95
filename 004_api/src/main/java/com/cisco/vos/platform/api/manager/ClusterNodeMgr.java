package com.cisco.vos.platform.api.manager;

import com.cisco.cpi.sso.saml.api.cluster.SAMLPlatformClusterMgr;
import com.cisco.vos.platform.api.element.ClusterNode;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class ClusterNodeMgr implements SAMLPlatformClusterMgr {

    /*
     * (non-Javadoc)
     * @see com.cisco.cpi.sso.saml.api.cluster.SAMLPlatformClusterMgr#getClusterNodes()
     */
    @Override
    public List<String> getClusterNodes() {
        ClusterManager cm = ClusterManager.getInstance();
        // The cast requires ClusterManager to return an ArrayList; any other List implementation
        // throws ClassCastException here, outside the per-node try.
        ArrayList<ClusterNode> nodes = (ArrayList<ClusterNode>) cm.getClusterNodes();
        List<String> hostnames;
        hostnames = new ArrayList<String>();
        for (ClusterNode node : nodes) {
            try {
                // A node whose name throws, including a null name, is skipped, so the result can
                // be shorter than the cluster; order follows the manager's list.
                hostnames.add(getHostNameByNode(node.getHostname()));
            } catch (Exception e) {
                // Do not abort reading cluster nodes if one node is
                // misbehaving
            }
        }

        return hostnames;
    }
    
    /**
     * return just the host name part of the FQDN e.g. return ab-xy for an argument of ab-xy.example
     * or return ab-xy for the argument ab-xy
     *
     * @param nodeid host name, possibly fully qualified
     * @return the host name without the domain part
     */
    public static String getHostNameByNode(String nodeid) throws UnknownHostException {
 
        // Only a dot after the first character cuts the name: "ab-xy.example" gives "ab-xy", while
        // ".example" and "ab-xy" come back unchanged.
        if (nodeid.indexOf(".") > 0)
            nodeid = nodeid.substring(0, nodeid.indexOf("."));
        return nodeid;
    }
}
