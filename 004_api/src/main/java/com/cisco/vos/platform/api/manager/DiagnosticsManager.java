package com.cisco.vos.platform.api.manager;

import com.cisco.iptplatform.cli.StreamGobbler;
import com.cisco.iptplatform.cli.cmdSetTrace;
import com.cisco.platform.install.ihardware.Hardware;
import com.cisco.vos.platform.api.config.DiagnoseConfig;
import com.cisco.vos.platform.api.element.NetworkDevice;
import com.cisco.vos.platform.api.element.PlatformFile;
import com.cisco.vos.platform.api.util.Validator;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class manages the execution of various diagnostic tasks for Volaris. It
 * implements all the functionality necessary to automate the diagnostic data
 * collection process. Each call to {@code getInstance()} creates a new
 * <tt>DiagnosticsManager</tt>; the diagnostics status is shared between them.
 */
public class DiagnosticsManager extends PlatformManager {

	private static Log log = LogFactory.getLog(DiagnosticsManager.class);

	private static final String PLATFORM_DIAGNOSTICS_CMD = "/usr/local/platform/cli_scripts/diagnostics/diag.sh -d {0}";

	private static final String PLATFORM_DIAGNOSTICS_CMD_OPTION_3 = "/usr/local/platform/cli_scripts/diagnostics/diag.sh -d {0} -s {1} -e {2}";

	private static final String NETWORK_DIAGNOSTICS_CMD = "/usr/local/platform/cli_scripts/diagnostics/diag.py {0} {1} {2} {3} {4} {5}";

	private static final String DIAGNOSTICS_TERMINATE = "/usr/local/platform/diagnostics/diag_terminate.sh";

	public static final String PLATFORM_DIAGNOSTICS_IN_PROGRESS = "platform.diagnostics.inprogress";

	public static final String PLATFORM_DIAGNOSTICS_CANCELED = "platform.diagnostics.canceled";

	public static final String PLATFORM_DIAGNOSTICS_CANCELED_FAILED = "platform.diagnostics.cancel.failed";

	public static final String PLATFORM_DIAGNOSTICS_COMPLETE = "platform.diagnostics.completed";

	public static final String PLATFORM_DIAGNOSTICS_FAILED = "platform.diagnostics.failed";

	public static final String PLATFORM_DIAGNOSTICS_NOTRUNNING = "platform.diagnostics.notrunning";

	/**
	 * The platform diagnostic command status. This variable will be one of
	 * PLATFORM_DIAGNOSTICS_NOTRUNNING, PLATFORM_DIAGNOSTICS_IN_PROGRESS,
	 * PLATFORM_DIAGNOSTICS_COMPLETE, PLATFORM_DIAGNOSTICS_FAILED,
	 * PLATFORM_DIAGNOSTICS_CANCELED or PLATFORM_DIAGNOSTICS_CANCELED_FAILED
	 */
	private static volatile String platformDiagnosticCommandStatus = PLATFORM_DIAGNOSTICS_NOTRUNNING;

	/** The error platform diagnostics prefix. */
	private static final String ERROR_PLATFORM_DIAGNOSTICS_PREFIX = "error.platform.diagnostics.";

	private static final String ERROR_PLATFORM_DIAGNOSTICS_PROGRESS = "error.platform.diagnostics.progress";

	private static final String ERROR_CANCEL_PLATFORM_DIAGNOSTICS = "error.cancel.platform.diagnostics";

	/** The platform diagnostics signature file directory. */
	private static final String PLATFORM_DIAGNOSTICS_SIGNATURE_FILE_DIRECTORY = "platform.diagnostics.signaturefile.directory";

	/** The file extension for the signature file. */
	private static final String TAR_GZ_FILE_EXTENSION = "tar.gz";

	/** The file holding the total size of the logs to collect. */
	private static final String LOGS_TOTAL_SIZE_FILE = "/tmp/log_collection_info.txt";

	private static final String ARCHIVE_DIR = "archive";

	/** The total gzip file size. */
	private static double totalLogSize = 0;

	/** The Hardware api. */
	private static Hardware hardwareApi = new Hardware();

	private static final String LB_PREFIX = "LB";

	private static final String ENABLE_PREFIX = "ENABLE";

	private static final String DISABLE_PREFIX = "DISABLE";

	private static final String PORT_STATUS = "STATUS";

	private static final int ERROR = 1;

	private static final int LOOPBACK_ENABLE = 2;

	private static final String IS_HARDWARE_PARAM_OUT_OF_THRESHOLD = "/usr/local/bin/base_scripts/isHardwareParameterOutOfThreshold {0}";

	/** The Program for setting the loglevel for FGA component */
	private static final String FGA_LOG_PROGRAM = "/usr/local/bin/hssi/server_implementation/VOLARIS/shared/hcf/utility/fgalogcfg {0} {1}";

	/** The parameter of the FGA program for error level */
	private static final String FGA_LOG_LEVEL_ERROR = "LOGERROR";

	/** The parameter of the FGA program for info level */
	private static final String FGA_LOG_LEVEL_INFO = "LOGINFO";

	/** The success result of setting the log level */
	private static final int SET_LOG_LEVEL_SUCCESS = 0;

	/** The name of the FGA component */
	private static final String LOG_COMPONENT_FGA = "FGA";

	/** The name of the SERVM component */
	private static final String LOG_COMPONENT_SERVM = "servm";

	/** The name of the T1E1 component */
	private static final String LOG_COMPONENT_T1E1 = "T1E1 Statistics";

	/** The name of the ECAN component */
	private static final String LOG_COMPONENT_ECAN = "EchoCancellation Statistics";

	/** The failure result of setting the log level */
	private static final int SET_LOG_LEVEL_FAIL = 1;

	/** The parameter for the detailed level of the SERVM component */
	private static final String SET_LOG_LEVEL_DETAILED = "Detailed";

	/** The parameter for the significant level of the SERVM component */
	private static final String SET_LOG_LEVEL_SIGNIFICANT = "Significant";

	/** The component name of SERVM */
	private static final String SERVM_COMPONENT = "servm";

	/** The trace command for the SERVM component */
	private static final String LOG_TRACE = "trace";

	/** The enable argument of the trace command */
	private static final String LOG_ENABLE = "enable";

	private static final String FAN = "Fan";

	private static final String CPU_VOLTAGE = "CpuVoltage";

	private static final String SYSTEM_TEMPERATURE = "SysTemp";

	private static final String ENABLE_T1E1_LOG = "T1E1STATS_ENABLE";

	private static final String ENABLE_ECAN_LOG = "ECANENABLE";

	private static final String DISABLE_T1E1_LOG = "T1E1STATS_DISABLE";

	private static final String DISABLE_ECAN_LOG = "ECANDISABLE";

	private DiagnosticsManager() {
		log.info("DiagnosticsManager created.");
	}

	public static synchronized DiagnosticsManager getInstance() {

		return new DiagnosticsManager();
	}

	private static synchronized boolean markDiagnosticsInProgress() {
		if (PLATFORM_DIAGNOSTICS_IN_PROGRESS.equals(platformDiagnosticCommandStatus)) {
			return false;
		}
		platformDiagnosticCommandStatus = PLATFORM_DIAGNOSTICS_IN_PROGRESS;
		return true;
	}

	/**
	 * This API initiates the creation of the diagnostic config file and network
	 * config file.
	 *
	 * @return true, if successful
	 */
	public boolean createSignatureFiles() {

		boolean success = false;
		log.info("Starting request");

		if (!startRequest(120, new String[] { "platform.api.file.diagnostic.config", "platform.api.file.network.config" })) {

			return success;
		}
		log.info("creating the diagnostic config file");
		boolean diagnosticConfigFileCreationStatus = createDiagnosticConfigFile();

		if (!diagnosticConfigFileCreationStatus) {
			log.error("creation of diagnostic config file failed");
			addError("error.diagnostic.config.creation");
		}

		log.info("creating the network config file");
		boolean networkConfigFileCreationStatus = createNetworkConfigFile();

		if (!networkConfigFileCreationStatus) {
			log.error("creation of diagnostic config file failed");
			addError("error.network.config.creation");
		}

		success = diagnosticConfigFileCreationStatus && networkConfigFileCreationStatus;
		log.info("Ending request");

		endRequest("platform.api.file.diagnostic.config", "platform.api.file.network.config");
		return success;
	}

	/**
	 * This API creates the diagnostic configuration file.
	 *
	 * @return true, if successful
	 */
	public boolean createDiagnosticConfigFile() {

		boolean success = false;
		String diagnoseXml = "/usr/local/platform/diagnostics/diagnose.xml";

		if (copyFile(diagnoseXml, "/tmp/diagnose.xml")) {
			log.info("successfully created diagnostic config file");
			try {
				log.info("setting the last modified time of the generated diagnostic config file to the current time");
				(new File("/tmp/diagnose.xml")).setLastModified(new Date().getTime());
			} catch (Exception e) {
				log.error("failure to set the last modified time to the current time.");
			}
			success = true;
		}
		return success;
	}

	/**
	 * This API creates the network configuration file.
	 *
	 * @return true, if successful
	 */
	public boolean createNetworkConfigFile() {

		boolean success = false;
		String configureXml = "/usr/local/platform/diagnostics/configure.xml";

		if (!copyFile(configureXml, "/tmp/configure.xml")) {
			return success;
		}

		NetworkManager networkManager = null;

		try {
			networkManager = NetworkManager.getInstance();
			ArrayList<NetworkDevice> logicalDevices = networkManager.getLogicalNetworkDevices();

			if (logicalDevices.size() > 0) {
				NetworkDevice completeNetwork = logicalDevices.get(0);

				if (completeNetwork.isValid()) {

					success = DiagnoseConfig.setNetworkSettings(completeNetwork);

					if (success) {
						log.info("successfully created network config file");
					} else {
						addError("error.xml.update", new String[] { "NetworkSettings", "/tmp/configure.xml" });
					}
				} else {
					addErrors(completeNetwork.getValidationMessages());
				}
			} else {
				addErrors(networkManager.getErrorMessages());
			}
		} finally {
			if (networkManager != null) {
				networkManager.releaseInstance();
			}

			if (hasErrors()) {
				deleteFile("/tmp/configure.xml", "");
			}
		}
		return success;
	}

	/**
	 * This API returns the diagnostic config file location.
	 *
	 * @return the diagnostic config file
	 */
	public String getDiagnosticConfigFile() {

		return "/tmp/diagnose.xml";
	}

	/**
	 * This API returns the network config file location.
	 *
	 * @return the network config file
	 */
	public String getNetworkConfigFile() {

		return "/tmp/configure.xml";
	}

	/**
	 * This API kicks off the platform diagnostic data collection operation. It
	 * saves the resulting diagnostic information to the supplied directory.
	 *
	 * @param signatureFileDirectory
	 *            the directory for the diagnostic signature data
	 * @return true, if successful, false otherwise
	 */
	public boolean startPlatformDiagnostics(String signatureFileDirectory) {
		return startPlatformDiagnostics(signatureFileDirectory, null, null);
	}

	/**
	 * This API kicks off the platform diagnostic data collection operation. It
	 * saves the resulting diagnostic information to the supplied directory.
	 *
	 * @param signatureFileDirectory
	 *            the directory for the diagnostic signature data
	 * @param iptTrace
	 *            value passed to the diagnostics script's -s option
	 * @param cmTrace
	 *            value passed to the diagnostics script's -e option
	 * @return true, if successful, false otherwise
	 */
	public boolean startPlatformDiagnostics(String signatureFileDirectory, String iptTrace, String cmTrace) {

		log.info("Starting request");

		if (!startRequest(120, new String[] { "platform.api.file.diagnostic.config", "platform.api.file.network.config" })) {
			return false;
		}

		boolean success = false;

		if (Validator.isValidDirectory(signatureFileDirectory)) {

			if (!markDiagnosticsInProgress()) {

				// The platform diagnostic is in progress and we need to wait
				// until it's done in order to kick off a new one. However, we
				// do not want to block, so we just return.

			} else {

				// We need to kick off a new platform diagnostic process

				log.info("executing the platform diagnostics script with args " + signatureFileDirectory);

				String[] args = { signatureFileDirectory, null, null };
				String command = PLATFORM_DIAGNOSTICS_CMD;

				// we need to add the trace parameters into the command
				if (iptTrace != null && !iptTrace.equals("null")) {
					command = PLATFORM_DIAGNOSTICS_CMD_OPTION_3;
					args = new String[] { signatureFileDirectory, iptTrace, cmTrace };
				}

				LocalProcessManager cmd = new LocalProcessManager(command, args, true, false);

				if (cmd.getCmdReturnValue() == 0) {
					log.info("platform diagnostics executed successfully");
					platformDiagnosticCommandStatus = PLATFORM_DIAGNOSTICS_COMPLETE;
					success = true;
				} else if (cmd.getCmdReturnValue() == 15) {
					log.info("platform diagnostics cancelled successfully");
					platformDiagnosticCommandStatus = PLATFORM_DIAGNOSTICS_CANCELED;
					success = true;
				} else {
					log.info("platform diagnostics failed");
					platformDiagnosticCommandStatus = PLATFORM_DIAGNOSTICS_FAILED;
					addError(ERROR_PLATFORM_DIAGNOSTICS_PREFIX + cmd.getCmdReturnValue());

				}
			}
		} else {
			log.error("The parameter of startPlatformDiagnostics() has an invalid value");
			addError("error.validation.required", new String[] { PLATFORM_DIAGNOSTICS_SIGNATURE_FILE_DIRECTORY });
		}

		log.info("Ending request");

		endRequest("platform.api.file.diagnostic.config", "platform.api.file.network.config");

		return success;
	}

	/**
	 * This API kicks off the network diagnostic status operation.
	 *
	 * @return true, if the network diagnostics completed or were cancelled
	 */

	public boolean checkNetworkStatus() {

		log.info("Starting request");

		if (!startRequest(0, "")) {
			return false;
		}

		boolean success = false;

		if (!markDiagnosticsInProgress()) {

			// The platform diagnostic is in progress and we need to wait
			// until it's done in order to kick off a new one. However, we
			// do not want to block, so we just return.

		} else {

			// The platform diagnostic is not in progress and we need to
			// kick off a new network diagnostic.

			LocalProcessManager cmd = new LocalProcessManager(NETWORK_DIAGNOSTICS_CMD, new String[] { "-c", "diagnose", "-f", "fixauto", "-t",
					"validate_network" }, true);

			if (cmd.getCmdReturnValue() == 0) {
				log.info("network diagnostics executed successfully");
				platformDiagnosticCommandStatus = PLATFORM_DIAGNOSTICS_COMPLETE;
				success = true;
			} else if (cmd.getCmdReturnValue() == 15) {
				log.info("network diagnostics cancelled successfully");
				platformDiagnosticCommandStatus = PLATFORM_DIAGNOSTICS_CANCELED;
				success = true;
			} else {
				log.info("network diagnostics failed");
				platformDiagnosticCommandStatus = PLATFORM_DIAGNOSTICS_FAILED;
				addError(ERROR_PLATFORM_DIAGNOSTICS_PREFIX + cmd.getCmdReturnValue());
			}

		}

		log.info("Ending request");

		endRequest();

		return success;
	}

	/**
	 * This API returns the platform diagnostic command status. It can be used
	 * by a client to determine the current status of the platform diagnostic
	 * command.
	 *
	 * @return the platform diagnostic command status
	 */
	public String getPlatformDiagnosticCommandStatus() {

		log.info("status of platform diagnostics command = " + platformDiagnosticCommandStatus);

		return platformDiagnosticCommandStatus;
	}

	/**
	 * This API returns the current stage of the diagnostic data collection.
	 * 
	 * @return the current platform diagnostic stage.
	 */
	public synchronized String getCurrentPlatformDiagnosticStage() {

		String currentStage = null;
		BufferedReader br = null;

		if (platformDiagnosticCommandStatus.equals(PLATFORM_DIAGNOSTICS_IN_PROGRESS)) {

			File diagnosticReport = new File("/tmp/diagStage");

			try {
				br = readFile(diagnosticReport.getName(), diagnosticReport.getParent());
				currentStage = readNextLine(br);

			} catch (Exception e) {
				log.error("Error accessing the progress file: " + e);
				addError(ERROR_PLATFORM_DIAGNOSTICS_PROGRESS);
			} finally {
				try {
					closeFile(br);
				} catch (Exception e) {
					log.error("Exception while closing the reader: " + e);
				}
			}

		} else { // otherwise, the diagnostics are not in progress
			currentStage = platformDiagnosticCommandStatus;
		}

		log.info("current stage of platform diagnostics = [" + currentStage + "]");

		return currentStage;
	}

	public boolean setLoopBackMode(PortNumber port, boolean lbEnable) {
		log.info("Starting request");

		if (!startRequest(120, true, false, new String[] { "platform.api.diagnose.server.module" })) {
			return false;
		}

		int returnValue = ERROR;

		try {

			String portNum = DISABLE_PREFIX;

			if (lbEnable) {
				portNum = ENABLE_PREFIX;
			}

			String param = LB_PREFIX + portNum + (port.getPort() - 1);

			returnValue = hardwareApi.diagnoseServerModule(param);

			if (returnValue == ERROR) {
				log.error("Failed to set the T1/E1 interface into loopback mode returned code:[" + returnValue + "]");
				addError("error.set.loopback.failed");
			} else
				log.info(" Successfully update the status of T1/E1 interface ");

		} catch (Exception e) {
			log.error("Failed to set the T1/E1 interface into loopback mode", e);
			addError("error.set.loopback.failed");

		} finally {
			log.info("Ending request");
			endRequest("platform.api.diagnose.server.module");
		}

		return returnValue != ERROR;

	}

	public boolean isLoopBackPortEnabled(PortNumber port) {

		log.info("Starting request");

		if (!startRequest(120, "platform.api.diagnose.server.module")) {
			return false;
		}

		int returnValue = ERROR;

		try {

			String param = LB_PREFIX + PORT_STATUS + (port.getPort() - 1);

			log.debug(" calling diagnoseServerModule with param : " + param);
			returnValue = hardwareApi.diagnoseServerModule(param);

			if (returnValue == ERROR) {
				log.error("Failed to get the loopback status of T1/E1 interface returned code:[" + returnValue + "] ");
				addError("error.get.loopback.failed");
			} else
				log.info("Got the loopback status of T1/E1 interface returned code: [" + returnValue + "] ");

		} catch (Exception e) {
			log.error("Failed to get the status of  T1/E1 interface", e);
			addError("error.get.loopback.failed");
		} finally {
			log.info("Ending request");
			endRequest("platform.api.diagnose.server.module");
		}

		log.debug(" returning value : " + returnValue);

		return returnValue == LOOPBACK_ENABLE;
	}

	public boolean setComponentLogLevel(boolean detailed) {
		log.info("Starting request");

		if (!startRequest(120, "platform.api.diagnose.server.module"))
			return false;

		int returnResult = SET_LOG_LEVEL_FAIL;
		boolean allLevelsSet = true;

		try {

			String fgaLevel = FGA_LOG_LEVEL_ERROR;
			if (detailed)
				fgaLevel = FGA_LOG_LEVEL_INFO;

			returnResult = hardwareApi.diagnoseServerModule(fgaLevel);

			if (returnResult == SET_LOG_LEVEL_SUCCESS)
				log.info("set the FGA log level succesfully");
			else {
				log.info("set FGA component log debug level failed returned code: [" + returnResult + "] ");
				allLevelsSet = false;
				addError("error.set.loglevel", new String[] { LOG_COMPONENT_FGA });
			}

		} catch (Exception ex) {
			log.error("Failed to set the log level of FGA component", ex);
			allLevelsSet = false;
			addError("error.set.loglevel", new String[] { LOG_COMPONENT_FGA });
		}

		try {
			cmdSetTrace trace = new cmdSetTrace();
			StreamGobbler procOutputHandler = new StreamGobbler();
			procOutputHandler.setName("DiagnosticsManagerOutputHandler");
			trace.setProcOutStream(procOutputHandler);

			String logLevel = SET_LOG_LEVEL_SIGNIFICANT;

			if (detailed)
				logLevel = SET_LOG_LEVEL_DETAILED;

			trace.executeCmd(LOG_TRACE, LOG_ENABLE, logLevel, SERVM_COMPONENT);
			returnResult = trace.getExitValue();

			if (returnResult == SET_LOG_LEVEL_SUCCESS)
				log.info("set servm log level succesfully");
			else {
				log.info("set servm log level failed");
				allLevelsSet = false;
				addError("error.set.loglevel", new String[] { LOG_COMPONENT_SERVM });
			}

		} catch (Exception ex) {
			log.error("Failed to set the component log level", ex);
			allLevelsSet = false;
			addError("error.set.loglevel", new String[] { LOG_COMPONENT_SERVM });
		}

		try {
			String t1e1Enable = ENABLE_T1E1_LOG;

			if (!detailed)
				t1e1Enable = DISABLE_T1E1_LOG;

			returnResult = hardwareApi.diagnoseServerModule(t1e1Enable);

			if (returnResult == SET_LOG_LEVEL_SUCCESS)
				log.info("set the T1E1 log level succesfully");
			else {
				log.info("set T1E1 component log level failed returned code: [" + returnResult + "] ");
				allLevelsSet = false;
				addError("error.set.loglevel", new String[] { LOG_COMPONENT_T1E1 });
			}

		} catch (Exception ex) {
			log.error("Failed to set the T1E1 log level of FGA component", ex);
			allLevelsSet = false;
			addError("error.set.loglevel", new String[] { LOG_COMPONENT_T1E1 });
		}

		try {
			String ecanEnable = ENABLE_ECAN_LOG;

			if (!detailed)
				ecanEnable = DISABLE_ECAN_LOG;

			returnResult = hardwareApi.diagnoseServerModule(ecanEnable);

			if (returnResult == SET_LOG_LEVEL_SUCCESS)
				log.info("set the ECAN log level succesfully");
			else {
				log.info("set ECAN component log debug level failed returned code: [" + returnResult + "] ");
				allLevelsSet = false;
				addError("error.set.loglevel", new String[] { LOG_COMPONENT_ECAN });
			}

		} catch (Exception ex) {
			log.error("Failed to set the ECAN log level of FGA component", ex);
			allLevelsSet = false;
			addError("error.set.loglevel", new String[] { LOG_COMPONENT_ECAN });
		} finally {
			log.info("Ending request");
			endRequest("platform.api.diagnose.server.module");
		}

		return allLevelsSet;
	}

	public boolean isFanSpeedOutOfThreshold() {

		log.info("Starting request");

		if (!startRequest(0, "")) {
			return false;
		}

		boolean success = false;
		log.info("executing the script to check the fan speed threshold");
		LocalProcessManager cmd = new LocalProcessManager(IS_HARDWARE_PARAM_OUT_OF_THRESHOLD, new String[] { FAN });

		if (cmd.getCmdReturnValue() == 0) {
			log.info("fan speed threshold info got succesfully");
			String commandOutcome = cmd.getCmdOutput();
			try {
				success = new Boolean(commandOutcome);
			} catch (Exception e) {
				log.error("Cannot parse the script output to boolean", e);
				addError("error.hardware.threshold", new String[] { FAN });
			}
		} else {
			log.error("threshold script execution failed");
			addError("error.hardware.threshold", new String[] { FAN });
		}

		log.info("Ending request");

		endRequest();

		return success;
	}

	public boolean isCpuVoltageOutOfThreshold() {

		log.info("Starting request");

		if (!startRequest(0, "")) {
			return false;
		}

		boolean success = false;
		log.info("executing the script to check cpu voltage threshold");
		LocalProcessManager cmd = new LocalProcessManager(IS_HARDWARE_PARAM_OUT_OF_THRESHOLD, new String[] { CPU_VOLTAGE });

		if (cmd.getCmdReturnValue() == 0) {
			log.info("cpu voltage threshold info got succesfully");
			String commandOutcome = cmd.getCmdOutput();
			try {
				success = new Boolean(commandOutcome);
			} catch (Exception e) {
				log.error("Cannot parse the script output to boolean", e);
				addError("error.hardware.threshold", new String[] { CPU_VOLTAGE });
			}
		} else {
			log.error("threshold script execution failed");
			addError("error.hardware.threshold", new String[] { CPU_VOLTAGE });
		}

		log.info("Ending request");

		endRequest();

		return success;
	}

	public boolean isSystemTemperatureOutOfThreshold() {

		log.info("Starting request");

		if (!startRequest(0, "")) {
			return false;
		}

		boolean success = false;
		log.info("executing the script to check system temperature threshold");
		LocalProcessManager cmd = new LocalProcessManager(IS_HARDWARE_PARAM_OUT_OF_THRESHOLD, new String[] { SYSTEM_TEMPERATURE });

		if (cmd.getCmdReturnValue() == 0) {
			log.info("system temperature threshold info got succesfully");
			String commandOutcome = cmd.getCmdOutput();
			try {
				success = new Boolean(commandOutcome);
			} catch (Exception e) {
				log.error("Cannot parse the script output to boolean", e);
				addError("error.hardware.threshold", new String[] { SYSTEM_TEMPERATURE });
			}
		} else {
			log.error("threshold script execution failed");
			addError("error.hardware.threshold", new String[] { SYSTEM_TEMPERATURE });
		}

		log.info("Ending request");

		endRequest();

		return success;
	}

	public int getLogCollectionProgress(String signatureFileDirectory) {

		int progressPercentage = 0;

		log.info("Starting request");

		if (!startRequest(0, "")) {
			return -1;
		}

		if (Validator.isValidDirectory(signatureFileDirectory)) {

			try {
				TreeSet<PlatformFile> tarGzSet = filterFiles(signatureFileDirectory, TAR_GZ_FILE_EXTENSION);

				if (tarGzSet.isEmpty()) {
					progressPercentage = 0;
				} else if (tarGzSet.size() == 1) {
					log.info("found the only tar.gz file in directory " + signatureFileDirectory);
					if (!(new File(LOGS_TOTAL_SIZE_FILE)).exists()) {
						progressPercentage = 0;
					} else {
						PlatformFile platformFile = tarGzSet.first();
						double currentGzFileSizeKb = (new File((platformFile.getPath() + File.separator + platformFile.getName())).length()) / 1024;

						log.info("current tar file size in kB = " + currentGzFileSizeKb);

						if (totalLogSize == 0) {
							BufferedReader br = readFile(LOGS_TOTAL_SIZE_FILE);
							try {
								totalLogSize = Double.parseDouble(br.readLine());
								log.info("total gz.tar file size in kB= " + totalLogSize);
							} finally {
								br.close();
							}
						}
						progressPercentage = (int) ((currentGzFileSizeKb / totalLogSize) * 100);
					}
				} else {
					log.error("more than one tar.gz file present in the given directory: " + signatureFileDirectory);
					addError("error.log.collection.progress");
					progressPercentage = -1;
				}
			} catch (Exception e) {
				log.error("failure to determine the progress of log collection", e);
				addError("error.log.collection.progress");
				progressPercentage = -1;
			}
		} else {
			log.error("The parameter of getLogCollectionProgress() has an invalid value");
			addError("error.validation.required", new String[] { PLATFORM_DIAGNOSTICS_SIGNATURE_FILE_DIRECTORY });
			progressPercentage = -1;
		}

		log.info("progressPercentage =[" + progressPercentage + "]");
		log.info("Ending request");
		endRequest();

		return progressPercentage;
	}

	/**
	 * This function is to be called after the diagnostics have completed in
	 * order to reset the status to PLATFORM_DIAGNOSTICS_NOTRUNNING.
	 */
	public void resetPlatformDiagnosticCommandStatus() {

		// The platform diagnostics can be reset if they have completed,
		// failed or been cancelled
		log.info("status of platform diagnostics command = " + platformDiagnosticCommandStatus);

		if (PLATFORM_DIAGNOSTICS_COMPLETE.equals(platformDiagnosticCommandStatus) || PLATFORM_DIAGNOSTICS_FAILED.equals(platformDiagnosticCommandStatus)
				|| PLATFORM_DIAGNOSTICS_CANCELED.equals(platformDiagnosticCommandStatus)) {

			log.info("setting platform diagnostics command status to platform.diagnostics.notrunning");

			platformDiagnosticCommandStatus = PLATFORM_DIAGNOSTICS_NOTRUNNING;
			totalLogSize = 0;
		}

	}

	/**
	 * kills an ongoing platform diagnostics and sets the status to
	 * PLATFORM_DIAGNOSTICS_CANCELED, or PLATFORM_DIAGNOSTICS_CANCELED_FAILED
	 * if the termination failed
	 * 
	 * @return true, if the platform diagnostic has been successfully cancelled.
	 */
	public boolean cancelPlatformDiagnostics() {

		log.info("Starting request");

		if (!startRequest(0, "")) {
			return false;
		}

		boolean success = false;
		log.info("killing platform diagnostics");
		LocalProcessManager cmd = new LocalProcessManager(DIAGNOSTICS_TERMINATE, true);

		if (cmd.getCmdReturnValue() == 15 || cmd.getCmdReturnValue() == 0) {
			log.info("platform diagnostic canceled successfully");
			platformDiagnosticCommandStatus = PLATFORM_DIAGNOSTICS_CANCELED;
			success = true;
		} else {
			platformDiagnosticCommandStatus = PLATFORM_DIAGNOSTICS_CANCELED_FAILED;
			addError(ERROR_CANCEL_PLATFORM_DIAGNOSTICS);
		}
		log.info("Ending request");
		endRequest();
		return success;
	}

	public enum PortNumber {

		PORT1("port1", 1), PORT2("port2", 2);

		private final String name;

		private final int port;

		PortNumber(String name, int port) {
			this.name = name;
			this.port = port;
		}

		public int getPort() {
			return port;
		}

		public String getName() {
			return name;
		}
	}

}
