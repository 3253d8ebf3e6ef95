/*
 * Runs a node's software upgrade by calling platform shell scripts, and answers queries about
 * installed software, versions, uptime, FIPS mode and cluster upgrade state. An upgrade moves
 * through stage strings held in the ClusterStatus singleton and saved through Utility:
 * getValidUpgrades lists candidate files, filterUpgrades narrows them, validate*Upgrade checks the
 * chosen file, prepare*Upgrade fetches it and startUpgrade installs it, while cancelUpgrade can
 * stop the run. The chosen file, its log name, the candidate lists and the remote details live in
 * the static upgradeState, which validateUpgradeRequest reloads before each step. Most public
 * methods wrap their work in the inherited startRequest and endRequest calls and report problems
 * through inherited addError, addWarning and addInfo calls instead of throwing.
 */
package com.cisco.vos.platform.api.cluster.manager;

import com.cisco.cpi.common.upgrade.UpgradeProgressManager;
import com.cisco.cpi.common.upgrade.UpgradeProgressStage;
import com.cisco.iptplatform.cli.cmdPlatformHw;
import com.cisco.iptplatform.cli.cmdPlatformStatus;
import com.cisco.iptplatform.cli.cmdRestartHost;
import com.cisco.platform.install.iproduct.Product;
import com.cisco.vos.platform.api.cluster.element.ClusterStatus;
import com.cisco.vos.platform.api.cluster.element.ClusterStatusBean;
import com.cisco.vos.platform.api.cluster.rest.beans.ImageListResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.download.DownloadInfo;
import com.cisco.vos.platform.api.cluster.rest.beans.download.Image;
import com.cisco.vos.platform.api.cluster.rest.beans.download.ImageList;
import com.cisco.vos.platform.api.cluster.rest.client.ClusterDownloadRestClient;
import com.cisco.vos.platform.api.cluster.rest.client.ClusterUpgradeRestClient;
import com.cisco.vos.platform.api.cluster.rest.client.SoftwareImageList;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.cisco.vos.platform.api.config.PlatformConfig;
import com.cisco.vos.platform.api.element.InstalledComponent;
import com.cisco.vos.platform.api.element.InstalledProduct;
import com.cisco.vos.platform.api.element.OperatingSystem;
import com.cisco.vos.platform.api.element.OperatingSystemStatistics;
import com.cisco.vos.platform.api.element.Software;
import com.cisco.vos.platform.api.element.UpgradeFile;
import com.cisco.vos.platform.api.lock.LockManager;
import com.cisco.vos.platform.api.manager.HardwareManager;
import com.cisco.vos.platform.api.manager.LocalProcessManager;
import com.cisco.vos.platform.api.manager.PlatformException;
import com.cisco.vos.platform.api.manager.SoftwareManager;
import com.cisco.vos.platform.api.manager.UpgradeState;
import com.cisco.vos.platform.api.services.element.UpgradeConfigResponse;
import com.cisco.vos.platform.api.util.GuiRestartResult;
import com.cisco.vos.platform.api.util.InstalledOptionsFilter;
import com.cisco.vos.platform.api.util.ParseMessages;
import com.cisco.vos.platform.api.util.ParseValidUpgrades;
import com.cisco.vos.platform.api.util.SplashInfoProvider;
import com.cisco.vos.platform.api.util.SplashInfoProviderFactory;
import com.cisco.vos.platform.api.util.SplashLink;
import com.cisco.vos.platform.api.util.Validator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p/>
 * This module provides the underlying implementation for getting information
 * about and managing the software on the system.
 */
public class ClusterSoftwareManager extends ClusterPlatformManager {

    private static Log log = LogFactory.getLog(ClusterSoftwareManager.class);
    public static final String PLATFORM_API_VERSION_KEY = "platform.version";
    /**
     * Prefix that getOperatingSystem joins to the OS display name to build the element key, giving
     * keys such as operatingsystem.<first token of the OS version>.
     */
    public static final String OS_KEY_BASE = "operatingsystem";
    /**
     * The IO throttling methods run these script calls unchanged; isIOThrottlingEnabled looks for
     * a fixed phrase in the -status output, and the enable and disable methods check only the exit
     * code.
     */
    public static final String IOTHROTTLING_STATUS = "/usr/local/platform/cli_scripts/io_throttle.sh -status",
            IOTHROTTLING_ENABLE = "/usr/local/platform/cli_scripts/io_throttle.sh -enable",
            IOTHROTTLING_DISABLE = "/usr/local/platform/cli_scripts/io_throttle.sh -disable";
    /**
     * populateUptimeStats reads these three sources, and each of its parsers depends on the exact
     * output layout of its source, as traced at the parsing steps below.
     */
    private static final String UPTIME_CMD = "cat /proc/uptime";
    private static final String LOADAVG_CMD = "cat /proc/loadavg";
    private static final String NUMUSERS_CMD = "who -q";
    private static final String LIST_CMD = "ls {0}";
    public static final String REMOTE_SERVER_DETAILS_KEY = "remoteserver.details";
    /**
     * Compared against session IDs without regard to case: isClusterSessionId looks for it
     * anywhere in the ID, while isStandAloneSessionId and isClusterUpgradeInProgress test only
     * whether the ID starts with it.
     */
    public static final String CLUSTER_KEY = "CLUSTER";

    /**
     * The command paths and directories are chosen once by the static initializer from os.name;
     * being private, they are assigned only within this class, in that initializer.
     */
    private static String ACTIVE_VER_CMD;
    private static String INACTIVE_VER_CMD;
    private static String ACTIVE_OPTIONS_DIR;
    private static String INACTIVE_OPTIONS_DIR;

    /**
     * Empty on Windows; isActiveUnrestricted runs it as is, and isInactiveUnrestricted runs it
     * with a partB argument appended.
     */
    private static String IS_UNRST_CMD;

    /**
     * Shared by the static product queries; each of them catches any exception from it and returns
     * its default (null, false, or the list built so far).
     */
    private static Product productApi = new Product();

    /**
     * Base directory for the listing output file, the timestamped logs, the results files and the
     * temporary filter lists.
     */
    private static String WORKING_DIR;

    ClusterMainManager clMgr = ClusterMainManager.getInstance();

    // sftp common password decryption cmd
    private static final String SFTP_ENCRYPTED_PWD_DECRYPT_CMD = "/usr/local/bin/base_scripts/InstallWizard -b ";

    /**
     * Output file of the listing script, passed as its dest_file; the listing methods then parse
     * it twice, once for valid and once for invalid upgrades.
     */
    public static final String VALID_UPGRADES_FILE;
    private static final String FILTER_LIST_FILE = "filter_versions";

    /**
     * MessageFormat template whose {0} receives a timestamp in setUpgradeLogFileName;
     * UPGRADE_LOG_DEFAULT is used only when building that name throws.
     */
    private static final String UPGRADE_LOG;
    private static final String UPGRADE_LOG_DEFAULT;

    /**
     * Each upgrade script receives this results path through ILOG_RESULTS_FILE, and each
     * LocalProcessManager that runs such a script receives it too; the failed-components file is
     * passed only to the full-upgrade install.
     */
    private static String UPGRADE_CMD_RESULTS;
    private static String FAILED_UPGRADE_COMPONENTS;

    /**
     * The remote templates have host and user placeholders but no password slot; callers pass the
     * password through the TAOS_PASSWORD environment entry.
     */
    private static String REMOTE_FILE_LIST_CMD;
    private static String REMOTE_FILE_VALIDATE_CMD;
    private static String REMOTE_FILE_PREPARE_CMD;

    /**
     * The local templates have the same leading slots as the remote ones but no host or user; the
     * local callers build no password entry.
     */
    private static String LOCAL_FILE_LIST_CMD;
    private static String LOCAL_FILE_VALIDATE_CMD;
    private static String LOCAL_FILE_PREPARE_CMD;

    /**
     * CANCEL_UPGRADE_CMD serves both cancelUpgrade (mode CANCEL) and the INSTALL step that
     * startUpgrade runs first; START_OPTIONS_CMD installs option files and START_UPGRADE_CMD
     * installs full upgrades.
     */
    private static String CANCEL_UPGRADE_CMD;
    private static String START_UPGRADE_CMD;
    private static String START_OPTIONS_CMD;
    /**
     * filterUpgrades uses FILTER_CMD and filterUpgradesSkipRule uses FILTER_CLUSTER_CMD, each with
     * one argument, the temporary list file path; FILTER_CLUSTER_CMD is empty on Windows.
     */
    private static String FILTER_CMD;
    private static String FILTER_CLUSTER_CMD;

    /**
     * Destination of the prepare scripts; setUpgradeFile also points the selected UpgradeFile's
     * path here, so loadChecksum and the install look for the file in this directory.
     */
    private static String UPGRADE_FILE_DOWNLOAD_DIR;

    // Protocol keys
    public static final String FTP_PROTOCOL = "protocol.ftp";
    public static final String SFTP_PROTOCOL = "protocol.sftp";

    /*
        * The upgrade messages file bundled with the upgrade, located at
        * /mnt/source/Cisco/install/upgrade-messages.xml
        */
    private static final String UPGRADE_FILE_MESSAGES = "upgrade-messages.xml";

    /**
     * addUpgradeMessages joins this directory with UPGRADE_FILE_MESSAGES and reads the result only
     * if that file exists.
     */
    private static final String UPGRADE_FILE_MESSAGES_DIR = "/mnt/source/Cisco/install";

    /*
        * Checks whether installation is currently in process in case user tries
        * to upgrade again while installing
        */
    private static final String UPGRADE_INSTALLING_CHECK = "/usr/local/bin/base_scripts/upgrade_install.sh check_flag=\"true\"";

    /*
        * Checks whether downloading is currently in process in case user tries
        * to upgrade again while downloading
        */
    private static final String UPGRADE_DOWNLOADING_CHECK = "/usr/local/bin/base_scripts/upgrade_get_file.sh check_flag=\"true\"";
    /**
     * executeValidateUpgradeProcess uses this check while the stage is Determining files; every
     * check script is called with check_flag="true".
     */
    private static final String UPGRADE_DETERMININGFILES_CHECK = "/usr/local/bin/base_scripts/file_list.sh check_flag=\"true\"";

    /**
     * loadChecksum appends this suffix to the selected file's complete path to find the checksum
     * file.
     */
    private static final String CHECKSUM_FILE_EXT = ".md5";
    private static final String CHECKSUM_PID;
    private static final String FILE_AUTH_PID;
    /**
     * getUpgradeStage reports a saved stage equal to this key as Idle.
     */
    private static final String UPGRADE_STAGE_COMPLETE = "upgrade.stage.completed";

    /**
     * Static, so every manager instance shares it; setUpgradeState swaps in the stored state when
     * one exists, so each checked request works on the latest saved upgrade rather than on stale
     * memory.
     */
    private static UpgradeState upgradeState = new UpgradeState();
    /**
     * Holds the install process built by startUpgrade; resetCoreManagerState sets it back to null,
     * and startUpgrade reads its outcome only when it is non-null.
     */
    private static LocalProcessManager upgradeCommand = null;

    public static final String UPGRADE_PROGRESS_STAGE_NOTRUNNING = "upgrade.progress.notrunning";

    static {
        // The same os.name test appears three times: a name containing nt or one of the listed
        // Windows releases selects backslash paths and python scripts, and any other name selects
        // the Linux paths under /usr/local and /var/log.
        String ucmProduct = System.getProperty("os.name").toLowerCase();
        if (ucmProduct.indexOf("nt") > -1 || ucmProduct.indexOf("windows 2000") > -1
                || ucmProduct.indexOf("windows xp") > -1 || ucmProduct.indexOf("windows 2003") > -1) {
            ACTIVE_OPTIONS_DIR = "C:\\Cisco\\Common\\logs\\installed_options\\";
            INACTIVE_OPTIONS_DIR = "C:\\Cisco\\Common\\logs\\installed_options\\";
            WORKING_DIR = "C:\\Cisco\\Common\\logs\\install";
        } else {
            ACTIVE_OPTIONS_DIR = "/var/log/active/installed_options/";
            INACTIVE_OPTIONS_DIR = "/var/log/inactive/installed_options/";
            WORKING_DIR = "/var/log/install";
        }
        // These depend on WORKING_DIR and must come after it; on Linux VALID_UPGRADES_FILE is
        // /var/log/install/downloaded_versions and UPGRADE_LOG is
        // /var/log/install/install_log_{0}.log.
        VALID_UPGRADES_FILE = WORKING_DIR + "/downloaded_versions";
        UPGRADE_LOG = WORKING_DIR + "/install_log_{0}.log";
        UPGRADE_LOG_DEFAULT = WORKING_DIR + "/install_log_default.log";

        ucmProduct = System.getProperty("os.name").toLowerCase();
        if (ucmProduct.indexOf("nt") > -1 || ucmProduct.indexOf("windows 2000") > -1
                || ucmProduct.indexOf("windows xp") > -1 || ucmProduct.indexOf("windows 2003") > -1) {
            UPGRADE_CMD_RESULTS = WORKING_DIR + "\\upgrade-results.xml";
            FAILED_UPGRADE_COMPONENTS = WORKING_DIR + "\\component_failed.xml";
        } else {
            UPGRADE_CMD_RESULTS = WORKING_DIR + "/upgrade-results.xml";
            FAILED_UPGRADE_COMPONENTS = WORKING_DIR + "/component_failed.xml";
        }

        ucmProduct = System.getProperty("os.name").toLowerCase();
        if (ucmProduct.indexOf("nt") > -1 || ucmProduct.indexOf("windows 2000") > -1
                || ucmProduct.indexOf("windows xp") > -1 || ucmProduct.indexOf("windows 2003") > -1) {
            ACTIVE_VER_CMD = "python C:\\Cisco\\Bin\\base_scripts\\get_active_version.py";
            INACTIVE_VER_CMD = "python C:\\Cisco\\Bin\\base_scripts\\get_inactive_version.py";
            IS_UNRST_CMD = "";

            REMOTE_FILE_LIST_CMD = "python C:\\Cisco\\Bin\\base_scripts\\file_list.py method={0} source_dir=\"{1}\" dest_file={2} remote_host={3} user_name={4}";
            REMOTE_FILE_VALIDATE_CMD = "python C:\\Cisco\\Bin\\base_scripts\\upgrade_validate_file.py method={0} source_dir={1} file_name=\"{2}\" remote_host={3} user_name={4}";
            REMOTE_FILE_PREPARE_CMD = "python C:\\Cisco\\Bin\\base_scripts\\upgrade_get_file.py method={0} source_dir=\"{1}\" file_name={2} dest_dir={3} remote_host={4} user_name={5}";

            LOCAL_FILE_LIST_CMD = "python C:\\Cisco\\Bin\\base_scripts\\file_list.py method={0} source_dir=\\\"\"{1}\"\\\" dest_file={2}";
            LOCAL_FILE_VALIDATE_CMD = "python C:\\Cisco\\Bin\\base_scripts\\upgrade_validate_file.py method={0} source_dir=\\\"\"{1}\"\\\" file_name=\"{2}\"";
            LOCAL_FILE_PREPARE_CMD = "python C:\\Cisco\\Bin\\base_scripts\\upgrade_get_file.py method={0} source_dir=\\\"\"{1}\"\\\" file_name=\"{2}\" dest_dir={3}";

            CANCEL_UPGRADE_CMD = "python C:\\Cisco\\Bin\\base_scripts\\sd_cancelInstall.py {0} {1}";
            START_UPGRADE_CMD = "python C:\\Cisco\\Bin\\base_scripts\\upgrade_install.py version={0} dest_dir=\"{1}\" work_dir={2} {3}";
            START_OPTIONS_CMD = "python C:\\Cisco\\Bin\\base_scripts\\locale_install.py --taos-locale-op install --taos-rpm-file {0} --taos-basepath C:\\Cisco\\Bin --taos-logfile \"{1}\" --taos-resultfile \"{2}\" --taos-optionsdir \"{3}\"";

            FILTER_CMD = "python C:\\Cisco\\Bin\\base_scripts\\filter.py file={0}";
            FILTER_CLUSTER_CMD = "";
            UPGRADE_FILE_DOWNLOAD_DIR = "C:\\Cisco\\Common\\download";
        } else {
            ACTIVE_VER_CMD = "/usr/local/bin/base_scripts/get_active_version.sh";
            INACTIVE_VER_CMD = "/usr/local/bin/base_scripts/get_inactive_version.sh";
            IS_UNRST_CMD = "/usr/local/bin/base_scripts/is_unrestricted_install.sh";
            // The Linux placeholders follow the order of the caller's argument array; for the
            // remote validate template that order is method, source_dir, file_name, remote_host,
            // user_name, file_type, file_signed.
            REMOTE_FILE_LIST_CMD = "/usr/local/bin/base_scripts/file_list.sh method={0} source_dir={1} dest_file={2} remote_host={3} user_name={4}";
            REMOTE_FILE_VALIDATE_CMD = "/usr/local/bin/base_scripts/upgrade_validate_file.sh method={0} source_dir={1} file_name={2} remote_host={3} user_name={4} file_type={5} file_signed={6}";
            REMOTE_FILE_PREPARE_CMD = "/usr/local/bin/base_scripts/upgrade_get_file.sh method={0} source_dir={1} file_name={2} dest_dir={3} remote_host={4} user_name={5} version={6} file_type={7} file_signed={8}";

            LOCAL_FILE_LIST_CMD = "/usr/local/bin/base_scripts/file_list.sh method={0} source_dir={1} dest_file={2}";
            LOCAL_FILE_VALIDATE_CMD = "/usr/local/bin/base_scripts/upgrade_validate_file.sh method={0} source_dir={1} file_name={2} file_type={3} file_signed={4}";
            LOCAL_FILE_PREPARE_CMD = "/usr/local/bin/base_scripts/upgrade_get_file.sh method={0} source_dir={1} file_name={2} dest_dir={3} version={4} file_type={5} file_signed={6}";

            // Four slots: mode (CANCEL or INSTALL), log file, a COP or NOTCOP flag, and version;
            // cancelUpgrade fills all four.
            CANCEL_UPGRADE_CMD = "/usr/local/bin/base_scripts/sd_cancelInstall.sh {0} {1} {2} {3}";
            // startUpgrade fills {3} with boot when forceReboot is set and with an empty string
            // otherwise.
            START_UPGRADE_CMD = "/usr/local/bin/base_scripts/upgrade_install.sh version={0} dest_dir={1} work_dir={2} {3}";
            START_OPTIONS_CMD = "/usr/local/bin/base_scripts/locale_install.sh --taos-locale-op install --taos-rpm-file {0} --taos-basepath /usr/local/bin --taos-logfile {1} --taos-resultfile {2} --taos-optionsdir {3}";

            FILTER_CMD = "/opt/cisco/install/bin/filter file={0}";
            FILTER_CLUSTER_CMD = "/opt/cisco/install/bin/clusterupgradefilter file={0}";
            UPGRADE_FILE_DOWNLOAD_DIR = "/common/download/";
        }
        CHECKSUM_PID = WORKING_DIR + "/checksum.pid";
        FILE_AUTH_PID = WORKING_DIR + "/fileAuth.pid";
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private ClusterSoftwareManager() {
        log.info("ClusterSoftwareManager created.");
    }

    /**
     * @return an instance of this manager
     */
    public static synchronized ClusterSoftwareManager getInstance() {
        // Builds a new manager on every call; the upgrade data they act on is the static
        // upgradeState, which all of them share.
        return new ClusterSoftwareManager();
    }

    /**
     * Sets up the necessary parameters and state to manage the upgrade
     * @param sessionId
     */
    public synchronized void setInitialUpgradeStage( String sessionId) {
        log.info("Starting request");

        if (!startRequest()) {
            return;
        }

        // Any status saved earlier is only logged here; it is then replaced, not merged.
        if (Utility.isClusterStatusExists()) {
            ClusterStatusBean existingStatus = Utility.getClusterStatusFromFile();
            log.info("Previous Cluster Status: " + Utility.jsonToString(existingStatus));
        }

        // Replacing the bean drops every earlier field; the session and Idle are set next, and
        // persistClusterStatus runs last so the saved status holds all three changes.
        ClusterStatus.getInstance().setBean(new ClusterStatusBean());
        ClusterStatus.getInstance().setSessionId(sessionId);
        ClusterStatus.getInstance().setClusterManagerStatus("Idle");
        Utility.persistClusterStatus();

        log.info("Ending request");
        endRequest();
    }

    /**
     * Locates valid remote upgrades based on the supplied parameters
     * @param remoteUserName
     * @param remotePassword
     * @param directory
     * @param remoteServer
     * @param protocol
     * @param sessionId
     * @param override
     * @return a collection of valid upgrade files and options
     */
    public synchronized ArrayList<UpgradeFile> getValidUpgrades(String remoteUserName, String remotePassword,
                                                                String directory, String remoteServer, String protocol, String sessionId, boolean override) {
        // Stays empty if the request cannot start, the session check fails, input is missing, a
        // cancel happens, or the script reports errors; callers tell these cases apart by the
        // messages added.
        ArrayList<UpgradeFile> upgrades = new ArrayList<UpgradeFile>();

        log.info("Starting request");

        // Takes the upgrade.config lock with the same long timeout used by the listing, validate
        // and prepare steps; when it cannot start, the method returns at once without the matching
        // endRequest.
        if (!startRequest(172800, "platform.api.upgrade.config")) {
            return upgrades;
        }

        // validateUpgradeRequest may replace the static upgradeState with the stored one, so it
        // must run before any upgradeState field is written here.
        if (!validateUpgradeRequest(sessionId, override)) {
            log.info("Ending request");
            endRequest("platform.api.upgrade.config");
            return upgrades;
        }

        // A missing directory is reported alone; otherwise user name, password, server and
        // protocol are all required and any gap is reported under the one remote server details
        // key.
        if (!Validator.containsData(directory)) {
            addValidationError("error.validation.required", new String[] {"platformfile.path"});
        } else if (!Validator.containsData(remoteUserName) || !Validator.isValidPassword(remotePassword)
                || !Validator.containsData(remoteServer) || !Validator.containsData(protocol)) {
            addValidationError("error.validation.required", new String[] {REMOTE_SERVER_DETAILS_KEY});
        } else {
            try {
                // Determining files is saved before the long listing script runs, because
                // getUpgradeStage and executeValidateUpgradeProcess read the saved status while it
                // runs.
                ClusterStatus.getInstance().setClusterManagerStatus("Determining files");
                Utility.persistClusterStatus();
                // The remote details are kept in upgradeState so that getUpgradeFile(String) can
                // later copy server, user and password onto the remote file the caller picks.
                upgradeState.setRemoteUserName(remoteUserName);
                upgradeState.setRemotePassword(remotePassword);
                upgradeState.setDirectory(directory);
                upgradeState.setRemoteServer(remoteServer);
                upgradeState.setLocation(protocol);
                // A blank UpgradeFile clears any earlier choice before a new list is built.
                upgradeState.setUpgradeFile(new UpgradeFile());

                // true forces a fresh timestamped log name for this listing run, so each listing
                // starts a new log.
                setUpgradeLogFileName(true);

                // Fills {0}..{4} of REMOTE_FILE_LIST_CMD in order: method, source_dir, dest_file,
                // remote_host, user_name; the script writes what it finds to VALID_UPGRADES_FILE.
                String[] arguments = {
                        protocol,
                        directory,
                        VALID_UPGRADES_FILE, remoteServer, remoteUserName};
                // ILOG_FILE and ILOG_RESULTS_FILE point the script at this run's log and results
                // file.
                String[] environment = {
                        "TAOS_PASSWORD=" + remotePassword,
                        "ILOG_CONTEXT=Upgrade",
                        "ILOG_FILE=" + upgradeState.getLogFile(),
                        "ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS};

                // execute LIST command to find the upgrade files on the
                // remote server
                LocalProcessManager validateCmd = new LocalProcessManager(REMOTE_FILE_LIST_CMD, arguments,
                        environment, true, false, UPGRADE_CMD_RESULTS);
                // If cancelUpgrade saved the Cancel stage while the script ran, the script's
                // outcome is ignored and only a warning is returned.
                if ("Cancel".equals(getUpgradeStage())) {
                    log.info("Upgrade cancelled - ignoring process status");
                    addWarning("warning.upgrade.canceled");
                } else if (validateCmd.hasNoErrors()) {
                    // The order matters: valid entries are parsed into upgradeState first, then
                    // tagged with the protocol, then copied out, and invalid entries are read from
                    // the same file last.
                    parseValidUpgradesFile(VALID_UPGRADES_FILE);
                    setValidUpgradeLocation(protocol);
                    upgrades.addAll(upgradeState.getValidUpgrades().values());

                    if (upgrades.isEmpty()) {
                        addWarning("warning.upgrade.noupgrades");
                    }

                    parseInvalidUpgradesFile(VALID_UPGRADES_FILE);

                    ClusterStatus.getInstance().setClusterManagerStatus("Configuring");
                    Utility.persistClusterStatus();
                } else {
                    // Failure sets the stage to Error and clears the owning session.
                    addErrors(validateCmd.getErrorMessages());

                    ClusterStatus.getInstance().setClusterManagerStatus("Error");
                    // With an empty session ID, the next request from any session passes
                    // validateUpgradeRequest without the override flag.
                    ClusterStatus.getInstance().setSessionId("");
                    Utility.persistClusterStatus();

                }

            } catch (PlatformException pe) {
                // An exception from the upgradeState setters or from parsing becomes a message;
                // the request is still ended below.
                log.error("Platform API exception", pe);
                addError(pe.getMessage());
            }
        }

        log.info("Ending request");
        endRequest("platform.api.upgrade.config");

        return upgrades;
    }

    /**
     * Locates valid local upgrades based on the supplied parameters
     * @return a collection of valid upgrade files and options
     */
    public synchronized ArrayList<UpgradeFile> getValidUpgrades(String protocol, String directory,
                                                                String sessionId, boolean override) {
        // Follows the remote flow without credentials: it saves Determining files, runs the local
        // listing script into VALID_UPGRADES_FILE, and ends as Configuring or Error.
        ArrayList<UpgradeFile> upgrades = new ArrayList<UpgradeFile>();

        log.info("Starting request");

        if (!startRequest(172800, "platform.api.upgrade.config")) {
            return upgrades;
        }

        if (!validateUpgradeRequest(sessionId, override)) {
            log.info("Ending request");
            endRequest("platform.api.upgrade.config");
            return upgrades;
        }

        try {
            ClusterStatus.getInstance().setClusterManagerStatus("Determining files");
            Utility.persistClusterStatus();
            // Only the directory and location are stored; remote server and user values set by an
            // earlier remote listing are not cleared.
            upgradeState.setDirectory(directory);
            upgradeState.setLocation(protocol);
            upgradeState.setUpgradeFile(new UpgradeFile());

            setUpgradeLogFileName(true);

            // Fills {0}..{2} of LOCAL_FILE_LIST_CMD: method, source_dir, dest_file.
            String[] arguments = {protocol, directory, VALID_UPGRADES_FILE};
            String[] environment = {"ILOG_CONTEXT=Upgrade", "ILOG_FILE=" + upgradeState.getLogFile(),
                    "ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS};

            LocalProcessManager validateCmd = new LocalProcessManager(LOCAL_FILE_LIST_CMD, arguments,
                    environment, true, false, UPGRADE_CMD_RESULTS);
            if ("Cancel".equals(getUpgradeStage())) {
                log.info("Upgrade cancelled - ignoring process status");
                addWarning("warning.upgrade.canceled");
            } else if (validateCmd.hasNoErrors()) {
                parseValidUpgradesFile(VALID_UPGRADES_FILE);
                setValidUpgradeLocation(protocol);
                upgrades.addAll(upgradeState.getValidUpgrades().values());

                if (upgrades.isEmpty()) {
                    addWarning("warning.upgrade.noupgrades");
                }

                parseInvalidUpgradesFile(VALID_UPGRADES_FILE);

                ClusterStatus.getInstance().setClusterManagerStatus("Configuring");
                Utility.persistClusterStatus();
            } else {
                addErrors(validateCmd.getErrorMessages());

                ClusterStatus.getInstance().setClusterManagerStatus("Error");
                ClusterStatus.getInstance().setSessionId("");
                Utility.persistClusterStatus();

            }

        } catch (PlatformException pe) {
            log.error("Platform API exception", pe);
            addError(pe.getMessage());
        }

        log.info("Ending request");
        endRequest("platform.api.upgrade.config");

        return upgrades;
    }

    /**
     * Filter the passed in upgrade files and return the result
     * @param upgrades
     * @return a filtered collection of upgrade files
     */
    public synchronized ArrayList<UpgradeFile> filterUpgrades(ArrayList<UpgradeFile> upgrades) {
        // The input list is written to a temporary file, the filter script rewrites it, and the
        // result is read back through parseValidUpgradesFile, which also replaces upgradeState's
        // valid upgrades with the filtered set.
        ArrayList<UpgradeFile> filteredUpgrades = new ArrayList<UpgradeFile>();

        log.info("Starting request");

        // Shorter timeout than the listing steps, but the same upgrade.config lock.
        if (!startRequest(120, "platform.api.upgrade.config")) {
            return filteredUpgrades;
        }

        // Null or empty input ends the request with a no-upgrades warning, and no script runs.
        if (upgrades == null || upgrades.isEmpty()) {
            addWarning("warning.upgrade.noupgrades");
            log.info("Ending request");
            endRequest("platform.api.upgrade.config");
            return filteredUpgrades;
        }

        File filterListFile = null;

        try {
            // The temporary file is created under WORKING_DIR with the filter_versions prefix; the
            // finally block deletes it if it was created.
            filterListFile = File.createTempFile(FILTER_LIST_FILE, null, new File(WORKING_DIR));

            ParseValidUpgrades pvu = new ParseValidUpgrades();
            // ParseValidUpgrades is pointed at the temporary file, so addUpgradeFiles writes the
            // list there; a false return is reported as error.upgrade.filter.error.
            pvu.setUpgradesFile(filterListFile.getCanonicalPath());

            // Write the upgrades to the temporary file
            if (pvu.addUpgradeFiles(upgrades)) {
                String[] arguments = {filterListFile.getCanonicalPath()};

                // execute FILTER command to filter the provided list of
                // upgrades
                LocalProcessManager validateCmd = new LocalProcessManager(FILTER_CMD, arguments, true);

                if (validateCmd.hasNoErrors()) {
                    // After this read-back, setUpgradeFile accepts only names that survived the
                    // filter, because it looks names up in upgradeState's valid map.
                    parseValidUpgradesFile(filterListFile.getCanonicalPath());
                    filteredUpgrades.addAll(upgradeState.getValidUpgrades().values());

                    if (filteredUpgrades.isEmpty()) {
                        addWarning("warning.upgrade.noupgrades");
                    } else { // The upgrade state has been updated by the
                        // parseValidUpgradesFile
                        // ... method

                        setUpgradeLogFileName(true); // Force a new upgrade
                        // file name
                    }
                } else {
                    addErrors(validateCmd.getErrorMessages());
                }
            } else {
                addError("error.upgrade.filter.error");
            }
        } catch (IOException ioae) {
            log.error("Error encountered while handling the temporary file for filtered names", ioae);
            addError("error.upgrade.filter.error");
        } catch (PlatformException pe) {
            log.error("Error encountered while parsing valid upgrade files", pe);
            addError("error.upgrade.filter.error");
        } finally {
            // endRequest runs in finally, so the lock key is released on every path after a
            // successful startRequest, exceptions included.
            log.info("Ending request");
            endRequest("platform.api.upgrade.config");
            if (filterListFile != null) {
                filterListFile.delete();
            }
        }

        return filteredUpgrades;
    }

    /**
     * @return the full canonical path to the upgrade log, either actual or planned
     */
    public String getUpgradeLogFileName() {
        // Reads the log name from a freshly loaded UpgradeState, not from the static field; a
        // failed load is logged and gives null, as a missing state does.
        String logFileName = null;
        UpgradeState upgradeState = null;

        try {
            upgradeState = UpgradeState.loadUpgradeState();
        } catch (PlatformException le) {
            log.info("upgrade log file name could not be accessed", le);
        }

        if (upgradeState == null) {
            logFileName = null;
        } else {
            logFileName = upgradeState.getLogFile();
        }

        return logFileName;
    }

    /**
     * Replaces upgradeState's valid upgrade map with the entries ParseValidUpgrades reads from the
     * file; the map is keyed by file name, which setUpgradeFile and getUpgradeFile(String) use for
     * lookups.
     */
    private void parseValidUpgradesFile(String upgradeFile) throws PlatformException {
        log.info("Searching [" + upgradeFile + "] for valid upgrades");

        ParseValidUpgrades pvu = new ParseValidUpgrades(upgradeFile);
        upgradeState.setValidUpgrades(pvu.getUpgradeFiles());
    }

    /**
     * Counterpart for rejected entries, read from the same file; the result only fills
     * upgradeState's invalid map.
     */
    private void parseInvalidUpgradesFile(String invalidFile) throws PlatformException {
        log.info("Searching [" + invalidFile + "] for invalid upgrades");

        ParseValidUpgrades pvu = new ParseValidUpgrades(invalidFile);
        upgradeState.setInvalidUpgrades(pvu.getInvalidUpgradeFiles());
    }

    /**
     * Sets the location on each valid upgrade returned by getUpgradeState(), which loads the state
     * anew rather than reading the static field.
     */
    private void setValidUpgradeLocation(String location) {
        log.info("Setting upgrade files to [" + location + "]");

        for (UpgradeFile validUpgrade : getUpgradeState().getValidUpgrades().values()) {
            validUpgrade.setUpgradeLocation(location);
        }
    }

    /**
     * Validate that this is a valid upgrade requests based on the upgrade state, session
     * ID and override flag.
     * @param requestSessionId
     * @param overrideCurrentSession
     * @return
     */
    private boolean validateUpgradeRequest(String requestSessionId, boolean overrideCurrentSession) {
        log.info("Validating upgrade request");

        // Returns true only when the stored state loads, no install is running, the caller owns or
        // may take the session, and the background process check agrees with the stage.
        boolean validRequest = false;

        try {
            // setUpgradeState returns true on both of its branches, so the checks below run unless
            // it throws.
            if (setUpgradeState()) {
                // A null session is treated as empty, so it matches an empty current session.
                if (requestSessionId == null) {
                    requestSessionId = "";
                }

                log.info("Current session ID = [" + ClusterStatus.getInstance().getSessionId() + "]");
                log.info("Request session ID = [" + requestSessionId + "]");
                log.info("Override flag = [" + overrideCurrentSession + "]");

                // Stage Install or Upgrade exported blocks every request, the owner's included.
                if (isUpgradeInProgress()) {
                    addError("error.upgrade.inprogress");
                } else {
                    // Example: with current session s1, a request from s1 goes straight to the
                    // process check; a request from s2 takes over when the current session is
                    // empty or override is true; otherwise s2 gets error.upgrade.anotheruser.
                    if (requestSessionId.equals(ClusterStatus.getInstance().getSessionId())) {
                        validRequest = executeValidateUpgradeProcess();
                    } else {
                        if (ClusterStatus.getInstance().getSessionId().length() == 0 || overrideCurrentSession) {
                            ClusterStatus.getInstance().setSessionId(requestSessionId);
                            validRequest = executeValidateUpgradeProcess();
                        } else {
                            addError("error.upgrade.anotheruser");
                        }
                    }
                }
            }
        } catch (PlatformException pe) {
            log.error("Platform API exception", pe);
            addError(pe.getMessage());
        }

        log.info("Upgrade request validated = " + validRequest);

        return validRequest;
    }

    /**
     * Validates the upgrade on a remote system
     * @param upgradeFile
     * @param sessionId
     * @param overrideCurrentSession
     * @return
     */
    public synchronized boolean validateRemoteUpgrade(UpgradeFile upgradeFile, String sessionId,
                                                      boolean overrideCurrentSession) {
        log.info("Starting request");

        // true only when the remote validate script runs without errors and no cancel happens;
        // every other outcome returns false with messages.
        boolean valid = false;

        if (!startRequest(172800, "platform.api.upgrade.config")) {
            return valid;
        }

        if (!validateUpgradeRequest(sessionId, overrideCurrentSession)) {
            log.info("Ending request");
            endRequest("platform.api.upgrade.config");
            return valid;
        }

        // Coming through the String overload, null means the name was not in the valid list.
        if (upgradeFile == null || !upgradeFile.isValidRemoteUpgradeFile()) {
            addError("error.upgrade.file.notready");
        } else {
            try {
                ClusterStatus.getInstance().setClusterManagerStatus("Configuring");
                Utility.persistClusterStatus();

                // The location comes from the file passed in; setUpgradeFile then copies the
                // listed entry for that name into upgradeState.
                upgradeState.setLocation(upgradeFile.getSystemUpgradeLocation());
                // false keeps the existing log name, so validation logs into the same file as the
                // listing.
                setUpgradeLogFileName(false);
                // Adds error.upgrade.file.notlisted when the name is no longer among the valid
                // upgrades, and the hasNoErrors test below then takes the error path.
                setUpgradeFile(upgradeFile.getName());

                if (hasNoErrors()) {
                    String location = upgradeState.getLocation();
                    // Fills {0}..{6} of REMOTE_FILE_VALIDATE_CMD; the type and signed values come
                    // from the listed entry now in upgradeState, with signed passed as yes or no.
                    String[] arguments = {
                            location,
                            upgradeFile.getPath(),
                            upgradeFile.getName(),
                            upgradeFile.getServer(),
                            upgradeFile.getUser(),
                            upgradeState.getUpgradeFile().getInternalUpgradeType(),
                            upgradeState.getUpgradeFile().isSigned() ? "yes" : "no"};
                    String[] environment = {
                            "TAOS_PASSWORD=" + upgradeFile.getPassword(),
                            "ILOG_CONTEXT=Upgrade",
                            "ILOG_FILE=" + upgradeState.getLogFile(),
                            "ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS};
                    LocalProcessManager validateCmd = new LocalProcessManager(REMOTE_FILE_VALIDATE_CMD,
                            arguments, environment, true, false, UPGRADE_CMD_RESULTS);

                    if ("Cancel".equals(getUpgradeStage())) {
                        log.info("Upgrade cancelled - ignoring process status");
                        addWarning("warning.upgrade.canceled");
                    } else if (validateCmd.hasNoErrors()) {
                        valid = true;
                    } else {
                        addErrors(validateCmd.getErrorMessages());

                        ClusterStatus.getInstance().setClusterManagerStatus("Error");
                        Utility.persistClusterStatus();

                        // resetCoreManagerState clears the install command reference and the
                        // progress manager, empties both candidate maps and clears the session, so
                        // the flow must start again from a listing.
                        resetCoreManagerState();
                    }
                } else {
                    // Reached when setUpgradeFile or an earlier step added errors, and handled
                    // like a failed validation.
                    ClusterStatus.getInstance().setClusterManagerStatus("Error");
                    Utility.persistClusterStatus();

                    resetCoreManagerState();
                }
            } catch (PlatformException pe) {
                log.error("Platform API exception", pe);
                addError(pe.getMessage());
            }

            log.info("Validation passed = [" + valid + "]");
        }

        log.info("Ending request");
        endRequest("platform.api.upgrade.config");

        return valid;

    }

    /**
     * Validates the upgrade on a remote system
     * @param filename
     * @param sessionId
     * @param overrideCurrentSession
     * @return
     */
    public synchronized boolean validateRemoteUpgrade(String filename, String sessionId,
                                                      boolean overrideCurrentSession) {
        // getUpgradeFile(String) resolves the name against the stored valid upgrades and copies
        // the stored location, directory and (for remote files) server and credentials onto it; an
        // unknown name becomes null and is rejected as not ready.
        return validateRemoteUpgrade(getUpgradeFile(filename), sessionId, overrideCurrentSession);
    }

    /**
     * Prepares the upgrade on a remote system
     * @param upgradeFile
     * @param sessionId
     * @param overrideCurrentSession
     * @return
     */
    public synchronized UpgradeFile prepareRemoteUpgrade(UpgradeFile upgradeFile, String sessionId,
                                                         boolean overrideCurrentSession) {
        log.info("Starting request");

        if (!startRequest(172800, "platform.api.upgrade.config")) {
            // A request that cannot start returns the currently selected file unchanged.
            return upgradeState.getUpgradeFile();
        }

        if (!validateUpgradeRequest(sessionId, overrideCurrentSession)) {
            log.info("Ending request");
            endRequest("platform.api.upgrade.config");
            return upgradeState.getUpgradeFile();
        }

        if (upgradeFile == null || !upgradeFile.isValidRemoteUpgradeFile()) {
            addError("error.upgrade.file.notready");
        } else {
            try {
                // While the stage is Download, executeValidateUpgradeProcess checks the download
                // script on later requests.
                ClusterStatus.getInstance().setClusterManagerStatus("Download");
                Utility.persistClusterStatus();
                setUpgradeLogFileName(false);
                // The location is not taken from the file here; upgradeState.getLocation() keeps
                // the value stored by the listing or validation.
                setUpgradeFile(upgradeFile.getName());

                if (hasNoErrors()) {
                    String location = upgradeState.getLocation();
                    // Fills {0}..{8} of REMOTE_FILE_PREPARE_CMD with UPGRADE_FILE_DOWNLOAD_DIR as
                    // dest_dir and the version, type and signed flag of the selected entry.
                    String[] arguments = {
                            location,
                            upgradeFile.getPath(),
                            upgradeFile.getName(),
                            UPGRADE_FILE_DOWNLOAD_DIR,
                            upgradeFile.getServer(),
                            upgradeFile.getUser(),
                            upgradeState.getUpgradeFile().getVersion(),
                            upgradeState.getUpgradeFile().getInternalUpgradeType(),
                            upgradeState.getUpgradeFile().isSigned() ? "yes" : "no"};
                    String[] environment = {
                            "TAOS_PASSWORD=" + upgradeFile.getPassword(),
                            "ILOG_CONTEXT=Upgrade",
                            "ILOG_FILE=" + upgradeState.getLogFile(),
                            "ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS};
                    LocalProcessManager prepareCmd = new LocalProcessManager(REMOTE_FILE_PREPARE_CMD, arguments,
                            environment, true, false, UPGRADE_CMD_RESULTS);

                    // A cancel during download is reported as an error here, while the validate
                    // steps only warn.
                    if ("Cancel".equals(getUpgradeStage())) {
                        log.info("Upgrade cancelled - ignoring process status");
                        addError("error.upgrade.canceled");
                    } else {
                        // The checksum is read and saved before the success test, so it is
                        // recorded whatever the prepare script's outcome.
                        upgradeState.getUpgradeFile().setChecksum(loadChecksum());
                        upgradeState.persistUpgradeFile();

                        if (prepareCmd.hasNoErrors()) {
                            // startUpgrade refuses any file without the validated flag; it is
                            // saved at once so a later request that reloads the state sees it.
                            upgradeState.getUpgradeFile().setValidated(true);

                            upgradeState.persistUpgradeFile();

                            log.info("File validated");
                            addWarning("warning.upgrade.rebootrequired");

                            // get the file bundled messages
                            addUpgradeMessages();
                        } else {
                            addErrors(prepareCmd.getErrorMessages());

                            ClusterStatus.getInstance().setClusterManagerStatus("Error");
                            Utility.persistClusterStatus();

                            resetCoreManagerState();
                        }
                    }

                } else {
                    // Errors from setUpgradeFile reset the candidate lists and session; the stage
                    // stays Download.
                    resetCoreManagerState();
                }
            } catch (PlatformException pe) {
                log.error("Platform API exception", pe);
                addError(pe.getMessage());
            }

            log.info("Upgrade stage = [" + ClusterStatus.getInstance().getClusterManagerStatus() + "]");
        }

        log.info("Ending request");
        endRequest("platform.api.upgrade.config");

        return upgradeState.getUpgradeFile();
    }

    /**
     * Prepares the upgrade on a remote system
     * @param filename
     * @param sessionId
     * @param overrideCurrentSession
     * @return
     */
    public synchronized UpgradeFile prepareRemoteUpgrade(String filename, String sessionId,
                                                         boolean overrideCurrentSession) {
        // Resolves the name the same way as the String overload of validateRemoteUpgrade.
        return prepareRemoteUpgrade(getUpgradeFile(filename), sessionId, overrideCurrentSession);
    }

    /**
     * Validates the local upgrade
     * @param upgradeFile
     * @param sessionId
     * @param overrideCurrentSession
     * @return
     */
    public synchronized boolean validateLocalUpgrade(UpgradeFile upgradeFile, String sessionId,
                                                     boolean overrideCurrentSession) {
        log.info("Starting request");

        boolean valid = false;

        if (!startRequest(172800, "platform.api.upgrade.config")) {
            return valid;
        }

        if (!validateUpgradeRequest(sessionId, overrideCurrentSession)) {
            log.info("Ending request");
            endRequest("platform.api.upgrade.config");
            return valid;
        }

        // Uses the local-file check; no credentials take part in this flow.
        if (upgradeFile == null || !upgradeFile.isValidLocalUpgradeFile()) {
            addError("error.upgrade.file.notready");
        } else {
            try {

                ClusterStatus.getInstance().setClusterManagerStatus("Configuring");
                Utility.persistClusterStatus();
                // The location stored by the listing is left as is; only the log name and the
                // selected file are set here.
                setUpgradeLogFileName(false);
                setUpgradeFile(upgradeFile.getName());

                if (hasNoErrors()) {
                    String location = upgradeState.getLocation();
                    // Fills {0}..{4} of LOCAL_FILE_VALIDATE_CMD: method, source_dir, file_name,
                    // file_type, file_signed.
                    String[] arguments = {
                            location,
                            upgradeFile.getPath(),
                            upgradeFile.getName(),
                            upgradeState.getUpgradeFile().getInternalUpgradeType(),
                            upgradeState.getUpgradeFile().isSigned() ? "yes" : "no"};
                    String[] environment = {
                            "ILOG_CONTEXT=Upgrade",
                            "ILOG_FILE=" + upgradeState.getLogFile(),
                            "ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS};
                    LocalProcessManager validateCmd = new LocalProcessManager(LOCAL_FILE_VALIDATE_CMD, arguments,
                            environment, true, false, UPGRADE_CMD_RESULTS);

                    if ("Cancel".equals(getUpgradeStage())) {
                        log.info("Upgrade cancelled - ignoring process status");
                        addWarning("warning.upgrade.canceled");
                    } else if (validateCmd.hasNoErrors()) {
                        valid = true;
                    } else {
                        addErrors(validateCmd.getErrorMessages());

                        ClusterStatus.getInstance().setClusterManagerStatus("Error");
                        Utility.persistClusterStatus();

                        resetCoreManagerState();
                    }
                } else {
                    ClusterStatus.getInstance().setClusterManagerStatus("Error");
                    Utility.persistClusterStatus();

                    resetCoreManagerState();
                }
            } catch (PlatformException pe) {
                log.error("Platform API exception", pe);
                addError(pe.getMessage());
            }

            log.info("Validation passed = [" + valid + "]");
        }

        log.info("Ending request");
        endRequest("platform.api.upgrade.config");
        return valid;
    }

    /**
     * Validates the local upgrade
     * @param filename
     * @param sessionId
     * @param overrideCurrentSession
     * @return
     */
    public synchronized boolean validateLocalUpgrade(String filename, String sessionId,
                                                     boolean overrideCurrentSession) {
        // Resolves the name against the stored valid upgrades before delegating; an unknown name
        // becomes null and is rejected as not ready.
        return validateLocalUpgrade(getUpgradeFile(filename), sessionId, overrideCurrentSession);
    }

    /**
     * Prepare the local upgrade
     * @param upgradeFile
     * @param sessionId
     * @param overrideCurrentSession
     * @return
     */
    public synchronized UpgradeFile prepareLocalUpgrade(UpgradeFile upgradeFile, String sessionId,
                                                        boolean overrideCurrentSession) {
        log.info("Starting request");

        if (!startRequest(172800, "platform.api.upgrade.config")) {
            return upgradeState.getUpgradeFile();
        }

        if (!validateUpgradeRequest(sessionId, overrideCurrentSession)) {
            log.info("Ending request");
            endRequest("platform.api.upgrade.config");
            return upgradeState.getUpgradeFile();
        }

        if (upgradeFile == null || !upgradeFile.isValidLocalUpgradeFile()) {
            addError("error.upgrade.file.notready");
        } else {
            try {
                ClusterStatus.getInstance().setClusterManagerStatus("Download");
                Utility.persistClusterStatus();
                setUpgradeLogFileName(false);
                setUpgradeFile(upgradeFile.getName());

                if (hasNoErrors()) {
                    String location = upgradeState.getLocation();
                    // Fills {0}..{6} of LOCAL_FILE_PREPARE_CMD; unlike the remote template it has
                    // no host or user slots.
                    String[] arguments = {
                            location,
                            upgradeFile.getPath(),
                            upgradeFile.getName(),
                            UPGRADE_FILE_DOWNLOAD_DIR,
                            upgradeState.getUpgradeFile().getVersion(),
                            upgradeState.getUpgradeFile().getInternalUpgradeType(),
                            upgradeState.getUpgradeFile().isSigned() ? "yes" : "no"};
                    String[] environment = {
                            "ILOG_CONTEXT=Upgrade",
                            "ILOG_FILE=" + upgradeState.getLogFile(),
                            "ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS};
                    LocalProcessManager prepareCmd = new LocalProcessManager(LOCAL_FILE_PREPARE_CMD, arguments,
                            environment, true, false, UPGRADE_CMD_RESULTS);

                    if ("Cancel".equals(getUpgradeStage())) {
                        log.info("Upgrade cancelled - ignoring process status");
                        // A cancel here only warns and leaves the selected file without the
                        // validated flag.
                        addWarning("warning.upgrade.canceled");
                    } else {
                        upgradeState.getUpgradeFile().setChecksum(loadChecksum());
                        upgradeState.persistUpgradeFile();

                        if (prepareCmd.hasNoErrors()) {

                            upgradeState.getUpgradeFile().setValidated(true);

                            upgradeState.persistUpgradeFile();

                            log.info("File validated and digital signature removed");
                            addWarning("warning.upgrade.rebootrequired");

                            // get the file bundled messages
                            addUpgradeMessages();
                        } else {
                            addErrors(prepareCmd.getErrorMessages());

                            ClusterStatus.getInstance().setClusterManagerStatus("Error");
                            Utility.persistClusterStatus();

                            resetCoreManagerState();
                        }
                    }
                } else {
                    // Setup errors set the stage to Error and reset the state, as in the validate
                    // steps.
                    ClusterStatus.getInstance().setClusterManagerStatus("Error");
                    Utility.persistClusterStatus();

                    resetCoreManagerState();
                }
            } catch (PlatformException pe) {
                log.error("Platform API exception", pe);
                addError(pe.getMessage());
            }

            log.info("Upgrade stage = [" + ClusterStatus.getInstance().getClusterManagerStatus() + "]");
        }

        log.info("Ending request");
        endRequest("platform.api.upgrade.config");

        return upgradeState.getUpgradeFile();
    }

    /**
     * Prepare the local upgrade
     * @param filename
     * @param sessionId
     * @param overrideCurrentSession
     * @return
     */
    public synchronized UpgradeFile prepareLocalUpgrade(String filename, String sessionId,
                                                        boolean overrideCurrentSession) {
        // Resolves the name the same way as the String overload of validateLocalUpgrade.
        return prepareLocalUpgrade(getUpgradeFile(filename), sessionId, overrideCurrentSession);
    }

    /**
     * Reads only the first line of <complete path>.md5 and returns the text after the first "= ";
     * for the line "name = abc" the split gives ["name", "abc"] and abc is returned. A missing
     * file, an empty file or a line without "= " gives an empty string.
     */
    private String loadChecksum() {
        String checksum = "";
        // The path comes from the selected UpgradeFile, whose directory setUpgradeFile set to
        // UPGRADE_FILE_DOWNLOAD_DIR.
        File checksumFile = new File(upgradeState.getUpgradeFile().getCompletePath() + CHECKSUM_FILE_EXT);
        BufferedReader fileReader = null;

        try {
            log.info("Reading checksum file = [" + checksumFile.getCanonicalPath() + "]");

            fileReader = new BufferedReader(new FileReader(checksumFile));

            String fileLine = fileReader.readLine();

            if (fileLine != null) {
                // The limit of 2 keeps any later "= " inside the returned value.
                String[] lineParts = fileLine.split("= ", 2);

                if (lineParts.length == 2) {
                    checksum = lineParts[1];
                }
            }
        } catch (IOException ioe) {
            log.error("Could not read checksum file", ioe);
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException ioe) {
                    log.error("Could not close checksum file", ioe);
                }
            }
        }

        log.info("Returned checksum = [" + checksum + "]");

        return (checksum == null) ? "" : checksum;
    }

    /**
     * Copies the error, warning and info messages from the bundled messages file into this
     * request; parsed error messages are added as errors, so a successful prepare can still return
     * errors.
     */
    private void addUpgradeMessages() {
        String messagesFile = UPGRADE_FILE_MESSAGES_DIR + File.separator + UPGRADE_FILE_MESSAGES;

        File file = new File(messagesFile);

        log.info("Checking for bundled upgrade messages in [" + messagesFile + "]");

        if (file.exists()) {
            ParseMessages pm = new ParseMessages(messagesFile);

            if (pm.parseMessages() && pm.hasMessages()) {
                addErrors(pm.getErrorMessages());
                addWarnings(pm.getWarningMessages());
                addInfos(pm.getInfoMessages());
            }
        }
    }

    /**
     * Picks the follow-up message after a good install: for upgrade files, a remove-media warning
     * for a local file on hardware with a motorized drive tray, then rebooting when exportComplete
     * is true or a switch-needed notice otherwise; for other files, info or a warning depending on
     * getRebootRequired.
     */
    private void addRebootMessages(boolean exportComplete) {
        // getUpgradeFile() loads the stored state, so this is the file as last saved.
        UpgradeFile upgradeFile = getUpgradeFile();
        HardwareManager hardwareMgr = HardwareManager.getInstance();

        if (upgradeFile.isUpgradeFile()) {
            if (upgradeFile.isLocalFile() && hardwareMgr.hasMotorizedDriveTray()) {
                addWarning("warning.upgrade.removemedia", new String[] {upgradeFile.getVersion()});
            }

            if (exportComplete) {
                addInfo("info.upgrade.rebooting");
            } else {
                addInfo("info.upgrade.switchrequired");
            }
        } else if (upgradeFile.getRebootRequired()) {
            addInfo("info.upgrade.rebootrequired");
        } else {
            addWarning("warning.upgrade.rebootrequired");
        }

        hardwareMgr.releaseInstance();
    }

    /**
     * Cancels the upgrade
     *
     * @return
     */
    public boolean cancelUpgrade() {
        // Not synchronized, so it can run while a synchronized step is busy; those steps notice it
        // afterwards by reading the saved stage and finding Cancel.
        log.info("Starting request");

        // true when there is nothing to cancel or the cancel script succeeds; false when the
        // request cannot start, an option (non-upgrade) install is running, the script fails, or
        // an exception occurs.
        boolean rebootNecessary = false;

        // Zero timeout and an empty lock key; unlike the other methods here, endRequest is called
        // even when startRequest fails.
        if (!startRequest(0, "")) {
            log.info("Ending request");
            endRequest("");
            return rebootNecessary;
        }

        UpgradeState upgradeState = null;

        try {
            // The loaded state goes into a local variable that hides the static field, and
            // resetCoreUpgradeState is applied to this copy.
            upgradeState = UpgradeState.loadUpgradeState();

            if (upgradeState == null) {
                log.info("Ending request");
                endRequest("");
                return true;
            }

            UpgradeFile upgradeFile = upgradeState.getUpgradeFile();

            // An option file install that is running cannot be cancelled.
            if (upgradeFile != null && !upgradeFile.isUpgradeFile() && isUpgradeInProgress()) {
                addError("error.upgrade.cancel.cop");
                log.info("Ending request");
                endRequest("");
                return false;
            }

            String stage = ClusterStatus.getInstance().getClusterManagerStatus();

            // Nothing to cancel in these stages, so true is returned without running the script.
            if ("Idle".equals(stage) || "Upgrade complete".equals(stage) || "Cancel".equals(stage)) {
                log.info("Ending request");
                endRequest("");
                return true;
            }
            // Cancel is saved before the script runs, so the synchronized steps that check
            // getUpgradeStage drop their process results.
            ClusterStatus.getInstance().setClusterManagerStatus("Cancel");
            Utility.persistClusterStatus();

            if (isUpgradeInProgress()) {
                // cancelling a running upgrade always requires a reboot
                addWarning("warning.upgrade.rebootrequired");
            }

            String logFile = upgradeState.getLogFile();
            String version = upgradeState.getUpgradeFile().getVersion();
            // Fills CANCEL_UPGRADE_CMD with CANCEL, the log file, NOTCOP and the version.
            LocalProcessManager rebootCmd = new LocalProcessManager(CANCEL_UPGRADE_CMD, new String[] {"CANCEL",
                    logFile, "NOTCOP", version}, true);
            // rebootNecessary depends only on whether the script succeeds.
            if (rebootCmd.hasNoErrors()) {
                rebootNecessary = true;
            } else {
                addWarning("warning.upgrade.notcancelled");
                addErrors(rebootCmd.getErrorMessages());

                ClusterStatus.getInstance().setClusterManagerStatus("Error");
                Utility.persistClusterStatus();
            }

            // Lists and session are cleared on the loaded copy whether or not the script
            // succeeded.
            resetCoreUpgradeState(upgradeState);

        } catch (PlatformException pe) {
            log.error("Platform API exception", pe);
            addError(pe.getMessage());
        }

        log.info("Ending request");
        endRequest("");

        return rebootNecessary;
    }

    /**
     * Clears all per-run state: the install command reference, the UpgradeProgressManager
     * singleton and, through resetCoreUpgradeState, the candidate lists and session of the static
     * upgradeState. Callers use it after failures, after each install attempt and when no stored
     * state exists.
     */
    private void resetCoreManagerState() throws PlatformException {
        log.info("Resetting core manager state");

        upgradeCommand = null;
        log.info("Upgrade command = [" + upgradeCommand + "]");

        log.info("destroying the UpgradeProgressManager instance and terminating the upgrade progress thread");
        UpgradeProgressManager.destroyInstance();

        resetCoreUpgradeState(upgradeState);
    }

    /**
     * Fresh empty HashMaps rather than null, so setUpgradeFile's lookup finds nothing and reports
     * error.upgrade.file.notlisted instead of failing.
     */
    private void resetCoreUpgradeState(UpgradeState upgradeState) throws PlatformException {

        log.info("Resetting core upgrade state");

        upgradeState.setValidUpgrades(new HashMap<String, UpgradeFile>());
        log.info("Valid upgrades lists emptied");

        upgradeState.setInvalidUpgrades(new HashMap<String, UpgradeFile>());
        log.info("Invalid upgrades lists emptied");

        upgradeState.setSessionId("");
        log.info("Upgrade session ID removed");
    }

    /**
     * Starts the upgrade process
     *
     * @param sessionId
     * @param overrideCurrentSession
     * @param forceReboot
     */
    public synchronized void startUpgrade(String sessionId, boolean overrideCurrentSession, boolean forceReboot) {
        log.info("Starting request");

        // Locks all components, not only upgrade.config, and every exit after this point uses the
        // no-argument endRequest.
        if (!startRequest(172800, LockManager.ALL_COMPONENTS)) {
            return;
        }

        if (!validateUpgradeRequest(sessionId, overrideCurrentSession)) {
            log.info("Ending request");
            endRequest();
            return;
        }

        // Only a file marked validated by a prepare step can be installed.
        if (!upgradeState.getUpgradeFile().isValidated()) {
            addError("error.upgrade.file.notready");
            log.info("Ending request");
            endRequest();
            return;
        }

        // Tray detection is read once and the hardware instance released before any long script
        // runs.
        HardwareManager hardwareMgr = HardwareManager.getInstance();
        boolean hasMotorizedDriveTray = hardwareMgr.hasMotorizedDriveTray();
        hardwareMgr.releaseInstance();

        // A forced reboot is refused for a local file on hardware with a motorized drive tray.
        if (forceReboot && upgradeState.getUpgradeFile().isLocalFile() && hasMotorizedDriveTray) {
            addError("error.upgrade.rebootnotallowd");
            log.info("Ending request");
            endRequest();
            return;

        }

        try {
            // The start time and the Install stage are recorded before any script runs;
            // isUpgradeInProgress and executeValidateUpgradeProcess rely on Install.
            upgradeState.setStartTime(new Date());

            ClusterStatus.getInstance().setClusterManagerStatus("Install");

            Utility.persistClusterStatus();

            // false keeps the existing log name, so the install logs to the same file as the
            // listing, validation and download.
            setUpgradeLogFileName(false);

            String logFile = upgradeState.getLogFile();
            // Runs the cancel script in INSTALL mode first, passing COP for option files and
            // NOTCOP for others.
            LocalProcessManager initCmd = new LocalProcessManager(CANCEL_UPGRADE_CMD, new String[] {"INSTALL",
                    logFile, (upgradeState.getUpgradeFile().isOptionFile() ? "COP" : "NOTCOP")}, true);

            String stage = getUpgradeStage();

            // If a cancel was saved while the INSTALL step ran, no install command starts, and the
            // Cancel branch below reports error.upgrade.canceled.
            if (!"Cancel".equals(stage)) {
                log.info("Ready to install [" + upgradeState.getUpgradeFile().getCompletePath() + "]");

                // Option files install from their post-validated path into ACTIVE_OPTIONS_DIR
                // without the ILOG environment; full upgrades run START_UPGRADE_CMD with version,
                // download dir, working dir and boot or empty, and also get the failed-components
                // file for per-component errors.
                if (upgradeState.getUpgradeFile().isOptionFile()) {
                    String[] arguments = {
                            upgradeState.getUpgradeFile().getPostValidatedCompletePath(),
                            upgradeState.getLogFile(),
                            UPGRADE_CMD_RESULTS,
                            ACTIVE_OPTIONS_DIR};
                    upgradeCommand = new LocalProcessManager(START_OPTIONS_CMD, arguments, null, true,
                            false, UPGRADE_CMD_RESULTS);
                } else {
                    String[] arguments = {
                            upgradeState.getUpgradeFile().getVersion(),
                            UPGRADE_FILE_DOWNLOAD_DIR,
                            WORKING_DIR,
                            forceReboot ? "boot" : ""};
                    String[] environment = {
                            "ILOG_CONTEXT=Upgrade",
                            "ILOG_FILE=" + upgradeState.getLogFile(),
                            "ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS};
                    upgradeCommand = new LocalProcessManager(START_UPGRADE_CMD, arguments, environment, true,
                            false, UPGRADE_CMD_RESULTS, FAILED_UPGRADE_COMPONENTS, true);
                }
            }

            if ("Cancel".equals(getUpgradeStage())) {
                log.info("Upgrade cancelled - ignoring process status");
                addError("error.upgrade.canceled");
            } else if (upgradeCommand != null && upgradeCommand.hasNoErrors()) {
                // Info messages from the install take the place of the standard reboot messages;
                // addRebootMessages runs only when there are none, with forceReboot as its
                // exportComplete flag.
                ArrayList<String> exportMessages = upgradeCommand.getInfoMessages();

                if (exportMessages.size() > 0) {
                    addInfos(exportMessages);
                } else {
                    addRebootMessages(forceReboot);
                }

                // A non-empty ESSU timestamp on the installed file is saved as the inactive side's
                // timestamp.
                String activeESSUTimestamp = upgradeState.getUpgradeFile().getEssuTimestamp();

                if (activeESSUTimestamp != null && activeESSUTimestamp.length() > 0) {
                    PlatformConfig.setInactiveESSUTimestamp(activeESSUTimestamp);
                }

                // If the saved stage reads Upgrade exported at this point it is kept; otherwise
                // the stage becomes Upgrade complete.
                if ("Upgrade exported".equals(getUpgradeStage())) {
                    ClusterStatus.getInstance().setClusterManagerStatus("Upgrade exported");
                    Utility.persistClusterStatus();
                } else {
                    ClusterStatus.getInstance().setClusterManagerStatus("Upgrade complete");
                    Utility.persistClusterStatus();
                }
            } else if (upgradeCommand != null && upgradeCommand.hasErrors()) {
                // On failure, a reboot warning and any per-component errors are added alongside
                // the process errors.
                addErrors(upgradeCommand.getErrorMessages());
                addWarning("warning.upgrade.rebootrequired");
                addfailedComponentErrors(upgradeCommand.getfailedComponentErrors());

                ClusterStatus.getInstance().setClusterManagerStatus("Error");
                Utility.persistClusterStatus();
            }

            log.info("Upgrade stage = [" + ClusterStatus.getInstance().getClusterManagerStatus() + "]");

            // Runs after every attempt that did not throw, successful or not.
            resetCoreManagerState();
        } catch (PlatformException pe) {
            log.error("Platform API exception", pe);
            addError(pe.getMessage());
        }
        log.info("Ending request");
        endRequest();
    }

    /**
     * @return an object representing the operating system on the system
     */
    public synchronized OperatingSystem getOperatingSystem() {
        // The locale comes from the platform status command; name and version come from the OS
        // version string found by hardware detection.
        OperatingSystem osInfo = new OperatingSystem();

        log.info("Starting request");

        if (!startRequest()) {
            return osInfo;
        }

        cmdPlatformStatus cpStatus = new cmdPlatformStatus();
        cpStatus.setPrint(false);
        cpStatus.executeCmd();
        osInfo.setLocale(cpStatus.getLocale());

        cmdPlatformHw hwCmd = new cmdPlatformHw();
        hwCmd.executeDetectHardware();
        // The OS version string needs at least two whitespace-separated tokens; for "Name 5.0
        // extra" the display name is Name, the key operatingsystem.Name and the version 5.0, and
        // later tokens are ignored.
        StringTokenizer st = new StringTokenizer(hwCmd.getOsVersion());

        // the first string token is used for the name since it needs to be
        // unique for the
        // language bundle; only the first 2 tokens are used since it is possible
        // to have more
        // in the OS version string which might vary (e.g. Redhat Enterprise)

        osInfo.setDisplayName(st.nextToken());
        osInfo.setName(OS_KEY_BASE + '.' + osInfo.getDisplayName());
        osInfo.setVersion(st.nextToken());

        populateUptimeStats(osInfo.getStatistics());

        log.info("Ending request");
        endRequest();

        return osInfo;
    }

    /**
     * Fills uptime, load averages and user count from three separate commands; if one fails, an
     * error is added and its fields stay unset, and the others still run.
     */
    private void populateUptimeStats(OperatingSystemStatistics statistics) {
        LocalProcessManager uptimeCommand = new LocalProcessManager(UPTIME_CMD, false);

        if (uptimeCommand.hasErrors()) {
            addErrors(uptimeCommand.getErrorMessages());
        } else {
            try {
                // /proc/uptime begins with seconds since boot, and splitting on whitespace or '.'
                // keeps the whole seconds. For 12345.67: 12345/86400 = 0 days, 12345/3600 = 3
                // hours with 1545 seconds left, 1545/60 = 25 minutes; remaining seconds are
                // dropped.
                int totalSeconds = Integer.parseInt(uptimeCommand.getCmdOutput().split("(\\s|\\.)")[0]);

                statistics.setDaysUp(totalSeconds / 86400);
                totalSeconds -= statistics.getDaysUp() * 86400;
                statistics.setHoursUp(totalSeconds / 3600);
                totalSeconds -= statistics.getHoursUp() * 3600;
                statistics.setMinutesUp(totalSeconds / 60);
            } catch (Exception e) {
                log.error("Could not parse the uptime", e);
                addError("error.system.parsing");
            }
        }

        LocalProcessManager loadavgCommand = new LocalProcessManager(LOADAVG_CMD, false);

        if (loadavgCommand.hasErrors()) {
            addErrors(loadavgCommand.getErrorMessages());
        } else {
            try {
                // The first three fields of /proc/loadavg are the 1, 5 and 15 minute averages;
                // "0.15 0.10 0.05 1/123 4567" parses to 0.15, 0.10 and 0.05.
                String[] output = loadavgCommand.getCmdOutput().split("\\s");

                statistics.setLoadAverageOne(Double.valueOf(output[0]));
                statistics.setLoadAverageFive(Double.valueOf(output[1]));
                statistics.setLoadAverageFifteen(Double.valueOf(output[2]));
            } catch (Exception e) {
                log.error("Could not parse the load averages", e);
                addError("error.system.parsing");
            }
        }

        LocalProcessManager numusersCommand = new LocalProcessManager(NUMUSERS_CMD, false);

        if (numusersCommand.hasErrors()) {
            addErrors(numusersCommand.getErrorMessages());
        } else {
            try {
                // who -q ends with a line like "# users=3"; the text after '=' on the last line
                // gives 3.
                String[] whoOutput = numusersCommand.getCmdOutput().split("\\n");
                statistics.setNumberOfUsers(Integer.parseInt(whoOutput[(whoOutput.length - 1)].split("=")[1]));
            } catch (Exception e) {
                log.error("Could not parse the number of users", e);
                addError("error.system.parsing");
            }
        }
    }

    /**
     * @return the active version of software
     */
    public static String getActiveVersion() {
        // A null result, from a script error or empty output, becomes an empty string.
        String activeVer = executeActiveVersionCommand();
        return (activeVer == null) ? "" : activeVer;
    }

    /**
     * @return the inactive version of software
     */
    public static String getInactiveVersion() {
        String inactiveVer = executeInactiveVersionCommand();
        return (inactiveVer == null) ? "" : inactiveVer;
    }

    /**
     * Runs the active version script and returns its last whitespace-separated token, so "a b
     * 1.2.3" gives 1.2.3; null on error or when there are no tokens.
     */
    private static String executeActiveVersionCommand() {
        String activeVersion = null;

        LocalProcessManager activeCommand = new LocalProcessManager(ACTIVE_VER_CMD, true);
        if (activeCommand.hasNoErrors()) {
            StringTokenizer versionInfo = new StringTokenizer(activeCommand.getCmdOutput());

            while (versionInfo.hasMoreTokens()) {
                // the active version is the last token
                activeVersion = versionInfo.nextToken();
            }
        }

        log.info("Active version = [" + activeVersion + "]");

        return (activeVersion == null) ? null : new String(activeVersion);
    }

    /**
     * Accepts only output of exactly eight tokens and returns the last; any other count, empty
     * output included, gives null, which switchVersions treats as no inactive version.
     */
    private static String executeInactiveVersionCommand() {
        String inactiveVersion = null;

        LocalProcessManager inactiveCommand = new LocalProcessManager(INACTIVE_VER_CMD, true);
        if (inactiveCommand.hasNoErrors()) {
            StringTokenizer leftVersion = new StringTokenizer(inactiveCommand.getCmdOutput());

            // the inactive version is the last of exactly 8 tokens, if there
            // is one
            if (leftVersion.countTokens() == 8) {
                while (leftVersion.hasMoreTokens()) {
                    inactiveVersion = leftVersion.nextToken();
                }
            }
        }

        log.info("Inactive version = [" + inactiveVersion + "]");

        return (inactiveVersion == null) ? null : new String(inactiveVersion);
    }

    /**
     * Switches the active and inactive version of software
     */
    public synchronized void switchVersions() {
        log.info("Starting request");

        if (!startRequest()) {
            return;
        }

        String inactiveVersion = executeInactiveVersionCommand();

        if (inactiveVersion == null) {
            addError("error.version.inactive.notavailable");
        } else if (deleteFile("gui-restart-result.xml", GuiRestartResult.RESTART_LOG_DIR)) {
            // The restart runs on its own thread, so the request ends and returns without waiting
            // for the host restart.
            Thread switchThread = new Thread("SwitchSystemThread") {
                public void run() {

                    log.info("Calling switch version cmd");

                    cmdRestartHost switchCmd = new cmdRestartHost();
                    switchCmd.doTheRestart("SWITCH-VER");
                }
            };

            switchThread.start();
        }

        log.info("Ending request");
        endRequest();
    }

    /**
     * @return an array of the software active optional packages
     */
    public static ArrayList<Software> getActiveOptions() {
        return getSoftwareOptions(ACTIVE_OPTIONS_DIR);
    }

    /**
     * @return an array of the software inactive optional packages
     */
    public static ArrayList<Software> getInactiveOptions() {
        return getSoftwareOptions(INACTIVE_OPTIONS_DIR);
    }

    /**
     * Each file in the directory accepted by InstalledOptionsFilter becomes a Software entry named
     * after the file and dated by its last-modified time; when the path is not a readable
     * directory, listFiles returns null and the list stays empty.
     */
    private static ArrayList<Software> getSoftwareOptions(String optionsDir) {

        ArrayList<Software> options = new ArrayList<Software>();

        final File[] fileList = (new File(optionsDir)).listFiles(new InstalledOptionsFilter());
        Date optionFileDate = null;

        if (fileList != null) {
            for (File f : fileList) {
                optionFileDate = new Date(f.lastModified());

                options.add(new Software(f.getName(), "", optionFileDate));
            }
        }

        return options;
    }

    /**
     * @return the name of the product
     */
    public static String getProductName() {
        // null when the product API throws.
        String productName = null;

        try {
            productName = productApi.getDeploymentName();
        } catch (Exception e) {
            log.error("Failed to get deploymentName", e);
        }

        return productName;
    }

    /**
     * @return an array of the installed products
     */
    public static ArrayList<InstalledProduct> getInstalledProducts() {
        // For each product name from the product API, reads its name, app_url and version
        // attributes into an InstalledProduct.
        ArrayList<InstalledProduct> products = new ArrayList<InstalledProduct>();
        String attr1 = "name";
        String attr2 = "app_url";
        String attr3 = "version";
        String key = "product.";
        InstalledProduct ip;

        String productName = null;
        List<String> productList;

        try {
            productList = productApi.getProducts();

            for (String product : productList) {
                productName = product;

                String prodName = productApi.getProductAttribute(productName, attr1);
                String url = productApi.getProductAttribute(productName, attr2);
                String version = productApi.getProductAttribute(productName, attr3);

                ip = new InstalledProduct(prodName, version, productName, url);

                // Three specific product names get a product.-prefixed element name; other
                // products keep whatever the constructor set.
                if ("CallManager".equals(productName)) {
                    ip.setName(key + "CallManager");
                } else if ("Cups".equals(productName)) {
                    ip.setName(key + "Cups");
                } else if ("UnityConnection".equals(productName)) {
                    ip.setName(key + "UnityConnection");
                }
                products.add(ip);

                // Stops after adding the product whose name matches this literal, ignoring case,
                // so products listed after it are skipped.
                if (productName.equalsIgnoreCase("UCMAP")) {
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop, and the products gathered so far are returned.
            log.error("Could not determine the installed prodcuts", e);
        }

        return products;
    }

    /**
     * Obtained once from the factory when the class loads.
     */
    private static SplashInfoProvider splashInfoProvider = SplashInfoProviderFactory.getProvider();

    public static ArrayList<SplashLink> getSplashPageLinks(SplashInfoProvider.LinkType type) {
        ArrayList<SplashLink> links = null;

        // Only PRODUCT and PLATFORM_APP are handled; any other value, null included, returns null.
        if (type == SplashInfoProvider.LinkType.PRODUCT) {
            log.debug("Returing products link info");
            links = splashInfoProvider.getLinks(SplashInfoProvider.LinkType.PRODUCT);
        } else if (type == SplashInfoProvider.LinkType.PLATFORM_APP) {
            log.debug("Returing platform app link info");
            links = splashInfoProvider.getLinks(SplashInfoProvider.LinkType.PLATFORM_APP);
        }

        return links;
    }

    /**
     * @return an array of the installed components
     */
    public static ArrayList<InstalledComponent> getInstalledComponents() {
        // Same list as getInstalledWebapps.
        return getInstalledWebapps();
    }

    /**
     * @return an array of the installed webapps
     */
    public static ArrayList<InstalledComponent> getInstalledWebapps() {
        // Bundle keys starting with component.webapp name webapps; for component.webapp.foo, the
        // path WEBAPP_COMPONENT_DIR/foo must exist, and the entry gets the bundle text, context
        // /foo and name component.webapp.foo.
        ArrayList<InstalledComponent> webapps = new ArrayList<InstalledComponent>();

        String base = InstalledComponent.WEBAPP_COMPONENT_DIR + File.separator;
        String key = "component.webapp.";

        ResourceBundle components = null;
        InstalledComponent webapp = null;

        try {

            components = ResourceBundle.getBundle("resource.platform-api-elements");
            for (String element : components.keySet()) {

                if (element.startsWith("component.webapp")) {
                    // Only the third dot-separated part is used, so any further parts of a key are
                    // ignored.
                    String[] token = element.split("\\.");

                    // Verify that the component is installed
                    if (isComponentInstalled(base + token[2])) {
                        webapp = new InstalledComponent(components.getString(element), "", token[2], "/" + token[2]);
                        webapp.setName(key + token[2]);
                        webapps.add(webapp);
                    }
                }
            }

        } catch (Exception e) {
            // A missing bundle, or a key with fewer than three parts, ends the scan; the webapps
            // collected so far are returned.
            log.error("Could not access webapp component properties", e);
        }

        return webapps;
    }

    /**
     * @return the object representing the upgrade file
     */
    public static UpgradeFile getUpgradeFile() {
        // Loads the stored state on each call; null when it is missing or cannot be loaded.
        UpgradeState upgradeState = getUpgradeState();
        return (upgradeState == null) ? null : upgradeState.getUpgradeFile();
    }

    /**
     * Looks the name up in the stored valid upgrades and stamps the entry with the stored location
     * and directory, plus server, user and password for remote files; returns null for a blank
     * name, a missing state, an empty map or an unlisted name.
     */
    protected UpgradeFile getUpgradeFile(String filename) {
        UpgradeFile upgradeFile = null;
        UpgradeState upgradeState = getUpgradeState();

        if (upgradeState == null || !Validator.containsData(filename)) {
            upgradeFile = null;
        } else {
            HashMap<String, UpgradeFile> upgradeFiles = upgradeState.getValidUpgrades();

            if (upgradeFiles == null || upgradeFiles.isEmpty()) {
                upgradeFile = null;
            } else if (upgradeFiles.containsKey(filename)) {
                upgradeFile = upgradeFiles.get(filename);

                upgradeFile.setUpgradeLocation(upgradeState.getLocation());
                upgradeFile.setPath(upgradeState.getDirectory());

                if (upgradeFile.isRemoteFile()) {
                    upgradeFile.setServer(upgradeState.getRemoteServer());
                    upgradeFile.setUser(upgradeState.getRemoteUserName());
                    upgradeFile.setPassword(upgradeState.getRemotePassword());
                }

                log.info("Upgrade File " + upgradeFile.getCompletePath() + " has location "
                        + upgradeFile.getUpgradeLocation());
            }
        }

        return upgradeFile;
    }

    /**
     * @return an object representing the current state of the upgrade
     * processes
     */
    public static UpgradeState getUpgradeState() {
        // Returns null when loading fails; the failure is only logged.
        UpgradeState upgradeState = null;

        try {
            upgradeState = UpgradeState.loadUpgradeState();
        } catch (PlatformException le) {
            log.info("Could not access upgrade state file", le);
        }

        return upgradeState;
    }

    /**
     * @return true if an upgrade is in progress
     */
    public static boolean isUpgradeInProgress() {
        // Reads the saved stage twice; true only for Install or Upgrade exported.
        return ("Install").equals(getUpgradeStage()) || ("Upgrade exported").equals(getUpgradeStage());
    }

    /**
     * @return true if the upgrade is being configured
     */
    public static boolean isUpgradeBeingConfigured() {
        // Matches exactly, case included; of these stages, the ones this class sets itself are
        // Configuring, Determining files and Download.
        String stage = getUpgradeStage();
        return ("checksumming").equals(stage) || ("Configuring").equals(stage)
                || ("Determining files").equals(stage) || ("Download").equals(stage) || ("validating").equals(stage)
                || ("validated").equals(stage);
    }

    /**
     * Returns the upgrade log
     * @return
     */
    public static BufferedReader getUpgradeLog() {
        // Returns an open reader on the stored log file, which the caller must close; null when
        // there is no state or the file cannot be opened.
        log.info("Accessing upgrade log");

        UpgradeState upgradeState = null;
        BufferedReader logReader = null;

        try {
            upgradeState = UpgradeState.loadUpgradeState();

            if (upgradeState != null) {
                String logFileName = upgradeState.getLogFile();
                log.info("Reading upgrade log file [" + logFileName + "]");
                logReader = new BufferedReader(new FileReader(logFileName));
            }
        } catch (Exception e) {
            log.error("Could not access the upgrade log", e);
        }

        log.info("Returning upgrade log reader [" + logReader + "]");

        return logReader;
    }

    /**
     * Returns the upgrade stage from the persisted cluster status.
     *
     * @return The upgrade stage.
     */
    public static String getUpgradeStage() {
        // Normalises the saved status: a null bean, null, empty, "none" or the completed key all
        // read as Idle; any other string, such as Install or Error, is returned as is.
        log.debug("Determining the upgrade stage");

        String upgradeStage = null;
        ClusterStatusBean statusBean = Utility.getClusterStatusFromFile();

        if (statusBean == null) {
            upgradeStage = "Idle";
        } else {
            upgradeStage = statusBean.getClusterManagerStatus();
        }

        if (upgradeStage == null || upgradeStage.length() == 0) {
            upgradeStage = "Idle";
        } else if ("none".equals(upgradeStage) || UPGRADE_STAGE_COMPLETE.equals(upgradeStage)) {
            upgradeStage = "Idle";
        }

        log.info("Upgrade stage = [" + upgradeStage + "]");

        return upgradeStage;
    }

    /**
     * @return the URL for licensing.
     */
    public static String getLicenseUrl() {
        // Taken from this process's licensing_url environment variable; unset gives an empty
        // string.
        String licenseUrl = System.getenv("licensing_url");

        log.info("License URL = [" + licenseUrl + "]");

        return (licenseUrl == null) ? "" : licenseUrl;
    }

    /**
     * @return true if the system is co-resident, false otherwise
     */
    public static boolean isDeployedCoresident() {
        // false when the product API throws; isDeployedStandalone below follows the same rule.
        boolean result = false;

        try {
            result = productApi.isDeployedCoresident();
        } catch (Exception e) {
            log.info("Exception in Product API", e);
        }

        log.info("Is system co-resident = " + result);

        return result;
    }

    /**
     * @return true if the system is standalone, false otherwise
     */
    public static boolean isDeployedStandalone() {
        boolean result = false;

        try {
            result = productApi.isDeployedStandalone();
        } catch (Exception e) {
            log.info("Exception in Product API", e);
        }

        log.info("Is system standalone = " + result);

        return result;
    }

    /**
     * @param productNames
     * @return true if all the supplied products are installed on the system
     */
    public static boolean isProductInstalled(String... productNames) {
        // Requires every product and stops at the first missing one; an empty argument list
        // returns false, and after an exception the last value computed is returned. Example: (a,
        // b) with b missing gives false.
        boolean installed = false;

        try {
            for (String productName : productNames) {
                log.debug("Checking for product [" + productName + "]");

                if (!productApi.isProductInstalled(productName)) {
                    log.debug("Product [" + productName + "] is NOT installed");
                    installed = false;
                    break;
                } else {
                    log.debug("Product [" + productName + "] is installed");
                    installed = true;
                }
            }
        } catch (Exception e) {
            log.debug("Exception in Product API", e);
        }

        log.debug("All products installed = " + installed);

        return installed;
    }

    /**
     * @param components
     * @return true if all the supplied components are installed on the system
     */
    public static boolean isComponentInstalled(String... components) {
        // Treats each argument as a file path that must exist; the empty-list and first-missing
        // rules match isProductInstalled.
        boolean installed = false;

        try {
            for (String component : components) {
                log.debug("Checking for component [" + component + "]");

                if (!new File(component).exists()) {
                    log.debug("component [" + component + "] is NOT installed");
                    installed = false;
                    break;
                } else {
                    log.debug("Component [" + component + "] is installed");
                    installed = true;
                }
            }
        } catch (Exception e) {
            log.debug("Exception which checking components", e);
        }

        log.debug("All components installed = " + installed);

        return installed;
    }

    /**
     * @return the webapps whose .war file is present on the system
     */
    public static ArrayList<InstalledComponent> getWebappsPresent() {
        // Like getInstalledWebapps, but checks for WEBAPP_COMPONENT_DIR/<name>.war instead of the
        // bare path.
        ArrayList<InstalledComponent> webapps = new ArrayList<InstalledComponent>();

        String base = InstalledComponent.WEBAPP_COMPONENT_DIR + File.separator;
        String key = "component.webapp.";

        ResourceBundle components = null;
        InstalledComponent webapp = null;

        try {

            components = ResourceBundle.getBundle("resource.platform-api-elements");
            for (String element : components.keySet()) {
                if (element.startsWith("component.webapp")) {
                    String[] token = element.split("\\.");
                    // Verify if the Component is present
                    if (isComponentPresent(base + token[2])) {
                        log.debug("isComponentPresent :: component Present ");
                        webapp = new InstalledComponent(components.getString(element), "", token[2], "/" + token[2]);
                        webapp.setName(key + token[2]);
                        webapps.add(webapp);
                    }
                }
            }

        } catch (Exception e) {
            log.error("Could not access webapp component properties", e);
        }

        return webapps;
    }

    /**
     *
     * @param components
     * @return true if the .war file of every supplied component exists
     */
    public static boolean isComponentPresent(String... components) {
        // Appends .war to each path, so foo counts as present when foo.war exists.
        boolean installed = false;

        try {
            for (String component : components) {
                log.debug("Checking for component [" + component + "]");

                // Just need to check whether the file is .war file exists or not
                if (!new File(component + ".war").exists()) {
                    log.debug("component [" + component + "] is NOT present");
                    installed = false;
                    break;
                } else {
                    log.debug("Component [" + component + "] is present");
                    installed = true;
                }
            }
        } catch (Exception e) {
            log.debug("Exception which checking components", e);
        }

        log.debug("All components installed = " + installed);

        return installed;
    }

    /**
     * @param sessionId
     * @return true if the specified session owns the current upgrade
     */
    public static boolean isUpgradeOwner(String sessionId) {
        // With no stored upgrade state, any session owns the upgrade; otherwise a null session
        // never does, and a non-null one does when the ClusterStatus session is null, empty or
        // equal to it. A failed load returns false.
        log.info("Checking upgrade owner");

        boolean result = false;

        try {
            UpgradeState dummyBean = UpgradeState.loadUpgradeState();

            if (dummyBean != null) {
                String currentSession = ClusterStatus.getInstance().getSessionId();
                log.info("Current session ID = [" + currentSession + "]");
                log.info("Requesting session ID = [" + sessionId + "]");

                if (sessionId != null) {
                    result = (currentSession == null || currentSession.length() == 0 || sessionId
                            .equals(currentSession));
                }
            } else {
                result = true; // There is not an upgrade in progress
            }
        } catch (PlatformException le) {
            log.info("Could not access the upgrade state file", le);
        }

        log.info("Does [" + sessionId + "] own the upgrade = " + result);

        return result;
    }

    /**
     * @return true if the active side is running unrestricted software
     */
    public static boolean isActiveUnrestricted() {
        log.info("Checking if active side is running unrestricted software");

        boolean active = false;

        try {
            // The result depends only on isSuccess of the script; any exception counts as not
            // unrestricted.
            LocalProcessManager isUnrstCmd = new LocalProcessManager(IS_UNRST_CMD, false);

            if (isUnrstCmd.isSuccess()) {
                active = true;
            }
        } catch (Exception e) {
            log.info("Could not determine if active version was unrestricted", e);
        }

        log.info("Active side running unrestricted software result = " + active);

        return active;
    }

    /**
     * @return true if the inactive side is running unrestricted software
     */
    public static boolean isInactiveUnrestricted() {
        log.info("Checking if inactive side is running unrestricted software");

        boolean inactive = false;

        try {
            // The same script with partB appended checks the inactive side.
            LocalProcessManager isUnrstCmd = new LocalProcessManager(IS_UNRST_CMD + " partB", false);

            if (isUnrstCmd.isSuccess()) {
                inactive = true;
            }
        } catch (Exception e) {
            log.info("Could not determine if inactive version was unrestricted", e);
        }

        log.info("Inactive side running unrestricted software result = " + inactive);

        return inactive;
    }

    /**
     * Makes a listed upgrade the current file: records its name, points its path at the download
     * directory and saves it. A name missing from the valid map adds error.upgrade.file.notlisted,
     * which the callers' hasNoErrors test turns into a reset.
     */
    private void setUpgradeFile(String filename) throws PlatformException {
        log.info("Using upgrade file [" + filename + "]");

        if (upgradeState.getValidUpgrades().containsKey(filename)) {
            upgradeState.setFilename(filename);

            upgradeState.setUpgradeFile(upgradeState.getValidUpgrades().get(filename));
            upgradeState.getUpgradeFile().setPath(UPGRADE_FILE_DOWNLOAD_DIR);
            upgradeState.persistUpgradeFile();

            String currentESSUTimestamp = PlatformConfig.getESSUTimestamp();
            String newESSUTimestamp = upgradeState.getUpgradeFile().getEssuTimestamp();

            // ESSU timestamps are compared as strings, and a warning does not block; current "b"
            // against new "a" compares greater and warns, and an empty value on either side skips
            // the check.
            if (currentESSUTimestamp.length() > 0 && newESSUTimestamp.length() > 0
                    && currentESSUTimestamp.compareTo(newESSUTimestamp) > 0) {
                addWarning("warning.upgrade.essutimestamp");
            }
        } else {
            addError("error.upgrade.file.notlisted");
        }
    }

    /**
     * Keeps an existing log name unless forceName is true or none is set; a new name puts the
     * current time, formatted yyyy-MM-dd.HH.mm.ss, into UPGRADE_LOG. Any exception while building
     * it falls back to UPGRADE_LOG_DEFAULT.
     */
    private void setUpgradeLogFileName(boolean forceName) throws PlatformException {
        // Set up the upgrade log file name unless one is already set or a
        // new one is forced

        String currentLogName = upgradeState.getLogFile();

        try {
            if (forceName || currentLogName == null || currentLogName.length() == 0) {
                log.info("Setting upgrade log filename");

                SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd.HH.mm.ss");

                String newLog = MessageFormat
                        .format(UPGRADE_LOG, new Object[] {timeStampFormat.format(new Date())});

                upgradeState.setLogFile(newLog);
            }
        } catch (Exception e) {
            String defaultLog = UPGRADE_LOG_DEFAULT;

            upgradeState.setLogFile(defaultLog);

            log.error("Upgrade log set to default value [" + defaultLog + "]", e);
        }
    }

    /**
     * Adopts the stored state as the static upgradeState when one exists; otherwise clears the
     * current one through resetCoreManagerState, which also drops upgradeCommand and the progress
     * manager.
     */
    private boolean setUpgradeState() throws PlatformException {
        log.info("Setting upgrade state");

        boolean upgradeStateSet = false;

        UpgradeState savedUpgradeState = UpgradeState.loadUpgradeState();

        if (savedUpgradeState != null) {
            upgradeState = savedUpgradeState;
            upgradeStateSet = true;
        } else {
            resetCoreManagerState();
            upgradeStateSet = true;
        }

        log.info("Upgrade state set = " + upgradeStateSet);

        return upgradeStateSet;
    }

    /**
     * Gets the status of the switch version
     * @param effectiveTimeout
     * @return
     */
    public String getSwitchVersionStatus(int effectiveTimeout) {
        log.info("Starting request");

        // Returned when the request cannot start; otherwise the inherited getRestartStatus with
        // the given timeout supplies the result.
        String result = new String("error.undetermined.result");

        if (!startRequest(0, "")) {
            return result;
        }

        result = getRestartStatus(effectiveTimeout);

        log.info("Ending request");
        endRequest();

        return result;
    }

    /**
     * Gets the status of the switch version
     * @return
     */
    public String getSwitchVersionStatus() {
        log.info("Starting request");

        // Same as the timed overload, but calls getRestartStatus without a timeout.
        String result = new String("error.undetermined.result");

        if (!startRequest(0, "")) {
            return result;
        }

        result = getRestartStatus();

        log.info("Ending request");
        endRequest();

        return result;
    }

    /**
     * @return true if IO throttling is enabled
     */
    public boolean isIOThrottlingEnabled() {
        // true only when the status script exits with 0 and its output contains the phrase I/O
        // throttling is enabled.
        log.info("Starting request");

        boolean enabled = false;

        if (!startRequest(0, "")) {
            return enabled;
        }

        LocalProcessManager statusCmd = new LocalProcessManager(IOTHROTTLING_STATUS);

        if (statusCmd.getCmdReturnValue() == 0) {
            String statusOutput = statusCmd.getCmdOutput();

            if (statusOutput != null && statusOutput.contains("I/O throttling is enabled")) {
                enabled = true;
            }
        }

        log.info("IO Throttling enabled = [" + enabled + "]");

        log.info("Ending request");
        endRequest();

        return enabled;
    }

    /**
     * Disables the IO Throttling
     */
    public void disableIOThrottling() {
        log.info("Starting request");

        if (!startRequest()) {
            return;
        }

        LocalProcessManager disableCmd = new LocalProcessManager(IOTHROTTLING_DISABLE);

        // A non-zero exit adds an error; the output is not examined.
        if (disableCmd.getCmdReturnValue() != 0) {
            addError("error.iothrottling.disable.failed");
        }

        log.info("Ending request");
        endRequest();
    }

    /**
     * Enables the IO Throttling
     */
    public void enableIOThrottling() {
        log.info("Starting request");

        if (!startRequest()) {
            return;
        }

        LocalProcessManager enableCmd = new LocalProcessManager(IOTHROTTLING_ENABLE);

        // A non-zero exit adds an error; the output is not examined.
        if (enableCmd.getCmdReturnValue() != 0) {
            addError("error.iothrottling.enable.failed");
        }

        log.info("Ending request");
        endRequest();
    }

    /**
     * Executes the validate upgrade process
     * @return
     */
    public boolean validateUpgradeProcess() {
        // Runs executeValidateUpgradeProcess inside a zero-timeout request with an empty lock key.
        log.info("Starting request");

        boolean validUpgrade = false;

        if (!startRequest(0, "")) {
            return validUpgrade;
        }

        validUpgrade = executeValidateUpgradeProcess();

        log.info("Ending request");
        endRequest();

        return validUpgrade;
    }

    /**
     * Picks the check script that matches the saved stage: Install uses the installer check;
     * Download, validating and checksumming use the download check; Determining files uses the
     * listing check. Stages without a check, such as Idle or Configuring, pass.
     */
    private boolean executeValidateUpgradeProcess() {
        boolean validUpgrade = false;
        String stage = getUpgradeStage();
        LocalProcessManager validateUpgrade = null;

        if ("Install".equals(stage)) {
            validateUpgrade = new LocalProcessManager(UPGRADE_INSTALLING_CHECK);
        } else if ("Download".equals(stage) || "validating".equals(stage) || "checksumming".equals(stage)) {
            validateUpgrade = new LocalProcessManager(UPGRADE_DOWNLOADING_CHECK);
        } else if ("Determining files".equals(stage)) {
            validateUpgrade = new LocalProcessManager(UPGRADE_DETERMININGFILES_CHECK);
        }

        // return values 0 and 2 mean the upgrade process state is consistent
        if (validateUpgrade == null || validateUpgrade.getCmdReturnValue() == 0
                || validateUpgrade.getCmdReturnValue() == 2) {
            validUpgrade = true;
        } else {
            // A check exit other than 0 or 2 runs cancelUpgrade and adds an error naming the
            // stage; for example, stage Download with exit 1 returns false.
            cancelUpgrade();
            addError("error.upgrade.noprocess", new String[] {stage});
        }

        log.info("Upgrade process valid = [" + validUpgrade + "]");

        return validUpgrade;
    }

    /**
     * Gets a list of stages that will need to be tracked for progress during
     * the upgrade. The stages are a combination of <stage-name> tags and their
     * respective sub-stage headers in the source XML.
     * <p/>
     * The Progress Manager will utilize the list to configure the framework
     * in order for accurate upgrade progress to be reported
     *
     * @return <list of names of the progress stages>
     */
    public ArrayList<String> getUpgradeProgressStagesList() {

        // Stays null when the request cannot start or no progress manager is available, so callers
        // must handle null as well as an empty list.
        ArrayList<String> subStageList = null;

        log.info("Starting request");
        if (!startRequest(0, "")) {
            // Return the begin request
            return subStageList;
        }

        log.info("instantiating UpgradeProgressManager");
        // The progress manager is built from the stored log file name; resetCoreManagerState
        // destroys this instance.
        UpgradeProgressManager progressMgr = UpgradeProgressManager.getInstance(getUpgradeLogFileName());
        if (progressMgr != null) {

            log.info("upgrade progress received successfully.");
            UpgradeProgressStage progress = progressMgr.getCurrentUpgradeProgress();
            // The substages come back as a raw list and are cast without a check to
            // UpgradeProgressStage.
            List<UpgradeProgressStage> subStages = (List<UpgradeProgressStage>) (List) progress.getSubstages();

            // Allocate the subStageList
            subStageList = new ArrayList<String>();
            // Cycle through the sub stages
            for (UpgradeProgressStage subStage : subStages) {
                // Add the name
                subStageList.add(subStage.getName());
            }
        } else {
            log.error(" Failure to get the upgrade progress");
            addError("error.upgrade.progress");
        }

        log.info("Ending request");
        endRequest();

        return subStageList;

    }

    /**
     * Queries the upgrade log to determine the upgrade sub-stage currently in
     * progress.
     * <p/>
     * The search for the sub-stage advances sequentially and the following
     * rules will apply to the search:
     * <ul>
     * <li>The first sub-stage found, which has not completed, will be returned.</li>
     * <li>If all stages have completed then the last sub-stage in the list is
     * considered to have completed and will be returned.</li>
     * </ul>
     *
     * @return name of the sub-stage currently completing
     *         note: if the name of sub-stage is not the "last" sub-stage then
     *         it is intermediate sub-stage is STILL executing
     */
    public String getCurrentUpgradeProgressStage() {

        log.info("Starting request");
        if (!startRequest(0, "")) {
            return null;
        }

        // Stays null when the request cannot start, when the stage is not Install, Upgrade
        // complete or Error, or when no progress manager exists.
        String progressStage = null;

        // Determine if the progress of the upgrade should be returned
        if ("Install".equals(getUpgradeStage()) || "Upgrade complete".equals(getUpgradeStage())
                || "Error".equals(getUpgradeStage())) {
            log.info("instantiating UpgradeProgressManager");
            UpgradeProgressManager progressMgr = UpgradeProgressManager.getInstance(getUpgradeLogFileName());
            if (progressMgr != null) {
                log.info("upgrade progress received successfully.");
                UpgradeProgressStage progress = progressMgr.getCurrentUpgradeProgress();

                List<UpgradeProgressStage> subStages = (List<UpgradeProgressStage>) (List) progress.getSubstages();

                // Search through each substage to see if there is something
                // which has not completed
                for (UpgradeProgressStage subStage : subStages) {
                    // Example: percentages 100, 40, 0 return the second substage; 100, 100, 100
                    // fall through to the last substage below.
                    int completionPercent = subStage.getPercentComplete();

                    if (completionPercent < 100) {
                        progressStage = subStage.getName();
                        break;
                    }
                }
                // If all sub-stages are complete, report the final one
                if (progressStage == null) {
                    // Set the progress stage to the final sub-stage
                    progressStage = progress.getSubstage(progress.getSubstages().size() - 1).getName();
                }

            } else {
                log.error(" Failure to get the upgrade progress");
                addError("error.upgrade.progress");
            }
        }

        log.info("current upgrade progress stage = [" + progressStage + "]");

        log.info("Ending request");
        endRequest();

        return progressStage;

    }

    /**
     * Returns the percent completion for the specified sub-stage.
     *
     * @param subStageName to obtain the percentage completion
     * @return the percent completion for the sub-stage
     *         default to -1 if the stage does not exist
     */
    public int getUpgradeProgressPercentage(String subStageName) {

        log.info("Starting request");
        if (!startRequest(0, "")) {
            return -1;
        }

        // -1 also marks a blank or unknown substage name, and both cases add
        // error.validation.invalid.
        int subStageComplete = -1;

        // Determine if the name of the substage was defined
        if (Validator.containsData(subStageName)) {
            log.info("instantiating UpgradeProgressManager");
            // Instantiate the progress manager and get the progress
            UpgradeProgressManager progressManager = UpgradeProgressManager.getInstance(getUpgradeLogFileName());
            if (progressManager != null) {

                log.info("upgrade progress received successfully.");
                // Get the current progress
                UpgradeProgressStage progress = progressManager.getCurrentUpgradeProgress();
                List<UpgradeProgressStage> subStages = (List<UpgradeProgressStage>) (List) progress.getSubstages();

                // Search for the sub-stage
                for (UpgradeProgressStage subStage : subStages) {
                    // Exact, case-sensitive name match, and the first match wins.
                    if (subStage.getName().equals(subStageName)) {
                        // Set the percentage completion for the substage
                        subStageComplete = subStage.getPercentComplete();
                        break;
                    }
                }

                // verify the substage was found
                if (subStageComplete == -1) {

                    log.error("the input progress stage is not a valid progress stage");
                    addValidationError("error.validation.invalid", new String[] { subStageName});
                }
            } else {
                log.error(" Failure to get the upgrade progress");
                addError("error.upgrade.progress");
            }
        } else {
            addValidationError("error.validation.invalid", new String[] { subStageName});
        }
        log.info("Upgrade completion percent = [" + subStageComplete + "] for stage [" + subStageName + "]");

        log.info("Ending request");
        endRequest();

        return subStageComplete;
    }

    /**
     * Returns the percent completion (top level) for the specified upgrade
     * progress.
     *
     * @return the percent completion for the upgrade
     *         default to -1 if the stage does not exist
     */
    public int getUpgradeProgressPercentage() {

        log.info("Starting request");
        if (!startRequest(0, "")) {
            return -1;
        }

        // Percentage for the whole upgrade; -1 when the request cannot start or no progress
        // manager exists. Unlike getCurrentUpgradeProgressStage, it does not check the upgrade
        // stage first.
        int upgradeComplete = -1;

        UpgradeProgressManager progressManager = UpgradeProgressManager.getInstance(getUpgradeLogFileName());
        if (progressManager != null) {
            log.info("upgrade progress received successfully.");
            UpgradeProgressStage progress = progressManager.getCurrentUpgradeProgress();
            upgradeComplete = progress.getPercentComplete();

        } else {
            log.error(" Failure to get the upgrade progress");
            addError("error.upgrade.progress");
        }
        log.info("Upgrade completion percent = [" + upgradeComplete + "]");

        log.info("Ending request");
        endRequest();

        return upgradeComplete;
    }

    /***** Start FIPS mode Methods ****/
    public static final int FIPS_MODE_UNDEFINED = -1;
    /**
     * The only values accepted from the first line of the FIPS configuration file.
     */
    public static final int FIPS_MODE_OFF = 0;
    public static final int FIPS_MODE_ON = 1;

    private static final String fipsConfigFile = "/usr/local/platform/conf/fips.cnf";
    /**
     * Static cache shared by every instance: once it is set to on or off the file is never read
     * again, while an undefined value makes each call try again.
     */
    private static int fipsMode = FIPS_MODE_UNDEFINED;

    /**
     * When the request cannot start, the cached value is returned, and it may still be
     * FIPS_MODE_UNDEFINED.
     */
    public int getFIPSMode() {

        log.info("Starting request");
        if (!startRequest(0, "")) {
            return fipsMode;
        }

        if (fipsMode == FIPS_MODE_UNDEFINED) {
            BufferedReader fileReader = null;
            try {
                log.info("Reading the contents of the FIPS configuration file");

                // Read the file and initialize the fips mode
                fileReader = readFile(fipsConfigFile);
                String configVal = readNextLine(fileReader);
                // A missing or non-numeric first line throws and is caught below, leaving the mode
                // undefined; values other than 0 or 1 are logged and also leave it undefined.
                int fipsInt = new Integer(configVal);

                if (fipsInt == FIPS_MODE_OFF)
                    fipsMode = FIPS_MODE_OFF;
                else if (fipsInt == FIPS_MODE_ON)
                    fipsMode = FIPS_MODE_ON;
                else
                    log.error("The FIPS configuration file contains an invalid value.");

            } catch (Exception ex) {
                log.error("Problem reading the fips mode.");
            } finally {
                if (fileReader != null)
                    closeFile(fileReader);
            }
        }

        log.info("Ending request");
        endRequest();

        return fipsMode;
    }

    /***** Start Secure Common Password Methods ****/
    public String getSecureCommonPwd() {

        // Decrypts the encrypted SFTP password held by PlatformConfig.
        String encrPwd = PlatformConfig.getSftpPwCrypt();
        return getSecureCommonPwd(encrPwd);

    }

    /**
     * Runs the decrypt command with the encrypted value as one single-quoted argument and returns
     * its output; null or empty input, a command error or any exception gives an empty string.
     */
    public String getSecureCommonPwd(String encrPwd) {

        String decryptedPwd = "";

        if ((encrPwd != null) && (!encrPwd.isEmpty())) {

            try {

                String cmd = SFTP_ENCRYPTED_PWD_DECRYPT_CMD + quoteShellArgument(encrPwd);
                LocalProcessManager command = new LocalProcessManager(cmd);

                if (command.hasNoErrors()) {
                    decryptedPwd = command.getCmdOutput();
                    if (decryptedPwd == null) {
                        decryptedPwd = "";
                    }
                } else {
                    log.error("LocalProcessManager Failed to fetch Secure Common Pwd");
                }

            } catch (Exception e) {
                log.error("Failed to fetch Secure Common Pwd", e);
            }
        }

        return decryptedPwd;

    }

    /**
     * Wraps the value in single quotes and turns each quote inside it into '\''; for a'b the
     * result is 'a'\''b'.
     */
    private static String quoteShellArgument(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /***** Start IMP Software Upgrades Methods ****/

    /*
        * Provides the valid IMP files for upgrade, using the 'getImageList'
        * method in SoftwareImageList to get the file paths
        * @returns List<String> of file paths
        */
    public List<String> getValidIMPUpgrades(UpgradeConfigResponse filePathResp) {
        // Each call asks SoftwareImageList for a new image list; a null response or no valid files
        // adds a warning, and any exception becomes an error and leaves the empty default.
        log.info("Entered getValidIMPUpgrades");
        SoftwareImageList image = new SoftwareImageList();
        ImageListResponse response = null;
        List<String> validFiles = new ArrayList<String>();
        try {
            response = image.getImageList(filePathResp);
            if (response != null) {
                validFiles = response.getValidFiles();
                if (validFiles.isEmpty()) {
                    addWarning("warning.upgrade.noupgrades.imp");
                }
                log.info("Entered getValidIMPUpgrades" + validFiles);
            } else {
                log.error("Encountered null pointer exception on SoftwareImageList.getImagelist");
                addWarning("warning.upgrade.noupgrades.imp");
            }
        } catch (Exception pe) {
            addError(pe.getMessage());
        }
        return validFiles;
    }

    /**
     * Same lookup, returning the invalid file names; a null response is only logged and gives an
     * empty list.
     */
    public List<String> getInValidIMPUpgrades(UpgradeConfigResponse filePathResp) {
        SoftwareImageList image = new SoftwareImageList();
        ImageListResponse response = null;
        List<String> inValidFiles = new ArrayList<String>();
        try {
            response = image.getImageList(filePathResp);
            if (response != null) {
                inValidFiles = response.getInvalidFiles();
            } else {
                log.error("Encountered null pointer exception on SoftwareImageList.getImagelist");
            }
        } catch (Exception pe) {
            addError(pe.getMessage());
        }
        return inValidFiles;
    }

    /**
     * Map from invalid file to reject code, from the same lookup; any exception while looking up
     * or reading the response is reported as an error, and an empty map is returned.
     */
    public Map<String, String> getInValidWithRejectCodeIMPUpgrades(UpgradeConfigResponse filePathResp) {
        SoftwareImageList image = new SoftwareImageList();
        ImageListResponse response = null;
        Map<String, String> inValidFileMap = new HashMap<String, String>();
        try {
            response = image.getImageList(filePathResp);
            inValidFileMap = response.getInvalidFilesWithRejectCode();
        } catch (Exception pe) {
            addError(pe.getMessage());
        }

        return inValidFileMap;
    }

    /**
     * true when the cluster lookup returns a non-empty pubNode string.
     */
    public boolean isIMPExistsInCluster() {
        String pubNode = "";
        SoftwareImageList image = new SoftwareImageList();
        pubNode = image.getIMPPubNodeInCluster();
        if (pubNode.length() > 0)
            return true;
        else
            return false;
    }

    /**
     * Filters valid upgrades for a cluster upgrade.
     *
     * Writes the given upgrades with ParseValidUpgrades to a temporary file,
     * runs the cluster upgrade filter command on it and returns the upgrades
     * that remain valid.
     *
     * @param upgrades
     * @return
     */
    public synchronized ArrayList<UpgradeFile> filterUpgradesSkipRule(ArrayList<UpgradeFile> upgrades,
                                                                      String skipTagToInheritFrom) {
        // Same steps as filterUpgrades, but runs FILTER_CLUSTER_CMD; it also replaces
        // upgradeState's valid upgrades with the entries that remain and forces a new log name
        // when any remain.
        ArrayList<UpgradeFile> filteredUpgrades = new ArrayList<UpgradeFile>();

        log.info("Starting request");

        if (!startRequest(120, "platform.api.upgrade.config")) {
            return filteredUpgrades;
        }

        if (upgrades == null || upgrades.isEmpty()) {
            addWarning("warning.upgrade.noupgrades");
            log.info("Ending request");
            endRequest("platform.api.upgrade.config");
            return filteredUpgrades;
        }

        File filterListFile = null;

        try {
            filterListFile = File.createTempFile("filter_versions", null, new File(WORKING_DIR));

            ParseValidUpgrades pvu = new ParseValidUpgrades();
            pvu.setUpgradesFile(filterListFile.getCanonicalPath());

            // Write the upgrades to the temporary file
            if (pvu.addUpgradeFiles(upgrades)) {
                String[] arguments = {filterListFile.getCanonicalPath()};

                // execute FILTER command to filter the provided list of
                // upgrades
                LocalProcessManager validateCmd = new LocalProcessManager(FILTER_CLUSTER_CMD, arguments, true);

                if (validateCmd.hasNoErrors()) {
                    parseValidUpgradesFile(filterListFile.getCanonicalPath());
                    filteredUpgrades.addAll(upgradeState.getValidUpgrades().values());

                    if (filteredUpgrades.isEmpty()) {
                        addWarning("warning.upgrade.noupgrades");
                    } else { // The upgrade state has been updated by the
                        // parseValidUpgradesFile
                        // ... method
                        setUpgradeLogFileName(true); // Force a new upgrade
                        // file name
                    }
                } else {
                    addErrors(validateCmd.getErrorMessages());
                }
            } else {
                addError("error.upgrade.filter.error");
            }
        } catch (IOException ioae) {
            log.error("Error encountered while handling the temporary file for filtered names", ioae);
            addError("error.upgrade.filter.error");
        } catch (PlatformException pe) {
            log.error("Error encountered while parsing valid upgrade files", pe);
            addError("error.upgrade.filter.error");
        } finally {
            log.info("Ending request");
            endRequest("platform.api.upgrade.config");
            if (filterListFile != null) {
                filterListFile.delete();
            }
        }

        return filteredUpgrades;
    }

    public static boolean isClusterSessionId() {

        log.info("Checking if current session id is cluster one");

        // true only when a stored upgrade state exists and the ClusterStatus session contains the
        // cluster key in any case, as in cluster-1 or xCLUSTERy.
        boolean result = false;

        try {
            UpgradeState dummyBean = UpgradeState.loadUpgradeState();

            if (dummyBean != null) {
                String currentSession = ClusterStatus.getInstance().getSessionId();
                log.info("Current session ID = [" + currentSession + "]");

                if (currentSession != null && currentSession.length() != 0
                        && currentSession.toLowerCase().contains(CLUSTER_KEY.toLowerCase())) {
                    result = true;
                }
            }
        } catch (PlatformException le) {
            log.info("Could not access the upgrade state file", le);
        }

        log.info("Does current session id part of cluster session id" + result);

        return result;
    }

    /**
     * Packs both file names into a two-element image list (index 0 the first name with its type,
     * index 1 the second) together with the session ID, and returns the download client's
     * StatusResponse as is.
     */
    public static StatusResponse startClusterDownload(String cucmFileName, String cupFileName, String sessionId) {

        ClusterDownloadRestClient downloadClient = new ClusterDownloadRestClient();

        DownloadInfo info = new DownloadInfo();

        Image cucmImage = new Image();
        Image cupImage = new Image();

        ImageList cucmImageList = new ImageList();
        ImageList cupImageList = new ImageList();
        ImageList[] imageList = new ImageList[2];

        cucmImage.setName(cucmFileName);
        cucmImage.setType("CUCM");

        cucmImageList.setImage(cucmImage);

        imageList[0] = cucmImageList;

        cupImage.setName(cupFileName);
        cupImage.setType("CUP");

        cupImageList.setImage(cupImage);

        imageList[1] = cupImageList;

        info.setImagelist(imageList);

        info.setSessionId(sessionId);

        return downloadClient.startClusterDownload(info);
    }

    /**
     * Each of these cluster calls builds a new ClusterUpgradeRestClient and returns its response
     * directly.
     */
    public static StatusResponse startClusterUpgrade() {

        ClusterUpgradeRestClient upgradeClient = new ClusterUpgradeRestClient();

        return upgradeClient.startClusterUpgrade();
    }

    /**
     * Same pattern as startClusterUpgrade: a new client per call, response returned as is.
     */
    public static StatusResponse cancelClusterUpgrade() {

        ClusterUpgradeRestClient upgradeClient = new ClusterUpgradeRestClient();

        return upgradeClient.cancelClusterUpgrade();
    }

    /**
     * Same pattern as startClusterUpgrade: a new client per call, status bean returned as is.
     */
    public static ClusterStatusBean getClusterStatus() {

        ClusterUpgradeRestClient upgradeClient = new ClusterUpgradeRestClient();

        return upgradeClient.getClusterStatus();
    }

    public static boolean isStandAloneSessionId() {

        log.info("Checking if current session id is standalone session Id");

        boolean result = false;

        // Reads the session from the stored upgrade state, not from ClusterStatus.
        try {
            UpgradeState dummyBean = UpgradeState.loadUpgradeState();

            if (dummyBean != null) {
                String currentSession = dummyBean.getSessionId();
                log.info("Current stand-alone session ID = [" + currentSession + "]");
                if (currentSession != null && currentSession.length() != 0
                        && !currentSession.toLowerCase().startsWith(CLUSTER_KEY.toLowerCase())) {
                    // true only when the session is non-empty, does not start with the cluster
                    // key, and SoftwareManager reports an upgrade in progress or being configured.
                    if (SoftwareManager.isUpgradeInProgress() || SoftwareManager.isUpgradeBeingConfigured()) {
                        result = true;
                    }
                }
            }
        } catch (PlatformException le) {
            log.info("Could not access the upgrade state file", le);
        }

        log.info("Does current session id part of stand-alone upgrade " + result);

        return result;
    }

    public static boolean isClusterUpgradeInProgress() {

        log.info("Checking if cluster upgrade is in progress");

        // Reads the saved cluster status, and the session must start with the cluster key.
        boolean result = false;

        try {
            ClusterStatusBean statusBean = Utility.getClusterStatusFromFile();

            if (statusBean != null) {
                String currentSession = statusBean.getSessionId();
                log.info("Current cluster session ID = [" + currentSession + "]");

                if (currentSession != null && currentSession.length() != 0
                        && currentSession.toLowerCase().startsWith(CLUSTER_KEY.toLowerCase())) {
                    // Idle means not started, and Install complete with no jobs means finished;
                    // any other stage, Error included, counts as in progress.
                    if ("Idle".equals(getUpgradeStage())) {
                        log.info("cluster upgrade is in IDLE Stage, not yet started");
                    } else if ("Install complete".equals(getUpgradeStage())
                            && ClusterStatus.getInstance().getJobs().isEmpty()) {
                        log.info("cluster upgrade is INSTALL COMPLETE and no jobs in progress");
                    } else {
                        log.info("cluster upgrade is in progress");
                        result = true;
                    }
                }
            }
        } catch (Exception le) {
            log.info("Could not access the upgrade state file", le);
        }

        log.info("Does cluster upgrade is in progress " + result);

        return result;
    }

    public synchronized ArrayList<UpgradeFile> getValidLocalUpgrades(String protocol, String directory, String sessionId, boolean override) {
        // Lists local images like the local getValidUpgrades, but leaves the cluster status and
        // the stored directory and location untouched and does not check for a cancel.
        ArrayList<UpgradeFile> upgrades = new ArrayList<UpgradeFile>();

        log.info("Starting request to get Local Images");

        if (!startRequest(172800, "platform.api.upgrade.config")) {
            return upgrades;
        }

        if (!validateUpgradeRequest(sessionId, override)) {
            log.info("Ending request");
            endRequest("platform.api.upgrade.config");
            return upgrades;
        }

        try {
            upgradeState.setUpgradeFile(new UpgradeFile());

            setUpgradeLogFileName(true);

            String[] arguments = {
                    protocol,
                    directory,
                    VALID_UPGRADES_FILE};
            String[] environment = {
                    "ILOG_CONTEXT=Upgrade",
                    "ILOG_FILE=" + upgradeState.getLogFile(),
                    "ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS};

            LocalProcessManager validateCmd = new LocalProcessManager(LOCAL_FILE_LIST_CMD, arguments,
                    environment, true, false, UPGRADE_CMD_RESULTS);

            // On script failure only the errors are added; the stage and session are not changed.
            if (validateCmd.hasNoErrors()) {
                parseValidUpgradesFile(VALID_UPGRADES_FILE);
                setValidUpgradeLocation(protocol);
                upgrades.addAll(upgradeState.getValidUpgrades().values());

                if (upgrades.isEmpty()) {
                    addWarning("warning.upgrade.noupgrades");
                }
                parseInvalidUpgradesFile(VALID_UPGRADES_FILE);
            } else {
                addErrors(validateCmd.getErrorMessages());
            }

        } catch (PlatformException pe) {
            log.error("Platform API exception", pe);
            addError(pe.getMessage());
        }

        log.info("Ending request");
        endRequest("platform.api.upgrade.config");

        return upgrades;
    }
}
