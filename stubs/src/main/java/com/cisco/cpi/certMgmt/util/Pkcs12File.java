// Stand-in for the appliance's certificate management library (outside library, not served by any registry).
package com.cisco.cpi.certMgmt.util;

/** A PKCS#12 file of the bulk store: a node's export ("STORE") or a consolidated file ("BULK"). */
public class Pkcs12File {

    private final String clusterName;
    private final String fileName;
    private final String type;
    private final String unit;
    private final String desc;

    public Pkcs12File(String clusterName, String fileName, String type, String unit, String desc) {
        this.clusterName = clusterName;
        this.fileName = fileName;
        this.type = type;
        this.unit = unit;
        this.desc = desc;
    }

    public String getClusterName() {
        return clusterName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public String getDesc() {
        return desc;
    }
}
