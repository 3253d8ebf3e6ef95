/*
 * Reports hardware details and usage statistics, and issues restart, shutdown and license-MAC
 * requests. Most getters open a request with startRequest(0, "") and read values from a static
 * Hardware object or a platform command object. They parse the text into element objects, record
 * parse or read failures as error or warning keys, and close with endRequest. When startRequest is
 * refused they return the empty default object. Composite getters such as getMemory, getProcessors
 * and hasMotorizedDriveTray call other getters, so each inner call opens and closes its own
 * request. Restart and shutdown must delete a prior result file before they issue the host
 * command.
 */
package com.cisco.vos.platform.api.manager;

import com.cisco.iptplatform.cli.cmdPlatformHw;
import com.cisco.iptplatform.cli.cmdPlatformStatus;
import com.cisco.iptplatform.cli.cmdRestartHost;
import com.cisco.platform.install.ihardware.Hardware;
import com.cisco.vos.platform.api.element.Disk;
import com.cisco.vos.platform.api.element.HardwareModel;
import com.cisco.vos.platform.api.element.HardwareSettings;
import com.cisco.vos.platform.api.element.Memory;
import com.cisco.vos.platform.api.element.MemoryStatistics;
import com.cisco.vos.platform.api.element.OpticalDrive;
import com.cisco.vos.platform.api.element.Partition;
import com.cisco.vos.platform.api.element.Processor;
import com.cisco.vos.platform.api.element.ProcessorStatistics;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Manager class responsible for handling requests related to the hardware of the system.
 */
public class HardwareManager extends PlatformManager {
    // static variables
    private static Log log = LogFactory.getLog(HardwareManager.class);
    /**
     * Script run by getLicenseMac; its output counts as the MAC only when it is exactly 12
     * characters long.
     */
    private static final String LIC_MAC_CMD = "/usr/local/bin/base_scripts/LicenseMac.sh";
    /**
     * Shared by every HardwareManager, since getInstance builds a new manager on each call.
     */
    private static Hardware hardwareApi = new Hardware();

    private HardwareManager() {
        log.info("Manager created.");
    }

    public static synchronized HardwareManager getInstance() {
        return new HardwareManager();
    }

    public synchronized ArrayList<Disk> getDisks() {
        ArrayList<Disk> disks = new ArrayList<Disk>();
        log.info("Starting request");
        // A refused request returns the empty list without calling endRequest.
        if (!startRequest(0, "")) {
            return disks;
        }

        try {
            int totalNumberOfDisks = hardwareApi.getNumberOfDisks();
            Disk disk = null;
            // Disks are numbered from 1, and the size lookup uses that same 1-based number; on a
            // read failure, disks already added are still returned.
            for (int i = 0; i < totalNumberOfDisks; i++) {
                disk = new Disk();
                disk.setNumber(i + 1);
                disk.setSize(hardwareApi.getDiskSize((i + 1)));

                disks.add(disk);
            }

            // The disk count is stored only on the first disk, e.g. two disks give disks[0] a
            // total of 2. Because this runs after the loop, it is skipped when reading any size
            // throws.
            if (totalNumberOfDisks > 0) {
                Disk diskWithTotal = disks.get(0);
                diskWithTotal.setTotal(totalNumberOfDisks);
            }
        } catch (IOException ioe) {
            log.warn("Could not read all of the hardware api fields", ioe);
            addWarning("warning.hardware.reading");
        }

        log.info("Ending request");
        endRequest("");
        return disks;
    }

    public ArrayList<OpticalDrive> getOpticalDrives() {
        ArrayList<OpticalDrive> opticaldrives = new ArrayList<OpticalDrive>();
        log.info("Starting request");
        if (!startRequest(0, "")) {
            return opticaldrives;
        }

        // getHardwareModel opens and closes its own request inside this one; one drive is always
        // returned once the request starts.
        OpticalDrive od = new OpticalDrive();

        /* only the 7815I model has a motorized drive tray */
        if (this.getHardwareModel().getModel().startsWith("7815I"))
            od.setDriveTray("opticaldrive.drivetray.motorized");
        opticaldrives.add(od);
        log.info("Ending request");
        endRequest("");
        return opticaldrives;
    }


    public boolean hasMotorizedDriveTray() {
        boolean hasMotorizedDriveTray = false;
        if (!startRequest(0, "")) {
            return hasMotorizedDriveTray;
        }

        // getOpticalDrives in turn calls getHardwareModel, so this check nests three request
        // pairs; the loop stops at the first motorized tray.
        ArrayList<OpticalDrive> opticalDrives = this.getOpticalDrives();
        for (OpticalDrive cur: opticalDrives) {
            if (cur.hasMotorizedDriveTray()) {
                hasMotorizedDriveTray = true;
                break;
            }
        }

        log.info("motorized drive tray = "+ hasMotorizedDriveTray);
        log.info("Ending request");
        endRequest("");
        return hasMotorizedDriveTray;
    }

    public synchronized Memory getMemory() {
        // Total and statistics come from two separate requests, and each records its own parsing
        // error.
        Memory memory = this.getMemoryAttributes();
        memory.setStatistics(this.getMemoryStatistics());
        return memory;
    }

    public synchronized MemoryStatistics getMemoryStatistics() {
        MemoryStatistics statistics = new MemoryStatistics();

        log.info("Starting request");
        if (!startRequest(0, "")) {
            return statistics;
        }

        // One status command run supplies all six values, read from its getters after executeCmd.
        cmdPlatformStatus cmd = new cmdPlatformStatus();
        cmd.setPrint(false);
        cmd.executeCmd();
        try {
            // Fields are parsed in order, so a bad value stops at that field, and the earlier
            // fields keep their parsed numbers.
            statistics.setAvailable(Integer.parseInt(cmd.getMemFree()));
            statistics.setUsed(Integer.parseInt(cmd.getMemUsed()));
            statistics.setCached(Integer.parseInt(cmd.getMemoryCached()));
            statistics.setBuffers(Integer.parseInt(cmd.getMemoryBuffers()));
            statistics.setShared(Integer.parseInt(cmd.getMemoryShared()));
            statistics.setTotalUsable(Integer.parseInt(cmd.getMemTotal()));
        }catch (Exception ex) {
            log.error("Could not create memory statistics object", ex);
            addError("error.system.parsing");
        }

        log.info("Ending request");
        endRequest("");
        return statistics;
    }

    public synchronized Memory getMemoryAttributes() {
        Memory memory = new Memory();

        log.info("Starting request");
        if (!startRequest(0, "")) {
            return memory;
        }

        try {
            // A non-numeric or missing MEMSize value makes parseInt throw, which skips setTotal
            // and records a parsing error.
            memory.setTotal(Integer.parseInt(hardwareApi.getHardwareAttribute("MEMSize")));
        }catch (Exception ex) {
            log.error("Could not create memory object", ex);
            addError("error.system.parsing");
        }

        log.info("Ending request");
        endRequest("");
        return memory;
    }

    public synchronized HardwareModel getHardwareModel() {
        HardwareModel model = new HardwareModel();

        log.info("Starting request");
        if (!startRequest(0, "")) {
            return model;
        }

        try {
            model.setSupportedHardware(hardwareApi.isHardwareValid());
            model.setVirtualMachine(hardwareApi.isPlatformVmware());
            model.setModel(hardwareApi.getHardwareAttribute("HWModel"));
            model.setObjectId(hardwareApi.getHardwareAttribute("ObjectId"));
            model.setSerialNumber(hardwareApi.getHardwareAttribute("SerialNumber"));
            // The OEM model is always set to an empty string.
            model.setOemModel("");

        } catch (IOException ioe) {
            log.warn("Could not read all of the hardware api fields", ioe);
            addWarning("warning.hardware.reading");
        }

        log.info("Ending request");
        endRequest("");
        return model;
    }

    public synchronized HardwareSettings getHardwareSettings() {
        HardwareSettings settings = new HardwareSettings();

        log.info("Starting request");
        if (!startRequest(0, "")) {
            return settings;
        }
        cmdPlatformHw cmd = new cmdPlatformHw();
        cmd.setRaidStatusFlag(false);
        cmd.executeDetectHardware();
        // Firmware version is set outside the try, so it is present even when the hardware api
        // read below fails.
        settings.setFirmwareVer(cmd.getRaidFwVer());

        try {

            settings.setWriteCacheStatus(hardwareApi.getWriteCacheStatus());
            settings.setBIOSInfo(hardwareApi.getHardwareAttribute("BIOSVer"));

        }catch (IOException ioe) {
            log.warn("Could not read all of the hardware api fields", ioe);
            addWarning("warning.hardware.reading");
        }

        log.info("Ending request");
        endRequest("");
        return settings;
    }

    public synchronized ArrayList<Partition> getPartitions() {
        ArrayList<Partition> partitions = new ArrayList<Partition>();
        Partition partition = null;

        log.info("Starting request");
        if (!startRequest(0, "")) {
            return partitions;
        }

        cmdPlatformStatus cmd = new cmdPlatformStatus();
        cmd.setPrint(false);
        cmd.executeCmd();

        // Each of the three partitions has its own try, so a parse failure in one still lets the
        // others fill. The failed one is still added, with its name and any sizes parsed before
        // the error.
        partition = new Partition();
        try {
            partition.setName("/");
            partition.setTotal(Integer.parseInt(cmd.getActTotal()));
            partition.setUsed(Integer.parseInt(cmd.getActUsed()));
            partition.setAvailable(Integer.parseInt(cmd.getActFree()));
        } catch (Exception ex) {
            log.error("Could not create root partition object", ex);
            addError("error.system.parsing");
        }
        partitions.add(partition);

        partition = new Partition();
        try {
            partition.setName("/partB");
            partition.setTotal(Integer.parseInt(cmd.getInaTotal()));
            partition.setUsed(Integer.parseInt(cmd.getInaUsed()));
            partition.setAvailable(Integer.parseInt(cmd.getInaFree()));
        } catch (Exception ex) {
            log.error("Could not create inactive partition object", ex);
            addError("error.system.parsing");
        }
        partitions.add(partition);

        partition = new Partition();
        try {
            partition.setName("/common");
            partition.setTotal(Integer.parseInt(cmd.getLogTotal()));
            partition.setUsed(Integer.parseInt(cmd.getLogUsed()));
            partition.setAvailable(Integer.parseInt(cmd.getLogFree()));
        } catch (Exception ex) {
            log.error("Could not create active partition object", ex);
            addError("error.system.parsing");
        }
        partitions.add(partition);

        log.info("Ending request");
        endRequest("");
        return partitions;
    }

    public synchronized ArrayList getProcessors() {
        ArrayList processors = getProcessorAttributes();
        // Statistics are fetched once for index 1, and the same object is attached to every
        // processor in the list.
        ProcessorStatistics statistics = getProcessorStatistics(1);

        for (Processor processor : (ArrayList<Processor>) processors) {
            processor.setStatistics(statistics);
        }

        return processors;
    }

    public synchronized ProcessorStatistics getProcessorStatistics(int processorIndex) {
        ProcessorStatistics statistics = new ProcessorStatistics();

        log.info("Starting request");
        if (!startRequest(0, "")) {
            return statistics;
        }

        cmdPlatformStatus cmd = new cmdPlatformStatus();
        cmd.setPrint(false);
        cmd.executeCmd();
        try {
            // CPU figures are parsed as doubles, e.g. "12.5" gives 12.5; any unparsable value
            // records a parsing error.
            statistics.setPercentUser(Double.parseDouble(cmd.getCpuUser()));
            statistics.setPercentSystem(Double.parseDouble(cmd.getCpuSystem()));
            statistics.setPercentIoWait(Double.parseDouble(cmd.getCpuIOWait()));
            statistics.setPercentIdle(Double.parseDouble(cmd.getCpuIdle()));
            statistics.setPercentSoftInterrupts(Double.parseDouble(cmd.getCpuSoft()));
            statistics.setPercentInterrupts(Double.parseDouble(cmd.getCpuInterrupt()));
            statistics.setInterruptsPerSecond(Double.parseDouble(cmd.getCpuInterruptsPerSecond()));

        }catch (Exception ex) {
            log.error("Could not create processor statistics object", ex);
            addError("error.system.parsing");
        }

        log.info("Ending request");
        endRequest("");
        return statistics;
    }

    public synchronized ArrayList getProcessorAttributes() {
        ArrayList<Processor> processors = new ArrayList<Processor>();
        Processor processor = null;

        log.info("Starting request");
        if (!startRequest(0, "")) {
            return processors;
        }

        // A single Processor entry describes all CPUs through its count; it is added even when
        // parsing fails.
        processor = new Processor();
        try {
            processor.setSpeed(Integer.parseInt(hardwareApi.getHardwareAttribute("CPUSpeed")));
            processor.setTotalCpus(Integer.parseInt(hardwareApi.getHardwareAttribute("CPUCount")));
            processor.setType(hardwareApi.getHardwareAttribute("CPUType"));

        }catch (Exception ex) {
            log.error("Could not create processor object", ex);
            addError("error.system.parsing");
        }
        processors.add(processor);

        log.info("Ending request");
        endRequest("");
        return processors;
    }

    public synchronized String getRaidStatus() {
        String raidStatus = "";
        log.info("Starting request");
        if (!startRequest(0, "")) {
            return raidStatus;
        }

        cmdPlatformHw hw = new cmdPlatformHw();
        hw.setRaidFWFlag(false);
        hw.executeDetectHardware();
        // Only the RAID status is read from this detection run; an empty string is returned if the
        // request cannot start.
        raidStatus = hw.getRAIDStatus();
        log.info("Raid status = [" + raidStatus + "]");

        log.info("Ending request");
        endRequest("");
        return raidStatus;
    }

        public synchronized void restartSystem() {
            log.info("Starting request");
    
            if (!startRequest()) {
                return;
            }
    
            // Restart is issued only if deleting the previous result file succeeds; otherwise the
            // request simply ends.
            if (deleteFile("gui-restart-result.xml", "/var/log/active/platform/log")) {
                executeRestartCommand();
            }
            log.info("Ending request");
            endRequest();
        }
    
     public synchronized void shutdownSystem() {
            log.info("Starting request");
    
            if (!startRequest()) {
                return;
            }
    
            // Same precondition as restart: the result file must be deleted before power-off is
            // issued.
            if (deleteFile("gui-restart-result.xml", "/var/log/active/platform/log")) {
                executeShutdownCommand();
            }
            log.info("Ending request");
            endRequest();
        }

    /**
     * Issues the RESTART mode and returns the command's exit value, which restartSystem does not
     * use.
     */
    protected static int executeRestartCommand() {
        log.info("Requesting system restart");

        cmdRestartHost rh = new cmdRestartHost();
        rh.doTheRestart("RESTART");
        return rh.getExitValue();
    }

    /**
     * Shutdown the system.
     */
    protected static int executeShutdownCommand() {
        log.info("Requesting system shutdown");

        cmdRestartHost rh = new cmdRestartHost();
        // The POWEROFF mode of the same host command powers the system off instead of restarting
        // it.
        rh.doTheRestart("POWEROFF");
        return rh.getExitValue();
    }

    public String getRestartSystemStatus() {
        log.info("Starting request");
        // Default key returned when the request cannot start; otherwise it is replaced by
        // getRestartStatus.
        String str = new String("error.undetermined.result");

        if (!startRequest(0, "")) {
            return str;
        }
        str = getRestartStatus();
        log.info("Ending request");
        endRequest();
        return str;
    }

    /**
     * Gets the MAC address used for license generation
     *
     * @return the 12 character MAC address, or an empty string on failure
     */
    public String getLicenseMac() {
        log.info("Starting request");

        String mac = "";
        if (!startRequest(0, "")) {
            return mac;
        }

        // Call LicenseMac.sh to get the license mac address
        LocalProcessManager lpm = new LocalProcessManager(LIC_MAC_CMD, true);

        // Output is accepted only with exit value 0 and exactly 12 characters. For example, exit 0
        // with 11 characters adds the process's error messages and returns the empty string.
        if (lpm.getCmdReturnValue() == 0 && lpm.getCmdOutput().length() == 12) {
            mac = lpm.getCmdOutput();

        } else {
            addErrors(lpm.getErrorMessages());
        }

        log.info("Ending request");
        endRequest();

        return mac;
    }

}
