package com.cisco.vos.platform.api.soapclient;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Stub;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is the base class for all SOAP client's that needs to call remote services.
 * This class contains information used by all SOAP services like log messages.
 * 
 */
public class SoapClientBase {
	/** Logger. */
	private static Log log = LogFactory.getLog(SoapClientBase.class);
	
	/**
	 * Secure URLs always use HTTPS on port 8443, the same port registered for the custom HTTPS
	 * handler in setSecureCommunicationDetails.
	 */
	private static final String ACCESS_PROTOCOL = "https://";
	private static final int UCM_SSL_PORT = 8443;
	//Path of the webapp services.
	private static final String AXIS2_SERVICE_TYPE = "/platform-services/services/";

	/******************* Log messages Start *******************/

	/** Generic start of service message. */
	protected static final String START_OF_SOAP_SERVICE = "SOAP service started";
	/** Generic end of service message. */
	protected static final String END_OF_SOAP_SERVICE = "SOAP service finished";
		
	/** If the service stub is null */
	public static final String ERROR_NULL_SERVICE_STUB = "error.soap.servicestub.notavailable";
	
	/** If the SOAP service transport connection fails. */
	public static final String SERVER_CONNECTION_ERROR = "error.soap.serverconnection.failed";
	/** If the SOAP service transport connection times out. */
	public static final String CONNECT_TIMEOUT = "error.soap.serverconnection.timeout";
	/** If the target services does not exist. */
	public static final String TRANSPORT_ERR_404 = "error.soap.transport.error.404";
	/** If the target service requires authentication. */
	public static final String TRANSPORT_ERR_401 = "error.soap.transport.error.401";
	/** If the Element Manager is unable to fetch the user credentials. */
	public static final String TRANSPORT_MISSING_CREDENTIALS = "error.soap.transport.nocred";
	
	public static final String UNKNOWN_HOST = "error.soap.server.unknown";
	
	/******************* Log messages End *******************/


	/******************* URL Information Start *******************/
	
	/**
	 * Path to the target end point.
	 * Set for non-secure services.
	 */
	protected String targetNode;
	
	/**
	 * Type of service being used.
	 * Set for non-secure services.
	 */
	private String serviceType;
	
	/******************* URL Information End *******************/

	
	/******************* Asynchronous Client Info Start *******************/
	
	/**
	 * Job ID if any for an asynchronous call.
	 */
	protected String jobId = null;
	
	/**
	 * Status of the last response.
	 */
	private String responseStatus = null;
	
	/** Whether the operation is complete or not. */
	protected boolean complete = false;

	/** Whether the operation's first sync stub has been called or not. */
	protected boolean stubCalled = false;
	
	/** Whether operation's asynchronous response has been received or not. */
	protected boolean asyncResponseReceived = false;

	/******************* Asynchronous Client Info End *******************/
	
	
	/******************* Callback response Start *******************/
	/** 
	 * Constant response strings used for message types and request results.
	 */
	public static final String PAWS_ERROR_MSG = "internal.message.error";
	public static final String PAWS_WARNING_MSG = "internal.message.warning";
	public static final String PAWS_STATUS_UNKNOWN = "error.undetermined.result";
	public static final String PAWS_REQUEST_FAILED = "internal.request.failed";
	/******************* Callback response End *******************/

	/*
	 * TIMEOUT SPECIFIC VARIABLES.
	 */
	protected static final int ONE_SECOND = 1000;
	protected static final int ONE_MINUTE = 60*ONE_SECOND;
	protected static final int ONE_HOUR = 60*ONE_MINUTE;
	
	/**
	 * Timeouts are in milliseconds: 15 000 ms to connect and 120 000 ms for socket reads by
	 * default.
	 */
	protected static final int DEFAULT_CONNECTION_TIMEOUT = 15*ONE_SECOND;	
	protected static final int DEFAULT_SOCKET_TIMEOUT = 2*ONE_MINUTE;
	
	protected static final String DEFAULT_CALLABACK_LISTENER_PORT = "6060";
			
	/**
	 * Initialize service specific details.
	 * 
	 * This setting-up of path properties is only valid for a non-secure service.
	 * 
	 * @param node Path to the target node.
	 * @param type Type of the service.
	 * @throws Exception On an exception while setting the path values.
	 */
	protected void setPathProperties(String node, String type)
		throws Exception {
		// Check validity of the value of the arguments.
		if (node.isEmpty()) {
			// node and type must be non-empty. A null value throws NullPointerException from
			// isEmpty, not one of these exceptions.
			throw new Exception("Target node is empty");
		}
		if (type.isEmpty()) {
			throw new Exception("Service type is empty");
		}

		this.targetNode = node;
		this.serviceType = type;
	}
	

	/* **************************** Generic Methods Start **************************** */
	/** 
	 * Build the service URL as needed.
	 * 
	 * @param serviceName Name of the SOAP service, appended to a URL to access the service instance.
	 * @param targetNode Target node against which request must be made if any.
	 * @param isSecure Whether the destination is a secure service or not.
	 * @return The newly built service URL.
	 */
	protected String buildServiceURL(String serviceName, String targetNode, boolean isSecure) {
		String pathURL = null;

		try {
			
			if (!isSecure) {
				// Non-secure services.
				setPathProperties(targetNode, serviceName);
				pathURL = this.targetNode;
			}
			else {
				// Secure services.
				/** Path to the secure service with the HTTPS protocol. */
				pathURL = ACCESS_PROTOCOL + targetNode + ":" + UCM_SSL_PORT + AXIS2_SERVICE_TYPE +serviceName;
			}
			
			log.info("Service URL = " + pathURL);
		}
		catch (Exception e) {
			// Any failure is logged, and null is returned instead of an exception.
			log.error("Could not build the service URL", e);
		}
	
		return pathURL;
	}
	
	/**
	 * Check if the service being requested is an authentication enabled one or not.
	 * 
	 * @param pathURL Path of the service requested.
	 * @return True if the service is authentication enabled. False otherwise.
	 */
	protected boolean isAuthenticationEnabledService(String pathURL) {
		// Every secure URL contains the services path, so secure clients always get credentials. A
		// non-secure URL gets them only if the caller's node URL contains that path.
		return (pathURL.indexOf(AXIS2_SERVICE_TYPE) != -1);
	}
	
	/**
	 * This method writes the response status
	 * 
	 * @param msg
	 *            response status
	 */
	protected void setResponseStatus (String msg) {
		responseStatus = msg;
		log.info(msg);
	}	
	
	/**
	 * This method sets the status to failed.
	 */
	protected void setStatusToFailed () {
		setResponseStatus(SoapClientBase.PAWS_REQUEST_FAILED);
	}
	
	/**
	 * Cleanup the service client.
	 * 
	 */
	protected void cleanupServiceClient(Stub serviceStub) {
		log.info("Cleaning up the SOAP service client");

		if (serviceStub != null) {
			try {
				// The transport is released before the stub itself is cleaned up. An AxisFault
				// from either step is only logged, so callers' finally blocks never throw from
				// here.
				serviceStub._getServiceClient().cleanupTransport();
				serviceStub.cleanup();
			}
			catch (AxisFault e) {
				log.error("Could not cleanup SOAP client", e);
			}
		}
	}
	/**
	 * Set transport details for single call if there is no job id.
	 * 
	 * Sets the transport details for small operations where the total connection time is short.
	 * 
	 * @param serviceStub Stub to be set with the required details
	 * @param connectionTimeout Timeout value for the connection.
	 */
	protected void setSingleTransportDetails(Stub serviceStub, int connectionTimeout) throws Exception {
		// Uses the default socket timeout of two minutes.
		setSingleTransportDetails(serviceStub, connectionTimeout, DEFAULT_SOCKET_TIMEOUT);
	}
	

	protected void setSingleTransportDetails(Stub serviceStub, int connectionTimeout, int socketTimeout) throws Exception {
		log.info("Setting synchronous transport details");

		try {
			// Addressing is engaged with the anonymous reply-to address and no separate listener,
			// so the reply comes back on the same HTTP connection.
			serviceStub._getServiceClient().engageModule("addressing");
			serviceStub._getServiceClient().getOptions().setUseSeparateListener(false);
			
			EndpointReference addressTo =new EndpointReference("http://schemas.xmlsoap.org/ws/2004/08/addressing/role/anonymous");
			serviceStub._getServiceClient().getOptions().setReplyTo(addressTo);
			
			// This call sets the socket timeout value to socketTimeout
			serviceStub._getServiceClient().getOptions().setProperty("SO_TIMEOUT", new Integer(socketTimeout));
			// This call sets the connectionTimeout value to connectionTimeOut
			serviceStub._getServiceClient().getOptions().setProperty("CONNECTION_TIMEOUT", new Integer(connectionTimeout));
			// One HTTP client is reused across calls on this stub; cleanupServiceClient releases
			// its transport after each call.
			serviceStub._getServiceClient().getOptions().setProperty("REUSE_HTTP_CLIENT",Boolean.TRUE);
		}
		catch (Exception e) {
			// The cause is only logged; the thrown exception carries a fixed message without it.
			log.error("Could not set synchronous transport details", e);
			// Propagate
			throw new Exception("Failed to set synchronous transport details");
		}
	}
	/**
	 * Set transport details for secure communication.
	 * 
	 * @param serviceStub Stub to be set with the secure details.
	 * @param username User name for secure connection.
	 * @param password Password for secure connection.
	 */
	protected void setSecureCommunicationDetails(Stub serviceStub, String username, String password) throws Exception {
		try {
			log.info("Setting secure communication details");
			
			// Each call creates a new SSLProtocolSocketFactory, and so a new TLS context, for this
			// stub's HTTPS connections on port 8443.
			serviceStub._getServiceClient().getOptions().setProperty("CUSTOM_PROTOCOL_HANDLER",
				new Protocol("https", new SSLProtocolSocketFactory(), UCM_SSL_PORT));
			
			HttpTransportProperties.Authenticator basicAuthentication = new HttpTransportProperties.Authenticator();
			basicAuthentication.setUsername(username);
			basicAuthentication.setPassword(password);
			// The authenticator is attached only to this stub's options.
			serviceStub._getServiceClient().getOptions().setProperty("_NTLM_DIGEST_BASIC_AUTHENTICATION_", basicAuthentication);
		}
		catch (Exception e) {
			log.error("Could not set secure communication details", e);
			// Propagate
			throw new Exception("Failed to set secure communication details");
		}
	}


	/* **************************** Generic Methods End **************************** */
}
