/*
 * Plain data holder for the cluster upgrade status that ClusterStatus wraps. Its fields are
 * package-private and written directly by ClusterStatus, while its public getters only read them.
 * Every field starts with a non-null default, namely empty strings for the session and file names,
 * "none" for each manager status and the start time, and empty collections, so a freshly
 * constructed bean never yields null from a getter. The getters hand out the live collections
 * rather than copies.
 */
package com.cisco.vos.platform.api.cluster.element;

import com.cisco.vos.platform.api.cluster.rest.beans.NodeRebootSequence;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClusterStatusBean {
    String sessionId = "";
    /**
     * Raw ArrayList: nothing in this class fixes the element type of the jobs.
     */
    ArrayList jobs = new ArrayList<>();

    String ucmFile = "";//fileName

    String cupFile = "";

    /**
     * Each manager status stays "none" until a setter in ClusterStatus changes it.
     */
    String clusterManagerStatus = "none";
    String downloadManagerStatus = "none";
    String installManagerStatus = "none";
    String rebootManagerStatus = "none";
    String switchManagerStatus = "none";
    String upgradeStartTime = "none";

    ArrayList  nodesHostname = new ArrayList<>();//list of hostName of all the nodes in the cluster

    HashMap<String,Object> nodesDownloadResponse =  new HashMap<>();//key: nodeHostName
    HashMap<String,Object> nodesInstallResponse =  new HashMap<>();//key: nodeHostName
    /**
     * The reboot and switch flows each keep an ordered node sequence plus two maps of
     * StatusResponse, one for post status and one for get status.
     */
    ArrayList<NodeRebootSequence> nodesRebootList =  new ArrayList<>();
    HashMap<String,StatusResponse> rebootNodePostStatus = new HashMap<>();
    HashMap<String,StatusResponse> rebootNodeGetStatus = new HashMap<>();
    ArrayList<NodeRebootSequence> nodesSwitchList =  new ArrayList<>();
    HashMap<String,StatusResponse> switchNodePostStatus = new HashMap<>();
    HashMap<String,StatusResponse> switchNodeGetStatus = new HashMap<>();

    public List getJobs() {
        return jobs;
    }

    public List getNodesHostname() {
        return nodesHostname;
    }

    public String getUcmFile() {
        return ucmFile;
    }

    public String getCupFile() {
        return cupFile;
    }

    public String getClusterManagerStatus() {
        return clusterManagerStatus;
    }

    public String getDownloadManagerStatus() {
        return downloadManagerStatus;
    }

    public String getInstallManagerStatus() {
        return installManagerStatus;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Map<String, Object> getNodesDownloadResponse() {
        return nodesDownloadResponse;
    }

    public Map<String, Object> getNodesInstallResponse() {
        return nodesInstallResponse;
    }

    public ArrayList<NodeRebootSequence> getNodesRebootList() {
        return nodesRebootList;
    }

    public HashMap<String, StatusResponse> getRebootNodePostStatus() {
        return rebootNodePostStatus;
    }

    public HashMap<String, StatusResponse> getRebootNodeGetStatus() {
        return rebootNodeGetStatus;
    }

    public String getRebootManagerStatus() {
        return rebootManagerStatus;
    }

    public ArrayList<NodeRebootSequence> getNodesSwitchList() {
        return nodesSwitchList;
    }

    public HashMap<String, StatusResponse> getSwitchNodePostStatus() {
        return switchNodePostStatus;
    }
    public HashMap<String, StatusResponse> getSwitchNodeGetStatus() {
        return switchNodeGetStatus;
    }

    public String getSwitchManagerStatus() {
        return switchManagerStatus;
    }
    public String getUpgradeStartTime() {
    	return upgradeStartTime;
    }

}
