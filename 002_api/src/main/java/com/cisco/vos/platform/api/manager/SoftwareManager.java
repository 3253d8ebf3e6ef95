/*
 * Runs the platform's software upgrade workflow and reports installed software, operating-system
 * statistics and I/O throttling state by running shell or Python scripts through
 * LocalProcessManager. An upgrade moves through persisted stages: getValidUpgrades fills the valid
 * and invalid upgrade maps from the downloaded_versions file, a validate call checks one chosen
 * file, a prepare call copies it into the download directory and marks it validated, and
 * startUpgrade installs it, while cancelUpgrade can interrupt these steps. Upgrade data lives in
 * the static upgradeState, which validateUpgradeRequest reloads from its persisted copy at the
 * start of the listing, validate, prepare and start calls, and the session ID stored there decides
 * which caller owns the upgrade. Most instance methods wrap their work in startRequest and
 * endRequest and report outcomes through the inherited error, warning and info lists instead of
 * throwing.
 */
package com.cisco.vos.platform.api.manager;

import com.cisco.iptplatform.cli.cmdPlatformHw;
import com.cisco.iptplatform.cli.cmdPlatformStatus;
import com.cisco.iptplatform.cli.cmdRestartHost;
import com.cisco.platform.install.iproduct.Product;
import com.cisco.vos.platform.api.config.PlatformConfig;
import com.cisco.vos.platform.api.element.InstalledComponent;
import com.cisco.vos.platform.api.element.InstalledProduct;
import com.cisco.vos.platform.api.element.OperatingSystem;
import com.cisco.vos.platform.api.element.OperatingSystemStatistics;
import com.cisco.vos.platform.api.element.Software;
import com.cisco.vos.platform.api.element.UpgradeFile;
import com.cisco.vos.platform.api.lock.LockManager;
import com.cisco.vos.platform.api.util.ParseMessages;
import com.cisco.vos.platform.api.util.ParseValidUpgrades;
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
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * getInstance builds a new instance on every call, but the upgrade data sits in static fields, so
 * all instances read and change the same upgradeState and upgradeCommand; the synchronized
 * modifier on instance methods locks only the instance it is called on.
 */
public class SoftwareManager extends PlatformManager {

	private static Log log = LogFactory.getLog(SoftwareManager.class);

	public static final String PLATFORM_API_VERSION_KEY = "platform.version";
	public static final String OS_KEY_BASE = "operatingsystem";

	/**
	 * The status script's output is searched for a fixed phrase by isIOThrottlingEnabled, while
	 * the enable and disable scripts are judged only by their exit code.
	 */
	public static final String IOTHROTTLING_STATUS = "/usr/local/platform/cli_scripts/io_throttle.sh -status";
	public static final String IOTHROTTLING_ENABLE = "/usr/local/platform/cli_scripts/io_throttle.sh -enable";
	public static final String IOTHROTTLING_DISABLE = "/usr/local/platform/cli_scripts/io_throttle.sh -disable";

	/**
	 * Each of these three commands is run and parsed separately by populateUptimeStats, so one
	 * failing does not stop the other two.
	 */
	private static final String UPTIME_CMD = "cat /proc/uptime";
	private static final String LOADAVG_CMD = "cat /proc/loadavg";
	private static final String NUMUSERS_CMD = "who -q";
	/**
	 * {0} is replaced by an options directory; getActiveOptions and getInactiveOptions treat each
	 * non-blank output line as one installed option.
	 */
	private static final String LIST_CMD = "ls {0}";

	public static final String REMOTE_SERVER_DETAILS_KEY = "remoteserver.details";

	/**
	 * Assigned per operating system in the static block; executeActiveVersionCommand takes the
	 * last whitespace-separated token of its output as the version.
	 */
	private static String ACTIVE_VER_CMD;

	private static String INACTIVE_VER_CMD;

	/**
	 * On Windows both the active and inactive options directories point to the same path.
	 */
	private static String ACTIVE_OPTIONS_DIR;
	private static String INACTIVE_OPTIONS_DIR;

	/**
	 * Base of every install path below and passed as work_dir to the install script by
	 * startUpgrade.
	 */
	private static String WORKING_DIR;
	/**
	 * Written by the file-listing script (its dest_file argument) and then read twice, once for
	 * valid and once for invalid upgrades.
	 */
	private static final String VALID_UPGRADES_FILE;
	/**
	 * {0} is filled with a yyyy-MM-dd.HH.mm.ss timestamp by setUpgradeLogFileName;
	 * UPGRADE_LOG_DEFAULT is used only if that formatting throws.
	 */
	private static final String UPGRADE_LOG;
	private static final String UPGRADE_LOG_DEFAULT;
	/**
	 * Handed to the scripts both as ILOG_RESULTS_FILE and as the results-file argument of
	 * LocalProcessManager, and to the options installer as its result file.
	 */
	private static String UPGRADE_CMD_RESULTS;

	/**
	 * Placeholders in order: {0} protocol as returned by mapProtocol, {1} source directory, {2}
	 * output file, {3} host, {4} user name; the password reaches the script only through the
	 * TAOS_PASSWORD environment entry built by the callers.
	 */
	private static String REMOTE_FILE_LIST_CMD;
	private static String REMOTE_FILE_VALIDATE_CMD;
	private static String REMOTE_FILE_PREPARE_CMD;
	private static String LOCAL_FILE_LIST_CMD;
	private static String LOCAL_FILE_VALIDATE_CMD;
	private static String LOCAL_FILE_PREPARE_CMD;
	/**
	 * {0} is the action, "CANCEL" from cancelUpgrade or "INSTALL" from startUpgrade, and {1} is
	 * the current upgrade log file.
	 */
	private static String CANCEL_UPGRADE_CMD;
	/**
	 * {3} receives "boot" when startUpgrade is asked to reboot and an empty string otherwise.
	 */
	private static String START_UPGRADE_CMD;
	/**
	 * Used instead of START_UPGRADE_CMD when the chosen file is an option file; {0} is the
	 * post-validation path, {1} log, {2} results file, {3} active options directory.
	 */
	private static String START_OPTIONS_CMD;
	/**
	 * Destination of both prepare scripts, set as the path of the chosen UpgradeFile in
	 * setUpgradeFile, and passed as dest_dir to the install script.
	 */
	private static String UPGRADE_FILE_DOWNLOAD_DIR;
	/**
	 * These keys arrive as the remote protocol argument and are turned into the plain "ftp" and
	 * "sftp" words the scripts take by mapProtocol.
	 */
	public static final String FTP_PROTOCOL = "protocol.ftp";
	public static final String SFTP_PROTOCOL = "protocol.sftp";
	/**
	 * Optional message bundle read by addUpgradeMessages after a file is prepared successfully;
	 * nothing is added when it does not exist.
	 */
	private static final String UPGRADE_FILE_MESSAGES = "upgrade-messages.xml";
	private static final String UPGRADE_FILE_MESSAGES_DIR = "/mnt/source/Cisco/install";

	/**
	 * Prints the PIDs of any running install, locale install or cancel script;
	 * executeValidateUpgradeProcess relies only on its exit code.
	 */
	private static final String UPGRADE_PROCESS_CHECK = "ps -o pid= -C upgrade_install.sh,locale_install.sh,sd_cancelInstall.sh";

	/**
	 * Appended to the full path of the chosen upgrade file to locate the checksum file read by
	 * loadChecksum.
	 */
	private static final String CHECKSUM_FILE_EXT = ".md5";
	/**
	 * The existence of these marker files, not their content, lets getUpgradeStage tell validating
	 * and checksumming apart from downloading.
	 */
	private static final String CHECKSUM_PID;
	private static final String FILE_AUTH_PID;
	/**
	 * The stage values below are stored in UpgradeState; a normal run goes none, determining
	 * files, configuring, downloading, validated, installing, completed, with cancelled or error
	 * possible in between.
	 */
	public static final String UPGRADE_STAGE_KEY = "upgrade.stage";
	public static final String UPGRADE_STAGE_CANCELLED = "upgrade.stage.cancelled";
	public static final String UPGRADE_STAGE_CHECKSUMMING = "upgrade.stage.checksumming";
	public static final String UPGRADE_STAGE_COMPLETED = "upgrade.stage.completed";
	public static final String UPGRADE_STAGE_CONFIGURING = "upgrade.stage.configuring";
	public static final String UPGRADE_STAGE_DETERMINING_FILES = "upgrade.stage.determining.files";
	public static final String UPGRADE_STAGE_DOWNLOADING = "upgrade.stage.downloading";
	public static final String UPGRADE_STAGE_VALIDATED = "upgrade.stage.validated";
	public static final String UPGRADE_STAGE_INSTALLING = "upgrade.stage.installing";
	public static final String UPGRADE_STAGE_NONE = "upgrade.stage.none";
	public static final String UPGRADE_STAGE_ERROR = "upgrade.stage.error";
	public static final String UPGRADE_STAGE_VALIDATING = "upgrade.stage.validating";

	/**
	 * Starts as an empty UpgradeState so methods can use it before anything is loaded;
	 * setUpgradeState replaces it with the persisted copy when one exists.
	 */
	private static UpgradeState upgradeState;

	/**
	 * Holds the install process started by startUpgrade and is set back to null by
	 * resetCoreManagerState.
	 */
	private static LocalProcessManager upgradeCommand;

	static {
		// The same os.name test is run three times; a name containing "nt", "windows 2000",
		// "windows xp" or "windows 2003" selects the Windows paths and every other name selects
		// the Unix paths.
		String operSystem = System.getProperty("os.name").toLowerCase();

		// windows
		if ((operSystem.indexOf("nt") > -1)
				|| (operSystem.indexOf("windows 2000") > -1)
				|| (operSystem.indexOf("windows xp") > -1)
				|| (operSystem.indexOf("windows 2003") > -1)) {
			ACTIVE_OPTIONS_DIR = "C:\\Cisco\\Common\\logs\\installed_options\\";
			INACTIVE_OPTIONS_DIR = "C:\\Cisco\\Common\\logs\\installed_options\\";
			WORKING_DIR = "C:\\Cisco\\Common\\logs\\install";

		} else {
			// unix-like
			ACTIVE_OPTIONS_DIR = "/var/log/active/installed_options/";
			INACTIVE_OPTIONS_DIR = "/var/log/inactive/installed_options/";
			WORKING_DIR = "/var/log/install";
		}
		// These derived paths must be built after WORKING_DIR is chosen above, since they are
		// concatenated from it.
		VALID_UPGRADES_FILE = WORKING_DIR + "/downloaded_versions";
		UPGRADE_LOG = WORKING_DIR + "/install_log_{0}.log";
		UPGRADE_LOG_DEFAULT = WORKING_DIR + "/install_log_default.log";

		operSystem = System.getProperty("os.name").toLowerCase();

		// windows
		if ((operSystem.indexOf("nt") > -1)
				|| (operSystem.indexOf("windows 2000") > -1)
				|| (operSystem.indexOf("windows xp") > -1)
				|| (operSystem.indexOf("windows 2003") > -1)) {
			UPGRADE_CMD_RESULTS = WORKING_DIR + "\\upgrade-results.xml";
		} else {
			// unix-like
			UPGRADE_CMD_RESULTS = WORKING_DIR + "/upgrade-results.xml";
		}

		operSystem = System.getProperty("os.name").toLowerCase();

		// windows
		if ((operSystem.indexOf("nt") > -1)
				|| (operSystem.indexOf("windows 2000") > -1)
				|| (operSystem.indexOf("windows xp") > -1)
				|| (operSystem.indexOf("windows 2003") > -1)) {
			ACTIVE_VER_CMD = "python C:\\Cisco\\Bin\\base_scripts\\get_active_version.py";
			INACTIVE_VER_CMD = "python C:\\Cisco\\Bin\\base_scripts\\get_inactive_version.py";
			REMOTE_FILE_LIST_CMD = "python C:\\Cisco\\Bin\\base_scripts\\file_list.py "
					+ "method={0} "
					+ "source_dir=\"{1}\" "
					+ "dest_file={2} "
					+ "remote_host={3} "
					+ "user_name={4}";
			REMOTE_FILE_VALIDATE_CMD = "python C:\\Cisco\\Bin\\base_scripts\\upgrade_validate_file.py "
					+ "method={0} "
					+ "source_dir={1} "
					+ "file_name=\"{2}\" "
					+ "remote_host={3} "
					+ "user_name={4}";
			REMOTE_FILE_PREPARE_CMD = "python C:\\Cisco\\Bin\\base_scripts\\upgrade_get_file.py "
					+ "method={0} "
					+ "source_dir=\"{1}\" "
					+ "file_name={2} "
					+ "dest_dir={3} "
					+ "remote_host={4} "
					+ "user_name={5}";

			LOCAL_FILE_LIST_CMD = "python C:\\Cisco\\Bin\\base_scripts\\file_list.py "
					+ "method=local "
					+ "source_dir=\\\"\"{0}\"\\\" "
					+ "dest_file={1}";
			LOCAL_FILE_VALIDATE_CMD = "python C:\\Cisco\\Bin\\base_scripts\\upgrade_validate_file.py "
					+ "method=local "
					+ "source_dir=\\\"\"{0}\"\\\" "
					+ "file_name=\"{1}\"";
			LOCAL_FILE_PREPARE_CMD = "python C:\\Cisco\\Bin\\base_scripts\\upgrade_get_file.py "
					+ "method=local "
					+ "source_dir=\\\"\"{0}\"\\\" "
					+ "file_name=\"{1}\" "
					+ "dest_dir={2}";
			CANCEL_UPGRADE_CMD = "python C:\\Cisco\\Bin\\base_scripts\\sd_cancelInstall.py {0} {1}";
			START_UPGRADE_CMD = "python C:\\Cisco\\Bin\\base_scripts\\upgrade_install.py "
					+ "version={0} "
					+ "dest_dir=\"{1}\" "
					+ "work_dir={2} "
					+ "{3}";
			START_OPTIONS_CMD = "python C:\\Cisco\\Bin\\base_scripts\\locale_install.py "
					+ "--taos-locale-op install "
					+ "--taos-rpm-file {0} "
					+ "--taos-basepath C:\\Cisco\\Bin "
					+ "--taos-logfile \"{1}\" "
					+ "--taos-resultfile \"{2}\" "
					+ "--taos-optionsdir \"{3}\"";
			UPGRADE_FILE_DOWNLOAD_DIR = "C:\\Cisco\\Common\\download";
		} else {
			// unix-like
			ACTIVE_VER_CMD = "/usr/local/bin/base_scripts/get_active_version.sh";
			INACTIVE_VER_CMD = "/usr/local/bin/base_scripts/get_inactive_version.sh";
			REMOTE_FILE_LIST_CMD = "/usr/local/bin/base_scripts/file_list.sh "
					+ "method={0} source_dir={1} dest_file={2} remote_host={3} user_name={4}";
			REMOTE_FILE_VALIDATE_CMD = "/usr/local/bin/base_scripts/upgrade_validate_file.sh "
					+ "method={0} source_dir={1} file_name={2} remote_host={3} user_name={4}";
			REMOTE_FILE_PREPARE_CMD = "/usr/local/bin/base_scripts/upgrade_get_file.sh "
					+ "method={0} source_dir={1} file_name={2} dest_dir={3} remote_host={4} user_name={5}";

			LOCAL_FILE_LIST_CMD = "/usr/local/bin/base_scripts/file_list.sh "
					+ "method=local source_dir={0} dest_file={1}";
			LOCAL_FILE_VALIDATE_CMD = "/usr/local/bin/base_scripts/upgrade_validate_file.sh "
					+ "method=local source_dir={0} file_name={1}";
			LOCAL_FILE_PREPARE_CMD = "/usr/local/bin/base_scripts/upgrade_get_file.sh "
					+ "method=local source_dir={0} file_name={1} dest_dir={2}";
			CANCEL_UPGRADE_CMD = "/usr/local/bin/base_scripts/sd_cancelInstall.sh {0} {1}";
			START_UPGRADE_CMD = "/usr/local/bin/base_scripts/upgrade_install.sh "
					+ "version={0} dest_dir={1} work_dir={2} {3}";
			START_OPTIONS_CMD = "/usr/local/bin/base_scripts/locale_install.sh "
					+ "--taos-locale-op install "
					+ "--taos-rpm-file {0} "
					+ "--taos-basepath /usr/local/bin "
					+ "--taos-logfile {1} "
					+ "--taos-resultfile {2} "
					+ "--taos-optionsdir {3}";
			UPGRADE_FILE_DOWNLOAD_DIR = "/common/download/";
		}

		// The PID marker paths depend on WORKING_DIR as well, so they are set at the end of the
		// static block.
		CHECKSUM_PID = WORKING_DIR + "/checksum.pid";
		FILE_AUTH_PID = WORKING_DIR + "/fileAuth.pid";
		upgradeState = new UpgradeState();
		upgradeCommand = null;
	}

	/**
	 * Private so instances are obtained only through getInstance.
	 */
	private SoftwareManager() {
		super();
		log.info("SoftwareManager created.");
	}

	/**
	 * Returns a fresh instance on each call rather than a shared one; shared upgrade data is kept
	 * in the static fields instead.
	 */
	public static synchronized SoftwareManager getInstance() {
		return new SoftwareManager();
	}

	/**
	 * Sets the stage back to none once the caller passes the ownership check, without touching the
	 * upgrade lists, file or log; a failed check leaves the stage unchanged.
	 */
	public synchronized void setInitialUpgradeStage(String sessionId,
			boolean override) {
		log.info("Starting request");
		if (!startRequest()) {
			return;
		}
		if (!validateUpgradeRequest(sessionId, override)) {
			log.info("Ending request");
			endRequest();
			return;
		}

		// Set the initial upgrade stage
		try {
			upgradeState.setStage(UPGRADE_STAGE_NONE);
		} catch (PlatformException pe) {
			addError(pe.getMessage());
		}
		log.info("Ending request");
		endRequest();
	}

	/**
	 * Remote listing step: checks the inputs, stores the remote connection details in upgradeState
	 * for the later validate and prepare calls, runs the listing script and returns the valid
	 * upgrades it found, or an empty list on any failure.
	 */
	public synchronized ArrayList<UpgradeFile> getValidUpgrades(
			String remoteServerUserName, String remoteServerPassword,
			String directory, String remoteServer, String remoteServerProtocol,
			String sessionId, boolean override) {
		ArrayList<UpgradeFile> upgrades = new ArrayList<UpgradeFile>();
		log.info("Starting request");
		if (!startRequest(0, "")) {
			return upgrades;
		}
		if (!validateUpgradeRequest(sessionId, override)) {
			log.info("Ending request");
			endRequest();
			return upgrades;
		}

		// Checks stop at the first failure: a missing directory reports platformfile.path,
		// otherwise any missing user, server or protocol, or a password rejected by
		// Validator.isValidPassword, reports the combined remote server details key.
		if (!Validator.containsData(directory)) {
			addValidationError("error.validation.required",
					new String[] { "platformfile.path" });
		} else if ((!Validator.containsData(remoteServerUserName))
				|| (!Validator.isValidPassword(remoteServerPassword))
				|| (!Validator.containsData(remoteServer))
				|| (!Validator.containsData(remoteServerProtocol))) {
			addValidationError("error.validation.required",
					new String[] { REMOTE_SERVER_DETAILS_KEY });
		} else {
			try {
				// The stage is set before the script runs so getUpgradeStage reports that files
				// are being determined while listing is under way.
				upgradeState.setStage(UPGRADE_STAGE_DETERMINING_FILES);

				upgradeState.setRemoteUserName(remoteServerUserName);
				upgradeState.setRemotePassword(remoteServerPassword);
				upgradeState.setDirectory(directory);
				upgradeState.setRemoteServer(remoteServer);
				upgradeState.setRemoteTransferProtocol(remoteServerProtocol);
				upgradeState.setLocation("remote");
				// A blank UpgradeFile clears any file chosen in an earlier run, so a new listing
				// always requires a new choice.
				upgradeState.setUpgradeFile(new UpgradeFile());

				// forceUpdate is true here, so every listing starts a new timestamped log that the
				// later steps then reuse.
				setUpgradeLogFileName(true);

				String protocol = mapProtocol(remoteServerProtocol);
				final String[] COMMAND_PARMS = { protocol, directory,
						VALID_UPGRADES_FILE, remoteServer, remoteServerUserName };
				final String[] ENVIRONMENT_PARMS = {
						"TAOS_PASSWORD=" + remoteServerPassword,
						"ILOG_CONTEXT=Upgrade",
						"ILOG_FILE=" + upgradeState.getLogFile(),
						"ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS };
				// The command runs when the LocalProcessManager is built, since its result is read
				// straight after construction.
				LocalProcessManager localProcess = new LocalProcessManager(
						REMOTE_FILE_LIST_CMD, COMMAND_PARMS, ENVIRONMENT_PARMS,
						true, false, UPGRADE_CMD_RESULTS);
				// getUpgradeStage rereads the persisted state, so a cancelUpgrade issued while the
				// script ran is seen here and the script's result is then ignored.
				if (UPGRADE_STAGE_CANCELLED.equals(getUpgradeStage())) {
					log.info("Upgrade cancelled - ignoring process status");
					addWarning("warning.upgrade.canceled");
				} else if (localProcess.hasNoErrors()) {
					// The valid list is parsed and tagged with its location before being copied
					// into the result, and the invalid list is parsed afterwards; both come from
					// the same file written by the script.
					parseValidUpgradesFile();
					setValidUpgradeLocation("upgradefile.location.remote");
					upgrades.addAll(upgradeState.getValidUpgrades().values());
					if (upgrades.isEmpty()) {
						addWarning("warning.upgrade.noupgrades");
					}
					parseInvalidUpgradesFile();
					upgradeState.setStage(UPGRADE_STAGE_CONFIGURING);
				} else {
					addErrors(localProcess.getErrorMessages());
					upgradeState.setStage(UPGRADE_STAGE_ERROR);
				}
			} catch (PlatformException pe) {
				addError(pe.getMessage());
			}
		}
		log.info("Ending request");
		endRequest();
		return upgrades;
	}

	/**
	 * Local listing step: the same flow as the remote variant but with only a directory, so no
	 * credentials are stored and the location is "local".
	 */
	public synchronized ArrayList<UpgradeFile> getValidUpgrades(
			String directory, String sessionId, boolean override) {
		ArrayList<UpgradeFile> upgrades = new ArrayList<UpgradeFile>();
		log.info("Starting request");
		if (!startRequest(0, "")) {
			return upgrades;
		}
		if (!validateUpgradeRequest(sessionId, override)) {
			log.info("Ending request");
			endRequest();
			return upgrades;
		}

		if (!Validator.containsData(directory)) {
			addValidationError("error.validation.required",
					new String[] { "platformfile.path" });
		} else {
			try {
				upgradeState.setStage(UPGRADE_STAGE_DETERMINING_FILES);

				upgradeState.setDirectory(directory);
				upgradeState.setLocation("local");
				upgradeState.setUpgradeFile(new UpgradeFile());

				setUpgradeLogFileName(true);

				final String[] COMMAND_PARMS = { directory, VALID_UPGRADES_FILE };
				final String[] ENVIRONMENT_PARMS = {
						"ILOG_CONTEXT=Upgrade",
						"ILOG_FILE=" + upgradeState.getLogFile(),
						"ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS };
				LocalProcessManager localProcess = new LocalProcessManager(
						LOCAL_FILE_LIST_CMD, COMMAND_PARMS, ENVIRONMENT_PARMS,
						true, false, UPGRADE_CMD_RESULTS);
				if (UPGRADE_STAGE_CANCELLED.equals(getUpgradeStage())) {
					log.info("Upgrade cancelled - ignoring process status");
					addWarning("warning.upgrade.canceled");
				} else if (localProcess.hasNoErrors()) {
					parseValidUpgradesFile();
					setValidUpgradeLocation("upgradefile.location.local");
					upgrades.addAll(upgradeState.getValidUpgrades().values());
					if (upgrades.isEmpty()) {
						addWarning("warning.upgrade.noupgrades");
					}
					parseInvalidUpgradesFile();
					upgradeState.setStage(UPGRADE_STAGE_CONFIGURING);
				} else {
					addErrors(localProcess.getErrorMessages());
					upgradeState.setStage(UPGRADE_STAGE_ERROR);
				}
			} catch (PlatformException pe) {
				addError(pe.getMessage());
			}
		}
		log.info("Ending request");
		endRequest();
		return upgrades;
	}

	/**
	 * Reads the log name from the persisted state rather than the static field, returning null
	 * when no state file can be loaded.
	 */
	public String getUpgradeLogFileName() {

		UpgradeState tmpUpgradeState = null;
		try {
			tmpUpgradeState = UpgradeState.loadUpgradeState();
		} catch (PlatformException pe) {
			log.info("upgrade log file name could not be accessed", pe);
		}
		return (null == tmpUpgradeState) ? null : tmpUpgradeState.getLogFile();
	}

	/**
	 * Replaces the valid-upgrade map with what ParseValidUpgrades finds in the file;
	 * setUpgradeFile later accepts only keys from this map.
	 */
	private void parseValidUpgradesFile() throws PlatformException {
		log.info("Searching [" + VALID_UPGRADES_FILE + "] for valid upgrades");
		ParseValidUpgrades parse = new ParseValidUpgrades(VALID_UPGRADES_FILE);
		upgradeState.setValidUpgrades(parse.getUpgradeFiles());
	}

	/**
	 * Reads the same file again, this time collecting the entries ParseValidUpgrades reports as
	 * invalid.
	 */
	private void parseInvalidUpgradesFile() throws PlatformException {
		log.info("Searching [" + VALID_UPGRADES_FILE
				+ "] for invalid upgrades");
		ParseValidUpgrades parse = new ParseValidUpgrades(VALID_UPGRADES_FILE);
		upgradeState.setInvalidUpgrades(parse.getInvalidUpgradeFiles());
	}

	/**
	 * Updates the UpgradeFile objects inside the map in place, so the file later picked by
	 * setUpgradeFile already carries its location.
	 */
	private void setValidUpgradeLocation(String location) {
		log.info("Setting upgrade files to [" + location + "]");
		for (UpgradeFile upgrade : upgradeState.getValidUpgrades().values()) {
			upgrade.setUpgradeLocation(location);
		}
	}

	/**
	 * Gatekeeper for every upgrade step except cancelling: reloads the state, then rejects the
	 * request if an install is running, accepts it if the caller already owns the session, claims
	 * ownership if no one owns it or override is set, and rejects it otherwise.
	 */
	private boolean validateUpgradeRequest(String sessionId, boolean override) {
		log.info("Validating upgrade request");
		boolean valid = false;

		try {
			if (setUpgradeState()) {
				String localSessionId = (null == sessionId ? "" : sessionId);
				log.info("Current session ID = ["
						+ upgradeState.getSessionId() + "]");
				log.info("Request session ID = [" + localSessionId + "]");
				log.info("Override flag = [" + override + "]");

				// This check comes first, so even the owning session is refused during an install;
				// the process check then adds a warning if no install script is actually running.
				if (isUpgradeInProgress()) {
					addError("error.upgrade.inprogress");
					executeValidateUpgradeProcess();
				} else if (localSessionId.equals(upgradeState.getSessionId())) {
					// A null session ID is treated as empty, so a null caller matches an upgrade
					// that has no owner yet.
					valid = true;
				} else if ((0 == upgradeState.getSessionId().length())
						|| (override)) {
					upgradeState.setSessionId(localSessionId);
					valid = true;
				} else {
					addError("error.upgrade.anotheruser");
				}
			}
		} catch (PlatformException pe) {
			addError(pe.getMessage());
		}

		log.info("Upgrade request validated = " + valid);
		return valid;
	}

	/**
	 * Checks that a file from the remote listing can be validated on the remote server, returning
	 * true only when the script reports no errors and no cancel happened meanwhile.
	 */
	public synchronized boolean validateRemoteUpgrade(String filename,
			String sessionId, boolean override) {
		log.info("Starting request");
		boolean valid = false;
		if (!startRequest(0, "")) {
			return valid;
		}
		if (!validateUpgradeRequest(sessionId, override)) {
			log.info("Ending request");
			endRequest();
			return valid;
		}

		if (!Validator.containsData(filename)) {
			addValidationError("error.validation.required",
					new String[] { "platformfile.name" });
		} else {
			try {
				// forceUpdate is false from here on, so this step writes to the log created by the
				// listing unless no log name exists yet.
				upgradeState.setStage(UPGRADE_STAGE_CONFIGURING);
				setUpgradeLogFileName(false);
				setUpgradeFile(filename);

				// hasNoErrors covers the error setUpgradeFile adds for a name missing from the
				// list as well as any earlier error in this request.
				if (hasNoErrors()) {
					String protocol = mapProtocol(upgradeState
							.getRemoteTransferProtocol());
					// The directory, server and user come from the state saved by the remote
					// getValidUpgrades call, so that call must come first in the same upgrade
					// session.
					final String[] COMMAND_PARMS = { protocol,
							upgradeState.getDirectory(), filename,
							upgradeState.getRemoteServer(),
							upgradeState.getRemoteUserName() };
					final String[] ENVIRONMENT_PARMS = {
							"TAOS_PASSWORD=" + upgradeState.getRemotePassword(),
							"ILOG_CONTEXT=Upgrade",
							"ILOG_FILE=" + upgradeState.getLogFile(),
							"ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS };
					LocalProcessManager localProcess = new LocalProcessManager(
							REMOTE_FILE_VALIDATE_CMD, COMMAND_PARMS,
							ENVIRONMENT_PARMS, true, false, UPGRADE_CMD_RESULTS);
					if (UPGRADE_STAGE_CANCELLED.equals(getUpgradeStage())) {
						log.info("Upgrade cancelled - ignoring process status");
						addWarning("warning.upgrade.canceled");
					} else if (localProcess.hasNoErrors()) {
						valid = true;
					} else {
						addErrors(localProcess.getErrorMessages());
						upgradeState.setStage(UPGRADE_STAGE_ERROR);
						// Clearing the lists and session ID means the caller must list files
						// again, and may lose ownership, before retrying.
						resetCoreManagerState();
					}
				} else {
					upgradeState.setStage(UPGRADE_STAGE_ERROR);
					resetCoreManagerState();
				}
			} catch (PlatformException pe) {
				addError(pe.getMessage());
			}
			log.info("Validation passed = [" + valid + "]");
		}
		log.info("Ending request");
		endRequest();
		return valid;
	}

	/**
	 * Downloads the chosen remote file into the download directory and returns the current
	 * UpgradeFile in every case, including early exits, so callers always receive an object to
	 * inspect.
	 */
	public synchronized UpgradeFile prepareRemoteUpgrade(String filename,
			String sessionId, boolean override) {
		log.info("Starting request");
		if (!startRequest(0, "")) {
			return upgradeState.getUpgradeFile();
		}
		if (!validateUpgradeRequest(sessionId, override)) {
			log.info("Ending request");
			endRequest();
			return upgradeState.getUpgradeFile();
		}

		if (!Validator.containsData(filename)) {
			addValidationError("error.validation.required",
					new String[] { "platformfile.name" });
		} else {
			try {
				// While the script runs, getUpgradeStage may report validating or checksumming
				// instead of downloading, depending on which PID marker file exists.
				upgradeState.setStage(UPGRADE_STAGE_DOWNLOADING);

				setUpgradeLogFileName(false);
				setUpgradeFile(filename);

				if (hasNoErrors()) {
					String protocol = mapProtocol(upgradeState
							.getRemoteTransferProtocol());
					final String[] COMMAND_PARMS = { protocol,
							upgradeState.getDirectory(), filename,
							UPGRADE_FILE_DOWNLOAD_DIR,
							upgradeState.getRemoteServer(),
							upgradeState.getRemoteUserName() };
					final String[] ENVIRONMENT_PARMS = {
							"TAOS_PASSWORD=" + upgradeState.getRemotePassword(),
							"ILOG_CONTEXT=Upgrade",
							"ILOG_FILE=" + upgradeState.getLogFile(),
							"ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS };
					LocalProcessManager localProcess = new LocalProcessManager(
							REMOTE_FILE_PREPARE_CMD, COMMAND_PARMS,
							ENVIRONMENT_PARMS, true, false, UPGRADE_CMD_RESULTS);
					// The checksum is read and persisted before the outcome is checked, so it is
					// stored even when the download failed or was cancelled.
					upgradeState.getUpgradeFile().setChecksum(loadChecksum());
					upgradeState.persistUpgradeFile();
					if (UPGRADE_STAGE_CANCELLED.equals(getUpgradeStage())) {
						log.info("Upgrade cancelled - ignoring process status");
						addWarning("warning.upgrade.canceled");
					} else if (localProcess.hasNoErrors()) {
						// The validated flag is what startUpgrade checks before it will install,
						// so only this success branch makes a file installable.
						upgradeState.getUpgradeFile().setValidated(true);
						upgradeState.persistUpgradeFile();
						log.info("File validated");
						upgradeState.setStage(UPGRADE_STAGE_VALIDATED);
						addWarning("warning.upgrade.rebootrequired");
						addUpgradeMessages();
					} else {
						addErrors(localProcess.getErrorMessages());
						upgradeState.setStage(UPGRADE_STAGE_ERROR);
						resetCoreManagerState();
					}
				} else {
					upgradeState.setStage(UPGRADE_STAGE_ERROR);
					resetCoreManagerState();
				}
			} catch (PlatformException pe) {
				addError(pe.getMessage());
			}
			log.info("Upgrade stage = [" + upgradeState.getStage() + "]");
		}
		log.info("Ending request");
		endRequest();
		return upgradeState.getUpgradeFile();
	}

	/**
	 * Local counterpart of validateRemoteUpgrade; it passes only the stored directory and the file
	 * name and no environment password.
	 */
	public synchronized boolean validateLocalUpgrade(String filename,
			String sessionId, boolean override) {
		log.info("Starting request");
		boolean valid = false;
		if (!startRequest(0, "")) {
			return valid;
		}
		if (!validateUpgradeRequest(sessionId, override)) {
			log.info("Ending request");
			endRequest();
			return valid;
		}

		if (!Validator.containsData(filename)) {
			addValidationError("error.validation.required",
					new String[] { "platformfile.name" });
		} else {
			try {
				upgradeState.setStage(UPGRADE_STAGE_CONFIGURING);

				setUpgradeLogFileName(false);
				setUpgradeFile(filename);

				if (hasNoErrors()) {
					final String[] COMMAND_PARMS = {
							upgradeState.getDirectory(), filename };
					final String[] ENVIRONMENT_PARMS = {
							"ILOG_CONTEXT=Upgrade",
							"ILOG_FILE=" + upgradeState.getLogFile(),
							"ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS };
					LocalProcessManager localProcess = new LocalProcessManager(
							LOCAL_FILE_VALIDATE_CMD, COMMAND_PARMS,
							ENVIRONMENT_PARMS, true, false, UPGRADE_CMD_RESULTS);
					if (UPGRADE_STAGE_CANCELLED.equals(getUpgradeStage())) {
						log.info("Upgrade cancelled - ignoring process status");
						addWarning("warning.upgrade.canceled");
					} else if (localProcess.hasNoErrors()) {
						valid = true;
					} else {
						addErrors(localProcess.getErrorMessages());
						upgradeState.setStage(UPGRADE_STAGE_ERROR);
						resetCoreManagerState();
					}
				} else {
					upgradeState.setStage(UPGRADE_STAGE_ERROR);
					resetCoreManagerState();
				}
			} catch (PlatformException pe) {
				addError(pe.getMessage());
			}
			log.info("Validation passed = [" + valid + "]");
		}
		log.info("Ending request");
		endRequest();
		return valid;
	}

	/**
	 * Local counterpart of prepareRemoteUpgrade; the script copies the file from the stored local
	 * directory into the download directory.
	 */
	public synchronized UpgradeFile prepareLocalUpgrade(String filename,
			String sessionId, boolean override) {
		log.info("Starting request");
		if (!startRequest(0, "")) {
			return upgradeState.getUpgradeFile();
		}
		if (!validateUpgradeRequest(sessionId, override)) {
			log.info("Ending request");
			endRequest();
			return upgradeState.getUpgradeFile();
		}

		if (!Validator.containsData(filename)) {
			addValidationError("error.validation.required",
					new String[] { "platformfile.name" });
		} else {
			try {
				upgradeState.setStage(UPGRADE_STAGE_DOWNLOADING);

				setUpgradeLogFileName(false);
				setUpgradeFile(filename);

				if (hasNoErrors()) {
					final String[] COMMAND_PARMS = {
							upgradeState.getDirectory(), filename,
							UPGRADE_FILE_DOWNLOAD_DIR };
					final String[] ENVIRONMENT_PARMS = {
							"ILOG_CONTEXT=Upgrade",
							"ILOG_FILE=" + upgradeState.getLogFile(),
							"ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS };
					LocalProcessManager localProcess = new LocalProcessManager(
							LOCAL_FILE_PREPARE_CMD, COMMAND_PARMS,
							ENVIRONMENT_PARMS, true, false, UPGRADE_CMD_RESULTS);
					upgradeState.getUpgradeFile().setChecksum(loadChecksum());
					upgradeState.persistUpgradeFile();
					if (UPGRADE_STAGE_CANCELLED.equals(getUpgradeStage())) {
						log.info("Upgrade cancelled - ignoring process status");
						addWarning("warning.upgrade.canceled");
					} else if (localProcess.hasNoErrors()) {
						upgradeState.getUpgradeFile().setValidated(true);
						upgradeState.persistUpgradeFile();
						log.info("File validated and digital signature removed");
						upgradeState.setStage(UPGRADE_STAGE_VALIDATED);
						addWarning("warning.upgrade.rebootrequired");
						addUpgradeMessages();
					} else {
						addErrors(localProcess.getErrorMessages());
						upgradeState.setStage(UPGRADE_STAGE_ERROR);
						resetCoreManagerState();
					}
				} else {
					upgradeState.setStage(UPGRADE_STAGE_ERROR);
					resetCoreManagerState();
				}
			} catch (PlatformException pe) {
				addError(pe.getMessage());
			}
			log.info("Upgrade stage = [" + upgradeState.getStage() + "]");
		}
		log.info("Ending request");
		endRequest();
		return upgradeState.getUpgradeFile();
	}

	/**
	 * Matching is case-insensitive and unknown values pass through unchanged, so "PROTOCOL.SFTP"
	 * becomes "sftp" while "scp" stays "scp".
	 */
	private String mapProtocol(String protocol) {
		if (FTP_PROTOCOL.equalsIgnoreCase(protocol)) {
			return "ftp";
		}
		if (SFTP_PROTOCOL.equalsIgnoreCase(protocol)) {
			return "sftp";
		}
		return protocol;
	}

	/**
	 * Returns the text after the first "= " on the first line of the file named by the upgrade
	 * file's full path plus ".md5", or an empty string if the file is missing, unreadable, empty
	 * or has no "= ".
	 */
	private String loadChecksum() {
		String checksum = "";

		File checksumFile = new File(upgradeState.getUpgradeFile()
				.getCompletePath() + CHECKSUM_FILE_EXT);
		BufferedReader in = null;
		try {
			log.info("Reading checksum file = ["
					+ checksumFile.getCanonicalPath() + "]");
			in = new BufferedReader(new FileReader(checksumFile));
			String data = in.readLine();
			if (null != data) {
				// Splitting into at most two parts keeps any later "= " inside the value; a line
				// "MD5 (file) = abc123" gives "abc123".
				String[] content = data.split("= ", 2);
				if (content.length == 2) {
					checksum = content[1];
				}
			}
		} catch (IOException ioe) {
			log.error("Could not read checksum file", ioe);
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException ioe) {
					log.error("Could not close checksum file", ioe);
				}
			}
		}

		log.info("Returned checksum = [" + checksum + "]");
		return (null == checksum) ? "" : checksum;
	}

	/**
	 * Adds the errors, warnings and infos of the bundled message file only when the file exists,
	 * parses successfully and contains messages; otherwise the request messages are left as they
	 * are.
	 */
	private void addUpgradeMessages() {
		String filename = UPGRADE_FILE_MESSAGES_DIR + File.separator
				+ UPGRADE_FILE_MESSAGES;
		File messages = new File(filename);
		log.info("Checking for bundled upgrade messages in [" + filename + "]");
		if (messages.exists()) {
			ParseMessages parseMessages = new ParseMessages(filename);
			if (parseMessages.parseMessages()) {
				if (parseMessages.hasMessages()) {
					addErrors(parseMessages.getErrorMessages());
					addWarnings(parseMessages.getWarningMessages());
					addInfos(parseMessages.getInfoMessages());
				}
			}
		}
	}

	/**
	 * Chooses the after-install messages from the persisted upgrade file: a full upgrade gets a
	 * remove-media warning for local files on hardware with a motorized drive tray plus a
	 * rebooting or switch-required note, while any other file gets a reboot-required info or
	 * warning based on its own flag.
	 */
	private void addRebootMessages(boolean reboot) {
		UpgradeFile file = getUpgradeFile();
		HardwareManager hwMgr = HardwareManager.getInstance();
		if (file.isUpgradeFile()) {
			if (file.isLocalFile() && hwMgr.hasMotorizedDriveTray()) {
				addWarning("warning.upgrade.removemedia",
						new String[] { file.getVersion() });
			}
			if (reboot) {
				addInfo("info.upgrade.rebooting");
			} else {
				addInfo("info.upgrade.switchrequired");
			}
		} else {
			if (file.getRebootRequired()) {
				addInfo("info.upgrade.rebootrequired");
			} else {
				addWarning("warning.upgrade.rebootrequired");
			}
		}
		// The HardwareManager instance is released once its single query is done, as startUpgrade
		// also does.
		hwMgr.releaseInstance();
	}

	/**
	 * Works on a freshly loaded copy of the state rather than the static field, and unlike the
	 * other upgrade steps does not check session ownership.
	 */
	public boolean cancelUpgrade() {
		log.info("Starting request");
		boolean cancelled = false;
		if (!startRequest(0, "")) {
			return cancelled;
		}

		String logFileName = null;
		UpgradeState tmpUpgradeState = null;
		try {
			tmpUpgradeState = UpgradeState.loadUpgradeState();

			// With no persisted state there is nothing to cancel, so it returns true without
			// running the cancel script.
			if (null == tmpUpgradeState) {
				return true;
			} else {
				UpgradeFile upgradeFile = tmpUpgradeState.getUpgradeFile();
				// A non-upgrade file (such as an option file) already being installed cannot be
				// cancelled; a full upgrade in progress can.
				if ((null != upgradeFile) && (!upgradeFile.isUpgradeFile())
						&& (isUpgradeInProgress())) {
					addError("error.upgrade.cancel.cop");
					return false;
				} else {
					String stage = tmpUpgradeState.getStage();
					// Stages with no work under way count as already cancelled.
					if ((UPGRADE_STAGE_NONE.equals(stage))
							|| (UPGRADE_STAGE_COMPLETED.equals(stage))
							|| (UPGRADE_STAGE_CANCELLED.equals(stage))) {
						return true;
					} else {
						// The stage is written first so that a listing, validate, prepare or start
						// call that is waiting on its script sees the cancel when it rereads the
						// stage afterwards.
						tmpUpgradeState.setStage(UPGRADE_STAGE_CANCELLED);

						if (isUpgradeInProgress()) {
							addWarning("warning.upgrade.rebootrequired");
						}

						logFileName = tmpUpgradeState.getLogFile();
						// The cancel script receives the action word and the current log file,
						// matching the two CANCEL_UPGRADE_CMD placeholders.
						final String[] COMMAND_PARMS = { "CANCEL", logFileName };
						LocalProcessManager localProcess = new LocalProcessManager(
								CANCEL_UPGRADE_CMD, COMMAND_PARMS, true);
						if (localProcess.hasNoErrors()) {
							cancelled = true;
						} else {
							addWarning("warning.upgrade.notcancelled");
							addErrors(localProcess.getErrorMessages());
							tmpUpgradeState.setStage(UPGRADE_STAGE_ERROR);
						}

						// The lists and session ID are cleared whether or not the script
						// succeeded, so the next upgrade has to start from a new listing.
						resetCoreUpgradeState(tmpUpgradeState);
					}

				}
			}
		} catch (PlatformException pe) {
			addError(pe.getMessage());
		}
		log.info("Ending request");
		endRequest("");
		return cancelled;
	}

	/**
	 * Drops the reference to the last install process, then clears the lists and session ID of the
	 * static state.
	 */
	private void resetCoreManagerState() throws PlatformException {
		log.info("Resetting core manager state");
		upgradeCommand = null;
		log.info("Upgrade command = [" + upgradeCommand + "]");
		resetCoreUpgradeState(upgradeState);
	}

	/**
	 * Clears only the valid and invalid lists and the session ID; the stage, log file and chosen
	 * upgrade file are kept.
	 */
	private void resetCoreUpgradeState(UpgradeState tmpUpgradeState)
			throws PlatformException {
		log.info("Resetting core upgrade state");
		tmpUpgradeState.setValidUpgrades(new HashMap<String, UpgradeFile>());
		log.info("Valid upgrades lists emptied");
		tmpUpgradeState.setInvalidUpgrades(new HashMap<>());
		log.info("Invalid upgrades lists emptied");
		tmpUpgradeState.setSessionId("");
		log.info("Upgrade session ID removed");
	}

	/**
	 * Final step: after the ownership, validated-file and reboot checks it runs the options
	 * installer or the full install script, records the outcome stage, then clears the lists and
	 * session for the next upgrade.
	 */
	public synchronized void startUpgrade(String sessionId, boolean override,
			boolean reboot) {
		log.info("Starting request");
		// Unlike the other steps this passes LockManager.ALL_COMPONENTS to startRequest together
		// with a non-zero first argument.
		if (!startRequest(172800, LockManager.ALL_COMPONENTS)) {
			return;
		}
		if (!validateUpgradeRequest(sessionId, override)) {
			log.info("Ending request");
			endRequest();
			return;
		}

		// Only a file marked validated by a successful prepare call may be installed.
		if (!upgradeState.getUpgradeFile().isValidated()) {
			addError("error.upgrade.file.notready");
			log.info("Ending request");
			endRequest();
			return;
		}

		HardwareManager hwMgr = HardwareManager.getInstance();
		boolean motorizedDriveTray = hwMgr.hasMotorizedDriveTray();
		hwMgr.releaseInstance();
		// An automatic reboot is refused only when all three hold: reboot requested, the file is
		// local and the hardware has a motorized drive tray.
		if ((reboot) && (upgradeState.getUpgradeFile().isLocalFile())
				&& (motorizedDriveTray)) {
			addError("error.upgrade.rebootnotallowd");
			log.info("Ending request");
			endRequest();
			return;
		}

		try {
			// The start time and installing stage are set before any script runs, so
			// isUpgradeInProgress is true for the whole install.
			upgradeState.setStartTime(new Date());
			upgradeState.setStage(UPGRADE_STAGE_INSTALLING);

			setUpgradeLogFileName(false);

			// intialize/reset the current process stage for support process
			final String[] RESET_COMMAND_PARMS = { "INSTALL",
					upgradeState.getLogFile() };
			// The cancel script is reused with "INSTALL" to reset the support process stage; its
			// result is not examined.
			new LocalProcessManager(CANCEL_UPGRADE_CMD, RESET_COMMAND_PARMS,
					true);

			// If a cancel arrived after the stage was set, no install command is started and
			// upgradeCommand keeps its previous value.
			if (!UPGRADE_STAGE_CANCELLED.equals(getUpgradeStage())) {
				log.info("Ready to install ["
						+ upgradeState.getUpgradeFile().getCompletePath() + "]");
				// Option files go to the options installer with no environment entries, while full
				// upgrades get the version, download and working directories, the boot flag and
				// the logging environment.
				if (upgradeState.getUpgradeFile().isOptionFile()) {
					final String[] COMMAND_PARMS = {
							upgradeState.getUpgradeFile()
									.getPostValidatedCompletePath(),
							upgradeState.getLogFile(), UPGRADE_CMD_RESULTS,
							ACTIVE_OPTIONS_DIR };
					upgradeCommand = new LocalProcessManager(START_OPTIONS_CMD,
							COMMAND_PARMS, null, true, false,
							UPGRADE_CMD_RESULTS);
				} else {
					final String[] COMMAND_PARMS = {
							upgradeState.getUpgradeFile().getVersion(),
							UPGRADE_FILE_DOWNLOAD_DIR, WORKING_DIR,
							(reboot ? "boot" : "") };
					final String[] ENVIRONMENT_PARMS = {
							"ILOG_CONTEXT=Upgrade",
							"ILOG_FILE=" + upgradeState.getLogFile(),
							"ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS };
					upgradeCommand = new LocalProcessManager(START_UPGRADE_CMD,
							COMMAND_PARMS, ENVIRONMENT_PARMS, true, false,
							UPGRADE_CMD_RESULTS, true);
				}
			}

			if (UPGRADE_STAGE_CANCELLED.equals(getUpgradeStage())) {
				log.info("Upgrade cancelled - ignoring process status");
				addWarning("warning.upgrade.canceled");
			} else if ((null != upgradeCommand)
					&& (upgradeCommand.hasNoErrors())) {
				// Info messages produced by the script are shown in place of the standard reboot
				// messages; only when there are none does addRebootMessages run.
				ArrayList<String> infos = upgradeCommand.getInfoMessages();
				if (infos.size() > 0) {
					addInfos(infos);
				} else {
					addRebootMessages(reboot);
				}
				// A non-empty ESSU timestamp from the installed file is recorded as the inactive
				// one.
				String essu = upgradeState.getUpgradeFile().getEssuTimestamp();
				if ((null != essu) && (0 < essu.length())) {
					PlatformConfig.setInactiveESSUTimestamp(essu);
				}
				upgradeState.setStage(UPGRADE_STAGE_COMPLETED);
			} else if ((null != upgradeCommand) && (upgradeCommand.hasErrors())) {
				addErrors(upgradeCommand.getErrorMessages());
				addWarning("warning.upgrade.rebootrequired");
				upgradeState.setStage(UPGRADE_STAGE_ERROR);
			}
			log.info("Upgrade stage = [" + upgradeState.getStage() + "]");

			// The reset also runs after success, so a completed upgrade leaves no lists or owner
			// behind.
			resetCoreManagerState();
		} catch (PlatformException pe) {
			addError(pe.getMessage());
		}
		log.info("Ending request");
		endRequest();
	}

	/**
	 * Combines the locale from the platform status command, the name and version from hardware
	 * detection, and the uptime statistics into one OperatingSystem.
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

		cmdPlatformHw platformHw = new cmdPlatformHw();
		platformHw.executeDetectHardware();
		// The OS version string needs at least two tokens: the first becomes the name as
		// "operatingsystem." plus the token and the second becomes the version; for "Name 5" that
		// gives "operatingsystem.Name" and "5".
		StringTokenizer st = new StringTokenizer(platformHw.getOsVersion());
		os.setName(new StringBuilder().append("operatingsystem.")
				.append(st.nextToken()).toString());
		os.setVersion(st.nextToken());

		populateUptimeStats(os.getStatistics());
		log.info("Ending request");
		endRequest();
		return os;
	}

	/**
	 * Each command's failure adds its errors and each parse failure adds error.system.parsing, but
	 * later commands still run, so the stats can be partly filled.
	 */
	private void populateUptimeStats(OperatingSystemStatistics stats) {

		LocalProcessManager processHandler = new LocalProcessManager(UPTIME_CMD,
				false);
		if (processHandler.hasErrors()) {
			addErrors(processHandler.getErrorMessages());
		} else {
			String cmdOutput = processHandler.getCmdOutput();
			try {
				// Splitting on whitespace or dots keeps only the whole seconds; "93784.52
				// 12345.67" gives 93784, which is 1 day, 7384 left gives 2 hours, 184 left gives 3
				// minutes.
				String[] uptimes = cmdOutput.split("(\\s|\\.)");
				int uptime = Integer.parseInt(uptimes[0]);
				stats.setDaysUp(uptime / (24 * 60 * 60));
				uptime = uptime - (stats.getDaysUp() * 24 * 60 * 60);
				stats.setHoursUp(uptime / (60 * 60));
				uptime = uptime - (stats.getHoursUp() * 60 * 60);
				stats.setMinutesUp(uptime / 60);
			} catch (Exception ex) {
				log.error("Could not parse the uptime", ex);
				addError("error.system.parsing");
			}
		}

		processHandler = new LocalProcessManager(LOADAVG_CMD, false);
		if (processHandler.hasErrors()) {
			addErrors(processHandler.getErrorMessages());
		} else {
			String cmdOutput = processHandler.getCmdOutput();
			try {
				// The first three whitespace-separated fields are the 1, 5 and 15 minute averages;
				// "0.15 0.10 0.05 1/123 4567" yields 0.15, 0.10 and 0.05.
				String[] loadavg = cmdOutput.split("\\s");
				stats.setLoadAverageOne(Double.valueOf(loadavg[0])
						.doubleValue());
				stats.setLoadAverageFive(Double.valueOf(loadavg[1])
						.doubleValue());
				stats.setLoadAverageFifteen(Double.valueOf(loadavg[2])
						.doubleValue());
			} catch (Exception ex) {
				log.error("Could not parse the load averages", ex);
				addError("error.system.parsing");
			}
		}

		processHandler = new LocalProcessManager(NUMUSERS_CMD, false);
		if (processHandler.hasErrors()) {
			addErrors(processHandler.getErrorMessages());
		} else {
			String cmdOutput = processHandler.getCmdOutput();
			try {
				// The last output line holds the count after "="; a last line "# users=3" gives 3.
				String[] numusers = cmdOutput.split("\\n");
				stats.setNumberOfUsers(Integer
						.parseInt(numusers[(numusers.length - 1)].split("=")[1]));
			} catch (Exception ex) {
				log.error("Could not parse the number of users", ex);
				addError("error.system.parsing");
			}
		}
	}

	/**
	 * Turns a failed or empty version lookup into an empty string so callers never receive null.
	 */
	public static String getActiveVersion() {
		String version = executeActiveVersionCommand();
		return (null == version) ? "" : version;
	}

	public static String getInactiveVersion() {
		String version = executeInactiveVersionCommand();
		return (null == version) ? "" : version;
	}

	/**
	 * Keeps the last token of the output, so for "a b 9.0" the version is "9.0"; null is returned
	 * if the command fails or prints nothing.
	 */
	private static String executeActiveVersionCommand() {
		String version = null;

		LocalProcessManager commandRunner = new LocalProcessManager(
				ACTIVE_VER_CMD, true);
		if (commandRunner.hasNoErrors()) {
			StringTokenizer st = new StringTokenizer(
					commandRunner.getCmdOutput());
			while (st.hasMoreTokens()) {
				version = st.nextToken();
			}
		}
		log.info("Active version = [" + version + "]");
		return version;
	}

	/**
	 * The version is taken only when the output has exactly eight tokens, and is the eighth one;
	 * any other count returns null, which switchVersions reads as no inactive version.
	 */
	private static String executeInactiveVersionCommand() {
		String version = null;

		LocalProcessManager commandRunner = new LocalProcessManager(
				INACTIVE_VER_CMD, true);
		if (commandRunner.hasNoErrors()) {
			StringTokenizer st = new StringTokenizer(
					commandRunner.getCmdOutput());
			if (st.countTokens() == 8) {
				while (st.hasMoreTokens()) {
					version = st.nextToken();
				}
			}
		}
		log.info("Inactive version = [" + version + "]");
		return version;
	}

	/**
	 * Deletes the previous restart result file and, only if that works and an inactive version is
	 * found, restarts the host into the other version; a failed delete ends the request with no
	 * error added.
	 */
	public synchronized void switchVersions() {
		log.info("Starting request");
		if (!startRequest()) {
			return;
		}

		// Delete the old restart result file before restarting
		String logDir = "/var/log/active/platform/log";
		String restartFile = "gui-restart-result.xml";
		log.info("Delete the restart log file " + logDir + File.separator
				+ restartFile);
		if (deleteFile(restartFile, logDir)) {
			if (null != executeInactiveVersionCommand()) {
				new cmdRestartHost().doTheRestart("SWITCH-VER");
			} else {
				addError("error.version.inactive.notavailable");
			}

		}

		log.info("Ending request");
		endRequest();
	}

	/**
	 * Returns one Software entry per non-blank line of the directory listing, or an empty list
	 * when the listing exits with a non-zero code.
	 */
	public static ArrayList<Software> getActiveOptions() {
		ArrayList<Software> options = new ArrayList<Software>();

		LocalProcessManager commandRunner = new LocalProcessManager(LIST_CMD,
				new String[] { ACTIVE_OPTIONS_DIR });
		if (commandRunner.getCmdReturnValue() == 0) {
			String[] dirContents = commandRunner.getCmdOutput().split("\\n");
			for (String option : dirContents) {
				if (option.trim().length() > 0)
				options.add(new Software(option, ""));
			}
		}
		return options;
	}

	public static ArrayList<Software> getInactiveOptions() {
		ArrayList<Software> options = new ArrayList<Software>();

		LocalProcessManager commandRunner = new LocalProcessManager(LIST_CMD,
				new String[] { INACTIVE_OPTIONS_DIR });
		if (commandRunner.getCmdReturnValue() == 0) {
			String[] dirContents = commandRunner.getCmdOutput().split("\\n");
			for (String option : dirContents) {
				if (option.trim().length() > 0)
				options.add(new Software(option, ""));
			}
		}
		return options;
	}

	/**
	 * Builds one entry per product reported by the Product API; three known product names get a
	 * key and admin path, any other product is still added with an empty key and path.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<InstalledProduct> getInstalledProducts() {
		ArrayList<InstalledProduct> products = new ArrayList<InstalledProduct>();

		String baseKey = "product";
		try {
			Product productApi = new Product();
			// The raw cast treats whatever getProducts returns as a vector of product names.
			for (String product : (Vector<String>) (Vector) productApi.getProducts()) {
				String key = "";
				String activePart = "";
				String activeVersion = productApi
						.getActiveProductVersion(product);

				if ("CallManager".equals(product)) {
					key = baseKey + "." + "CallManager";
					activePart = "/ccmadmin";
				} else if ("Cups".equals(product)) {
					key = baseKey + "." + "Cups";
					activePart = "/ccmadmin";
				} else if ("UnityConnection".equals(product)) {
					key = baseKey + "." + "UnityConnection";
					activePart = "/cuadmin";
				}
				products.add(new InstalledProduct(key, activeVersion, product,
						activePart));
			}
		} catch (Exception e) {
			log.error("Could not determine the installed prodcuts", e);
		}
		return products;
	}

	/**
	 * A known component counts as installed when a file or directory with its name exists under
	 * the admin component directory; each gets the key "component." plus its name and the path "/"
	 * plus its name.
	 */
	public static ArrayList<InstalledComponent> getInstalledComponents() {
		ArrayList<InstalledComponent> components = new ArrayList<InstalledComponent>();

		String baseKey = "component";
		String compDir = InstalledComponent.ADMIN_COMPONENT_DIR
				+ File.separator;
		for (String component : InstalledComponent.KNOWN_COMPONENTS) {
			if (isComponentInstalled(compDir + component)) {
				String key = baseKey + "." + component;
				String activePart = "/" + component;
				components.add(new InstalledComponent(key, "", component,
						activePart));
			}
		}
		return components;
	}

	/**
	 * Reads the persisted state, not the static field, so it reflects changes made by
	 * cancelUpgrade or another instance; returns null when no state can be loaded.
	 */
	public static UpgradeFile getUpgradeFile() {
		UpgradeState tmpUpgradeState = getUpgradeState();
		return (null == tmpUpgradeState) ? null
				: tmpUpgradeState.getUpgradeFile();
	}

	/**
	 * Load failures are only logged, so null means either no state file or an unreadable one.
	 */
	public static UpgradeState getUpgradeState() {
		UpgradeState tmpUpgradeState = null;
		try {
			tmpUpgradeState = UpgradeState.loadUpgradeState();
		} catch (PlatformException pe) {
			log.info("Could not access upgrade state file", pe);
		}
		return tmpUpgradeState;
	}

	/**
	 * Relies on getUpgradeStage, so a missing or unreadable state counts as not in progress.
	 */
	public static boolean isUpgradeInProgress() {
		return UPGRADE_STAGE_INSTALLING.equals(getUpgradeStage());
	}

	/**
	 * Validated is included, so a file ready to install but not yet started still counts as being
	 * configured.
	 */
	public static boolean isUpgradeBeingConfigured() {
		String stage = getUpgradeStage();
		return (UPGRADE_STAGE_CHECKSUMMING.equals(stage))
				|| (UPGRADE_STAGE_CONFIGURING.equals(stage))
				|| (UPGRADE_STAGE_DETERMINING_FILES.equals(stage))
				|| (UPGRADE_STAGE_DOWNLOADING.equals(stage))
				|| (UPGRADE_STAGE_VALIDATING.equals(stage))
				|| (UPGRADE_STAGE_VALIDATED.equals(stage));
	}

	/**
	 * The caller owns the returned reader and must close it; null is returned when there is no
	 * state or the log cannot be opened.
	 */
	public static BufferedReader getUpgradeLog() {
		log.info("Accessing upgrade log");
		BufferedReader in = null;
		UpgradeState tmpUpgradeState = null;
		try {
			tmpUpgradeState = UpgradeState.loadUpgradeState();
			if (null != tmpUpgradeState) {
				log.info("Reading upgrade log file ["
						+ tmpUpgradeState.getLogFile() + "]");
				in = new BufferedReader(new FileReader(
						tmpUpgradeState.getLogFile()));
			}
		} catch (Exception ex) {
			log.error("Could not access the upgrade log", ex);
		}
		log.info("Returning upgrade log reader [" + in + "]");
		return in;
	}

	/**
	 * Reads the stage from the persisted state, refines the downloading-related stages by marker
	 * files, and maps a missing, null or empty stage to none.
	 */
	public static String getUpgradeStage() {
		log.debug("Determining the upgrade stage");
		String stage = null;
		UpgradeState tmpUpgradeState = null;
		try {
			tmpUpgradeState = UpgradeState.loadUpgradeState();
			if (null != tmpUpgradeState) {
				stage = tmpUpgradeState.getStage();
				// The file-authentication marker wins over the checksum marker; with neither
				// present the stored stage is returned unchanged.
				if ((UPGRADE_STAGE_DOWNLOADING.equals(stage))
						|| (UPGRADE_STAGE_VALIDATING.equals(stage))
						|| (UPGRADE_STAGE_CHECKSUMMING.equals(stage))) {
					if (new File(FILE_AUTH_PID).exists()) {
						stage = UPGRADE_STAGE_VALIDATING;
					} else if (new File(CHECKSUM_PID).exists()) {
						stage = UPGRADE_STAGE_CHECKSUMMING;
					}
				}
			}
		} catch (PlatformException pe) {
			log.info("Could not access the upgrade state file", pe);
		}

		if ((null == stage) || (0 == stage.length())) {
			stage = UPGRADE_STAGE_NONE;
		}

		log.info("Upgrade stage = [" + stage + "]");

		return stage;
	}

	/**
	 * Reads the licensing_url environment variable and returns an empty string when it is not set.
	 */
	public static String getLicenseUrl() {
		String url = System.getenv("licensing_url");
		log.info("License URL = [" + url + "]");
		return (null == url) ? "" : url;
	}

	/**
	 * Any exception from the Product API yields false.
	 */
	public static boolean isDeployedCoresident() {
		boolean isCoresident = false;
		try {
			isCoresident = new Product().isDeployedCoresident();
		} catch (Exception e) {
			log.info("Exception in Product API", e);
		}
		log.info("Is system co-resident = " + isCoresident);
		return isCoresident;
	}

	/**
	 * Any exception from the Product API yields false, the same as a non-standalone answer.
	 */
	public static boolean isDeployedStandalone() {
		boolean isCoresident = false;
		try {
			Product productApi = new Product();
			isCoresident = productApi.isDeployedStandalone();
		} catch (Exception e) {
			log.info("Exception in Product API", e);
		}
		log.info("Is system standalone = " + isCoresident);
		return isCoresident;
	}

	/**
	 * True only when at least one product is given and every one is installed; no arguments, the
	 * first missing product or an API exception all give false.
	 */
	public static boolean isProductInstalled(String... products) {
		boolean areInstalled = false;
		try {
			Product api = new Product();
			for (String product : products) {
				log.debug("Checking for product [" + product + "]");
				if (!api.isProductInstalled(product)) {
					log.debug("Product [" + product + "] is NOT installed");
					areInstalled = false;
					break;
				}
				log.debug("Product [" + product + "] is installed");
				areInstalled = true;
			}
		} catch (Exception e) {
			log.debug("Exception in Product API", e);
		}
		log.debug("All products installed = " + areInstalled);
		return areInstalled;
	}

	/**
	 * True only when at least one path is given and every path exists; for ("a", "missing") the
	 * loop stops at "missing" and returns false.
	 */
	public static boolean isComponentInstalled(String... components) {
		boolean areInstalled = false;
		try {
			for (String component : components) {
				log.debug("Checking for component [" + component + "]");
				if (!new File(component).exists()) {
					log.debug("component [" + component + "] is NOT installed");
					areInstalled = false;
					break;
				}
				log.debug("Component [" + component + "] is installed");
				areInstalled = true;
			}
		} catch (Exception e) {
			log.debug("Exception which checking components", e);
		}
		log.debug("All components installed = " + areInstalled);
		return areInstalled;
	}

	/**
	 * Any session owns an upgrade when there is no state or no stored session ID, except that a
	 * null request ID is never an owner while state exists; otherwise the IDs must match exactly.
	 */
	public static boolean isUpgradeOwner(String requestSessionId) {
		log.info("Checking upgrade owner");
		boolean owner = false;
		UpgradeState tmpUpgradeState = null;
		try {
			tmpUpgradeState = UpgradeState.loadUpgradeState();
			if (null != tmpUpgradeState) {
				String currentSessionId = tmpUpgradeState.getSessionId();
				log.info("Current session ID = [" + currentSessionId + "]");
				log.info("Requesting session ID = [" + requestSessionId + "]");
				if (null != requestSessionId) {
					owner = ((null == currentSessionId) || (0 == currentSessionId
							.length())) ? true
							: (requestSessionId.equals(currentSessionId));
				}
			} else {
				owner = true;
			}
		} catch (PlatformException pe) {
			log.info("Could not access the upgrade state file", pe);
		}
		log.info("Does [" + requestSessionId + "] own the upgrade = " + owner);
		return owner;
	}

	/**
	 * Only a name present in the valid-upgrade map can be chosen; otherwise
	 * error.upgrade.file.notlisted is added, which the validate and prepare steps then turn into
	 * the error stage.
	 */
	private void setUpgradeFile(String filename) throws PlatformException {
		log.info("Using upgrade file [" + filename + "]");
		if (upgradeState.getValidUpgrades().containsKey(filename)) {
			upgradeState.setFilename(filename);
			upgradeState.setUpgradeFile((UpgradeFile) upgradeState
					.getValidUpgrades().get(filename));
			// The chosen file's path is set to the download directory, so getCompletePath points
			// at where the prepare script puts the file.
			upgradeState.getUpgradeFile().setPath(UPGRADE_FILE_DOWNLOAD_DIR);
			upgradeState.persistUpgradeFile();
			String currentEssu = PlatformConfig.getESSUTimestamp();
			String newEssu = upgradeState.getUpgradeFile().getEssuTimestamp();
			// The timestamps are compared as strings only when both are non-empty; a current
			// timestamp sorting after the new one adds a warning but does not block the upgrade.
			if ((0 < currentEssu.length()) && (0 < newEssu.length())) {
				if (currentEssu.compareTo(newEssu) > 0) {
					addWarning("warning.upgrade.essutimestamp");
				}
			}
		} else {
			addError("error.upgrade.file.notlisted");
		}
	}

	/**
	 * Creates a new timestamped log name when forced or when none exists, and otherwise keeps the
	 * current one so all steps of an upgrade share one log.
	 */
	private void setUpgradeLogFileName(boolean forceUpdate)
			throws PlatformException {
		String logFileName = upgradeState.getLogFile();
		try {
			if ((forceUpdate)
					|| (null == logFileName) || (0 == logFileName.length())) {
				log.info("Setting upgrade log filename");
				logFileName = MessageFormat.format(UPGRADE_LOG, new Object[] { new SimpleDateFormat(
						"yyyy-MM-dd.HH.mm.ss").format(new Date()) });
				upgradeState.setLogFile(logFileName);
			}
		} catch (Exception ex) {
			logFileName = UPGRADE_LOG_DEFAULT;
			upgradeState.setLogFile(logFileName);
			log.error("Upgrade log set to default value [" + logFileName + "]",
					ex);
		}
	}

	/**
	 * Always returns true: a persisted state replaces the static one, and without one the static
	 * state is reset so the caller starts with empty lists and no owner.
	 */
	private boolean setUpgradeState() throws PlatformException {
		log.info("Setting upgrade state");
		boolean success = false;
		UpgradeState tmpUpgradeState = UpgradeState.loadUpgradeState();
		if (null != tmpUpgradeState) {
			upgradeState = tmpUpgradeState;
			success = true;
		} else {
			resetCoreManagerState();
			success = true;
		}
		log.info("Upgrade state set = " + success);
		return success;
	}

	/**
	 * Returns "error.undetermined.result" when the request cannot start, otherwise whatever
	 * getRestartStatus reports.
	 */
	public String getSwitchVersionStatus() {
		log.info("Starting request");
		String status = new String("error.undetermined.result");
		if (!startRequest(0, "")) {
			return status;
		}
		status = getRestartStatus();
		log.info("Ending request");
		endRequest();
		return status;
	}

	/**
	 * Enabled only when the status script exits with 0 and its output contains the phrase "I/O
	 * throttling is enabled"; everything else reads as disabled.
	 */
	public boolean isIOThrottlingEnabled() {
		log.info("Starting request");
		boolean isEnabled = false;
		if (!startRequest(0, "")) {
			return isEnabled;
		}

		LocalProcessManager processHandler = new LocalProcessManager(
				IOTHROTTLING_STATUS);
		if (processHandler.getCmdReturnValue() == 0) {
			String result = processHandler.getCmdOutput();
			if (null != result) {
				if (result.contains("I/O throttling is enabled")) {
					isEnabled = true;
				}
			}
		}
		log.info("IO Throttling enabled = [" + isEnabled + "]");
		log.info("Ending request");
		endRequest();
		return isEnabled;
	}

	/**
	 * Only the exit code is checked; a non-zero value adds the disable failure error.
	 */
	public void disableIOThrottling() {
		log.info("Starting request");
		if (!startRequest()) {
			return;
		}

		LocalProcessManager processHandler = new LocalProcessManager(
				IOTHROTTLING_DISABLE);
		if (processHandler.getCmdReturnValue() != 0) {
			// An error has occurred
			addError("error.iothrottling.disable.failed");
		}
		log.info("Ending request");
		endRequest();
	}

	/**
	 * Only the exit code is checked; a non-zero value adds the enable failure error.
	 */
	public void enableIOThrottling() {
		log.info("Starting request");
		if (!startRequest()) {
			return;
		}

		LocalProcessManager processHandler = new LocalProcessManager(
				IOTHROTTLING_ENABLE);
		if (processHandler.getCmdReturnValue() != 0) {
			// An error has occurred
			addError("error.iothrottling.enable.failed");
		}
		log.info("Ending request");
		endRequest();
	}

	/**
	 * Public wrapper that runs the running-process check inside its own request.
	 */
	public void validateUpgradeProcess() {
		log.info("Starting request");
		if (!startRequest(0, "")) {
			return;
		}
		executeValidateUpgradeProcess();
		log.info("Ending request");
		endRequest();
	}

	/**
	 * Does nothing unless the stage is installing; then ps exits non-zero when none of the listed
	 * scripts is running, which adds a warning that no install process exists.
	 */
	private void executeValidateUpgradeProcess() {
		if (isUpgradeInProgress()) {
			LocalProcessManager commandRunner = new LocalProcessManager(
					UPGRADE_PROCESS_CHECK);
			if (commandRunner.getCmdReturnValue() > 0) {
				addWarning("warning.upgrade.noprocess");
			}
		}
	}
}
