/*
 * Describes the current upgrade stage entirely as strings: its name, index, duration, elapsed time
 * and what it is waiting on. Because stageIndex is a String, callers must parse it before
 * comparing or doing arithmetic. Every field stays null until its setter is called.
 */
package com.cisco.vos.platform.api.cluster.rest.beans;

public class UpgradeStageInfo {
    private String stage;
    private String stageIndex;
    private String duration;
    private String elapsed;
    private String waitingOn;

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getStageIndex() {
        return stageIndex;
    }

    public void setStageIndex(String stageIndex) {
        this.stageIndex = stageIndex;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getElapsed() {
        return elapsed;
    }

    public void setElapsed(String elapsed) {
        this.elapsed = elapsed;
    }

    public String getWaitingOn() {
        return waitingOn;
    }

    public void setWaitingOn(String waitingOn) {
        this.waitingOn = waitingOn;
    }

}
