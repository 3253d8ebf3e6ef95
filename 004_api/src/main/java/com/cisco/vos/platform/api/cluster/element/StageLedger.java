/*
 * Gives every upgrade ledger one concrete base type with default answers, so a caller can hold any
 * ledger as a StageLedger and query it. A subclass overrides only the queries its data supports.
 * Only the start-time lookup has shared logic.
 */
package com.cisco.vos.platform.api.cluster.element;

import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;

import java.util.List;

/**
 * Base of the upgrade ledgers. Each ledger overrides the members it can answer; the others give
 * null, or -1 for a stage index.
 */
public class StageLedger {

    public List<String[]> getFileContent() {
        return null;
    }

    public String getInstallDuration(List<String[]> installLedger) throws PlatformApiException {
        return null;
    }

    public String getStageDuration(String stage) throws PlatformApiException {
        return null;
    }

    public String getStageDescription(String stage) {
        return null;
    }

    /**
     * -1 is the "unknown stage" answer, and callers must check for it before using the value as a
     * position.
     */
    public int getStageIndex(String stage) throws PlatformApiException {
        return -1;
    }

    public List<String> getStageList() throws PlatformApiException {
        return null;
    }

    public String getElapsedTime() throws PlatformApiException {
        return null;
    }

    public String getStage() {
        return null;
    }

    public String getStatus() {
        return null;
    }

    public String getWaitingOnStage() {
        return null;
    }

    public String getStageElapsed() throws PlatformApiException {
        return null;
    }

    public String getWaitingOn() {
        return null;
    }

    public String getSessionId() {
        return null;
    }

    /**
     * Takes the first column of the first row and trims it: the rows [["  abc ", "def"], ...] give
     * "abc". An empty list throws IndexOutOfBoundsException from get(0).
     */
    public String getUpgradeStartTime(List<String[]> ledgercsv) {
        String[] entry = ledgercsv.get(0);
        return entry[0].trim();
    }
}
