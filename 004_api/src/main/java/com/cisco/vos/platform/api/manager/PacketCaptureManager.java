package com.cisco.vos.platform.api.manager;

import java.io.BufferedReader;
import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs the capture script through LocalProcessManager and tracks the capture state in a static
 * field shared by all instances.
 */
public class PacketCaptureManager extends PlatformManager{

	private static Log log = LogFactory.getLog(PacketCaptureManager.class);
	
	/**
	 * Command to terminate a running tcpdump process.
	 */
	private static final String PACKET_CAPTURE_TERMINATE_CMD = "/usr/local/cm/script/tcpDumpManager.sh kill";
	
	/**
	 * Command to write the current tcpdump status to the status file.
	 */
	private static final String PACKET_CAPTURE_STATUS_CMD = "/usr/local/cm/script/tcpDumpManager.sh status";
	
	/**
	 * Location of the status file read after the status command has run.
	 */
	private final static String PACKET_CAPTURE_STATUS_FILE = "/tmp/tcpdumpStatus";

	/**
	 * Different stages of tcpdump execution.
	 */
	public static final String PACKET_CAPTURE_IN_PROGRESS = "packtecapture.inprogress";
	public static final String PACKET_CAPTURE_CANCELED = "packetcapture.canceled";
	public static final String PACKET_CAPTURE_FAILED = "packetcapture.failed";
	public static final String PACKET_CAPTURE_NOT_RUNNING = "packetcapture.notrunning";

	/**
	 * Initially the packetCaptureCommand is set to not running to allow a start command.
	 */
	private static String packetCaptureCommandStatus = PACKET_CAPTURE_NOT_RUNNING;

	/*
	 * Return value of the tcpdump cancel command.
	 */
	private static final int PACKET_CAPTURE_CMD_CANCELED = 15;

	/*
	 * Error values for the packet capture commands.
	 */
	public static final String ERROR_PACKET_CAPTURE_START = "error.packetcapture.start";
	public static final String ERROR_PACKET_CAPTURE_STATUS = "error.packetcapture.status";
	public static final String ERROR_PACKET_CAPTURE_CANCEL= "error.packetcapture.cancel";

	// Constructor
	private PacketCaptureManager() {
		log.info("PacketCaptureManager created.");
	}

	/**
	 * Creates a new PacketCaptureManager instance.
	 * 
	 * @return a PacketCaptureManager instance
	 */
	public static synchronized PacketCaptureManager getInstance() { 
		// Every call builds a new object; only packetCaptureCommandStatus is shared between them.
		return new PacketCaptureManager();
	}

	/*
	 * Runs the network capture.
	 * 
	 * @return true if the capture completed or was canceled, false otherwise
	 */
	public boolean startNetworkCapture(String command, String[] params){
		log.info("Starting request");
		boolean captureStarted = false;
		// Set status to in progress with a message.  Return if another request is already in progress or there is an internal error.
		if (!startRequest(300, "platform.api.manager.packetcapturestart")) {
			return captureStarted;
		}

		// Start the network capture and parse its output
		log.info("Packet Capture Status:" + packetCaptureCommandStatus);
		// While a capture is in progress nothing runs and false is returned, but endRequest still
		// runs.
		if (!packetCaptureCommandStatus.equals(PACKET_CAPTURE_IN_PROGRESS)){
			packetCaptureCommandStatus = PACKET_CAPTURE_IN_PROGRESS;
			log.info("executing the packet capture script");

			// Execute the network capture command
			LocalProcessManager lpm = new LocalProcessManager(command, params, true, false);
			if (lpm.getCmdReturnValue() == 0){
				log.info("packet capture executed successfully");
				// Only success resets the status to NOT_RUNNING. CANCELED and FAILED persist until
				// resetPacketCaptureCommandStatus() is called.
				packetCaptureCommandStatus = PACKET_CAPTURE_NOT_RUNNING;
				captureStarted = true;
			}
			else if (lpm.getCmdReturnValue() == PACKET_CAPTURE_CMD_CANCELED){
				log.info("packet capture cancelled successfully");
				packetCaptureCommandStatus = PACKET_CAPTURE_CANCELED;
				captureStarted = true;
			}
			else{
				log.info("packet capture failed");
				packetCaptureCommandStatus = PACKET_CAPTURE_FAILED;
				addError(ERROR_PACKET_CAPTURE_START);
			}
		}
		log.info("Ending request");
		endRequest("platform.api.manager.packetcapturestart");
		return captureStarted;
	}

	/**
	 * Check the status of the packetCaptureCommand.
	 * 
	 * @return the current status
	 */
	public String getPacketCaptureCommandStatus(){
		log.info("status of packet capture command = " + packetCaptureCommandStatus);
		return packetCaptureCommandStatus;
	}

	/**
	 * Gets the current stage of packet capture by reading TCPDUMP status file.
	 *
	 * @return A string representing the current stage of packet capture;
	 */
	public synchronized String getCurrentPacketCaptureStage(){
		String currentStage = null;
		BufferedReader in = null;
		log.info("Starting request");
		if (!startRequest(120, "platform.api.manager.packetcapturestatus")) {
			return currentStage;
		}
		// The status script writes the file, which is read only when the script exits with 0.
		LocalProcessManager lpm = new LocalProcessManager(PACKET_CAPTURE_STATUS_CMD, true);
		if (lpm.getCmdReturnValue() == 0) {
			log.info("network capture status got successfully");
			final File statusFile = new File(PACKET_CAPTURE_STATUS_FILE);
			try {
				in = readFile(statusFile.getName(), statusFile.getParent());
				// Only the first line of the file is taken as the stage.
				currentStage = readNextLine(in);
			} catch (Exception e) {
				log.error("Error accessing the packet capture progress file: " + e);
				addError(ERROR_PACKET_CAPTURE_STATUS);
				// Any read failure yields null together with a status error.
				currentStage = null;
			} finally {
				try {
					closeFile(in);
				} catch (Exception ex) {
					log.error("Exception while closing the reader: " + ex);
				}
			}
		} else {
			addError(ERROR_PACKET_CAPTURE_STATUS);
		}
		log.info("current stage of packet capture = [" + currentStage + "]");
		log.info("PacketCaptureStatus Ending request");
		endRequest("platform.api.manager.packetcapturestatus");
		return currentStage;
	}


	/*
	 * Resets the value of status string.
	 */
	public void resetPacketCaptureCommandStatus(){
		log.info("status of packet capture command = " + packetCaptureCommandStatus);
		// Only CANCELED and FAILED are reset; IN_PROGRESS and NOT_RUNNING are left as they are.
		if (PACKET_CAPTURE_CANCELED.equals(packetCaptureCommandStatus)	|| PACKET_CAPTURE_FAILED.equals(packetCaptureCommandStatus)) {
			log.info("setting packetCapture command status to " + PACKET_CAPTURE_NOT_RUNNING);
			packetCaptureCommandStatus = PACKET_CAPTURE_NOT_RUNNING;
		}
	}

	/*
	 * Stop running capture by killing the tcpdump process.
	 * 
	 * @return true if the capture process is canceled successfully and false otherwise.
	 */
	public boolean cancelPacketCapture(){
		log.info("Starting request");
		boolean captureCancelled = false;
		if (!startRequest(120, "platform.api.manager.packetcapturestop")) {
			return captureCancelled;
		}
		log.info("killing packet capture");
		//Stop the packet capture
		LocalProcessManager lpm = new LocalProcessManager(PACKET_CAPTURE_TERMINATE_CMD, true);
		// Exit values 0 and 15 both count as canceled, and either one sets the shared status to
		// CANCELED.
		if (lpm.getCmdReturnValue() == PACKET_CAPTURE_CMD_CANCELED || lpm.getCmdReturnValue() == 0){
			log.info("packet capture canceled successfully");
			packetCaptureCommandStatus = PACKET_CAPTURE_CANCELED;
			captureCancelled = true;
		} else {
			addError(ERROR_PACKET_CAPTURE_CANCEL);
		}
		log.info("Ending request");
		endRequest("platform.api.manager.packetcapturestop","platform.api.manager.packetcapturestart");
		return captureCancelled;
	}
}
