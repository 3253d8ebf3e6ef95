/*
 * Holds the cluster upgrade status as one process-wide object: a lazily created singleton wraps a
 * ClusterStatusBean, and every accessor reads or writes that bean's fields directly. Callers
 * record manager status strings, the node hostname list and per-node download and install response
 * maps keyed by hostname, plus reboot and switch node sequences with their status maps. The
 * setters for jobs, hostnames, file names, session id, the cluster, download and install statuses,
 * and the two response maps are synchronized on the singleton. loadPersistedState swaps in a bean
 * read from file, after which collections obtained earlier no longer belong to the live state.
 */
package com.cisco.vos.platform.api.cluster.element;

import com.cisco.vos.platform.api.cluster.rest.beans.NodeRebootSequence;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClusterStatus {

    /**
     * The one piece of shared state; setBean replaces it wholesale, so a reference to it cached
     * before a reload no longer reflects the singleton.
     */
    ClusterStatusBean bean;
    //cluster level status variables

    static private volatile ClusterStatus instance = null;

    public static ClusterStatus getInstance()
    {
        // The first check skips the lock once the instance exists; the second, made under the
        // class lock, stops two threads that both saw null from creating two instances.
        if(instance == null) {
            synchronized (ClusterStatus.class) {
                if (instance == null)
                    instance = new ClusterStatus();
            }

        }
        return instance;
    }

    private ClusterStatus(){
        bean = new ClusterStatusBean();
    }

    /**
     * Returns the bean's own list, not a copy, so changes made through it change the shared state.
     */
    public List getJobs() {
        return bean.jobs;
    }

    public synchronized void setJobs(List jobs) {
        // The cast requires an ArrayList; any other List implementation fails here with
        // ClassCastException. The list is stored by reference, not copied.
        bean.jobs = (ArrayList)jobs;
    }

    public List getNodesHostname() {
        return bean.nodesHostname;
    }

    public synchronized void setNodesHostname(List nodesHostname) {
        bean.nodesHostname = (ArrayList)nodesHostname;
    }

    public synchronized void removeNodesHostname(String hostname){
        // List.remove drops only the first matching entry; a hostname that is not in the list
        // leaves the list unchanged.
        bean.nodesHostname.remove(hostname);
    }

    public String getUcmFile() {
        return bean.ucmFile;
    }

    public synchronized void setUcmFile(String ucmFile) {
        bean.ucmFile = ucmFile;
    }

    public String getCupFile() {
        return bean.cupFile;
    }

    public synchronized void setCupFile(String cupFile) {
        bean.cupFile = cupFile;
    }

    public String getClusterManagerStatus() {

        return bean.clusterManagerStatus;
    }

    public synchronized void setClusterManagerStatus(String clusterManagerStatus) {
        bean.clusterManagerStatus = clusterManagerStatus;
    }

    public String getDownloadManagerStatus() {
        return bean.downloadManagerStatus;
    }

    public synchronized void setDownloadManagerStatus(String downloadManagerStatus) {
        bean.downloadManagerStatus = downloadManagerStatus;
    }

    public String getInstallManagerStatus() {
        return bean.installManagerStatus;
    }

    public synchronized void setInstallManagerStatus(String installManagerStatus) {
        bean.installManagerStatus = installManagerStatus;
    }

    public String getSessionId() {
        return bean.sessionId;
    }

    public synchronized void setSessionId(String sessionId) {
        bean.sessionId = sessionId;
    }

    public Map<String, Object> getNodesDownloadResponse() {
        return bean.nodesDownloadResponse;
    }

    public synchronized void setNodesDownloadResponse(Map<String, Object> nodesDownloadResponse) {
        // As with the list setters, the argument must be a HashMap or the cast throws
        // ClassCastException, and the map is stored by reference.
        bean.nodesDownloadResponse = (HashMap)nodesDownloadResponse;
    }

    public synchronized void updateNodesDownloadResponse(String key,Object value){
        bean.nodesDownloadResponse.put(key, value);
    }

    /**
     * Merges into the current map rather than replacing it: a null or empty argument changes
     * nothing, and an entry whose hostname already exists is overwritten. Example: current {a=1}
     * merged with {a=2, b=3} gives {a=2, b=3}.
     */
    public synchronized void updateNodesDownloadResponse(HashMap<String, Object> responses){

        if(responses != null && !responses.isEmpty()){
            for (Map.Entry entry : responses.entrySet()) {
                ((HashMap) bean.nodesDownloadResponse).put(entry.getKey(),entry.getValue());
            }

        }

    }

    public synchronized void removeNodesDownloadResponse(String hostname){
            bean.nodesDownloadResponse.remove(hostname);
    }

    public Map<String, Object> getNodesInstallResponse() {
        return bean.nodesInstallResponse;
    }

    public synchronized void setNodesInstallResponse(Map<String, Object> nodesInstallResponse) {
        bean.nodesInstallResponse = (HashMap)nodesInstallResponse;
    }

    public synchronized void updateNodesInstallResponse(String key,Object value){
        bean.nodesInstallResponse.put(key, value);
    }

    /**
     * Same merge rule as for download responses, applied to the install response map.
     */
    public synchronized void updateNodesInstallResponse(HashMap<String, Object> responses){
        if(responses != null && !responses.isEmpty()){
            for (Map.Entry entry : responses.entrySet()) {
                ((HashMap) bean.nodesInstallResponse).put(entry.getKey(),entry.getValue());
            }

        }

    }

    public synchronized void removeNodesInstallResponse(String hostname){
        bean.nodesInstallResponse.remove(hostname);
    }

    /**
     * Runs the three removals under one lock on the singleton; the nested calls are synchronized
     * too and re-enter the same lock, so other synchronized mutators cannot run between them.
     */
    public synchronized void removeUnusedNode(String hostname){
        removeNodesDownloadResponse(hostname);
        removeNodesInstallResponse(hostname);
        removeNodesHostname(hostname);
    }

    public ArrayList<NodeRebootSequence> getNodesRebootList() {
        return bean.nodesRebootList;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list show
     * up here.
     */
    public void setNodesRebootList(ArrayList<NodeRebootSequence> nodesRebootList) {
        bean.nodesRebootList = nodesRebootList;
    }

    public HashMap<String, StatusResponse> getRebootNodePostStatus() {
        return bean.rebootNodePostStatus;
    }

    public void setRebootNodePostStatus(HashMap<String, StatusResponse> rebootNodePostStatus) {
        bean.rebootNodePostStatus = rebootNodePostStatus;
    }

    public HashMap<String, StatusResponse> getRebootNodeGetStatus() {
        return bean.rebootNodeGetStatus;
    }

    public void setRebootNodeGetStatus(HashMap<String, StatusResponse> rebootNodeGetStatus) {
        bean.rebootNodeGetStatus = rebootNodeGetStatus;
    }

    public String getRebootManagerStatus() {
        return bean.rebootManagerStatus;
    }

    public void setRebootManagerStatus(String rebootManagerStatus) {
        bean.rebootManagerStatus = rebootManagerStatus;
    }

    public ArrayList<NodeRebootSequence> getNodesSwitchList() {
        return bean.nodesSwitchList;
    }
    public void setNodesSwitchList(ArrayList<NodeRebootSequence> nodesSwitchList) {
        bean.nodesSwitchList = nodesSwitchList;
    }
    public HashMap<String, StatusResponse> getSwitchNodePostStatus() {
        return bean.switchNodePostStatus;
    }
    public void setSwitchNodePostStatus(HashMap<String, StatusResponse> switchNodePostStatus) {
        bean.switchNodePostStatus = switchNodePostStatus;
    }
    public HashMap<String, StatusResponse> getSwitchNodeGetStatus() {
        return bean.switchNodeGetStatus;
    }
    public void setswitchNodeGetStatus(HashMap<String, StatusResponse> switchNodeGetStatus) {
        bean.switchNodeGetStatus = switchNodeGetStatus;
    }
    public String getSwitchManagerStatus() {
        return bean.switchManagerStatus;
    }
    public void setSwitchManagerStatus(String switchManagerStatus) {
        bean.switchManagerStatus = switchManagerStatus;
    }

    public String getUpgradeStartTime() {
		return bean.upgradeStartTime;
	}

	public void setUpgradeStartTime(String upgradeStartTime) {
		bean.upgradeStartTime = upgradeStartTime;
	}

	/**
	 * Returns the live bean, not a copy, so whatever reads it sees the current fields and any
	 * change made through it affects the singleton.
	 */
	public synchronized ClusterStatusBean getBean() {
        return bean;
    }

    /**
     * Getters called after this read the new bean; collections fetched before it still point into
     * the old one.
     */
    public synchronized void setBean(ClusterStatusBean bean) {
        this.bean = bean;
    }

    /**
     * Replaces the whole bean with the one read from file; without a file, the bean in memory
     * stays. Lists and maps obtained earlier from the getters still belong to the old bean.
     */
    public void loadPersistedState(){
        ClusterStatusBean persisted = Utility.getClusterStatusFromFile();
        if (persisted != null) {
            setBean(persisted);
        }
    }
}
