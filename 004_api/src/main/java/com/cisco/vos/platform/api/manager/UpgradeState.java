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
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/* 
* Wrapper class to persist the upgrade state information persisted to file location. 
*
*/
public class UpgradeState implements Serializable{
	public static final long serialVersionUID = -5299282486175017606L;
	public static Log log = LogFactory.getLog(UpgradeState.class);
	public static final LockManager LOCK_MANAGER = LockManagerFactory.getLockManager();
	public static String PERSIST_LOCATION = null;

	public String 	sessionId					= "";		// Session ID that identifies the current upgrade session
	public String 	logFile						= "";		// filename of the log file being used by the log manager.
	public UpgradeFile upgradeFile				= new UpgradeFile();
	public HashMap<String, UpgradeFile> validUpgrades 	= new HashMap<String, UpgradeFile>();;
	public HashMap<String, UpgradeFile> invalidUpgrades = new HashMap<String, UpgradeFile>();;

	public String 	stage 					= "";		// Stage of the upgrade
	public String 	filename 				= "";
	public String 	directory 				= "";

	public final static String LOCATION_REMOTE_SFTP 	 = "remote_sftp";
	public final static String LOCATION_REMOTE_FTP 	 = "remote_ftp";
	public final static String LOCATION_LOCAL_DVD   	 = "local_dvd";
	public final static String LOCATION_LOCAL_UPLOAD_DIR   	 = "local_upload_dir";
	public final static String LOCATION_LOCAL_DIR       = "local_download_dir";

	public String location 			= LOCATION_REMOTE_SFTP;
	public String 	remoteServer 		= "";
	public final static String FTP_PROTOCOL	  = "protocol.ftp";
	public final static String SFTP_PROTOCOL  = "protocol.sftp";
	public String 	remoteTransferProtocol= SFTP_PROTOCOL;
	public String 	remoteUserName 		= "";
	public String 	remotePassword 		= "";
	public Date	startTime 			= null;

	static{
		String osName = System.getProperty("os.name").toLowerCase();
		// If running on Windows
		if( osName.indexOf("nt") > -1 
			||  osName.indexOf("windows 2000") > -1
			||  osName.indexOf("windows xp") > -1
			||  osName.indexOf("windows 2003") > -1 ){
			PERSIST_LOCATION= System.getenv("TOMCAT_HOME") + "\\temp\\upgradeState.ser";
		}else{ // assume Linux...
			PERSIST_LOCATION= "/tmp/upgradeState.ser";
		}
	}

	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}
	
	/**
	 * Sets the session id and persists it.
	 * @param sessionId
	 * @throws PlatformException
	 */
	public synchronized void setSessionId(String sessionId) 
	throws PlatformException{
		log.info("sessionId = [" + sessionId +"]");
		loadUpgradeStateValues();
		
		this.sessionId = sessionId;
		// Persist the updated version of the session ID
		persistOrFail();
	}
	
	/**
	 * @return the logFile
	 */
	public String getLogFile() {
		return logFile;
	}
	
	/**
	 * @param logFile the logFile to set
	 * @throws PlatformException 
	 */
	public synchronized void setLogFile(String logFile) throws PlatformException {
		log.info("logFile = [" + logFile +"]");
		loadUpgradeStateValues();
		
		this.logFile = logFile;
		// Persist the updated version of the logFile
		persistOrFail();
	}
	
	/**
	 * @return the upgradeFile
	 */
	public UpgradeFile getUpgradeFile() {
		return upgradeFile;
	}
	
	/**
	 * @param upgradeFile
	 * @throws PlatformException 
	 */
	public synchronized void setUpgradeFile(UpgradeFile upgradeFile) throws PlatformException {
		log.info("upgradeFile = [" + upgradeFile.getCompletePath() +"]");
		loadUpgradeStateValues();
		
		this.upgradeFile = upgradeFile;
		// Persist the updated version of the upgradeFile
		persistOrFail();
	}
	
	/**
	 * @return the validUpgrades
	 */
	public HashMap<String, UpgradeFile> getValidUpgrades() {
		return validUpgrades;
	}
	
	/**
	 * @return the invalidUpgrades
	 */
	public HashMap<String, UpgradeFile> getInvalidUpgrades() {
		return invalidUpgrades;
	}
	
	/**
	 * @param validUpgrades
	 * @throws PlatformException 
	 */
	public synchronized void setValidUpgrades(HashMap<String, UpgradeFile> validUpgrades) throws PlatformException {
		log.info("validUpgrades = [" + validUpgrades.size() +" elements]");
		loadUpgradeStateValues();
		
		this.validUpgrades = validUpgrades;
		// Persist the updated valid upgrades
		persistOrFail();
	}
	
	/**
	 * @param invalidUpgrades
	 * @throws PlatformException 
	 */
	public synchronized void setInvalidUpgrades(HashMap<String, UpgradeFile> invalidUpgrades) throws PlatformException {
		log.info("invalidUpgrades = [" + invalidUpgrades.size() +" elements]");
		loadUpgradeStateValues();
		
		this.invalidUpgrades = invalidUpgrades;
		// Persist the updated invalid upgrades
		persistOrFail();
	}

	/**
	 * @return the stage
	 */
	public String getStage() {
		return stage;
	}
	
	/**
	 * @param stage the stage to set
	 * @throws PlatformException 
	 */
	public synchronized void setStage(String stage) throws PlatformException {
		log.info("stage = [" + stage +"]");
		loadUpgradeStateValues();
		
		this.stage = stage;
		// Persist the updated version of the stage
		persistOrFail();
	}

	/**
	 * @return the filename
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * @param filename the filename to set
	 * @throws PlatformException 
	 */
	public synchronized void setFilename(String filename) throws PlatformException {
		log.info("filename = [" + filename +"]");
		loadUpgradeStateValues();
		
		this.filename = filename;
		// Persist the updated version of the filename
		persistOrFail();
	}

	/**
	 * @return the directory
	 */
	public String getDirectory() {
		return directory;
	}

	/**
	 * @param directory the directory to set
	 * @throws PlatformException 
	 */
	public synchronized void setDirectory(String directory) throws PlatformException {
		log.info("directory = [" + directory +"]");
		loadUpgradeStateValues();
		
		this.directory = directory;
		// Persist the updated version of the directory
		persistOrFail();
	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @param location the location to set
	 * @throws PlatformException 
	 */
	public synchronized void setLocation(String location) throws PlatformException {
		log.info("location = [" + location +"]");
		loadUpgradeStateValues();
		
		this.location = location;
		// Persist the updated version of the location
		persistOrFail();
	}
	
	
	/**
	 * @return the remoteServer
	 */
	public String getRemoteServer() {
		return remoteServer;
	}

	/**
	 * @param remoteServer the remoteServer to set
	 */
	public synchronized void setRemoteServer(String remoteServer) 
	throws PlatformException {
		log.info("remoteServer = [" + remoteServer + "]");
		loadUpgradeStateValues();
		
		this.remoteServer = remoteServer;
		// Persist the updated version of the remoteServer
		persistOrFail();
	}
	
	
	/**
	 * @return the remoteTransferProtocol
	 */
	public String getRemoteTransferProtocol() {
		return remoteTransferProtocol;
	}

	/**
	 * @param remoteTransferProtocol the remoteTransferProtocol to set
	 */
	public synchronized void setRemoteTransferProtocol(String remoteTransferProtocol) 
	throws PlatformException {
		log.info("remoteTransferProtocol = [" + remoteTransferProtocol +"]");
		loadUpgradeStateValues();
		
		// set the value
		this.remoteTransferProtocol = remoteTransferProtocol;
		
		// Map plain protocol names to their protocol keys
		if( "ftp".equalsIgnoreCase(remoteTransferProtocol) ){
			this.remoteTransferProtocol = FTP_PROTOCOL;
			log.info("modified remoteTransferProtocol = [" + this.remoteTransferProtocol +"]");
		}else if("sftp".equalsIgnoreCase(remoteTransferProtocol) ){
			this.remoteTransferProtocol = SFTP_PROTOCOL;
			log.info("modified remoteTransferProtocol = [" + this.remoteTransferProtocol +"]");
		}
		
		// Persist the updated version of the remoteTransferProtocol
		persistOrFail();
	}
	
	
	/**
	 * @return the remoteUserName
	 */
	public String getRemoteUserName() {
		return remoteUserName;
	}
	
	/**
	 * @param remoteUserName the remoteUserName to set
	 */
	public synchronized void setRemoteUserName(String remoteUserName) 
	throws PlatformException {
		log.info("remoteUserName = [" + remoteUserName + "]");
		loadUpgradeStateValues();
		
		this.remoteUserName = remoteUserName;
		// Persist the updated version of the remoteUserName
		persistOrFail();
	}
	
	
	/**
	 * @return the remotePassword
	 */
	public String getRemotePassword() {
		return remotePassword;
	}
	
	/**
	 * @param remotePassword the remotePassword to set
	 */
	public synchronized void setRemotePassword(String remotePassword) 
	throws PlatformException {
		log.info("remotePassword = [ - - not displayed - - ]");
		loadUpgradeStateValues();
		
		this.remotePassword = remotePassword;
		// Persist the updated version of the remotePassword
		persistOrFail();
	}
	
	/**
	 * @return the startTime
	 */
	public Date getStartTime() {
		return startTime;
	}
	
	/**
	 * @param startTime the startTime to set
	 */
	public synchronized void setStartTime(Date startTime) 
	throws PlatformException {
		log.info("startTime = " + startTime);
		loadUpgradeStateValues();
		
		this.startTime = startTime;
		// Persist the updated version of the startTime
		persistOrFail();
	}
	
	/**
	 * Call persist to ensure that the file system version is replaced
	 * by the current version.
	 *  
	 * @return True if the flush succeeds
	 * @throws PlatformException 
	 */
	public synchronized boolean persistUpgradeFile() throws PlatformException{
		// Back up the upgradeFile value before we load the updated values
		UpgradeFile updatedFile = upgradeFile;
		
		// Load the updated values
		loadUpgradeStateValues();

		// Restore the upgrade file with the previous value
		upgradeFile = updatedFile;
		
		// persist the new values
		return persistUpgradeState();
	}
	
    /**
     * Loads the updated values of the upgrade state stored within the 
     * file location
     */
	public void loadUpgradeStateValues() throws PlatformException{
		//Retrieve the updated version of the UpgradeState
		UpgradeState upgradeState = loadUpgradeState();
		// Update this object with current settings
		if(upgradeState != null){
			sessionId        = upgradeState.getSessionId();
			logFile          = upgradeState.getLogFile();
			upgradeFile      = upgradeState.getUpgradeFile();
			validUpgrades    = upgradeState.getValidUpgrades();
			invalidUpgrades  = upgradeState.getInvalidUpgrades();
			
			stage            = upgradeState.getStage();
			filename         = upgradeState.getFilename();
			directory        = upgradeState.getDirectory();
			location         = upgradeState.getLocation();
			remoteServer 	 = upgradeState.getRemoteServer();
			remoteTransferProtocol = upgradeState.getRemoteTransferProtocol();
    		remoteUserName   = upgradeState.getRemoteUserName();
			remotePassword   = upgradeState.getRemotePassword();
			startTime        = upgradeState.getStartTime();
		}
	}
	
	/**
     * Load the upgrade state from the file location.
     * The locking mechanism is handled by the static lockUpgradeFile method.
     * @return UpgradeState value
     */
	public static UpgradeState loadUpgradeState() throws PlatformException{
		log.debug("Loading shared upgrade state");

		UpgradeState upgradeState = null;
		File file = new File(PERSIST_LOCATION);
		ObjectInputStream in = null;
		FileInputStream fis = null;

		// Check to see if the state file exists...
		if( file.exists() && file.length() > 0) {
			log.debug("Shared upgrade state exists");
			try{
				// Only read once the lock is obtained
				if( lockUpgradeFile() ){
					fis  = new FileInputStream(file);
					in = openStateStream(fis);
					upgradeState = (UpgradeState) in.readObject();
				}
			}catch(Exception ex){
				log.info("Exception loading upgrade state", ex);
				throw new PlatformException("error.upgrade.upgradestate.error");
			} finally {
				if (in != null)
					try { in.close(); } catch (Exception ex) { log.info("Exception closing upgrade state", ex); }
				else if (fis != null)
					try { fis.close(); } catch (Exception ex) { log.info("Exception closing upgrade state", ex); }

				unlockUpgradeFile();
			}
		}
		
		return upgradeState;
	}

	/**
	 * Opens an object stream over the state file that only resolves
	 * platform and core Java classes.
	 */
	private static ObjectInputStream openStateStream(FileInputStream fis) throws IOException {
		return new ObjectInputStream(fis) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				String element = name.replaceFirst("^\\[+", "");
				if (!element.equals(name)) {
					if (element.length() == 1) {
						return super.resolveClass(desc);
					}
					element = element.substring(1, element.length() - 1);
				}
				if (!element.startsWith("java.") && !element.startsWith("com.cisco.vos.platform.")) {
					throw new InvalidClassException(name, "Unexpected class in upgrade state");
				}
				return super.resolveClass(desc);
			}
		};
	}
	
    /**
     * Persists the state for a setter, which reports a failed write as an error.
     */
    private void persistOrFail() throws PlatformException {
        if (!persistUpgradeState()) {
            throw new PlatformException("error.upgrade.upgradestate.error");
        }
    }

    /**
     * Persist the current state of the upgrade to file location.
     * The locking mechanism is handled by the static lockUpgradeFile method.
     * @return true if the upgradeState was persisted
     * @throws PlatformException 
     */
    public boolean persistUpgradeState() throws PlatformException {
    	boolean success = false;
 
    	log.debug("Persisting shared upgrade state");

		File file = new File(PERSIST_LOCATION);
		ObjectOutputStream out = null;

		try{
			// Only write once the lock is obtained
			if( lockUpgradeFile() ){
				// Check to see if the state file exists...
				if( !file.exists() ) { 
					// If it does not exist, then create it...
					log.info("Creating shared upgrade state file [" + file.getCanonicalPath() + "]");
					file.createNewFile();
					// the state holds the remote password: readable and writable by its owner only
					String osName = System.getProperty("os.name");
					if(osName.toLowerCase().toUpperCase().indexOf("LINUX") != -1){
				        Process process = Runtime.getRuntime().exec("/bin/chmod 600 " + PERSIST_LOCATION);
				        if(process.waitFor() != 0){
				        	log.info("Shared upgrade state permissions not set");
				        	return false;
				        }
					}
				}
				
				// Now write the state to the state file
				if( log.isDebugEnabled() )
					log.debug("Writing shared upgrade state file [" + file.getCanonicalPath() + "]" );
				
				
				FileOutputStream fos = new FileOutputStream(file);
				out = new ObjectOutputStream(fos);
				out.writeObject(this);
				success = true;
			}
		}catch(Exception ex){
			log.info("Exception persisting upgrade state", ex);
			throw new PlatformException("error.upgrade.upgradestate.error");
		}finally{
			if( out != null )
				try { out.flush(); out.reset(); out.close(); } catch(Exception ex) { log.info("Exception closing shared upgrade state", ex); }

			unlockUpgradeFile();
		}
		
		log.debug("Shared upgrade state persisted = " + success);
		
		return success;
	}
	
	/**
	 * Static method to obtain the lock on the upgrade state...
	 * 
	 * @return true if the lock attempt was successful
	 */
	public static boolean lockUpgradeFile(){
		boolean success = false;
		// Try 5 times with a 2 second delay between each attempt.
		for(int i=0; i<5; i++){
			// Try to lock the upgrade file
			success = LOCK_MANAGER.acquireLock(
					120, 
					new String[] {"platform.api.upgrade.state"});
			// If this was successful, then move on...
			if( success )
				break;
			// If the lock was not obtained, then wait and try again...
			try{ 
				log.info("Waiting before next lock attempt");
				Thread.sleep(2 * 1000); // Sleep for 2 seconds...
			}catch(Exception ex){ log.info("Exception while waiting to acquire lock", ex);}
		}
		
		return success;
	}
	
	/**
	 * Static method to release the lock on the upgrade state...
	 * 
	 * @return true if the lock was released
	 */
	public static boolean unlockUpgradeFile(){
		return LOCK_MANAGER.releaseLock(new String[] {"platform.api.upgrade.state"});
	}
}
