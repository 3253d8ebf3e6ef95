/*
 * Keeps the upgrade software-location settings in a fixed XML config file, reading them into an
 * UpgradeConfigResponse and writing a response back. getUpgradeConfig parses the file under the
 * class's read lock and turns absent values into empty strings or defaults. setUpgradeConfig takes
 * the write lock and creates the file with an empty root and adjusted ownership if it is missing.
 * It then updates one element per setting through setElement and saves the document.
 * populateConfigForREST builds on getUpgradeConfig, turning the stored source name into a short
 * source plus protocol and decrypting the stored password.
 */
package com.cisco.vos.platform.api.config;

import com.cisco.ccm.security.CCMEncryption;
import com.cisco.vos.platform.api.services.element.UpgradeConfigResponse;
import com.cisco.vos.platform.api.util.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UpgradeConfig extends DomHelper {

	private static Log log = LogFactory.getLog(UpgradeConfig.class);
	/**
	 * Class-wide lock: several getUpgradeConfig readers may parse the file at once, but
	 * setUpgradeConfig holds the write lock, so a read never overlaps a write's read-modify-save
	 * cycle in this class.
	 */
	protected static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	private static final String UPGRADE_CONFIG = "/usr/local/platform/conf/simpleUpgradeConfig.xml";
	private static final String FILE_PERMISSION = "664";
	private static final String FILE_OWNER_GROUP = "tomcat:tomcat";
	private static final String CHMOD_COMMAND = "sudo -u root /bin/chmod ";
	/**
	 * Runtime.exec(String) splits the command on whitespace, so the double space here gives the
	 * same arguments as a single one.
	 */
	private static final String CHOWN_COMMAND = "sudo -u root  /bin/chown ";

	/**
	 * Each setting is a child of the root element, named by one of the constants below. It holds a
	 * ParamNameText child with the matching *_TEXT description and a ParamValue child with the
	 * value.
	 */
	private static final String UPGRADECONFIG_ROOT_NODE = "UpgradeConfigData";
	private static final String SOURCE = "UpgradeConfigSource";
	private static final String SOURCE_TEXT = "Source details of SFTP configuration for upgrade";
	private static final String DIRECTORY = "UpgradeConfigDirectory";
	private static final String DIRECTORY_TEXT = "Directory details of SFTP configuration for upgrade";
	/**
	 * Source values recognised by setUpgradeConfig (substring match) and by populateConfigForREST
	 * (exact, case-insensitive match).
	 */
	private static final String REMOTE_SFTP = "remote_sftp";
	private static final String REMOTE_FTP = "remote_ftp";
	private static final String LOCAL_DVD = "local_dvd";
	private static final String LOCAL_IMAGE = "local_download_dir";
	private static final String SERVER = "UpgradeConfigServer";
	private static final String SERVER_TEXT = "Server details of SFTP configuration for upgrade";
	private static final String USERNAME = "UpgradeConfigUsername";
	private static final String USERNAME_TEXT = "Username details of SFTP configuration for upgrade";
	private static final String PASSWORD = "UpgradeConfigPassword";
	private static final String PARRWORD_TEXT = "Password details of SFTP configuration for upgrade";

	private static final String SMTP = "UpgradeConfigSmtp";
	private static final String SMTP_TEXT = "SMTP location of this node";

	private static final String EMAIL = "UpgradeConfigEmail";
	private static final String EMAIL_TEXT = "Email configuration for this node";

	private static final String USE_PUB = "UpgradeConfigUsePub";
	private static final String CONTINUE_UPGRADE = "UpgradeConfigContinueUpgrade";
	private static final String REBOOT_PARTITION = "UpgradeConfigRebootPartition";
	private static final String REBOOT_PARTITION_LATER_SELECTION = "UpgradeConfigRebootPartitionLaterSelection";

	private static final String USE_PUB_TEXT = "Use publisher settings";
	private static final String CONTINUE_UPGRADE_TEXT = "Continue upgrade after download";
	private static final String REBOOT_PARTITION_TEXT = "Switch-version server/cluster after upgrade";
	private static final String REBOOT_PARTITION_LATER_SELECTION_TEXT = "Switch-version server/cluster after upgrade, selection after download";

	private static final String PARAM_NAME_TEXT = "ParamNameText";
	private static final String PARAM_VALUE = "ParamValue";
	private static final String PARAM_DEFAULT_VALUE = "ParamDefaultValue";

	/**
	 * Used by getUpgradeConfig when getFirstSubElementValue yields null for these four flags;
	 * every other setting falls back to an empty string instead.
	 */
	private static final String DEFAULT_USE_PUB_VALUE = "True";
	private static final String DEFAULT_CONTINUE_UPGRADE_VALUE = "yes";
	private static final String DEFAULT_REBOOT_PARTITION_VALUE = "no";
	private static final String DEFAULT_REBOOT_PARTITION_LATER_SELECTION_VALUE = "no";

	/**
	 * Short source names returned by populateConfigForREST.
	 */
	private static final String REMOTE = "remote";
	private static final String DVD = "dvd";
	private static final String LOCAL = "local";

	/**
	 * Per-instance field, so only the instance method populateConfigForREST uses it; the static
	 * getter and setter pass the password through without decrypting.
	 */
	CCMEncryption encrypter = new CCMEncryption();

	/**
	 * Returns an empty response, not null, when the file is missing or getDoc returns null. Any
	 * exception during reading is logged, and the partly filled response is returned.
	 */
	public static UpgradeConfigResponse getUpgradeConfig() {
		log.info("Getting the software location configurations :");
		UpgradeConfigResponse upgradeConfigReponse = null;
		// Taken before the existence check so a concurrent setUpgradeConfig cannot create or
		// rewrite the file between the check and the parse; the finally releases it on every
		// return path.
		lock.readLock().lock();
		try {
			upgradeConfigReponse = new UpgradeConfigResponse();
			File f = new File(UPGRADE_CONFIG);
			if (!f.exists()) {
				log.info("simpleUpgradeConfig.xml file does not exist");
				return upgradeConfigReponse;
			}
			Document doc = getDoc(UPGRADE_CONFIG);

			if (doc == null) {
				log.error("Failed to read file");
				return upgradeConfigReponse;
			}

			// Missing values become "" rather than null; for example, a file with no
			// UpgradeConfigServer element reads back with server "".
			String source = getFirstSubElementValue(SOURCE, PARAM_VALUE, doc);
			source = (source == null) ? (new String("")) : source;
			upgradeConfigReponse.setSource(source);

			String directory = getFirstSubElementValue(DIRECTORY, PARAM_VALUE,
					doc);
			directory = (directory == null) ? (new String("")) : directory;
			upgradeConfigReponse.setDirectory(directory);

			String server = getFirstSubElementValue(SERVER, PARAM_VALUE, doc);
			server = (server == null) ? (new String("")) : server;
			upgradeConfigReponse.setServer(server);

			String username = getFirstSubElementValue(USERNAME, PARAM_VALUE,
					doc);
			username = (username == null) ? (new String("")) : username;
			upgradeConfigReponse.setUsername(username);

			String password = getFirstSubElementValue(PASSWORD, PARAM_VALUE,
					doc);
			password = (password == null) ? (new String("")) : password;
			upgradeConfigReponse.setPassword(password);

			String smtp = getFirstSubElementValue(SMTP, PARAM_VALUE, doc);
			smtp = (smtp == null) ? (new String("")) : smtp;
			upgradeConfigReponse.setSmtp(smtp);

			String email = getFirstSubElementValue(EMAIL, PARAM_VALUE, doc);
			email = (email == null) ? (new String("")) : email;
			upgradeConfigReponse.setEmail(email);

			// Unlike the fields above, these flags default to non-empty values: a file holding
			// only source settings reads back UsePublisher "True", ContinueUpgrade "yes" and both
			// reboot flags "no".
			String usePublisher = getFirstSubElementValue(USE_PUB, PARAM_VALUE,
					doc);
			usePublisher = (usePublisher == null) ? (new String(
					DEFAULT_USE_PUB_VALUE)) : usePublisher;
			upgradeConfigReponse.setUsePublisher(usePublisher);

			String continueUpgrade = getFirstSubElementValue(CONTINUE_UPGRADE,
					PARAM_VALUE, doc);
			continueUpgrade = (continueUpgrade == null) ? (new String(
					DEFAULT_CONTINUE_UPGRADE_VALUE)) : continueUpgrade;
			upgradeConfigReponse.setContinueUpgrade(continueUpgrade);

			String rebootPartition = getFirstSubElementValue(REBOOT_PARTITION,
					PARAM_VALUE, doc);
			rebootPartition = (rebootPartition == null) ? (new String(
					DEFAULT_REBOOT_PARTITION_VALUE)) : rebootPartition;
			upgradeConfigReponse.setRebootPartition(rebootPartition);

			String rebootPartitionLaterSelection = getFirstSubElementValue(
					REBOOT_PARTITION_LATER_SELECTION, PARAM_VALUE, doc);
			rebootPartitionLaterSelection = (rebootPartitionLaterSelection == null) ? (new String(
					DEFAULT_REBOOT_PARTITION_LATER_SELECTION_VALUE))
					: rebootPartitionLaterSelection;
			upgradeConfigReponse
					.setRebootPartitionLaterSelection(rebootPartitionLaterSelection);
		} catch (Exception e) {
			log.error("Exception occurred in getUpgradeConfig : " + Utility.getStackTrace(e));
		} finally {
			lock.readLock().unlock();
		}

		// Logged after the lock is released; the dump masks the password.
		dumpUpgradeConfigResponseReturn(upgradeConfigReponse);
		return upgradeConfigReponse;
	}

	/**
	 * Upserts one setting. If no element of that name exists, a new one is appended under the root
	 * with ParamNameText and ParamValue children; otherwise only the first match's ParamValue is
	 * rewritten and its description stays as it was.
	 */
	private static void setElement(Document doc, String elementName,
			String paramtext, String paramvalue) throws DOMException,
			InputException {
		Element e = getFirstElement(elementName, doc);
		if (e == null) {
			Element parent_of_new_e = addElement(elementName,
					doc.getDocumentElement(), true, doc);
			Element new_e = addElement(PARAM_NAME_TEXT, parent_of_new_e, false,
					doc);
			setElementValue(new_e, paramtext, doc);
			new_e = addElement(PARAM_VALUE, parent_of_new_e, false, doc);
			setElementValue(new_e, paramvalue, doc);
		} else {
			setFirstSubElementValue(elementName, PARAM_VALUE, paramvalue, doc);
		}

	}

	/**
	 * Returns saveDoc's result on success, and false for a null argument, a null document from
	 * getDoc or any exception.
	 */
	public static boolean setUpgradeConfig(UpgradeConfigResponse upgradeConfig) {
		log.info("setting Upgrade Config settings");
		boolean result = false;
		if (upgradeConfig == null) {
			log.error("Null config");
			return result;
		}
		// Acquire write lock and set data
		lock.writeLock().lock();
		try {
			Document doc = null;
			File f = new File(UPGRADE_CONFIG);
			if (!f.exists()) {
				log.info("simpleUpgradeConfig.xml file does not exist");
				// Leaves a file holding only the empty root element, so getDoc below has something
				// to parse and setElement can append each setting under that root.
				createUpgradeConfigFile();
			}

			doc = getDoc(UPGRADE_CONFIG);
			if (doc == null) {
				log.error("Failed to read file");
				return result;
			}

			// Set Source
			setElement(doc, SOURCE, SOURCE_TEXT, upgradeConfig.getSource());
			// Matched by substring in this order: a value containing remote_sftp or remote_ftp
			// counts as remote; anything else, such as local_dvd or local_download_dir, leaves
			// remoteSource false.
			String source = upgradeConfig.getSource();
			log.info("Source = " + source);
			boolean remoteSource = false;
			if (source.contains(REMOTE_SFTP)) {
				remoteSource = true;
			} else if (source.contains(REMOTE_FTP)) {
				remoteSource = true;
			} else if (source.contains(LOCAL_IMAGE)) {
				remoteSource = false;
			}
			log.info("remoteSource = " + remoteSource);

			// Directory, Server, username and Password are set, only if it is a
			// remote source
			if (remoteSource) {
				setElement(doc, DIRECTORY, DIRECTORY_TEXT,
						upgradeConfig.getDirectory());
				setElement(doc, SERVER, SERVER_TEXT, upgradeConfig.getServer());
				setElement(doc, USERNAME, USERNAME_TEXT,
						upgradeConfig.getUsername());
				setElement(doc, PASSWORD, PARRWORD_TEXT,
						upgradeConfig.getPassword());
			}
			// SMTP
			setElement(doc, SMTP, SMTP_TEXT, upgradeConfig.getSmtp());

			// Email
			setElement(doc, EMAIL, EMAIL_TEXT, upgradeConfig.getEmail());

			// UsePublisher
			setElement(doc, USE_PUB, USE_PUB_TEXT,
					upgradeConfig.getUsePublisher());

			// ContinueUpgrade
			setElement(doc, CONTINUE_UPGRADE, CONTINUE_UPGRADE_TEXT,
					upgradeConfig.getContinueUpgrade());

			// RebootPartition
			setElement(doc, REBOOT_PARTITION, REBOOT_PARTITION_TEXT,
					upgradeConfig.getRebootPartition());

			// RebootPartitionLaterSelection

			setElement(doc, REBOOT_PARTITION_LATER_SELECTION,
					REBOOT_PARTITION_LATER_SELECTION_TEXT,
					upgradeConfig.getRebootPartitionLaterSelection());

			dumpUpgradeConfigResponseReturn(upgradeConfig);

			// Until this call, the changes exist only in the in-memory document; if a setElement
			// call throws first, the stored settings stay as they were.
			return saveDoc(UPGRADE_CONFIG, doc);

		} catch (Exception e) {
			log.error("Failed to write upgrade settings", e);
			log.error("Exception occurred in setUpgradeConfig : " + Utility.getStackTrace(e));
			return result;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Writes a bare UpgradeConfigData root to the config path. Permissions and owner are changed
	 * right after the stream opens, while the file exists but is still empty. Failures are only
	 * logged, so the caller notices them only through its own getDoc.
	 */
	private static void createUpgradeConfigFile() {

		try {
			File f = new File(UPGRADE_CONFIG);

			log.info("Creating the simpleUpgradeConfig.xml file");
			FileOutputStream fileOutputStream = new FileOutputStream(f);
			updateUpgradeConfigFilePermissions();

			fileOutputStream
					.write("<UpgradeConfigData></UpgradeConfigData>".getBytes());

			fileOutputStream.flush();
			fileOutputStream.close();

		} catch (FileNotFoundException fe) {
			log.error("FileNotFoundException has occurred : " + Utility.getStackTrace(fe));
		} catch (IOException ie) {
			log.error("IOException has occurred : " + Utility.getStackTrace(ie));
		} catch (Exception e) {
			log.error("Exception occurred in createUpgradeConfigFile : " + Utility.getStackTrace(e));
		}
	}

	/**
	 * This method will set the file permission of simpleUpgradeConfig.xml to
	 * 664 and its owner and group to tomcat.
	 * 
	 */
	private static void updateUpgradeConfigFilePermissions() {

		boolean commandExecutionStatus = false;
		// Builds, for example, "sudo -u root /bin/chmod 664" followed by the config path; chown
		// runs only when this chmod call reports success.
		String chmodCommand = CHMOD_COMMAND + FILE_PERMISSION + " "
				+ UPGRADE_CONFIG;
		commandExecutionStatus = executeCommand(chmodCommand);

		if (commandExecutionStatus) {
			commandExecutionStatus = false;
			String chownCommand = CHOWN_COMMAND + FILE_OWNER_GROUP + " "
					+ UPGRADE_CONFIG;
			commandExecutionStatus = executeCommand(chownCommand);

			if (commandExecutionStatus) {
				log.info("Permissions for simpleUpgradeConfig.xml got changed along with owner and group. FILE PATH="
						+ UPGRADE_CONFIG);
			} else {
				log.info("File command failed");
			}

		} else {
			log.info("File command failed");
		}

	}

	/**
	 * This method will return status of a execution of a given command.
	 * 
	 * @param command the command line to run
	 * @return command execution status
	 */
	private static boolean executeCommand(String command) {
		boolean commandExecutionStatus = false;

		try {
			Runtime rt = Runtime.getRuntime();
			Process process = rt.exec(command);
			try {
				process.waitFor();
			} finally {
				// Closing all three pipes releases the process's stream handles, even when waitFor
				// is interrupted.
				process.getOutputStream().close();
				process.getInputStream().close();
				process.getErrorStream().close();
			}
			// Success here means only that the process started and waitFor returned; the exit code
			// is not read, so a command that runs and fails still yields true.
			commandExecutionStatus = true;
		} catch (IOException ie) {
			log.error("IOException has occurred : " + Utility.getStackTrace(ie));
		} catch (InterruptedException e) {
			log.error("InterruptedException has occurred : " + Utility.getStackTrace(e));
		} catch (Exception e) {
			log.error("Exception occurred in executeCommand : " + Utility.getStackTrace(e));
		}
		return commandExecutionStatus;
	}

	/**
	 * This will check for the existence of simpleUpgradeConfig.xml
	 * 
	 * @return true - if the file exists false - Otherwise
	 */
	public static boolean isConfigFileExist() {
		// Checks existence only, not whether the file parses, and takes no lock.
		try {
			File f = new File(UPGRADE_CONFIG);
			if (f.exists()) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			log.error("Os command execution failed", e);
			log.error("Exception occurred in isConfigFileExist : " + Utility.getStackTrace(e));
		}
		return false;
	}

	/**
	 * Returns a new response holding only source, protocol, directory, server, username, decrypted
	 * password, email and SMTP; the UsePublisher, ContinueUpgrade and reboot flags are not copied.
	 */
	public UpgradeConfigResponse populateConfigForREST() {
		UpgradeConfigResponse upgradeConfigGet = getUpgradeConfig();
		String restSource = upgradeConfigGet.getSource();
		String restDir = upgradeConfigGet.getDirectory();
		String restServer = upgradeConfigGet.getServer();
		String restUser = upgradeConfigGet.getUsername();
		String restEmail = upgradeConfigGet.getEmail();
		String restSMTP = upgradeConfigGet.getSmtp();
		String restPass = "";
		String restProt = "";

		// The checks run in sequence on a value that may already be rewritten. "REMOTE_SFTP"
		// becomes "remote" with protocol "SFTP", and no later check matches "remote". local_dvd
		// becomes "dvd" and local_download_dir becomes "local". Any other value passes through
		// with an empty protocol.
		if (REMOTE_SFTP.equalsIgnoreCase(restSource)) {
			restSource = REMOTE;
			restProt = "SFTP";
		}
		if (REMOTE_FTP.equalsIgnoreCase(restSource)) {
			restSource = REMOTE;
			restProt = "FTP";
		}
		if (LOCAL_DVD.equalsIgnoreCase(restSource)) {
			restSource = DVD;
		}
		if (LOCAL_IMAGE.equalsIgnoreCase(restSource)) {
			restSource = LOCAL;
		}
		// Dumps the stored settings, not the translated ones built below.
		dumpUpgradeConfigResponseReturn(upgradeConfigGet);

		try {
			// The stored password is read as a hex string, turned into bytes and decrypted. If
			// either step throws, the returned password stays "" and the rest of the response is
			// still filled.
			byte[] b = CCMEncryption.hexToByte(upgradeConfigGet.getPassword());
			restPass = encrypter.decryptPassword(b);
		} catch (Exception e) {
			log.error("Exception occurred in populateConfigForREST : " + Utility.getStackTrace(e));
		}

		UpgradeConfigResponse upgradeConfig = new UpgradeConfigResponse();
		upgradeConfig.setSource(restSource);
		upgradeConfig.setDirectory(restDir);
		upgradeConfig.setServer(restServer);
		upgradeConfig.setUsername(restUser);
		upgradeConfig.setPassword(restPass);
		upgradeConfig.setProtocol(restProt);
		upgradeConfig.setEmail(restEmail);
		upgradeConfig.setSmtp(restSMTP);
		return upgradeConfig;
	}

	/**
	 * Logs each field at info level with the password replaced by asterisks; a null response is
	 * logged as an error instead.
	 */
	private static void dumpUpgradeConfigResponseReturn(
			UpgradeConfigResponse upgradeConfigReponse) {
		if (upgradeConfigReponse == null) {
			log.error("UpgradeConfigResponse is null");
		} else {
			log.info("UpgradeConfigResponse:  Source: "
					+ upgradeConfigReponse.getSource());
			log.info("UpgradeConfigResponse:  Directory: "
					+ upgradeConfigReponse.getDirectory());
			log.info("UpgradeConfigResponse:  Server: "
					+ upgradeConfigReponse.getServer());
			log.info("UpgradeConfigResponse:  Username: "
					+ upgradeConfigReponse.getUsername());
			log.info("UpgradeConfigResponse:  Password: ******");
			log.info("UpgradeConfigResponse:  Protocol: "
					+ upgradeConfigReponse.getProtocol());
			log.info("UpgradeConfigResponse:  Smtp: "
					+ upgradeConfigReponse.getSmtp());
			log.info("UpgradeConfigResponse:  Email: "
					+ upgradeConfigReponse.getEmail());
			log.info("UpgradeConfigResponse:  UsePublisher: "
					+ upgradeConfigReponse.getUsePublisher());
			log.info("UpgradeConfigResponse:  ContinueUpgrade: "
					+ upgradeConfigReponse.getContinueUpgrade());
			log.info("UpgradeConfigResponse:  RebootPartition: "
					+ upgradeConfigReponse.getRebootPartition());
			log.info("UpgradeConfigResponse:  RebootPartitionLaterSelection: "
					+ upgradeConfigReponse.getRebootPartitionLaterSelection());
		}
	}
}
