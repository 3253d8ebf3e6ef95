/*
 * Holds the description of one upgrade or optional-install file and how to reach it, and checks
 * whether that description is complete enough to use. The setters turn short names into the
 * class's key strings: setUpgradeType turns extensions such as "cop" into type keys, and
 * setUpgradeLocation turns CLI location names into location keys. getInternalUpgradeType and
 * getSystemUpgradeLocation map those keys back. Each isValid method records a failure through the
 * inherited addValidationMessage and returns false, and the two whole-file checks chain them with
 * short-circuit operators, so the order of checks decides which messages appear. getSha512Checksum
 * hashes the file at getCompletePath by running the external sha512sum program.
 */
package com.cisco.vos.platform.api.element;

import com.cisco.vos.platform.api.util.Validator;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Information about an upgrade file, either in a directory or on a remote host
 */
public class UpgradeFile extends PlatformFile implements Serializable {
    
    private static final long   serialVersionUID = 3947908560889649910L;
    private static Log log                = LogFactory.getLog(UpgradeFile.class);
    private String checksum            = "";
    public  static final String CHECKSUM_KEY   = "upgradefile.checksum";
    
    // Type is either an upgrade file (patch/ES/SU) or optional installation (COP)
    private String upgradeType              = UPGRADE_TYPE_UPGRADE;
    public  static final String UPGRADE_TYPE_KEY    = "upgradefile.type";
    public  static final String UPGRADE_TYPE_UPGRADE = "upgradefile.type.upgrade"; // default value
    public  static final String UPGRADE_TYPE_PATCH   = "upgradefile.type.patch";
    public  static final String UPGRADE_TYPE_ES      = "upgradefile.type.es";
    public  static final String UPGRADE_TYPE_SU      = "upgradefile.type.su";
    public  static final String UPGRADE_TYPE_OPTION  = "upgradefile.type.cop";
    
    // Indicates whether the file has passed validation
    private boolean validated              = false;
    public  static final String VALIDATED_KEY  = "upgradefile.validated";
    
    // Signifies whether the file is signed
    private boolean signed              = true;
    public  static final String SIGNED_KEY = "upgradefile.signed";
    
    // Timestamp contained in the file for eSSU files
    private String essuTimestamp        = "";
    public  static final String ESSU_TIMESTAMP_KEY = "upgradefile.essu.timestamp";
    
    // Version of the upgrade file
    private String version              = "";
    /**
     * No constructor sets this, so it stays "" until setRejectCode is called.
     */
    private String rejectCode           = "";
    public  static final String VERSION_KEY        = "upgradefile.version"; 
    public  static final String UNRESTRICTED_VERSION_KEY = "upgradefile.unrestrictedversion";
    
    // Whether a reboot is required after installing the file
    private boolean rebootRequired     = false;
    private boolean unrestrictedVersion= false;
    public  static final String REBOOT_REQUIRED_KEY = "upgradefile.reboot.required";
    
    /**
     * Leaves every field at its initializer, so upgradeType is UPGRADE_TYPE_UPGRADE and
     * upgradeLocation is UPGRADE_LOCATION_REMOTE_SFTP. The constructors that take a name instead
     * pass empty strings through the setters.
     */
    public UpgradeFile() {}
    
    public UpgradeFile(String name) {
        this(name, "");
    }
    
    public UpgradeFile(String name, String path) {
        setName(name);
        setPath(path);
        
        // The signed and rejectCode fields are not touched here, so they keep true and "" from
        // their initializers.
        setChecksum("");
        // An empty string matches no extension in setUpgradeType, so upgradeType becomes "" rather
        // than the UPGRADE_TYPE_UPGRADE default, and isOptionFile and isUpgradeFile both return
        // false until a type is set.
        setUpgradeType("");
        setValidated(false);
        setEssuTimestamp("");
        setVersion("");
        setRebootRequired(false);
        setPostValidatedFilename("");
        setUnrestrictedVersion(false);
        // Likewise "" matches no CLI name, so upgradeLocation becomes "", and isLocalFile,
        // isRemoteFile and getSystemUpgradeLocation then give false, false and null.
        setUpgradeLocation("");
    }
    
    public UpgradeFile(String name, String path, String checksum, String upgradeType, 
            boolean validated, String essuTimestamp, String version, boolean rebootRequired, 
                    String postValidatedFilename, boolean unrestrictedVersion) {
        // Passes an empty upgradeLocation, which setUpgradeLocation stores as given, so a file
        // built this way counts as neither local nor remote until the location is set.
        this(name, path, checksum, upgradeType, validated, essuTimestamp, version, rebootRequired, postValidatedFilename, unrestrictedVersion, "");
    }
    
    public UpgradeFile(String name, String path, String checksum, String upgradeType, 
            boolean validated, String essuTimestamp, String version, boolean rebootRequired, 
                    String postValidatedFilename, boolean unrestrictedVersion, String upgradeLocation) {
        // Every value goes through its setter, so extensions and CLI location names are turned
        // into keys and each value is logged, the same as with later setter calls.
        setName(name);
        setPath(path);
        
        setChecksum(checksum);
        setUpgradeType(upgradeType);
        setValidated(validated);
        setEssuTimestamp(essuTimestamp);
        setVersion(version);
        setRebootRequired(rebootRequired);
        setPostValidatedFilename(postValidatedFilename);
        setUnrestrictedVersion(unrestrictedVersion);
        setUpgradeLocation(upgradeLocation);
    }
    
    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        log.info("checksum = [" + checksum + "]");
        this.checksum = checksum;
    }

    public String getRejectCode() {
        return rejectCode;
    }

    public void setRejectCode(String rejectCode) {
        log.info("rejectCode = [" + rejectCode + "]");
        this.rejectCode = rejectCode;
    }
    
    public String getUpgradeType() {
        return upgradeType;
    }
    
    public String getInternalUpgradeType() {
        // Display values for internal types are just the filename extension
        String internalUpgradeType = upgradeType;
        // Matching ignores case, so "UPGRADEFILE.TYPE.SU" also yields "su". UPGRADE_TYPE_UPGRADE,
        // an unknown or empty type, and null all fall through and are returned unchanged.
        if (UPGRADE_TYPE_PATCH.equalsIgnoreCase(upgradeType)) {
            internalUpgradeType = "patch";
        } else if (UPGRADE_TYPE_ES.equalsIgnoreCase(upgradeType)) {
            internalUpgradeType = "es";
        } else if (UPGRADE_TYPE_SU.equalsIgnoreCase(upgradeType)) {
            internalUpgradeType = "su";
        } else if (UPGRADE_TYPE_OPTION.equalsIgnoreCase(upgradeType)) {
            internalUpgradeType = "cop";
        }
        log.info("internal upgradeType = [" + internalUpgradeType + "]");
        return internalUpgradeType;
    }

    /**
     * Matching ignores case, so "PATCH" and "patch" both store UPGRADE_TYPE_PATCH. A value that is
     * already a key, an empty string or null matches no branch and is stored unchanged by the else
     * branch.
     */
    public void setUpgradeType(String upgradeType) {
        log.info("upgradeType = [" + upgradeType + "]");
        
        // Convert filename extensions to the matching type keys
        if ("patch".equalsIgnoreCase(upgradeType)) {
            this.upgradeType = UPGRADE_TYPE_PATCH;
            log.info("modified upgradeType = [" + this.upgradeType + "]");
        } else if ("es".equalsIgnoreCase(upgradeType)) {
            this.upgradeType = UPGRADE_TYPE_ES;
            log.info("modified upgradeType = [" + this.upgradeType + "]");
        } else if ("su".equalsIgnoreCase(upgradeType)) {
            this.upgradeType = UPGRADE_TYPE_SU;
            log.info("modified upgradeType = [" + this.upgradeType + "]");
        } else if ("cop".equalsIgnoreCase(upgradeType)) {
            this.upgradeType = UPGRADE_TYPE_OPTION;
            log.info("modified upgradeType = [" + this.upgradeType + "]");
        } else {
            // Because keys pass through unchanged, setUpgradeType("es") and
            // setUpgradeType(UPGRADE_TYPE_ES) leave the same state, and getInternalUpgradeType
            // then returns "es" for both.
            this.upgradeType = upgradeType;
        }
    }

    public boolean isValidated() {
        return validated;
    }

    public void setValidated(boolean validated) {
        log.info("validated = [" + validated + "]");
        this.validated = validated;
    }
    
    public String getEssuTimestamp() {
        return essuTimestamp;
    }

    public void setEssuTimestamp(String essuTimestamp) {
        log.info("essuTimestamp = [" + essuTimestamp + "]");
        this.essuTimestamp = essuTimestamp;
    }

    /**
     * True if the file is signed, false if not.
     */
    public boolean isSigned() {
        return signed;
    }

    /**
     * Set the signed property.
     */
    public void setSigned(boolean signed) {
        log.info("signed = [" + signed + "]");
        this.signed = signed;
    }
    
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        log.info("version = [" + version + "]");
        this.version = version;
    }

    /**
     * True if a reboot is required after installing the file.
     */
    public boolean getRebootRequired() {
        return rebootRequired;
    }
    
    public void setRebootRequired(boolean rebootRequired) {
        log.info("rebootRequired = [" + rebootRequired + "]");
        this.rebootRequired = rebootRequired;
    }
    
    /**
     * A case-sensitive match against the stored type, which setUpgradeType has already turned into
     * UPGRADE_TYPE_OPTION when it was given "cop" in any case.
     */
    public boolean isOptionFile() {
        return UpgradeFile.UPGRADE_TYPE_OPTION.equals(getUpgradeType());
    }
    
    /**
     * The default UPGRADE_TYPE_UPGRADE is not among the three types listed, so a file left at that
     * default is neither an upgrade file here nor an option file.
     */
    public boolean isUpgradeFile() {
        return UpgradeFile.UPGRADE_TYPE_PATCH.equals(getUpgradeType()) 
                || UpgradeFile.UPGRADE_TYPE_ES.equals(getUpgradeType()) 
                    || UpgradeFile.UPGRADE_TYPE_SU.equals(getUpgradeType());
    }
    
    public boolean getUnrestrictedVersion() {
        return unrestrictedVersion;
    }
    
    public void setUnrestrictedVersion(boolean unrestrictedVersion) {
        log.info("unrestrictedVersion = [" + unrestrictedVersion + "]");
        this.unrestrictedVersion = unrestrictedVersion;
    }
    
    public static final String POSTVALIDATED_FILENAME_KEY = "upgradefile.postvalidated.filename";
    private String     postValidatedFilename              = "";
     
    public String getPostValidatedFilename() {
        return postValidatedFilename;
    }
    
    public void setPostValidatedFilename(String postValidatedFilename) {
        log.info("postValidatedFilename = [" + postValidatedFilename + "]");
        this.postValidatedFilename = postValidatedFilename;
    }
    
    /**
     * Joins path and postValidatedFilename with the platform separator. With path "/tmp" and
     * filename "a.cop" on a system using '/', the result is "/tmp/a.cop", and an empty path gives
     * "/a.cop".
     */
    public String getPostValidatedCompletePath() {
        return (getPath() + File.separator + getPostValidatedFilename());
    }
    
    public static final String UPGRADE_LOCATION_KEY               = "upgradefile.location";
    public static final String UPGRADE_LOCATION_REMOTE_SFTP       = "upgradefile.location.remote.sftp";  // default value
    public static final String UPGRADE_LOCATION_REMOTE_FTP        = "upgradefile.location.remote.ftp";  
    public static final String UPGRADE_LOCATION_LOCAL_DVD         = "upgradefile.location.local.dvd";
    public static final String UPGRADE_LOCATION_LOCAL_DIR         = "upgradefile.location.local.dir";
    public static final String UPGRADE_LOCATION_LOCAL_FILE_SYSTEM = "upgradefile.location.local.fs";
    /**
     * Starts at SFTP, but the constructors that take a name replace it through setUpgradeLocation.
     */
    private String upgradeLocation = UPGRADE_LOCATION_REMOTE_SFTP;
    
    public String getUpgradeLocation() {
        return upgradeLocation;
    }
    
    /**
     * Unlike setUpgradeType, matching here is case-sensitive, so "LOCAL_DVD" is not converted and
     * is stored as given. Keys, empty strings and null also pass through the else branch
     * unchanged.
     */
    public void setUpgradeLocation(String upgradeLocation) {
        log.info("upgradeLocation = [" + upgradeLocation + "]");
        
        // Convert CLI location names to the matching location keys, other values are kept as given
        if ("local_dvd".equals(upgradeLocation)) {
            this.upgradeLocation = UPGRADE_LOCATION_LOCAL_DVD;
            log.info("modified upgradeLocation = [" + this.upgradeLocation + "]");
        } else if ("local_upload_dir".equals(upgradeLocation)) {
            this.upgradeLocation = UPGRADE_LOCATION_LOCAL_DIR;
            log.info("modified upgradeLocation = [" + this.upgradeLocation + "]");
        } else if ("remote_ftp".equals(upgradeLocation)) {
            this.upgradeLocation = UPGRADE_LOCATION_REMOTE_FTP;
            log.info("modified upgradeLocation = [" + this.upgradeLocation + "]");
        } else if ("remote_sftp".equals(upgradeLocation)) {
            this.upgradeLocation = UPGRADE_LOCATION_REMOTE_SFTP;
            log.info("modified upgradeLocation = [" + this.upgradeLocation + "]");
        } else if ("local_download_dir".equals(upgradeLocation)) {
            this.upgradeLocation = UPGRADE_LOCATION_LOCAL_FILE_SYSTEM;
            log.info("modified upgradeLocation = [" + this.upgradeLocation + "]");
        } else {
            this.upgradeLocation = upgradeLocation;
        }
    }
    
    /**
     * Returns null, not an empty string, for any location other than the five keys, including the
     * "" that the name-based constructors store. It is the inverse of the conversion in
     * setUpgradeLocation.
     */
    public String getSystemUpgradeLocation() {
        // Map the location key back to the name the CLI command expects
        String location = null;
        if (UPGRADE_LOCATION_LOCAL_DVD.equals(upgradeLocation)) {
            location = "local_dvd";
        } else if (UPGRADE_LOCATION_LOCAL_DIR.equals(upgradeLocation)) {
            location = "local_upload_dir";
        } else if (UPGRADE_LOCATION_REMOTE_FTP.equals(upgradeLocation)) {
            location = "remote_ftp";
        } else if (UPGRADE_LOCATION_REMOTE_SFTP.equals(upgradeLocation)) {
            location = "remote_sftp";
        } else if (UPGRADE_LOCATION_LOCAL_FILE_SYSTEM.equals(upgradeLocation)) {
            location = "local_download_dir";
        }
        return location;
    }
    
    /**
     * The local and remote key sets do not overlap, and a location outside both, such as "" or an
     * unconverted CLI name, makes both isLocalFile and isRemoteFile false.
     */
    public boolean isLocalFile() {
        return (UPGRADE_LOCATION_LOCAL_DVD.equals(getUpgradeLocation()) 
                        || UPGRADE_LOCATION_LOCAL_DIR.equals(getUpgradeLocation())
                        || UPGRADE_LOCATION_LOCAL_FILE_SYSTEM.equals(getUpgradeLocation()));
    }
    
    public boolean isRemoteFile() {
        return (UPGRADE_LOCATION_REMOTE_SFTP.equals(getUpgradeLocation()) 
                || UPGRADE_LOCATION_REMOTE_FTP.equals(getUpgradeLocation()));
    }
    
    public static final String SERVER_KEY       = "upgradefile.server";
    public static final String VALID_SERVER_KEY = "upgradefile.server.valid";
    private String server = "";
    
    public String getServer() {
        return server;
    }
    
    public void setServer(String server) {
        log.info("server = [" + server + "]");
        
        this.server = server;
    }
    
    /**
     * Adds at most one message per call: an empty server gives the required message, and only a
     * non-empty value is checked as a host name, which gives the mustbe message with both keys.
     */
    public boolean isValidServer() {
        boolean result = true;
        
        if (!Validator.containsData(getServer())) {
            addValidationMessage("error.validation.required", new String[]{SERVER_KEY});
            result = false;
        } else if (!Validator.isValidHost(getServer())) {
            addValidationMessage("error.validation.mustbe", new String[]{SERVER_KEY, VALID_SERVER_KEY});
            result = false;
        }
        return result;
    }
    
    public static final String USER_KEY = "upgradefile.user";
    private String user                 = "";
    
    public String getUser() {
        return user;
    }
    
    public void setUser(String user) {
        log.info("user = [" + user + "]");
        
        this.user = user;
    }
    
    /**
     * Only presence is checked, so any non-empty user passes, and a missing user is reported with
     * the invalid message rather than the required one used for the server.
     */
    public boolean isValidUser() {
        boolean result = true;
        
        if (!Validator.containsData(getUser())) {
            addValidationMessage("error.validation.invalid", new String[]{USER_KEY});
            result = false;
        }
        return result;
    }
    
    public static final String PASSWORD_KEY = "upgradefile.password";
    /**
     * The transient modifier keeps the password out of Java serialization of this object.
     * setPassword logs only that a value was set, never the value itself.
     */
    private transient String   password     = "";
    
    public String getPassword() {
        return password;
    }
    
    public void setPassword(String password) {
        log.info("password has been set");
        
        this.password = password;
    }
    
    public boolean isValidPassword() {
        boolean result = true;
        
        // Whatever counts as a valid password is decided by Validator.isValidPassword; this method
        // only turns a failure into a message keyed by PASSWORD_KEY.
        if (!Validator.isValidPassword(getPassword())) {
        	addValidationMessage("error.validation.invalid", new String[]{PASSWORD_KEY});
            result = false;
        }
        return result;
    }
    
    public boolean isValidRemoteUpgradeFile() {
        boolean result = true;
        
        // The && chain stops at the first false, so only the first failing check can add a
        // message. For example, an invalid server skips the user and password checks, and a
        // non-remote location stops the chain without adding a message, because isRemoteFile
        // records none.
        if (!(isValidName() && isValidPath() && isRemoteFile() && isValidServer() && 
                isValidUser() && isValidPassword())) {
            result = false;
        }
        return result;
    }

    public boolean isValidLocalUpgradeFile() {
        boolean result = true;
        
        // A local file needs only a valid name and a local location; path, server, user and
        // password are not checked. An invalid name skips the location test, because || stops at
        // the first true operand.
        if (!isValidName() || !isLocalFile()) {
            result = false;
        }
        return result;
    }
    
    /**
     * Computes the hash afresh on each call from the file on disk and returns it without storing
     * it in the checksum field. It returns "" if the process cannot be started or prints nothing
     * on standard output, as when the file does not exist.
     */
    public String getSha512Checksum() {
        log.info("Starting getSha512sum");
        InputStream inputStream  = null;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        InputStreamReader errorReader = null;
        String checksum      = "";
        int exitCode         = 0;
        String command = "sha512sum";
        String upgradeFile = getCompletePath();
        log.info("Upgrade File: " + upgradeFile);
        try {
            // The command and the path are separate arguments, so no shell parses the path, and
            // spaces in it reach sha512sum intact.
            ProcessBuilder processBuilder = new ProcessBuilder(command, upgradeFile);
            Process process = processBuilder.start();
            try {
                // Waiting first means the output is read only after the process has ended, which
                // relies on sha512sum printing a single line for a single file.
                process.waitFor();
            } catch (InterruptedException e) {
                // Restores the interrupt flag, then still goes on to read whatever output is
                // available.
                Thread.currentThread().interrupt();
                log.error("Exception while executing command : " + command + " "+ e.toString());
                log.info("Exception while executing command : " +command + " "+  e.toString());
            }
            inputStream  = process.getInputStream();
            reader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(reader);
                
            String currentLine = null;
            // The checksum is the first space-separated token of the output
            while ((currentLine = bufferedReader.readLine()) != null) {
                // For output such as "<hex>  /path/file", the split puts the hex digest first. The
                // loop keeps the first token of the last line read.
                String[] checksums = currentLine.split(" ");
                if (checksums.length > 0) {
                    checksum = checksums[0];
                }
            }
        } catch (IOException ioe) {
            log.error("IOException while executing command : " + ioe.toString());
            log.info("IOException while executing command : " +  ioe.toString());
        } finally {
            // Each wrapper is closed through a null-safe helper that only logs failures, so an
            // IOException from one close does not stop the others or replace the result.
            closeStream(inputStream);
            closeStream(reader);
            closeStream(bufferedReader);
        }
        log.info("sha512 Checksum value : " + checksum);
        return checksum;
    }
    
    /**
     * Does nothing for null and logs an IOException from close instead of rethrowing it, so it can
     * be called from finally blocks without masking the result.
     */
    public void closeStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ioe) {
                log.error("IOException while closing inputStream: " + ioe.toString(), ioe);
                log.info("IOException while closing inputStream: " + ioe.toString());
                ioe.printStackTrace();
            }
        }
    }
    
    /**
     * Reader counterpart of closeStream(InputStream), with the same null check and logging, adding
     * the reader's class name to the message.
     */
    public void closeStream(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ioe) {
                log.error("IOException while closing "+reader.getClass().getName()+":" + ioe.toString(), ioe);
                log.info("IOException while closing "+reader.getClass().getName()+":" + ioe.toString());
                ioe.printStackTrace();
            }
        }
    }
}
