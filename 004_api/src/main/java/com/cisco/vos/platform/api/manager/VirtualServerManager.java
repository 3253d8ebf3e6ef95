package com.cisco.vos.platform.api.manager;

import com.cisco.vos.platform.api.element.VirtualServer;
import com.cisco.vos.platform.api.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * Platform manager class to provide access to create and delete virtual servers.<br />
 * 
 */
public class VirtualServerManager extends PlatformManager {

	private static Log log = LogFactory.getLog(VirtualServerManager.class);


	// The local process to create a virtual machine...
	private static String CREATE_SERVER = "";
	
	// The local process to delete a virtual machine...
	private static String DELETE_SERVER = "";
	
	private static final String ERROR_SERVER_CREATE_PREFIX = "error.provisioning.create.";
	private static final String ERROR_SERVER_DELETE_PREFIX = "error.provisioning.delete.";
	
	static{
		// Obtain the OS specific data for executing the commands
		ResourceBundle rb = null;
		try{
			rb = ResourceBundle.getBundle("resource.platform-api-os-specific");		
			CREATE_SERVER = rb.getString("virtualservermanager.createserver");	
			log.info("CREATE_SERVER = [" + CREATE_SERVER + "]");
			DELETE_SERVER = rb.getString("virtualservermanager.deleteserver");	
			log.info("DELETE_SERVER = [" + DELETE_SERVER + "]");
		}catch(Exception ex){
			log.error("Unable to load OS specific properties.", ex);
		}	
	}
	
	/**
	 * Constructor.
	 * 
	 */
	private VirtualServerManager(){
		log.info("Manager created.");
	}
	
	/**
	 * Obtain an instance of this manager.
	 * 
	 * @return a new manager instance
	 */
	public synchronized static VirtualServerManager getInstance(){
		return new VirtualServerManager();
	}

	/**
	 * Method to create a virtual server on a host.
	 * @param vmHost
	 * @param vmHostUser
	 * @param vmHostPassword
	 * @param vmConfig
	 * @return
	 */
	public List<VirtualServer> createServer(String vmHost, String vmHostUser, String vmHostPassword, String vmConfig){
		// Create the list to be returned
		List<VirtualServer> servers = new ArrayList<VirtualServer>();
		
		log.info("Starting request");
		
		if( !startRequest() ){
			// The request could not be started
			return servers;
		}
	
		// Validate the user input.
		if( !Validator.isValidHost(vmHost) ){
			addValidationError("error.validation.invalid", new String[] {"virtualserver.vmhost"});
		}else if( !Validator.isValidAccountName(vmHostUser) ){
			addValidationError("error.validation.invalid", new String[] {"virtualserver.vmhost.username"});
		}else if( !Validator.isValidPassword(vmHostPassword) ){
			addValidationError("error.validation.invalid", new String[] {"virtualserver.vmhost.password"});
		}else if( !Validator.containsData(vmConfig) ){
			addValidationError("error.validation.invalid", new String[] {"virtualserver.vmconfig"});
		}else{ // The user input data appears to be correct...
			// Call the command to create the server
			try{
				String[] commandArgs= {	vmHost, vmHostUser, vmHostPassword, vmConfig };
				LocalProcessManager localProcessManager = new LocalProcessManager(CREATE_SERVER, commandArgs, true);
			
				// handle return values
				if( !localProcessManager.isSuccess() ){
					addError(ERROR_SERVER_CREATE_PREFIX + localProcessManager.getCmdReturnValue());
				}
			}catch(Exception ex){
				log.error("Error calling the create server script", ex);
				addError(ERROR_SERVER_CREATE_PREFIX + "exception");
			}
		}
	
		// Return the list of servers for verification...
		log.info("Ending request");
		
		endRequest();
		
		return servers;
	}
	
	/**
	 * Method to delete a virtual server from a host.
	 * @param vmHost
	 * @param vmHostUser
	 * @param vmHostPassword
	 * @param vmConfig
	 * @return
	 */
	public List<VirtualServer> deleteServer(String vmHost, String vmHostUser, String vmHostPassword, String vmConfig){
		// Create the list to be returned
		List<VirtualServer> servers = new ArrayList<VirtualServer>();
		
		log.info("Starting request");
		
		if( !startRequest() ){
			// The request could not be started
			return servers;
		}
		
		// Validate the user input.
		if( !Validator.isValidHost(vmHost) ){
			addValidationError("error.validation.invalid", new String[] {"virtualserver.vmhost"});
		}else if( !Validator.isValidAccountName(vmHostUser) ){
			addValidationError("error.validation.invalid", new String[] {"virtualserver.vmhost.username"});
		}else if( !Validator.isValidPassword(vmHostPassword) ){
			addValidationError("error.validation.invalid", new String[] {"virtualserver.vmhost.password"});
		}else if( !Validator.containsData(vmConfig) ){
			addValidationError("error.validation.invalid", new String[] {"virtualserver.vmconfig"});
		}else{ // The user input data appears to be correct...
			// Call the command to delete the server
			try{
				String[] commandArgs= {	vmHost, vmHostUser, vmHostPassword, vmConfig };
				LocalProcessManager localProcessManager = new LocalProcessManager(DELETE_SERVER, commandArgs, true);
			
				// handle return values
				if( !localProcessManager.isSuccess() ){
					addError(ERROR_SERVER_DELETE_PREFIX + localProcessManager.getCmdReturnValue());
				}
			}catch(Exception ex){
				log.error("Error calling the delete server script", ex);
				addError(ERROR_SERVER_DELETE_PREFIX + "exception");
			}
		}
	
		// Return the list of servers for verification...
		log.info("Ending request");
		
		endRequest();
		
		return servers;
	}
}
