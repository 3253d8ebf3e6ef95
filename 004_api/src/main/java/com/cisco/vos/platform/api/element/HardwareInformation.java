/*
 * Holds a snapshot of a machine's hardware facts as a mutable bean: identity strings,
 * virtual-machine and support flags, memory and processor figures, disk, optical drive and
 * partition lists, RAID status, and tray and headless flags. Each field has a getter and a setter,
 * and every setter writes the new value to the info log before storing it, so filling an object
 * leaves a trace of each value set. Each field is paired with a public string key constant; the
 * class itself never reads those keys, which are there for code that maps these values by name. No
 * field depends on another, so callers may set them in any order.
 */
package com.cisco.vos.platform.api.element;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HardwareInformation {
    /**
     * Shared by all instances; every setter logs through it at info level.
     */
    private static Log log = LogFactory.getLog(HardwareInformation.class);

    /**
     * String fields start empty rather than null, so a default-built object returns "" until a
     * setter runs; a setter given null stores null.
     */
    private String model = "";
    public static final String MODEL_KEY = "hardware.information.model";

    private String oemModel = "";
    public static final String OEM_MODEL_KEY = "hardware.information.oemmodel";

    private String serialNumber = "";
    public static final String SERIAL_NUMDER_KEY = "hardware.information.serialnumber";

    private String objectId = "";
    public static final String OBJECT_ID_KEY = "hardware.information.objectid";

    private boolean virtualMachine = false;
    public static final String VIRTUAL_MACHINE = "hardware.information.virtualmachine";

    private boolean supportedHardware = false;
    public static final String SUPPORTED_HARDWARE = "hardware.information.supportedhardware";

    /**
     * Integer figures default to zero; the setters accept any int, including negatives, with no
     * range check.
     */
    private int memory = 0;
    public static final String MEMORY = "hardware.information.memory";

    private int memoryAvailable = 0;
    public static final String MEMORY_AVAILABLE = "hardware.information.memoryavailable";

    private int memoryUsed = 0;
    public static final String MEMORY_USED = "hardware.information.memoryused";

    private int processorCount = 0;
    public static final String PROCESSOR_COUNT = "hardware.information.processorcount";

    private int processorSpeed = 0;
    public static final String PROCESSOR_SPEED = "hardware.information.processorspeed";

    private String processorType = "";
    public static final String PROCESSOR_TYPE = "hardware.information.processortype";

    /**
     * List fields start as empty lists created by this object, so getters return a non-null list
     * unless a setter was handed null.
     */
    private ArrayList<Disk> diskInformation = new ArrayList<Disk>();
    public static final String DISK_INFORMATION = "hardware.information.diskinformation";

    /**
     * Kept separately from diskInformation: nothing here ties this count to that list's size, so
     * callers must set both if they want them to agree.
     */
    private int diskCount = 0;
    public static final String DISK_COUNT = "hardware.information.diskcount";

    private boolean isServerHeadless = false;
    public static final String IS_SERVER_HEADLESS = "hardware.information.isserverheadless";

    private ArrayList<OpticalDrive> opticalDrives = new ArrayList<OpticalDrive>();
    public static final String OPTICAL_DRIVES = "hardware.information.opticaldrives";

    private ArrayList<Partition> partitions = new ArrayList<Partition>();
    public static final String PARTITIONS = "hardware.information.partitions";

    private String raidStatus = "";
    public static final String RAID_STATUS = "hardware.information.raidstatus";

    private boolean hasMotorizedDriveTray = false;
    public static final String HAS_MOROTIZED_DRIVE_TRAY = "hardware.information.hasmotorizeddrivetray";

    /**
     * Leaves every field at its default: empty strings, false, zero and empty lists.
     */
    public HardwareInformation() {
    }

    /**
     * Routes through the setters rather than assigning fields directly, so each of the four
     * identity values is logged; all other fields keep their defaults.
     */
    public HardwareInformation(String model, String oemModel, String serialNumber, String objectId) {
        setModel(model);
        setOemModel(oemModel);
        setSerialNumber(serialNumber);
        setObjectId(objectId);
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        // Brackets around the value make empty and whitespace values visible in the log; for
        // example setModel("") logs model = [].
        log.info("model = [" + model + "]");
        this.model = model;
    }

    public String getOemModel() {
        return oemModel;
    }

    public void setOemModel(String oemModel) {
        log.info("oemModel = [" + oemModel + "]");
        this.oemModel = oemModel;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        log.info("serialNumber = [" + serialNumber + "]");
        this.serialNumber = serialNumber;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        log.info("objectId = [" + objectId + "]");
        this.objectId = objectId;
    }

    public boolean isVirtualMachine() {
        return virtualMachine;
    }

    public void setVirtualMachine(boolean virtualMachine) {
        log.info("virtualMachine = [" + virtualMachine + "]");
        this.virtualMachine = virtualMachine;
    }

    public boolean isSupportedHardware() {
        return supportedHardware;
    }

    public void setSupportedHardware(boolean supportedHardware) {
        log.info("supportedHardware = [" + supportedHardware + "]");
        this.supportedHardware = supportedHardware;
    }

    public int getMemory() {
        return memory;
    }

    public void setMemory(int memory) {
        log.info("memory = [" + memory + "]");
        this.memory = memory;
    }

    public int getMemoryAvailable() {
        return memoryAvailable;
    }

    public void setMemoryAvailable(int memoryAvailable) {
        log.info("memoryAvailable = [" + memoryAvailable + "]");
        this.memoryAvailable = memoryAvailable;
    }

    public int getMemoryUsed() {
        return memoryUsed;
    }

    public void setMemoryUsed(int memoryUsed) {
        log.info("memoryUsed = [" + memoryUsed + "]");
        this.memoryUsed = memoryUsed;
    }

    public int getProcessorCount() {
        return processorCount;
    }

    public void setProcessorCount(int processorCount) {
        log.info("processorCount = [" + processorCount + "]");
        this.processorCount = processorCount;
    }

    public int getProcessorSpeed() {
        return processorSpeed;
    }

    public void setProcessorSpeed(int processorSpeed) {
        log.info("processorSpeed = [" + processorSpeed + "]");
        this.processorSpeed = processorSpeed;
    }

    public String getProcessorType() {
        return processorType;
    }

    public void setProcessorType(String processorType) {
        log.info("processorType = [" + processorType + "]");
        this.processorType = processorType;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object's contents without going
     * through a setter or logging.
     */
    public ArrayList<Disk> getDiskInformation() {
        return diskInformation;
    }

    public void setDiskInformation(ArrayList<Disk> diskInformation) {
        // Concatenation uses the list's string form, which lists each element; a null list logs as
        // null.
        log.info("diskInformation = [" + diskInformation + "]");
        // Stores the caller's list reference, not a copy, so later changes the caller makes to
        // that list show up here.
        this.diskInformation = diskInformation;
    }

    public int getDiskCount() {
        return diskCount;
    }

    public void setDiskCount(int diskCount) {
        log.info("diskCount = [" + diskCount + "]");
        this.diskCount = diskCount;
    }

    public boolean isServerHeadless() {
        return isServerHeadless;
    }

    public void setIsServerHeadless(boolean isServerHeadless) {
        log.info("isServerHeadless = [" + isServerHeadless + "]");
        this.isServerHeadless = isServerHeadless;
    }

    public ArrayList<OpticalDrive> getOpticalDrives() {
        return opticalDrives;
    }

    /**
     * Same storage rule as setDiskInformation: the given list is kept by reference and its string
     * form is logged.
     */
    public void setOpticalDrives(ArrayList<OpticalDrive> opticalDrives) {
        log.info("opticalDrives = [" + opticalDrives + "]");
        this.opticalDrives = opticalDrives;
    }

    public ArrayList<Partition> getPartitions() {
        return partitions;
    }

    public void setPartitions(ArrayList<Partition> partitions) {
        log.info("partitions = [" + partitions + "]");
        this.partitions = partitions;
    }

    public String getRaidStatus() {
        return raidStatus;
    }

    /**
     * Free text with no check on its content; like the other strings it starts empty.
     */
    public void setRaidStatus(String raidStatus) {
        log.info("raidStatus = [" + raidStatus + "]");
        this.raidStatus = raidStatus;
    }

    public boolean getHasMotorizedDriveTray() {
        return hasMotorizedDriveTray;
    }

    public void setHasMotorizedDriveTray(boolean hasMotorizedDriveTray) {
        log.info("hasMotorizedDriveTray = [" + hasMotorizedDriveTray + "]");
        this.hasMotorizedDriveTray = hasMotorizedDriveTray;
    }
}
