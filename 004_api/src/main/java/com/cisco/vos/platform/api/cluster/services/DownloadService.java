/*
 * Runs a software-image download through the SoftwareManager singleton for the session that owns
 * the upgrade. An instance built from a DownloadInfo starts a download; an instance built from a
 * session id queries or cancels one. startDownload takes the source and credentials either from
 * the request or from the saved upgrade config, maps the source to a location tag, filters and
 * validates the single requested file, then hands it to a background thread that runs the
 * manager's prepare call. getDownloadStatus and cancelDownload translate the manager's stage
 * strings into API states and error codes.
 */
package com.cisco.vos.platform.api.cluster.services;

import com.cisco.ccm.security.CCMEncryption;
import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes.PlatformErrorCode;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.download.Checksum;
import com.cisco.vos.platform.api.cluster.rest.beans.download.DownloadInfo;
import com.cisco.vos.platform.api.cluster.rest.beans.download.DownloadStatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.download.Software;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.cisco.vos.platform.api.config.UpgradeConfig;
import com.cisco.vos.platform.api.element.UpgradeFile;
import com.cisco.vos.platform.api.manager.NetworkManager;
import com.cisco.vos.platform.api.manager.PlatformException;
import com.cisco.vos.platform.api.manager.SoftwareManager;
import com.cisco.vos.platform.api.manager.UpgradeState;
import com.cisco.vos.platform.api.services.element.UpgradeConfigResponse;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * Implementation of local and remote download
 * Operations supported for download
 */

public class DownloadService {

    private static final Log LOG = LogFactory.getLog(DownloadService.class);
    private static final String SKIP_RULE_TRUE ="TRUE";

    /**
     * Set only by the DownloadInfo constructor; startDownload dereferences it, so it must be
     * called on an instance built that way.
     */
    private DownloadInfo downloadInfo = null;
    private SoftwareManager mgr = null;
	/**
	 * Created only by the DownloadInfo constructor; the background download thread reads this same
	 * object after startDownload returns.
	 */
	private UpgradeFile apiUpgradeFile = null;
    /**
     * Set by the session-id constructor, or overwritten by startDownload with the request's
     * session id before validation and the background thread use it.
     */
    private String sessionId = null;
    boolean override = true;
    /**
     * Decrypts the password stored in the upgrade config when the config, not the request,
     * supplies credentials.
     */
    CCMEncryption encrypter = new CCMEncryption();

    /**
     * Static, so every instance shares it; startDownload records the local source on it.
     */
    private static UpgradeState upgradeState = new UpgradeState(); // used in local download

    /**
     * Constructor to initialize DownloadInfo object
     * @param downloadInfo
     */
    public DownloadService(DownloadInfo downloadInfo) 
    {
	this.downloadInfo = downloadInfo;
	this.mgr = SoftwareManager.getInstance();
	this.apiUpgradeFile =new UpgradeFile();
    }
    
    /**
     * Constructor with session id parameter: for download cancel & status operations.
     * @param sessionId
     */
    public DownloadService (String sessionId) 
    {
	this.sessionId = sessionId;
	this.mgr = SoftwareManager.getInstance();
    }
    
    /**
     * Get the current download status
     * @return the download status response
     * @throws Exception
     */
    public DownloadStatusResponse getDownloadStatus() throws Exception 
    {
        // These defaults ("unknown", -1) are what the reply carries for any field the stage does
        // not fill.
        DownloadStatusResponse apiDownloadStatus = null;
        String stage = "unknown";
        String state = "unknown";
        UpgradeFile upfile =null;
	String version = "unknown";
	String checksum = "unknown";
	String checksumSHA512 = "unknown";
	String essuTimeStamp = "unknown";
	String filename = "unknown";
	String filesize = "unknown";
	long downloadSize = -1;


        //check and compute the status of download
	if (mgr.isUpgradeOwner(sessionId))
	{
	    stage = mgr.getUpgradeStage();
	    // In the cancelled or error stage no file details are read, so the reply keeps the
	    // defaults.
	    if (!"upgrade.stage.cancelled".equals(stage) 
		&& !"upgrade.stage.error".equals(stage)) 
	    {
		LOG.debug("not in cancelled or none stage");
		upfile = mgr.getUpgradeFile();

		if (upfile != null)
		{
		    // A trailing ".sgn" suffix is removed from the name, e.g. "image.iso.sgn" has its last
		    // dot before "sgn" and becomes "image.iso"; any other suffix leaves the name
		    // unchanged.
		    int idx = upfile.getName().lastIndexOf(".");
		    if ((upfile.getName().substring(idx+1)).equals("sgn"))
		       upfile.setName(upfile.getName().substring(0, idx));                 
		    essuTimeStamp = upfile.getEssuTimestamp();
		    version = upfile.getVersion();
		    filename = mgr.getUpgradeFile().getName();
                    String temp;
                    downloadSize = upfile.getFileSize();

                    temp = Long.toString(upfile.getTotalFileSize());
                    filesize = temp;
		    LOG.debug("upfile variables are initialized.");
		}
	    } 


	    // Stages not listed here, such as none or completed, leave the state as "unknown".
	    if ("upgrade.stage.downloading".equals(stage))
	    {
		state = "downloading";
	    } 
	    else if ("upgrade.stage.checksumming".equals(stage))
	    {
		state = "checksumming";
	    } 
	    else if ("upgrade.stage.validating".equals(stage))
	    {
		state = "validating";
	    } 
	    else if ("upgrade.stage.validated".equals(stage))
	    {
		// Checksums are filled in only once the file is validated; every other state reports
		// "unknown" for both.
		state = "complete";
		checksumSHA512 = upfile.getSha512Checksum();
		checksum =  upfile.getChecksum();
	    } 
	    else if ("upgrade.stage.cancelled".equals(stage))
	    {
		state = "cancelled";
	    }
	    else if ("upgrade.stage.error".equals(stage)) 
	    {
		state = "failed";
	    }

	    Checksum apiChecksum = new Checksum(checksum, checksumSHA512);
	    Software apiSoftware = new Software(essuTimeStamp, filename, apiChecksum, String.valueOf(downloadSize)+"Mb" ,filesize+"Mb", version);
            apiDownloadStatus = new DownloadStatusResponse(state,apiSoftware);	  
	   
	}
	else
	{
	    LOG.error("session ids do not match");
	    Checksum apiChecksum = new Checksum(checksum, checksumSHA512);
	    // Here the default size -1 becomes "-1mb" and the total size stays "unknown" with no
	    // suffix.
	    Software apiSoftware = new Software(essuTimeStamp, filename, apiChecksum, String.valueOf(downloadSize)+"mb" ,filesize, version);
            apiDownloadStatus = new DownloadStatusResponse("failed", apiSoftware);
	}
        
        return apiDownloadStatus;
    }
    


    /**
     * Cancel the download
     * @throws Exception
     */
    public StatusResponse cancelDownload() throws Exception 
    {
        StatusResponse apiStatusResponse = null;
        //check and cancel the upgrade
	if (!mgr.isUpgradeInProgress() && mgr.isUpgradeOwner(sessionId))
	{
	    String stage = mgr.getUpgradeStage();
	    //If the upgrade is completed, then cancel is not required.
	    if(stage.equals("upgrade.stage.completed"))
	    {
                apiStatusResponse = new StatusResponse("failed", PlatformErrorCode.NO_CANCEL_COMPLETED.getId(), PlatformErrorCode.NO_CANCEL_COMPLETED.getMessage());
	    }
	    //If the upgrade is cancelled, then cancel is not required.
	    else if(stage.equals("upgrade.stage.cancelled"))
	    {
                apiStatusResponse = new StatusResponse("failed", PlatformErrorCode.NO_CANCEL_CANCELLED.getId(), PlatformErrorCode.NO_CANCEL_CANCELLED.getMessage());
	    }
	    //If the upgrade is none, then cancel is not required
	    else if(stage.equals("upgrade.stage.none"))
	    {
			apiStatusResponse = new StatusResponse("failed", PlatformErrorCode.NO_CANCEL_NONE.getId(), PlatformErrorCode.NO_CANCEL_NONE.getMessage());
	    }
	    //Otherwise cancel the upgrade
	    else
	    {
		// On a false result the manager's own messages, collected by Utility, become the response
		// text under the unknown-error code.
		if (mgr.cancelUpgrade())
		{
                    apiStatusResponse = new StatusResponse("complete", PlatformErrorCode.CANCEL_SUCCESS.getId(), PlatformErrorCode.CANCEL_SUCCESS.getMessage());
		}	
		else 
		{
		    String result = Utility.displayManagerMessages(mgr);
		    LOG.error("Unable to cancel because of "+result);
                    apiStatusResponse = new StatusResponse ("failed", PlatformErrorCode.UNKNOWN_ERROR.getId(), result);
		}
	    }
	}
	else if (mgr.isUpgradeOwner(sessionId))
	{
            apiStatusResponse = new StatusResponse("failed",PlatformErrorCode.NO_CANCEL_INSTALL.getId(),PlatformErrorCode.NO_CANCEL_INSTALL.getMessage());
	}
	else
	{
	    LOG.error("session ids do not match");
            apiStatusResponse = new StatusResponse("failed",PlatformErrorCode.SESSIONID_MISMATCH.getId(),PlatformErrorCode.SESSIONID_MISMATCH.getMessage());
	}
        return apiStatusResponse;
    }

    /**
     * start the download.
     * @return the operation status
     * @throws PlatformApiException
     * @throws PlatformException
     */
	public StatusResponse startDownload() throws PlatformApiException, PlatformException {

		int fileCount = 0;
		
		String source = null;
		String smtp = null;
		String email = null;
		String username = null;
		String password = null;
		String directory = null;
		String server = null;
		String protocol = null;
		String pwd = "";
		
		// When usePublisher is false, the values come from the upgrade config
		String usePublisher = "true";
		
	    UpgradeConfigResponse upgradeConfig = null;
		NetworkManager networkMgr = NetworkManager.getInstance();

		
				if (UpgradeConfig.isConfigFileExist()){			
					upgradeConfig = UpgradeConfig.getUpgradeConfig();
					usePublisher = upgradeConfig.getUsePublisher();
				}
			
				// With usePublisher "true", the request supplies source, email and SMTP, and the
				// email notifier is written before the download begins.
				if (usePublisher.equalsIgnoreCase("true")){
						source = downloadInfo.getSoftwarelocation().getSource();
						email = downloadInfo.getSoftwarelocation().getEmail();
						smtp = downloadInfo.getSoftwarelocation().getSmtp();
								
						LOG.info("Setting platformConfig.xml with SMTP: "+smtp+" and Email: "+email);
						networkMgr.setEmailNotifier(smtp, email);
						
				}else{
						source = upgradeConfig.getSource();
						email = upgradeConfig.getEmail();
						smtp = upgradeConfig.getSmtp();
				}
				
	    Utility.createClusterUpgradeEnv();
	    // Only the first image in the request's image list is downloaded.
	    String filename = downloadInfo.getImagelist()[0].getImage().getName();
	    sessionId = downloadInfo.getSessionId();

	    SoftwareManager software = SoftwareManager.getInstance();

	    boolean ret = false;
	    String upgradeTag = "";

	    // Remote SFTP or FTP sets ret to true and local directory or DVD sets it to false; any
	    // other source, including null, returns DOWNLOAD_INVALID_SOURCE_ERROR before any file is
	    // built.
	    if ("remote_sftp".equalsIgnoreCase(source)){
			ret = true;
			upgradeTag = "upgradefile.location.remote.sftp";
	    }else if ("remote_ftp".equalsIgnoreCase(source)){
			ret = true;
			upgradeTag = "upgradefile.location.remote.ftp";
	    }else if ("local_download_dir".equalsIgnoreCase(source)){
			ret = false;
			upgradeTag = "upgradefile.location.local.fs";
	    }else if ("local_dvd".equalsIgnoreCase(source)){
			ret = false;
			upgradeTag = "upgradefile.location.local.dvd";
	    }else{
	    	LOG.info("Invalid source specified for download: " + source);
	    	return new StatusResponse("failed",
					PlatformErrorCode.DOWNLOAD_INVALID_SOURCE_ERROR.getId(),
					PlatformErrorCode.DOWNLOAD_INVALID_SOURCE_ERROR
							.getMessage());
	    }
	    
	    ArrayList<UpgradeFile> upfiles = new ArrayList<UpgradeFile>();
	    ArrayList<UpgradeFile> filteredUpgrades =new ArrayList<UpgradeFile>();

	    if (ret){
	    	
	    	if (usePublisher.equalsIgnoreCase("true")){
	    		username = downloadInfo.getSoftwarelocation().getUser();
	    		password = downloadInfo.getSoftwarelocation().getPassword();
	    		directory = downloadInfo.getSoftwarelocation().getDirectory();
	    		server = downloadInfo.getSoftwarelocation().getServer();
	    		protocol = downloadInfo.getSoftwarelocation().getProtocol();
	    	}else{
	    		
	    		username = upgradeConfig.getUsername();
	    		password = upgradeConfig.getPassword(); // It is an encrypted password
	    		
	    		// get the password by decrypting it
				try {
					 // The config holds the password as hex-encoded encrypted bytes; if decoding
					 // or decryption throws, the exception is logged and password keeps the
					 // config's encrypted value.
					 byte[] pwd_array = CCMEncryption.hexToByte(upgradeConfig.getPassword());
					 pwd = encrypter.decryptPassword(pwd_array);
					 password = pwd;
				} catch (Exception e) {
					LOG.info("Exception : "+e);
				}
	    		
	    		
	    		directory = upgradeConfig.getDirectory();
	    		server = upgradeConfig.getServer();
	    		protocol = upgradeConfig.getProtocol();
	    	}

	    	
		    // The remote file carries path, user, password and server; the local branch sets only
		    // name, location and type.
		    this.apiUpgradeFile.setName(filename);
		    this.apiUpgradeFile.setUpgradeLocation(upgradeTag);
		    this.apiUpgradeFile.setUpgradeType("Upgrade");
			this.apiUpgradeFile.setPath(directory);
		    this.apiUpgradeFile.setUser(username);
		    this.apiUpgradeFile.setPassword(password);
		    this.apiUpgradeFile.setServer(server);

		    upfiles.add(this.apiUpgradeFile);

		    // The skip rule is applied to this one-element list, and the request is rejected if
		    // the filter drops the file or returns a different name first, with the manager's
		    // messages as the reason.
		    filteredUpgrades=  software.filterUpgradesSkipRule(upfiles);
		    if(filteredUpgrades.isEmpty() || (!filteredUpgrades.get(0).getName().equals(filename)))
		    {
			    String result = Utility.displayManagerMessages(software);
			    LOG.error("Unable to create valid upgrade list because of "+result);
			    return new StatusResponse("failed", PlatformErrorCode.DOWNLOAD_INVALID_SOURCE_ERROR.getId(),result );

		    }else {

				// Validation runs synchronously, so a "started" response means the file passed
				// validation before the background download began.
				if (!software.validateRemoteUpgrade(this.apiUpgradeFile, this.sessionId, true)){
				    String result = Utility.displayManagerMessages(software);
				    LOG.error("File Validation failed because of  "+result);
				    return new StatusResponse("failed", PlatformErrorCode.DOWNLOAD_INVALID_SOURCE_ERROR.getId(), result);
				}
			
				//calling to start the download
				startRemoteDownload();
			
	    	}
	    }else{
	    	
	    	// The source string, e.g. "local_dvd", is stored on the shared static state.
	    	upgradeState.setLocation(source);
	
	    	this.apiUpgradeFile.setName(filename);
	    	this.apiUpgradeFile.setUpgradeLocation(upgradeTag);
	    	this.apiUpgradeFile.setUpgradeType("Upgrade");

	    	upfiles.add(this.apiUpgradeFile); 
	    	filteredUpgrades=  software.filterUpgradesSkipRule(upfiles);
	    	if(filteredUpgrades.isEmpty() || (!filteredUpgrades.get(0).getName().equals(filename)))
	    	{
				String result = Utility.displayManagerMessages(software);
				LOG.error("Unable to create valid upgrade list because of "+result);
				return new StatusResponse("failed", PlatformErrorCode.DOWNLOAD_INVALID_SOURCE_ERROR.getId(),result );
	    	}
	    	else {

	    		if (!software.validateLocalUpgrade(this.apiUpgradeFile, sessionId, true)){
	    			String result = Utility.displayManagerMessages(software);
	    			LOG.error("File Validation failed because of  "+result);
	    			return new StatusResponse("failed", PlatformErrorCode.DOWNLOAD_INVALID_SOURCE_ERROR.getId(), result);
	    		}

	    		//calling to start the download
	    		startLocalDownload();

	    	}
	    } 
	    
	    // Returned right after the thread is launched; progress and the final outcome are read
	    // later through getDownloadStatus.
	    return new StatusResponse("started", PlatformErrorCode.OPERATION_SUCCESSFUL.getId(),PlatformErrorCode.OPERATION_SUCCESSFUL.getMessage());

    }

    /**
     * Start the local download.
     */
    private void startLocalDownload() 
    {
	// The thread reads apiUpgradeFile and sessionId from this instance's fields when it runs; the
	// prepare call's result is not checked here and shows up only through the manager's stage.
	Thread thread = new Thread("DownloadService") 
	{
	    @Override
	    public void run()
	    {
		mgr.prepareLocalUpgrade(apiUpgradeFile, sessionId, true);
	    }
	};
	
	//start the local download
	thread.start();
    }

    /**
     * Start the remote download
     */
    private void startRemoteDownload() 
    {
	// Same pattern as the local start, calling the manager's remote prepare with the fields set
	// and validated in startDownload.
	Thread thread = new Thread("DownloadService") 
	{
	    @Override
	    public void run()
	    {
		mgr.prepareRemoteUpgrade(apiUpgradeFile, sessionId, true);
	    }
	};
	
	//start the remote download 
	thread.start();
    }
}
