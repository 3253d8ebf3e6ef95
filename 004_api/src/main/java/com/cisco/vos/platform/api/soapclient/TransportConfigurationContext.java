/*
 * Builds one process-wide Axis2 configuration context whose HTTP transport reuses a single pooled
 * commons-httpclient client, so SOAP stubs created from it share connections. getInstance runs the
 * private constructor under the class lock, and runs it again whenever the Axis2 context is
 * missing. Every getInstance call also resets the shared cookie policy to default. shutdown first
 * releases pooled connections, then stops Axis2 modules and services.
 */
package com.cisco.vos.platform.api.soapclient;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.util.threadpool.ThreadPool;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TransportConfigurationContext {
	private static TransportConfigurationContext configContext;
	private static ConfigurationContext configurationContext = null;
	private static MultiThreadedHttpConnectionManager connectionManager = null;
	private static HttpClient httpClient = null;
	private static Log log = LogFactory.getLog(TransportConfigurationContext.class);
	private static final int HTTP_CONNECTION_TIMEOUT = 10000;

	private TransportConfigurationContext() {
		try {
			// If this throws, the connection manager and client below are never built and
			// configurationContext stays null, so the next getInstance call tries again.
			configurationContext = ConfigurationContextFactory.createConfigurationContextFromFileSystem(null, null); //TODO: Check to see if these parameters should be null
			connectionManager = new MultiThreadedHttpConnectionManager();
			HttpConnectionManagerParams params = new HttpConnectionManagerParams();

			params.setConnectionTimeout(HTTP_CONNECTION_TIMEOUT);
			// Per-host and default caps are both 64, and the total is 64 * 8 = 512 connections
			// across all hosts.
			params.setMaxConnectionsPerHost(
					HostConfiguration.ANY_HOST_CONFIGURATION, 64);
			params.setDefaultMaxConnectionsPerHost(64);
			params.setMaxTotalConnections(64 * 8);
			params.setTcpNoDelay(true);
			// Checks a pooled connection before reuse, so one already closed by the server is not
			// handed out.
			params.setStaleCheckingEnabled(true);
			params.setLinger(-1);
			connectionManager.setParams(params);
			
			httpClient = new HttpClient(connectionManager);
			// Zero retries with request-sent retry off, so a failed call is reported at once
			// instead of being resent.
			httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(0, false));
			configurationContext.setThreadPool(new ThreadPool(1, 5));
			// These two properties make the Axis2 HTTP sender use this cached client rather than
			// create its own for each call.
			configurationContext.setProperty("REUSE_HTTP_CLIENT", Boolean.TRUE);
			configurationContext.setProperty("CACHED_HTTP_CLIENT", httpClient);
		} catch (AxisFault e) {
			log.error("Failed to create the Axis2 configuration context", e);
		}
	}

	public static synchronized TransportConfigurationContext getInstance() {
		if(configContext == null || configurationContext == null) {
			configContext = new TransportConfigurationContext();
		}
		// The client is shared, so a setIgnoreCookie made by one caller lasts only until anyone
		// next calls getInstance.
		setDefaultCookie();
		return configContext;
	}

	/**
	 * Get ConfigurationContext
	 * 
	 * @return the shared configuration context
	 */
	public ConfigurationContext getConfigurationContext() {
		return configurationContext;
	}	
	
	public void setIgnoreCookie()
	{
		if(httpClient!=null)
		{
			httpClient.getParams().setParameter(HttpMethodParams.COOKIE_POLICY, CookiePolicy.IGNORE_COOKIES);
			log.info("Cookie policy set to IGNORE");
		}
	}
	
	public static void setDefaultCookie()
	{
		if(httpClient!=null)
		{
			httpClient.getParams().setParameter(HttpMethodParams.COOKIE_POLICY, CookiePolicy.DEFAULT);
			log.info("Cookie policy set to DEFAULT");
		}
	}
	
	/**
	 * shut down the connection manager and the configuration context
	 */
	public static synchronized void shutdown() {
		try {
			log.info("Shutting down the transport configuration context...");
			if(connectionManager != null) {
				// An idle time of 0 closes every idle pooled connection before the manager itself
				// is shut down.
				connectionManager.closeIdleConnections(0);
				connectionManager.deleteClosedConnections();
				connectionManager.shutdown();
			}

			if(configurationContext != null) {
				configurationContext.shutdownModulesAndServices();
				configurationContext.terminate();
			}

			log.info("Transport configuration context has been shutdown");
		} catch (Exception e) {
			log.error("Could not stop the transport configuration context", e);
		}
	}
}
