/*
 * Records one stage's start time and name as strings, and holds its duration twice: as text in
 * duration and as a count of seconds in durationInSec. The two duration fields have separate
 * setters, and nothing here keeps them consistent with each other.
 */
package com.cisco.vos.platform.api.cluster.rest.beans;

public class StageLedgerRecord {

    private String startTime;
    private String stageName;
    private String duration;
    /**
     * A primitive long, so it reads 0 when never set rather than null like the string fields.
     */
    private long durationInSec;


    public String getStartTime() {
        return startTime;
    }

    public long getDurationInSec() {
		return durationInSec;
	}

	public void setDurationInSec(long durationInSec) {
		this.durationInSec = durationInSec;
	}

	public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

}
