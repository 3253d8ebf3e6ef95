package com.cisco.vos.platform.api.soapclient;

import com.cisco.vos.platform.api.services.stubs.v5020.CertificateCsrAndDataExportServiceStub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Synchronous SOAP client for the CertificateCsrAndDataExportService.
 * Every call on the service endpoint uses a CertificateCsrAndDataExportServiceStub stub.
 *
 */
public class CertificateCsrAndDataExportServiceClient extends SoapClientBase {

    private String status;

    /** Name of the remote service. */
    private static final String SERVICE_NAME = "CertificateCsrAndDataExportService";


    // Stub used for the remote calls
    private CertificateCsrAndDataExportServiceStub serviceStub = null;

    /** Logger. */
    private static Log log = LogFactory.getLog(CertificateCsrAndDataExportServiceClient.class);

    /**
     * Constructor used to create a non-secure SOAP client for a remote SOAP client.
     *
     */
    public CertificateCsrAndDataExportServiceClient(String targetNode, String username, String password) {
        this(targetNode, false, username, password, false);
    }

    /**
     * Constructor used to create a secure SOAP client for a remote SOAP client.
     *
     */
    public CertificateCsrAndDataExportServiceClient(String targetNode, String username, String password, boolean newSession) {
        this(targetNode, true, username, password, newSession);
    }

    /**
     * Constructor used by both secure and non-secure SOAP clients.
     *
     */
    public CertificateCsrAndDataExportServiceClient(String targetNode, boolean secure, String username, String password,  boolean newSession) {
        // If building the stub throws, the error is logged and the stub stays null; each call then
        // sets the failed response status and returns an empty string.
        try {
            log.info("Creating CertificateCsrAndDataExport Service Stub");

            String pathURL = buildServiceURL(SERVICE_NAME, targetNode, secure);

            TransportConfigurationContext tcc = TransportConfigurationContext.getInstance();
            //To ignore setting of cookie in header
            if (newSession) {
                tcc.setIgnoreCookie();
            }
            serviceStub = new CertificateCsrAndDataExportServiceStub(tcc.getConfigurationContext(), pathURL);

            // Initialize the stub with secure communication details only if it is an
            // authentication enabled service.
            if (isAuthenticationEnabledService(pathURL)) {
                setSecureCommunicationDetails(serviceStub, username, password);
            }
        } catch (Exception e) {
            serviceStub = null;
            log.info("Creating stub failed:" + e.getMessage());
        }

        if (serviceStub == null) {
            log.info(ERROR_NULL_SERVICE_STUB);
        }
    }

    /**
     * Sends the certificate URL and unit, and returns the export status from the reply,
     * "Unauthorized", or "failure".
     */
    public String pushCertificate(String certUrl,String unit) {
        log.info(START_OF_SOAP_SERVICE);

        /** Request to start export of the certificate. */
        CertificateCsrAndDataExportServiceStub.PushCertificate pushCert;
        /** Response of the certificate request. */
        CertificateCsrAndDataExportServiceStub.PushCertificateResponse response = null;

        log.info("Unit :: "+unit);

        // Reset on each call, so a null stub returns an empty string rather than an earlier call's
        // status.
        status = "";

        if (serviceStub != null) {
            try {
                setSingleTransportDetails(serviceStub, DEFAULT_CONNECTION_TIMEOUT);
                pushCert = new CertificateCsrAndDataExportServiceStub.PushCertificate();
                pushCert.setArgs0(certUrl);
                pushCert.setArgs1(unit);
                response = serviceStub.pushCertificate(pushCert);
                // indicate sync stub has been called
                stubCalled = true;
                // "success" stays only until handleResponse replaces it with the export status
                // from the reply.
                status = "success";
                handleResponse(response.get_return());
            }
            catch (Exception e) {
                if((e.getMessage() != null) && (e.getMessage().toString().contains("Unauthorized"))){
                    log.info("Push Certificate Failed: Unauthorized Access");
                    status = "Unauthorized";
                }else{
                    log.error("Exception ::", e);
                    status = "failure";
                }
            }
            finally {
                cleanupServiceClient(serviceStub);
            }
        }
        else {
            setStatusToFailed();
        }

        log.info(END_OF_SOAP_SERVICE);
        return status;
    }

    /**
     * Unlike pushCertificate, this sends the contents of the CSR and private key files, not their
     * paths.
     */
    public String pushPrivateKeyAndCsr(String csrUrl,String keyUrl,String unit) {
        log.info(START_OF_SOAP_SERVICE);
        /** Request to start export of the csr. */
        CertificateCsrAndDataExportServiceStub.PushPrivateKeyAndCsr pushPvtKeyAndCsr;

        /** Response of the certificate request. */
        CertificateCsrAndDataExportServiceStub.PushPrivateKeyAndCsrResponse response = null;

        log.info("Path of Csr :: "+csrUrl);
        log.info("Path of Private Key :: "+keyUrl);
        log.info("Unit :: "+unit);

        status = "";

        if (serviceStub != null) {
            try {
                setSingleTransportDetails(serviceStub, DEFAULT_CONNECTION_TIMEOUT);
                pushPvtKeyAndCsr = new CertificateCsrAndDataExportServiceStub.PushPrivateKeyAndCsr();

                // Both files are read locally before the request is sent, so a read failure
                // happens before any remote call.
                pushPvtKeyAndCsr.setArgs0(convertFileToString(csrUrl));
                pushPvtKeyAndCsr.setArgs1(convertFileToString(keyUrl));
                pushPvtKeyAndCsr.setArgs2(unit);

                response = serviceStub.pushPrivateKeyAndCsr(pushPvtKeyAndCsr);
                // indicate sync stub has been called
                stubCalled = true;
                // Response received
                handleResponse(response.get_return());

            }
            catch (Exception e) {
                if((e.getMessage() != null) && (e.getMessage().toString().contains("Unauthorized"))){
                    log.info("Push PvtKey and CSR failed : Unauthorized Access");
                    status = "Unauthorized";
                }else{
                    log.error("Exception ::", e);
                    status = "failure";
                }
            }
            finally {
                cleanupServiceClient(serviceStub);
            }
        }
        else {
            setStatusToFailed();
        }

        log.info(END_OF_SOAP_SERVICE+" Status :: "+status);

        return status;
    }

    /**
     * Asks the remote node to roll back the pushed private key and CSR for the given unit.
     */
    public String rollbackPrivateKeyAndCsr(String unit) {
        log.info(START_OF_SOAP_SERVICE);
        /** Request to start rollback of the certificate. */
        CertificateCsrAndDataExportServiceStub.RollbackPrivateKeyAndCsr rollbackPvtKey;
        /** Response of the certificate request. */
        CertificateCsrAndDataExportServiceStub.RollbackPrivateKeyAndCsrResponse response = null;

        log.info("Unit :: "+unit);
        status = "";
        if (serviceStub != null) {
            try {
                setSingleTransportDetails(serviceStub, DEFAULT_CONNECTION_TIMEOUT);
                rollbackPvtKey = new CertificateCsrAndDataExportServiceStub.RollbackPrivateKeyAndCsr();
                rollbackPvtKey.setArgs0(unit);
                response = serviceStub.rollbackPrivateKeyAndCsr(rollbackPvtKey);
                // indicate sync stub has been called
                stubCalled = true;
                status = "success";
                handleResponse(response.get_return());

            }

            catch (Exception e) {
                if((e.getMessage() != null) && (e.getMessage().toString().contains("Unauthorized"))){
                    log.info("Roll Back of Push PvtKey and CSR Operation failed : Unauthorized Access");
                    status = "Unauthorized";
                }else{
                    log.error("Exception ::", e);
                    // Unlike the other calls, the exception text is appended, so the result is
                    // "failure" followed by the exception's string form.
                    status = "failure"+e;
                }

            }
            finally {
                cleanupServiceClient(serviceStub);
            }
        }
        else {
            setStatusToFailed();
        }

        log.info(END_OF_SOAP_SERVICE);
        return status;
    }

    /**
     * Overwrites status with the export status from the reply; this is the value every call
     * returns on success.
     */
    public void handleResponse(CertificateCsrAndDataExportServiceStub.CertificateCsrAndDataExportResponse res){
        setResponseStatus(res.getResult());
        status=res.getExportStatus();
    }

    /*
    * This method reads File from file system and convert into String
    */
    public String convertFileToString(String keyUrl){
        StringBuilder keyData=new StringBuilder();
        try{
            FileInputStream fstream = new FileInputStream(new File(keyUrl));
            BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
            String strLine=null;
            while ((strLine = br.readLine()) != null) {
                keyData.append(strLine).append("\n");
            }
            fstream.close();
        }
        catch (Exception e) {
            log.error(e.getMessage(),e);
            throw new IllegalStateException("Unable to read file: " + keyUrl, e);
        }

        return keyData.toString();

    }
}
