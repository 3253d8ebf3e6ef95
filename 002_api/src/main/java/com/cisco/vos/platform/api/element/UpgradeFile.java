package com.cisco.vos.platform.api.element;

import java.io.File;
import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Description: Class used to collect and log data about a single upgrade file on the platform.
 *
 */
public class UpgradeFile extends PlatformFile implements Serializable {
    private static Log log = LogFactory.getLog(UpgradeFile.class);

    private String checksum = "";
    public static final String CHECKSUM_KEY = "upgradefile.checksum";

    /**
     * Defaults of upgrade type and remote location hold only for the default constructor; the
     * two-argument one overwrites both with "".
     */
    private String upgradeType = UPGRADE_TYPE_UPGRADE;
    public static final String UPGRADE_TYPE_KEY = "upgradefile.type";
    /**
     * Resolves to "upgradefile.type.upgrade"; UPGRADE_TYPE_OPTION resolves to
     * "upgradefile.type.option".
     */
    public static final String UPGRADE_TYPE_UPGRADE = UPGRADE_TYPE_KEY + ".upgrade";
    public static final String UPGRADE_TYPE_OPTION = UPGRADE_TYPE_KEY + ".option";

    private boolean validated = false;
    public static final String VALIDATED_KEY = "upgradefile.validated";

    /**
     * Starts true and no constructor sets it, so only setSigned can make it false.
     */
    private boolean signed = true;
    public static final String SIGNED_KEY = "upgradefile.signed";

    private String essuTimestamp = "";
    public static final String ESSU_TIMESTAMP_KEY = "upgradefile.essu.timestamp";

    private String version = "";
    /**
     * Has no key constant and is set by no constructor; it stays "" until setRejectCode is called.
     */
    private String rejectCode = "";
    public static final String VERSION_KEY = "upgradefile.version";

    private boolean rebootRequired = false;
    public static final String REBOOT_REQUIRED_KEY = "upgradefile.reboot.required";

    private String postValidatedFilename = "";
    public static final String POSTVALIDATED_FILENAME_KEY = "upgradefile.postvalidated.filename";

    private String upgradeLocation = UPGRADE_LOCATION_REMOTE;
    public static final String UPGRADE_LOCATION_KEY = "upgradefile.location";
    /**
     * Resolves to "upgradefile.location.remote"; the local value is "upgradefile.location.local".
     */
    public static final String UPGRADE_LOCATION_REMOTE = UPGRADE_LOCATION_KEY + ".remote";
    public static final String UPGRADE_LOCATION_LOCAL = UPGRADE_LOCATION_KEY + ".local";

    /**
     * Default constructor.
     */
    public UpgradeFile() {
    }

    /**
     * Constructor with file path information.
     *
     * @param name - filename for upgrade file
     * @param path - path to upgrade file
     */
    public UpgradeFile(String name, String path) {
        setName(name);
        setPath(path);
        // "" is not mapped by setUpgradeType, so isUpgradeFile and isOptionFile both return false,
        // and the "" location below makes isLocalFile and isRemoteFile both false.
        setChecksum("");
        setUpgradeType("");
        setValidated(false);
        setEssuTimestamp("");
        setVersion("");
        setRebootRequired(false);
        setPostValidatedFilename("");
        setUpgradeLocation("");
    }

    /**
     * Constructor for this class, using remote upgrade location as default.
     *
     * @param name - name of file
     * @param path - path to directory where upgrade file resides.
     * @param checksum - checksum for upgrade file
     * @param upgradeType - upgrade type for upgrade file
     */
    public UpgradeFile(String name, String path, String checksum, String upgradeType, boolean validated,
            String essuTimestamp, String version, boolean rebootRequired, String postValidatedFilename) {

        // Delegates with UPGRADE_LOCATION_REMOTE, so objects built this way report isRemoteFile()
        // true.
        this(name, path, checksum, upgradeType, validated, essuTimestamp, version, rebootRequired,
                postValidatedFilename, UPGRADE_LOCATION_REMOTE);
    }

    /**
     * Constructor for this class with an explicit upgrade location.
     */
    public UpgradeFile(String name, String path, String checksum, String upgradeType, boolean validated,
            String essuTimestamp, String version, boolean rebootRequired, String postValidatedFilename,
            String upgradeLocation) {

        // Every value goes through its setter, so each is logged and the upgrade type passes
        // through the mapping in setUpgradeType.
        setName(name);
        setPath(path);
        setChecksum(checksum);
        setUpgradeType(upgradeType);
        setValidated(validated);
        setEssuTimestamp(essuTimestamp);
        setVersion(version);
        setRebootRequired(rebootRequired);
        setPostValidatedFilename(postValidatedFilename);
        setUpgradeLocation(upgradeLocation);
    }

    public String getChecksum() {
        return checksum;
    }

    /**
     *
     * @param checksum - checksum for upgrade file
     */
    public void setChecksum(String checksum) {
        log.info("checksum = [" + checksum + "]");
        this.checksum = checksum;
    }

    public String getRejectCode() {
        return this.rejectCode;
    }

    public void setRejectCode(String rejectCode) {
        log.info("rejectCode = [" + rejectCode + "]");
        this.rejectCode = rejectCode;
    }

    public String getUpgradeType() {
        return upgradeType;
    }

    /**
     *
     * @param validated
     */
    public void setValidated(boolean validated) {
        log.info("validated = [" + validated + "]");
        this.validated = validated;
    }

    /**
     *
     * @return essuTimestamp
     */
    public String getEssuTimestamp() {
        return this.essuTimestamp;
    }

    /**
     *
     * @param essuTimestamp
     */
    public void setEssuTimestamp(String essuTimestamp) {
        log.info("essuTimestamp = [" + essuTimestamp + "]");
        this.essuTimestamp = essuTimestamp;
    }

    /**
     * Get the signed flag of the upgrade file.
     *
     * @return the signed flag of the upgrade file
     */
    public boolean isSigned() {
        return signed;
    }

    /**
     * Set the signed flag of the upgrade file.
     *
     * @param signed - the signed flag for the upgrade file
     */
    public void setSigned(boolean signed) {
        log.info("signed = [" + signed + "]");
        this.signed = signed;
    }

    /**
     * Get the version of the upgrade file.
     *
     * @return the version of the upgrade file
     */
    public String getVersion() {
        return version;
    }

    /**
     * Set the version of the upgrade file.
     *
     * @param version - the version for the upgrade file
     */
    public void setVersion(String version) {
        log.info("version = [" + version + "]");
        this.version = version;
    }

    /**
     * Get the reboot required flag of the upgrade file.
     *
     * @return the reboot required flag of the upgrade file
     */
    public boolean getRebootRequired() {
        return rebootRequired;
    }

    /**
     * Set the reboot required flag for the upgrade file.
     *
     * @param rebootRequired - the reboot required flag for the upgrade file
     */
    public void setRebootRequired(boolean rebootRequired) {
        log.info("rebootRequired = [" + rebootRequired + "]");
        this.rebootRequired = rebootRequired;
    }

    /**
     * Set the upgrade type for the upgrade file. "upgrade" and "copfile" are mapped to the upgrade and option
     * type keys.
     *
     * @param upgradeType - the upgrade type for the upgrade file
     */
    public void setUpgradeType(String upgradeType) {
        log.info("upgradeType = [" + upgradeType + "]");

        // equalsIgnoreCase returns false for null, so null reaches the else branch and is stored
        // as null.
        if ("upgrade".equalsIgnoreCase(upgradeType)) {
            this.upgradeType = UPGRADE_TYPE_UPGRADE;
            log.info("modified upgradeType = [" + this.upgradeType + "]");
        } else if ("copfile".equalsIgnoreCase(upgradeType)) {
            this.upgradeType = UPGRADE_TYPE_OPTION;
            log.info("modified upgradeType = [" + this.upgradeType + "]");
        } else {
            // Any other value, including the key constants themselves, is stored unchanged; unless
            // it equals a constant exactly, isUpgradeFile and isOptionFile both return false.
            this.upgradeType = upgradeType;
        }
    }

    /**
     * Checks to see if the upgrade file has been validated.
     *
     * @return validated - boolean indicating of upgrade file has been validated
     */
    public boolean isValidated() {
        return validated;
    }

    /**
     * Checks to see if the upgrade file is an option file.
     *
     * @return true if option file, false if not
     */
    public boolean isOptionFile() {
        // Exact, case-sensitive match; it relies on setUpgradeType having turned "copfile" into
        // the constant.
        return UPGRADE_TYPE_OPTION.equals(getUpgradeType());
    }

    /**
     * Checks to see if the upgrade file is an upgrade file.
     *
     * @return true if upgrade file, false if not
     */
    public boolean isUpgradeFile() {
        return UPGRADE_TYPE_UPGRADE.equals(getUpgradeType());
    }

    /**
     * Retrieves the filename of the file after it has been validated. This may contain the full file path.
     *
     * @return upgrade file name after successful validation
     */
    public String getPostValidatedFilename() {
        return postValidatedFilename;
    }

    /**
     * Sets the filename of the file after it has been validated. This may contain the full file path.
     *
     * @param postValidatedFilename - the filename to set.
     */
    public void setPostValidatedFilename(String postValidatedFilename) {
        log.info("postValidatedFilename = [" + postValidatedFilename + "]");
        this.postValidatedFilename = postValidatedFilename;
    }

    /**
     * Builds the path of the file after it has been validated from the path and the post-validated filename.
     *
     * @return path of the upgrade file after successful validation
     */
    public String getPostValidatedCompletePath() {
        // Example: path "/common/download" and filename "a.iso" give "/common/download/a.iso" on
        // Unix. A path ending in a separator yields a doubled one, and an empty filename yields
        // the path plus a trailing separator.
        return getPath() + File.separator + getPostValidatedFilename();
    }

    /**
     * Returns the upgrade file location, either local or remote.
     *
     * @return upgradeLocation - string identifying the location of the upgrade file.
     */
    public String getUpgradeLocation() {
        return upgradeLocation;
    }

    /**
     * Sets the upgrade file location, either local or remote.
     *
     * @param upgradeLocation - the upgradeLocation
     */
    public void setUpgradeLocation(String upgradeLocation) {
        log.info("upgradeLocation = [" + upgradeLocation + "]");
        // No mapping is done here, unlike setUpgradeType, so a short value such as "local" makes
        // both isLocalFile and isRemoteFile false.
        this.upgradeLocation = upgradeLocation;
    }

    /**
     * Checks to see if the upgrade file stored locally.
     *
     * @return true if the upgrade file stored locally
     */
    public boolean isLocalFile() {
        // At most one of isLocalFile and isRemoteFile is true; any value other than the two
        // constants makes both false.
        return UPGRADE_LOCATION_LOCAL.equals(getUpgradeLocation());
    }

    /**
     * Checks to see if the upgrade file is stored remotely.
     *
     * @return true if the upgrade file stored remotely
     */
    public boolean isRemoteFile() {
        return UPGRADE_LOCATION_REMOTE.equals(getUpgradeLocation());
    }
}
