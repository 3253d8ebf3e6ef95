/*
 * Returns upgrade information together with two lists of StageLedgerRecord: one for the current
 * upgrade's steps and one for historical steps. All three fields start null and are filled only
 * through setters. The setters store the caller's lists as given, so the caller's later changes
 * show through here.
 */
package com.cisco.vos.platform.api.cluster.rest.beans;

import java.util.List;

public class StageDetailsResponse {

    private UpgradeInfo upgradeInfo;
    private List<StageLedgerRecord> currentUpgradeSteps;
    private List<StageLedgerRecord> historicalUpgradeSteps;

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public void setUpgradeInfo(UpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    public List<StageLedgerRecord> getCurrentUpgradeSteps() {
        return currentUpgradeSteps;
    }

    public void setCurrentUpgradeSteps(
            List<StageLedgerRecord> currentUpgradeSteps) {
        this.currentUpgradeSteps = currentUpgradeSteps;
    }

    public List<StageLedgerRecord> getHistoricalUpgradeSteps() {
        return historicalUpgradeSteps;
    }

    public void setHistoricalUpgradeSteps(
            List<StageLedgerRecord> historicalUpgradeSteps) {
        this.historicalUpgradeSteps = historicalUpgradeSteps;
    }

}
