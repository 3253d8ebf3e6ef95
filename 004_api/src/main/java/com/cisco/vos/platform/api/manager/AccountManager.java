/*
 * Reads, deletes and creates the remote support account by running a cmdRemoteAccount subcommand
 * ("getstatus", "di", "en" or "cr") with two StreamGobbler handlers attached to its process
 * streams. Each public account method opens a request with startRequest, turns a non-empty error
 * code from the command into an error message key, and closes with endRequest. Creating an account
 * first enables remote accounts and runs "cr" only if no errors have been recorded so far.
 * getAdminLevel is static and separate: it maps a username to a privilege level from
 * PlatformConfig.
 */
package com.cisco.vos.platform.api.manager;

import com.cisco.iptplatform.cli.StreamGobbler;
import com.cisco.iptplatform.cli.cmdRemoteAccount;
import com.cisco.vos.platform.api.config.PlatformConfig;
import com.cisco.vos.platform.api.element.RemoteSupportAccount;
import com.cisco.vos.platform.api.util.Validator;

import java.util.GregorianCalendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class contains all of the remote account methods.
 */
public class AccountManager 
extends PlatformManager
{
	private static Log log = LogFactory.getLog(AccountManager.class);	

	/**
	 * An error code from the command is appended to this prefix, so code "C007" becomes the key
	 * "error.remoteaccount.C007".
	 */
	private static final String RS_MESSAGE_KEY_PREFIX = "error.remoteaccount.";
	
	/**
	 * Privilege levels returned by getAdminLevel; a parsed configured level is returned as it is,
	 * so other integers can also come back.
	 */
	public static final int INSTALL_ADMIN = 4;
	
	public static final int ADVANCED_ADMIN = 1;

	public static final int ORDINARY_ADMIN = 0;
	
	public static final int NOT_AN_ADMIN = -1;

    /** 
     * calls the parent constructor
     * use the static getInstance() method instead
     */
    private AccountManager()
    {
    	log.info("Manager created.");
    }      
    
    /**
     * creates a new manager
     * @return an instance of AccountManager
     */
    public static synchronized AccountManager getInstance()
    {
        // Builds a new manager on every call; callers do not share one instance.
        return new AccountManager();
    }
    
    /**
     * @return the RemoteSupportAccount, never null
     */
    public synchronized RemoteSupportAccount getRemoteSupportAccount()
    {
    	// Don't want to return null
    	RemoteSupportAccount account = new RemoteSupportAccount();
    	
    	log.info("Starting request");
        
        // When the request cannot start, the empty account is returned and endRequest is not
        // called.
        if (!startRequest(0, "")) return account;
        
    	StreamGobbler outputGobbler = new StreamGobbler();
    	outputGobbler.setName("AccountManagerOutputHandler");
    	
    	StreamGobbler inputGobbler = new StreamGobbler();
    	inputGobbler.setName("AccountManagerInputHandler");
    	
        cmdRemoteAccount cmd = new cmdRemoteAccount();
        cmd.setProcOutStream(outputGobbler);
        cmd.setProcInStream(inputGobbler);

        // "getstatus" fills the command's active flag, error code and account fields that are read
        // below.
        cmd.executeCmd("getstatus", "", "");
    	
    	// May return valid account info or an error code (or both?)
    	boolean active = cmd.getActive();
    	String accountErrorCode = cmd.getAccountErrorCode();
        // There are three outcomes: active with no error code fills in the account; inactive, or
        // error code "D003", adds an info message; an active account with any other code adds an
        // error built from that code.
        if (active && (accountErrorCode == null || accountErrorCode.length() == 0))
        {
        	try
        	{
            	// The command's month is 1-based while GregorianCalendar months are 0-based, so a
            	// month of 3 becomes 2, which is March.
            	GregorianCalendar calendar = new GregorianCalendar(
            			cmd.getAccountTimeYear(),
            			cmd.getAccountTimeMonth() - 1,
            			cmd.getAccountTimeDay(),
            			cmd.getAccountTimeHour(),
            			cmd.getAccountTimeMin(),
            			cmd.getAccountTimeSec());
            	
            	account.setName(cmd.getAccountName());
            	account.setExpiration(calendar.getTime());
            	
            	// Enabled is set only on this path, so every other path returns an account with
            	// its default values.
            	account.setEnabled(true);
            	
            	account.setNewPassphrase(cmd.getNewAccountPhrase());
        	}
        	catch (Exception e)
        	{
        		log.error("Exception while reading remote account settings", e);
        		// A failure while reading the fields can leave the account partly filled; the
        		// fixed key C007 is reported instead of a code from the command.
        		addError("error.remoteaccount.C007");
        	}
        }
        
        else if (!cmd.getActive() || "D003".equals(accountErrorCode))
        {
        	// For a non-active account or if there is no account, return a message.
        	addInfo("info.remoteaccount.noaccount");
        }
        
        else
        {
        	addError(RS_MESSAGE_KEY_PREFIX + accountErrorCode);
        }
        
        log.info("Ending request");
        endRequest(""); 
		
		return account;    	
    }
    
    /**
     * Deletes all remote support accounts for the system.
     */
    public synchronized void deleteRemoteSupportAccount()
    {
    	log.info("Starting request");
        
        if (!startRequest()) return;
        
    	StreamGobbler outputGobbler = new StreamGobbler();
    	outputGobbler.setName("AccountManagerOutputHandler");
    	
    	StreamGobbler inputGobbler = new StreamGobbler();
    	inputGobbler.setName("AccountManagerInputHandler");
    	
        cmdRemoteAccount account = new cmdRemoteAccount();
        account.setProcOutStream(outputGobbler);
        account.setProcInStream(inputGobbler);
        
        // Success is judged only by an empty or null error code from the "di" subcommand.
        account.executeCmd("di", "", "");
        
        String accountErrorCode = account.getAccountErrorCode();
        
        if (accountErrorCode != null && accountErrorCode.length() > 0)
        {
        	addError(RS_MESSAGE_KEY_PREFIX + accountErrorCode);
        }
        
        log.info("Ending request");
        endRequest();       
        
        return;
    }     


	/**
     * Adds a remote support account to the system.
     * @param accountName must be a valid account name
     * @param duration in days (1-30)
     */
    public synchronized void addRemoteSupportAccount(String accountName, int duration)
    {
    	log.info("Starting request");
        
        if (!startRequest()) return;
        
        // Validate the incoming parameters
        if (!Validator.isValidInteger(duration, 1, 30))
        {
            addValidationError(
            	"error.validation.range", 
            	new String[] {"account.duration", "1", "30"});
        }
        else if (!Validator.isValidAccountName(accountName))
        {
            addValidationError(
            	"error.validation.invalid", 
            	new String[] {"account.name"});
        }
        else
        {
        	// Enable errors are added to this manager, so hasNoErrors below stops creation when
        	// enabling failed or when any earlier error was recorded in this request.
        	enableRemoteSupportAccount();
        	
        	if (hasNoErrors())
        	{
            	StreamGobbler outputGobbler = new StreamGobbler();
            	outputGobbler.setName("AccountManagerOutputHandler");
            	
            	StreamGobbler inputGobbler = new StreamGobbler();
            	inputGobbler.setName("AccountManagerInputHandler");
            	
                cmdRemoteAccount account = new cmdRemoteAccount();
                account.setProcOutStream(outputGobbler);
                account.setProcInStream(inputGobbler);
                
                // The duration is passed as decimal text, so 7 becomes "7".
                account.executeCmd("cr", accountName, String.valueOf(duration));
                
                String accountErrorCode = account.getAccountErrorCode();
                
                if (accountErrorCode != null && accountErrorCode.length() > 0)
                {
                	addError(RS_MESSAGE_KEY_PREFIX + accountErrorCode);
                }
        	}
        }

        log.info("Ending request");
        endRequest();       
        
        return;
    }
    
    /**
     * Returns an admin level value.
     * @param username
     * @return INSTALL_ADMIN, the configured post-install privilege level,
     *         ORDINARY_ADMIN if that level cannot be parsed, or NOT_AN_ADMIN
     */
    public static int getAdminLevel(String username)
    {
    	log.info("Accessing the admin level for [" + username + "]");
    	
    	// Starts at NOT_AN_ADMIN's value and keeps it when the user is not the install admin and
    	// the configured privilege is empty.
    	int level = -1;
    	
    	// equals is called on the configured name, so a null username does not match here.
    	if (PlatformConfig.getInstallAdminName().equals(username))
    	{
    		level = INSTALL_ADMIN;
    	}
    	else
    	{
    		String postInstallAdminPrivilege = PlatformConfig.getPostInstallAdminPrivilege(username);
    		if (postInstallAdminPrivilege.length() > 0)
    		{
    			try
    			{
    				// For example, "1" gives ADVANCED_ADMIN; text that is not an integer, such as
    				// "abc", falls back to ORDINARY_ADMIN.
    				level = Integer.parseInt(postInstallAdminPrivilege);
    			}
    			catch (Exception e)
    			{
    				log.warn("Cound not parse level [" + postInstallAdminPrivilege + "] -- using default");
    				level = ORDINARY_ADMIN;
    			}
    		}
    	}
    	
    	log.info("Account [" + username + "] has privilege level [" + level + "]");
    	
    	return level;
    }
    
    /**
     * Does no startRequest or endRequest of its own and runs inside the caller's open request,
     * adding any "en" error code to its errors.
     */
    private void enableRemoteSupportAccount()
    {
    	StreamGobbler outputGobbler = new StreamGobbler();
    	outputGobbler.setName("AccountManagerOutputHandler");
    	
    	StreamGobbler inputGobbler = new StreamGobbler();
    	inputGobbler.setName("AccountManagerInputHandler");
    	
        cmdRemoteAccount account = new cmdRemoteAccount();
        account.setProcOutStream(outputGobbler);
        account.setProcInStream(inputGobbler);
        
        account.executeCmd("en", "", "");
        
        String accountErrorCode = account.getAccountErrorCode();
        
        if (accountErrorCode != null && accountErrorCode.length() > 0)
        {
        	addError(RS_MESSAGE_KEY_PREFIX + accountErrorCode);
        }
        
        return;
    }	
}
