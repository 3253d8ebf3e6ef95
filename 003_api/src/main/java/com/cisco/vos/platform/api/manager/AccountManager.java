/*
 * Manages the remote support account by running a cmdRemoteAccount command ("getstatus", "en",
 * "cr" or "di") with two StreamGobbler streams attached, and turns any account error code it
 * reports into an error message key. It also maps an account name to an admin level read from
 * PlatformConfig. Each public account method brackets its work with startRequest and endRequest,
 * and returns early without calling endRequest when startRequest returns false. Adding an account
 * first enables remote support, and only creates the account if enabling produced no errors.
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
 * Remote support account and admin privilege handling.
 */
public class AccountManager extends PlatformManager {
    private static Log log = LogFactory.getLog(AccountManager.class);

    /**
     * Error codes from the command are appended to this prefix, so code "C007" becomes the key
     * "error.remoteaccount.C007".
     */
    private static final String RS_MESSAGE_KEY_PREFIX = "error.remoteaccount.";

    /**
     * These are the levels getAdminLevel uses, but a parsed privilege value is returned as it
     * stands, so other integers can also come back.
     */
    public static final int INSTALL_ADMIN = 4;
    public static final int ADVANCED_ADMIN = 1;
    public static final int ORDINARY_ADMIN = 0;
    public static final int NOT_AN_ADMIN = -1;

    /** private constructor, instances are created through getInstance */
    private AccountManager() {
        log.info("Manager created.");
    }

    /**
     * create a new instance
     */
    public static synchronized AccountManager getInstance() {
        // Each call constructs a new manager, and no instance is cached.
        return (new AccountManager());
    }

    /**
     * retrieve the remote support account.
     */
    public synchronized RemoteSupportAccount getRemoteSupportAccount() {
        // This object is returned even on failure or when no account exists, so callers get an
        // unfilled object rather than null.
        RemoteSupportAccount rsa = new RemoteSupportAccount();

        log.info("Starting request");
        if (startRequest() == false) {
            return rsa;
        }

        // retrieve the account
        StreamGobbler procOutStream = new StreamGobbler();
        StreamGobbler procInStream = new StreamGobbler();
        cmdRemoteAccount rAccount = new cmdRemoteAccount();
        rAccount.setProcOutStream(procOutStream);
        rAccount.setProcInStream(procInStream);
        rAccount.executeCmd("getstatus", "", "");
        // There are three outcomes. An active account with no error code is copied into rsa. An
        // active status with any code other than "D003" is reported as an error. An inactive
        // status or the code "D003" is reported as no account found.
        if (rAccount.getActive() == true
                && (rAccount.getAccountErrorCode() == null || rAccount.getAccountErrorCode().length() == 0)) {
            try {
                // The command reports a one-based month while GregorianCalendar counts months from
                // zero, so month 3 becomes index 2, which is March.
                GregorianCalendar gcal = new GregorianCalendar(rAccount.getAccountTimeYear(),
                        rAccount.getAccountTimeMonth() - 1, rAccount.getAccountTimeDay(), rAccount.getAccountTimeHour(),
                        rAccount.getAccountTimeMin(), rAccount.getAccountTimeSec());

                // return the account
                rsa.setName(rAccount.getAccountName());
                rsa.setExpiration(gcal.getTime());
                rsa.setEnabled(true);
                rsa.setDecodeVersion(rAccount.getDecodeVersion());
                rsa.setPassphrase(rAccount.getAccountPhrase());
                
            } catch (Exception e) {
                // Any failure while building the date or copying fields leaves rsa partly filled
                // and records the fixed code C007.
                log.error("Exception while reading remote account settings", e);
                addError(this.RS_MESSAGE_KEY_PREFIX + "C007");
            }

        } else if (rAccount.getActive() == true && !"D003".equals(rAccount.getAccountErrorCode())) {
            addError(this.RS_MESSAGE_KEY_PREFIX + rAccount.getAccountErrorCode());
        } else {
            // account was not found
            addInfo("info.remoteaccount.noaccount");
        }

        log.info("Ending request");
        endRequest();
        return (rsa);
    }

    /**
     * delete the remote support account
     */
    public synchronized void deleteRemoteSupportAccount() {
        log.info("Starting request");
        if (startRequest() == false) {
            return;
        }

        // delete the account
        StreamGobbler procOutStream = new StreamGobbler();
        StreamGobbler procInStream = new StreamGobbler();
        cmdRemoteAccount rAccount = new cmdRemoteAccount();
        rAccount.setProcOutStream(procOutStream);
        rAccount.setProcInStream(procInStream);
        // Only a non-empty error code counts as failure, so a null or empty code adds no error.
        rAccount.executeCmd("di", "", "");
        if (rAccount.getAccountErrorCode() != null && rAccount.getAccountErrorCode().length() > 0) {
            addError(this.RS_MESSAGE_KEY_PREFIX + rAccount.getAccountErrorCode());
        }

        log.info("Ending request");
        endRequest();
    }

    /**
     * add the remote support account
     * 
     * @param accountName name of the account
     * @param duration duration in days, 1 to 30
     */
    public synchronized void addRemoteSupportAccount(String accountName, int duration) {
        log.info("Starting request");
        if (startRequest() == false) {
            return;
        }

        // The checks run in order and stop at the first failure, so a duration of 0 with an empty
        // name reports only the range error.
        if (Validator.isValidInteger(duration, 1, 30) == false) {
            this.addValidationError("error.validation.range",
                    new String[] { "account.duration", "1", "30" });
        } else if (Validator.containsData(accountName) == false) {
            this.addValidationError("error.validation.required", new String[] { "account.name" });
        } else {
            // enable the account
            enableRemoteSupportAccount();

            // Creation runs only when hasNoErrors holds after the enable step, so an error
            // recorded by enableRemoteSupportAccount stops it.
            if (this.hasNoErrors()) {
                // add the account
                StreamGobbler procOutStream = new StreamGobbler();
                StreamGobbler procInStream = new StreamGobbler();
                cmdRemoteAccount rAccount = new cmdRemoteAccount();
                rAccount.setProcOutStream(procOutStream);
                rAccount.setProcInStream(procInStream);
                // The duration is passed as its decimal text, so 30 becomes "30".
                rAccount.executeCmd("cr", accountName, String.valueOf(duration));
                if (rAccount.getAccountErrorCode() != null
                        && rAccount.getAccountErrorCode().length() > 0) {
                    addError(this.RS_MESSAGE_KEY_PREFIX + rAccount.getAccountErrorCode());
                }
            }
        }
        log.info("Ending request");
        endRequest();
    }

    /**
     * retrieve the administration privilege of the specified account.
     * 
     * @param name account name
     */
    public static int getAdminLevel(String name) {
        // The level stays NOT_AN_ADMIN when the privilege string for the name is empty.
        int adminLevel = NOT_AN_ADMIN;

        log.info("Accessing the admin level for [" + name + "]");

        // A match on the install admin name is checked before any privilege lookup and gives
        // INSTALL_ADMIN (4).
        if (PlatformConfig.getInstallAdminName().equals(name)) {
            adminLevel = INSTALL_ADMIN;
        } else {
            String privilege = PlatformConfig.getPostInstallAdminPrivilege(name);
            if (privilege.length() > 0) {
                try {
                    // A privilege of "1" gives ADVANCED_ADMIN, while text that is not an integer,
                    // such as "x", falls back to ORDINARY_ADMIN (0).
                    adminLevel = Integer.parseInt(privilege);
                } catch (Exception e) {
                    adminLevel = ORDINARY_ADMIN;
                }
            }
        }

        log.info("Account [" + name + "] has privilege level [" + adminLevel + "]");
        return (adminLevel);
    }

    /**
     * enable the remote support account.
     */
    private void enableRemoteSupportAccount() {
        // enable the account
        StreamGobbler procOutStream = new StreamGobbler();
        StreamGobbler procInStream = new StreamGobbler();
        cmdRemoteAccount rAccount = new cmdRemoteAccount();
        rAccount.setProcOutStream(procOutStream);
        rAccount.setProcInStream(procInStream);
        // This method has no startRequest or endRequest of its own; it runs inside
        // addRemoteSupportAccount's request and records errors on the same manager.
        rAccount.executeCmd("en", "", "");
        if (rAccount.getAccountErrorCode() != null && rAccount.getAccountErrorCode().length() > 0) {
            addError(this.RS_MESSAGE_KEY_PREFIX + rAccount.getAccountErrorCode());
        }
    }
}
