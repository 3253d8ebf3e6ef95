/*
 * Manages the node's time setup by running platform shell scripts and reading their exit codes or
 * output: listing, adding, deleting and replacing NTP servers, checking whether they can be
 * reached, and reading or setting the time zone and clock. Most public methods wrap their work in
 * startRequest and endRequest from PlatformManager, and report problems through the inherited
 * error, validation-error and warning lists rather than by throwing. Adding, deleting and
 * replacing servers are refused unless ClusterManager reports the primary node, while
 * setSubNtpServer runs only on non-primary nodes. Each successful add or delete is also recorded
 * in PlatformConfig, and changes to the first configured server trigger a license notification.
 */
package com.cisco.vos.platform.api.manager;

import com.cisco.cpi.common.util.cmExecCommand;
import com.cisco.iptplatform.cli.cmdTimeZone;
import com.cisco.vos.platform.api.config.PlatformConfig;
import com.cisco.vos.platform.api.element.NtpServer;
import com.cisco.vos.platform.api.util.Notifier;
import com.cisco.vos.platform.api.util.Validator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class provides NTP and time related functionality
 */
public class TimeManager extends PlatformManager {

    private static Log log = LogFactory.getLog(TimeManager.class);
 
    /**
     * Command templates for LocalProcessManager; the {n} placeholders line up with the positions
     * in the String array passed with each template, as in executeAddNtpServer and setDate.
     */
    private static final String LIST_NTP_SERVERS_CMD = "/usr/local/bin/base_scripts/sd_ntp -list -s";
    private static final String ADD_NTP_SERVERS_CMD = "/usr/local/bin/base_scripts/sd_ntp -add -s {0} iburst";
    private static final String DELETE_NTP_SERVERS_CMD = "/usr/local/bin/base_scripts/sd_ntp -delete -s {0}";
    private static final String STOP_NTP_CMD = "/usr/local/bin/base_scripts/ntp_stop.sh";
    private static final String CHECK_NTP_CMD = "/usr/local/bin/base_scripts/sd_ntp -check";
    private static final String ACC_NTP_SERVERS_CMD = "/usr/local/bin/base_scripts/ntp_reachability.sh -s {0}";
    private static final String SET_TIME_CMD = "/usr/local/bin/base_scripts/sd_set_clock.sh {0}-{1}-{2} {3}:{4}:{5}";
    /**
     * Public keys for callers; nothing in this class reads them.
     */
    public static final String TIME_ZONE_KEY = "time.timezone";
    
    public static final String DATE_KEY = "time.date";
    
    private static final String NTP_AUTH_STATUS_CMD = "/usr/local/platform/cli_scripts/cmdNTPAuth.sh status";

    /**
     * Status keys returned by getNtpAuthStatus when the auth script's output matches a server
     * line.
     */
    public static final String NTP_STATUS_ENABLE = "ntp.auth.status.enabled";
    public static final String NTP_STATUS_DISABLE = "ntp.auth.status.disabled";
    public static final String NTP_STATUS_FAILED = "ntp.auth.status.failed";
    public static final String NTP_STATUS_UNKNOWN = "ntp.auth.status.unknown";
    
    private static final String COMMAND_TIME_ZONE = "timedatectl";
    
    /**
     * Takes the server as {0} and the caller's enable string as {1}, in the order enableNtpAutokey
     * passes them.
     */
    public final static String ENABLE_NTP_AUTOKEY = "/usr/local/bin/base_scripts/sd_ntp -enableautokey {0} {1}";

    /**
     * Explicitly defining an empty constructor to be sure that it is not
     * visible to clients.
     */
    private TimeManager() {
        log.info("Manager created.");
    }

    /**
     * Get instance on this class.
     *
     * @return time manager instance.
     */
    public synchronized static TimeManager getInstance() {
        // A new TimeManager is built on every call, so no instance state is shared between
        // callers.
        TimeManager instance;
        instance = new TimeManager();
        return instance;
    }

    /**
     * Get a list of ntp servers.
     *
     * @return array with list of ntp servers
     */
    public synchronized ArrayList<NtpServer> getNtpServers() {
        ArrayList<NtpServer> ntpServers = new ArrayList<NtpServer>();

        log.info("Starting request");
        // If the request cannot start, the caller gets an empty list and endRequest is not called.
        if (!startRequest(0, "")) {
            return ntpServers;
        }

        LocalProcessManager localProcessManager;
        String cmdOutput;

        localProcessManager = new LocalProcessManager(
                LIST_NTP_SERVERS_CMD, true);
        if (localProcessManager.hasErrors()) {
            addErrors(localProcessManager.getErrorMessages());
        }

        if (hasNoErrors()) {
            cmdOutput = localProcessManager.getCmdOutput();
            if (cmdOutput != null && cmdOutput.length() > 0) {
                // Each output line describes one server, and only its first whitespace-separated
                // token is kept as the address.
                String ntpServersList[] = cmdOutput.split("\n");

                NtpServer server = null;
                String serverValue = null;
                String serverName = null;
                for (int i=0; i<ntpServersList.length; i++) {
                    serverValue = ntpServersList[i].split("\\s+")[0];
                    server = new NtpServer(serverValue);
                    serverName = serverValue;
                    // Host names are resolved first because isNtpServerAccessible probes only IPv4
                    // strings; if the resolved value is still not IPv4, no probe runs and the
                    // status becomes ntp.status.notcontacted.
                    if (!Validator.isValidIPv4(serverName)){
                        serverName = NetworkManager.getIpAddress(serverValue);
                    }
                    String serverState = getNtpStatus(serverName);
                    server.setStatus(serverState);
                    ntpServers.add(server);
                }
            }
        }

        log.info("Ending request");
        endRequest();

        return ntpServers;
    }
    
    
    /**
     * Runs the auth status script and looks for a line naming this server, returning one of the
     * four NTP_STATUS keys. If the script reports errors, the unchanged prefix string is returned
     * instead of a key.
     */
    public String getNtpAuthStatus(String serverName) {
    	LocalProcessManager localProcessManager = null;
    	localProcessManager = new LocalProcessManager(NTP_AUTH_STATUS_CMD);
    	String status = "ntp authentication is ";
        if (localProcessManager.hasErrors()) {
            addErrors(localProcessManager.getErrorMessages());
        }

        if (hasNoErrors()) {
            String cmdOutput = localProcessManager.getCmdOutput().toLowerCase();
            log.info("cmdOutput: " + cmdOutput);
            
            // The output and serverName are both lower-cased so that the match ignores case.
            // The expected line has two spaces on each side of the colon, as in "ntp1  :
            // ntp authentication is enabled".
            serverName = String.valueOf(serverName).toLowerCase();
            // For server "ntp1" the enabled pattern is "ntp1  :  ntp authentication is enabled";
            // the three patterns are checked in order and the first match wins.
            String enabledStr = serverName+"  :  "+status+"enabled";
    		String disabledStr = serverName+"  :  "+status+"disabled";
    		String failedStr = serverName+"  :  "+status+"failed";
            if ( cmdOutput.contains(enabledStr)) {
            	status = NTP_STATUS_ENABLE;
            }else if ( cmdOutput.contains(disabledStr)) {
            	status = NTP_STATUS_DISABLE;
            }else if ( cmdOutput.contains(failedStr)) {
            	status = NTP_STATUS_FAILED;
            }else {
            	status = NTP_STATUS_UNKNOWN;
            }
        }       
    	return status;
    }

    /**
     * Update ntp servers to match clustered nodes.
     */

    public synchronized void setSubNtpServer() {
        // Points a non-primary node at the primary: every existing server is deleted and the
        // primary's hostname is added, with NTP restarted only by the add step.
        if (!startRequest(true, false)) {
            return;
        }

        ClusterManager clusterManager = ClusterManager.getInstance();
        if (ClusterManager.isPrimaryNode()) {
            addError("error.cmd.primarynode");
        } else {
            String hostname = clusterManager.getPrimaryHostname();
            if (Validator.isValidHost(hostname)) {
                // The delete does not restart NTP, so the daemon is stopped and checked just once,
                // after the add.
                executeDeleteNtpServer("ALL", false);
                executeAddNtpServer(hostname, true);
            } else {
                addValidationError("error.validation.invalid", new
                        String[] {"node.host"});
            }
        }
        //Explicitly release ClusterManager after use
        clusterManager.releaseInstance();

        log.info("Ending request");
        endRequest();
    }

    /**
     * Add an ntp server.
     *
     * @param server ntp server
     */
    public synchronized void addNtpServer(String server) {
        // Defaults to restarting NTP after a successful add.
        addNtpServer(server, true);
    }

    /**
     * Add an ntp server.
     *
     * @param server ntp server
     * @param stopNTP stop ntp server if necessary.
     */
    public synchronized void addNtpServer(String server, boolean stopNTP) {
        log.info("Starting request");
        if (!startRequest(true, false)) {
            return;
        }

        if (!Validator.isValidHost(server)) {
            addValidationError("error.validation.invalid", new String[] {
                    "node.host"
            });
        } else {
            // Before adding, the requested server is compared against the current list by IP
            // address and by hostname, so the same server cannot be added under a second name.
            if (ClusterManager.isPrimaryNode()) {
                boolean found = false;
                String hostname = "";
                String serverHostname = "";
                String serverName = "";
                String targetServerIP = "";
                // This fetches the live list from the list script, not PlatformConfig, and it also
                // probes each listed server's reachability.
                ArrayList<NtpServer> ntpServers = this.getNtpServers();
                
                if (Validator.isValidIPv4(server)) {
                    targetServerIP = server;
                } else {
                    // hostname stays empty when the input is an IPv4 address, which turns off the
                    // hostname comparison below.
                    targetServerIP = NetworkManager.getIpAddress(server);
                    hostname = server;                    
                }
                
                for (Iterator it = ntpServers.iterator(); it.hasNext();) {
                    NtpServer ntpServer = (NtpServer) it.next();
                    serverName = ntpServer.getAddress();
                    serverHostname = "";
                    // For a listed hostname, its resolved address is used for the IP comparison
                    // and its hostname for the name comparison.
                    if (!Validator.isValidIPv4(serverName)){
                        serverHostname = ntpServer.getHostname();
                        serverName = NetworkManager.getIpAddress(serverHostname);
                    }
                    
                    if (targetServerIP.length() > 0 && serverName.length() > 0 && targetServerIP.equalsIgnoreCase(serverName)) {
                        found = true;
                    } else if(hostname.length() > 0 && serverHostname.length() > 0 && hostname.equalsIgnoreCase(serverHostname)) {
                        found = true;
                    }
                    
                    if (found) {
                        break;
                    }
                }

                if (found) {
                    addError("error.time.ntp.alreadyclient");
                } else {
                    executeAddNtpServer(server, stopNTP);
                }
            } else {
                addError("error.cmd.secondarynode");
            }
        }

        log.info("Ending request");
        endRequest();
    }

    /**
     * Add an ntp server. Executes the add command.
     *
     * @param server ntp server
     * @param restartNTP restart ntp server if necessary.
     */
    private void executeAddNtpServer(String server, boolean restartNTP) {
        log.info("Adding ntp server [" + server + "]");
        LocalProcessManager localProcessManager;

        localProcessManager = new LocalProcessManager(
                ADD_NTP_SERVERS_CMD, new String[] {
                    server
                }, true);

        // Only exit code 0 counts as success; each known nonzero code maps to its own error key,
        // and any other code gives error.system.
        switch (localProcessManager.getCmdReturnValue()) {
        case 0:
            if (!PlatformConfig.addNtpServer(server)) {
                addError("error.time.config.notadded");
            } else {
                // if we added the first time server we need to update the license
                if (PlatformConfig.getNtpServers().size() == 1) {
                    Notifier.notifyLicenseChange();
                }
            }
            // NTP is stopped and checked after a zero exit code even when the PlatformConfig
            // update failed.
            if (restartNTP) {
                stopNTP();
            }
            break;
        case 10:
            addError("error.time.ntp.localhost");
            break;
        case 15:
            addError("error.time.ntp.hwclock");
            break;
        case 20:
            addError("error.time.ntp.notlocated");
            break;
        case 21:
            addError("error.time.ntp.alreadyclient");
            break;
        case 50:
            addError("error.time.ntp.alreadyadded");
            break;
        default:
            addError("error.system");
        }
    }

    /**
     * Delete an ntp server.
     *
     * @param server ntp server
     */
    public synchronized void deleteNtpServer(String server) {
        // Defaults to restarting NTP after a successful delete.
        deleteNtpServer(server, true);
    }

    /**
     * Delete an ntp server.
     *
     * @param server ntp server
     * @param stopNTP stop ntp server if necessary.
     */
    public synchronized void deleteNtpServer(String server, boolean stopNTP) {
        log.info("Starting request");
        if (!startRequest(true, false)) {
            return;
        }

        if (!Validator.isValidHost(server)) {
            addValidationError("error.validation.invalid", new String[] {
                    "node.host"
            });
        } else {
            if (ClusterManager.isPrimaryNode()) {
                HardwareManager hardwareManager = HardwareManager.getInstance();
                // The delete is refused on a virtual machine whenever exactly one server is
                // listed, whichever server name was passed.
                if (getNtpServers().size() == 1 &&
                        hardwareManager.getHardwareModel().isVirtualMachine()) {
                    addError("error.time.ntp.lastserver");
                } else {
                    executeDeleteNtpServer(server, stopNTP);
                }
                //Explicitly release hardwareManager after use
                hardwareManager.releaseInstance();
            } else {
                addError("error.cmd.secondarynode");
            }
        }

        log.info("Ending request");
        endRequest();
    }

    /**
     * Delete an ntp server. Executes the deletion.
     *
     * @param server ntp server
     * @param restartNTP restart ntp server if necessary.
     */
    private void executeDeleteNtpServer(String server, boolean restartNTP) {
        log.info("Deleting ntp server [" + server + "]");
        LocalProcessManager localProcessManager;

        // check if we delete the first ntp server in the list
        boolean wasFirstServer = false;
        // The position must be read before the delete, because removing the first entry shifts the
        // next server into index zero.
        if (PlatformConfig.getNtpServers().indexOf(server) == 0) {
            wasFirstServer = true;
        }

        localProcessManager = new LocalProcessManager(
                DELETE_NTP_SERVERS_CMD, new String[] {
                    server
                }, true);

        // If the script reports errors, PlatformConfig is left unchanged and NTP is not restarted.
        if (localProcessManager.hasErrors()) {
            addErrors(localProcessManager.getErrorMessages());
        } else {
            if (!PlatformConfig.deleteNtpServer(server)) {
                addError("error.time.config.notdeleted");
            } else {
                if (wasFirstServer) {
                    Notifier.notifyLicenseChange();
                }
            }
            if (restartNTP) {
                stopNTP();
            }
        }
    }

    /**
     * Update an ntp server.
     *
     * @param oldServer ntp server
     * @param newServer ntp server
     */
    public synchronized void updateNtpServer(String oldServer, String newServer) {
        // Replaces oldServer with newServer by deleting and then adding, with a single NTP restart
        // at the end.
        log.info("Starting request");
        if (!startRequest(true, false)) {
            return;
        }

        if (!Validator.isValidHost(newServer)) {
            addValidationError("error.validation.invalid", new String[] {
                    "node.host"
            });
        } else if (!Validator.containsData(oldServer)) {
            addValidationError("error.validation.required", new String[] {
                    "node.host"
            });
        } else {
            if (ClusterManager.isPrimaryNode()) {
                // When the names are equal, the delete is skipped and only the add runs.
                if (!newServer.equals(oldServer)) {
                    executeDeleteNtpServer(oldServer, false);
                }
                // don't restart ntp until we've finished with both add and delete
                if (hasNoErrors()) {
                    executeAddNtpServer(newServer, true);
                }
            } else {
                addError("error.cmd.secondarynode");
            }
        }

        log.info("Ending request");
        endRequest();
    }

    /**
     * Unlike the NTP setters, this runs no primary-node check; it runs the stop script followed by
     * the check script.
     */
    public void restartNtpDaemon() {
        log.info("Starting request");

        if (!startRequest()) {
            return;
        }

        stopNTP();

        log.info("Ending request");
        endRequest();
    }


    /**
     * Stop Ntp server.
     */
    private void stopNTP() {
        // A failure in either the stop or the check script is reported only as a warning, so the
        // caller's request can still succeed.
        LocalProcessManager localProcessManager = new LocalProcessManager(
                STOP_NTP_CMD, true);
        if (localProcessManager.hasErrors()) {
            addWarning("warning.time.ntp.notstopped");
        }
        checkNTP();
    }

    /**
     * Check NTP servers running status.
     */
    private void checkNTP() {
        LocalProcessManager localProcessManager = new LocalProcessManager(
                CHECK_NTP_CMD, true);
        if (localProcessManager.hasErrors()) {
            addWarning("warning.time.ntp.notstopped");
        }
    }
    
    /**
     * Runs outside startRequest and endRequest, and only validates the host; the enable string is
     * passed through as given.
     */
    public void enableNtpAutokey(String server, String enable){
    	if (!Validator.isValidHost(server)) {
    		addValidationError("error.validation.invalid", new String[] {
    				"node.host"
    		});
    		return;
    	}
    	LocalProcessManager localProcessManager = new LocalProcessManager(
                ENABLE_NTP_AUTOKEY, new String[] {
                server, enable
            }, true);
    	
    	if (localProcessManager.hasErrors()) {
    		addWarning("warning.time.ntp.notstopped");
        }
    }
    
    /**
     * Get ntp server status.
     *
     * @param server ntp server to test
     *
     * @return String status.
     */
    private String getNtpStatus(String server) {
        // Maps the probe's exit code: 0 gives accessible, 1 gives notaccessible, and anything
        // else, including -1 for a non-IPv4 server, keeps notcontacted.
        String status = "ntp.status.notcontacted";
        switch (isNtpServerAccessible(server))
        {
        case 0:
            status = "ntp.status.accessible";
            break;
        case 1:
            status = "ntp.status.notaccessible";
        }
        return status;
    }

    /**
     * Check whether ntp server is reachable or not.
     *
     * @param server ntp server to test
     *
     * @return integer return 0 if accessible
     */
    private int isNtpServerAccessible(String server) {
        LocalProcessManager localProcessManager;
        // Stays -1 when the server is not an IPv4 address, because no probe is run in that case.
        int exitcode = -1;

        if (Validator.isValidIPv4(server)) {
            localProcessManager = new LocalProcessManager(
            		ACC_NTP_SERVERS_CMD, new String[] {
                    server
                }, true);
            exitcode = localProcessManager.getCmdReturnValue();

            // Script errors are also added to the request errors, so a failed probe can make
            // hasNoErrors false for the calling request.
            if (localProcessManager.hasErrors()) {
                addErrors(localProcessManager.getErrorMessages());
            }
        }
        return exitcode;
    }

    /**
     * Time zone.
     *
     * Reads the time zone value from the output of the timedatectl command.
     */
    public static String getTimeZone() {
    	// Static and outside any request, so failures are only logged, and null is returned when
    	// no line matches or parsing fails.
    	String timeZone = null;
    	cmExecCommand cliCmd = new cmExecCommand();
    	cliCmd.exec(COMMAND_TIME_ZONE);
    	String outputOftimedatectl = cliCmd.getOutput();
    	log.info("outputOftimedatectl = " + outputOftimedatectl );
    	try{
	    	String lines[] = outputOftimedatectl.split("\n");
	
	    	for (int i = 0; i < lines.length; i++){
	    		String line = lines[i];
	    		// For a line such as "Time zone: America/New_York (EST, -0500)", fields[1] is "
	    		// America/New_York (EST, -0500)".
	    		String fields[] = line.split(":");
	    		
	    		String timeZoneStr = "Time zone";
	    		String firstFieldValue = fields[0];
	    		
	    		if (firstFieldValue.contains(timeZoneStr)) {
	    			// The split on spaces gives an empty first element because of the leading
	    			// space, so index 1 holds the zone ID, here "America/New_York".
	    			String secondFieldValues[] = fields[1].split(" ");
	    			timeZone = secondFieldValues[1];
	    			break;
	    		}
	    	} 
    	} catch (Exception e) {
    		log.error("Exception occurred while reading time zone ", e);
    	}
    	log.info("time zone = [" + timeZone + "]");
        return timeZone;
    }

    /**
     * Sets Time zone on the node.
     */
    public void setTimeZone(String timeZone) {
        log.info("Starting request");
        if (!startRequest()) {
            return;
        }
        
        log.info("setTimeZone: Argument passed " + timeZone );
    	// The zone string is passed to the CLI command as given, and success is judged only by its
    	// exit value.
    	cmdTimeZone cmd = new cmdTimeZone(false); 
    	
    	String cmdResult = cmd.executeCmd("set", timeZone, null);
    	log.info("setTimeZone: cmd_time_sonze result = " + cmdResult);

    	if ( cmd.getExitValue() != 0) {
    	 	log.info("SetTimeZone: Failed to set Timezone value: " + cmd.getExitString());
            addError("error.time.settimezone.failed");
        }
        log.info("Ending request");
        endRequest();
    }

    /**
     * Gets server date.
     */
    public static String getDate() {
        Date date = new Date();
        // If getTimeZone returns null, TimeZone.getTimeZone throws and the catch leaves this null,
        // so the formatter keeps the JVM default zone. An ID Java does not recognise maps to GMT
        // instead.
        TimeZone callManagerTimeZone = null;
        String timeZone = "null";
        try {
            timeZone = getTimeZone();
            log.info("Time zone on the server" + timeZone);
            callManagerTimeZone = TimeZone.getTimeZone(timeZone);
        } catch ( Exception e) {
        	log.error("Exception occured while reading TimeZone");
        }
        // The output has the abbreviated weekday and month, the two-digit day, the four-digit
        // year, and 24-hour time with seconds.
        DateFormat formatter = new SimpleDateFormat(
                "E MMM dd, yyyy HH:mm:ss");

        if (callManagerTimeZone != null ) {
        	log.debug("Setting timezone on the VM as that of call manager server configuration based on " + COMMAND_TIME_ZONE);
        	formatter.setTimeZone(callManagerTimeZone);
        }
        String formattedTime = formatter.format(date);
        log.debug("formattedTime " + formattedTime);
        return formattedTime;
    }

    /**
     * Sets server date.
     */
    public synchronized void setDate(Date date) {
        log.info("Starting request");
        if (!startRequest()) {
            return;
        }

        if (date == null) {
            addValidationError("error.validation.required", new
                    String[] {"time.date"});
        } else {
            // The clock is set only on the primary node; other nodes get error.cmd.secondarynode.
            if (ClusterManager.isPrimaryNode()) {
                LocalProcessManager localProcessManager;

                // Calendar fields are read in the JVM's default time zone, so the script receives
                // the wall-clock time as seen from that zone.
                GregorianCalendar gCal = new GregorianCalendar();
                gCal.setTime(date);

                // The values are not zero-padded; for example, 7 minutes past is passed as "7",
                // not "07".
                localProcessManager = new LocalProcessManager(SET_TIME_CMD,
                        new String[] {
                                String.valueOf(gCal.get(Calendar.YEAR)),
                                String.valueOf((gCal.get(Calendar.MONTH) + 1)),
                                String.valueOf(gCal.get(Calendar.DAY_OF_MONTH)),
                                String.valueOf(gCal.get(
                                        Calendar.HOUR_OF_DAY)),
                                String.valueOf(gCal.get(Calendar.MINUTE)),
                                String.valueOf(gCal.get(Calendar.SECOND))
                        }, true);
                if (localProcessManager.hasErrors()) {
                    addErrors(localProcessManager.getErrorMessages());
                }
            } else {
                addError("error.cmd.secondarynode");
            }
        }
        log.info("Ending request");
        endRequest();
     
    }

}
