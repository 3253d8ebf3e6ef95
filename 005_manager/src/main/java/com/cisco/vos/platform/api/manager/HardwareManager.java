package com.cisco.vos.platform.api.manager;

import com.cisco.iptplatform.cli.cmdPlatformHw;
import com.cisco.iptplatform.cli.cmdPlatformStatus;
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
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 This class contains the APIs to get the information about the system hardware.
 */
public class HardwareManager extends PlatformManager
{
  private static Log log = LogFactory.getLog(HardwareManager.class);

  private static final String LIC_MAC_CMD = "/usr/local/bin/base_scripts/LicenseMac.sh";

  /**
   The creator is private since this class is never instantiated directly.
   */
  private HardwareManager()
  {
    log.info("Manager created.");
  }

  /**
   Creates a new instance of the class.

   @return a new instance of this class.
   <p/>@see com.cisco.vos.platform.api.manager.HardwareManager
   */
  public static synchronized HardwareManager getInstance()
  {
    // Not a singleton: every call builds a new manager, and the synchronized modifier only
    // serialises construction.
    return (new HardwareManager());
  }

  /**
   Gets the disks installed in the system.

   @return an ArrayList of disks installed in the system.
   <p/>@see com.cisco.vos.platform.api.element.Disk
   */
  public synchronized ArrayList<Disk> getDisks()
  {
    ArrayList<Disk> disks = new ArrayList<Disk>();

    log.info("Starting request");

    // If the request cannot start, the empty list is returned and endRequest is not called.
    if (!startRequest(0,"")) return (disks);

    try
    {
      Hardware hwDetectorObj = new Hardware();
      int totalDisks = hwDetectorObj.getNumberOfDisks();

      Disk disk = null;
      // The loop index is zero-based but the Hardware API numbers disks from 1, so index 0 queries
      // disk 1; the stored number uses the same one-based value.
      for (int diskNo = 0; diskNo < totalDisks; diskNo++ ) //disk index starts with 0
      {
        disk = new Disk();
        disk.setNumber(diskNo+1);
        disk.setSize(hwDetectorObj.getDiskSize(diskNo+1));
        disks.add(disk);
      }

      // Only the first Disk carries the total count; later entries leave it unset, so callers must
      // read it from element 0.
      if (totalDisks > 0)
      {
        disk = (Disk) disks.get(0);
        disk.setTotal(totalDisks);
      }
    }
    catch (IOException ioe)
    {
      // Disks already added before the failure stay in the returned list, so a partial list can
      // come back together with the warning.
      log.warn("Could not read all of the hardware api fields", ioe);
      addWarning("warning.hardware.reading");
    }

    log.info("Ending request");
    endRequest("");
    return (disks);
  }

  /**
   Gets the Optical Drive(s) on the system. Typically, a system will have only one.

   @return an ArrayList of Optical Drives installed in the system.
   <p/>@see com.cisco.vos.platform.api.element.OpticalDrive
   */
  public ArrayList<OpticalDrive> getOpticalDrives()
  {
    ArrayList<OpticalDrive> opticalDrives = new ArrayList<OpticalDrive>();
    log.info("Starting request");

    if (!startRequest(0,"")) return (opticalDrives);

    // Exactly one drive is always reported, without probing for it, even when the model check
    // below fails.
    OpticalDrive optdrv = new OpticalDrive();
    opticalDrives.add(optdrv);

    // This nests a full getHardwareModel request, with its own start and end, inside this one. A
    // model beginning with this prefix is marked as having a motorized tray.
    if (getHardwareModel().getModel().startsWith("7815I"))
      optdrv.setDriveTray("opticaldrive.drivetray.motorized");

    log.info("Ending request");
    endRequest("");
    return (opticalDrives);
  }

  /**
   * Returns true if the system has a motorized Optical Drive. False otherwise.
   * @return true if the system has a motorized Optical Drive. False otherwise.
   * <p/>@see com.cisco.vos.platform.api.element.OpticalDrive
   */
  public boolean hasMotorizedDriveTray()
  {
    ArrayList<OpticalDrive> opticalDrives;
    boolean motorized = false;
    OpticalDrive opticalDrive;

    // Returns false when the request cannot start, the same value as for a system without a
    // motorized tray.
    if (!startRequest(0,"")) return (motorized);

    opticalDrives = getOpticalDrives();
    Iterator iter = opticalDrives.iterator();
    while (iter.hasNext())
    {
      opticalDrive = (OpticalDrive)iter.next();
      if (opticalDrive.hasMotorizedDriveTray())
      {
        motorized = true;
        break;
      }
    }

    log.info("motorized drive tray = " + motorized);

    log.info("Ending request");
    endRequest("");
    return motorized;
  }

  /**
   Gets the memory statistics of the system.

   @return the memory information of the system.
   <p/>@see com.cisco.vos.platform.api.element.Memory
   */
  public synchronized Memory getMemory()
  {
    Memory memory = new Memory();
    MemoryStatistics stats = new MemoryStatistics();

    // Statistics are attached before startRequest, so even the early-return object has a non-null
    // statistics member.
    memory.setStatistics(stats);

    log.info("Starting request");

    if (!startRequest(0,"")) return (memory);

    cmdPlatformStatus plat_status_obj = new cmdPlatformStatus();

    plat_status_obj.setPrint(false);
    plat_status_obj.executeCmd();


    cmdPlatformHw plat_hw_obj = new cmdPlatformHw();

    // RAID status and firmware are switched off because none of their results are read here; only
    // the memory size is used.
    plat_hw_obj.setRaidStatusFlag(false);
    plat_hw_obj.setRaidFWFlag(false);

    plat_hw_obj.executeDetectHardware();

    try
    {
      // If any value fails to parse, the setters before it keep their values and the rest stay at
      // their defaults. The object is still returned, with an error recorded.
      stats.setAvailable(Integer.parseInt(plat_status_obj.getMemFree()));
      stats.setUsed(Integer.parseInt(plat_status_obj.getMemUsed()));
      stats.setCached(Integer.parseInt(plat_status_obj.getMemoryCached()));
      stats.setBuffers(Integer.parseInt(plat_status_obj.getMemoryBuffers()));
      stats.setShared(Integer.parseInt(plat_status_obj.getMemoryShared()));
      stats.setTotalUsable(Integer.parseInt(plat_status_obj.getMemTotal()));

      memory.setTotal(Integer.parseInt(plat_hw_obj.getMemSize()));
    }
    catch (Exception e)
    {
      log.error("Could not create memory object", e);
      addError("error.system.parsing");
    }

    log.info("Ending request");
    endRequest("");
    return (memory);
  }

  /**
   Gets the hardware model information.

   @return an instance of the object HardwareModel which contains the system information.
   <p/>@see com.cisco.vos.platform.api.element.HardwareModel
   */
  public synchronized HardwareModel getHardwareModel()
  {
    HardwareModel hwModel = new HardwareModel();

    log.info("Starting request");

    if (!startRequest(0,"")) return (hwModel);

    cmdPlatformHw plat_hw_obj = new cmdPlatformHw();

    plat_hw_obj.setRaidStatusFlag(false);
    plat_hw_obj.setRaidFWFlag(false);
    plat_hw_obj.executeDetectHardware();

    hwModel.setModel(plat_hw_obj.getHwModel());
    // The OEM model is always empty here; it is not read from the detection.
    hwModel.setOemModel("");
    hwModel.setSerialNumber(plat_hw_obj.getSerialNumber());
    hwModel.setObjectId(plat_hw_obj.getObjectId());

    // On IOException the supported-hardware and virtual-machine flags keep the defaults of
    // HardwareModel, and the other fields are already set.
    try
    {
      Hardware hwObj = new Hardware();
      hwModel.setSupportedHardware(hwObj.isHardwareValid());
      hwModel.setVirtualMachine(hwObj.isPlatformVmware());
    }
    catch (IOException ioe)
    {
      log.warn("Could not read all of the hardware api fields", ioe);
      addWarning("warning.hardware.reading");
    }

    log.info("Ending request");
    endRequest("");
    return (hwModel);
  }

  /**
   Gets the hardware settings and versions.

   @return an instance of HardwareSettings which contain the settings and versions.
   <p/>@see com.cisco.vos.platform.api.element.HardwareSettings
   */
  public synchronized HardwareSettings getHardwareSettings()
  {
    HardwareSettings hwSettings = new HardwareSettings();

    log.info("Starting request");
    if (!startRequest(0,"")) return (hwSettings);

    cmdPlatformHw plat_hw_obj = new cmdPlatformHw();

    plat_hw_obj.setRaidStatusFlag(false);
    // The RAID firmware flag stays enabled because the firmware version is read next.
    plat_hw_obj.executeDetectHardware();

    hwSettings.setFirmwareVer(plat_hw_obj.getRaidFwVer());

    // A return value of 0 means the BIOS was detected. Otherwise the BIOS info is left unset and
    // only logged, with no warning added.
    if (plat_hw_obj.do_biosdetect() == 0)
    {
      hwSettings.setBIOSInfo(plat_hw_obj.getBIOSVer());
    }
    else
    {
      log.info("Failed to get BIOS version");
    }

    try
    {
      Hardware hwDetectorObj = new Hardware();
      hwSettings.setWriteCacheStatus(hwDetectorObj.getWriteCacheStatus());
    }
    catch (IOException ioe)
    {
      log.warn("Could not read all of the hardware api fields", ioe);
      addWarning("warning.hardware.reading");
    }

    log.info("Ending request");
    endRequest("");
    return (hwSettings);
  }

  /**
   Gets the partitions installed in the system.

   @return an ArrayList of Partitions installed in the system.
   <p/>@see com.cisco.vos.platform.api.element.Partition
   */
  public synchronized ArrayList<Partition> getPartitions()
  {
    ArrayList<Partition> partitions = new ArrayList<Partition>();
    Partition partition;

    log.info("Starting request");
    if (!startRequest(0,"")) return (partitions);

    cmdPlatformStatus plat_status_obj = new cmdPlatformStatus();

    plat_status_obj.setPrint(false);
    plat_status_obj.executeCmd();

    // Always three entries, in the fixed order "/", "/partB", "/common". Each is added even when
    // its numbers fail to parse; the name is set first, so a failed entry is still named.
    partition = new Partition();
    try
    {
      partition.setName("/");
      partition.setTotal(Integer.parseInt(plat_status_obj.getActTotal()));
      partition.setUsed(Integer.parseInt(plat_status_obj.getActUsed()));
      partition.setAvailable(Integer.parseInt(plat_status_obj.getActFree()));
    }
    catch (Exception e)
    {
      log.error("Could not create root partition object", e);
      addError("error.system.parsing");
    }

    partitions.add(partition);

    partition = new Partition();
    try
    {
      partition.setName("/partB");
      partition.setTotal(Integer.parseInt(plat_status_obj.getInaTotal()));
      partition.setUsed(Integer.parseInt(plat_status_obj.getInaUsed()));
      partition.setAvailable(Integer.parseInt(plat_status_obj.getInaFree()));
    }
    catch (Exception e)
    {
      log.error("Could not create inactive partition object", e);
      addError("error.system.parsing");
    }

    partitions.add(partition);

    partition = new Partition();
    try
    {
      partition.setName("/common");
      partition.setTotal(Integer.parseInt(plat_status_obj.getLogTotal()));
      partition.setUsed(Integer.parseInt(plat_status_obj.getLogUsed()));
      partition.setAvailable(Integer.parseInt(plat_status_obj.getLogFree()));
    }
    catch (Exception e)
    {
      log.error("Could not create active partition object", e);
      addError("error.system.parsing");
    }

    partitions.add(partition);

    log.info("Ending request");
    endRequest("");
    return (partitions);
  }

  /**
   Gets the user-friendly status of the processor(s) installed in the system.

   @return an ArrayList of processors installed in the system.
   <p/>@see com.cisco.vos.platform.api.element.Processor
   */
  public synchronized ArrayList getProcessors()
  {
    ArrayList<Processor> processors = new ArrayList<Processor>();
    Processor processor;
    ProcessorStatistics stats;

    log.info("Starting request");
    if (!startRequest(0,"")) return (processors);

    // Exactly one Processor is returned, whatever CPU count is reported; the count goes in
    // totalCpus.
    processor = new Processor();
    stats = new ProcessorStatistics();

    cmdPlatformStatus plat_status_obj = new cmdPlatformStatus();

    plat_status_obj.setPrint(false);
    plat_status_obj.executeCmd();

    cmdPlatformHw plat_hw_obj = new cmdPlatformHw();

    plat_hw_obj.setRaidStatusFlag(false);
    plat_hw_obj.setRaidFWFlag(false);
    plat_hw_obj.executeDetectHardware();

    try
    {
      stats.setPercentUser(Double.parseDouble(plat_status_obj.getCpuUser()));
      stats.setPercentSystem(Double.parseDouble(plat_status_obj.getCpuSystem()));
      stats.setPercentIoWait(Double.parseDouble(plat_status_obj.getCpuIOWait()));
      stats.setPercentIdle(Double.parseDouble(plat_status_obj.getCpuIdle()));
      stats.setPercentSoftInterrupts(Double.parseDouble(plat_status_obj.getCpuSoft()));
      stats.setPercentInterrupts(Double.parseDouble(plat_status_obj.getCpuInterrupt()));
      stats.setInterruptsPerSecond(Double.parseDouble(plat_status_obj.getCpuInterruptsPerSecond()));

      processor.setSpeed(Integer.parseInt(plat_hw_obj.getCpuSpeed()));
      processor.setTotalCpus(Integer.parseInt(plat_hw_obj.getCpuCount()));
      processor.setType(plat_hw_obj.getCpuType());
    }
    catch (Exception e)
    {
      log.error("Could not create processor object", e);
      addError("error.system.parsing");
    }

    // Statistics are attached even after a parse failure, so they may be partly filled.
    processor.setStatistics(stats);
    processors.add(processor);

    log.info("Ending request");
    endRequest("");
    return (processors);
  }

  /**
   Gets the user-friendly status of the RAID array.

   @return the RAID array status.
   */
  public synchronized String getRaidStatus()
  {
    log.info("Starting request");
    String raidStatus = "";

    if (!startRequest(0,"")) return (raidStatus);

    cmdPlatformHw plat_hw_obj = new cmdPlatformHw();

    // Only the firmware query is switched off; the RAID status flag keeps its default because the
    // status is what is read here.
    plat_hw_obj.setRaidFWFlag(false);
    plat_hw_obj.executeDetectHardware();

    raidStatus = plat_hw_obj.getRAIDStatus();
    log.info("Raid status = ["+raidStatus+"]");

    log.info("Ending request");
    endRequest("");
    return (raidStatus);
  }

  /**
   Restarts the system.
   */
  public synchronized void restartSystem()
  {
    log.info("Starting request");
    if (!startRequest()) return;

    // The restart runs only if the result file is deleted first. If deletion fails, nothing
    // restarts, no error is added here, and the exit value of the command is discarded.
    if (deleteFile("gui-restart-result.xml", "/var/log/active/platform/log"))
      executeRestartCommand();

    log.info("Ending request");
    endRequest();
  }

  /**
   * Shuts down the system.
   */
  public synchronized void shutdownSystem()
  {
    log.info("Starting request");
    if (!startRequest()) return;

    // Shutdown removes the same restart result file as restartSystem and is skipped in the same
    // way if that fails.
    if (deleteFile("gui-restart-result.xml", "/var/log/active/platform/log"))
        executeShutdownCommand();

    log.info("Ending request");
    endRequest();
  }

  /**
   Executes the command to restart the system.
   Uses the cmdRestartHost command object to accomplish the restart.

   @return the exit value from the restart command execution.
   */
  protected static int executeRestartCommand()
  {
    log.info("Requesting system restart");
    com.cisco.iptplatform.cli.cmdRestartHost restart_obj = new com.cisco.iptplatform.cli.cmdRestartHost();

    restart_obj.doTheRestart("RESTART");
    return (restart_obj.getExitValue());
  }

  /**
   * Executes the command to shut down the system.
   * Uses the cmdRestartHost command object to accomplish the power off.
   *
   * @return the exit value from the shutdown command execution.
   */
  protected static int executeShutdownCommand()
  {
      log.info("Requesting system shutdown");
    com.cisco.iptplatform.cli.cmdRestartHost restart_obj = new com.cisco.iptplatform.cli.cmdRestartHost();

    // Power-off uses the restart command object, with "POWEROFF" in place of "RESTART".
    restart_obj.doTheRestart("POWEROFF");
    return (restart_obj.getExitValue());
  }

  /**
   Gets the status of restart system.

   @return a string containing error messages (if in error) or empty string
   if successful, or key to look up the error message.
   */
  public String getRestartSystemStatus()
  {
    String restartSystemStatus;

    log.info("Starting request");
    // This error key is what callers get when the request cannot start.
    restartSystemStatus = new String("error.undetermined.result");

    // Exit with the undetermined result if startRequest is false
    if (!startRequest(0,"")) return (restartSystemStatus);

    restartSystemStatus = getRestartStatus();

    log.info("Ending request");
    endRequest();
    return (restartSystemStatus);
  }

  /**
   * Executes a command to return the Mac Addr for Licensing
   *
   * @return the string containing the mac addr for Licensing purposes
   */
  public String getLicenseMac()
  {
    String licMac = "";

    log.info("Starting request");

    if (!startRequest(0,"")) return (licMac);

    //call the base_scripts/LicenseMac to get the LicMac
    LocalProcessManager scriptToExec = new LocalProcessManager(LIC_MAC_CMD, true);

    // The output is accepted only when the script exits with 0 and prints exactly 12 characters.
    // Otherwise the script's errors are passed on and an empty string is returned.
    if (scriptToExec.getCmdReturnValue() == 0 && scriptToExec.getCmdOutput().length()==12)
    {
      licMac = scriptToExec.getCmdOutput();
    }
    else
    {
      addErrors(scriptToExec.getErrorMessages());
    }

    log.info("Ending request");

    endRequest();

    return licMac;
  }

}
