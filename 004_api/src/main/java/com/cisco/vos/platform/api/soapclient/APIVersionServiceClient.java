package com.cisco.vos.platform.api.soapclient;

import com.cisco.vos.platform.api.services.stubs.v5000.APIVersionServiceStub;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Synchronous SOAP client for the APIVersionService.
 * 
 * Every time the stub is used, the finally block calls the cleanupServiceClient(...)
 * method so that the transport resources are released.
 */
public class APIVersionServiceClient extends SoapClientBase {	
	private String version;
	private String status;
	/** Name of the remote service. */
	private static final String SERVICE_NAME = "APIVersionService";
	
	// Stub used for the remote calls
	private APIVersionServiceStub serviceStub = null;	

	/** Logger. */
	private static Log log = LogFactory.getLog(APIVersionServiceClient.class);
	
	/**
	 * Constructor used to create a non-secure SOAP client for a remote SOAP client.
	 * 
	 */
	public APIVersionServiceClient(String targetNode, String username, String password) {
		this(targetNode, false, username, password, false);
	}
	
	/**
	 * Constructor used to create a secure SOAP client for a remote SOAP client.
	 * 
	 */
	public APIVersionServiceClient(String targetNode, String username, String password, boolean newSession) {
		this(targetNode, true, username, password, newSession);
	}
	
	/**
	 * Constructor used by both secure and non-secure SOAP clients.
	 * 
	 */
	public APIVersionServiceClient(String targetNode, boolean secure, String username, String password,  boolean newSession) {
		// If building the stub throws, the error is logged and the stub stays null; calls then set
		// the failed response status instead of contacting the service.
		try {
			log.info("Creating APIVersion Service Stub");
			String pathURL = buildServiceURL(SERVICE_NAME, targetNode, secure);
			System.out.println("Service path:"+pathURL);
			TransportConfigurationContext tcc = TransportConfigurationContext.getInstance();
			//To ignore setting of cookie in header
			if (newSession) {
				tcc.setIgnoreCookie();
			}
			serviceStub = new APIVersionServiceStub(tcc.getConfigurationContext(), pathURL);

			// Initialize the stub with secure communication details only if it is an
			// authentication enabled service.
			
			if (isAuthenticationEnabledService(pathURL)) {
				setSecureCommunicationDetails(serviceStub, username, password);
			}
		} catch (Exception e) {
			serviceStub = null;
			log.error("Creating stub failed:" + e.getMessage());
		}

		if (serviceStub == null) {
			log.debug(ERROR_NULL_SERVICE_STUB);
		}
	}
	

	/**
	 * Requests the API version of the remote node.
	 * 
	 */
	public String getAPIVersion() {
		System.out.println("IN GETAPI");
		// Standard method start
		log.info(START_OF_SOAP_SERVICE);
		
		// Service specific response
		/** Response of the API Version request. */
		APIVersionServiceStub.GetAPIVersionResponse response = null;
		// Cleared on each call, so an empty version afterwards means no version was received.
		version = "";
		status = "failure";
		if (serviceStub != null) {
			try {
				setSingleTransportDetails(serviceStub, DEFAULT_CONNECTION_TIMEOUT);
				
				response = serviceStub.getAPIVersion();
				// indicate sync stub has been called
				stubCalled = true;
				
				
				
				// Response received
				handleResponse(response.get_return());
			} catch (Exception e) {
					// A fault whose message contains "Unauthorized" is reported as "Unauthorized";
					// any other error is reported as "failure".
					if((e.getMessage() != null) && (e.getMessage().toString().contains("Unauthorized"))){
						log.info("API version Failed: Unauthorized Access");
						status = "Unauthorized";
					}else{
						log.error("Exception ::", e);
						status = "failure";
					}
			} finally {
				cleanupServiceClient(serviceStub);
			}
		} else {
			// Only the response status is set to failed here; the status field returned below is
			// left unchanged.
			setStatusToFailed();
		}
		
		log.info("API Version: "+version);
		log.info(END_OF_SOAP_SERVICE);	
		// A received version always yields "success"; otherwise the status set in this call
		// ("failure" unless the catch block reports "Unauthorized") is returned.
		if (version.equals("")) {
			return status;
		}	
		else {
			return "success";
		}
	}
	
	/**
	 * Records the response status and keeps the version the remote node reported.
	 */
	public void handleResponse(APIVersionServiceStub.APIVersionResponse res){		
			setResponseStatus(res.getResult());
			version = res.getAPIVersion();
	}

}
