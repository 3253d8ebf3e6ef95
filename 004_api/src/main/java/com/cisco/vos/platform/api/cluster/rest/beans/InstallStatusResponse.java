/*
 * Bundles overall upgrade information with the current stage's details. Both fields are
 * package-visible and stay null until set, so readers must allow for either being absent.
 */
package com.cisco.vos.platform.api.cluster.rest.beans;

public class InstallStatusResponse {
    UpgradeInfo upgradeInfo;
    UpgradeStageInfo upgradeStageInfo;

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public void setUpgradeInfo(UpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    public UpgradeStageInfo getUpgradeStageInfo() {
        return upgradeStageInfo;
    }

    public void setUpgradeStageInfo(UpgradeStageInfo upgradeStageInfo) {
        this.upgradeStageInfo = upgradeStageInfo;
    }
}
