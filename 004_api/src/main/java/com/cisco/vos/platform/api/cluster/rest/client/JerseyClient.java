/*
 * Makes authenticated HTTPS GET, POST and DELETE calls to a given host and returns the JAX-RS
 * Response, so callers inspect the status themselves. Each call builds a fresh client from
 * customSSLClient, which loads the platform truststore, uses TLSv1.2 and checks hostnames. It then
 * registers basic authentication with the password from getPassword. That password is cached in
 * static fields shared by every instance and reloaded under a lock after thirty minutes.
 * Client-side failures become PlatformApiException with an error code, while HTTP error statuses
 * are returned, not thrown.
 */
package com.cisco.vos.platform.api.cluster.rest.client;

import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.cisco.vos.platform.api.manager.SoftwareManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;
import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;

import sun.security.util.HostnameChecker;

public class JerseyClient {

	private static final Log LOG = LogFactory.getLog(JerseyClient.class);

	private static final String ACCESS_PROTOCOL = "https://";
	private static final String USER_NAME = "admin";
	private static final String TOMCAT_TRUSTSTORE_FILE = "/usr/local/platform/.security/tomcat/trust-certs/tomcat-trust.keystore";
	private static final String TOMCAT_TRUSTSTORE_PASSPHRASE_FILE = "/usr/local/platform/.security/tomcat/keys/tomcat-trust.passphrase";
	private static final String TOMCAT_TRUSTSTORE_TYPE = "PKCS12";
	private static final String TLS_VERSION = "TLSv1.2";

	public static final String GET_ERROR_STRING = "Error in getting response from jersey client for GET ";

	// Loopback hosts skip hostname verification
	private static final String LOCAL_HOST = "localhost";
	private static final String LOCAL_HOST_IPv4_ADDRESS = "127.0.0.1";
	private static final String LOCAL_HOST_IPv6_ADDRESS = "::1";
	private static final String RESPONSE_STRING = "Reponse: ";
	private static final String DURATION_STRING = "Duration(ms):";

	/**
	 * StringBuffer used only as the monitor while the cached password is reloaded.
	 */
	private static final StringBuffer REST_CRED_CACHE_LOCK = new StringBuffer("rest pwd cache lock");
	/**
	 * Measured in seconds, as it is compared with System.currentTimeMillis()/1000: 1 * 30 * 60 =
	 * 1800.
	 */
	private static final long REST_CRED_TTL_SEC = 1 * 30 * 60; // 30 mins
	/**
	 * These are static, so one cached value and timestamp serve all JerseyClient instances; a null
	 * cachedPwd forces a load on first use.
	 */
	private static String cachedPwd = null;
	private static long cachedTime = 0;

	public JerseyClient() {

	}

	/**
	 * Reads the first line of the passphrase file as the truststore password and builds a TLSv1.2
	 * context trusting only the PKCS12 truststore, for this client alone.
	 */
	public static Client customSSLClient() throws Exception {

		InputStream truststoreFile = null;

		// STEP 1: Set up Truststore
		String truststorePassphrase;
		// Only the first line is used, and try-with-resources closes the reader even if reading
		// fails.
		try (BufferedReader passphraseReader = new BufferedReader(new FileReader(TOMCAT_TRUSTSTORE_PASSPHRASE_FILE))) {
			truststorePassphrase = passphraseReader.readLine();
		}
		truststoreFile = new FileInputStream(TOMCAT_TRUSTSTORE_FILE);

		// STEP 2: Load TrustManager
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

		// STEP 3: Load TrustStore with our new configuration
		KeyStore truststore = KeyStore.getInstance(TOMCAT_TRUSTSTORE_TYPE);
		// The finally closes the truststore stream even when load throws, for example on a wrong
		// passphrase or a file that is not PKCS12; that exception then leaves this method.
		try {
			truststore.load(truststoreFile, truststorePassphrase.toCharArray());
		} finally {
			// Closed the tomcat truststore file
			truststoreFile.close();
		}

		// Trust comes only from the entries of this truststore.
		tmf.init(truststore);
		SSLContext sslContext = SSLContext.getInstance(TLS_VERSION);
		sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());

		// STEP 4: Set-up hostname verification
		HostnameChecker checker = HostnameChecker.getInstance(HostnameChecker.TYPE_TLS);
		// Other hosts pass only when the first peer certificate is X.509 and matches the hostname
		// under TLS name rules; any other outcome returns false.
		HostnameVerifier verifier = new HostnameVerifier() {

			@Override
			public boolean verify(String hostname, SSLSession sslSession) {
				boolean ret = false;
				try {
					if (hostname.equalsIgnoreCase(LOCAL_HOST) || hostname.equalsIgnoreCase(LOCAL_HOST_IPv4_ADDRESS)
							|| hostname.equalsIgnoreCase(LOCAL_HOST_IPv6_ADDRESS)) {
						ret = true;
						LOG.info("Bypassing hostname verification for localhost or loopback ipaddress");
					} else {
						Certificate[] peerCert = sslSession.getPeerCertificates();

						// Only the first certificate in the peer chain is matched against the
						// hostname.
						if ((peerCert.length > 0) && (peerCert[0] instanceof X509Certificate)) {
							X509Certificate x509Cert = (X509Certificate) peerCert[0];
							try {

								// match throws CertificateException on a mismatch, which leaves
								// ret false.
								checker.match(hostname, x509Cert);
								ret = true;
							} catch (CertificateException e) {
								LOG.error("Certificate error while connecting to rest api " + e);
								LOG.error(Utility.getStackTrace(e));
							}

						} else {
							LOG.info("Peer does not have any certificates or they aren't X.509");
						}
					}
				} catch (SSLPeerUnverifiedException e) {
					LOG.error("Could not establish ssl connection with host", e);
					LOG.error(Utility.getStackTrace(e));
				}
				return ret;
			}
		};

		// A new Client is built on every call, so the passphrase and truststore files are read
		// once per request.
		return ClientBuilder.newBuilder().sslContext(sslContext).hostnameVerifier(verifier).build();
	}

	/**
	 * getPassword runs before the try, so its failures are not translated. Transport failures
	 * (ProcessingException) become CONNECTION_REFUSED with 406, and anything else, including
	 * truststore loading, becomes the GET error code with 500.
	 */
	public Response doGet(String hostname, String resourceUrl) throws PlatformApiException {

		long start = System.currentTimeMillis();
		HttpAuthenticationFeature feature = HttpAuthenticationFeature.basic(USER_NAME, getPassword());
		Response response = null;
		try {
			Client client = customSSLClient();
			client.register(feature);
			client.getHostnameVerifier();

			WebTarget webResource = client.target(ACCESS_PROTOCOL + hostname).path(resourceUrl);
			LOG.info(webResource.getUri());

			response = webResource.request(MediaType.APPLICATION_JSON).get();

		} catch (ProcessingException s) {
			LOG.error(GET_ERROR_STRING + Utility.getStackTrace(s));
			throw new PlatformApiException(ErrorCodes.PlatformErrorCode.CONNECTION_REFUSED, 406);
		} catch (Exception ex) {
			LOG.error(GET_ERROR_STRING + Utility.getStackTrace(ex));
			throw new PlatformApiException(ErrorCodes.PlatformErrorCode.JERSEY_CLIENT_DO_GET_EXCEPTION, 500);
		}

		long end = System.currentTimeMillis();
		// The duration covers client construction, truststore loading and the round trip.
		LOG.info(RESPONSE_STRING + response.getStatus() + DURATION_STRING + (end - start));

		return response;
	}

	/**
	 * Unlike doGet and doDelete, client setup sits outside the try, so passphrase and truststore
	 * errors leave as their own exceptions. Inside the try, every failure, transport ones
	 * included, becomes the POST error code carrying the stack trace text.
	 */
	public Response doPost(String hostname, String resourceUrl, String postData) throws Exception {

		long start = System.currentTimeMillis();
		HttpAuthenticationFeature feature = HttpAuthenticationFeature.basic(USER_NAME, getPassword());
		Response response = null;
		Client client = customSSLClient();
		client.register(feature);
		client.getHostnameVerifier();
		try {
			WebTarget webResource = client.target(ACCESS_PROTOCOL + hostname).path(resourceUrl);
			LOG.info(webResource.getUri());

			// Asking for Response.class returns non-2xx replies as a Response instead of raising
			// an exception.
			response = webResource.request(MediaType.APPLICATION_JSON).post(Entity.json(postData),Response.class );

		} catch (Exception ex) {
			LOG.error("Error in Jersey client do post method", ex);
			throw new PlatformApiException(ErrorCodes.PlatformErrorCode.JERSEY_CLIENT_DO_POST_EXCEPTION,
					Utility.getStackTrace(ex));

		}

		long end = System.currentTimeMillis();
		LOG.info(RESPONSE_STRING + response.getStatus() + DURATION_STRING + (end - start));

		return response;
	}

	/**
	 * Maps failures like doGet: transport failures get CONNECTION_REFUSED with 406 and are logged
	 * with the GET error text. Other failures get the DELETE error code with the stack trace text.
	 */
	public Response doDelete(String hostname, String resourceUrl) throws PlatformApiException {

		long start = System.currentTimeMillis();
		HttpAuthenticationFeature feature = HttpAuthenticationFeature.basic(USER_NAME, getPassword());
		Response response = null;
		try {
			Client client = customSSLClient();
			client.register(feature);
			client.getHostnameVerifier();

			WebTarget webResource = client.target(ACCESS_PROTOCOL + hostname).path(resourceUrl);
			LOG.info(webResource.getUri());

			response = webResource.request(MediaType.APPLICATION_JSON).delete();

		} catch (ProcessingException s) {
			LOG.error(GET_ERROR_STRING + Utility.getStackTrace(s));
			throw new PlatformApiException(ErrorCodes.PlatformErrorCode.CONNECTION_REFUSED, 406);
		} catch (Exception ex) {
			LOG.error("Error in delete jersey client request", ex);
			LOG.error(Utility.getStackTrace(ex));
			throw new PlatformApiException(ErrorCodes.PlatformErrorCode.JERSEY_CLIENT_DO_DELETE_EXCEPTION,
					Utility.getStackTrace(ex));
		}

		long end = System.currentTimeMillis();
		LOG.info(RESPONSE_STRING + response.getStatus() + DURATION_STRING + (end - start));

		return response;
	}

	/**
	 * The outer unsynchronized test lets fresh reads skip the lock, and the repeated test inside
	 * the lock lets only one of several racing threads reload. For example, a value loaded at
	 * 10,000 s is still used at 11,800 s (age 1800), but is reloaded at 11,801 s.
	 */
	private String getPassword() {
		// Check if we have a value in cache that is valid
		// This is needed to prevent the synchronized block from slowing
		// things down
		long currentTime = System.currentTimeMillis() / 1000;
		if (cachedPwd == null || currentTime - cachedTime > REST_CRED_TTL_SEC) {
			synchronized (REST_CRED_CACHE_LOCK) {
				if (cachedPwd == null || currentTime - cachedTime > REST_CRED_TTL_SEC) {
					LOG.info("Updating cached value");
					SoftwareManager softwareManager = SoftwareManager.getInstance();
					cachedPwd = softwareManager.getSecureEncryptedCommonPwd();
					// The timestamp is taken after the fetch, so the 30 minutes count from when
					// the value arrived.
					cachedTime = System.currentTimeMillis() / 1000;
				}
			}
		} else {
			LOG.info("Using cached value");
		}

		return cachedPwd;
	}

}
