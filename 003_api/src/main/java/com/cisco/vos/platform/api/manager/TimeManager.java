package com.cisco.vos.platform.api.manager;

import com.cisco.vos.platform.api.config.PlatformConfig;
import com.cisco.vos.platform.api.element.NtpServer;
import com.cisco.vos.platform.api.util.Notifier;
import com.cisco.vos.platform.api.util.Validator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class provides an interface for configuring and maintaining time settings.
 */
public class TimeManager extends PlatformManager {

    private static Log log = LogFactory.getLog(TimeManager.class);

    /**
     * Private CTOR
     */
    private TimeManager() {

        log.info("Manager created.");
    }

    /**
     * Static instance getter.
     * @return Returns a TimeManager instance.
     */
    public synchronized static TimeManager getInstance() {

        return new TimeManager();
    }

    // Commands
    private static final String LIST_NTP_SERVERS_CMD = "/usr/local/bin/base_scripts/sd_ntp -list -s";
    private static final String ADD_NTP_SERVERS_CMD = "/usr/local/bin/base_scripts/sd_ntp -add -s {0} iburst";
    private static final String DELETE_NTP_SERVERS_CMD = "/usr/local/bin/base_scripts/sd_ntp -delete -s {0}";
    private static final String STOP_NTP_CMD = "/usr/local/bin/base_scripts/ntp_stop.sh";
    private static final String ACC_NTP_SERVERS_CMD = "/usr/local/bin/base_scripts/ntp_reachability.sh -s {0}";
    private static final String SET_TIME_CMD = "/usr/local/bin/base_scripts/sd_set_clock.sh {0}-{1}-{2} {3}:{4}:{5}";

    // Properties
    public static final String TIME_ZONE_KEY = "time.timezone";
    public static final String DATE_KEY = "time.date";

    /**
     * Returns a list of NtpServer objects for each NTP server configured.<br/>
     * The {@link PlatformManager#hasNoErrors()} method should be called to determine if errors occurred during processing.
     *
     * @return ArrayList of NtpServer objects for each NTP server configured.
     */
    public synchronized ArrayList<NtpServer> getNtpServers() {

        ArrayList<NtpServer> ntpServers = new ArrayList<NtpServer>();

        log.info("Starting request");
        if (!startRequest()) {
            return ntpServers;
        }

        LocalProcessManager localProcessManager = new LocalProcessManager(LIST_NTP_SERVERS_CMD, true);
        if (localProcessManager.hasErrors()) {
            addErrors(localProcessManager.getErrorMessages());
        }

        if (hasNoErrors()) {
            // Parse the output lines to get the ntp servers
            String cmdOutput = localProcessManager.getCmdOutput();
            if (cmdOutput != null && cmdOutput.length() > 0) {
                String[] outputLines = cmdOutput.split("\n");

                NtpServer ntpServer = null;
                for (int i = 0; i < outputLines.length; i++) {
                    String[] ntpInfo = outputLines[i].split("\\s+");
                    String host = ntpInfo[0];
                    ntpServer = new NtpServer(host);

                    // Determine if server IP is accessible
                    String ipAddress = host;
                    if (!Validator.isValidIPv4(ipAddress)) {
                        ipAddress = NetworkManager.getIpAddress(host);
                    }
                    ntpServer.setStatus(getNtpStatus(ipAddress));

                    ntpServers.add(ntpServer);
                }

            }
        }
        log.info("Ending request");
        endRequest();

        return ntpServers;
    }

    /**
     * Set the time on the subscriber to use the primary node as its NTP server.<br/>
     * The {@link PlatformManager#hasNoErrors()} method should be called to determine if errors occurred during processing.
     *
     */
    public synchronized void setSubNtpServer() {

        log.info("Starting request");
        if (!startRequest()) {
            return;
        }

        ClusterManager clusterManager = ClusterManager.getInstance();
        if (ClusterManager.isPrimaryNode()) {
            addError("error.cmd.primarynode");
        } else {

            // Grab hostname of primary node
            String nodeIp = clusterManager.getPrimaryHostname();

            if (Validator.isValidHost(nodeIp)) {

                // Remove existing NTP sources
                executeDeleteNtpServer("ALL");

                // Add the primary as the new NTP source
                executeAddNtpServer(nodeIp);

            } else {
                addValidationError("error.validation.invalid", new String[]{"node.host"});
            }
        }
        clusterManager.releaseInstance();

        log.info("Ending request");
        endRequest();
    }

    /**
     * Adds an NTP server to the VOS server.
     *
     * @param host Hostname of the NTP server.
     */
    public synchronized void addNtpServer(String host) {

        log.info("Starting request");
        if (!startRequest()) {
            return;
        }

        if (!Validator.isValidHost(host)) {
            addValidationError("error.validation.invalid", new String[]{"node.host"});
        } else {
            if (ClusterManager.isPrimaryNode()) {
                // Verify that this new server to be added does not already exist in the list
                boolean ntpServerExists = false;
                String ntpServerIp = "";
                String ntpServerHost = "";
                ArrayList<NtpServer> ntpServers = getNtpServers();
                if (Validator.isValidIPv4(host)) {
                    ntpServerIp = host;
                } else {
                    ntpServerIp = NetworkManager.getIpAddress(host);
                    ntpServerHost = host;
                }
                for (Iterator iter = ntpServers.iterator(); iter.hasNext();) {
                    NtpServer ntpServer = (NtpServer)iter.next();
                    String nextIp = ntpServer.getAddress();
                    String nextHost = "";
                    if (!Validator.isValidIPv4(nextIp)) {
                        nextHost = ntpServer.getHostname();
                        nextIp = NetworkManager.getIpAddress(nextHost);
                    }

                    if (ntpServerIp.length() > 0 && nextIp.length() > 0 && ntpServerIp.equalsIgnoreCase(nextIp)) {
                        ntpServerExists = true;
                    } else if (ntpServerHost.length() > 0 && nextHost.length() > 0 && ntpServerHost.equalsIgnoreCase(nextHost)) {
                        ntpServerExists = true;
                    }
                    if (ntpServerExists) {
                        break;
                    }
                }

                if (ntpServerExists) {
                    addError("error.time.ntp.alreadyclient");
                } else {
                    executeAddNtpServer(host);
                }
            } else {
                addError("error.cmd.secondarynode");
            }
        }

        log.info("Ending request");
        endRequest();
    }

    /**
     * Executes the command to add an NTP server.
     *
     * @param host IP address or hostname of the NTP server.
     */
    private void executeAddNtpServer(String host) {

        log.info("Adding ntp server [" + host + "]");
        String[] cmdArgs = {host};
        LocalProcessManager localProcessManager = new LocalProcessManager(ADD_NTP_SERVERS_CMD, cmdArgs, true);
        switch (localProcessManager.getCmdReturnValue()) {
            case 0:
                if (!PlatformConfig.addNtpServer(host)) {
                    addError("error.time.config.notadded");
                } else if (PlatformConfig.getNtpServers().size() == 1) {
                    Notifier.notifyLicenseChange();
                }
                stopNTP();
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
                break;
        }
    }

    /**
     * Deletes an NTP server from the VOS server.
     *
     * @param host IP address or hostname of the NTP server.
     */
    public synchronized void deleteNtpServer(String host) {

        log.info("Starting request");
        if (!startRequest()) {
            return;
        }

        if (!Validator.isValidHost(host)) {
            addValidationError("error.validation.invalid", new String[]{"node.host"});
        } else {
            if (ClusterManager.isPrimaryNode()) {
                executeDeleteNtpServer(host);
            } else {
                addError("error.cmd.secondarynode");
            }
        }

        log.info("Ending request");
        endRequest();
    }

    /**
     * Executes the command to delete an NTP server.
     *
     * @param host IP address, hostname, or 'ALL' if all NTP servers should be deleted.
     */
    private void executeDeleteNtpServer(String host) {

        log.info("Deleting ntp server [" + host + "]");

        // Determine if the first server is being deleted, in which case the license needs to be updated
        boolean deleteFirstServer = false;
        if (PlatformConfig.getNtpServers().indexOf(host) == 0) {
            deleteFirstServer = true;
        }

        String[] cmdArgs = {host};
        LocalProcessManager localProcessManager = new LocalProcessManager(DELETE_NTP_SERVERS_CMD, cmdArgs, true);
        if (localProcessManager.hasErrors()) {
            addErrors(localProcessManager.getErrorMessages());
        } else {
            if (!PlatformConfig.deleteNtpServer(host)) {
                addError("error.time.config.notdeleted");
            } else if (deleteFirstServer) {
                Notifier.notifyLicenseChange();
            }
            stopNTP();
        }
    }

    /**
     * Replaces an existing NTP server with a new one.
     *
     * @param oldHost IP address or hostname of the NTP server to be removed.
     * @param newHost IP address or hostname of the new NTP server.
     */
    public synchronized void updateNtpServer(String oldHost, String newHost) {

        log.info("Starting request");
        if (!startRequest()) {
            return;
        }

        if (!Validator.isValidHost(newHost)) {
            addValidationError("error.validation.invalid", new String[]{"node.host"});
        } else if (!Validator.containsData(oldHost)) {
            addValidationError("error.validation.required", new String[]{"node.host"});
        } else if (ClusterManager.isPrimaryNode()) {
            // Execute update if the values are different
            if (!newHost.equals(oldHost)) {
                executeDeleteNtpServer(oldHost);
                if (hasNoErrors()) {
                    executeAddNtpServer(newHost);
                }
            }
        } else {
            addError("error.cmd.secondarynode");
        }

        log.info("Ending request");
        endRequest();
    }

    /**
     * Stops the NTP service on the VOS server.
     */
    private void stopNTP() {

        LocalProcessManager localProcessManager = new LocalProcessManager(STOP_NTP_CMD, true);
        if (localProcessManager.hasErrors()) {
            addWarning("warning.time.ntp.notstopped");
        }
    }

    /**
     * Gets the status of an NTP server.
     *
     * @param  address IP address of NTP server.
     * @return status Status of NTP server as a resource key value.
     */
    private String getNtpStatus(String address) {

        switch (isNtpServerAccessible(address)) {
            case 0:
                return "ntp.status.accessible";
            case 1:
                return "ntp.status.notaccessible";
            default:
                return "ntp.status.notcontacted";
        }
    }

    /**
     * Determines if the VOS server can access an NTP server via the network.
     *
     * @param address IP address of NTP server.
     * @return -1 if the address is not a valid IP address, otherwise the reachability script return value.
     */
    private int isNtpServerAccessible(String address) {
        int swStatus = -1;

        if (Validator.isValidIPv4(address)) {
            String[] cmdArgs = {address};
            LocalProcessManager localProcessManager = new LocalProcessManager(ACC_NTP_SERVERS_CMD, cmdArgs, true);
            swStatus = localProcessManager.getCmdReturnValue();
            if (localProcessManager.hasErrors()) {
                addErrors(localProcessManager.getErrorMessages());
            }
        }

        return swStatus;
    }

    /**
     * Returns the time zone setting of the VOS server.
     *
     * @return Time Zone
     */
    public static String getTimeZone() {
        GregorianCalendar gc = new GregorianCalendar();
        TimeZone timeZone = gc.getTimeZone();
        String display = timeZone.getID();
        log.info("Current time zone = [" + display + "]");
        return display;
    }

    /**
     * Returns the current date of the VOS server.
     *
     * @return Date
     */
    public static String getDate() {
        GregorianCalendar gc = new GregorianCalendar();
        SimpleDateFormat formatter = new SimpleDateFormat("E MMM dd, yyyy HH:mm:ss");
        String display = formatter.format(gc.getTime());
        log.info("Current date = [" + display + "]");
        return display;
    }

    /**
     * Sets the hardware time of the VOS server to the specified date/time.
     *
     * @param newDateTime The new date and time of the VOS server
     */
    public synchronized void setDate(Date newDateTime) {

        log.info("Starting request");
        if (!startRequest()) {
            return;
        }

        if (newDateTime == null) {
            addValidationError("error.validation.required", new String[] {DATE_KEY});
        } else if (ClusterManager.isPrimaryNode()) {
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(newDateTime);
            // The command uses a 1-based month where as calendar uses a 0-based month so the next line increments the
            // value retrieved from the calendar
            String[] cmdArgs = {String.valueOf(gc.get(GregorianCalendar.YEAR)), String.valueOf((gc.get(GregorianCalendar.MONTH) + 1)), String
                            .valueOf(gc.get(GregorianCalendar.DAY_OF_MONTH)), String.valueOf(gc.get(GregorianCalendar.HOUR_OF_DAY)), String
                            .valueOf(gc.get(GregorianCalendar.MINUTE)), String.valueOf(gc.get(GregorianCalendar.SECOND))};

            LocalProcessManager localProcessManager = new LocalProcessManager(SET_TIME_CMD, cmdArgs, true);
            if (localProcessManager.hasErrors()) {
                addErrors(localProcessManager.getErrorMessages());
            }
        } else {
            addError("error.cmd.secondarynode");
        }

        log.info("Ending request");
        endRequest();
    }
}
