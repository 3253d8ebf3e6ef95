/*
 * Registers this server with a remote enrollment service over SOAP and then enrolls it for a
 * certificate, installing the returned certificates in the platform certificate stores.
 * reqRegister writes the server ID and password files that reqEnroll requires, and skips the
 * network call when the ID file already exists. Each request first loads extra system properties
 * from a configuration file and points the JVM trust store at the platform trust entry. In a
 * finally block it restores the trust store property and clears the HTTP proxy properties.
 * reqEnroll also raises alarms and keeps a failure lock file, created on any exception and removed
 * after a successful install.
 */
package com.cisco.vos.platform.api.certenrollment;

import com.cisco.alarmutil.GenericAlarms;
import com.cisco.cpi.certMonitor.CertEnrollmentInterface;
import com.cisco.cpi.licensing.common.LicenseException;
import com.cisco.cpi.licensing.common.LicenseFileInfo;
import com.cisco.cpi.licensing.loader.LicenseFileLoader;
import com.cisco.vos.platform.api.element.Certificate;
import com.cisco.vos.platform.api.manager.CertificateManager;
import com.cisco.vos.platform.api.manager.PlatformManager;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Properties;

import javax.net.ssl.SSLHandshakeException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Service;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implements CertEnrollClient for direct Certificate Enrollment
 * for ViPR Server 
 */

public class CertEnrollClient extends PlatformManager implements
		CertEnrollmentInterface {

	private static Log logger = LogFactory.getLog(CertEnrollClient.class);
	/**
	 * JSSE system property names; initializeTrustStore sets all three, and resetProperties
	 * restores only the location.
	 */
	private static final String JAVA_TRUST_STORE = "javax.net.ssl.trustStore";
	private static final String JAVA_TRUST_STORE_TYPE = "javax.net.ssl.trustStoreType";
	private static final String JAVA_TRUST_STORE_PASSWORD = "javax.net.ssl.trustStorePassword";

	// invoke to write ServerID and GoDaddy password
	public RegistrationResponse reqRegister() throws Exception {
		logger.info(this.getClass().getName() + ".reqRegister()");
		ViPRServiceProviderBindingStub srvcProvider = null;
		RegistrationRequest request = null;
		String serverId = null;
		// check if ServerID has already been registered via File
		serverId = readFromFile("/usr/local/platform/conf/.ViPRServerID");
		// Registration is skipped when the ID file has a first line; the reply then carries only
		// that ID and SUCCESS, without a password, and neither the license nor the service is
		// consulted.
		if (serverId != null) {
			logger.info("ServerID: " + serverId);
			RegistrationResponse regResponse = new RegistrationResponse();
			regResponse.setUserID(serverId);
			regResponse
					.setResponseCode(RegisterResponseCode.SUCCESS);
			return regResponse;
		}else {
			logger.debug("ViPRServerID file doesn't exists /usr/local/platform/conf/.ViPRServerID: Start with register() SOAP request");
		}
		// init Config Settings
		initConfiguration();

		// Captured after initConfiguration, so a trust store set by the configuration file is the
		// one restored in the finally.
		String previousTrustStore = System.getProperty(JAVA_TRUST_STORE);
		logger.debug("Previous trust store : " + previousTrustStore);

		try {
			// Retrieve license and client info. for Enrollment Request
			String sig = null;
			String tag = null;
			int peerIDCount = 0;

			// The license supplies the signature, tag and unit count sent in the request.
			LicenseFileInfo licInfo = getLicenseInfo();
			sig = licInfo.getSign();
			tag = licInfo.getTag();
			peerIDCount = licInfo.getLicenseUnits();
			logger.info("Parameters from License file: tag = " + tag
					+ "peerIDCount = " + peerIDCount + "sig = " + sig);
			// make sure license info is available
			if (sig == null || tag == null || peerIDCount == 0) {
				// Any missing value rejects the request before the network is used; for example, a
				// license with a tag and signature but zero units still throws.
				logger.error("Error in obtaining input values for Register()");
				throw new Exception(
						"License File invalid/unavailable - contact tech support");
			}

			// build RegisterRequest
			request = new RegistrationRequest();
			request.setNodeIDCount(peerIDCount);
			// The signature string is sent as bytes in the platform default charset.
			request.setSignature(sig.getBytes());
			request.setTag(tag);

			initializeTrustStore();
			if (logger.isDebugEnabled()) {
				logger.debug("Using trust store : "
						+ System.getProperty(JAVA_TRUST_STORE));
			}

			// create Register Request SOAP message
			srvcProvider = null;
			try {
				// The endpoint comes from the enrollment.url system property, which
				// initConfiguration can supply; a malformed value is reported as an invalid server
				// URL.
				srvcProvider = new ViPRServiceProviderBindingStub(new URL(
						System.getProperty("enrollment.url")), new Service());
			} catch (MalformedURLException e) {
				logger.error("Invalid/Malformed URL: " + e);
				throw new Exception(
						"Invalid Enrollment Server URL - contact tech support.");
			} catch (AxisFault e) {
				logger.error("Error Building RegisterRequest SOAP messages: "
						+ e);
				throw new Exception(
						"Error Building RegisterRequest - contact tech support.");
			}

			RegistrationResponse regResponse = null;
			// send SOAP request
			try {
				regResponse = srvcProvider.register(request);
			} catch (RemoteException e) {
				logger.error("RegisterRequest RemoteException: " + e);
				// A TLS handshake failure as the cause is reported as a security error; any other
				// remote failure is reported as a connectivity error.
				if (e.getCause() instanceof SSLHandshakeException) {
					throw new Exception(
							"Security error - contact tech support.");
				} else {
					throw new Exception(
							"Unable to connect to GoDaddy.com. Check Internet connection and try again.");
				}
			}

			// intercept any error
			if (regResponse == null) {
				logger.error("RegisterResponse is NULL");
				throw new Exception(
						"Error in Certificate Enrollment: RegisterResponse is NULL");
			}
			logger.info("RegisterResponseCode = "
					+ regResponse.getResponseCode());
			// Only on SUCCESS are the ID and password saved, which is what later lets reqEnroll
			// run and makes later reqRegister calls return early; other codes are returned to the
			// caller, with the error text only logged at debug.
			if (regResponse.getResponseCode().equals(
					RegisterResponseCode.SUCCESS)) {
				logger.info("ServerID: " + regResponse.getUserID());
				// Dump serverID and goDaddy.com passwd
				writeToFile("/usr/local/platform/conf/.ViPRServerID",
						regResponse.getUserID().getBytes());
				writeToFile("/usr/local/platform/conf/.ViPRServerpass",
						regResponse.getPassword().getBytes());
			} else if (logger.isDebugEnabled())
				logger.debug("RegisterResponse Error Message: "
						+ regResponse.getErrorMessage());

			return regResponse;

		} finally {
			// Runs on success and on every exception thrown inside the try.
			resetProperties(previousTrustStore);
		}
	}

	// invoke to perform Certificate enrollment
	@Override
	public EnrollmentResponse reqEnroll(GenericAlarms alarms) throws Exception {
		if(logger.isDebugEnabled()){
         logger.debug(this.getClass().getName()+".reqEnroll()");
		}
		ViPRServiceProviderBindingStub srvcProvider = null;
		EnrollmentRequest request = null;
        String serverId = new String();
        String serverPassword = new String();

        // This holds the trust store in effect on entry, and is refreshed inside the try once
        // the configuration is loaded.
        String previousTrustStore = System.getProperty(JAVA_TRUST_STORE);
		// Any exception in this try, including a missing registration, creates the failure lock
		// before it is rethrown.
		try {

			// check if ServerID and Passwd exists via File
			serverId = readFromFile("/usr/local/platform/conf/.ViPRServerID");
			serverPassword = readFromFile("/usr/local/platform/conf/.ViPRServerpass");
			// Both files must have a first line; a missing or empty file counts as not registered.
			if ((serverId == null) || (serverPassword == null)) {
				logger.error("Unable to read serverID/serverpasswd from the file");
				throw new Exception("Not Registered Yet. You must visit GoDaddy.com first");
			}
			// init Config Settings
			initConfiguration();

			previousTrustStore = System
					.getProperty(JAVA_TRUST_STORE);
			logger.debug("Previous trust store : " + previousTrustStore);

			initializeTrustStore();
			if (logger.isDebugEnabled()) {
				logger.debug("Using trust store : "
						+ System.getProperty(JAVA_TRUST_STORE));
			}

			// create CSR
			CertificateManager certMgr = CertificateManager.getInstance();
			// Initialize certificate manager security provider
			CertificateManager.initSecurityProvider();
			byte[] recsr = certMgr.getCertificateSigningRequest(
					"product-vipr",
					"intercompanymedianetwork", true);

			// A null CSR aborts before any request is built.
			if (recsr == null) {
				logger.error("Error in generating csr for Enroll()");
				throw new Exception(
						"Unable to perform Enroll. Error in generating csr");
			}

			logger.debug("csr for Enroll(): " + new String(recsr)
					+ " ServerID = " + serverId);

			// create Enroll Request SOAP message
			request = new EnrollmentRequest();
			// The request carries the CSR bytes and the credentials saved by reqRegister.
			request.setCsr(recsr);
			request.setUserID(serverId);
			request.setPassword(serverPassword);

			srvcProvider = null;
			try {
				srvcProvider = new ViPRServiceProviderBindingStub(new URL(
						System.getProperty("enrollment.url")), new Service());
			} catch (MalformedURLException e) {
				logger.error("Invalid/Malformed URL: " + e);
				throw new Exception(
						"Invalid Enrollment Server URL - contact tech support.");
			} catch (AxisFault e) {
				logger.error("Error Building EnrollmentRequest SOAP messages: "
						+ e);
				throw new Exception(
						"Error Building EnrollmentRequest - contact tech support.");
			}

			EnrollmentResponse enrResponse = null;
			// send SOAP request
			try {
				enrResponse = srvcProvider.enroll(request);
			} catch (RemoteException e) {
				logger.error("EnrollmentRequest RemoteException: " + e);
				// Both connection failures raise the failure alarm before throwing, so the alarm
				// is sent even though the caller also receives the exception.
				if (e.getCause() instanceof SSLHandshakeException) {
					sendCertEnrollmentAlarm(alarms, AlarmSender.ENROLLMENT_FAILURE_ALARMNAME, "Message", "Security error - contact tech support");
					throw new Exception(
							"Security error - contact tech support.");
				} else {
					sendCertEnrollmentAlarm(alarms, AlarmSender.ENROLLMENT_FAILURE_ALARMNAME, "Message", "Check Internet connection and try again");
					throw new Exception(
							"Unable to connect to GoDaddy.com. Check Internet connection and try again.");
				}
			}

			// examine enrollmentResponse for error
			if (enrResponse == null) {
				logger.error("EnrollResponse is NULL");
				throw new Exception(
						"Error in Certificate Enrollment: EnrollResponse is NULL");

			}
			if (logger.isDebugEnabled()) {
				logger.debug("EnrollResponseCode: "
						+ enrResponse.getResponseCode());
			}
			X509Certificate newLeafCert = null;
			// Any non-SUCCESS code raises the alarm with a not-authorized text, while the
			// exception carries the service's own error message.
			if (!enrResponse.getResponseCode().equals(
					EnrollResponseCode.SUCCESS)) {
				logger.error("EnrollResponse Error Message: "
						+ enrResponse.getErrorMessage());
				sendCertEnrollmentAlarm(alarms, AlarmSender.ENROLLMENT_FAILURE_ALARMNAME, "Message", "Not Authorized to do Certficate Enrollment");
				throw new Exception(
						"Error in Certificate Enrollment: " + enrResponse.getErrorMessage());
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("leafCert = "
							+ new String(enrResponse.getCertificate())
							+ " rootChain = "
							+ new String(enrResponse.getRootChain()));
				}

				logger.info("Will be uploading P2P Certificates to appropriate stores after validation");
				byte[] newLeafCertEncoded = enrResponse.getCertificate();
				byte[] rootChain = enrResponse.getRootChain();
				// Both the leaf certificate and the root chain must be present before validation
				// starts.
				if ((newLeafCertEncoded == null) || (rootChain == null)) {
					logger.error("Error receiving certs");
					throw new Exception("Error receiving certs");
				}

				// Perform certChain Validation .pem file
				try {
					// The root chain is decoded as text and validated; the certificate this
					// returns, not the received leaf, is what gets stored as the trust entry
					// below.
					newLeafCert = certMgr
							.validateCACerts(new String(rootChain));
				} catch (Exception e) {
					logger.error("Error performing Certchain Validation: " + e);
					throw new Exception("Error performing Certchain Validation");
				} finally {
					// This runs whether validation succeeds or throws; File.delete returns false
					// rather than throwing when the file is absent.
					File certFile = new File("/tmp/certchain.pem");
					if (certFile != null)
						certFile.delete();
				}
				if (newLeafCert == null) {
					logger.error("Error in leaf and intermediate certificates validation");
					throw new Exception(
							"Certificate Validation Failed - contact tech support.");
				}

				// The trust entry is written under the file named by vipr.trustcert, and the
				// server certificate upload that follows references that same file as its trust
				// file.
				try {
					// permanently save the intermediate trust certificate and
					// the leaf certificate
					certMgr.uploadCertificate(
							"product-vipr",
							"trust-certs",
							"intercompanymedianetwork-trust",
							System.getProperty("vipr.trustcert"), "",
							newLeafCert.getEncoded());

					// A failed trust upload is only logged and the sequence continues; a failed
					// server certificate upload below aborts with an exception.
					if (certMgr.hasErrors()) {
						logger.error("Error uploading intercompanymedianetwork-trust certificate"
								+ certMgr.getErrorMessages());
					}
					certMgr.uploadCertificate(
							"product-vipr",
							"certs",
							"intercompanymedianetwork",
							System.getProperty("vipr.cert"),
							System.getProperty("vipr.trustcert"), newLeafCertEncoded);

					if (certMgr.hasErrors()) {
						logger.error("Error uploading intercompanymedianetwork certificate"
								+ certMgr.getErrorMessages());
						throw new Exception(
								"Error uploading intercompanymedianetwork certificate - contact tech support.");
					}
					// The lock is cleared only after both uploads, and then the success alarm is
					// sent.
					removeLock();
					sendCertEnrollmentAlarm(alarms, AlarmSender.ENROLLMENT_SUCCESS_ALARMNAME, "Message", "Cisco IME Server P2P Certificate Enrollment Successful");
				} catch (Exception e) {
					throw e;
				}

			}
			return enrResponse;
		} catch (Exception e) {
			// Marks the failure with a lock file and rethrows the original exception unchanged.
			createLock();
			throw e;
		} finally {
			// The restored value is the one captured after initConfiguration, or the value read on
			// entry if the exception came before that point.
			resetProperties(previousTrustStore);
		}

	}

	private String readFromFile(String filename) throws Exception {
		if(logger.isDebugEnabled()){
         logger.debug(this.getClass().getName()+".readFromFile()");
		}
		// Returns only the first line, without its terminator; a missing file and an empty one
		// both yield null, which callers treat as not registered.
		File file = new File(filename);
		BufferedReader reader = null;
		if (file.exists()) {
			try {
				reader = new BufferedReader(new FileReader(file));
				return (reader.readLine());
			} catch (FileNotFoundException e) {
				logger.error("File not Found." + e);
				throw new Exception("File not Found. " + filename);
			} catch (IOException e) {
				logger.error("I/O Error while reading file: " + filename + e);
				throw new Exception("I/O Error while reading file: "
						+ filename);
			} finally {
				if (reader != null) {
					reader.close();
				}
			}
		} else {
			logger.error("File not Found. " + filename);
			return null;
		}
	}

	private void writeToFile(String filename, byte buffer[]) throws Exception {
		if(logger.isDebugEnabled()){
         logger.debug(this.getClass().getName()+".writeToFile()");
		}
		DataOutputStream writer = null;

		try {
			// FileOutputStream truncates an existing file, so each write replaces the previous
			// value; no newline is written, and readFromFile still reads the whole value as one
			// line.
			writer = new DataOutputStream(new FileOutputStream(filename));
			writer.write(buffer);
		} catch (FileNotFoundException e) {
			logger.error("Unable to write to the file. " + e);
			throw new Exception(
					"Unable to create/update File. Please check for permission/enough free disk space and re-run the command.");
		} catch (IOException e) {
			logger.error("Unable to write to the file " + e);
			throw new Exception(
					"Unable to save the File. Please check for permission/free disk space and re-run the command.");
		} finally {
			if (writer != null)
				writer.close();

		}

	}

	// Reads from license Loader Param file
	private LicenseFileInfo getLicenseInfo() throws Exception {
		if(logger.isDebugEnabled()){
         logger.debug(this.getClass().getName()+".getLicenseInfo()");
		}
		LicenseFileInfo licFileInfo = null;
		LicenseFileLoader licLoader = null;
		try {
			// The license is read through the loader's parameter file; only LicenseException is
			// translated into a support message, and other exceptions pass through as they are.
			licLoader = new LicenseFileLoader("/usr/local/vipr/conf/LicLoaderParams.xml");
			licFileInfo = licLoader.getLicenseInfo();
		} catch (LicenseException e) {
			logger.error("Error reading License Info" + e);
			throw new Exception(
					"Error reading License Information - contact tech support.");
		}
		return licFileInfo;
	}

	private void initializeTrustStore() {
		if(logger.isDebugEnabled()){
         logger.debug(this.getClass().getName()+".initializeTrustStore()");
		}
		CertificateManager certMgr = CertificateManager.getInstance();
		CertificateManager.initSecurityProvider();
		// The three trust store properties are changed only when the entry supplies a location, a
		// type and a password; otherwise the JVM settings stay as they were.
		Certificate cert = certMgr.getCertificate(
				"trust-certs", "product-cpi",
				"tomcat-trust");
		if ((cert.getStoreLocation() != null)
				&& (cert.getStoreType() != null)
				&& (cert.getStorePassword() != null)) {
			System.setProperty(JAVA_TRUST_STORE, cert.getStoreLocation());
			System.setProperty(JAVA_TRUST_STORE_TYPE, cert.getStoreType());
			System.setProperty(JAVA_TRUST_STORE_PASSWORD,
					cert.getStorePassword());
		}
	}

	private void resetProperties(String previousTrustStore) {
		if(logger.isDebugEnabled()){
         logger.debug(this.getClass().getName()+".resetProperties()");
		}
		Properties props = System.getProperties();
		// A null previous value means the property was not set, so it is removed rather than set,
		// since System.setProperty rejects a null value.
		if (previousTrustStore == null) {
			logger.debug("Previous trust store is null, so removing directory trust store from system properties");
			props.remove(JAVA_TRUST_STORE);
		} else {
			logger.debug("Setting trust store back to : " + previousTrustStore);
			System.setProperty(JAVA_TRUST_STORE, previousTrustStore);
		}

		// Proxy host and port are removed unconditionally, whether they came from the
		// configuration file or were set before the request.
		props.remove("http.proxyHost");
		props.remove("http.proxyPort");
	}

	/*
	 * Loads the CertEnrollment configuration settings into the system
	 * properties
	 */
	private void initConfiguration() throws Exception {
		if(logger.isDebugEnabled()){
         logger.debug(this.getClass().getName()+".initConfiguration()");
		}
		DataInputStream fromPropFile = null;

		try {
			File propFile = new File("/usr/local/platform/conf/certEnrollment.conf");
			// set system properties from property file
			if (propFile.exists()) {
				// The XML properties are merged into the JVM system properties, where later steps
				// read enrollment.url, vipr.cert and vipr.trustcert; a missing file is not an
				// error, but a read or parse failure is.
				fromPropFile = new DataInputStream(new FileInputStream(propFile));
				System.getProperties().loadFromXML(fromPropFile);
			} else {
				logger.info("No CertEnrollment Configuration Setting Available");
			}

		} catch (Exception e) {
			logger.error("Error reading CertEnrollment Config file. " + e);
			throw new Exception("Error reading CertEnrollment Config file.");

		} finally {
			if (fromPropFile != null)
				fromPropFile.close();
		}

	}
	
   private void createLock(){
      try{
         // createNewFile leaves an existing lock in place, so repeated failures keep a single lock
         // file; errors are logged only.
         File  lockFile = new File("/usr/local/platform/conf/.certEnrollmentFailed.lock");
         lockFile.createNewFile();
      }
      catch(Exception e){
            logger.error("Error creating/usr/local/platform/conf/.certEnrollmentFailed.lock");
      }
  }
  
  private void removeLock(){
      try {
               File lockFile = new File("/usr/local/platform/conf/.certEnrollmentFailed.lock");
               // Called only after a successful install; errors are logged, not thrown.
               if (lockFile.exists())
                  lockFile.delete();
      } 
      catch (Exception e) {
          logger.error("Error in generating SUCCESS Alarm");
      }
  }
  
  private void sendCertEnrollmentAlarm(GenericAlarms alarms, String alarmName, String msgParm, String paramValue){
	  // The catalog is added on every call before sending to it. Any failure, including a null
	  // alarms object, is logged and swallowed, so it never replaces the exception reqEnroll is
	  // about to throw.
	  try{
		  logger.info("Sending CertEnrollment Alarm - " + alarmName);
		  alarms.addCatalog("ViPRAlarmCatalog");
	      Hashtable paramTable = new Hashtable(1);
	      paramTable.put(msgParm, paramValue);
	      
          alarms.sendAlarm(alarmName, paramTable, "ViPRAlarmCatalog");
	  }catch(Exception e){
		  logger.error("Error sending Alarm - " + alarmName);
	  }
  }

}
