/*
 * Pushes a certificate chain to one host as a Callable task, so each push can run on an executor
 * thread and be gathered later as a future. The constructor holds the host, credentials, chain and
 * unit, and call() passes them to a CertificateCsrAndDataExportServiceClient.
 */
package com.cisco.vos.platform.api.soapclient;

import java.util.concurrent.Callable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CertificateCsrAndDataExportServiceClientThread implements Callable {

    private final String strHostName;
    private final String userName;
    private final String password;
    private final String certChain;
    private final String unit;

    private static Log log = LogFactory.getLog (CertificateCsrAndDataExportServiceClientThread.class);

    public CertificateCsrAndDataExportServiceClientThread(String strHostName, String userName, String password, String certChain, String unit) {
        super();
        this.strHostName = strHostName;
        this.userName = userName;
        this.password = password;
        this.certChain = certChain;
        this.unit = unit;
        
    }

     @Override
     public String call() {
        String strRetStatus="success";
        String strRetData = "";

        /***********for certificate push*************/
        CertificateCsrAndDataExportServiceClient pushCertSvcClient = new CertificateCsrAndDataExportServiceClient (strHostName, userName, password, true);
        // Whatever the push returns is used as is and only logged.
        String pushResultData = pushCertSvcClient.pushCertificate (certChain, unit); 
        log.info ("Result of Push operation"+ pushResultData);
        // Prefixing the host keeps results from many hosts apart, e.g. host node1 and result ok
        // give node1:ok.
        strRetData = strHostName + ":" + pushResultData;
       
        return strRetData ;
     }
    
  }
