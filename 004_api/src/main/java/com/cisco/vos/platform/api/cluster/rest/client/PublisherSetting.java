/*
 * Reads the upgrade configuration from the cluster's primary node. getPublisherSettings gets that
 * node's hostname from getPubliserNode, which scans ClusterManager's node list for the primary
 * type. It then GETs the config resource with up to three attempts, four seconds apart, and
 * deserializes a 200 reply. Any failure is logged and yields null rather than an exception.
 */
package com.cisco.vos.platform.api.cluster.rest.client;

import com.cisco.vos.platform.api.cluster.util.Utility;
import com.cisco.vos.platform.api.element.ClusterNode;
import com.cisco.vos.platform.api.manager.ClusterManager;
import com.cisco.vos.platform.api.services.element.UpgradeConfigResponse;
import com.owlike.genson.Genson;

import java.util.ArrayList;

import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PublisherSetting {

    private static Log log = LogFactory.getLog(PublisherSetting.class);

    private static final int MAX_RETRY = 3;
    private static final int RETRY_AFTER_TIME = 4000;
    private static final String CONFIG_URL = "/platformcom/api/v1/software/config";

    /**
     * Returns null on a final non-200 reply or on any exception, so callers must handle a missing
     * configuration.
     */
    public UpgradeConfigResponse getPublisherSettings() {
        JerseyClient jClient = new JerseyClient();
        Genson genson = new Genson();
        UpgradeConfigResponse response = null;
        Response webResponse = null;
        try {
            int numRetry = 0;
            do {
                if (numRetry > 0) {
                    Thread.sleep(RETRY_AFTER_TIME);
                }
                if (webResponse != null) {
                    webResponse.close();
                }
                // The primary node is looked up again on each attempt, so a change between retries
                // is picked up.
                webResponse = jClient.doGet(getPubliserNode(), CONFIG_URL);

                ++numRetry;
            } while ((webResponse.getStatus() != 200) && (numRetry < MAX_RETRY));

            if (webResponse.getStatus() == 200) {
                response = genson.deserialize((String) webResponse.readEntity(String.class), UpgradeConfigResponse.class);
            }
        } catch (Exception e) {
            log.error("Error in getting response from config", e);
            log.error(Utility.getStackTrace(e));
        }

        return response;
    }

    /**
     * When several listed nodes have the primary type, the last one wins; when none do, the result
     * is null.
     */
    public String getPubliserNode() {
        ClusterManager clusterManager = ClusterManager.getInstance();

        ArrayList<ClusterNode> clusterNodesList = clusterManager.getPrimaryNodeFqdn();
        log.info("clusterNodesList=" + clusterNodesList.size());
        String primaryNodeFqdn = null;

        for (ClusterNode clusterNode : clusterNodesList) {

            if (clusterNode.getType().equals("cluster.node.type.primary")) {
                log.info("primary node fqdn=" + clusterNode.getHostname());
                primaryNodeFqdn = clusterNode.getHostname();
            }
        }

        return primaryNodeFqdn;
    }

}
