/*
 * Carries the whole-upgrade summary of an install status as five string properties with no parsing
 * or checks, so times, durations and step counts keep whatever text they were given. An unset
 * property stays null, not zero.
 */
package com.cisco.vos.platform.api.cluster.rest.beans;

/**
 * Whole-upgrade part of the install status. All values are strings as the ledgers give them.
 */
public class UpgradeInfo {
    private String status;
    private String upgradeStartTime;
    private String elapsed;
    private String duration;
    /**
     * This is a string, so a caller that needs a number must parse it and handle a null or
     * non-numeric value.
     */
    private String totalUpgradeSteps;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpgradeStartTime() {
        return upgradeStartTime;
    }

    public void setUpgradeStartTime(String upgradeStartTime) {
        this.upgradeStartTime = upgradeStartTime;
    }

    public String getElapsed() {
        return elapsed;
    }

    public void setElapsed(String elapsed) {
        this.elapsed = elapsed;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTotalUpgradeSteps() {
        return totalUpgradeSteps;
    }

    public void setTotalUpgradeSteps(String totalUpgradeSteps) {
        this.totalUpgradeSteps = totalUpgradeSteps;
    }
}
