package com.cisco.platformcom.authentication;

import com.cisco.platformcom.utility.PlatformConstants.AuthResponseCode;
import com.cisco.platformcom.utility.PlatformUtility;
import com.cisco.vos.platform.api.manager.SoftwareManager;

import java.io.IOException;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AuthenticationService {
    private static final Log LOG = LogFactory.getLog(AuthenticationService.class);
    private static final StringBuffer CRED_CACHE_LOCK = new StringBuffer("cred cache lock");
    private static volatile String cachedPwd = null;
    private static volatile long cachedTime = 0;

    /**
     * In this method Authenticate the credentials from the request header
     * 
     * @param authCredentials value of the Authorization header
     * @return result of the authentication
     * @throws IOException
     */
    public AuthResponseCode authenticate(String authCredentials) throws IOException {
        String password = "";
        if (null != authCredentials && !authCredentials.isEmpty()) {
            // Header is in the format "Basic <base64 of user:password>"
            // We need to extract data before decoding it back to original string
            String encodedUserPassword = authCredentials.replaceFirst("Basic ", "");
            byte[] message = DatatypeConverter.parseBase64Binary(encodedUserPassword);
            String usernameAndPassword = new String(message, "UTF-8");

            int passwordIndex = usernameAndPassword.lastIndexOf(":");
            if (passwordIndex < 0) {
                LOG.error("password is mandatory");
                return AuthResponseCode.INVALID_CREDENTIAL;
            } else {
                password = usernameAndPassword.substring(passwordIndex + 1);
            }
            if (PlatformUtility.checkNullAndEmpty(password)) {
                return AuthResponseCode.INVALID_CREDENTIAL;
            }

            return checkCredentials(password);
        } else {
            return AuthResponseCode.INVALID_CREDENTIAL;
        }
    }


    private AuthResponseCode checkCredentials(String password) throws IOException {
        String encryptePwd = getPassword();
        if (encryptePwd != null && !encryptePwd.isEmpty()) {
            if (encryptePwd.equals(password)) {
                return AuthResponseCode.AUTH_SUCCESS;
            } else {
                // the stored password may have changed, retry once with a fresh value
                resetCache();
                encryptePwd = getPassword();
                if (encryptePwd != null && !encryptePwd.isEmpty()) {
                    if (encryptePwd.equals(password)) {
                        return AuthResponseCode.AUTH_SUCCESS;
                    }
                    return AuthResponseCode.INVALID_CREDENTIAL;
                }
                return AuthResponseCode.INTERNAL_ERROR;
            }
        }
        return AuthResponseCode.INTERNAL_ERROR;
    }


    private void resetCache() {
        synchronized (CRED_CACHE_LOCK) {
            cachedPwd = null;
            cachedTime = 0;
        }
    }


    /**
     * In this method get the encrypted common password, reloading it from the software manager when the cached value
     * is missing or older than 1800 seconds.
     * 
     * @return the encrypted common password
     * @throws IOException
     */
    private String getPassword() throws IOException {
        long currTime = System.currentTimeMillis() / 1000;
        String pwd = cachedPwd;
        if (pwd != null && (currTime - cachedTime) <= 1800) {
            LOG.info("Using cached value");
        } else {
            synchronized (CRED_CACHE_LOCK) {
                pwd = cachedPwd;
                if (pwd == null || (currTime - cachedTime) > 1800) {
                    LOG.info("Updating cached value");
                    SoftwareManager softMgr = SoftwareManager.getInstance();
                    pwd = softMgr.getSecureEncryptedCommonPwd();
                    cachedPwd = pwd;
                    cachedTime = System.currentTimeMillis() / 1000;
                }
            }
        }
        return pwd;
    }

}
