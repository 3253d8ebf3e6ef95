// Stand-in for the appliance's upgrade progress library (outside library, not served by any registry):
// one stage of an install, its percent complete and its sub-stages.
package com.cisco.cpi.common.upgrade;

import java.util.List;

public class UpgradeProgressStage {

    private final String name;

    private final int percentComplete;

    private final List<UpgradeProgressStage> substages;

    UpgradeProgressStage(String name, int percentComplete, List<UpgradeProgressStage> substages) {
        this.name = name;
        this.percentComplete = percentComplete;
        this.substages = substages;
    }

    public String getName() {
        return name;
    }

    public int getPercentComplete() {
        return percentComplete;
    }

    public List<UpgradeProgressStage> getSubstages() {
        return substages;
    }

    public UpgradeProgressStage getSubstage(int index) {
        return substages.get(index);
    }
}
