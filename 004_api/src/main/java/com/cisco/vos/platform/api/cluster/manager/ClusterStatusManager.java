/*
 * Turns the stored cluster upgrade state into readable per-node status for callers. The cluster
 * manager status picks the active stage: "Download" or "Download complete" defer to the download
 * manager status, and "Install" or "Install complete" defer to the install manager status.
 * getUpgradeStatus uses that stage to choose between the download and install node maps, and an
 * "Error" stage falls back on whichever manager reports a failure. Node entries are turned into
 * JSON and read back with Genson; a substring test on that JSON picks which response shape to
 * parse, and a parse error becomes a fixed "Invalid ..." text instead of an exception.
 */
package com.cisco.vos.platform.api.cluster.manager;

import com.cisco.vos.platform.api.cluster.element.ClusterStatusBean;
import com.cisco.vos.platform.api.cluster.rest.beans.InstallStatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.UpgradeInfo;
import com.cisco.vos.platform.api.cluster.rest.beans.UpgradeStageInfo;
import com.cisco.vos.platform.api.cluster.rest.beans.download.DownloadStatusResponse;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.owlike.genson.Genson;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Has only static members, and its fields are a logger and string constants, so calls share no
 * mutable state here.
 */
public class ClusterStatusManager {

    private static final Log LOG = LogFactory.getLog(ClusterStatusManager.class);
    /**
     * Compared with equalsIgnoreCase, so "FAILED" or "Failed" from a node also counts as a
     * failure.
     */
    private static final String FAILED = "failed";
    /**
     * These field names are matched as plain substrings of a node's JSON, not as parsed keys, to
     * tell a detailed download or install response from a short status response.
     */
    private static final String DOWNLOAD_STATUS_FIELD_CHECKSUM = "checksum";
    private static final String DOWNLOAD_STATUS_FIELD_SOFTWARE = "software";
    private static final String INSTALL_STATUS_FIELD_UPGRADEINFO = "upgradeInfo";
    private static final String INSTALL_STATUS_FIELD_UPGRADESTAGEINFO = "upgradeStageInfo";

    /**
     * Private so the class is never instantiated; every entry point is static.
     */
    private ClusterStatusManager() {
        super();
    }

    /**
     * Return Status : Check for download stage of request
     */
    public static boolean isDowloadStage(String status) {
        boolean isDownload = false;
        // The literal is on the left of equals, so a null status gives false instead of throwing.
        if ("Download".equals(status) ||
                "Download complete".equals(status)) {
            isDownload = true;
        }
        return isDownload;
    }

    /**
     * Return Status : Check for install stage of request
     */
    public static boolean isInstallStage(String status) {
        boolean isInstall = false;
        if ("Install".equals(status) ||
                "Install complete".equals(status)) {
            isInstall = true;
        }
        return isInstall;
    }

    /**
     * Return Status : status of the current stage, read from the cluster status file.
     */
    public static String getCurrentStage() {
        // Reads the persisted status through Utility and then uses the same stage rules as the
        // overload below.
        return getCurrentStage(Utility.getClusterStatusFromFile());
    }

    /**
     * Return Status : status of the current stage - download, install or the cluster manager status.
     */
    public static String getCurrentStage(ClusterStatusBean response) {
        //Get upgrade stage - download, install or upgrade and return status of it.
        String currentStage = response.getClusterManagerStatus();

        // Example: cluster status "Download" with download manager status "downloading" returns
        // "downloading"; cluster status "Reboot complete" is returned unchanged.
        if (isDowloadStage(currentStage)) {
            currentStage = response.getDownloadManagerStatus();
        } else if (isInstallStage(currentStage)) {
            currentStage = response.getInstallManagerStatus();
        } else {
            LOG.info("CLUPGR: Neither Download Nor Install Stage, it is : " + currentStage);
        }

        return currentStage;

    }
    
    

    /**
     * Return Status : download or install status of the nodes, depending on the current stage.
     */
    public static Map<String, Object> getUpgradeStatus(ClusterStatusBean response) {
        // The stage is matched against each manager's own status to see which manager is active.
        // getDownloadManagerStatus and getInstallManagerStatus are called without a null check, so
        // the bean must carry both.
        String currentStage = ClusterStatusManager.getCurrentStage(response);
        HashMap<String, Object> upgradeStatus = new HashMap<String, Object>();
        // The install check comes first, so during an install stage the download map is not
        // returned even when both manager statuses hold the same text.
        if (!isInstallStage(response.getClusterManagerStatus()) && response.getDownloadManagerStatus().equals(currentStage)) {
            upgradeStatus = (HashMap<String, Object>) ClusterStatusManager.getDownloadStatus(response);
        } else if (response.getInstallManagerStatus().equals(currentStage) || "Upgrade complete".equals(currentStage)) {
            upgradeStatus = (HashMap<String, Object>) ClusterStatusManager.getInstallStatus(response);
        } else {
            // Example: cluster status "Error" with download manager status "download failed"
            // matches neither branch above and returns the download map. With no match at all the
            // result stays the empty HashMap created above.
            if ("Error".equals(currentStage)) {
                if ("download failed".equals(response.getDownloadManagerStatus())) {
                    upgradeStatus = (HashMap<String, Object>) ClusterStatusManager.getDownloadStatus(response);
                } else if ("install failed".equals(response.getInstallManagerStatus())) {
                    upgradeStatus = (HashMap<String, Object>) ClusterStatusManager.getInstallStatus(response);
                }
            }
        }


        return upgradeStatus;
    }

    /**
     * Return Status : cancel status of either download or install.
     */
    public static Map<String, Object> fetchCancelStatus(ClusterStatusBean response) {
        Map<String, Object> cancelStatus = new HashMap<String, Object>();

        // The lowercase "cancel" matches any manager status containing it, such as "cancelled".
        // The fetch methods below then answer only for exactly "cancelled".
        String cancelstring = "Cancel".toLowerCase();
        LOG.info("CLUPGR: fetching the cancel status");
        // Download is checked before install, so if both managers mention cancel, only the
        // download nodes are reported.
        if (response.getDownloadManagerStatus().contains(cancelstring)) {
            cancelStatus = ClusterStatusManager.fetchDownloadCancelStatus(response);
        } else if (response.getInstallManagerStatus().contains(cancelstring)) {
            cancelStatus = fetchInstallCancelStatus(response);
        } else {
            LOG.info("CLUPGR: cancel stage not found on download and install Managers");
            // Collections.emptyMap is immutable, so callers must not add to this result.
            cancelStatus = Collections.emptyMap();
        }
        return cancelStatus;
    }

    /**
     * Return Status : download cancel status of the nodes
     */
    public static Map<String, Object> fetchDownloadCancelStatus(ClusterStatusBean response) {
        LOG.info("CLUPGR: fetching the download cancel status");
        // Until the download manager reaches exactly "cancelled", an empty immutable map is
        // returned instead of partial node results.
        if (!"cancelled".equals(response.getDownloadManagerStatus())) {
            LOG.error("CLUPGR: Download Cancel is not complete for all nodes of cluster");
            return Collections.emptyMap();
        }
        // Each node's raw value in the map returned by the bean is overwritten with a string, and
        // that same map is returned.
        HashMap cancelStatus = (HashMap) response.getNodesDownloadResponse();
        Set set = cancelStatus.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            // put on a key that already exists during entrySet iteration does not change the
            // HashMap's structure, so the iterator stays valid.
            Map.Entry mentry = (Map.Entry) iterator.next();
            Object value = mentry.getValue();
            StatusResponse integrationResponse = null;
            Genson genson = new Genson();
            try {
                // The value is turned into JSON and read back as a StatusResponse. A value that
                // cannot be read becomes a "failed" response, so one bad node does not stop the
                // loop.
                integrationResponse = genson.deserialize(Utility.jsonToString(value), StatusResponse.class);
            } catch (Exception e) {
                integrationResponse = new StatusResponse("failed", 0, "Invalid Cancel Response");
                LOG.error(Utility.getStackTrace(e));
            }

            // A node that finished cancelling shows its reason string; any other status is mapped
            // through returnCancelStatus.
            if ("complete".equals(integrationResponse.getStatus())) {
                cancelStatus.put(mentry.getKey(), integrationResponse.getReasonstring());
            } else {
                cancelStatus.put(mentry.getKey(), returnCancelStatus(integrationResponse));
            }
        }
        return cancelStatus;
    }

    /**
     * Return Status : install cancel status of the nodes
     */
    public static Map<String, Object> fetchInstallCancelStatus(ClusterStatusBean response) {
        LOG.info("CLUPGR: fetching the install cancel status");
        if (!"cancelled".equals(response.getInstallManagerStatus())) {
            LOG.error("CLUPGR: Install Cancel is not complete for all nodes of cluster");
            return Collections.emptyMap();
        }
        // Same as the download variant, but gated on the install manager status and applied to the
        // install node map.
        HashMap cancelStatus = (HashMap) response.getNodesInstallResponse();
        Set set = cancelStatus.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry mentry = (Map.Entry) iterator.next();
            Object value = mentry.getValue();
            StatusResponse integrationResponse = null;
            Genson genson = new Genson();
            try {
                integrationResponse = genson.deserialize(Utility.jsonToString(value), StatusResponse.class);
            } catch (Exception e) {
                integrationResponse = new StatusResponse("failed", 0, "Invalid Cancel Response");
                LOG.error(Utility.getStackTrace(e));
            }

            if ("complete".equals(integrationResponse.getStatus())) {
                cancelStatus.put(mentry.getKey(), integrationResponse.getReasonstring());
            } else {
                cancelStatus.put(mentry.getKey(), returnCancelStatus(integrationResponse));
            }
        }
        return cancelStatus;
    }

    /***********************************Cancel Status******************************************************************************************/
    public static String returnCancelStatus(StatusResponse value) {
        LOG.info("CLUPGR: In returnCancelStatus method :");
        String reason = "";
        // Generate cluster status object
        Genson genson = new Genson();
        StatusResponse integrationResponse = null;
        try {
            // The StatusResponse is written to JSON and read back; if that fails, a "failed"
            // response with "Invalid Cancel Response" takes its place.
            integrationResponse = genson.deserialize(Utility.jsonToString(value), StatusResponse.class);
        } catch (Exception e) {
            integrationResponse = new StatusResponse("failed", 0, "Invalid Cancel Response");
            LOG.error(Utility.getStackTrace(e));
        }
        // A failed status is replaced with the error text from Utility.getErrorMessage; any other
        // status, such as "cancelled", is returned as it is.
        if (integrationResponse.getStatus().equalsIgnoreCase(FAILED)) {
            LOG.info("CLUPGR: status failed :");
            reason = Utility.getErrorMessage(integrationResponse);
        } else {
            LOG.info("CLUPGR: status passed :");
            reason = integrationResponse.getStatus();
        }
        return reason;
    }

    /***********************************Download Status*******************************************************************************/

    /**
     * Download Status of cluster
     *
     * @param response
     */
    public static Map<String, Object> getDownloadStatus(ClusterStatusBean response) {
        // Populate download status object.
        return ClusterStatusManager.downloadStatus(response);
    }

    /**
     * Download Status of cluster
     *
     * @param response
     */
    public static Map<String, Object> downloadStatus(ClusterStatusBean response) {
        // Works on the map returned by getNodesDownloadResponse, replacing each value with the
        // string from returnDownloadStatus.
        HashMap downloadStatus = (HashMap) response.getNodesDownloadResponse();
        Set set = downloadStatus.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry mentry = (Map.Entry) iterator.next();
            // Replace the raw node response with a readable download status.
            downloadStatus.put(mentry.getKey(), returnDownloadStatus(mentry.getValue()));
        }
        return downloadStatus;
    }

    /**
     * Download Status of a node.
     */
    public static String returnDownloadStatus(Object value) {
        // Stays "none" when a downloading response has no file name or no downloaded amount yet.
        String reason = "none";
        // A node with no response yet is shown as still processing instead of being parsed.
        if (null == value) {
            return "Processing download request";
        }
        Genson genson = new Genson();
        String jsonString = Utility.jsonToString(value);
        // Only JSON containing both "checksum" and "software" is read as a detailed
        // DownloadStatusResponse; anything else is read as a plain StatusResponse.
        if (!isStatusDownloading(jsonString)) {
            try {
                StatusResponse integrationResponse = null;
                integrationResponse = genson.deserialize(jsonString, StatusResponse.class);
                // As in returnCancelStatus, a failed status is replaced with the error text and
                // other statuses are returned as they are.
                if (integrationResponse.getStatus().equalsIgnoreCase(FAILED)) {
                    reason = Utility.getErrorMessage(integrationResponse);
                } else {
                    reason = integrationResponse.getStatus();
                }
            } catch (Exception e) {
                reason = "Invalid Download Status";
                LOG.error(Utility.getStackTrace(e));
            }
        } else {
            try {
                // A missing software part or a null status makes the getter or the string switch
                // throw a NullPointerException, which the catch below turns into "Invalid
                // Downloading Status".
                DownloadStatusResponse downloadStatusResponse = genson.deserialize(jsonString, DownloadStatusResponse.class);
                String file = downloadStatusResponse.getSoftware().getFile();
                switch (downloadStatusResponse.getStatus()) {
                    case "downloading":
                        // The file name is used only as a guard; the message is built from the
                        // downloaded and total sizes.
                        if (null == file) {
                            break;
                        }
                        String downloadedData = downloadStatusResponse.getSoftware().getDownloaded();
                        String totalData = downloadStatusResponse.getSoftware().getSize();
                        if (null == downloadedData) {
                            break;
                        }
                        // Example: downloaded "100MB" and size "2GB" give "Downloading..100MB of
                        // 2GB". A null size prints as "null".
                        reason = "Downloading.." + downloadedData + " of " + totalData;
                        break;
                    case "checksumming":
                        reason = "Checksumming the file...";
                        break;
                    case "validating":
                        reason = "Validating the file...";
                        break;
                    case "validated":
                        reason = "File validated";
                        break;
                    case "cancelled":
                        reason = "Download cancelled";
                        break;
                    case "complete":
                        reason = "Download complete";
                        break;
                    case "failed":
                        reason = "Download failed";
                        break;
                    case "broken connection":
                        reason = "Connection lost";
                        break;
                    // Any status not listed, including an unknown one, is treated as still
                    // processing.
                    default:
                        reason = "Processing the download request";
                        break;
                }
            } catch (Exception e) {
                reason = "Invalid Downloading Status";
                LOG.error(Utility.getStackTrace(e));
            }
        }
        return reason;
    }

    /***********************************Install Status********************************************************************************/

    /**
     * Install Status of cluster
     *
     * @param response
     */
    public static Map<String, Object> getInstallStatus(ClusterStatusBean response) {
        return ClusterStatusManager.installStatus(response);
    }

    /**
     * Install Status of cluster
     *
     * @param response
     */
    public static Map<String, Object> installStatus(ClusterStatusBean response) {
        // Each node's raw install value in the returned map is replaced with an
        // InstallStatusResponse, so the map's values change type.
        HashMap installStatus = (HashMap) response.getNodesInstallResponse();
        Set set = installStatus.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry mentry = (Map.Entry) iterator.next();
            installStatus.put(mentry.getKey(), returnInstallStatus(mentry.getValue()));
        }
        return installStatus;
    }

    /**
     * Install Status of a node.
     */
    public static InstallStatusResponse returnInstallStatus(Object value) {
        Genson genson = new Genson();
        // Kept when a short response reads back as null, so such a node still gets a placeholder
        // object.
        String reason = "Processing install request";
        String jsonString = Utility.jsonToString(value);
        // Unlike downloads, both branches return an InstallStatusResponse, so callers always get
        // the same shape whichever response the node sent.
        if (!isStatusInstalling(jsonString)) {
            try {
                StatusResponse integrationResponse = null;
                integrationResponse = genson.deserialize(jsonString, StatusResponse.class);
                // Only this branch guards against a null parse result; a null status inside a
                // non-null response throws and is caught below.
                if (null != integrationResponse) {
                    if (integrationResponse.getStatus().equalsIgnoreCase(FAILED)) {
                        reason = Utility.getErrorMessage(integrationResponse);
                    } else {
                        reason = integrationResponse.getStatus();
                    }
                }
                // A short status is wrapped in a placeholder so its text shows up as both the
                // upgrade status and the stage.
                return getInstallStatusObject(reason);
            } catch (Exception e) {
                LOG.error(Utility.getStackTrace(e));
                return getInstallStatusObject("Invalid Install Status");
            }
        } else {
            try {
                // A detailed response is passed through as read, with no remapping of its fields.
                return genson.deserialize(jsonString, InstallStatusResponse.class);
            } catch (Exception e) {
                LOG.error(Utility.getStackTrace(e));
                return getInstallStatusObject("Invalid Installing Status");
            }
        }
    }

    /**
     * Builds a placeholder with "none" or "unknown" times and durations, putting the given text
     * into both the upgrade status and the stage.
     */
    public static InstallStatusResponse getInstallStatusObject(String status) {
        InstallStatusResponse installStatusResponse = new InstallStatusResponse();
        UpgradeInfo upgradeInfo = new UpgradeInfo();
        upgradeInfo.setUpgradeStartTime("none");
        upgradeInfo.setElapsed("none");
        upgradeInfo.setDuration("unknown");
        upgradeInfo.setStatus(status);

        UpgradeStageInfo upgradeStageInfo = new UpgradeStageInfo();
        upgradeStageInfo.setDuration("unknown");
        upgradeStageInfo.setStage("none");
        upgradeStageInfo.setElapsed("none");
        // This second setStage replaces the "none" set above, so the stage field ends up holding
        // the status text.
        upgradeStageInfo.setStage(status);

        installStatusResponse.setUpgradeInfo(upgradeInfo);
        installStatusResponse.setUpgradeStageInfo(upgradeStageInfo);

        return installStatusResponse;
    }

    public static boolean isStatusDownloading(String jsonString) {
        // Example: {"status":"downloading","checksum":...,"software":{...}} gives true; a response
        // whose text merely contains both words elsewhere would also give true.
        if (jsonString.contains(DOWNLOAD_STATUS_FIELD_CHECKSUM) && jsonString.contains(DOWNLOAD_STATUS_FIELD_SOFTWARE)) {
            return true;
        }
        return false;
    }

    public static boolean isStatusInstalling(String jsonString) {
        // Both field names must appear; "upgradeInfo" alone, without "upgradeStageInfo", is read
        // as a short status response.
        if (jsonString.contains(INSTALL_STATUS_FIELD_UPGRADEINFO) && jsonString.contains(INSTALL_STATUS_FIELD_UPGRADESTAGEINFO)) {
            return true;
        }
        return false;
    }

    public static Map<String, Object> getDownloadedInfo(ClusterStatusBean response) {
        // Returns the raw node download responses without converting them into readable text,
        // unlike downloadStatus.
        return response.getNodesDownloadResponse();
    }

}
