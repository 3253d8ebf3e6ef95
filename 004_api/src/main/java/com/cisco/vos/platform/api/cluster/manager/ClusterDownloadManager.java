/*
 * Runs an upgrade-image download across the nodes of a cluster. prepareClusterDownloadManager
 * sorts valid nodes by role into two lists and builds one DownloadInfo per image; start then sends
 * the download request and polls node status every 30 s until no node is still progressing, then
 * decides the overall result. All progress and results go through the ClusterStatus singleton and
 * are persisted along the way. A cancel can come from another thread through cancelDownload: while
 * a download is running it only raises the volatile cancelPending flag, and the polling thread
 * acts on that flag.
 */
package com.cisco.vos.platform.api.cluster.manager;

import com.cisco.ccm.security.CCMEncryption;
import com.cisco.vos.platform.api.cluster.element.ClusterStatus;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.download.DownloadInfo;
import com.cisco.vos.platform.api.cluster.rest.beans.download.DownloadStatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.download.Image;
import com.cisco.vos.platform.api.cluster.rest.beans.download.ImageList;
import com.cisco.vos.platform.api.cluster.rest.beans.download.SoftwareLocation;
import com.cisco.vos.platform.api.cluster.services.ClusterNodeService;
import com.cisco.vos.platform.api.cluster.util.PlatformConstants;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.cisco.vos.platform.api.config.UpgradeConfig;
import com.cisco.vos.platform.api.element.ClusterNode;
import com.cisco.vos.platform.api.services.element.UpgradeConfigResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClusterDownloadManager implements ManagerBase {
    private static final Log LOG = LogFactory.getLog(ClusterDownloadManager.class);

    private String sessionId = "";
    private String ucmFile;
    private String cupFile;
    private ClusterNodeService service = null;
    /**
     * Volatile because cancelDownload sets it on another thread and the polling loop in start
     * reads it without holding the monitor.
     */
    private volatile boolean cancelPending = false;
    private static final String FAILED = "failed";

    private ArrayList clusterNodes = null;
    private ArrayList ucmNodes = new ArrayList();
    private ArrayList cupNodes = new ArrayList();
    /**
     * Nodes whose download actually started; cancel sends its request only to these, then clears
     * the list.
     */
    ArrayList downloadStartedNodeList = new ArrayList();

    private DownloadInfo ucmSoftwareInfo = null;
    private DownloadInfo cupSoftwareInfo = null;

    /**
     * Milliseconds slept between status polls, so 30 s per poll.
     */
    private static final int GET_STATUS_TIME_INTERVAL = 30000;
    /**
     * With a value of 2, the loop persists on every second poll, roughly once a minute.
     */
    private static final int GET_STATUS_PERSIST_FREQUENCY = 2;

    public static final String CLUPGR_EXCEPTION_STRING = "CLUPGR: Exception : ";
    public static final String CLUPGR_DOWNLOAD_NODE_STRING = "CLUPGR: Download node ";

    CCMEncryption encrypter = new CCMEncryption();


    ClusterDownloadManager(String sessionID, ClusterNodeService service, ArrayList nodes, String ucmImage, String cupImage) {
        this.sessionId = sessionID;
        this.clusterNodes = nodes;
        this.ucmFile = ucmImage;
        this.cupFile = cupImage;
            this.service = service;
    }

    /**
     * Must run before start, because it fills the node lists and the DownloadInfo objects that
     * start sends. If the node list is null or empty, nothing is filled, and start then finds no
     * started nodes and reports "download failed".
     */
    public void prepareClusterDownloadManager() {
        LOG.info("CLUPGR: Preparing for Cluster Download");
        ClusterStatus.getInstance().setDownloadManagerStatus("Idle");
        ClusterNode node = null;

        if (clusterNodes !=null && !clusterNodes.isEmpty()) {
            for (Iterator it = clusterNodes.iterator(); it.hasNext();) {
                node = (ClusterNode) it.next();
                if (isValidClusterNode(node)) {
                    String nodeStr = node.getHostname();
                    // A role-1 node is queued only when an image name for it was given. Otherwise
                    // the node is removed from ClusterStatus so it takes no further part. Role-2
                    // nodes below follow the same rule with the other image.
                    if (node.getRole() == 1) {
                        if(!Utility.checkNullAndEmpty(ucmFile)) {
                            ucmNodes.add(nodeStr);
                        } else {
                            LOG.debug("CLUPGR : Removing ucmNode " + nodeStr + " from nodes Response HashMap");
                            ClusterStatus.getInstance().removeUnusedNode(nodeStr);
                        }
                    }
                    if (node.getRole() == 2) {
                        if(!Utility.checkNullAndEmpty(cupFile)) {
                            cupNodes.add(nodeStr);
                        } else {
                            LOG.debug("CLUPGR : Removing cupNode " + nodeStr + " from nodes Response HashMap");
                            ClusterStatus.getInstance().removeUnusedNode(nodeStr);
                        }
                    }
                }
            }
            // Both DownloadInfo objects are built even when an image name is empty; each call
            // reads the upgrade configuration again.
            ucmSoftwareInfo = prepareDownloadInfo(sessionId, "CUCM", ucmFile);
            cupSoftwareInfo = prepareDownloadInfo(sessionId, "CUP", cupFile);
        } else {
            LOG.error("CLUPGR: Invalid ClusterNode List , upgrade cant be done when nodes of cluster are not available");
        }
    }

    /**
     * A node counts only when it is non-null and has a non-empty hostname, since the hostname is
     * the key used in every later service call.
     */
    private boolean isValidClusterNode(ClusterNode clusterNode) {
        boolean isValid = false;

        if (null != clusterNode)
            if (!Utility.checkNullAndEmpty(clusterNode.getHostname()))
                isValid = true;
            else
                LOG.error("CLUPGR: Hostname not available to validated the ClusterNode");
        else
            LOG.error("CLUPGR: ClusterNode is NULL");

        return isValid;
    }

    @Override
    public void start() {
        LOG.info("CLUPGR: Starting Cluster Download ");
        HashMap ucmNodesDownloadResponse = null;
        HashMap cupNodesDownloadResponse = null;
        HashMap nodesDownloadResponse = null;
        ArrayList tmpDownloadNodeList = new ArrayList();

        // Sends one start request for all role-1 nodes and records the per-node responses. Only
        // nodes that Utility reports as started go on to the polling list.
        if (!ucmNodes.isEmpty()) {
            LOG.info("CLUPGR: Download started on UCM Nodes : " + ucmNodes.size());
            ClusterStatus.getInstance().setDownloadManagerStatus("download requested");
            ucmNodesDownloadResponse = (HashMap) service.execute(ucmNodes, ucmSoftwareInfo);
            LOG.info("CLUPGR: Download Start response for CUCM nodes: " + Utility.jsonToString(ucmNodesDownloadResponse));
            ClusterStatus.getInstance().updateNodesDownloadResponse(ucmNodesDownloadResponse);
            tmpDownloadNodeList.addAll(Utility.getActiveStartedNodes(ucmNodes, ucmNodesDownloadResponse, "download"));
        }
        if (!cupNodes.isEmpty()) {
            LOG.info("CLUPGR: Download started on CUP Nodes" + cupNodes.size());
            ClusterStatus.getInstance().setDownloadManagerStatus("download requested");
            cupNodesDownloadResponse = (HashMap) service.execute(cupNodes, cupSoftwareInfo);
            LOG.info("CLUPGR: Download Start response for CUP nodes: " + Utility.jsonToString(cupNodesDownloadResponse));
            ClusterStatus.getInstance().updateNodesDownloadResponse(cupNodesDownloadResponse);
            tmpDownloadNodeList.addAll(Utility.getActiveStartedNodes(cupNodes, cupNodesDownloadResponse, "download"));
        }
        // Keeps a second copy of the started nodes so cancel still knows them after the polling
        // list shrinks.
        downloadStartedNodeList.addAll(tmpDownloadNodeList);
        // When no node started, the polling list is empty, so the loop is skipped. The exit status
        // is still recomputed below from the recorded responses.
        if (downloadStartedNodeList.isEmpty()) {
            LOG.error("CLUPGR: Download start failed on all the nodes");
            ClusterStatus.getInstance().setDownloadManagerStatus("download failed");
            ClusterStatus.getInstance().setClusterManagerStatus("Error");
        } else {
            ClusterStatus.getInstance().setDownloadManagerStatus("downloading");
        }
        Utility.persistClusterStatus();

        /*
        *************
        * GETSTATUS **
        **************
        */
        long counter = 0;

        // Repeats until every node has left the progressing state. A node drops out once Utility
        // no longer reports it as active.
        while (!tmpDownloadNodeList.isEmpty()) {

            // Handle Cancel Pending requests here
            if (cancelPending) {
                LOG.info("CLUPGR: Download cancelled after initial start.");
                // Returns before updateDownloadExitStatus, so a cancelled run ends with the
                // "cancelled" status that cancel sets.
                cancel();
                service.close();
                return;
            }

            int nodeListSize = tmpDownloadNodeList.size();
            nodesDownloadResponse = (HashMap) service.getStatus(tmpDownloadNodeList, sessionId);
            LOG.info("CLUPGR: Download getStatus response : " + Utility.jsonToString(nodesDownloadResponse));

            ClusterStatus.getInstance().updateNodesDownloadResponse(nodesDownloadResponse);

            tmpDownloadNodeList = Utility.getActiveProgressingNodes(tmpDownloadNodeList, nodesDownloadResponse, "download");
            // Persists at once whenever a node finished or failed during this poll, so the stored
            // status tracks each node as it completes.
            if (tmpDownloadNodeList.size() != nodeListSize) {
                LOG.debug("CLUPGR: Download node list reduced to : " + tmpDownloadNodeList.size());
                Utility.persistClusterStatus();
            }

            // An interrupt only logs and cuts this wait short; the loop goes on polling.
            try {
                Thread.sleep(GET_STATUS_TIME_INTERVAL);
            } catch (InterruptedException ex) {
                LOG.error(CLUPGR_EXCEPTION_STRING, ex);
               LOG.error(Utility.getStackTrace(ex));
            }

            // Persist the cluster status every GET_STATUS_PERSIST_FREQUENCY status polls
            counter = counter + 1;
            // The counter counts polls: 1 does nothing, 2 persists and resets to 0, so every
            // second poll writes the status.
            if((counter%GET_STATUS_PERSIST_FREQUENCY) == 0) {
                Utility.persistClusterStatus();
                counter = 0;
            }
        }
        LOG.info("CLUPGR: Download status query completed");

        /*
        ***************
        * SET EXIT STATUS
        ***************
        */
        updateDownloadExitStatus();
        Utility.persistClusterStatus();
        service.close();
        LOG.info("CLUPGR: Exiting ClusterDownloadManager" + " with status : " + ClusterStatus.getInstance().getDownloadManagerStatus());
    }

    /**
     * Shares the monitor with cancel and cancelDownload, so a cancel request cannot change the
     * state while the result is being decided.
     */
    private synchronized void updateDownloadExitStatus() {

        // Catches a cancel that arrived after the last check in the polling loop, so the cancel is
        // still carried out instead of reporting a result.
        if (cancelPending) {
            LOG.info("CLUPGR: Download cancel request pending, handling before exit");
            cancel();
            return;
        }

        // Works on a shallow copy, so response updates made meanwhile through ClusterStatus do not
        // change the map being iterated.
        HashMap downloadStatusResponse = (HashMap) (((HashMap) ClusterStatus.getInstance().getNodesDownloadResponse()).clone());

        String status = null;
        DownloadStatusResponse downloadStatus= null;
        StatusResponse startResponse = null;
        String hostname = null;
        if (downloadStatusResponse != null && !downloadStatusResponse.isEmpty()) {
            boolean downloadFailed = false;
            Iterator iterator = downloadStatusResponse.entrySet().iterator();
            // A node passes only with a DownloadStatusResponse of "complete" or a StatusResponse
            // of "started"; any other type fails. For example, with nodeA "complete" and nodeB
            // whose start response is "failed", the loop stops at nodeB and marks the whole
            // download "download failed" with cluster status "Error". HashMap order decides which
            // failing host is logged first.
            while (iterator.hasNext()) {
                Map.Entry statusEntry = (Map.Entry) iterator.next();
                if (statusEntry.getValue() instanceof DownloadStatusResponse) {
                    downloadStatus = (DownloadStatusResponse) statusEntry.getValue();
                    if (downloadStatus != PlatformConstants.NULL_OBJECT)
                        status = downloadStatus.getStatus();
                    if (Utility.checkNullAndEmpty(status) || !"complete".equals(status))
                        downloadFailed = true;
                } else if (statusEntry.getValue() instanceof StatusResponse) {
                    startResponse = (StatusResponse) statusEntry.getValue();
                    if (startResponse != PlatformConstants.NULL_OBJECT)
                        status = startResponse.getStatus();
                    if (Utility.checkNullAndEmpty(status) || !"started".equals(status))
                        downloadFailed = true;
                } else {
                    LOG.error("CLUPGR: Invalid Download response type");
                    downloadFailed = true;
                }
                // The first failing node ends the check; the rest are not examined.
                if (downloadFailed) {
                    hostname = (String) statusEntry.getKey();
                    LOG.warn("CLUPGR: Cluster Download failed. Failed in host " + hostname);
                    ClusterStatus.getInstance().setDownloadManagerStatus("download failed");
                    ClusterStatus.getInstance().setClusterManagerStatus("Error");
                    return;
                }

            }
            ClusterStatus.getInstance().setDownloadManagerStatus("download done");
            ClusterStatus.getInstance().setClusterManagerStatus("Download complete");
        } else {
            // No recorded responses at all also counts as a failure.
            LOG.error("nodesDownloadResponse is a Empty HashMap");
            ClusterStatus.getInstance().setDownloadManagerStatus("download failed");
            ClusterStatus.getInstance().setClusterManagerStatus("Error");
        }


    }

    @Override
    public synchronized void cancel() {
        LOG.info("CLUPGR: Cancelling download in all nodes");
        HashMap cancelNodesDownloadResponse = null;

        if (!downloadStartedNodeList.isEmpty()) {
            cancelNodesDownloadResponse = (HashMap) service.cancel(downloadStartedNodeList, sessionId);
            LOG.info("CLUPGR: Download Cancel response for nodes: " + Utility.jsonToString(cancelNodesDownloadResponse));
            ClusterStatus.getInstance().updateNodesDownloadResponse(cancelNodesDownloadResponse);
            // Clearing the list means a second cancel sends no request and only logs.
            downloadStartedNodeList.clear();
        } else {
            LOG.error("CLUPGR: Cancel on download is requested when none of the nodes have started download ");
        }

        // Resets the pending flag and wakes one thread waiting on this manager's monitor.
        if (cancelPending) {
            cancelPending = false;

            // Wake up a thread waiting for the cancel to complete
            LOG.info("CLUPGR: Notify that cancel action completed on all nodes");
            notify();
        }
        // Set even when no node had started, so a cancel always ends as "cancelled".
        ClusterStatus.getInstance().setDownloadManagerStatus("cancelled");
        Utility.persistClusterStatus();
    }

    @Override
    public String getStatus() {
        return ClusterStatus.getInstance().getDownloadManagerStatus();
    }

    /**
     * Only a manager whose status is "downloading" defers the cancel to the polling thread, which
     * acts on it at its next check, up to about 30 s later. In any other state the cancel runs at
     * once on the calling thread. Because the status becomes "cancel requested" in both branches,
     * a second call while one is pending takes the immediate path.
     */
    public synchronized void cancelDownload() {
        // Check current state and mark the sub-manager as cancel pending
        if ("downloading".equals(ClusterStatus.getInstance().getDownloadManagerStatus())) {
            cancelPending = true;
            ClusterStatus.getInstance().setDownloadManagerStatus("cancel requested");
        } else {
            ClusterStatus.getInstance().setDownloadManagerStatus("cancel requested");
            cancel();
        }
    }

    /**
     * True only from a deferred cancelDownload until cancel resets the flag.
     */
    public boolean isDownloadCancelled() {
        return cancelPending;
    }

    /**
     * Reads the upgrade configuration fresh on each call and turns its source into a location key.
     * "remote" with protocol "SFTP" becomes "remote_sftp", "local" becomes "local_download_dir",
     * "dvd" becomes "local_dvd", and any other value passes through trimmed.
     */
    public SoftwareLocation getSoftwareLocation() {
        UpgradeConfig upgradeConfig = new UpgradeConfig();
        UpgradeConfigResponse upgradeConfigResponse = upgradeConfig.populateConfigForREST();
        SoftwareLocation softwareLocation = new SoftwareLocation();
        softwareLocation.setSmtp(upgradeConfigResponse.getSmtp());
        softwareLocation.setProtocol(upgradeConfigResponse.getProtocol());
        String src = upgradeConfigResponse.getSource().trim();
        if ("remote".equals(src)) {
            src = src + "_" + upgradeConfigResponse.getProtocol().toLowerCase();
        } else if ("local".equals(src)) {
            src = src + "_" + "download_dir";
        } else if ("dvd".equals(src)) {
            src = "local" + "_" + src;
        }
        softwareLocation.setSource(src);
        softwareLocation.setEmail(upgradeConfigResponse.getEmail());
        softwareLocation.setDirectory(upgradeConfigResponse.getDirectory());
        softwareLocation.setServer(upgradeConfigResponse.getServer());
        softwareLocation.setPassword(upgradeConfigResponse.getPassword());
        softwareLocation.setUser(upgradeConfigResponse.getUsername());

        return softwareLocation;
    }

    /**
     * Builds one request holding a single image of the given type and name, wrapped in a
     * one-element ImageList array.
     */
    public DownloadInfo prepareDownloadInfo(String sessionId, String fileType, String softwareImage) {
        DownloadInfo di = new DownloadInfo();
        SoftwareLocation sl = getSoftwareLocation();
        Image image = new Image();
        image.setType(fileType);
        image.setName(softwareImage);
        ImageList imageList = new ImageList();
        imageList.setImage(image);
        ImageList imageList2[] = new ImageList[1];
        imageList2[0] = imageList;
        di.setSessionId(sessionId);
        di.setSoftwarelocation(sl);
        di.setImagelist(imageList2);

        LOG.info("CLUPGR : ClusterDownloadManager: downloadInfo: SessionID" + di.getSessionId());
        LOG.info("CLUPGR : ClusterDownloadManager: downloadInfo: ImageList: ImageName: " + imageList2[0].getImage().getName() + "ImageType: " + imageList2[0].getImage().getType());
        // These log lines call getSoftwareLocation again, so they show a fresh read of the
        // configuration, not necessarily the object stored in the request.
        LOG.info("CLUPGR : ClusterDownloadManager: downloadInfo: Softwarelocation: Directory: " + getSoftwareLocation().getDirectory() + " Email: " + getSoftwareLocation().getEmail() + " Protocol:" + getSoftwareLocation().getProtocol());
        LOG.info("CLUPGR : ClusterDownloadManager: downloadInfo: Softwarelocation: Server: " + getSoftwareLocation().getServer() + " Smtp: " + getSoftwareLocation().getSmtp() + " Source:" + getSoftwareLocation().getSource());
        LOG.info("CLUPGR : ClusterDownloadManager: downloadInfo: Softwarelocation: User: " + getSoftwareLocation().getUser());
        LOG.info("CLUPGR : ClusterDownloadManager: downloadInfo: Softwarelocation: SMTP: " + di.getSoftwarelocation().getSmtp());
        LOG.info("CLUPGR : ClusterDownloadManager: downloadInfo: Softwarelocation: Email: " + di.getSoftwarelocation().getEmail());
        // The password is never put into the log text; only a fixed mask is written.
        LOG.info("CLUPGR : ClusterDownloadManager: downloadInfo: Softwarelocation: Password: ********");
        return di;
    }

}
