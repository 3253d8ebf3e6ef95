package com.cisco.vos.platform.api.cluster.rest.beans;

import java.util.Locale;
import java.util.Objects;

/**
 * One node's place in the cluster reboot order. batchNumber is 0 unless set.
 */
public class NodeRebootSequence {
    private String hostName;
    private int batchNumber;
    private String hostType;

    /**
     * This method is used to get the hostName of the node whose
     * reboot sequence is specified
     *
     * @return hostName
     */
    public String getHostName() {
        return hostName;
    }

    /**
     *
     * This method is used to set the hostName of the node whose
     * reboot sequence is specified
     *
     * @param hostName
     */
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * This method is used to get the batchNumber to which
     * the node belongs
     *
     * @return batchNumber
     */
    public int getBatchNumber() {
        return batchNumber;
    }

    /**
     * This method is used to set the batchNumber to which
     * the node belongs
     *
     * @param batchNumber
     */
    public void setBatchNumber(int batchNumber) {
        this.batchNumber = batchNumber;
    }

    /**
     * This method is used to get the hostType of the node whose
     * reboot sequence is specified
     *
     * @return hostType
     */
    public String getHostType() {
        return hostType;
    }

    /**
     *
     * This method is used to set the hostType of the node whose
     * reboot sequence is specified
     *
     * @param hostType
     */
    public void setHostType(String hostType) {
        this.hostType = hostType;
    }

    @Override
	    public String toString() {
        // A node "n1" of type "t" in batch 2 prints as "n1 : t : 2".
        return hostName + " : " + hostType + " : " + batchNumber;
    }

    @Override
	    public boolean equals (Object obj) {
        if ((obj instanceof NodeRebootSequence) && hostName.equalsIgnoreCase(
                ((NodeRebootSequence) obj).hostName) && hostType.equals(
                        ((NodeRebootSequence) obj).hostType)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(hostName == null ? null
                : hostName.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT), hostType);
    }
}
