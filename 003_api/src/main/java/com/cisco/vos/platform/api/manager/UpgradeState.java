package com.cisco.vos.platform.api.manager;

import com.cisco.vos.platform.api.element.UpgradeFile;
import com.cisco.vos.platform.api.lock.LockManager;
import com.cisco.vos.platform.api.lock.LockManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** This class maintains the state of an upgrade session. */
public class UpgradeState implements Serializable {

    private static Log log = LogFactory.getLog(UpgradeState.class);
    protected static LockManager lockManager = LockManagerFactory.getLockManager();

    private static String PERSIST_LOCATION;

    static {
        String osName = System.getProperty("os.name");
        osName = osName.toLowerCase();

        if (osName.indexOf("nt") > -1 || osName.indexOf("windows 2000") > -1 || osName.indexOf("windows xp") > -1 ||
                        osName.indexOf("windows 2003") > -1) {
            PERSIST_LOCATION = System.getenv("TOMCAT_HOME") + "\\temp\\upgradeState.ser";
        } else {
            PERSIST_LOCATION = "/tmp/upgradeState.ser";
        }
    }

    private String sessionId = "";
    private String logFile = "";
    private UpgradeFile upgradeFile = new UpgradeFile();
    private HashMap<String, UpgradeFile> validUpgrades = new HashMap<String, UpgradeFile>();
    private String stage = "";
    private String filename = "";
    private String directory = "";
    public static final String LOCATION_REMOTE = "remote";
    public static final String LOCATION_LOCAL = "local";
    private String location = UpgradeState.LOCATION_REMOTE;
    private String remoteServer = "";
    public static final String FTP_PROTOCOL = "protocol.ftp";
    public static final String SFTP_PROTOCOL = "protocol.sftp";
    private String remoteTransferProtocol = UpgradeState.SFTP_PROTOCOL;
    private String remoteUserName = "";
    private String remotePassword = "";
    private Date startTime = null;

    /** Returns the sessionId of the upgrade.
      * @return sessionId
      */
    public String getSessionId() {
        return sessionId;
    }

    /** Sets the sessionId of the upgrade.
      * @param newSessionId The new sessionId
      */
    protected synchronized void setSessionId(String newSessionId) throws PlatformException {
        log.info("sessionId = [" + newSessionId + "]");
        loadUpgradeStateValues();
        sessionId = newSessionId;
        persistUpgradeState();
    }

    /** Returns the logFile of the upgrade.
      * @return logFile */
    public String getLogFile() {
        return logFile;
    }

    /** Sets the logFile of the upgrade.
      * @param newLogFile The new logFile
      */
    protected synchronized void setLogFile(String newLogFile) throws PlatformException {
        log.info("logFile = [" + newLogFile + "]");
        loadUpgradeStateValues();
        logFile = newLogFile;
        persistUpgradeState();
    }

    /** Returns the selected upgrade file.
      * @return upgradeFile */
    public UpgradeFile getUpgradeFile() {
        return upgradeFile;
    }

    /** Sets the selected upgrade file.
      * @param newUpgradeFile The new upgradeFile
      */
    protected synchronized void setUpgradeFile(UpgradeFile newUpgradeFile) throws PlatformException {
        log.info("upgradeFile = [" + newUpgradeFile.getCompletePath() + "]");
        loadUpgradeStateValues();
        upgradeFile = newUpgradeFile;
        persistUpgradeState();
    }

    /** Returns the list of valid upgrade files.
      * @return HashMap containing valid upgrade files
      */
    public HashMap<String, UpgradeFile> getValidUpgrades() {
        return validUpgrades;
    }

    /** Sets the valid upgrades.
      * @param newValidUpgrades HashMap containing valid upgrade files
      */
    protected synchronized void setValidUpgrades(HashMap<String, UpgradeFile> newValidUpgrades) throws PlatformException {
        log.info("validUpgrades = [" + newValidUpgrades.size() + " elements]");
        loadUpgradeStateValues();
        validUpgrades = newValidUpgrades;
        persistUpgradeState();
    }

    /** Returns the CLI stage of the upgrade.
      * @return stage
      */
    public String getStage() {
        return stage;
    }

    /** Sets the CLI stage of the upgrade.
      * @param newStage The new stage
      */
    protected synchronized void setStage(String newStage) throws PlatformException {
        log.info("stage = [" + newStage + "]");
        loadUpgradeStateValues();
        stage = newStage;
        persistUpgradeState();
    }

    /** Returns the filename used in the upgrade.
      * @return filename
      */
    public String getFilename() {
        return filename;
    }

    /** Sets the filename of the upgrade.
      * @param newFilename The new filename
      */
    protected synchronized void setFilename(String newFilename) throws PlatformException {
        log.info("filename = [" + newFilename + "]");
        loadUpgradeStateValues();
        filename = newFilename;
        persistUpgradeState();
    }

    /** Returns the directory of the remote location of the upgrade file.
      * @return directory
      */
    public String getDirectory() {
        return directory;
    }

    /** Sets the directory of the remote location of the upgrade file.
      * @param newDirectory The new directory
      */
    protected synchronized void setDirectory(String newDirectory) throws PlatformException {
        log.info("directory = [" + newDirectory + "]");
        loadUpgradeStateValues();
        directory = newDirectory;
        persistUpgradeState();
    }

    /** Returns the location of the upgrade file (either remote or local).
      * @return location
      */
    public String getLocation() {
        return location;
    }

    /** Sets the location of the upgrade file (either remote or local).
      * @param newLocation The new location
      */
    protected synchronized void setLocation(String newLocation) throws PlatformException {
        log.info("location = [" + newLocation + "]");
        loadUpgradeStateValues();
        location = newLocation;
        persistUpgradeState();
    }

    /** Returns the remote server location of the upgrade file.
      * @return remoteServer
      */
    public String getRemoteServer() {
        return remoteServer;
    }

    /** Sets the remote server location of the upgrade file.
      * @param newRemoteServer The new remoteServer
      */
    protected synchronized void setRemoteServer(String newRemoteServer) throws PlatformException {
        log.info("remoteServer = [" + newRemoteServer + "]");
        loadUpgradeStateValues();
        remoteServer = newRemoteServer;
        persistUpgradeState();
    }

    /** Returns the remote transfer protocol of the upgrade.
      * @return remoteTransferProtocol
      */
    public String getRemoteTransferProtocol() {
        return remoteTransferProtocol;
    }

    /** Sets the remote transfer protocol of the upgrade.
      * @param newRemoteTransferProtocol The new remoteTransferProtocol
      */
    protected synchronized void setRemoteTransferProtocol(String newRemoteTransferProtocol) throws PlatformException {
        log.info("remoteTransferProtocol = [" + newRemoteTransferProtocol + "]");
        loadUpgradeStateValues();
        remoteTransferProtocol = newRemoteTransferProtocol;

        if ("ftp".equalsIgnoreCase(newRemoteTransferProtocol)) {
            remoteTransferProtocol = UpgradeState.FTP_PROTOCOL;
            log.info("modified remoteTransferProtocol = [" + remoteTransferProtocol + "]");
        } else if ("sftp".equalsIgnoreCase(newRemoteTransferProtocol)) {
            remoteTransferProtocol = UpgradeState.SFTP_PROTOCOL;
            log.info("modified remoteTransferProtocol = [" + remoteTransferProtocol + "]");
        }

        persistUpgradeState();
    }

    /** Returns the remote user name of the upgrade.
      * @return remoteUserName
      */
    public String getRemoteUserName() {
        return remoteUserName;
    }

    /** Sets the remote user name of the upgrade.
      * @param newRemoteUserName will be used to log in to the remote server serving the upgrade file
      */
    protected synchronized void setRemoteUserName(String newRemoteUserName) throws PlatformException {
        log.info("remoteUserName = [" + newRemoteUserName + "]");
        loadUpgradeStateValues();
        remoteUserName = newRemoteUserName;
        persistUpgradeState();
    }

    /** Returns the remote password of the upgrade file.
      * @return remotePassword
      */
    protected String getRemotePassword() {
        return remotePassword;
    }

    /** Sets the remote password of the upgrade file.
      * @param newRemotePassword will be used to log in to the remote server serving the upgrade file
      */
    protected synchronized void setRemotePassword(String newRemotePassword) throws PlatformException {
        log.info("remotePassword = [ - - not displayed - - ]");
        loadUpgradeStateValues();
        remotePassword = newRemotePassword;
        persistUpgradeState();
    }

    /** Returns the time of the upgrade start.
      * @return startTime
      */
    public Date getStartTime() {
        return startTime;
    }

    /** Sets the time of the upgrade start.
      * @param newStartTime The new startTime
      */
    protected synchronized void setStartTime(Date newStartTime) throws PlatformException {
        log.info("startTime = " + newStartTime);
        loadUpgradeStateValues();
        startTime = newStartTime;
        persistUpgradeState();
    }

    protected synchronized boolean persistUpgradeFile() throws PlatformException {
        // Cache the current upgrade file
        UpgradeFile currentUpgradeFile = upgradeFile;

        // Make sure the values are loaded before overwriting the serialized file
        loadUpgradeStateValues();

        // Set selected patch file to cached value
        upgradeFile = currentUpgradeFile;
        return persistUpgradeState();
    }

    /**
     * Updates variables with values from serialized file.
     */
    private void loadUpgradeStateValues() throws PlatformException {
        UpgradeState curUpgradeState = loadUpgradeState();
        if (curUpgradeState != null) {
            sessionId = curUpgradeState.getSessionId();
            logFile = curUpgradeState.getLogFile();
            upgradeFile = curUpgradeState.getUpgradeFile();
            validUpgrades = curUpgradeState.getValidUpgrades();
            stage = curUpgradeState.getStage();
            filename = curUpgradeState.getFilename();
            directory = curUpgradeState.getDirectory();
            location = curUpgradeState.getLocation();
            remoteServer = curUpgradeState.getRemoteServer();
            remoteTransferProtocol = curUpgradeState.getRemoteTransferProtocol();
            remoteUserName = curUpgradeState.getRemoteUserName();
            remotePassword = curUpgradeState.getRemotePassword();
            startTime = curUpgradeState.getStartTime();
        }
    }

    /**
     * Loads and returns the UpgradeState object from the serialized file.
     */
    protected static UpgradeState loadUpgradeState() throws PlatformException {
        log.debug("Loading shared upgrade state");

        UpgradeState upgradeState = null;
        File file = new File(PERSIST_LOCATION);
        if (file.exists() && file.length() > 0) {
            log.debug("Shared upgrade state exists");
            FileInputStream fileInStream = null;
            ObjectInputStream objInStream = null;
            try {
                if (lockUpgradeFile()) {
                    fileInStream = new FileInputStream(file);
                    objInStream = new ObjectInputStream(fileInStream) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            if (!isPermittedStateClass(desc.getName())) {
                                throw new InvalidClassException(desc.getName(), "Unexpected class in upgrade state");
                            }
                            return super.resolveClass(desc);
                        }
                    };
                    upgradeState = (UpgradeState)objInStream.readObject();
                }
            } catch (Exception e) {
                log.info("Exception loading upgrade state", e);
                throw new PlatformException("error.upgrade.upgradestate.error");
            } finally {
                if (objInStream != null) {
                    try {
                        objInStream.close();
                    } catch (Exception ex) {
                        log.info("Exception closing upgrade state", ex);
                    }
                } else if (fileInStream != null) {
                    try {
                        fileInStream.close();
                    } catch (Exception ex) {
                        log.info("Exception closing upgrade state", ex);
                    }
                }
                unlockUpgradeFile();
            }
        }
        return upgradeState;
    }

    /**
     * Writes the current instance of the UpgradeState object to a file on the filesystem.
     * @return TRUE if successfully persisted, otherwise FALSE
     */
    protected boolean persistUpgradeState() throws PlatformException {
        boolean persisted = false;

        log.debug("Persisting shared upgrade state");
        File file = new File(PERSIST_LOCATION);
        FileOutputStream fileOutStream = null;
        ObjectOutputStream objOutStream = null;
        try {
            if (lockUpgradeFile()) {
                // Create file if it doesn't already exist
                if (!file.exists()) {
                    log.info("Creating shared upgrade state file [" + file.getCanonicalPath() + "]");
                    file.createNewFile();

                    // The state holds the remote password: readable and writable by its owner only
                    if (System.getProperty("os.name").toLowerCase().toUpperCase().indexOf("LINUX") != -1) {
                        Runtime rt = Runtime.getRuntime();
                        String cmd = "/bin/chmod 600 " + PERSIST_LOCATION;
                        Process proc = rt.exec(cmd);
                        if (proc.waitFor() != 0) {
                            log.info("Shared upgrade state permissions not set");
                            return persisted;
                        }
                    }
                }

                log.debug("Writing shared upgrade state file [" + file.getCanonicalPath() + "]");
                fileOutStream = new FileOutputStream(file);
                objOutStream = new ObjectOutputStream(fileOutStream);
                objOutStream.writeObject(this);
                persisted = true;
            }
        } catch (Exception e) {
            log.info("Exception persisting upgrade state", e);
            throw new PlatformException("error.upgrade.upgradestate.error");
        } finally {
            if (objOutStream != null) {
                try {
                    objOutStream.flush();
                    objOutStream.reset();
                    objOutStream.close();
                } catch (Exception ex) {
                    log.info("Exception closing shared upgrade state", ex);
                }
            }
            unlockUpgradeFile();
        }

        log.debug("Shared upgrade state persisted = " + persisted);
        return persisted;
    }

    /**
     * Determines whether a class named in the serialized upgrade state may be loaded.
     */
    private static boolean isPermittedStateClass(String className) {
        String name = className;
        int dimensions = 0;
        while (name.startsWith("[")) {
            name = name.substring(1);
            dimensions++;
        }
        if (dimensions > 0) {
            if (name.length() == 1) {
                return true;
            }
            if (name.startsWith("L") && name.endsWith(";")) {
                name = name.substring(1, name.length() - 1);
            }
        }
        return name.startsWith("java.lang.") || name.startsWith("java.util.") || name.startsWith("com.cisco.vos.platform.api.");
    }

    private static boolean lockUpgradeFile() {

        boolean lockAcquired = false;
        int retries = 0;
        while (retries < 5) {
            // Get lock on shared upgrade state file
            lockAcquired = lockManager.acquireLock(120, new String[] {"platform.api.upgrade.state"});

            if (lockAcquired) {
                break;
            }

            try {
                log.info("Waiting before next lock attempt");
                Thread.sleep(2000L);
            } catch (Exception e) {
                log.info("Exception while waiting to acquire lock", e);
            }
            retries++;
        }
        return lockAcquired;
    }

    private static boolean unlockUpgradeFile() {

        // Release lock on shared upgrade state file
        return lockManager.releaseLock(new String[] {"platform.api.upgrade.state"});
    }
}
