/*
 * Checks the hardware manager against the machine the tests run on. It covers the JVM's processor
 * count, memory, the three partitions, disks, missing optical and USB devices, mounting a storage
 * device, power-off and the health LED. The static keys helper maps a list of PlatformMessage
 * objects to their message keys. The cluster and diagnostics tests also use it to compare error,
 * warning and validation messages. Tests that change files under the state directory wrap them in
 * HostFiles first and call restore() in finally.
 */
package com.cisco.vos.platform.api.manager;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.platform.install.ihardware.Hardware;
import com.cisco.vos.platform.api.HostFiles;
import com.cisco.vos.platform.api.element.Disk;
import com.cisco.vos.platform.api.element.HardwareInformation;
import com.cisco.vos.platform.api.element.Memory;
import com.cisco.vos.platform.api.element.Partition;
import com.cisco.vos.platform.api.element.Processor;
import com.cisco.vos.platform.api.element.StorageDevice;
import com.cisco.vos.platform.api.manager.HardwareManager.HealthStatus;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The hardware jobs on the stand-in host (stubs/host/install.sh has run): facts of this machine, settings in state. */
class HardwareManagerTest {

    private static final Path STATE = Paths.get("/usr/local/platform/state");

    private final HardwareManager hm = HardwareManager.getInstance();

    /**
     * Casts each element to PlatformMessage, so a list holding any other type throws
     * ClassCastException. An empty list gives an empty key list.
     */
    static List<String> keys(List<?> messages) {
        List<String> keys = new ArrayList<String>();
        for (Object m : messages) {
            keys.add(((PlatformMessage) m).getMessageKey());
        }
        return keys;
    }

    @Test
    void hardwareInformationIsReadFromThisMachine() throws Exception {
        HardwareInformation info = hm.getHardwareInformation();
        assertFalse(hm.hasErrors(), keys(hm.getErrorMessages()).toString());
        assertFalse(info.getModel().isEmpty());
        // The processor count must match what the JVM reports, for example 4 on a four-core
        // machine.
        assertEquals(Runtime.getRuntime().availableProcessors(), info.getProcessorCount());
        assertTrue(info.getMemory() > 0 && info.getMemoryUsed() > 0 && info.getMemoryAvailable() > 0);
        // The three partitions are /, /partB and /common, as the next test names them.
        assertEquals(3, info.getPartitions().size());
        assertFalse(info.getHasMotorizedDriveTray());
    }

    @Test
    void settingsAndDisks() {
        assertTrue(hm.getHardwareSettings().getWriteCacheStatus().startsWith("hardware"), "a write cache status key");
        ArrayList<Disk> disks = hm.getDisks();
        assertFalse(disks.isEmpty());
        // Each disk carries the total number of disks, so the first disk's total equals the list
        // size.
        assertEquals(disks.size(), disks.get(0).getTotal());
        assertTrue(disks.get(0).getSize() > 0);
    }

    @Test
    void partitionsMemoryAndProcessorsCarryTheirStatistics() {
        ArrayList<Partition> partitions = hm.getPartitions();
        assertEquals(Arrays.asList("/", "/partB", "/common"),
                Arrays.asList(partitions.get(0).getName(), partitions.get(1).getName(), partitions.get(2).getName()));
        assertTrue(partitions.get(0).getTotal() >= partitions.get(0).getUsed() && partitions.get(0).getTotal() > 0);
        Memory memory = hm.getMemory();
        // The memory figures must balance: the usable total and the sum of used plus available
        // both equal the total.
        assertEquals(memory.getTotal(), memory.getStatistics().getTotalUsable());
        assertEquals(memory.getTotal(), memory.getStatistics().getUsed() + memory.getStatistics().getAvailable());
        Processor cpu = (Processor) hm.getProcessors().get(0);
        assertTrue(cpu.getSpeed() >= 0 && !cpu.getType().isEmpty());
        // The idle percentage must lie within 0 to 100.
        double idle = hm.getProcessorStatistics(1).getPercentIdle();
        assertTrue(idle >= 0 && idle <= 100);
        assertFalse(hm.hasErrors());
    }

    @Test
    void opticalAndUsbDevicesOfAMachineWithoutThem() {
        assertTrue(hm.getOpticalStorageDevices().isEmpty());
        // A machine without an optical drive yields an empty list and exactly one warning key, not
        // an error.
        assertEquals(Arrays.asList("warning.hardware.opticaldrive.notfound"), keys(hm.getWarningMessages()));
        assertTrue(hm.getUSBStorageDevices().isEmpty());
    }

    @Test
    void aMountedStorageDeviceShowsItsMountPointUntilUnmounted() throws Exception {
        // The first entry of the colon-separated storage device list is the device under test.
        StorageDevice disk = new StorageDevice(new Hardware().getStorageDeviceList().split(":")[0]);
        assertEquals("Disk", disk.getDeviceClass());
        assertTrue(disk.getDeviceMaxSize() > 0);
        HostFiles saved = new HostFiles(STATE.resolve("mounts"));
        try {
            // The mounts state file is saved before mounting. The first unmount succeeds, a second
            // unmount of the same point fails, and a directory that does not exist cannot be
            // mounted.
            assertTrue(disk.mountDevice("/tmp"));
            assertEquals(Arrays.asList("/tmp"), disk.getDeviceMountPoints());
            assertTrue(disk.getDeviceAvailableSpace() > 0);
            assertTrue(disk.unMountDevice("/tmp"));
            assertTrue(disk.getDeviceMountPoints().isEmpty());
            assertFalse(disk.unMountDevice("/tmp"));
            assertFalse(disk.mountDevice("/no/such/dir"));
        } finally {
            saved.restore();
        }
    }

    @Test
    void powerOffIsRecordedNotDone() throws Exception {
        Path log = STATE.resolve("restart.log");
        HostFiles saved = new HostFiles(log);
        try {
            hm.shutdownSystem();
            assertFalse(hm.hasErrors());
            List<String> lines = Files.readAllLines(log);
            // shutdownSystem must append a line ending in POWEROFF to restart.log. Only the last
            // line is checked because the log may already hold earlier entries.
            assertTrue(lines.get(lines.size() - 1).endsWith(" POWEROFF"));
        } finally {
            saved.restore();
        }
    }

    @Test
    void licenseMacAndHealthAlert() throws Exception {
        // The license MAC must be twelve lowercase hex digits with no separators.
        assertTrue(hm.getLicenseMac().matches("[0-9a-f]{12}"));
        Path led = STATE.resolve("health-led");
        HostFiles saved = new HostFiles(led);
        try {
            assertTrue(hm.setHealthAlert(HealthStatus.WARN));
            // HealthStatus.WARN is written to the LED state file as Warn.
            assertEquals("Warn", new String(Files.readAllBytes(led)).trim());
        } finally {
            saved.restore();
        }
    }
}
