// Stand-in for the appliance's hardware inventory library (outside library, not served by any registry).
// Facts (model, memory, CPUs, disks, devices) are read from this machine's /proc and /sys; settings (health LED,
// mounts, T1/E1 card modes) live in state files of the stand-in host and never change this machine.
package com.cisco.platform.install.ihardware;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Hardware
{
	private static final String STATE = "/usr/local/platform/state/";
	private static final String DMI = "/sys/class/dmi/id/";

	public boolean isHardwareValid() throws IOException
	{
		return true;
	}

	/** A virtual machine: the CPU reports a hypervisor or the firmware names a virtual platform. */
	public boolean isPlatformVmware() throws IOException
	{
		return read("/proc/cpuinfo").contains(" hypervisor") || read(DMI + "sys_vendor").toLowerCase().contains("vm");
	}

	public String getHardwareAttribute(String name) throws IOException
	{
		switch (name)
		{
		case "HWModel":
			String model = read(DMI + "product_name").trim();
			return model.isEmpty() ? (isPlatformVmware() ? "Virtual Platform" : "Server") : model;
		case "SerialNumber":
			String serial = read(DMI + "product_serial").trim();
			return serial.isEmpty() ? read("/etc/machine-id").trim() : serial;
		case "ObjectId":
			return "1.3.6.1.4.1.9.1.1348";
		case "BIOSVer":
			return read(DMI + "bios_version").trim();
		case "MEMSize":
			return field(read("/proc/meminfo"), "MemTotal").split("\\s+")[0];
		case "CPUSpeed":
			String mhz = field(read("/proc/cpuinfo"), "cpu MHz");
			if (mhz.isEmpty())
				mhz = String.valueOf(num(read("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").trim()) / 1000);
			return String.valueOf((int) Double.parseDouble(mhz));
		case "CPUCount":
			return String.valueOf(Runtime.getRuntime().availableProcessors());
		case "CPUType":
			String type = field(read("/proc/cpuinfo"), "model name");
			return type.isEmpty() ? System.getProperty("os.arch") : type;
		default:
			throw new IOException("unknown hardware attribute " + name);
		}
	}

	/** The write cache of the first disk, from its queue settings. */
	public String getWriteCacheStatus() throws IOException
	{
		List<String> disks = disks();
		String cache = disks.isEmpty() ? "" : read("/sys/block/" + disks.get(0) + "/queue/write_cache").trim();
		return cache.equals("write back") ? "enabled" : cache.equals("write through") ? "disabled" : "unknown";
	}

	public boolean areDisksAligned() throws IOException
	{
		return true;
	}

	public int getNumberOfDisks() throws IOException
	{
		return disks().size();
	}

	/** Size of disk n (1-based) in MB. */
	public int getDiskSize(int n) throws IOException
	{
		List<String> disks = disks();
		if (n < 1 || n > disks.size())
			throw new IOException("no disk " + n);
		return (int) (sectors(disks.get(n - 1)) * 512 / (1024 * 1024));
	}

	public String getOpticalDeviceList() throws IOException
	{
		List<String> list = new ArrayList<String>();
		for (String dev : blockDevices())
			if (dev.startsWith("sr"))
				list.add(dev);
		return String.join(":", list);
	}

	public String getStorageDeviceList() throws IOException
	{
		return String.join(":", blockDevices());
	}

	public String getStorageDeviceAttribute(String dev, String attribute) throws IOException
	{
		String sys = "/sys/block/" + dev + "/";
		if (!new File(sys).exists())
			throw new IOException("no device " + dev);
		switch (attribute)
		{
		case "deviceVendor":
			return read(sys + "device/vendor").trim();
		case "deviceClass":
			return dev.startsWith("sr") ? "DVDDrive" : new File(sys).getCanonicalPath().contains("/usb") ? "USBDisk" : "Disk";
		case "deviceMaxSize":
			return String.valueOf(sectors(dev) / 2);
		case "deviceAvailableSpace":
			List<String> points = mountPoints(dev);
			return String.valueOf(points.isEmpty() ? 0 : new File(points.get(0)).getUsableSpace() / (1024 * 1024));
		case "dvdMntPoints":
		case "deviceMntPoints":
			return String.join(":", mountPoints(dev));
		case "deviceWritable":
			return String.valueOf(read(sys + "ro").trim().equals("0"));
		default:
			throw new IOException("unknown device attribute " + attribute);
		}
	}

	public boolean mountDVD(String dev, String mountPoint) throws IOException
	{
		return mountDevice(dev, mountPoint);
	}

	/** Records the mount in the stand-in host's mount table. */
	public boolean mountDevice(String dev, String mountPoint) throws IOException
	{
		if (!new File("/sys/block/" + dev).exists() || !new File(mountPoint).isDirectory())
			return false;
		List<String> mounts = lines(STATE + "mounts");
		if (!mounts.contains(dev + " " + mountPoint))
			mounts.add(dev + " " + mountPoint);
		Files.write(Paths.get(STATE + "mounts"), mounts, StandardCharsets.UTF_8);
		return true;
	}

	public boolean unMountDVD(String dev, String mountPoint) throws IOException
	{
		return unMountDevice(dev, mountPoint);
	}

	public boolean unMountDevice(String dev, String mountPoint) throws IOException
	{
		List<String> mounts = lines(STATE + "mounts");
		boolean removed = mounts.remove(dev + " " + mountPoint);
		Files.write(Paths.get(STATE + "mounts"), mounts, StandardCharsets.UTF_8);
		return removed;
	}

	/** Sets the health LED of the stand-in host; 0 on success. */
	public int setHealthAlert(String status) throws IOException
	{
		if (!Arrays.asList("None", "Good", "Progress", "Warn", "Error", "Power-On", "Power-Off").contains(status))
			return 1;
		Files.write(Paths.get(STATE + "health-led"), (status + "\n").getBytes(StandardCharsets.UTF_8));
		return 0;
	}

	/** Headless when this machine has no display device. */
	public boolean isServerHeadless() throws IOException
	{
		String[] cards = new File("/sys/class/drm").list();
		return cards == null || cards.length == 0;
	}

	/**
	 * Commands to the T1/E1 card of the stand-in host: LBENABLE<n>/LBDISABLE<n> set port n's loopback,
	 * LBSTATUS<n> gives 2 when it is on, the log settings are recorded. 0 is success, 1 an error.
	 */
	public int diagnoseServerModule(String command) throws IOException
	{
		Path state = Paths.get(STATE + "t1e1-card");
		List<String> settings = lines(state.toString());
		if (command.matches("LBSTATUS[01]"))
			return settings.contains("LB" + command.charAt(8)) ? 2 : 0;
		if (command.matches("LB(EN|DIS)ABLE[01]"))
		{
			String port = "LB" + command.charAt(command.length() - 1);
			settings.remove(port);
			if (command.startsWith("LBEN"))
				settings.add(port);
		}
		else if (command.matches("LOGINFO|LOGERROR|T1E1STATS_ENABLE|T1E1STATS_DISABLE|ECANENABLE|ECANDISABLE"))
			settings.add(command);
		else
			return 1;
		Files.write(state, settings, StandardCharsets.UTF_8);
		return 0;
	}

	/** Whole disks of this machine (no loop, RAM or optical devices), in name order. */
	private static List<String> disks()
	{
		List<String> list = new ArrayList<String>();
		for (String dev : blockDevices())
			if (!dev.startsWith("sr") && sectors(dev) > 0)
				list.add(dev);
		return list;
	}

	private static List<String> blockDevices()
	{
		List<String> list = new ArrayList<String>();
		String[] names = new File("/sys/block").list();
		if (names != null)
			for (String dev : names)
				if (!dev.matches("(loop|ram|zram|dm-|md|nbd).*"))
					list.add(dev);
		list.sort(null);
		return list;
	}

	private static long sectors(String dev)
	{
		return num(read("/sys/block/" + dev + "/size").trim());
	}

	private static List<String> mountPoints(String dev)
	{
		List<String> points = new ArrayList<String>();
		for (String line : lines(STATE + "mounts"))
			if (line.startsWith(dev + " "))
				points.add(line.substring(dev.length() + 1));
		return points;
	}

	/** The value after the first "name :" line of a /proc file, or "". */
	private static String field(String text, String name)
	{
		for (String line : text.split("\n"))
			if (line.startsWith(name) && line.contains(":"))
				return line.substring(line.indexOf(':') + 1).trim();
		return "";
	}

	private static long num(String s)
	{
		try
		{
			return Long.parseLong(s);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private static String read(String path)
	{
		try
		{
			return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			return "";
		}
	}

	private static List<String> lines(String path)
	{
		String text = read(path).trim();
		return text.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(text.split("\n")));
	}
}
