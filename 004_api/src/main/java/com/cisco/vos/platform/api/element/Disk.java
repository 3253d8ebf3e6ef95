package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents a disk on the platform.
 */
public class Disk {
    private static Log log = LogFactory.getLog(Disk.class);

    private int number; // disk number (logical sequence system)
    /**
     * Static, so every Disk shares one total; setting it on any instance changes what all
     * instances report.
     */
    private static int total; // total number of disks in the system, shared by all instances
    private int size; // total size of the disk

    // these are keys used to store the values in these attibutes within the element configuration Map
    public static final String NUMBER_KEY = "disk.number";
    public static final String TOTAL_KEY = "disk.total";
    public static final String SIZE_KEY = "disk.size";

    /**
     *
     * @return disk number (logical sequence system)
     */
    public int getNumber() {
        return number;
    }

    /**
     *
     * @param number - disk number (logical sequence system)
     */
    public void setNumber(int number) {
        log.info("number = [" + number + "]");
        this.number = number;
    }

    /**
     *
     * @return total number disks in the system
     */
    public int getTotal() {
        return total;
    }

    /**
     *
     * @param total - total number disks in the system
     */
    public void setTotal(int total) {
        log.info("total = [" + total + "]");
        // Writes the shared static field, so the last value set on any Disk is the total every
        // Disk's toString prints.
        this.total = total;
    }

    /**
     *
     * @return total size of the disk
     */
    public int getSize() {
        return size;
    }

    /**
     *
     * @param size - total size of the disk
     */
    public void setSize(int size) {
        log.info("size = [" + size + "]");
        this.size = size;
    }

    /**
     * Formatted readable string about this Disk.
     *
     * @return disk information
     */
    public String toString() {
        // Example output: "Disk total:\t4\n    number:\t2\n    size:\t100\n"; the total line shows
        // the shared value, not a per-disk one.
        StringBuffer sb = new StringBuffer();

        sb.append("Disk total:\t");
        sb.append(getTotal());
        sb.append("\n");
        sb.append("    number:\t");
        sb.append(getNumber());
        sb.append("\n");
        sb.append("    size:\t");
        sb.append(getSize());
        sb.append("\n");

        return sb.toString();
    }
}
