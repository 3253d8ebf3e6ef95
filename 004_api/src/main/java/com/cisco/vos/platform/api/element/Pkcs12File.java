/*
 * Holds descriptive fields for a PKCS #12 file (file name, unit, type, description, cluster name)
 * through plain getters and setters, with every field starting as null. Its natural ordering sorts
 * by type, then unit, then cluster name, and isTypeBulk checks the type against TYPE_BULK.
 */
package com.cisco.vos.platform.api.element;

/**
 * PKCS #12 is an exchange syntax for personal credentials (private key, certificate and trust chain). A PKCS #12 file
 * has the extension .p12 which stands for Personal information Exchange.
 *
 */
public class Pkcs12File implements Comparable<Pkcs12File> {

    /**
     * Expected values for type; isTypeBulk ignores case, but compareTo compares type
     * case-sensitively.
     */
    public static final String TYPE_BULK = "BULK";
    public static final String TYPE_STORE = "STORE";

    private String fileName;
    private String unit;
    private String type;
    private String desc;
    private String clusterName;

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final String getUnit() {
        return unit;
    }

    public final void setUnit(String unit) {
        this.unit = unit;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getDesc() {
        return desc;
    }

    public final void setDesc(String desc) {
        this.desc = desc;
    }

    public final String getClusterName() {
        return clusterName;
    }

    public final void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    /**
     * equalsIgnoreCase returns false for a null type, so a file with no type set is not bulk,
     * while "bulk" counts as bulk.
     */
    public boolean isTypeBulk() {
        if (TYPE_BULK.equalsIgnoreCase(type)) {
            return true;
        }

        return false;
    }

    // Orders by type, then unit, then cluster name.
    public int compareTo(Pkcs12File other) {
        // Type, unit and cluster name must be set on this object, since compareTo is called on
        // each; fileName and desc are ignored, so two files that differ only in those compare as
        // 0. Example: both "BULK", units "A" and "B" gives a negative result without comparing
        // cluster names.
        int result = type.compareTo(other.type);

        if (0 == result) {
            result = unit.compareTo(other.unit);

            if (0 == result) {
                result = clusterName.compareTo(other.clusterName);
            }
        }

        return result;
    }

    public String toString() {
        // super.toString() here is Object's, so the text includes the class name and hash code and
        // differs between objects with equal fields.
        StringBuilder sb = new StringBuilder();

        // @formatter:off
        sb.append("Pkcs12File ( ")
            .append(super.toString()).append("    ")
            .append("fileName = ").append(this.fileName).append("    ")
            .append("unit = ").append(this.unit).append("    ")
            .append("type = ").append(this.type).append("    ")
            .append("desc = ").append(this.desc).append("    ")
            .append("clusterName = ").append(this.clusterName).append("    ")
            .append(" )");
        // @formatter:on

        return sb.toString();
    }
}
