package com.cisco.vos.platform.api.cluster.element;

import java.util.List;

public class StageLedger {

    /**
     * Returns the trimmed first column of the first row. An empty list throws
     * IndexOutOfBoundsException.
     */
    public String getUpgradeStartTime(List<String[]> ledgercsv) {
        String[] entry = ledgercsv.get(0);
        return entry[0].trim();
    }
}
