package com.cisco.vos.platform.api.cluster.manager;

/**
 * Every Cluster Manager must implement ManagerBase interface.
 */
public interface ManagerBase {
    public String getStatus();
    /**
     * start and cancel return nothing; callers follow progress through getStatus.
     */
    public void start();
    public void cancel();
}
