/*
 * Manages the remote support account by running a remote-account command object and turning its
 * results into a RemoteSupportAccount or message keys. Each public account operation opens a
 * request with startRequest, builds a command with a fresh pair of StreamGobbler objects, and runs
 * one command verb. It then maps any non-empty error code to an error key under a shared prefix
 * and closes with endRequest. Creating an account runs the enable verb first and the create verb
 * second. getAdminLevel is a static lookup of a user's privilege level from PlatformConfig.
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
 * Manager class responsible for handling requests related to provisioning/configuring remote support accounts.
 */
public class AccountManager extends PlatformManager {
    // private member variables
    private static Log log = LogFactory.getLog(AccountManager.class);
    /**
     * Error keys are built by appending the command's error code, e.g. code C007 gives
     * error.remoteaccount.C007.
     */
    private static final String RS_MESSAGE_KEY_PREFIX = "error.remoteaccount.";

    /**
     * Privilege levels returned by getAdminLevel; NOT_AN_ADMIN equals the -1 it returns when no
     * level is configured.
     */
    public static final int INSTALL_ADMIN = 4;
    public static final int ADVANCED_ADMIN = 1;
    public static final int ORDINARY_ADMIN = 0;
    public static final int NOT_AN_ADMIN = -1;

    private AccountManager() {
        log.info("Manager created.");
    }

    /**
     * Returns a new manager on every call; no instance is kept in a static field.
     */
    public static synchronized AccountManager getInstance() {
        return new AccountManager();
    }

    public synchronized RemoteSupportAccount getRemoteSupportAccount() {
        RemoteSupportAccount remoteAccount = new RemoteSupportAccount();

        log.info("Starting request");
        // When startRequest fails, the empty account is returned and endRequest is not called.
        if (!startRequest()) {
            return remoteAccount;
        }

        StreamGobbler outputStream = new StreamGobbler();
        StreamGobbler inputStream = new StreamGobbler();

        cmdRemoteAccount cmdRemAcct = new cmdRemoteAccount();
        cmdRemAcct.setProcOutStream(outputStream);
        cmdRemAcct.setProcInStream(inputStream);

        // Status query; the active flag, error code and account fields are read from the command
        // object after it runs.
        cmdRemAcct.executeCmd("getstatus", "", "");

        boolean isActive = cmdRemAcct.getActive();
        String errorCode = cmdRemAcct.getAccountErrorCode();
        // Account details are filled in only for an active account with no error code.
        if (isActive && ((errorCode == null) || (errorCode.length() == 0))) {
            try {
                // The command's month is 1-based while GregorianCalendar's is 0-based, so 3
                // (March) becomes 2.
                GregorianCalendar gc = new GregorianCalendar(cmdRemAcct.getAccountTimeYear(),
                        (cmdRemAcct.getAccountTimeMonth() - 1),
                        cmdRemAcct.getAccountTimeDay(),
                        cmdRemAcct.getAccountTimeHour(),
                        cmdRemAcct.getAccountTimeMin(),
                        cmdRemAcct.getAccountTimeSec());

                remoteAccount.setName(cmdRemAcct.getAccountName());
                remoteAccount.setExpiration(gc.getTime());
                remoteAccount.setEnabled(true);
                remoteAccount.setDecodeVersion(cmdRemAcct.getDecodeVersion());
                remoteAccount.setPassphrase(cmdRemAcct.getAccountPhrase());

            } catch (Exception e) {
                // Any exception yields error C007; fields set before the failure stay on the
                // returned account.
                log.error("Exception while reading remote account settings", e);
                addError("error.remoteaccount.C007");
            }
        } else if (!cmdRemAcct.getActive() || "D003".equals(errorCode)) {
            addInfo("info.remoteaccount.noaccount");
        } else {
            addError(RS_MESSAGE_KEY_PREFIX + errorCode);
        }

        log.info("Ending request");
        endRequest();

        return remoteAccount;
    }

    public synchronized void deleteRemoteSupportAccount() {
        log.info("Starting request");
        if (!startRequest()) {
            return;
        }

        StreamGobbler outputStream = new StreamGobbler();
        StreamGobbler inputStream = new StreamGobbler();

        cmdRemoteAccount cmdRemAcct = new cmdRemoteAccount();
        cmdRemAcct.setProcOutStream(outputStream);
        cmdRemAcct.setProcInStream(inputStream);

        // Only the error code is checked; success leaves no message and returns nothing.
        cmdRemAcct.executeCmd("di", "", "");

        String errorCode = cmdRemAcct.getAccountErrorCode();
        if ((errorCode != null) && (errorCode.length() > 0)) {
            addError(RS_MESSAGE_KEY_PREFIX + errorCode);
        }

        log.info("Ending request");
        endRequest();
    }

    public synchronized void addRemoteSupportAccount(String name, int durationInDays) {
        log.info("Starting request");
        if (!startRequest()) {
            return;
        }

        // validate the duration
        if (!Validator.isValidInteger(durationInDays, 1, 30)) {
            // Duration is checked before the name, so only the first failing check is reported; a
            // duration of 0 or 31 gets the range error even if the name is also bad.
            addValidationError("error.validation.range", new String[]{"account.duration", "1", "30"});

        } else if (!Validator.isValidAccountName(name)) {
            addValidationError("error.validation.invalid", new String[]{"account.name"});

        } else {
            // enable remote support access
            enableRemoteSupportAccount();

            // An error added by the enable step makes hasNoErrors false, which skips the create
            // command.
            if (hasNoErrors()) {
                StreamGobbler outputStream = new StreamGobbler();
                StreamGobbler inputStream = new StreamGobbler();

                cmdRemoteAccount cmdRemAcct = new cmdRemoteAccount();
                cmdRemAcct.setProcOutStream(outputStream);
                cmdRemAcct.setProcInStream(inputStream);

                // Create verb with the name and the duration as a decimal string, e.g. 7 becomes
                // "7".
                cmdRemAcct.executeCmd("cr", name, String.valueOf(durationInDays));

                String errorCode = cmdRemAcct.getAccountErrorCode();
                if ((errorCode != null) && (errorCode.length() > 0)) {
                    addError(RS_MESSAGE_KEY_PREFIX + errorCode);
                }
            }
        }

        log.info("Ending request");
        endRequest();
    }

    public static int getAdminLevel(String userName) {
        log.info("Accessing the admin level for [" + userName + "]");
        // Starts at -1 (NOT_AN_ADMIN), which is kept when the configured level string is empty.
        int value = -1;
        // The install-time admin name maps to INSTALL_ADMIN without consulting the per-user
        // privilege.
        if (PlatformConfig.getInstallAdminName().equals(userName)) {
            value = INSTALL_ADMIN;

        } else {
            String level = PlatformConfig.getPostInstallAdminPrivilege(userName);
            if (level.length() > 0) {
                try {
                    value = Integer.parseInt(level);
                } catch (Exception e) {
                    // A non-numeric level such as "x" falls back to ORDINARY_ADMIN (0), while "1"
                    // parses to ADVANCED_ADMIN.
                    value = ORDINARY_ADMIN;
                }
            }
        }
        log.info("Account [" + userName + "] has privilege level [" + value + "]");
        return value;
    }

    /**
     * Runs the enable verb without its own startRequest/endRequest pair; its one caller,
     * addRemoteSupportAccount, calls it inside an open request.
     */
    private void enableRemoteSupportAccount() {
        StreamGobbler outputStream = new StreamGobbler();
        StreamGobbler inputStream = new StreamGobbler();

        cmdRemoteAccount cmdRemAcct = new cmdRemoteAccount();
        cmdRemAcct.setProcOutStream(outputStream);
        cmdRemAcct.setProcInStream(inputStream);

        cmdRemAcct.executeCmd("en", "", "");

        String errorCode = cmdRemAcct.getAccountErrorCode();
        if ((errorCode != null) && (errorCode.length() > 0)) {
            addError(RS_MESSAGE_KEY_PREFIX + errorCode);
        }
    }

}
