/*
 * Plain record of one disk partition's name, sizes and unrestricted state, where each setter logs
 * the value before storing it and toString builds an aligned multi-line summary from the getters.
 */
package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Partition {

    private static Log log = LogFactory.getLog(Partition.class);

    private int available;
    private String name;
    /**
     * total and used start at -1 while available starts at 0, so an unset total or used prints as
     * -1K in toString.
     */
    private int total = -1;
    private int used = -1;
    private String unrestricted = "partition.unrestricted.notsupported"; // i18n
    // Keys
    // are
    // filled
    // with
    // default
    // values

    public static final String UNRESTRICTED_TRUE = "partition.unrestricted.true";
    /**
     * These are the three values the unrestricted field starts from or may be given;
     * setUnrestricted stores any string without comparing it to them.
     */
    public static final String UNRESTRICTED_FALSE = "partition.unrestricted.false";
    public static final String UNRESTRICTED_NOTSUPPORTED = 
                                "partition.unrestricted.notsupported";

    public static final String AVAILABLE_KEY = "partition.available";
    public static final String NAME_KEY = "partition.name";
    public static final String TOTAL_KEY = "partition.total";
    public static final String USED_KEY = "partition.used";
    public static final String UNRESTRICTED_KEY = "partition.unrestricted";

    /**
     * @return Returns the available.
     */
    public int getAvailable() {
        return available;
    }

    /**
     * @param available
     *            The available to set.
     */
    public void setAvailable(int available) {
        log.info("available = [" + available + "]");
        this.available = available;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            The name to set.
     */
    public void setName(String name) {
        log.info("name = [" + name + "]");
        this.name = name;
    }

    /**
     * @return Returns the total.
     */
    public int getTotal() {
        return total;
    }

    /**
     * @param total
     *            The total to set.
     */
    public void setTotal(int total) {
        log.info("total = [" + total + "]");
        this.total = total;
    }

    /**
     * @return Returns the used.
     */
    public int getUsed() {
        return used;
    }

    /**
     * @param used
     *            The used to set.
     */
    public void setUsed(int used) {
        log.info("used = [" + used + "]");
        this.used = used;
    }

    /**
     * @return Returns the unrestricted.
     */
    public String getUnrestricted() {
        return unrestricted;
    }

    /**
     * @param unrestricted
     *            The unrestricted to set.
     */
    public void setUnrestricted(String unrestricted) {
        log.info("unrestricted = [" + unrestricted + "]");
        this.unrestricted = unrestricted;
    }

    public String toString() {
        // Pads each label to the width of "Partition name" so the values line up after the tab,
        // and appends K to the three sizes: a total of 2048 prints as "         total:\t2048K". A
        // null name prints as "null".
        StringBuffer sb = new StringBuffer();
        sb.append("Partition name:\t");
        sb.append(getName());
        sb.append("\n");
        sb.append("         total:\t");
        sb.append(getTotal());
        sb.append("K\n");
        sb.append("     available:\t");
        sb.append(getAvailable());
        sb.append("K\n");
        sb.append("          used:\t");
        sb.append(getUsed());
        sb.append("K\n");
        sb.append("  unrestricted:\t");
        sb.append(getUnrestricted());
        sb.append("\n");

        return sb.toString();
    }
}
