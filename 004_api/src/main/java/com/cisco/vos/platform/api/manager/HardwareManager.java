/*
 * Gathers hardware facts for the platform API (model, memory, processors, disks, partitions,
 * optical and USB devices, RAID and BIOS details) and issues restart, shutdown and health-alert
 * requests. Most public methods bracket their work between the inherited startRequest and
 * endRequest, return an empty or default result when startRequest returns false, and record read
 * or parse failures through addWarning or addError instead of throwing. Data comes from three
 * places: the static Hardware object, cmdPlatformStatus or cmdPlatformHw command objects built
 * fresh on each call, and a local script for the licensing MAC. getHardwareInformation is the
 * aggregate path: it reads model fields itself, then calls getMemory, getProcessors, getDisks,
 * getOpticalDrives, getPartitions and getRaidStatus, each of which opens and closes its own
 * request inside the outer one.
 */
package com.cisco.vos.platform.api.manager;

import com.cisco.iptplatform.cli.cmdPlatformHw;
import com.cisco.iptplatform.cli.cmdPlatformStatus;
import com.cisco.iptplatform.cli.cmdRestartHost;
import com.cisco.platform.install.ihardware.Hardware;
import com.cisco.platform.install.iproduct.Product;
import com.cisco.vos.platform.api.element.Disk;
import com.cisco.vos.platform.api.element.HardwareInformation;
import com.cisco.vos.platform.api.element.HardwareModel;
import com.cisco.vos.platform.api.element.HardwareSettings;
import com.cisco.vos.platform.api.element.Memory;
import com.cisco.vos.platform.api.element.MemoryStatistics;
import com.cisco.vos.platform.api.element.OpticalDrive;
import com.cisco.vos.platform.api.element.Partition;
import com.cisco.vos.platform.api.element.Processor;
import com.cisco.vos.platform.api.element.ProcessorStatistics;
import com.cisco.vos.platform.api.util.GuiRestartResult;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The class declares no instance fields, so separate instances share only the static hardwareApi
 * object; command objects are created per call and are not kept.
 */
public class HardwareManager extends PlatformManager {
    private static Log log = LogFactory.getLog(HardwareManager.class);

    /**
     * LicenseMac.sh bash script is used to fetch the MAC address that is used by
     * the licensing module.
     */
    private static final String LIC_MAC_CMD = "/usr/local/bin/base_scripts/LicenseMac.sh";

    // Partition names.
    public static final String ACTIVE_PARTITION = "/";
    /**
     * Name given to the second entry built by getPartitions, whose figures come from the status
     * command's Ina getters.
     */
    public static final String INACTIVE_PARTITION = "/partB";

    /**
     * Name given to the third entry built by getPartitions; its figures come from the status
     * command's Log getters, and it always reports the unrestricted flag as not supported.
     */
    public static final String COMMON_PARTITION = "/common";

    // Details of the Hardware of the box from where we get tons of hardware information
    private static Hardware hardwareApi = new Hardware();

    /**
     * Private, so instances come only from getInstance.
     */
    private HardwareManager() {
        log.info("Manager created.");
    }

    /**
     * Each call builds and returns a new manager rather than reusing one; the class-level lock
     * covers only that construction.
     */
    public static synchronized HardwareManager getInstance() {
        return new HardwareManager();
    }

    /**
     * Builds one summary object from the shared hardwareApi plus the other getters in this class;
     * if the outer request cannot start, the returned object has none of its fields set.
     */
    public synchronized HardwareInformation getHardwareInformation() {
    	HardwareInformation hwInfo = new HardwareInformation();
    	
        log.info("Starting request");
        if (!startRequest(0, "")) {
        	return hwInfo;        	
        }
        
        try {
            // These five reads repeat getHardwareModel's reads, done directly on hardwareApi so
            // they fall under this method's single IOException handler.
            hwInfo.setSupportedHardware(hardwareApi.isHardwareValid());

            hwInfo.setVirtualMachine(hardwareApi.isPlatformVmware());
            hwInfo.setModel(hardwareApi.getHardwareAttribute("HWModel"));
            hwInfo.setObjectId(hardwareApi.getHardwareAttribute("ObjectId"));
            hwInfo.setSerialNumber(hardwareApi.getHardwareAttribute("SerialNumber"));

            // The OEM model is always reported as an empty string; nothing here reads it from the
            // hardware.
            hwInfo.setOemModel("");
            
            // Memory
            Memory memoryInfo = getMemory();
            // getMemory combines the MEMSize attribute for the total with the status command's
            // free and used figures, so a parse failure in either half leaves that field at the
            // object's default.
            hwInfo.setMemory(memoryInfo.getTotal());
            hwInfo.setMemoryAvailable(memoryInfo.getStatistics().getAvailable());
            hwInfo.setMemoryUsed(memoryInfo.getStatistics().getUsed());
            
            // Proc Info
            Processor processor = (Processor)getProcessors().get(0);
            // Count, speed and type come from the one Processor that getProcessorAttributes
            // builds; the statistics attached by getProcessors are not copied into the summary.
            hwInfo.setProcessorCount(processor.getTotalCpus());
            hwInfo.setProcessorSpeed(processor.getSpeed());
            hwInfo.setProcessorType(processor.getType());

            // Disk Info
            ArrayList diskAry = getDisks();
            // Only IOException is caught here, so a missing processor entry propagates out instead
            // of becoming a warning. An empty disk list leaves the disk count unset.
            if (!diskAry.isEmpty()) {
                // getDisks stores the disk count only on the first Disk, so that element is read;
                // for example three disks give a count of 3.
                hwInfo.setDiskCount(((Disk) diskAry.get(0)).getTotal());
            }
            hwInfo.setDiskInformation(diskAry);
            // isServerHeadless catches every exception itself, so a failure there yields false
            // plus a recorded error and never reaches the catch below.
            hwInfo.setIsServerHeadless(isServerHeadless());

            // Drive  Info
            hwInfo.setOpticalDrives(getOpticalDrives());

            // Partition Info
            hwInfo.setPartitions(getPartitions());

            // RAID Info
            hwInfo.setRaidStatus(getRaidStatus());
            // hasMotorizedDriveTray calls getOpticalDrives a second time, so the optical drive
            // list is built twice during one summary.
            hwInfo.setHasMotorizedDriveTray(hasMotorizedDriveTray());

        } catch (IOException e) {
            log.warn("Could not read all of the hardware api fields", e);
            addWarning("warning.hardware.reading");
        }
        
        log.info("Ending request");
        endRequest("");

        return hwInfo;
    }

    /**
     * Reads the RAID firmware version, write cache status and BIOS version; the firmware part runs
     * outside the try, so it is filled even when a later hardwareApi read fails.
     */
    public synchronized HardwareSettings getHardwareSettings() {
    	HardwareSettings hwSett = new HardwareSettings();
    	
        log.info("Starting request");
        if (!startRequest(0, "")) {
        	return hwSett;        	
        }
        
        // A fresh cmdPlatformHw runs hardware detection with the RAID status flag cleared, and
        // only its firmware version is used here.
        cmdPlatformHw platformHw = new cmdPlatformHw();
        platformHw.setRaidStatusFlag(false);
        platformHw.executeDetectHardware();
        hwSett.setFirmwareVer(platformHw.getRaidFwVer());
        
        try {
            // Both reads share one handler, so if the write cache read throws, the BIOS version is
            // left unset.
            hwSett.setWriteCacheStatus(hardwareApi.getWriteCacheStatus());
            hwSett.setBIOSInfo(hardwareApi.getHardwareAttribute("BIOSVer"));
        } catch (IOException e) {
            log.warn("Could not read all of the hardware api fields", e);
            addWarning("warning.hardware.reading");
        }
                
        log.info("Ending request");
        endRequest("");        
        
        return hwSett;
    }

    /**
     * Determines if the drive has a motorized drive tray
     *
     * @return true if at least one of the optical drives has a motorized
     * drive tray, false otherwise.
     */
    public boolean hasMotorizedDriveTray(){
        // Unlike its neighbours this method is not synchronized and logs no "Starting request"
        // line before startRequest.
        boolean motorizedDriveTrayExists = false;
        if (!startRequest(0, "")) {
            return motorizedDriveTrayExists;
        }

        // Stops at the first drive reporting a motorized tray; since getOpticalDrives returns one
        // drive at most, the answer depends on that single entry.
        for (OpticalDrive opticalDrive : getOpticalDrives()) {
            if (opticalDrive.hasMotorizedDriveTray()){
                motorizedDriveTrayExists = true;
                break;
            }
        }

        log.info("motorized drive tray = " + motorizedDriveTrayExists);
        log.info("Ending request");
        endRequest("");

        return motorizedDriveTrayExists;
    }

    /**
     * Returns true if all disks in the server are aligned.
     *
     * @return true if the disks are aligned, false otherwise or on error.
     */
    public synchronized boolean areDisksAligned(){
        boolean result = false;

        log.info("Starting request");
        if (!startRequest(0, "")) {
        	return result;
        }

        try{
            log.info("calling the hardware api to determine whether disks are aligned.");
            result = hardwareApi.areDisksAligned();
        }catch(IOException e){
            log.error("Failed to determine whether the server disks are aligned", e);
            addError("error.disks.aligned");
        }

        log.info("result of areDisksAligned = " + result);
        log.info("Ending request");
        endRequest("");

        return result;
    }

    /**
     * Get the disks.
     *
     * @return The ArrayList of disks.
     */
    public synchronized ArrayList<Disk> getDisks() {
    	// The list is created before startRequest so callers get an empty list, never null, when
    	// the request cannot start.
    	ArrayList<Disk> disks = new ArrayList<Disk>(); 
    	
        log.info("Starting request");
        if (!startRequest(0, "")) {
        	return disks;
        }

        try {
            int numberOfDisks = hardwareApi.getNumberOfDisks();
            Disk disk = null;
            // Disk numbers are 1-based and the same number is passed to getDiskSize; for two disks
            // the loop builds numbers 1 and 2 with getDiskSize(1) and getDiskSize(2).
            for (int i=0; i<numberOfDisks; i++) {
                disk = new Disk();
                disk.setNumber(i+1);
                disk.setSize(hardwareApi.getDiskSize(i+1));
                disks.add(disk);
            }

            // The total is kept only on the first element; callers such as getHardwareInformation
            // read it from index 0.
            if (numberOfDisks > 0){
                disks.get(0).setTotal(numberOfDisks);
            }

        } catch (IOException e) {
            // If a size read fails partway, the disks already added are still returned, and the
            // first one has no total set because that step comes after the loop.
            log.warn("Could not read all of the hardware api fields", e);
            addWarning("warning.hardware.reading");
        }
        
        log.info("Ending request");
        endRequest("");

        return disks;
    }


    /**
     * Returns null, not an empty list, when the request cannot start; callers have to handle both
     * null and empty.
     */
    public synchronized ArrayList<com.cisco.vos.platform.api.element.StorageDevice> getOpticalStorageDevices() {
        log.info("Starting request");
        if (!startRequest(0, "")) {
            return null;
        }

        ArrayList<com.cisco.vos.platform.api.element.StorageDevice> storageDevices = new ArrayList<com.cisco.vos.platform.api.element.StorageDevice>();
        String str="";
        
        try {
            str = hardwareApi.getOpticalDeviceList();
            // The device list is one colon-separated string; "x:y" yields two devices, while an
            // empty string yields none, because splitting "" would produce one empty entry.
            String[] opticalDevices = str.isEmpty() ? new String[0] : str.split(":");

            for (String opticalDevice : opticalDevices) {
                storageDevices.add(
                        new com.cisco.vos.platform.api.element.StorageDevice(opticalDevice));
            }

            // An empty result and a failed read record the same warning, so callers cannot tell
            // the two apart from the warning alone.
            if (storageDevices.isEmpty()){
                addWarning("warning.hardware.opticaldrive.notfound");
            }

        } catch (IOException e) {
            log.warn("Error occurred while getting optical device list"
                    , e);
            addWarning("warning.hardware.opticaldrive.notfound");
        } catch (NullPointerException npe) {
            log.warn("Error occurred while getting optical device list"
                    , npe);
            addWarning("warning.hardware.opticaldrive.notfound");
        }finally{
            log.info("Number of Optical Storage Devices found in the system = " + storageDevices.size());
            log.info("Ending request");
            endRequest("");
        }

        return storageDevices;
    }

    /**
     * Returns a list of the USB devices that are connected to the system .
     *
     * @return the USB storage devices, or null if the request could not be started.
     */
    public synchronized ArrayList<com.cisco.vos.platform.api.element.StorageDevice> getUSBStorageDevices(){
        log.info("Starting request");
        if (!startRequest(0, "")) {
            return null;
        }

        ArrayList<com.cisco.vos.platform.api.element.StorageDevice> usbDevices = new ArrayList<com.cisco.vos.platform.api.element.StorageDevice>();

        try{
            // getStorageDevices returns null when its own request cannot start; iterating that
            // null throws a NullPointerException, which the second catch turns into the USB
            // warning.
            for (com.cisco.vos.platform.api.element.StorageDevice sd : getStorageDevices()){
                log.info("Storage device class = " + sd.getDeviceClass());
                if (sd.isDeviceUSBDisk()){
                    usbDevices.add(sd);
                }
            }

        }catch(IOException e){
            log.warn("Failed to retrieve storage devices connected to the system", e);
            addWarning("warning.hardware.usb.notfound");
        } catch (NullPointerException npe) {
            log.warn("Failed to retrieve storage devices connected to the system", npe);
            addWarning("warning.hardware.usb.notfound");
        }finally{
            log.info("Ending request");
            endRequest("");
        }

        return usbDevices;
    }

    /**
     * Method is used to obtain the list of all of the storage devices (primary disks, virtual disks, and external SATA/USB disks)
     * @return ArrayList of StorageDevices that are connected to the system.
     */
   private synchronized ArrayList<com.cisco.vos.platform.api.element.StorageDevice> getStorageDevices() throws IOException{
        ArrayList<com.cisco.vos.platform.api.element.StorageDevice> deviceList = new ArrayList<com.cisco.vos.platform.api.element.StorageDevice>();
        Hardware hwApi = new Hardware();

        log.info("Starting request");
        if (!startRequest(0, "")) {
            return null;
        }

        String str="";
        str = hwApi.getStorageDeviceList();
        // The same colon-separated format as the optical list; an empty string leaves the list
        // empty.
        if (!str.equals("")){
            String[] devices = str.split(":");
            for (int index=0; index<devices.length; index++){
                deviceList.add(new com.cisco.vos.platform.api.element.StorageDevice(devices[index]));
            }
        }

        log.info("Number of Storage Devices found in the system = " +  deviceList.size());
        log.info("Ending request");
        endRequest("");

        return deviceList;
    }

    /**
     * When the request starts, it returns exactly one OpticalDrive; the drive tray is marked
     * motorized only when the hardware model string begins with "7815I".
     */
    public ArrayList<OpticalDrive> getOpticalDrives() {
        ArrayList<OpticalDrive> opticalDrives = new ArrayList<OpticalDrive>();

        log.info("Starting request");
        if (!startRequest(0, "")) {
            return opticalDrives;
        }

        OpticalDrive opticalDrive = new OpticalDrive();
        opticalDrives.add(opticalDrive);
        //check product model number to know if its 7815I
        if (getHardwareModel().getModel().startsWith("7815I")) {
            opticalDrive.setDriveTray("opticaldrive.drivetray.motorized");
        }
        log.info("Ending request");
        endRequest("");

        return opticalDrives;
    }        


    /**
     * Get the partitions.
     *
     * @return The ArrayList of partitions.
     */
    public synchronized ArrayList<Partition> getPartitions() {
    	// Always yields three entries in the order active, inactive, common once the request
    	// starts, and each is parsed from the same cmdPlatformStatus run.
    	ArrayList<Partition> partitions = new ArrayList<Partition>();  
    	
        log.info("Starting request");
        if (!startRequest(0, "")) {
        	return partitions;
        }

        // Product details for the unrestricted flags
        Product product = new Product();

        // Setup the status command
        cmdPlatformStatus status = new cmdPlatformStatus();
        status.setPrint(false);
        // The status command runs once and its getters are then read for all three partitions.
        status.executeCmd();

        Partition partition = null;

        // active partition
        partition = new Partition();
        // Each partition has its own try, so a parse failure records an error and still adds that
        // partition, partly filled, before moving on to the next one.
        try {
            partition.setName(ACTIVE_PARTITION);
            partition.setTotal(Integer.parseInt(status.getActTotal()));
            partition.setUsed(Integer.parseInt(status.getActUsed()));
            partition.setAvailable(Integer.parseInt(status.getActFree()));

            // The unrestricted flag is stored as a message key string, not a boolean, and is
            // looked up separately for the active and inactive partitions.
            if (product.isActiveUnrestricted()) {
                partition.setUnrestricted("partition.unrestricted.true");
            } else {
                partition.setUnrestricted("partition.unrestricted.false");
            }
        } catch (Exception e) {
            log.error("Could not create active partition object", e);
            addError("error.system.parsing");
        }
        partitions.add(partition);

        // inactive partition
        partition = new Partition();
        try {
            partition.setName(INACTIVE_PARTITION);
            partition.setTotal(Integer.parseInt(status.getInaTotal()));
            partition.setUsed(Integer.parseInt(status.getInaUsed()));
            partition.setAvailable(Integer.parseInt(status.getInaFree()));

            if (product.isInactiveUnrestricted()) {
                partition.setUnrestricted("partition.unrestricted.true");
            } else {
                partition.setUnrestricted("partition.unrestricted.false");
            }
        } catch (Exception e) {
            log.error("Could not create inactive partition object", e);
            addError("error.system.parsing");
        }
        partitions.add(partition);

        // common partition
        partition = new Partition();
        try {
            partition.setName(COMMON_PARTITION);
            partition.setTotal(Integer.parseInt(status.getLogTotal()));
            partition.setUsed(Integer.parseInt(status.getLogUsed()));
            partition.setAvailable(Integer.parseInt(status.getLogFree()));
            // this is not applicable
            partition.setUnrestricted("partition.unrestricted.notsupported");
        } catch (Exception e) {
            log.error("Could not create common partition object", e);
            addError("error.system.parsing");
        }
        partitions.add(partition);

        log.info("Ending request");
        endRequest("");

        return partitions;
    }


    /**
     * No request of its own; it relies on the two getters it calls, each of which opens and closes
     * one.
     */
    public synchronized Memory getMemory() {
        Memory memory = null;

        memory = getMemoryAttributes();
        memory.setStatistics(getMemoryStatistics());

        return memory;
    }

    /**
     * Runs its own cmdPlatformStatus and parses each memory figure as an int; one bad value stops
     * the parsing, so the figures after it keep their defaults.
     */
    public synchronized MemoryStatistics getMemoryStatistics() {

        MemoryStatistics memoryStatistics = new MemoryStatistics();

        log.info("Starting request");
        if (!startRequest(0, "")) {
            return memoryStatistics;
        }

        cmdPlatformStatus platformStatus = new cmdPlatformStatus();
        platformStatus.setPrint(false);
        platformStatus.executeCmd();

        try {
            memoryStatistics.setAvailable(Integer.parseInt(platformStatus.getMemFree()));
            memoryStatistics.setUsed(Integer.parseInt(platformStatus.getMemUsed()));
            memoryStatistics.setCached(Integer.parseInt(platformStatus.getMemoryCached()));
            memoryStatistics.setBuffers(Integer.parseInt(platformStatus.getMemoryBuffers()));
            memoryStatistics.setShared(Integer.parseInt(platformStatus.getMemoryShared()));
            // The usable total comes from the status command, while getMemoryAttributes takes the
            // total from the MEMSize attribute, so the two totals can differ.
            memoryStatistics.setTotalUsable(Integer.parseInt(platformStatus.getMemTotal()));

        } catch (Exception e) {
            log.error("Could not create memory statistics object", e);
            addError("error.system.parsing");
        }

        log.info("Ending request");
        endRequest("");

        return memoryStatistics;
    }

    public synchronized Memory getMemoryAttributes() {
        Memory memory = new Memory();
        
        log.info("Starting request");
        if (!startRequest(0, "")) {
            return memory;
        }

        try {
            // Any exception, including a NumberFormatException from a non-numeric MEMSize value,
            // is recorded as a parsing error and leaves the total unset.
            memory.setTotal(Integer.parseInt(hardwareApi.getHardwareAttribute("MEMSize")));
        } catch (Exception e) {
            log.error("Could not create memory object", e);
            addError("error.system.parsing");
        }
        
        log.info("Ending request");
        endRequest("");
    
        return memory;
    }

    /**
     * Get the hardware model information.
     *
     * @return The HardwareModel.
     */
    public synchronized HardwareModel getHardwareModel() {
        // Reads the same fields that getHardwareInformation reads at its start; getOpticalDrives
        // depends on the model string set here.
        HardwareModel hwModel = new HardwareModel();

        log.info("Starting request");
        if (!startRequest(0, "")) {
            return hwModel;
        }

        try {
            hwModel.setSupportedHardware(hardwareApi.isHardwareValid());
            hwModel.setVirtualMachine(hardwareApi.isPlatformVmware());
            hwModel.setModel(hardwareApi.getHardwareAttribute("HWModel"));
            hwModel.setObjectId(hardwareApi.getHardwareAttribute("ObjectId"));
            hwModel.setSerialNumber(hardwareApi.getHardwareAttribute("SerialNumber"));

            hwModel.setOemModel("");

        } catch (IOException e) {
            log.warn("Could not read all of the hardware api fields", e);
            addWarning("warning.hardware.reading");
        }

        log.info("Ending request");
        endRequest("");

        return hwModel;
    }


    /**
     * Returns a raw list of Processor objects; when getProcessorAttributes could not start its
     * request, the list is empty and the loop does nothing.
     */
    public synchronized ArrayList getProcessors() {
    	ArrayList processors;
        ProcessorStatistics stats = null;


        processors = getProcessorAttributes();
        
        // the same statistics are attached to every processor
        stats = getProcessorStatistics(1);

        for (int index=0; index<processors.size(); index++) {
            Processor processor = (Processor)processors.get(index);
            processor.setStatistics(stats);
        }

        return processors;
    }


    /**
     * Reads percentages as doubles from a fresh status command run; the cpuNum argument plays no
     * part in which figures are read.
     */
    public synchronized ProcessorStatistics getProcessorStatistics(int cpuNum) {
        ProcessorStatistics processorStatistics = new ProcessorStatistics() ;

        log.info("Starting request");
        if (!startRequest(0, "")) {
            return processorStatistics;
        }

        cmdPlatformStatus platformStatus = new cmdPlatformStatus();
        platformStatus.setPrint(false);
        platformStatus.executeCmd();

        try {
            processorStatistics.setPercentUser(Double.parseDouble(platformStatus.getCpuUser()));
            processorStatistics.setPercentSystem(Double.parseDouble(platformStatus.getCpuSystem()));
            processorStatistics.setPercentIoWait(Double.parseDouble(platformStatus.getCpuIOWait()));
            processorStatistics.setPercentIdle(Double.parseDouble(platformStatus.getCpuIdle()));
            processorStatistics.setPercentSoftInterrupts(Double.parseDouble(platformStatus.getCpuSoft()));
            processorStatistics.setPercentInterrupts(Double.parseDouble(platformStatus.getCpuInterrupt()));

        } catch (Exception e) {
            log.error("Could not create processor statistics object", e);
            addError("error.system.parsing");
        }


        log.info("Ending request");
        endRequest("");

        return processorStatistics;
    }

    /**
     * Builds a single Processor from the CPUSpeed, CPUCount and CPUType attributes; it is added
     * even when parsing fails, so the list has one entry whenever the request starts.
     */
    public synchronized ArrayList getProcessorAttributes() {
        ArrayList processors = new ArrayList();

        log.info("Starting request");
        if (!startRequest(0, "")) {
            return processors;
        }
        
        Processor processor = new Processor();
        try {
            processor.setSpeed(Integer.parseInt(hardwareApi.getHardwareAttribute("CPUSpeed")));
            processor.setTotalCpus(Integer.parseInt(hardwareApi.getHardwareAttribute("CPUCount")));
            processor.setType(hardwareApi.getHardwareAttribute("CPUType"));
        } catch (Exception e) {
            log.error("Could not create processor object", e);
            addError("error.system.parsing");
        }
        processors.add(processor);        
        
        log.info("Ending request");
        endRequest("");

        return processors;
    }

    /**
     * Get the RAID Status.
     *
     * @return Status of Raid of type String String.
     */
    public synchronized String getRaidStatus() {
        String raidStatus = "";

        log.info("Starting request");
        if (!startRequest(0, "")) {
        	return raidStatus;
        }

        cmdPlatformHw platformHw = new cmdPlatformHw();
        // A fresh cmdPlatformHw runs detection with the RAID firmware flag cleared, and only its
        // RAID status is read.
        platformHw.setRaidFWFlag(false);
        platformHw.executeDetectHardware();
        raidStatus = platformHw.getRAIDStatus();
        log.info("Raid status = [" + raidStatus + "]");

        log.info("Ending request");
        endRequest("");

        return raidStatus;
    }


    /**
     * Requests that the system be restarted.
     */
    public synchronized void restartSystem() {
        log.info("Starting request");
        if (!startRequest()) {
        	return;
        }
        
          // The restart is launched only after deleteFile reports success for
          // gui-restart-result.xml in the restart log directory; otherwise nothing is started and
          // the request still ends normally.
          if (deleteFile("gui-restart-result.xml",
              GuiRestartResult.RESTART_LOG_DIR)) {

            // The command runs on a separate thread, so this method and its endRequest return
            // without waiting, and the exit value of the restart command is discarded.
            new Thread("RestartSystemThread") {
                @Override
                public void run() {
                    log.info("Calling restart system cmd");
                     executeRestartCommand();
                }
            }.start();

          }
        log.info("Ending request");
        endRequest();
    }

    /**
     * Requests that the system shutdown.
     */
    public synchronized void shutdownSystem() {
        log.info("Starting request");
        if (!startRequest()) {
        	return;
        }

        // Runs the shutdown command on the calling thread, so endRequest waits until the command
        // object returns, and its exit value is ignored.
        executeShutdownCommand();
        log.info("Ending request");
        endRequest();
    }

    /**
     * Starts the restart process on the system.  Requires root
     * privileges.
     *
     * @return the exit value of the restart command
     */
    protected static int executeRestartCommand() {

      // Passes "RESTART" to cmdRestartHost and returns that object's exit value; it is static, so
      // no request bracketing happens here.
      int rslt= 0;
      log.info("Requesting system restart");
      cmdRestartHost cmdRestartHost = new cmdRestartHost();
      String cmdRestart = "RESTART";

      cmdRestartHost.doTheRestart(cmdRestart);
      rslt = cmdRestartHost.getExitValue();

      return rslt;
    }


    /**
     * Starts the shutdown process on the system.  Requires root
     * privileges.
     *
     * @return the exit value of the shutdown command
     */
    protected static int executeShutdownCommand() {

      // Same flow as executeRestartCommand, but passes "POWEROFF".
      int rslt= 0;
      log.info("Requesting system shutdown");
      cmdRestartHost cmdRestartHost = new cmdRestartHost();
      String cmdShutDown = "POWEROFF";

      cmdRestartHost.doTheRestart(cmdShutDown);
      rslt = cmdRestartHost.getExitValue();

      return rslt;
    }

    /**
     * Returns "error.undetermined.result" when the request cannot start; otherwise it passes the
     * seconds argument to the inherited getRestartStatus and returns its message.
     */
    public String getRestartSystemStatus(int no_seconds_to_reach_summary_page){

        log.info("Starting request");
        String returnMsg = new String("error.undetermined.result");
        if (!startRequest(0, "")) {
        	return returnMsg;
        }
        returnMsg = getRestartStatus(no_seconds_to_reach_summary_page);
        log.info("Ending request");
        endRequest();

        return returnMsg;
    }

    /**
     * Same as the overload above but calls getRestartStatus without an argument.
     */
    public String getRestartSystemStatus(){

        log.info("Starting request");
        String returnMsg = new String("error.undetermined.result");
        if (!startRequest(0, "")) {
        	return returnMsg;
        }
        returnMsg = getRestartStatus();
        log.info("Ending request");
        endRequest();

        return returnMsg;
    }

    /** Gets the MAC address of the first NIC that is used for licensing modules.
     *
     * @return The MAC address of NIC for license module or
     * an empty string if it cannot be determined.
     */
    public String getLicenseMac(){
        log.info("Starting request");
        String licenseMac = "";
        if (!startRequest(0, "")) {
            return licenseMac;
        }

        // The script runs through LocalProcessManager, and its return value, output and error
        // messages are read after construction.
        LocalProcessManager lpm =
                new LocalProcessManager(LIC_MAC_CMD, true);

        // Output counts only with exit code 0 and exactly 12 characters; a 12-character result is
        // returned, while 13 characters or a non-zero exit returns "" and passes along the
        // process's error messages.
        if ((lpm.getCmdReturnValue() == 0) &&
            (lpm.getCmdOutput().length() == 12)){
            licenseMac = lpm.getCmdOutput();
        }else{
            addErrors(lpm.getErrorMessages());
        }

        log.info("Ending request");
        endRequest();

        return licenseMac;
    }



    /**
     * Each constant carries the exact text passed to hardwareApi.setHealthAlert; value() is
     * package-private, so code in other packages cannot read that text.
     */
    public enum HealthStatus {
      NONE("None"),
      GOOD("Good"),
      PROGRESS("Progress"),
      WARN("Warn"),
      ERROR("Error"),
      POWERON("Power-On"),
      POWEROFF("Power-Off");

      private String healthValue;

      String value() { return healthValue; }

      HealthStatus(String health) { this.healthValue = health; }
    }


    /**
     * Unlike the getters, this passes 120 and a message key to startRequest.
     */
    public boolean setHealthAlert(HealthStatus status) {
        log.info("Starting request");
        if (! startRequest(120, "platform.api.healthalert")) {
            return false;
        }

        // Set defaults to ERROR
        int result = 1;

        try{
            result = hardwareApi.setHealthAlert(status.value());

            // Any non-zero code counts as failure; for example a return of 2 is logged with that
            // code, recorded as an error, and the method returns false.
            if(result != 0) {
                log.error("Failed to set the hardware  api system health [returned code:" + result + "]");
                addError("error.healthalert.set.failed");
            }
        } catch(Exception e) {
            log.error("Could not set the  hardware api system health", e);
            addError("error.healthalert.set.failed");
        } finally {
            log.info("Ending request");
            endRequest();

        }

        // True only when the hardware call returned 0.
        return result == 0;
    }

 /**
     * Determines if the server is headless.
     *
     * @return true if the server is headless, false if it not.
     */
    public boolean isServerHeadless(){
        // Returns false both when the request cannot start and when the hardware call fails, so
        // false alone does not mean the server has a display.
        log.info("Starting request");
        if (!startRequest(0, "")) {
            return false;
        }

        boolean isHeadless = false;

        try{
            log.info("calling the hardware api to determine whether the server is headless.");
            isHeadless = hardwareApi.isServerHeadless();
            log.info("isServerHeadless(), result = [" + isHeadless + "]");
        }catch(Exception e){
            log.error("Failed to determine whether the server is headless.");
            addError("error.server.headless");
        }finally{
            log.info("Ending request");
            endRequest();
        }



        return isHeadless;
    }


}
