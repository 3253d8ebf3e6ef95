/*
 * Holds one snapshot of processor usage figures as plain double fields, each with a getter and a
 * setter. Every setter writes the incoming value to the shared logger at info level and then
 * stores it, with no range check. toString reads six of the figures back through their getters and
 * formats them as tab-separated label and value lines.
 */
package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ProcessorStatistics reports the statistics for processor usage.
 * 
 */
public class ProcessorStatistics {

    /**
     * A single static logger serves all instances, so each setter call on any object adds one info
     * line to the same log.
     */
    private static Log log = LogFactory.getLog(ProcessorStatistics.class);

    /**
     * Every field starts at -1.0, so a figure whose setter was never called reads back as -1.0
     * from its getter and in toString, not as 0.0.
     */
    private double percentIdle = -1.0;

    private double percentInterrupts = -1.0;

    private double percentIoWait = -1.0;

    private double percentNice = -1.0;

    private double percentSoftInterrupts = -1.0;

    private double percentSystem = -1.0;

    private double percentUser = -1.0;

    /**
     * Kept as a double like the percentages, and left out of toString, so it can be read only
     * through its getter.
     */
    private double totalInterrupts = -1.0;

    
    /**
     * Key for the percentage idle processing.
     */
    public static final String PERCENT_IDLE_KEY = "processor.statistics.percent.idle";
    
    /**
     * Key for the percentage of interrupts.
     */
    public static final String PERCENT_INTERRUPTS_KEY = "processor.statistics.percent.interrupts";
    
    /**
     * Key for the percent IO wait.
     */
    public static final String PERCENT_IOWAIT_KEY = "processor.statistics.percent.iowait";
    
    /**
     * Key for the percent processing done in a "nice" way (low priority).
     */
    public static final String PERCENT_NICE_KEY = "processor.statistics.percent.nice";
    
    /**
     * Key for the percent processing related to soft interrupts.
     */
    public static final String PERCENT_SOFT_INTERRUPTS_KEY = "processor.statistics.percent.softinterrupts";
    
    /**
     * Key for the percent processing related to system.
     */
    public static final String PERCENT_SYSTEM_KEY = "processor.statistics.percent.system";
    
    /**
     * Key for the percent processing related to user.
     */
    public static final String PERCENT_USER_KEY = "processor.statistics.percent.user";
    
    /**
     * Key for the total number of interrupts.
     */
    public static final String TOTAL_INTERRUPTS_KEY = "processor.statistics.total.interrupts";
    

    public double getPercentIdle() {
        return percentIdle;
    }

    public void setPercentIdle(double percentIdle) {
        // Logging happens before the assignment and on every call, so setting the same value twice
        // writes two log lines.
        log.info("percentIdle = [" + percentIdle + "]");
        this.percentIdle = percentIdle;
    }

    public double getPercentInterrupts() {
        return percentInterrupts;
    }

    public void setPercentInterrupts(double percentInterrupts) {
        log.info("percentInterrupts = [" + percentInterrupts + "]");
        this.percentInterrupts = percentInterrupts;
    }

    public double getPercentIoWait() {
        return percentIoWait;
    }

    public void setPercentIoWait(double percentIoWait) {
        log.info("percentIoWait = [" + percentIoWait + "]");
        this.percentIoWait = percentIoWait;
    }

    public double getPercentNice() {
        return percentNice;
    }

    public void setPercentNice(double percentNice) {
        log.info("percentNice = [" + percentNice + "]");
        this.percentNice = percentNice;
    }

    public double getPercentSoftInterrupts() {
        return percentSoftInterrupts;
    }

    public void setPercentSoftInterrupts(double percentSoftInterrupts) {
        log.info("percentSoftInterrupts = [" + percentSoftInterrupts + "]");
        this.percentSoftInterrupts = percentSoftInterrupts;
    }

    public double getPercentSystem() {
        return percentSystem;
    }

    public void setPercentSystem(double percentSystem) {
        log.info("percentSystem = [" + percentSystem + "]");
        this.percentSystem = percentSystem;
    }

    public double getPercentUser() {
        return percentUser;
    }

    public void setPercentUser(double percentUser) {
        log.info("percentUser = [" + percentUser + "]");
        this.percentUser = percentUser;
    }

    public double getTotalInterrupts() {
        return totalInterrupts;
    }

    public void setTotalInterrupts(double totalInterrupts) {
        log.info("totalInterrupts = [" + totalInterrupts + "]");
        this.totalInterrupts = totalInterrupts;
    }

    /**
     * toString has been overrided in order to printout the CPU statistics in a
     * human-readable format.
     * 
     */
    public String toString() {
        // Appends label, value and newline in a fixed order: Idle, System, User, IOWAIT, IRQ,
        // Soft. The nice percentage and total interrupts are not printed. For example, with only
        // idle set to 90.5, the text begins "CPU Idle:\t90.5\nCPU System:\t-1.0\n".
        StringBuffer processorStatisticsLog = new StringBuffer();
        processorStatisticsLog.append("CPU Idle:\t");
        // Reads through the getter rather than the field, so a subclass overriding a getter
        // changes what is printed here.
        processorStatisticsLog.append(getPercentIdle());
        processorStatisticsLog.append("\n");
        processorStatisticsLog.append("CPU System:\t");
        processorStatisticsLog.append(getPercentSystem());
        processorStatisticsLog.append("\n");
        processorStatisticsLog.append("CPU User:\t");
        processorStatisticsLog.append(getPercentUser());
        processorStatisticsLog.append("\n");
        processorStatisticsLog.append("CPU IOWAIT:\t");
        processorStatisticsLog.append(getPercentIoWait());
        processorStatisticsLog.append("\n");
        processorStatisticsLog.append("CPU IRQ:\t");
        processorStatisticsLog.append(getPercentInterrupts());
        processorStatisticsLog.append("\n");
        processorStatisticsLog.append("CPU Soft:\t");
        processorStatisticsLog.append(getPercentSoftInterrupts());
        processorStatisticsLog.append("\n");
        // Every line, including the last, ends with a newline, so callers joining several outputs
        // get no blank line between them unless they add one.
        return processorStatisticsLog.toString();
    }
}
