package com.cisco.vos.platform.api.manager;

import com.cisco.cpi.common.upgrade.UpgradeProgressManager;
import com.cisco.cpi.common.upgrade.UpgradeProgressStage;
import com.cisco.cpi.crypto.util.CryptoUtil;
import com.cisco.iptplatform.cli.Const;
import com.cisco.iptplatform.cli.SetTag;
import com.cisco.iptplatform.cli.cmdPlatformHw;
import com.cisco.iptplatform.cli.cmdPlatformStatus;
import com.cisco.iptplatform.cli.cmdRestartHost;
import com.cisco.iptplatform.cli.cmdSecurity;
import com.cisco.platform.install.iproduct.Product;
import com.cisco.vos.platform.api.cluster.rest.client.SoftwareImageList;
import com.cisco.vos.platform.api.config.PlatformConfig;
import com.cisco.vos.platform.api.config.UpgradeStatus;
import com.cisco.vos.platform.api.element.InstalledComponent;
import com.cisco.vos.platform.api.element.InstalledProduct;
import com.cisco.vos.platform.api.element.OperatingSystem;
import com.cisco.vos.platform.api.element.OperatingSystemStatistics;
import com.cisco.vos.platform.api.element.SftpInf;
import com.cisco.vos.platform.api.element.Software;
import com.cisco.vos.platform.api.element.UpgradeFile;
import com.cisco.vos.platform.api.lock.LockManager;
import com.cisco.vos.platform.api.services.element.UpgradeConfigResponse;
import com.cisco.vos.platform.api.util.GuiRestartResult;
import com.cisco.vos.platform.api.util.InstalledOptionsFilter;
import com.cisco.vos.platform.api.util.ParseMessages;
import com.cisco.vos.platform.api.util.ParseValidUpgrades;
import com.cisco.vos.platform.api.util.SplashInfoProvider;
import com.cisco.vos.platform.api.util.SplashInfoProviderFactory;
import com.cisco.vos.platform.api.util.SplashLink;
import com.cisco.vos.platform.api.util.Validator;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.fips.FipsUtil;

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
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Software Manager provides an interface to manage VOS platform software
 * (operating system and upgrades)
 */

public class SoftwareManager extends PlatformManager {
    private static Log log = LogFactory.getLog(SoftwareManager.class);

    /**
     * The container version key
     */
    public static final String PLATFORM_API_VERSION_KEY = "platform.version";

    /**
     * The operating system key base
     */
    public static final String OS_KEY_BASE = "operatingsystem";

    /**
     * The command to check the IO Throttling status
     */
    public static final String IOTHROTTLING_STATUS =
            "/usr/local/platform/cli_scripts/io_throttle.sh -status";
    /**
     * The command to enable the IO Throttling
     */
    public static final String IOTHROTTLING_ENABLE =
            "/usr/local/platform/cli_scripts/io_throttle.sh -enable";
    /**
     * The command to disable the IO Throttling
     */
    public static final String IOTHROTTLING_DISABLE =
            "/usr/local/platform/cli_scripts/io_throttle.sh -disable";
    /**
     * The command to get operating system up time
     */
    private static final String UPTIME_CMD = "cat /proc/uptime";

    /**
     * The command to get operating system load averages
     */
    private static final String LOADAVG_CMD = "cat /proc/loadavg";

    /**
     * The command to get operating system number of users
     */
    private static final String NUMUSERS_CMD = "who -q";

    /**
     * The command to return a listing of a directory
     */
    private static final String LIST_CMD = "ls {0}";

    /**
     * The remote server information key
     */
    public static final String REMOTE_SERVER_DETAILS_KEY =
            "remoteserver.details";

    /**
     * The upgrade data cluster wide ID
     */
    public static final String CLUSTER_KEY = "CLUSTER";

    /**
     * The command to get active version (for messaging)
     */
    private static String ACTIVE_VER_CMD;
    
    /**
     * The command to get database replication status (for messaging)
     */
    private static String DATABASEREPL_STATUS;
    
    /**
     * The command to get inactive version (for messaging)
     */
    private static String INACTIVE_VER_CMD;

    /**
     * The command to get currently installed base operating system version (for
     * messaging)
     */
    private static String OS_VER_CMD;

    /**
     * The directory containing active installed options
     */
    private static String ACTIVE_OPTIONS_DIR;

    /**
     * The directory containing inactive installed options
     */
    private static String INACTIVE_OPTIONS_DIR;

    /**
     * The command to check if active side is running unrestricted software
     */
    private static String IS_UNRST_CMD;

    /**
     * Access to Product Manager API
     */
    private static Product productApi = new Product();

    /**
     * The location into which to move downloaded products
     */
    private static String WORKING_DIR;

    /**
     * If we encounter this we need to decrypt the password first
     */
    private static final String SFTP_ENCRYPTED_PWD_DECRYPT_CMD =
            "/usr/local/bin/base_scripts/InstallWizard -b ";

    /**
     * The location to place a list of non-imported but valid upgrades
     */
    public static final String VALID_UPGRADES_FILE;

    /**
     * The file name prefix for temporary upgrade filtering files
     */
    private static final String FILTER_LIST_FILE = "filter_versions";

    /**
     * The format string to use for the upgrade log file
     */
    private static final String UPGRADE_LOG;

    /**
     * Certain processes do not allow a named log file so we create a default
     * file for logging
     */
    private static final String UPGRADE_LOG_DEFAULT;

    /**
     * Load the upgrade command results file
     */
    private static String UPGRADE_CMD_RESULTS;

   
    /**
     * Load the update details for failed components in upgrade results
     */
    private static String FAILED_UPGRADE_COMPONENTS;

    /**
     * Load the data export results file
     */
    private static String DATA_EXPORT_CMD_RESULTS;

    /**
     * Failures parsing exporting UFF DATA
     */
    private static final String DATA_EXPORT_FAILED = "data.export.failed";

    /**
     * Success exporting UFF DATA
     */
    private static final String DATA_EXPORT_SUCCEEDED = "data.export.succeeded";

    /**
     * Export not in progress
     */
    private static final String DATA_EXPORT_STATUS_NONE =
            "data.export.status.none";

    /**
     * Export in progress
     */
    private static final String DATA_EXPORT_STATUS_IN_PROGRESS =
            "data.export.status.inprogress";

    /**
     * Data export termination successful
     */
    private static final String DATA_EXPORT_TERMINATION_SUCCESSFUL =
            "data.export.terminated";

    /**
     * No needed to terminate data export
     */
    private static final String DATA_EXPORT_TERMINATION_NOT_REQUIRED =
            "data.export.termination.not.required";

    /**
     * Failures parsing exporting platformConfig
     */
    private static final String PLATFORM_CONFIG_EXPORT_FAILED =
            "platform.config.export.failed";

    /**
     * Success exporting platformconfig
     */
    private static final String PLATFORM_CONFIG_EXPORT_SUCCEEDED =
            "platform.config.export.succeeded";

    /**
     * Load the uff db import/export results file
     */
    private static String UFF_DB_IMPORT_EXPORT_CMD_RESULTS;

    /**
     * Load the uff db import/export ilog files
     */
    private static String UFF_DB_IMPORT_EXPORT_ILOG_FILE;

    /**
     * Failures parsing importing UFF DB
     */
    private static final String UFF_DB_IMPORT_FAILED = "uffdb.import.failed";

    /**
     * Failures parsing exporting UFF DB
     */
    private static final String UFF_DB_EXPORT_FAILED = "uffdb.export.failed";

    /**
     * Success importing UFF DB
     */
    private static final String UFF_DB_IMPORT_SUCCEEDED = "uffdb.import.succeeded";

    /**
     * Success exporting UFF DB
     */
    private static final String UFF_DB_EXPORT_SUCCEEDED = "uffdb.export.succeeded";

    /**
     * The command to list the files found on a remote system
     */
    private static String REMOTE_FILE_LIST_CMD;

    /**
     * The command to validate the contents of a remote file
     */
    private static String REMOTE_FILE_VALIDATE_CMD;

    /**
     * The command to return the total size of a remote file for download
     */
    private static String REMOTE_FILE_SIZE_CMD;

    /**
     * The command to return the total size of a local file for download
     */
    private static String LOCAL_FILE_SIZE_CMD;

    /**
     * The command to prepare a remote file for upgrade installation
     */
    private static String REMOTE_FILE_PREPARE_CMD;

    /**
     * The command to list the files found in a local directory
     */
    private static String LOCAL_FILE_LIST_CMD;

    /**
     * The command to validate the contents of a local file
     */
    private static String LOCAL_FILE_VALIDATE_CMD;

    /**
     * The command to prepare a local file for upgrade installation
     */
    private static String LOCAL_FILE_PREPARE_CMD;

    /**
     * The command to cancel an upgrade
     */
    private static String CANCEL_UPGRADE_CMD;

    /**
     * The command to start an upgrade
     */
    private static String START_UPGRADE_CMD;

    /**
     * Start options upgrade
     */
    private static String START_OPTIONS_CMD;

    /**
     * The command to filter the upgrade versions file
     */
    private static String FILTER_CMD;
    
    /**
     * The command to filter the upgrade versions file for cluster wide upgrade
     */
    private static String FILTER_CLUSTER_CMD;

    /**
     * The directory to use for downloaded upgrade files
     */
    private static String UPGRADE_FILE_DOWNLOAD_DIR;

    /**
     * The export data command
     */
    private static String DATA_EXPORT_CMD;

    /**
     * The command that returns the status of the data export script
     */
    private static String DATA_EXPORT_STATUS_CMD;

    /**
     * The command to cancel data export
     */
    private static String DATA_EXPORT_CANCEL_CMD;

    /**
     * The uff DB import/export command
     */
    private static String UFF_DB_IMPORT_EXPORT_CMD;

    /**
     * The name of an expected upgrade protocol parameter
     */
    public static final String FTP_PROTOCOL = "protocol.ftp";

    /**
     * The name of an expected upgrade protocol parameter
     */
    public static final String SFTP_PROTOCOL = "protocol.sftp";

    /**
     * The name of the upgrade messages file to find on bundled media
     */
    private static final String UPGRADE_FILE_MESSAGES = "upgrade-messages.xml";

    /**
     * The directory for the upgrade messages file
     */
    private static final String UPGRADE_FILE_MESSAGES_DIR =
            "/mnt/source/Cisco/install";

    /**
     * The command to see if we are currently in the install stage of an upgrade
     */
    private static final String UPGRADE_INSTALLING_CHECK =
            "/usr/local/bin/base_scripts/upgrade_install.sh check_flag=\"true\"";

    /**
     * The command to see if we are currently downloading an upgrade file
     */
    private static final String UPGRADE_DOWNLOADING_CHECK =
            "/usr/local/bin/base_scripts/upgrade_get_file.sh check_flag=\"true\"";

    /**
     * The command to see if we are currently determining files an upgrade
     */
    private static final String UPGRADE_DETERMININGFILES_CHECK =
            "/usr/local/bin/base_scripts/file_list.sh check_flag=\"true\"";

    /**
     * The file extension for a checksum file
     */
    private static final String CHECKSUM_FILE_EXT = ".md5";

    /**
     * The path to the checksum process ID file
     */
    private static final String CHECKSUM_PID;

    /**
     * The path to the file authorization process ID file
     */
    private static final String FILE_AUTH_PID;

    /**
     * The upgrade stage key
     */
    public static final String UPGRADE_STAGE_KEY = "upgrade.stage";

    /**
     * Installation has been canceled
     */
    public static final String UPGRADE_STAGE_CANCELLED =
            "upgrade.stage.cancelled";

    /**
     * A time consuming validation stage occurring
     */
    public static final String UPGRADE_STAGE_CHECKSUMMING =
            "upgrade.stage.checksumming";

    /**
     * Installation has completed and is waiting a reboot or switch versions
     */
    public static final String UPGRADE_STAGE_COMPLETED =
            "upgrade.stage.completed";

    /**
     * Upgrade files are determined, validated, copied and updates merged
     */
    public static final String UPGRADE_STAGE_CONFIGURING =
            "upgrade.stage.configuring";

    /**
     * Upgrade files are being determined from a user selected system or media
     */
    public static final String UPGRADE_STAGE_DETERMINING_FILES =
            "upgrade.stage.determining.files";

    /**
     * Upgrade files are being copied from a user selected system to local
     * storage
     */
    public static final String UPGRADE_STAGE_DOWNLOADING =
            "upgrade.stage.downloading";

    /**
     * Upgrade files are copied to local storage and validated. Ready for final
     * configuration and installation.
     */
    public static final String UPGRADE_STAGE_VALIDATED =
            "upgrade.stage.validated";

    /**
     * Upgrade files are being installed
     */
    public static final String UPGRADE_STAGE_INSTALLING =
            "upgrade.stage.installing";

    /**
     * There is no active upgrade process
     */
    public static final String UPGRADE_STAGE_NONE = "upgrade.stage.none";

    /**
     * There was an error during the upgrade process
     */
    public static final String UPGRADE_STAGE_ERROR = "upgrade.stage.error";

    /**
     * An intermediary stage used to cancel a validation related stage in
     * progress - internal use only
     */
    public static final String UPGRADE_STAGE_VALIDATING =
            "upgrade.stage.validating";

    /**
     * Desociate UCOS installation from install process, and do data export on
     * the system.
     */
    public static final String UPGRADE_STAGE_EXPORTED =
            "upgrade.stage.exported";

    /**
     * manages the status of the upgrade process (warnings and errors)
     */
    private static UpgradeState upgradeState = new UpgradeState();

    /**
     * The currently running upgrade command process
     */
    private static LocalProcessManager upgradeCommand = null;

    /**
     * Used to indicate that currently there are no
     * ongoing upgrade and no progress stage can be retrieved.
     */
    public static final String UPGRADE_PROGRESS_STAGE_NOTRUNNING =
            "upgrade.progress.notrunning";

    /**
     * Provides information from the products installed on the system in order
     * to determine splash page links
     */
    private static SplashInfoProvider splashInfoProvider =
            SplashInfoProviderFactory.getProvider();

    /**
     * Indicates an undefined fips mode
     */
    public static final int FIPS_MODE_UNDEFINED = -1;

    /**
     * Indicates that FIPS mode is off
     */
    public static final int FIPS_MODE_OFF = 0;

    /**
     * Indicates that FIPS mode is on
     */
    public static final int FIPS_MODE_ON = 1;

    /**
     * FIPS mode configuration file name
     */
    private static final String fipsConfigFile =
            "/usr/local/platform/conf/fips.cnf";

    /**
     * Holds the fips mode
     */
    private static int fipsMode = FIPS_MODE_UNDEFINED;

    static {
        String osName = System.getProperty("os.name").toLowerCase();

        if (osName.indexOf("nt") > -1
                || osName.indexOf("windows 2000") > -1
                || osName.indexOf("windows xp") > -1
                || osName.indexOf("windows 2003") > -1) {
            ACTIVE_OPTIONS_DIR =
                    "C:\\Cisco\\Common\\logs\\installed_options\\";
            INACTIVE_OPTIONS_DIR =
                    "C:\\Cisco\\Common\\logs\\installed_options\\";
            WORKING_DIR = "C:\\Cisco\\Common\\logs\\install";
        } else {
            ACTIVE_OPTIONS_DIR = "/var/log/active/installed_options/";
            INACTIVE_OPTIONS_DIR = "/var/log/inactive/installed_options/";
            WORKING_DIR = "/var/log/install";
        }

        VALID_UPGRADES_FILE = WORKING_DIR + "/downloaded_versions";
        UPGRADE_LOG = WORKING_DIR + "/install_log_{0}.log";
        UPGRADE_LOG_DEFAULT = WORKING_DIR + "/install_log_default.log";

        osName = System.getProperty("os.name").toLowerCase();
        if (osName.indexOf("nt") > -1 || osName.indexOf("windows 2000") > -1
                || osName.indexOf("windows xp") > -1
                || osName.indexOf("windows 2003") > -1) {
            UPGRADE_CMD_RESULTS = WORKING_DIR + "\\upgrade-results.xml";
            FAILED_UPGRADE_COMPONENTS = WORKING_DIR +
                    "\\component_failed.xml";
            DATA_EXPORT_CMD_RESULTS =
                    WORKING_DIR + "\\data-export-results.xml";
            UFF_DB_IMPORT_EXPORT_CMD_RESULTS =
                    WORKING_DIR + "\\uff-db-import-export-results.xml";
            UFF_DB_IMPORT_EXPORT_ILOG_FILE =
                    WORKING_DIR + "\\uff-db-import-export-ilog";
        } else {
            UPGRADE_CMD_RESULTS = WORKING_DIR + "/upgrade-results.xml";
            FAILED_UPGRADE_COMPONENTS = WORKING_DIR + "/component_failed.xml";
            DATA_EXPORT_CMD_RESULTS =
                    WORKING_DIR + "/migrate_export_result.xml";
            UFF_DB_IMPORT_EXPORT_CMD_RESULTS =
                    WORKING_DIR + "/uff-db-import-export-results.xml";
            UFF_DB_IMPORT_EXPORT_ILOG_FILE =
                    WORKING_DIR + "/uff-db-import-export-ilog";
        }

        osName = System.getProperty("os.name").toLowerCase();
        if (osName.indexOf("nt") > -1 || osName.indexOf("windows 2000") > -1
                || osName.indexOf("windows xp") > -1
                || osName.indexOf("windows 2003") > -1) {
            ACTIVE_VER_CMD =
                    "python C:\\Cisco\\Bin\\base_scripts\\get_active_version.py";
            INACTIVE_VER_CMD =
                    "python C:\\Cisco\\Bin\\base_scripts\\get_inactive_version.py";
            IS_UNRST_CMD = "";

            REMOTE_FILE_LIST_CMD =
                    "python C:\\Cisco\\Bin\\base_scripts\\file_list.py "
                            + "method={0} source_dir=\"{1}\" dest_file={2} remote_host={3} "
                            + "user_name={4}";
            REMOTE_FILE_VALIDATE_CMD =
                    "python C:\\Cisco\\Bin\\base_scripts\\upgrade_validate_file.py "
                            + "method={0} source_dir={1} file_name=\"{2}\" remote_host={3} "
                            + "user_name={4}";
            REMOTE_FILE_SIZE_CMD =
                    "python C:\\Cisco\\Bin\\base_scripts\\file_size.py "
                            + "method={0} source_dir={1} file_name=\"{2}\" remote_host={3} "
                            + "user_name={4}";
            REMOTE_FILE_PREPARE_CMD =
                    "python C:\\Cisco\\Bin\\base_scripts\\upgrade_get_file.py "
                            + "method={0} source_dir=\"{1}\" file_name={2} dest_dir={3} "
                            + "remote_host={4} user_name={5}";
            LOCAL_FILE_LIST_CMD =
                    "python C:\\Cisco\\Bin\\base_scripts\\file_list.py "
                            + "method={0} source_dir=\\\"\"{1}\"\\\" dest_file={2}";
            LOCAL_FILE_VALIDATE_CMD =
                    "python C:\\Cisco\\Bin\\base_scripts\\upgrade_validate_file.py "
                            + "method={0} source_dir=\\\"\"{1}\"\\\" file_name=\"{2}\"";
            LOCAL_FILE_SIZE_CMD =
                    "python C:\\Cisco\\Bin\\base_scripts\\file_size.py "
                            + "method={0} source_dir=\\\"\"{1}\"\\\" file_name=\"{2}\"";
            LOCAL_FILE_PREPARE_CMD =
                    "python C:\\Cisco\\Bin\\base_scripts\\upgrade_get_file.py "
                            + "method={0} source_dir=\\\"\"{1}\"\\\" file_name=\"{2}\" dest_dir={3}";

            CANCEL_UPGRADE_CMD =
                    "python C:\\Cisco\\Bin\\base_scripts\\sd_cancelInstall.py {0} {1}";
            START_UPGRADE_CMD =
                    "python C:\\Cisco\\Bin\\base_scripts\\upgrade_install.py "
                            + "version={0} dest_dir=\"{1}\" work_dir={2} {3}";
            START_OPTIONS_CMD =
                    "python C:\\Cisco\\Bin\\base_scripts\\locale_install.py "
                            + "--taos-locale-op install --taos-rpm-file {0} --taos-basepath C:\\Cisco\\Bin "
                            + "--taos-logfile \"{1}\" --taos-resultfile \"{2}\" --taos-optionsdir "
                            + "\"{3}\"";

            FILTER_CMD =
                    "python C:\\Cisco\\Bin\\base_scripts\\filter.py "
                            + "file={0}";
            FILTER_CLUSTER_CMD= "";
            UPGRADE_FILE_DOWNLOAD_DIR = "C:\\Cisco\\Common\\download";
            UFF_DB_IMPORT_EXPORT_CMD = "";
            DATA_EXPORT_CMD = "";
            DATA_EXPORT_STATUS_CMD = "";
            DATA_EXPORT_CANCEL_CMD = "";
            OS_VER_CMD =
                    "";
            DATABASEREPL_STATUS = "";
        } else {
            ACTIVE_VER_CMD = "/usr/local/bin/base_scripts/get_active_version.sh";
            INACTIVE_VER_CMD =
                    "/usr/local/bin/base_scripts/get_inactive_version.sh";
            IS_UNRST_CMD =
                    "/usr/local/bin/base_scripts/is_unrestricted_install.sh";

            REMOTE_FILE_LIST_CMD =
                    "/usr/local/bin/base_scripts/file_list.sh "
                            + "method={0} source_dir={1} dest_file={2} remote_host={3} user_name={4}";

            REMOTE_FILE_VALIDATE_CMD =
                    "/usr/local/bin/base_scripts/upgrade_validate_file.sh "
                            + "method={0} source_dir={1} file_name={2} remote_host={3} user_name={4} "
                            + "file_type={5} file_signed={6}";
            REMOTE_FILE_SIZE_CMD =
                    "/usr/local/bin/base_scripts/file_size.sh "
                            + "method={0} source_dir={1} file_name={2} remote_host={3} user_name={4} "
                            + "file_type={5} file_signed={6}";
            REMOTE_FILE_PREPARE_CMD =
                    "/usr/local/bin/base_scripts/upgrade_get_file.sh "
                            + "method={0} source_dir={1} file_name={2} dest_dir={3} remote_host={4} "
                            + "user_name={5} version={6} file_type={7} file_signed={8}";
            LOCAL_FILE_LIST_CMD =
                    "/usr/local/bin/base_scripts/file_list.sh "
                            + "method={0} source_dir={1} dest_file={2}";
            LOCAL_FILE_VALIDATE_CMD =
                    "/usr/local/bin/base_scripts/upgrade_validate_file.sh "
                            + "method={0} source_dir={1} file_name={2} file_type={3} file_signed={4}";
            LOCAL_FILE_SIZE_CMD =
                    "/usr/local/bin/base_scripts/file_size.sh "
                            + "method={0} source_dir={1} file_name={2} file_type={3} file_signed={4}";
            LOCAL_FILE_PREPARE_CMD =
                    "/usr/local/bin/base_scripts/upgrade_get_file.sh "
                            + "method={0} source_dir={1} file_name={2} dest_dir={3} version={4} "
                            + "file_type={5} file_signed={6}";

            CANCEL_UPGRADE_CMD =
                    "/usr/local/bin/base_scripts/sd_cancelInstall.sh {0} {1} {2} {3}";
            START_UPGRADE_CMD =
                    "/usr/local/bin/base_scripts/upgrade_install.sh "
                            + "version={0} dest_dir={1} work_dir={2} {3}";
            START_OPTIONS_CMD =
                    "/usr/local/bin/base_scripts/locale_install.sh "
                            + "--taos-locale-op install --taos-rpm-file {0} --taos-basepath /usr/local/bin "
                            + "--taos-logfile {1} --taos-resultfile {2} --taos-optionsdir {3}";

            FILTER_CLUSTER_CMD =
                    "/opt/cisco/install/bin/clusterupgradefilter file={0}";
            FILTER_CMD = "/opt/cisco/install/bin/filter file={0}";
            UPGRADE_FILE_DOWNLOAD_DIR = "/common/download/";
            DATA_EXPORT_CMD =
                    "/opt/cisco/install/bin/migrate_export -u {0} -h {1} -d {2}";
            DATA_EXPORT_STATUS_CMD =
                    "/opt/cisco/install/bin/migrate_export_monitor.sh -s";
            DATA_EXPORT_CANCEL_CMD =
                    "/opt/cisco/install/bin/migrate_export_monitor.sh -k";
            UFF_DB_IMPORT_EXPORT_CMD =
                    "/usr/local/platform/bin/uff_db_import_export -u {0} -h {1} -d {2} -l {3} -t {4}";
            OS_VER_CMD =
                    "/usr/local/bin/base_scripts/get_os_version.sh";
            DATABASEREPL_STATUS = "/usr/local/cm/bin/dbl status -r";
        }

        CHECKSUM_PID = WORKING_DIR + "/checksum.pid";
        FILE_AUTH_PID = WORKING_DIR + "/fileAuth.pid";
    }

    /***
     * Constructor Create the SoftwareManager
     */
    private SoftwareManager() {
        log.info("SoftwareManager created.");
    }

    /**
     * Get the API interface
     * 
     * @return an interface to the Upgrade Manager
     */
    public synchronized static SoftwareManager getInstance() {
        return new SoftwareManager();
    }

    /**
     * Indicates to the UI that some upgrade activity has passed beyond the
     * initial stage. This prevents users from directly switching into the
     * upgrade process externally.
     */
    public synchronized void setInitialUpgradeStage(String sessionId,
            boolean allowOverride) {
        log.info("Starting request");

        if (!startRequest()) {
            return;
        }

        if (validateUpgradeRequest(sessionId, allowOverride)) {
            try {
                upgradeState.setStage(UPGRADE_STAGE_NONE);

            } catch (PlatformException e) {
                log.error("Platform API exception", e);
                addError(e.getMessage());
            }
        }

        log.info("Ending request");
        endRequest();
    }

    /**
     * Validate remote server information and gets the listing of upgrade files
     * from the remote system
     * 
     * @param remoteUserName The user name to use on the remote system
     * @param remotePassword The password information for login
     * @param directory The path to use on the remote system for the upgrade
     *        files
     * @param remoteServer The remote server name or address
     * @param protocol The protocol to use to access files on the remote system
     * @param sessionId The upgrade session ID
     * @param allowOverride True if override of an existing session is allowed
     * @return List of valid upgrades
     */
    public synchronized ArrayList<UpgradeFile> getValidUpgrades(
            String remoteUserName, String remotePassword, String directory,
            String remoteServer, String protocol, String sessionId,
            boolean allowOverride) {
        ArrayList<UpgradeFile> validUpgrades = new ArrayList<UpgradeFile>();

        log.info("Starting request");

        if (!startRequest(172800, "platform.api.upgrade.config")) {
            return validUpgrades;
        }

        if (!validateUpgradeRequest(sessionId, allowOverride)) {
            log.info("Ending request");
            endRequest("platform.api.upgrade.config");

            return validUpgrades;
        }

        if (!Validator.containsData(directory)) {
            addValidationError("error.validation.required",
                    new String[] { "platformfile.path" });

        } else if (!Validator.containsData(remoteUserName)
                || !Validator.isValidPassword(remotePassword)
                || !Validator.containsData(remoteServer)
                || !Validator.containsData(protocol)) {
            addValidationError("error.validation.required",
                    new String[] { REMOTE_SERVER_DETAILS_KEY });

        } else {

            try {
                upgradeState.setStage(UPGRADE_STAGE_DETERMINING_FILES);
                upgradeState.setRemoteUserName(remoteUserName);
                upgradeState.setRemotePassword(remotePassword);
                upgradeState.setDirectory(directory);
                upgradeState.setRemoteServer(remoteServer);
                upgradeState.setLocation(protocol);
                upgradeState.setUpgradeFile(new UpgradeFile());
                setUpgradeLogFileName(true);

                String[] args =
                        { protocol, directory, VALID_UPGRADES_FILE,
                        		remoteServer, remoteUserName };
                String[] env =
                        { "TAOS_PASSWORD=" + remotePassword,
                                "ILOG_CONTEXT=Upgrade",
                                "ILOG_FILE=" + upgradeState.getLogFile(),
                                "ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS };

                LocalProcessManager command =
                        new LocalProcessManager(REMOTE_FILE_LIST_CMD, args,
                                env, true, false, UPGRADE_CMD_RESULTS);

                if (UPGRADE_STAGE_CANCELLED.equals(getUpgradeStage())) {
                    log.info("Upgrade cancelled - ignoring process status");
                    addWarning("warning.upgrade.canceled");

                } else if (command.hasNoErrors()) {
                    parseValidUpgradesFile(VALID_UPGRADES_FILE);
                    setValidUpgradeLocation(protocol);
                    validUpgrades.addAll(upgradeState.getValidUpgrades()
                            .values());

                    if (validUpgrades.isEmpty()) {
                        addWarning("warning.upgrade.noupgrades");
                    }

                    parseInvalidUpgradesFile(VALID_UPGRADES_FILE);

                    upgradeState.setStage(UPGRADE_STAGE_CONFIGURING);

                } else {
                    addErrors(command.getErrorMessages());

                    upgradeState.setStage(UPGRADE_STAGE_ERROR);
                }

            } catch (PlatformException e) {
                log.error("Platform API exception", e);
                addError(e.getMessage());
            }
        }

        log.info("Ending request");
        endRequest("platform.api.upgrade.config");

        return validUpgrades;
    }

    /**
     * Validate local server information and gets the listing of upgrade files
     * from the local system
     * 
     * @param protocol The protocol to use to access files on the local system
     * @param directory The path to use on the local system for the platform
     *        files
     * @param sessionId The upgrade session ID
     * @param allowOverride True if override of an existing session is allowed
     * @return List of valid upgrades
     */
    public synchronized ArrayList<UpgradeFile> getValidUpgrades(
            String protocol, String directory, String sessionId,
            boolean allowOverride) {
        ArrayList<UpgradeFile> validUpgrades = new ArrayList<UpgradeFile>();

        log.info("Starting request");

        if (!startRequest(172800, "platform.api.upgrade.config")) {
            return validUpgrades;
        }

        if (!validateUpgradeRequest(sessionId, allowOverride)) {
            log.info("Ending request");
            endRequest("platform.api.upgrade.config");

            return validUpgrades;
        }

        try {
            upgradeState.setStage(UPGRADE_STAGE_DETERMINING_FILES);
            upgradeState.setDirectory(directory);
            upgradeState.setLocation(protocol);
            upgradeState.setUpgradeFile(new UpgradeFile());
            setUpgradeLogFileName(true);

            String[] args = { protocol, directory, VALID_UPGRADES_FILE };
            String[] env =
                    { "ILOG_CONTEXT=Upgrade",
                            "ILOG_FILE=" + upgradeState.getLogFile(),
                            "ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS };

            LocalProcessManager command =
                    new LocalProcessManager(LOCAL_FILE_LIST_CMD, args, env,
                            true, false, UPGRADE_CMD_RESULTS);

            if (UPGRADE_STAGE_CANCELLED.equals(getUpgradeStage())) {
                log.info("Upgrade cancelled - ignoring process status");
                addWarning("warning.upgrade.canceled");

            } else if (command.hasNoErrors()) {
                parseValidUpgradesFile(VALID_UPGRADES_FILE);
                setValidUpgradeLocation(protocol);
                validUpgrades.addAll(upgradeState.getValidUpgrades().values());

                if (validUpgrades.isEmpty()) {
                    addWarning("warning.upgrade.noupgrades");
                }

                parseInvalidUpgradesFile(VALID_UPGRADES_FILE);

                upgradeState.setStage(UPGRADE_STAGE_CONFIGURING);

            } else {
                addErrors(command.getErrorMessages());

                upgradeState.setStage(UPGRADE_STAGE_ERROR);
            }

        } catch (PlatformException e) {
            log.error("Platform API exception", e);
            addError(e.getMessage());
        }

        log.info("Ending request");
        endRequest("platform.api.upgrade.config");

        return validUpgrades;
    }

    /**
     * Validates and updates the supplied upgrade file list and applies the
     * values to the file detail entries
     * 
     * @param upgrades The list of upgrades to validate and modify
     * @return The filtered list of upgrades
     */
    public synchronized ArrayList<UpgradeFile> filterUpgrades(
            ArrayList<UpgradeFile> upgrades) {
        ArrayList<UpgradeFile> upgradeFiles = new ArrayList<UpgradeFile>();

        log.info("Starting request");

        if (!startRequest(120, "platform.api.upgrade.config")) {
            return upgradeFiles;
        }

        if (upgrades == null || upgrades.isEmpty()) {
            addWarning("warning.upgrade.noupgrades");
            log.info("Ending request");
            endRequest("platform.api.upgrade.config");

            return upgradeFiles;
        }

        File inputFile = null;

        try {
            inputFile =
                    File.createTempFile(FILTER_LIST_FILE, null,
                            new File(WORKING_DIR));
            ParseValidUpgrades parser = new ParseValidUpgrades();
            parser.setUpgradesFile(inputFile.getCanonicalPath());

            if (parser.addUpgradeFiles(upgrades)) {
                String[] args = { inputFile.getCanonicalPath() };
                LocalProcessManager command =
                        new LocalProcessManager(FILTER_CMD, args, true);

                if (command.hasNoErrors()) {
                    parseValidUpgradesFile(inputFile.getCanonicalPath());
                    upgradeFiles.addAll(upgradeState.getValidUpgrades()
                            .values());

                    if (upgradeFiles.isEmpty()) {
                        addWarning("warning.upgrade.noupgrades");
                    } else {
                        setUpgradeLogFileName(true);
                    }

                } else {
                    addErrors(command.getErrorMessages());
                }

            } else {
                addError("error.upgrade.filter.error");
            }

        } catch (IOException e) {
            log.error("Error encountered while handling the temporary file for"
                    + " filtered names", e);
            addError("error.upgrade.filter.error");

        } catch (PlatformException e) {
            log.error("Error encountered while parsing valid upgrade files", e);
            addError("error.upgrade.filter.error");

        } finally {
            log.info("Ending request");
            endRequest("platform.api.upgrade.config");
            if (inputFile != null) {
                inputFile.delete();
            }
        }

        return upgradeFiles;
    }

    /**
     * Get the current installation log file name
     * 
     * @return The current installation log filename, null if not available
     */
    public String getUpgradeLogFileName() {

        UpgradeState upgradeState = null;

        try {
            upgradeState = UpgradeState.loadUpgradeState();
        } catch (PlatformException e) {
            log.info("upgrade log file name could not be accessed", e);
        }

        return (upgradeState == null) ? null : upgradeState.getLogFile();
    }

    /**
     * Parses the valid upgrades file and caches the results
     * 
     * @param fileName The complete path and name of the upgrades file to parse
     * @throws PlatformException
     */
    private void parseValidUpgradesFile(String fileName)
            throws PlatformException {
        log.info("Searching [" + fileName + "] for valid upgrades");
        ParseValidUpgrades parser = new ParseValidUpgrades(fileName);
        upgradeState.setValidUpgrades(parser.getUpgradeFiles());
    }

    /**
     * Parses the invalid upgrades file and caches the results
     * 
     * @param fileName The complete path and name of the upgrades file to parse
     * @throws PlatformException
     */
    private void parseInvalidUpgradesFile(String fileName)
            throws PlatformException {
        log.info("Searching [" + fileName + "] for invalid upgrades");
        ParseValidUpgrades parser = new ParseValidUpgrades(fileName);
        upgradeState.setInvalidUpgrades(parser.getInvalidUpgradeFiles());
    }

    /**
     * Applies the upgrade location to all associated downloaded file entries
     * 
     * @param location The location to set
     */
    private void setValidUpgradeLocation(String location) {
        log.info("Setting upgrade files to [" + location + "]");

        for (UpgradeFile file : getUpgradeState().getValidUpgrades().values()) {
            file.setUpgradeLocation(location);
        }
    }

    /**
     * Validates the upgrade session and checks to see the requester has control
     * 
     * @param sessionId The upgrade session ID
     * @param allowOverride allow override of an existing session
     * @return True if validation was previously run and has not become
     *         invalidated
     */
    private boolean validateUpgradeRequest(String sessionId,
            boolean allowOverride) {
        log.info("Validating upgrade request");
        boolean valid = false;

        try {

            if (setUpgradeState()) {
                sessionId = (sessionId == null) ? "" : sessionId;

                log.info("Current session ID = [" + upgradeState.getSessionId()
                        + "]");
                log.info("Request session ID = [" + sessionId + "]");
                log.info("Override flag = [" + allowOverride + "]");

                if (isUpgradeInProgress()) {
                    addError("error.upgrade.inprogress");

                } else if (sessionId.equals(upgradeState.getSessionId())) {
                    valid = executeValidateUpgradeProcess();

                } else if (upgradeState.getSessionId().length() != 0
                        && !allowOverride) {
                    addError("error.upgrade.anotheruser");

                } else {
                    upgradeState.setSessionId(sessionId);
                    valid = executeValidateUpgradeProcess();
                }
            }

        } catch (PlatformException e) {
            log.error("Platform API exception", e);
            addError(e.getMessage());
        }

        log.info("Upgrade request validated = " + valid);

        return valid;
    }

    /**
     * Validates a remote upgrade file
     * 
     * @param upgradeFile The file to download and copy locally
     * @param sessionId The upgrade session ID
     * @param allowOverride The flag to reset the upgrade session ID
     * @return True if the remote file is a valid upgrade file
     */
    public synchronized boolean validateRemoteUpgrade(
            UpgradeFile upgradeFile, String sessionId, boolean allowOverride) {
        log.info("Starting request");

        boolean validated = false;

        if (!startRequest(172800, "platform.api.upgrade.config")) {
            return validated;
        }

        if (!validateUpgradeRequest(sessionId, allowOverride)) {
            log.info("Ending request");
            endRequest("platform.api.upgrade.config");

            return validated;
        }

        if (upgradeFile == null || !upgradeFile.isValidRemoteUpgradeFile()) {
            addError("error.upgrade.file.notready");

        } else {

            try {
                upgradeState.setStage(UPGRADE_STAGE_CONFIGURING);
                upgradeState.setLocation(upgradeFile.getSystemUpgradeLocation());
                setUpgradeLogFileName(false);
                setUpgradeFile(upgradeFile.getName());

                if (hasNoErrors()) {
                    String location = upgradeState.getLocation();
                    String[] args =
                            {
                                    location,
                                    upgradeFile.getPath(),
                                    upgradeFile.getName(),
                                    upgradeFile.getServer(),
                                    upgradeFile.getUser(),
                                    upgradeState.getUpgradeFile()
                                            .getInternalUpgradeType(),
                                    upgradeState.getUpgradeFile().isSigned() ? "yes"
                                            : "no" };

                    String[] env =
                            { "TAOS_PASSWORD=" + upgradeFile.getPassword(),
                                    "ILOG_CONTEXT=Upgrade",
                                    "ILOG_FILE=" + upgradeState.getLogFile(),
                                    "ILOG_RESULTS_FILE="
                                            + UPGRADE_CMD_RESULTS };

                    LocalProcessManager command =
                            new LocalProcessManager(REMOTE_FILE_VALIDATE_CMD,
                                    args, env, true, false, UPGRADE_CMD_RESULTS);

                    if (UPGRADE_STAGE_CANCELLED.equals(getUpgradeStage())) {
                        log.info("Upgrade cancelled - ignoring process status");
                        addWarning("warning.upgrade.canceled");

                    } else if (command.hasNoErrors()) {
                        validated = true;
                    } else {
                        addErrors(command.getErrorMessages());

                        upgradeState.setStage(UPGRADE_STAGE_ERROR);
                        resetCoreManagerState();
                    }
                } else {
                    upgradeState.setStage(UPGRADE_STAGE_ERROR);
                    resetCoreManagerState();
                }
            } catch (PlatformException e) {
                log.error("Platform API exception", e);
                addError(e.getMessage());
            }

            log.info("Validation passed = [" + validated + "]");
        }

        log.info("Ending request");
        endRequest("platform.api.upgrade.config");

        return validated;
    }

    /**
     * Validates a remote upgrade file using the file name to retrieve the
     * appropriate file from a previously generated list
     * 
     * @param upgradeFileName The name of the file to download and copy locally
     * @param sessionId The upgrade session ID
     * @param allowOverride The flag to reset the upgrade session ID
     * @return True if the remote file is a valid upgrade file
     */
    public synchronized boolean validateRemoteUpgrade(String upgradeFileName,
            String sessionId, boolean allowOverride) {
        return validateRemoteUpgrade(getUpgradeFile(upgradeFileName),
                sessionId, allowOverride);
    }

    /**
     * Copies a remote file to the local system, merges associated documentation
     * and validates the results
     * 
     * @param upgradeFile The file to download and copy locally
     * @param sessionId The upgrade session ID
     * @param allowOverride The flag to reset the upgrade session ID
     * @return The file download status details
     */
    public synchronized UpgradeFile prepareRemoteUpgrade(
            UpgradeFile upgradeFile, String sessionId, boolean allowOverride) {
        log.info("Starting request");

        if (!startRequest(172800, "platform.api.upgrade.config")) {
            return upgradeState.getUpgradeFile();
        }

        if (!validateUpgradeRequest(sessionId, allowOverride)) {
            log.info("Ending request");
            endRequest("platform.api.upgrade.config");

            return upgradeState.getUpgradeFile();
        }

        if (upgradeFile == null || !upgradeFile.isValidRemoteUpgradeFile()) {
            addError("error.upgrade.file.notready");

        } else {

            try {
                upgradeState.setStage(UPGRADE_STAGE_DOWNLOADING);
                setUpgradeLogFileName(false);
                setUpgradeFile(upgradeFile.getName());
                updateFileTotalSize(upgradeFile, sessionId, true);

                if (hasNoErrors()) {
                    String location = upgradeState.getLocation();
                    String[] args =
                            {
                                    location,
                                    upgradeFile.getPath(),
                                    upgradeFile.getName(),
                                    UPGRADE_FILE_DOWNLOAD_DIR,
                                    upgradeFile.getServer(),
                                    upgradeFile.getUser(),
                                    upgradeState.getUpgradeFile().getVersion(),
                                    upgradeState.getUpgradeFile()
                                            .getInternalUpgradeType(),
                                    upgradeState.getUpgradeFile().isSigned() ? "yes"
                                            : "no" };
                    String[] env =
                            { "TAOS_PASSWORD=" + upgradeFile.getPassword(),
                                    "ILOG_CONTEXT=Upgrade",
                                    "ILOG_FILE=" + upgradeState.getLogFile(),
                                    "ILOG_RESULTS_FILE="
                                            + UPGRADE_CMD_RESULTS };

                    LocalProcessManager command =
                            new LocalProcessManager(REMOTE_FILE_PREPARE_CMD,
                                    args, env, true, false, UPGRADE_CMD_RESULTS);

                    if (UPGRADE_STAGE_CANCELLED.equals(getUpgradeStage())) {
                        log.info("Upgrade cancelled - ignoring process status");
                        addError("error.upgrade.canceled");

                    } else {
                        upgradeState.getUpgradeFile()
                                .setChecksum(loadChecksum());
                        upgradeState.persistUpgradeFile();

                        if (command.hasNoErrors()) {
                            upgradeState.getUpgradeFile().setValidated(true);
                            upgradeState.persistUpgradeFile();

                            log.info("File validated");

                            upgradeState.setStage(UPGRADE_STAGE_VALIDATED);
                            addWarning("warning.upgrade.rebootrequired");
                            addUpgradeMessages();

                        } else {
                            addErrors(command.getErrorMessages());

                            upgradeState.setStage(UPGRADE_STAGE_ERROR);
                            resetCoreManagerState();
                        }
                    }
                } else {
                    upgradeState.setStage(UPGRADE_STAGE_ERROR);
                    resetCoreManagerState();
                }

            } catch (PlatformException e) {
                log.error("Platform API exception", e);
                addError(e.getMessage());
            }

            log.info("Upgrade stage = [" + upgradeState.getStage() + "]");
        }

        log.info("Ending request");
        endRequest("platform.api.upgrade.config");

        return upgradeState.getUpgradeFile();
    }

    /**
     * Exports the platformConfig data file from the nodei and migrates it nodee
     * 
     * @return Indicates success PLATFORM_CONFIG_EXPORT_SUCCEEDED if the export
     *         succeeded, else PLATFORM_CONFIG_EXPORT_FAILED
     *         (caller should NOT perform substitution)
     */
    public synchronized String platformConfigExport(SftpInf inf) {
        return platformConfigExport(inf, null);
    }

    /**
     * Exports the platformConfig data file from the nodei and migrates it to
     * the target nodee with given name remoteFileName
     * 
     * @param remoteFileName name of the target file
     * @return Indicates success PLATFORM_CONFIG_EXPORT_SUCCEEDED if the export
     *         succeeded, else PLATFORM_CONFIG_EXPORT_FAILED
     *         (caller should NOT perform substitution)
     */
    public synchronized String platformConfigExport(SftpInf inf,
            String remoteFileName) {
        log.info("Starting request");
        log.info("remoteFileName " + remoteFileName);
        String exportResultMessage = "error.undetermined.result";

        if (!startRequest(5 * 60, LockManager.ALL_COMPONENTS)) {
            return exportResultMessage;
        }

        String localSrcFile = "/usr/local/platform/conf/platformConfig.xml";

        int port = Integer.parseInt(inf.getPort());
        JSch jsch = new JSch();
        Session session = null;
        String retValue = null;
        try {
            session =
                    jsch.getSession(inf.getUserId(), inf.getIpAddr(), port);
            session.setConfig("StrictHostKeyChecking", "no");
            if (CryptoUtil.isCallManagerInFipsMode()) {
                FipsUtil.setFipsValue(1);
                session.setConfig("server_host_key", "rsa-sha2-256");
                session.setConfig("cipher.s2c",
                        "aes128-ctr,aes192-ctr,aes256-ctr");
                session.setConfig("cipher.c2s",
                        "aes128-ctr,aes192-ctr,aes256-ctr");
                session.setConfig("mac.s2c",
                        "hmac-sha1,hmac-sha2-256,hmac-sha1-96");
                session.setConfig("mac.c2s",
                        "hmac-sha1,hmac-sha2-256,hmac-sha1-96");
            } else {
                FipsUtil.setFipsValue(0);
                session.setConfig("cipher.s2c",
                        "aes128-ctr,aes192-ctr,aes256-ctr");
                session.setConfig("cipher.c2s",
                        "aes128-ctr,aes192-ctr,aes256-ctr");
            }
            session.setPassword(inf.getPasswd());
            session.connect();
            Channel channel = session.openChannel("sftp");
            channel.connect();
            ChannelSftp channelSftp = (ChannelSftp) channel;
            if (remoteFileName != null && !remoteFileName.isEmpty()) {
                log.info("sftp put " + localSrcFile + " to "
                        + inf.getRemoteDir() + File.separator + remoteFileName);
                channelSftp.put(localSrcFile,
                        inf.getRemoteDir() + File.separator + remoteFileName);
            } else {
                log.info("sftp put " + localSrcFile + " to "
                        + inf.getRemoteDir() + File.separator);
                channelSftp.put(localSrcFile,
                        inf.getRemoteDir() + File.separator);
            }
            channelSftp.exit();
            session.disconnect();
            retValue = PLATFORM_CONFIG_EXPORT_SUCCEEDED;
        } catch (JSchException e) {
            log.error("JSchException", e);
            retValue = PLATFORM_CONFIG_EXPORT_FAILED;
        } catch (SftpException e) {
            log.error("SftpException", e);
            retValue = PLATFORM_CONFIG_EXPORT_FAILED;
        } catch (Exception e) {
            log.error("CryptoException", e);
            retValue = PLATFORM_CONFIG_EXPORT_FAILED;
        } finally {
            if (session != null) {
                session.disconnect();
            }
        }

        log.info("Ending request");
        endRequest();

        return retValue;
    }

    /**
     * Exports the UFF data from this node and migrates it to nodee
     * 
     * @return Indicates success DATA_EXPORT_SUCCEEDED if the export succeeded,
     *         else DATA_EXPORT_FAILED
     *         (caller should NOT perform substitution)
     */
    public synchronized String dataExport(SftpInf inf) {
        log.info("Starting request");

        String exportResultMessage = "error.undetermined.result";

        if (!startRequest(5 * 60, LockManager.ALL_COMPONENTS)) {
            return exportResultMessage;
        }

        String result;

        if (dataExportStatus().equals(DATA_EXPORT_STATUS_IN_PROGRESS)) {
            result = DATA_EXPORT_STATUS_IN_PROGRESS;
        } else {
            String[] args =
                    { inf.getUserId(), inf.getIpAddr(), inf.getRemoteDir() };

            String[] env =
                    {
                            "TAOS_PASSWORD=" + inf.getPasswd(),
                            "ILOG_CONTEXT=DATA_EXPORT",
                            "ILOG_RESULTS_FILE=" + DATA_EXPORT_CMD_RESULTS };

            LocalProcessManager command =
                    new LocalProcessManager(DATA_EXPORT_CMD, args, env, true,
                            false, DATA_EXPORT_CMD_RESULTS);

            if (command.hasNoErrors()) {
                result = DATA_EXPORT_SUCCEEDED;
            } else {
                addErrors(command.getErrorMessages());
                result = DATA_EXPORT_FAILED;
            }
        }

        log.info("Ending request");
        endRequest();

        return result;
    }

    /**
     * Get data export status
     * 
     * @return Indicates success DATA_EXPORT_STATUS_NONE if no data export is in
     *         progress else DATA_EXPORT_STATUS_IN_PROGRESS
     */
    public synchronized String dataExportStatus() {
        log.info("Starting request");

        String exportResultMessage = "error.undetermined.result";

        if (!startRequest(0, "")) {
            return exportResultMessage;
        }

        String[] args = new String[] {};

        String[] env =
                { "ILOG_CONTEXT=DATA_EXPORT_STATUS",
                        "ILOG_RESULTS_FILE=" + DATA_EXPORT_CMD_RESULTS };

        LocalProcessManager command =
                new LocalProcessManager(DATA_EXPORT_STATUS_CMD, args, env,
                        true, false, DATA_EXPORT_CMD_RESULTS);

        String output = command.getCmdOutput();

        String result;

        if (!output.contains("DATA_EXPORT_SCRIPT_PID=")) {
            result = DATA_EXPORT_STATUS_NONE;
        } else {
            result = DATA_EXPORT_STATUS_IN_PROGRESS;
        }

        log.info("Ending request");
        endRequest();

        return result;
    }

    /**
     * Cancel data export
     * 
     * @return Indicates success DATA_EXPORT_TERMINATION_SUCCESSFUL if data
     *         export was terminated else DATA_EXPORT_TERMINATION_NOT_REQUIRED
     */
    public synchronized String dataExportCancel() {
        log.info("Starting request");

        String exportResultMessage = "error.undetermined.result";

        if (!startRequest(0, "")) {
            return exportResultMessage;
        }

        String[] args = new String[] {};

        String[] env =
                { "ILOG_CONTEXT=DATA_EXPORT_CANCEL",
                        "ILOG_RESULTS_FILE=" + DATA_EXPORT_CMD_RESULTS };

        LocalProcessManager command =
                new LocalProcessManager(DATA_EXPORT_CANCEL_CMD, args, env,
                        true, false, DATA_EXPORT_CMD_RESULTS);

        String output = command.getCmdOutput();

        String result;

        if (!output.contains("DATA_EXPORT_SCRIPT_PID=")) {
            result = DATA_EXPORT_TERMINATION_NOT_REQUIRED;
        } else {
            result = DATA_EXPORT_TERMINATION_SUCCESSFUL;
        }

        log.info("Ending request");
        endRequest();

        return result;
    }

    /**
     * Imports/Export the UFF DB file from this node and migrates to nodee
     * 
     * @param inf (SftpInf) sftp info.
     * @param srcDataFileName (String) the "uff" data tar file name.
     * @param ioMode (String) ioMode. (can be import or export. this is hard
     *        coded, not localized.)
     * @return Indicates success message for import/export else failure.
     */
    public synchronized String uffDbImportExport(SftpInf inf,
            String srcDataFileName, String ioMode) {
        log.info("Starting request");

        String exportResultMessage = "error.undetermined.result";

        if (!startRequest(5 * 60, LockManager.ALL_COMPONENTS)) {
            return exportResultMessage;
        }

        String cmdLine = UFF_DB_IMPORT_EXPORT_CMD;
        String tarFileName = srcDataFileName;
        String result;
        String[] args =
                { inf.getUserId(), inf.getIpAddr(), inf.getRemoteDir(),
                        tarFileName, ioMode };

        String[] env =
                {
                        "TAOS_PASSWORD=" + inf.getPasswd(),
                        "ILOG_CONTEXT=UFF_DB_IMPORT_EXPORT",
                        "ILOG_FILE=" + UFF_DB_IMPORT_EXPORT_ILOG_FILE,
                        "ILOG_RESULTS_FILE="
                                + UFF_DB_IMPORT_EXPORT_CMD_RESULTS };

        LocalProcessManager command =
                new LocalProcessManager(cmdLine, args, env, true, false, null);

        if (command.isSuccess() && ioMode.equals("import")) {
            result = UFF_DB_IMPORT_SUCCEEDED;
        } else if (command.isSuccess() && ioMode.equals("export")) {
            result = UFF_DB_EXPORT_SUCCEEDED;
        } else {
            addErrors(command.getErrorMessages());
            if (ioMode.equals("import")) {
                result = UFF_DB_IMPORT_FAILED;
            } else if (ioMode.equals("export")) {
                result = UFF_DB_EXPORT_FAILED;
            } else {
                result = exportResultMessage;
            }
        }

        log.info("Ending request");
        endRequest();

        return result;
    }

    /**
     * Copies a remote file to the local system, merges associated documentation
     * and validates the results.
     * 
     * @param upgradeFileName The name of the file to download and copy locally
     * @param sessionId The upgrade session ID
     * @param allowOverride The flag to reset the upgrade session ID
     * @return The file download status details
     */
    public synchronized UpgradeFile prepareRemoteUpgrade(
            String upgradeFileName, String sessionId, boolean allowOverride) {
        return prepareRemoteUpgrade(getUpgradeFile(upgradeFileName), sessionId,
                allowOverride);
    }

    /**
     * Validates a local upgrade file
     * 
     * @param upgradeFile The file to copy locally for validation
     * @param sessionId The upgrade session ID
     * @param allowOverride The flag to reset the upgrade session ID
     * @return True if the remote file is a valid upgrade file
     */
    public synchronized boolean validateLocalUpgrade(UpgradeFile upgradeFile,
            String sessionId, boolean allowOverride) {
        log.info("Starting request");

        boolean validated = false;

        if (!startRequest(172800, "platform.api.upgrade.config")) {
            return validated;
        }

        if (!validateUpgradeRequest(sessionId, allowOverride)) {
            log.info("Ending request");
            endRequest("platform.api.upgrade.config");

            return validated;
        }

        if (upgradeFile == null || !upgradeFile.isValidLocalUpgradeFile()) {
            addError("error.upgrade.file.notready");

        } else {

            try {
                upgradeState.setStage(UPGRADE_STAGE_CONFIGURING);
                setUpgradeLogFileName(false);
                setUpgradeFile(upgradeFile.getName());

                if (hasNoErrors()) {
                    String location = upgradeState.getLocation();
                    String[] args =
                            {
                                    location,
                                    upgradeFile.getPath(),
                                    upgradeFile.getName(),
                                    upgradeState.getUpgradeFile()
                                            .getInternalUpgradeType(),
                                    upgradeState.getUpgradeFile().isSigned() ? "yes"
                                            : "no" };

                    String[] env =
                            { "ILOG_CONTEXT=Upgrade",
                                    "ILOG_FILE=" + upgradeState.getLogFile(),
                                    "ILOG_RESULTS_FILE="
                                            + UPGRADE_CMD_RESULTS };

                    LocalProcessManager command =
                            new LocalProcessManager(LOCAL_FILE_VALIDATE_CMD,
                                    args, env, true, false, UPGRADE_CMD_RESULTS);

                    if (UPGRADE_STAGE_CANCELLED.equals(getUpgradeStage())) {
                        log.info("Upgrade cancelled - ignoring process status");
                        addWarning("warning.upgrade.canceled");

                    } else if (command.hasNoErrors()) {
                        validated = true;
                    } else {
                        addErrors(command.getErrorMessages());

                        upgradeState.setStage(UPGRADE_STAGE_ERROR);
                        resetCoreManagerState();
                    }
                } else {
                    upgradeState.setStage(UPGRADE_STAGE_ERROR);
                    resetCoreManagerState();
                }

            } catch (PlatformException e) {
                log.error("Platform API exception", e);
                addError(e.getMessage());
            }

            log.info("Validation passed = [" + validated + "]");
        }

        log.info("Ending request");
        endRequest("platform.api.upgrade.config");

        return validated;
    }

    /**
     * Validates a local upgrade file using the file name to retrieve the
     * appropriate file from a previously generated list
     * 
     * @param upgradeFileName The name of the file to copy locally for
     *        validation
     * @param sessionId The upgrade session ID
     * @param allowOverride The flag to reset the upgrade session ID
     * @return True if the remote file is a valid upgrade file
     */
    public synchronized boolean validateLocalUpgrade(String upgradeFileName,
            String sessionId, boolean allowOverride) {
        return validateLocalUpgrade(getUpgradeFile(upgradeFileName), sessionId,
                allowOverride);
    }

    /**
     * Copies a local file to the local system, merges associated documentation
     * and validates the results. This may happen in cases other than copying
     * from a remote system.
     * 
     * @param upgradeFile The file to copy locally
     * @param sessionId The upgrade session ID
     * @param allowOverride The flag to reset the upgrade session ID
     * @return The file copy status details
     */
    public synchronized UpgradeFile prepareLocalUpgrade(UpgradeFile upgradeFile,
            String sessionId, boolean allowOverride) {
        log.info("Starting request");

        if (!startRequest(172800, "platform.api.upgrade.config")) {
            return upgradeState.getUpgradeFile();
        }

        if (!validateUpgradeRequest(sessionId, allowOverride)) {
            log.info("Ending request");
            endRequest("platform.api.upgrade.config");

            return upgradeState.getUpgradeFile();
        }

        if (upgradeFile == null || !upgradeFile.isValidLocalUpgradeFile()) {
            addError("error.upgrade.file.notready");

        } else {

            try {
                upgradeState.setStage(UPGRADE_STAGE_DOWNLOADING);
                setUpgradeLogFileName(false);
                setUpgradeFile(upgradeFile.getName());
                updateFileTotalSize(upgradeFile, sessionId, false);

                if (hasNoErrors()) {
                    String location = upgradeState.getLocation();
                    String[] args =
                            {
                                    location,
                                    upgradeFile.getPath(),
                                    upgradeFile.getName(),
                                    UPGRADE_FILE_DOWNLOAD_DIR,
                                    upgradeState.getUpgradeFile().getVersion(),
                                    upgradeState.getUpgradeFile()
                                            .getInternalUpgradeType(),
                                    upgradeState.getUpgradeFile().isSigned() ? "yes"
                                            : "no" };

                    String[] env =
                            { "ILOG_CONTEXT=Upgrade",
                                    "ILOG_FILE=" + upgradeState.getLogFile(),
                                    "ILOG_RESULTS_FILE="
                                            + UPGRADE_CMD_RESULTS };

                    LocalProcessManager command =
                            new LocalProcessManager(LOCAL_FILE_PREPARE_CMD,
                                    args, env, true, false, UPGRADE_CMD_RESULTS);

                    if (UPGRADE_STAGE_CANCELLED.equals(getUpgradeStage())) {
                        log.info("Upgrade cancelled - ignoring process status");
                        addWarning("warning.upgrade.canceled");

                    } else {
                        upgradeState.getUpgradeFile()
                                .setChecksum(loadChecksum());
                        upgradeState.persistUpgradeFile();

                        if (command.hasNoErrors()) {
                            upgradeState.getUpgradeFile().setValidated(true);
                            upgradeState.persistUpgradeFile();

                            log.info("File validated and digital signature removed");

                            upgradeState.setStage(UPGRADE_STAGE_VALIDATED);
                            addWarning("warning.upgrade.rebootrequired");
                            addUpgradeMessages();

                        } else {
                            addErrors(command.getErrorMessages());

                            upgradeState.setStage(UPGRADE_STAGE_ERROR);
                            resetCoreManagerState();
                        }
                    }
                } else {
                    upgradeState.setStage(UPGRADE_STAGE_ERROR);
                    resetCoreManagerState();
                }

            } catch (PlatformException e) {
                log.error("Platform API exception", e);
                addError(e.getMessage());
            }

            log.info("Upgrade stage = [" + upgradeState.getStage() + "]");
        }

        log.info("Ending request");
        endRequest("platform.api.upgrade.config");

        return upgradeState.getUpgradeFile();
    }

    /**
     * Copies a local file to the local system, merges associated documentation
     * and validates the results.
     * 
     * @param upgradeFileName The name of the file to copy locally
     * @param sessionId The upgrade session ID
     * @param allowOverride The flag to reset the upgrade session ID
     * @return The file copy status details
     */
    public synchronized UpgradeFile prepareLocalUpgrade(String upgradeFileName,
            String sessionId, boolean allowOverride) {
        return prepareLocalUpgrade(getUpgradeFile(upgradeFileName), sessionId,
                allowOverride);
    }

    public synchronized void updateFileTotalSize(UpgradeFile upgradeFile,
            String sessionId, boolean isRemote) {
        try {
            String cmd;

            String location = upgradeState.getLocation();
            String[] args;
            String[] env;
            if (isRemote) {
                args =
                        new String[] {
                                location,
                                upgradeFile.getPath(),
                                upgradeFile.getName(),
                                upgradeFile.getServer(),
                                upgradeFile.getUser(),
                                upgradeState.getUpgradeFile()
                                        .getInternalUpgradeType(),
                                upgradeState.getUpgradeFile().isSigned() ? "yes"
                                        : "no" };
                env =
                        new String[] {
                                "TAOS_PASSWORD=" + upgradeFile.getPassword(),
                                "ILOG_CONTEXT=Upgrade",
                                "ILOG_FILE=" + upgradeState.getLogFile(),
                                "ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS };
                cmd = REMOTE_FILE_SIZE_CMD;

            } else {
                args =
                        new String[] {
                                location,
                                upgradeFile.getPath(),
                                upgradeFile.getName(),
                                upgradeState.getUpgradeFile()
                                        .getInternalUpgradeType(),
                                upgradeState.getUpgradeFile().isSigned() ? "yes"
                                        : "no" };
                env =
                        new String[] { "ILOG_CONTEXT=Upgrade",
                                "ILOG_FILE=" + upgradeState.getLogFile(),
                                "ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS };
                cmd = LOCAL_FILE_SIZE_CMD;
            }

            LocalProcessManager command =
                    new LocalProcessManager(cmd, args, env, true, false, null);

            if (command.hasNoErrors()) {
                upgradeState.getUpgradeFile().setValidated(false);
                upgradeState.getUpgradeFile().setTotalFileSize(
                        new Long(command.getCmdOutput()));

                log.info("Total size of the file " + upgradeFile.getName()
                        + " is " + command.getCmdOutput());

                upgradeState.persistUpgradeFile();

            } else {
                log.info("Could not find the file size "
                        + command.getErrorMessages());
            }
        } catch (Exception e) {
            log.error("Trying to get total size of the file "
                    + upgradeFile.getName());
            log.error("Exception while getting the file size. ", e);
        }
        log.info("Ending request to get file size");

    }

    /**
     * The checksum value from the loaded platform download
     */
    private String loadChecksum() {
        String checksum = "";

        File checksumFile =
                new File(upgradeState.getUpgradeFile().getCompletePath()
                        + CHECKSUM_FILE_EXT);
        BufferedReader checksumReader = null;

        try {
            log.info("Reading checksum file = [" + checksumFile.getCanonicalPath() + "]");
            checksumReader = new BufferedReader(new FileReader(checksumFile));

            String line = checksumReader.readLine();

            if (line != null) {
                String[] values = line.split("= ", 2);

                if (values.length == 2) {
                    checksum = values[1];
                }
            }

        } catch (IOException e) {
            log.error("Could not read checksum file", e);

        } finally {
            if (checksumReader != null) {

                try {
                    checksumReader.close();

                } catch (IOException e) {
                    log.error("Could not close checksum file", e);
                }
            }
        }

        log.info("Returned checksum = [" + checksum + "]");

        return (checksum == null) ? "" : checksum;
    }

    /**
     * Bundling is possible for certain upgrade media. This media may include
     * pre and post upgrade information. In this case we add these messages to
     * the pre-existing list of messages.
     */
    private void addUpgradeMessages() {
        String upgradeMessageFileLocation =
                UPGRADE_FILE_MESSAGES_DIR + File.separator
                        + UPGRADE_FILE_MESSAGES;
        File upgradeMessageFile = new File(upgradeMessageFileLocation);

        log.info("Checking for bundled upgrade messages in ["
                + upgradeMessageFileLocation + "]");

        if (upgradeMessageFile.exists()) {
            ParseMessages parser =
                    new ParseMessages(upgradeMessageFileLocation);

            if (parser.parseMessages() && parser.hasMessages()) {
                addErrors(parser.getErrorMessages());
                addWarnings(parser.getWarningMessages());
                addInfos(parser.getInfoMessages());
            }
        }
    }

    /**
     * Upgrades may result in a reboot or switch versions depending on the
     * hardware installation. Ask the user to cycle the media if necessary.
     */
    private void addRebootMessages(boolean cicoreboot) {
        UpgradeFile upgradeFile = getUpgradeFile();
        HardwareManager hardwareManager = HardwareManager.getInstance();

        if (upgradeFile.isUpgradeFile()) {

            if (upgradeFile.isLocalFile()
                    && hardwareManager.hasMotorizedDriveTray()) {
                addWarning("warning.upgrade.removemedia",
                        new String[] { upgradeFile.getVersion() });
            }

            if (cicoreboot) {
                addInfo("info.upgrade.rebooting");
            } else {
                addInfo("info.upgrade.switchrequired");
            }

        } else if (upgradeFile.getRebootRequired()) {
            addInfo("info.upgrade.rebootrequired");

        } else {
            addWarning("warning.upgrade.rebootrequired");
        }

        hardwareManager.releaseInstance();
    }

    /**
     * Cancels any active upgrade process
     * 
     * @return True if no active process was found or if successfully canceled
     */
    public boolean cancelUpgrade() {
        log.info("Starting request");

        boolean result = false;

        if (!startRequest(0, "")) {
            log.info("Ending request");
            endRequest("");

            return result;
        }

        UpgradeState upgradeState = null;

        try {
            upgradeState = UpgradeState.loadUpgradeState();

            if (upgradeState == null) {
                result = true;

                log.info("Ending request");
                endRequest("");

                return result;
            }

            UpgradeFile upgrade = upgradeState.getUpgradeFile();

            if (upgrade != null && !upgrade.isUpgradeFile()
                    && isUpgradeInProgress()) {
                addError("error.upgrade.cancel.cop");

                log.info("Ending request");
                endRequest("");

                return result;
            }

            String upgradeStage = upgradeState.getStage();

            if (UPGRADE_STAGE_NONE.equals(upgradeStage)
                    || UPGRADE_STAGE_COMPLETED.equals(upgradeStage)
                    || UPGRADE_STAGE_CANCELLED.equals(upgradeStage)) {
                result = true;

                log.info("Ending request");
                endRequest("");

                resetCoreUpgradeState(upgradeState);

                return result;
            }

            upgradeState.setStage(UPGRADE_STAGE_CANCELLED);

            if (isUpgradeInProgress()) {
                addWarning("warning.upgrade.rebootrequired");
            }

            String logFileName = upgradeState.getLogFile();

            // the version comes from the loaded upgrade state
            String[] args =
                    { "CANCEL", logFileName, "NOTCOP",
                            (upgrade == null) ? "" : upgrade.getVersion() };
            LocalProcessManager command =
                    new LocalProcessManager(CANCEL_UPGRADE_CMD, args, true);

            if (command.hasNoErrors()) {
                result = true;
            } else {
                addWarning("warning.upgrade.notcancelled");
                addErrors(command.getErrorMessages());

                upgradeState.setStage(UPGRADE_STAGE_ERROR);
            }

            resetCoreUpgradeState(upgradeState);

        } catch (PlatformException e) {
            log.error("Platform API exception", e);
            addError(e.getMessage());
        }

        log.info("Ending request");
        endRequest("");

        return result;
    }

    /**
     * Resets the internal upgrade state to a completed or canceled condition
     * 
     * @throws PlatformException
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
     * Resets the internal upgrade state to a completed or canceled condition
     * 
     * @param upgradeState The upgrade state to manage
     * @throws PlatformException
     */
    private void resetCoreUpgradeState(UpgradeState upgradeState)
            throws PlatformException {
        log.info("Resetting core upgrade state");
        upgradeState.setValidUpgrades(new HashMap<String, UpgradeFile>());
        log.info("Valid upgrades lists emptied");
        upgradeState.setInvalidUpgrades(new HashMap<String, UpgradeFile>());
        log.info("Invalid upgrades lists emptied");
        upgradeState.setSessionId("");
        log.info("Upgrade session ID removed");
    }

    /**
     * Starts the upgrade installation process
     * 
     * @param sessionId The upgrade session ID
     * @param allowOverride The flag to reset the upgrade session ID
     * @param reboot True if the system should reboot on completion
     */

    public synchronized void startUpgrade(String sessionId,
            boolean allowOverride, boolean reboot) {
        log.info("Starting request");

        if (!startRequest(172800, LockManager.ALL_COMPONENTS)) {
            return;
        }

        if (!validateUpgradeRequest(sessionId, allowOverride)) {
            log.info("Ending request");
            endRequest();

            return;
        }

        if (!upgradeState.getUpgradeFile().isValidated()) {
            addError("error.upgrade.file.notready");
            log.info("Ending request");
            endRequest();

            return;
        }

        HardwareManager hardwareManager = HardwareManager.getInstance();
        boolean motorizedTray = hardwareManager.hasMotorizedDriveTray();
        hardwareManager.releaseInstance();

        if ((reboot)
                && (upgradeState.getUpgradeFile().isLocalFile())
                && (motorizedTray)) {
            addError("error.upgrade.rebootnotallowd");
            log.info("Ending request");
            endRequest();

            return;
        }

        try {
            upgradeState.setStartTime(new Date());
            upgradeState.setStage(UPGRADE_STAGE_INSTALLING);
            setUpgradeLogFileName(false);

            new LocalProcessManager(CANCEL_UPGRADE_CMD, new String[] {
                    "INSTALL", upgradeState.getLogFile(),
                    upgradeState.getUpgradeFile().isOptionFile() ? "COP"
                            : "NOTCOP" }, true);

            if (!UPGRADE_STAGE_CANCELLED.equals(getUpgradeStage())) {
                log.info("Ready to install ["
                        + upgradeState.getUpgradeFile().getCompletePath() + "]");

                if (upgradeState.getUpgradeFile().isOptionFile()) {// installing a COP
                    String[] args =
                            {
                                    upgradeState.getUpgradeFile()
                                            .getPostValidatedCompletePath(),
                                    upgradeState.getLogFile(), UPGRADE_CMD_RESULTS,
                                    ACTIVE_OPTIONS_DIR };

                    upgradeCommand =
                            new LocalProcessManager(START_OPTIONS_CMD, args,
                                    null, true, false, UPGRADE_CMD_RESULTS);

                } else {// installing an upgrade
                    String[] args =
                            {
                                    upgradeState.getUpgradeFile().getVersion(),
                                    UPGRADE_FILE_DOWNLOAD_DIR, WORKING_DIR,
                                    reboot ? "boot" : "" };
                    String[] env =
                            { "ILOG_CONTEXT=Upgrade",
                                    "ILOG_FILE=" + upgradeState.getLogFile(),
                                    "ILOG_RESULTS_FILE="
                                            + UPGRADE_CMD_RESULTS };

                    upgradeCommand =
                            new LocalProcessManager(START_UPGRADE_CMD, args,
                                    env, true, false, UPGRADE_CMD_RESULTS,
                                    FAILED_UPGRADE_COMPONENTS, true);
                }
            }

            if (UPGRADE_STAGE_CANCELLED.equals(getUpgradeStage())) {
                log.info("Upgrade cancelled - ignoring process status");
                addError("error.upgrade.canceled");

            } else if (upgradeCommand != null && upgradeCommand.hasNoErrors()) {
                ArrayList<String> infos = upgradeCommand.getInfoMessages();

                if (infos.size() > 0) {
                    addInfos(infos);
                } else {
                    addRebootMessages(reboot);
                }

                String essuTimestamp =
                        upgradeState.getUpgradeFile().getEssuTimestamp();

                if (essuTimestamp != null && essuTimestamp.length() > 0) {
                    PlatformConfig.setInactiveESSUTimestamp(essuTimestamp);
                }

                if (UPGRADE_STAGE_EXPORTED.equals(getUpgradeStage())) {
                    upgradeState.setStage(UPGRADE_STAGE_EXPORTED);
                } else {
                    upgradeState.setStage(UPGRADE_STAGE_COMPLETED);
                }
            } else if (upgradeCommand != null && upgradeCommand.hasErrors()) {
                addErrors(upgradeCommand.getErrorMessages());
                addWarning("warning.upgrade.rebootrequired");
                addfailedComponentErrors(upgradeCommand
                        .getfailedComponentErrors());
                upgradeState.setStage(UPGRADE_STAGE_ERROR);
            }

            log.info("Upgrade stage = [" + upgradeState.getStage() + "]");
            resetCoreManagerState();

        } catch (PlatformException e) {
            log.error("Platform API exception", e);
            addError(e.getMessage());
        }

        log.info("Ending request");
        endRequest();

        return;
    }

    /**
     * Get the operating system name and version
     * 
     * @return OperatingSystem The operating system meta data
     */
    public synchronized OperatingSystem getOperatingSystem() {
        OperatingSystem os = new OperatingSystem();

        log.info("Starting request");

        if (!startRequest()) {
            return os;
        }

        cmdPlatformStatus status = new cmdPlatformStatus();
        status.setPrint(false);
        status.executeCmd();
        os.setLocale(status.getLocale());

        cmdPlatformHw hardware = new cmdPlatformHw();
        hardware.executeDetectHardware();

        StringTokenizer st = new StringTokenizer(hardware.getOsVersion());

        os.setDisplayName(st.nextToken());
        os.setName(OS_KEY_BASE + "." + os.getDisplayName());
        os.setVersion(st.nextToken());

        OperatingSystemStatistics stats = os.getStatistics();

        populateUptimeStats(stats);

        log.info("Ending request");
        endRequest();

        return os;
    }

    private void populateUptimeStats(OperatingSystemStatistics stats) {
        LocalProcessManager command =
                new LocalProcessManager(UPTIME_CMD, false);

        if (command.hasErrors()) {
            addErrors(command.getErrorMessages());

        } else {

            try {
                int uptime =
                        Integer.parseInt(command.getCmdOutput().split(
                                "(\\s|\\.)")[0]);

                stats.setDaysUp(uptime / (24 * 3600));

                uptime = uptime - (stats.getDaysUp() * 24 * 3600);

                stats.setHoursUp(uptime / 3600);
                stats.setMinutesUp((uptime - stats.getHoursUp() * 3600) / 60);

            } catch (Exception e) {
                log.error("Could not parse the uptime", e);
                addError("error.system.parsing");
            }
        }

        command = new LocalProcessManager(LOADAVG_CMD, false);

        if (command.hasErrors()) {
            addErrors(command.getErrorMessages());

        } else {

            try {
                String[] load = command.getCmdOutput().split("\\s");

                stats.setLoadAverageOne(Double.valueOf(load[0]));
                stats.setLoadAverageFive(Double.valueOf(load[1]));
                stats.setLoadAverageFifteen(Double.valueOf(load[2]));

            } catch (Exception e) {
                log.error("Could not parse the load averages", e);
                addError("error.system.parsing");
            }
        }

        command = new LocalProcessManager(NUMUSERS_CMD, false);

        if (command.hasErrors()) {
            addErrors(command.getErrorMessages());

        } else {

            try {
                String[] users = command.getCmdOutput().split("\\n");

                stats.setNumberOfUsers(Integer.parseInt(users[users.length - 1]
                        .split("=")[1]));

            } catch (Exception e) {
                log.error("Could not parse the number of users", e);
                addError("error.system.parsing");
            }
        }
    }

    /**
     * Get the active version string
     * 
     * @return The active system version of the platform software
     */
    public static String getActiveVersion() {
        String version = executeActiveVersionCommand();

        return (version == null) ? "" : version;
    }

    /**
     * Get the inactive version string
     * 
     * @return The inactive system version of the platform software
     */
    public static String getInactiveVersion() {
        String version = executeInactiveVersionCommand();

        return (version == null) ? "" : version;
    }

    /**
     * Executes a command to determine the current database replication status
     * of the active system
     * 
     * @return The current database replication status on the system
     */
    private static String executeDataBaseReplicationStatusCommand() {
        String dbReplStatus = null;

        LocalProcessManager command =
                new LocalProcessManager(DATABASEREPL_STATUS, true);

        if (command.getCmdReturnValue() == 0) {
            if (command.getCmdOutput().equalsIgnoreCase("0")) {
                dbReplStatus = "Replication setup completed SUCCESSFULLY on the cluster" ;
            } else {
                dbReplStatus = "Replication setup is ongoing on the cluster";
            }
        }
        log.info("Database replication on the cluster is = [" + dbReplStatus + "]");
        return (dbReplStatus == null) ? null : new String(dbReplStatus);
    }
    
    
    /**
     * Executes a command to determine the current version of the active system
     * 
     * @return The current version of the active side of the system
     */
    private static String executeActiveVersionCommand() {
        String version = null;

        LocalProcessManager command =
                new LocalProcessManager(ACTIVE_VER_CMD, true);

        if (command.hasNoErrors()) {
            StringTokenizer parser = new StringTokenizer(command.getCmdOutput());

            while (parser.hasMoreTokens()) {
                version = parser.nextToken();
            }
        }

        log.info("Active version = [" + version + "]");

        return (version == null) ? null : new String(version);
    }

    /**
     * Executes a command to determine the current version of the inactive
     * system
     * 
     * @return The current version of the inactive side of the system
     */
    private static String executeInactiveVersionCommand() {
        String version = null;

        LocalProcessManager command =
                new LocalProcessManager(INACTIVE_VER_CMD, true);

        if (command.hasNoErrors()) {
            StringTokenizer parser = new StringTokenizer(command.getCmdOutput());

            if (parser.countTokens() == 8) {

                while (parser.hasMoreTokens()) {
                    version = parser.nextToken();
                }
            }
        }

        log.info("Inactive version = [" + version + "]");

        return (version == null) ? null : new String(version);
    }

    /**
     * Executes a command to determine the currently installed base operating
     * system version
     * 
     * @return The currently installed base operating system version
     */
    private static String executeBaseOSVersionCommand() {
        String version = null;

        LocalProcessManager command =
                new LocalProcessManager(OS_VER_CMD, true);

        if (command.hasNoErrors()) {
            StringTokenizer parser = new StringTokenizer(command.getCmdOutput());

            while (parser.hasMoreTokens()) {
                version = parser.nextToken();
            }
        }

        log.info("Base OS version = [" + version + "]");

        return (version == null) ? null : new String(version);
    }

    /**
     * Initiates the Switch Versions process
     */
    public synchronized void switchVersions() {
        log.info("Starting request");

        if (!startRequest()) {
            return;
        }

        String inactiveVersion = executeInactiveVersionCommand();

        if (inactiveVersion == null) {
            addError("error.version.inactive.notavailable");

        } else {

            if (deleteFile("gui-restart-result.xml",
                    GuiRestartResult.RESTART_LOG_DIR)) {
                Thread switchThread = new Thread("SwitchSystemThread") {
                    @Override
                    public void run() {
                        log.info("Calling switch version cmd");
                        cmdRestartHost cmdRestartHost = new cmdRestartHost();
                        cmdRestartHost.doTheRestart("SWITCH-VER");
                    }
                };

                switchThread.start();
            }
        }

        log.info("Ending request");
        endRequest();
    }

    /**
     * Build an array of currently installed active software options
     * 
     * @return ArrayList of the installed software options
     */
    public static ArrayList<Software> getActiveOptions() {
        ArrayList<Software> content = null;

        content = getSoftwareOptions(ACTIVE_OPTIONS_DIR);

        return content;
    }

    /**
     * Build an array of currently installed inactive software options
     * 
     * @return ArrayList of the installed software options
     */
    public static ArrayList<Software> getInactiveOptions() {
        ArrayList<Software> content = null;

        content = getSoftwareOptions(INACTIVE_OPTIONS_DIR);

        return content;
    }

    /**
     * Build an array of currently installed software options
     * 
     * @return ArrayList of the software options
     */
    private static ArrayList<Software> getSoftwareOptions(String directory) {
        ArrayList<Software> content = new ArrayList<Software>();

        File options = new File(directory);
        File[] optionsList = options.listFiles(new InstalledOptionsFilter());

        if (optionsList != null) {
            for (int option = 0; option < optionsList.length; option++) {
                Date date = new Date(optionsList[option].lastModified());

                content.add(new Software(optionsList[option].getName(), "",
                        date));
            }
        }

        return content;
    }

    /**
     * Get the product name activated on the system
     * 
     * @return The system product name
     */
    public static String getProductName() {
        String deploymentName = null;

        try {
            deploymentName = productApi.getDeploymentName();

        } catch (Exception e) {
            log.error("Failed to get deploymentName", e);
        }

        return deploymentName;
    }

    /**
     * Get the list of products installed on the system
     * 
     * @return ArrayList of Installed Products
     */
    public static ArrayList<InstalledProduct> getInstalledProducts() {
        ArrayList<InstalledProduct> products = new ArrayList<InstalledProduct>();
        String productPrefix = "product.";

        try {
            InstalledProduct installedProduct = null;

            // get products and product attributes
            for (String product : productApi.getProducts()) {
                String productName =
                        productApi.getProductAttribute(product, "name");
                String productUrl =
                        productApi.getProductAttribute(product, "app_url");
                String productVersion =
                        productApi.getProductAttribute(product, "version");
                installedProduct =
                        new InstalledProduct(productName, productVersion,
                                product, productUrl);

                if ("CallManager".equals(product)) {
                    installedProduct.setName(productPrefix + "CallManager");
                } else if ("Cups".equals(product)) {
                    installedProduct.setName(productPrefix + "Cups");
                } else if ("UnityConnection".equals(product)) {
                    installedProduct.setName(productPrefix + "UnityConnection");
                }

                products.add(installedProduct);

                if (product.equalsIgnoreCase("UCMAP")) {
                    break;
                }
            }

        } catch (Exception e) {
            log.error("Could not determine the installed prodcuts", e);
        }

        return products;
    }

    /**
     * Retrieves the list of splash page links depending upon the specified link
     * type
     * 
     * @param linkType The type of link to get
     * @return A list links to add to a splash page
     */
    public static ArrayList<SplashLink> getSplashPageLinks(
            SplashInfoProvider.LinkType linkType) {
        ArrayList<SplashLink> links = null;

        if (linkType == SplashInfoProvider.LinkType.PRODUCT) {
            log.debug("Returing products link info");
            links = splashInfoProvider.getLinks(SplashInfoProvider.LinkType.PRODUCT);

        } else if (linkType == SplashInfoProvider.LinkType.PLATFORM_APP) {
            log.debug("Returing platform app link info");
            links = splashInfoProvider.getLinks(SplashInfoProvider.LinkType.PLATFORM_APP);
        }

        return links;
    }

    /**
     * Get the list of components installed on the system
     * 
     * @return ArrayList of InstalledComponent instances
     */
    public static ArrayList<InstalledComponent> getInstalledComponents() {
        return getInstalledWebapps();
    }

    /**
     * Get the list of web applications installed on the systemUpgrade
     * 
     * @return ArrayList of InstalledComponent instances
     */
    public static ArrayList<InstalledComponent> getInstalledWebapps() {
        ArrayList<InstalledComponent> components =
                new ArrayList<InstalledComponent>();
        String componentDir =
                InstalledComponent.WEBAPP_COMPONENT_DIR + File.separator;
        String componentPrefix = "component.webapp.";

        try {
            InstalledComponent installedComponent = null;
            ResourceBundle componentProperties =
                    ResourceBundle.getBundle("resource.platform-api-elements");
            Set<String> keys = componentProperties.keySet();

            // for each webapp entry, figure out if it is installed
            for (String key : keys) {

                if (!key.startsWith("component.webapp")) {
                    continue;
                }

                String[] tokens = key.split("\\.");
                String componentPath = componentDir + tokens[2];

                if (isComponentInstalled(componentPath)) {
                    // component is installed so add it to the array
                    String displayString = componentProperties.getString(key);
                    String appContext = tokens[2];
                    String appUrl = '/' + appContext;

                    installedComponent =
                            new InstalledComponent(displayString, "",
                                    appContext, appUrl);
                    installedComponent.setName(componentPrefix + appContext);

                    components.add(installedComponent);
                }
            }

        } catch (Exception e) {
            log.error("Could not access webapp component properties", e);
        }

        return components;
    }

    /**
     * Returns the upgrade file entry of the current upgrade state
     * 
     * @return The current upgrade file, null if the upgrade state is not
     *         available
     */
    public static UpgradeFile getUpgradeFile() {
        UpgradeState upgradeState = getUpgradeState();

        return (upgradeState == null) ? null : upgradeState.getUpgradeFile();
    }

    /**
     * Returns an upgrade file entry for the given file name. This entry relies
     * on a previously parsed list of upload files and the metadata will not be
     * fully accurate. The Software Validate Download method should be used to
     * return an accurate entry.
     * 
     * @param upgradeFileName The name of the upgrade file of interest
     * @return An upgrade file based on the given file name, null if no entry
     *         has been processed or is not available
     */
    protected UpgradeFile getUpgradeFile(String upgradeFileName) {
        UpgradeFile upgradeFile = null;
        UpgradeState upgradeState = getUpgradeState();

        if (upgradeState != null && Validator.containsData(upgradeFileName)) {
            HashMap<String, UpgradeFile> upgradeFiles =
                    upgradeState.getValidUpgrades();

            if (upgradeFiles != null && !upgradeFiles.isEmpty()) {

                if (upgradeFiles.containsKey(upgradeFileName)) {
                    upgradeFile = upgradeFiles.get(upgradeFileName);
                    upgradeFile.setUpgradeLocation(upgradeState.getLocation());
                    upgradeFile.setPath(upgradeState.getDirectory());

                    if (upgradeFile.isRemoteFile()) {
                        upgradeFile.setServer(upgradeState.getRemoteServer());
                        upgradeFile.setUser(upgradeState.getRemoteUserName());
                        upgradeFile.setPassword(upgradeState
                                .getRemotePassword());
                    }

                    log.info("Upgrade File " + upgradeFile.getCompletePath()
                            + " has location "
                            + upgradeFile.getUpgradeLocation());
                }
            }
        }

        return upgradeFile;
    }

    /**
     * Determine the current install or upgrade state
     * 
     * @return The current upgrade state
     */
    public static UpgradeState getUpgradeState() {
        UpgradeState upgradeState = null;

        try {
            upgradeState = UpgradeState.loadUpgradeState();
        } catch (PlatformException e) {
            log.info("Could not access upgrade state file", e);
        }

        return upgradeState;
    }

    /**
     * Determine if the installing an upgrade is in the installing or exported
     * stage
     * 
     * @return True if a check of installation processes indicates that
     *         installing an upgrade process is in progress
     */
    public static boolean isUpgradeInProgress() {
        String upgradeStage = SoftwareManager.getUpgradeStage();

        return (UPGRADE_STAGE_INSTALLING.equals(upgradeStage) || UPGRADE_STAGE_EXPORTED
                .equals(upgradeStage));
    }

    /**
     * Determine if the we are in the process of confuguring an upgrade
     * 
     * @return True if a check of configuration processes indicates that
     *         installing an upgrade process is in progress
     */
    public static boolean isUpgradeBeingConfigured() {
        String upgradeStage = SoftwareManager.getUpgradeStage();

        return (UPGRADE_STAGE_CHECKSUMMING.equals(upgradeStage)
                || UPGRADE_STAGE_CONFIGURING.equals(upgradeStage)
                || UPGRADE_STAGE_DETERMINING_FILES.equals(upgradeStage)
                || UPGRADE_STAGE_DOWNLOADING.equals(upgradeStage)
                || UPGRADE_STAGE_VALIDATING.equals(upgradeStage) || UPGRADE_STAGE_VALIDATED
                    .equals(upgradeStage));
    }

    /**
     * Retreive a buffered reader to read the active state upgrade log
     * 
     * @return A buffered reader to read the current active upgrade log of
     *         activity
     */
    public static BufferedReader getUpgradeLog() {
        log.info("Accessing upgrade log");
        BufferedReader reader = null;

        try {
            UpgradeState upgradeState = UpgradeState.loadUpgradeState();

            if (upgradeState != null) {
                String fileName = upgradeState.getLogFile();
                log.info("Reading upgrade log file [" + fileName + "]");

                reader = new BufferedReader(new FileReader(fileName));
            }
        } catch (Exception e) {
            log.error("Could not access the upgrade log", e);
        }

        log.info("Returning upgrade log reader [" + reader + "]");

        return reader;
    }

    /**
     * Determine the current upgrade stage
     * 
     * @return An upgrade activity stage
     */
    public static String getUpgradeStage() {
        log.debug("Determining the upgrade stage");

        String upgradeStage = null;

        try {
            UpgradeState upgradeState = UpgradeState.loadUpgradeState();

            if (upgradeState != null) {
                upgradeStage = upgradeState.getStage();

                if (UPGRADE_STAGE_DOWNLOADING.equals(upgradeStage)
                        || UPGRADE_STAGE_VALIDATING.equals(upgradeStage)
                        || UPGRADE_STAGE_CHECKSUMMING.equals(upgradeStage)) {

                    if ((new File(FILE_AUTH_PID)).exists()) {
                        upgradeStage = UPGRADE_STAGE_VALIDATING;

                    } else if ((new File(CHECKSUM_PID)).exists()) {
                        upgradeStage = UPGRADE_STAGE_CHECKSUMMING;
                    }
                }
            }

            if ("L2".equals(UpgradeStatus.getUpgradeType())) {
                UpgradeState reloadedState = UpgradeState.loadUpgradeState();
                if (reloadedState != null) {
                    upgradeStage = reloadedState.getStage();
                    // check the stage for L2, set only if L2upgrade
                    if (UPGRADE_STAGE_INSTALLING.equals(upgradeStage)) {
                        String upgradeStatus = UpgradeStatus.getUpgradeStatus();
                        if (!upgradeStatus.isEmpty()
                                && !UPGRADE_STAGE_NONE.equals(upgradeStatus)) {
                            upgradeStage = upgradeStatus;
                            upgradeState.setStage(upgradeStage);
                        }
                    }

                }
            }

            // in case of RU check for its status as RU does not do
            // upgradestate
            if ("RU".equals(UpgradeStatus.getUpgradeType())) {
                String upgradeStatus = UpgradeStatus.getUpgradeStatus();
                if (!upgradeStatus.isEmpty()
                        && !UPGRADE_STAGE_NONE.equals(upgradeStatus)) {
                    upgradeStage = upgradeStatus;
                    if (upgradeState != null)
                        upgradeState.setStage(upgradeStage);
                }

            }

        } catch (PlatformException e) {
            log.info("Could not access the upgrade state file", e);
        }

        if (upgradeStage == null || upgradeStage.length() == 0) {
            upgradeStage = UPGRADE_STAGE_NONE;
        }

        log.info("Upgrade stage = [" + upgradeStage + "]");

        return upgradeStage;
    }

    /**
     * Return the licensing URL indicated by the current state information
     * 
     * @return The licensing URL indicated by the current state information
     */
    public static String getLicenseUrl() {
        String licenseUrl = System.getenv("licensing_url");

        log.info("License URL = [" + licenseUrl + "]");

        return (licenseUrl == null) ? "" : licenseUrl;
    }

    /**
     * Determines whether the common components of the system are installed on
     * the same physical device
     * 
     * @return True if the system is co-resident
     */
    public static boolean isDeployedCoresident() {
        boolean coResident = false;

        try {
            coResident = productApi.isDeployedCoresident();

        } catch (Exception e) {
            log.info("Exception in Product API", e);
        }

        log.info("Is system co-resident = " + coResident);

        return coResident;
    }

    /**
     * Determines whether the system is running as a standalone instance
     * 
     * @return True if the system is standalone
     */
    public static boolean isDeployedStandalone() {
        boolean standAlone = false;

        try {
            standAlone = productApi.isDeployedStandalone();

        } catch (Exception e) {
            log.info("Exception in Product API", e);
        }

        log.info("Is system standalone = " + standAlone);

        return standAlone;
    }

    /**
     * Check if all of the current products are installed
     * 
     * @param productNames The display names of the products to check, i.e.
     *        "CallManager", "Cups", "UnityConnection"
     * @return True if all of the specified products are installed on the system
     */
    public static boolean isProductInstalled(String... productNames) {
        boolean productInstalled = false;

        try {

            for (String productName : productNames) {
                log.debug("Checking for product [" + productName + "]");

                if (productApi.isProductInstalled(productName)) {
                    log.debug("Product [" + productName + "] is installed");
                    productInstalled = true;

                } else {
                    log.debug("Product [" + productName + "] is NOT installed");
                    productInstalled = false;
                    break;
                }
            }

        } catch (Exception e) {
            log.debug("Exception in Product API", e);
        }

        log.debug("All products installed = " + productInstalled);

        return productInstalled;
    }

    /**
     * Check if all of the given components are installed. The component name is
     * expected to be the full file path and name.
     * 
     * @param componentNames The file paths and names of the components to check
     * @return True if all of the specified components are installed on the
     *         system
     */
    public static boolean isComponentInstalled(String... componentNames) {
        boolean componentInstalled = false;

        try {

            for (String componentName : componentNames) {
                log.debug("Checking for component [" + componentName + "]");
                File component = new File(componentName);

                if (component.exists()) {
                    log.debug("Component [" + componentName + "] is installed");
                    componentInstalled = true;

                } else {
                    log.debug("component [" + componentName + "] is NOT installed");
                    componentInstalled = false;
                    break;
                }
            }

        } catch (Exception e) {
            log.debug("Exception which checking components", e);
        }

        log.debug("All components installed = " + componentInstalled);

        return componentInstalled;
    }

    /**
     * Get the list of web applications present on the system upgrade
     * 
     * @return ArrayList of InstalledComponent instances
     */
    public static ArrayList<InstalledComponent> getWebappsPresent() {
        ArrayList<InstalledComponent> components =
                new ArrayList<InstalledComponent>();
        String componentDir =
                InstalledComponent.WEBAPP_COMPONENT_DIR + File.separator;
        String componentPrefix = "component.webapp.";

        try {
            InstalledComponent installedComponent = null;
            ResourceBundle componentProperties =
                    ResourceBundle.getBundle("resource.platform-api-elements");
            Set<String> keys = componentProperties.keySet();

            // for each webapp entry, figure out if it is installed
            for (String key : keys) {

                if (!key.startsWith("component.webapp")) {
                    continue;
                }

                String[] tokens = key.split("\\.");
                String componentPath = componentDir + tokens[2];

                if (isComponentPresent(componentPath)) {
                    // component is present so add it to the array
                    log.debug("isComponentPresent :: component Present ");
                    String displayString = componentProperties.getString(key);
                    String appContext = tokens[2];
                    String appUrl = '/' + appContext;

                    installedComponent =
                            new InstalledComponent(displayString, "",
                                    appContext, appUrl);
                    installedComponent.setName(componentPrefix + appContext);

                    components.add(installedComponent);
                }
            }

        } catch (Exception e) {
            log.error("Could not access webapp component properties", e);
        }

        return components;
    }

    /**
     * Check for file name
     * 
     * @param componentNames The names of the components to check
     * @return True if all of the specified components are present on the system
     */
    public static boolean isComponentPresent(String... componentNames) {
        boolean componentInstalled = false;

        try {

            for (String componentName : componentNames) {
                log.debug("Checking for component [" + componentName + "]");
                File component = new File(componentName + ".war");

                if (component.exists()) {
                    log.debug("Component [" + componentName + "] is present");
                    componentInstalled = true;

                } else {
                    log.debug("component [" + componentName + "] is NOT present");
                    componentInstalled = false;
                    break;
                }
            }

        } catch (Exception e) {
            log.debug("Exception which checking components", e);
        }

        log.debug("All components installed = " + componentInstalled);

        return componentInstalled;
    }

    /**
     * Determines if the supplied session ID is currently responsible for the
     * active upgrade. An active upgrade ends with a switch version, reboot or
     * new upgrade session.
     * 
     * @param sessionId The ID of the session making the request
     * @return True if the supplied session ID has exclusive control over the
     *         upgrade process
     */
    public static boolean isUpgradeOwner(String sessionId) {
        log.info("Checking upgrade owner");

        boolean isOwner = false;

        try {
            UpgradeState upgradeState = UpgradeState.loadUpgradeState();

            if (upgradeState != null) {
                String currentSessionId = upgradeState.getSessionId();

                log.info("Current session ID = [" + currentSessionId + "]");
                log.info("Requesting session ID = [" + sessionId + "]");

                if (sessionId != null) {
                    isOwner =
                            (currentSessionId == null)
                                    || (currentSessionId.length() == 0)
                                    || sessionId.equals(currentSessionId);
                }

            } else {
                isOwner = true;
            }

        } catch (PlatformException e) {
            log.info("Could not access the upgrade state file", e);
        }

        log.info("Does [" + sessionId + "] own the upgrade = " + isOwner);

        return isOwner;
    }

    /**
     * Determine if active side platform has been modifed to run unrestricted
     * software
     * 
     * @return True if the active side is running unrestricted software
     */
    public static boolean isActiveUnrestricted() {
        log.info("Checking if active side is running unrestricted software");
        boolean unrestricted = false;

        try {
            LocalProcessManager command =
                    new LocalProcessManager(IS_UNRST_CMD, false);

            if (command.isSuccess()) {
                unrestricted = true;
            }

        } catch (Exception e) {
            log.info("Could not determine if active version was unrestricted", e);
        }

        log.info("Active side running unrestricted software result = "
                + unrestricted);

        return unrestricted;
    }

    /**
     * Determine if inactive side platform has been modifed to run unrestricted
     * software
     * 
     * @return True if the inactive side is running unrestricted software
     */
    public static boolean isInactiveUnrestricted() {
        log.info("Checking if inactive side is running unrestricted software");
        boolean unrestricted = false;

        try {
            LocalProcessManager command =
                    new LocalProcessManager(IS_UNRST_CMD + " partB", false);

            if (command.isSuccess()) {
                unrestricted = true;
            }

        } catch (Exception e) {
            log.info("Could not determine if inactive version was unrestricted", e);
        }

        log.info("Inactive side running unrestricted software result = "
                + unrestricted);

        return unrestricted;
    }

    /**
     * Sets the upgrade filename and the associated upgrade file entry from the
     * previously determined list of upgrades
     * 
     * @param fileName The name of the file to use for upgrade
     * @throws PlatformException
     */
    private void setUpgradeFile(String fileName) throws PlatformException {
        log.info("Using upgrade file [" + fileName + "]");

        HashMap<String, UpgradeFile> upgradeFiles =
                upgradeState.getValidUpgrades();

        if (upgradeFiles.containsKey(fileName)) {
            upgradeState.setFilename(fileName);
            upgradeState.setUpgradeFile(upgradeFiles.get(fileName));
            upgradeState.getUpgradeFile().setPath(UPGRADE_FILE_DOWNLOAD_DIR);
            upgradeState.persistUpgradeFile();

            String activeESSUTimestamp = PlatformConfig.getESSUTimestamp();
            String essuTimestamp =
                    upgradeState.getUpgradeFile().getEssuTimestamp();

            if (activeESSUTimestamp.length() > 0 && essuTimestamp.length() > 0
                    && activeESSUTimestamp.compareTo(essuTimestamp) > 0) {
                addWarning("warning.upgrade.essutimestamp");
            }
        } else {
            addError("error.upgrade.file.notlisted");
        }
    }

    /**
     * Sets the upgrade log file name, which persists beyond GUI restarts
     * 
     * @param useForce Set to true to force a new name
     */
    private void setUpgradeLogFileName(boolean useForce)
            throws PlatformException {
        String logFileName = upgradeState.getLogFile();

        try {

            if (useForce || logFileName == null || logFileName.length() == 0) {
                log.info("Setting upgrade log filename");

                SimpleDateFormat formatter =
                        new SimpleDateFormat("yyyy-MM-dd.HH.mm.ss");
                String dateString = formatter.format(new Date());
                String fullPath = MessageFormat.format(UPGRADE_LOG, dateString);
                upgradeState.setLogFile(fullPath);
            }
        } catch (Exception e) {
            logFileName = UPGRADE_LOG_DEFAULT;
            upgradeState.setLogFile(logFileName);
            log.error("Upgrade log set to default value [" + logFileName + "]",
                    e);
        }
    }

    /**
     * Sets the current upgrade state for use throughout the upgrade process
     * 
     * @return True if the upgrade state was set or has been previously
     *         initialized
     * @throws PlatformException
     */
    private boolean setUpgradeState() throws PlatformException {
        log.info("Setting upgrade state");

        boolean setUpgradeState = false;
        UpgradeState currentState = UpgradeState.loadUpgradeState();

        if (currentState != null) {
            upgradeState = currentState;
            setUpgradeState = true;

        } else {
            resetCoreManagerState();
            setUpgradeState = true;
        }

        log.info("Upgrade state set = " + setUpgradeState);

        return setUpgradeState;
    }

    /**
     * Returns the status of the Switch Versions request
     * 
     * @return The status of the Switch Versions request
     */
    public String getSwitchVersionStatus(int maxAttempts) {
        log.info("Starting request");

        String resultMessage = new String("error.undetermined.result");

        if (!startRequest(0, "")) {
            return resultMessage;
        }

        String switchStatus = getRestartStatus(maxAttempts);

        log.info("Ending request");
        endRequest();

        return switchStatus;
    }

    /**
     * Returns the status of the Switch Versions request
     * 
     * @return The status of the Switch Versions request
     */
    public String getSwitchVersionStatus() {
        log.info("Starting request");

        String resultMessage = new String("error.undetermined.result");

        if (!startRequest(0, "")) {
            return resultMessage;
        }

        String switchStatus = getRestartStatus();

        log.info("Ending request");
        endRequest();

        return switchStatus;
    }

    /**
     * Gets the current state of the IO throttling capability
     * 
     * @return True if IO throttling is enabled
     */
    public boolean isIOThrottlingEnabled() {
        log.info("Starting request");
        boolean enabled = false;

        if (!startRequest(0, "")) {
            return enabled;
        }

        LocalProcessManager command =
                new LocalProcessManager(IOTHROTTLING_STATUS);

        if (command.getCmdReturnValue() == 0) {
            String output = command.getCmdOutput();

            if (output != null && output.contains("I/O throttling is enabled")) {
                enabled = true;
            }
        }

        log.info("IO Throttling enabled = [" + enabled + "]");

        log.info("Ending request");
        endRequest();

        return enabled;
    }

    /**
     * Disables the IO throttling capability
     */
    public void disableIOThrottling() {
        log.info("Starting request");

        if (!startRequest()) {
            return;
        }

        LocalProcessManager command =
                new LocalProcessManager(IOTHROTTLING_DISABLE);

        if (command.getCmdReturnValue() != 0) {
            addError("error.iothrottling.disable.failed");
        }

        log.info("Ending request");
        endRequest();
    }

    /**
     * Enables the IO throttling capability
     */
    public void enableIOThrottling() {
        log.info("Starting request");

        if (!startRequest()) {
            return;
        }

        LocalProcessManager command =
                new LocalProcessManager(IOTHROTTLING_ENABLE);

        if (command.getCmdReturnValue() != 0) {
            addError("error.iothrottling.enable.failed");
        }

        log.info("Ending request");
        endRequest();
    }

    /**
     * Checks for a valid upgrade process
     * 
     * @return True if a valid upgrade process is active
     */
    public boolean validateUpgradeProcess() {
        log.info("Starting request");

        int maxAttempts = 0;
        boolean valid = false;

        if (!startRequest(maxAttempts, "")) {
            return valid;
        }

        valid = executeValidateUpgradeProcess();

        log.info("Ending request");
        endRequest();

        return valid;
    }

    /**
     * Executes a check of a known process against the upgrade stage to validate
     * the request
     * 
     * @return True if a valid process has been established
     */
    private boolean executeValidateUpgradeProcess() {
        boolean valid = false;
        String upgradeStage = SoftwareManager.getUpgradeStage();
        LocalProcessManager command = null;

        if (UPGRADE_STAGE_INSTALLING.equals(upgradeStage)) {
            command =
                    new LocalProcessManager(UPGRADE_INSTALLING_CHECK);

        } else if (UPGRADE_STAGE_DOWNLOADING.equals(upgradeStage)
                || UPGRADE_STAGE_VALIDATING.equals(upgradeStage)
                || UPGRADE_STAGE_CHECKSUMMING.equals(upgradeStage)) {
            command =
                    new LocalProcessManager(UPGRADE_DOWNLOADING_CHECK);

        } else if (UPGRADE_STAGE_DETERMINING_FILES.equals(upgradeStage)) {
            command =
                    new LocalProcessManager(UPGRADE_DETERMININGFILES_CHECK);
        }

        if (command == null
                || command.getCmdReturnValue() == 2
                || command.getCmdReturnValue() == 0) {
            valid = true;

        } else {
            cancelUpgrade();
            addError("error.upgrade.noprocess", new String[] { upgradeStage });
        }

        log.info("Upgrade process valid = [" + valid + "]");

        return valid;
    }

    /***
     * get Upgrade installation progress stage list
     * 
     * @return the list of install progress stage names
     * 
     * */

    public ArrayList<String> getUpgradeProgressStagesList() {
        ArrayList<String> upgradeProgressStages = null;

        /* note activity and abort if necessary */

        log.info("Starting request");

        int maxAttempts = 0;

        if (!startRequest(maxAttempts, "")) {
            return upgradeProgressStages;
        }

        log.info("instantiating UpgradeProgressManager");
        UpgradeProgressManager upgradeProgressManager =
                UpgradeProgressManager
                        .getInstance(this.getUpgradeLogFileName());

        if (upgradeProgressManager != null) {
            log.info("upgrade progress received successfully.");
            UpgradeProgressStage upgradeProgress =
                    upgradeProgressManager.getCurrentUpgradeProgress();
            upgradeProgressStages = new ArrayList<String>();

            for (UpgradeProgressStage stage : upgradeProgress.getSubstages()) {
                upgradeProgressStages.add(stage.getName());
            }

        } else {
            log.error(" Failure to get the upgrade progress");
            addError("error.upgrade.progress");
        }

        log.info("Ending request");
        endRequest();

        return upgradeProgressStages;
    }

    /***
     * get current Upgrade installation progress stage
     * 
     * @return the name of the first install progress stage not yet complete,
     *         or the last stage if all are complete
     * 
     * */
    public String getCurrentUpgradeProgressStage() {
        String upgradeProgressStage = null;

        /* note activity and abort if necessary */

        log.info("Starting request");

        int maxAttempts = 0;

        if (!startRequest(maxAttempts, "")) {
            return upgradeProgressStage;
        }

        if (UPGRADE_STAGE_INSTALLING
                .equals(getUpgradeStage()) ||
                (UPGRADE_STAGE_COMPLETED
                        .equals(getUpgradeStage())) ||
                (UPGRADE_STAGE_ERROR
                        .equals(getUpgradeStage()))) {
            log.info("instantiating UpgradeProgressManager");
            UpgradeProgressManager upgradeProgressManager =
                    UpgradeProgressManager
                            .getInstance(this.getUpgradeLogFileName());

            if (upgradeProgressManager != null) {
                log.info("upgrade progress received successfully.");
                UpgradeProgressStage upgradeProgress =
                        upgradeProgressManager.getCurrentUpgradeProgress();
                for (UpgradeProgressStage stage : upgradeProgress.getSubstages()) {
                    if (stage.getPercentComplete() < 100) {
                        upgradeProgressStage = stage.getName();
                        break;
                    }
                }

                if (upgradeProgressStage == null) {
                    int size = upgradeProgress.getSubstages().size();
                    upgradeProgressStage =
                            upgradeProgress.getSubstage(size-1).getName();
                }

            } else {
                log.error(" Failure to get the upgrade progress");
                addError("error.upgrade.progress");
            }
        }
        log.info("current upgrade progress stage = [" + upgradeProgressStage + "]");

        log.info("Ending request");
        endRequest();

        return upgradeProgressStage;
    }

    /***
     * get current Upgrade installation progress percentage of a given stage
     * 
     * @param stageName, :
     *            the stage name whose percentage is requested
     * @return the percent of completeness of the of a stage.
     * 
     * */
    public int getUpgradeProgressPercentage(String stageName) {
        int upgradeProgressPercentage = -1;

        /* note activity and abort if necessary */

        log.info("Starting request");

        int maxAttempts = 0;

        if (!startRequest(maxAttempts, "")) {
            return upgradeProgressPercentage;
        }
        if (Validator.containsData(stageName)) {
            log.info("instantiating UpgradeProgressManager");
            UpgradeProgressManager upgradeProgressManager =
                    UpgradeProgressManager
                            .getInstance(this.getUpgradeLogFileName());

            if (upgradeProgressManager != null) {
                log.info("upgrade progress received successfully.");
                UpgradeProgressStage currentUpgradeProgress =
                        upgradeProgressManager.getCurrentUpgradeProgress();
                for (UpgradeProgressStage stage : currentUpgradeProgress.getSubstages()) {
                    if (stage.getName().equals(stageName)) {
                        upgradeProgressPercentage = stage.getPercentComplete();
                        break;
                    }
                }
                if (upgradeProgressPercentage == -1) {
                    log.error("the input progress stage is not a valid progress stage");
                    String[] parameterList = new String[1];
                    parameterList[0] = stageName;
                    addValidationError("error.validation.invalid", parameterList);
                }
            } else {
                log.error(" Failure to get the upgrade progress");
                addError("error.upgrade.progress");
            }
        } else {
            String[] parameterList = new String[1];
            parameterList[0] = stageName;
            addValidationError("error.validation.invalid", parameterList);
        }

        log.info("Upgrade completion percent = [" + upgradeProgressPercentage +
                "] for stage [" + stageName + "]");

        log.info("Ending request");
        endRequest();

        return upgradeProgressPercentage;
    }

    /***
     * get current Upgrade installation progress
     * 
     * @return the percentage of completeness of the current upgrade
     * 
     * */
    public int getUpgradeProgressPercentage() {
        int upgradeProgressPercentage = -1;

        /* note activity and abort if necessary */

        log.info("Starting request");

        int maxAttempts = 0;

        if (!startRequest(maxAttempts, "")) {
            return upgradeProgressPercentage;
        }

        UpgradeProgressManager upgradeProgressManager =
                UpgradeProgressManager.getInstance(this.getUpgradeLogFileName());
        if (upgradeProgressManager != null) {
            log.info("upgrade progress received successfully.");
            upgradeProgressPercentage =
                    upgradeProgressManager.getCurrentUpgradeProgress()
                            .getPercentComplete();
        } else {
            log.error(" Failure to get the upgrade progress");
            addError("error.upgrade.progress");
        }

        log.info("Upgrade completion percent = [" + upgradeProgressPercentage + "]");

        log.info("Ending request");
        endRequest();

        return upgradeProgressPercentage;
    }

    /**
     * Regenerates the certificate with new country code
     * 
     * @param countryCode (String) 2 letter country code
     * @return (boolean) success or failure
     */
    public boolean setCountryCode(String countryCode) {

        boolean countryCodeStatus = true;

        int maxAttempts = 0;
        log.info("Starting request");
        if (!startRequest(maxAttempts, "")) {
            return !countryCodeStatus;
        }

        cmdSecurity securityObject = new cmdSecurity();
        int validationStatus;

        // check for country code
        log.info("Validating country code " + countryCode);

        validationStatus =
                securityObject.checksplchar(new String[] { countryCode });
        if (validationStatus != 0) {
            log.info("counrty code invalid");
            String[] errorArgs = new String[] { "Country", countryCode };
            addValidationError("error.validation.invalid", errorArgs);
            log.info("Ending request");
            endRequest();
            return !countryCodeStatus;
        } else {
            log.info("country code valid");
        }

        // set the value in platfromConfig.xml
        SetTag setTag = new SetTag();
        int setStatus;

        String[] path = { "PlatformData", "CertX509", "Country", "ParamValue" };

        log.info("writing country code to platformConfig.xml");
        setStatus = setTag.set(Const.PLAT_CONF_XML, countryCode, path);

        if (setStatus != 0) {
            log.info("cannot write to platformConfig.xml");
            addError("error.xml.update", new String[] { Const.PLAT_CONF_XML,
                    "Country" });
            log.info("Ending request");
            endRequest();
            return !countryCodeStatus;
        }
        log.info("platformConfig.xml updated successfully with country code" + countryCode);

        // regenerate all certificates
        CertificateManager certificateManager =
                CertificateManager.getInstance();
        log.info("Regenerating all certificates");
        certificateManager.regenerateAllSelfSignedCertificates();
        log.info("Regenerated all certificates successfully");

        log.info("setCountryCode function completed successfully");
        log.info("Ending request");
        endRequest();
        return countryCodeStatus;

    }

    /**
     * Gets the current fips mode
     * 
     * @return int indicating the FIPS mode. i.e. {@link #FIPS_MODE_OFF},
     *         {@link #FIPS_MODE_ON}, {@link #FIPS_MODE_UNDEFINED}
     */
    public int getFIPSMode() {
        log.info("Starting request");
        if (!startRequest(0, "")) {
            return fipsMode;
        }
        if (fipsMode == FIPS_MODE_UNDEFINED) {
            BufferedReader br = null;
            try {
                log.info("Reading the contents of the FIPS configuration file");
                br = readFile(fipsConfigFile);
                String fipsConfig = readNextLine(br);
                int fipsTemp = new Integer(fipsConfig).intValue();
                if (fipsTemp == 0) {
                    fipsMode = FIPS_MODE_OFF;
                } else if (fipsTemp == 1) {
                    fipsMode = FIPS_MODE_ON;
                } else {
                    log.error("The FIPS configuration file contains an invalid value.");
                }
            } catch (Exception e) {
                log.error("Problem reading the fips mode.");
            } finally {
                if (br != null) {
                    closeFile(br);
                }
            }
        }
        log.info("Ending request");
        endRequest();
        return fipsMode;
    }

    /**
     * Returns the currently installed base operating system version
     * 
     * @return The currently installed base operating system version
     */
    public String getBaseOSVersion() {
        String baseOSVersion = executeBaseOSVersionCommand();

        return (baseOSVersion == null) ? "" : baseOSVersion;
    }

    
    /**
     * Returns the database replication status of the cluster
     * 
     * @return The database replication status, empty if not available
     */
    public String getDataBaseReplicationStatus() {
        String dbReplStatus = executeDataBaseReplicationStatusCommand();

        return (dbReplStatus == null) ? "" : dbReplStatus;
    }
    
    /**
     * Returns the store encrypted sftp password in platformConfig.xml
     * 
     * @return (String): the encrypted sftp password
     */
    public String getSecureEncryptedCommonPwd() {
        return PlatformConfig.getSftpPwCrypt();
    }

    /**
     * Returns the decrypted sftp password stored in platformConfig.xml
     * 
     * @return (String): the secure sftp password
     */
    public String getSecureCommonPwd() {
        String encPwd = PlatformConfig.getSftpPwCrypt();

        return getSecureCommonPwd(encPwd);
    }

    /**
     * return decrypted secure pwd for encrypted pwd input.
     * 
     * @return (String): the secure sftp password
     */
    public String getSecureCommonPwd(String encryptedPwd) {
        String securePwd = "";

        if ((encryptedPwd == null) || (encryptedPwd.isEmpty())) {
            return securePwd;
        }

        try {

            String cmd =
                    SFTP_ENCRYPTED_PWD_DECRYPT_CMD + encryptedPwd;
            LocalProcessManager command =
                    new LocalProcessManager(cmd);

            if (command.hasNoErrors()) {

                securePwd = command.getCmdOutput();

                if (securePwd == null) {
                    securePwd = "";
                }
            } else {
                log.error("LocalProcessManager Failed to fetch Secure Common Pwd");
            }
        } catch (Exception ex) {
            log.error("Failed to fetch Secure Common Pwd", ex);

        }
        return securePwd;
    }
    
    
    /**
     * Method to handle List of Valid upgrades for IMP
     * 
     */
    public List<String> getValidIMPUpgrades(
            UpgradeConfigResponse upgradeConfigRequest) {
        log.info("Entered getValidIMPUpgrades");
        SoftwareImageList softwareImageList = new SoftwareImageList();
        ArrayList<String> softwareImages = new ArrayList<String>();
        try {
            softwareImages =
                    (ArrayList<String>) softwareImageList.getImageList(upgradeConfigRequest)
                            .getValidFiles();
            if (softwareImages.isEmpty()) {
                addWarning("warning.upgrade.noupgrades.imp");
            }

        } catch (Exception e) {
            addError(e.getMessage());
        }
        log.info("Entered getValidIMPUpgrades" + softwareImages);
        return softwareImages;
    }

    /**
     * Method to handle List of Invalid upgrades for IMP
     * 
     */
    public List<String> getInValidIMPUpgrades(
            UpgradeConfigResponse upgradeConfigRequest) {
        SoftwareImageList softwareImageList = new SoftwareImageList();
        List<String> softwareImages = null;
        softwareImages = new ArrayList<String>();
        try {
            softwareImages =
                    softwareImageList.getImageList(upgradeConfigRequest)
                            .getInvalidFiles();

        } catch (Exception e) {
            addError(e.getMessage());
        }
        return softwareImages;
    }

    public boolean isIMPExistsInCluster() {
        SoftwareImageList softwareImageList = new SoftwareImageList();
        if (softwareImageList.getIMPPubNodeInCluster().length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Validates and updates the supplied upgrade file list and applies the
     * values to the file detail entries using the cluster upgrade filter
     * 
     * @param upgrades The list of upgrades to validate and modify
     * @return The filtered list of upgrades
     */
    public synchronized ArrayList<UpgradeFile> filterUpgradesSkipRule(
            ArrayList<UpgradeFile> upgrades) {
        ArrayList<UpgradeFile> upgradeFiles = new ArrayList<UpgradeFile>();

        log.info("Starting request");

        if (!startRequest(120, "platform.api.upgrade.config")) {
            return upgradeFiles;
        }

        if (upgrades == null || upgrades.isEmpty()) {
            addWarning("warning.upgrade.noupgrades");
            log.info("Ending request");
            endRequest("platform.api.upgrade.config");

            return upgradeFiles;
        }

        File inputFile = null;

        try {
            inputFile =
                    File.createTempFile(FILTER_LIST_FILE, null,
                            new File(WORKING_DIR));
            ParseValidUpgrades parser = new ParseValidUpgrades();
            parser.setUpgradesFile(inputFile.getCanonicalPath());

            if (parser.addUpgradeFiles(upgrades)) {
                String[] args = { inputFile.getCanonicalPath() };
                LocalProcessManager command =
                        new LocalProcessManager(FILTER_CLUSTER_CMD, args,
                                true);

                if (command.hasNoErrors()) {
                    parseValidUpgradesFile(inputFile.getCanonicalPath());
                    upgradeFiles.addAll(upgradeState.getValidUpgrades()
                            .values());

                    if (upgradeFiles.isEmpty()) {
                        addWarning("warning.upgrade.noupgrades");
                    } else {
                        setUpgradeLogFileName(true);
                    }

                } else {
                    addErrors(command.getErrorMessages());
                }

            } else {
                addError("error.upgrade.filter.error");
            }

        } catch (IOException e) {
            log.error("Error encountered while handling the temporary file for"
                    + " filtered names", e);
            addError("error.upgrade.filter.error");

        } catch (PlatformException e) {
            log.error("Error encountered while parsing valid upgrade files", e);
            addError("error.upgrade.filter.error");

        } finally {
            log.info("Ending request");
            endRequest("platform.api.upgrade.config");
            if (inputFile != null) {
                inputFile.delete();
            }
        }

        return upgradeFiles;
    }

    /**
     * Determine if active side platform session is cluster session
     * 
     * @return True if current session id is cluster one
     */
    public static boolean isClusterSessionId() {
        log.info("Checking if current session id is cluster one");
        boolean isclustersessionid = false;

        try {
            UpgradeState upgradeState = UpgradeState.loadUpgradeState();

            if (upgradeState != null) {
                String currentSessionId = upgradeState.getSessionId();

                log.info("Current session ID = [" + currentSessionId + "]");

                if (currentSessionId != null && currentSessionId.length() != 0) {
                    isclustersessionid = currentSessionId.toLowerCase()
                            .contains(CLUSTER_KEY.toLowerCase());
                }
            }

        } catch (PlatformException e) {
            log.info("Could not access the upgrade state file", e);
        }

        log.info("Does current session id part of cluster session id" + isclustersessionid);

        return isclustersessionid;
    }
}
