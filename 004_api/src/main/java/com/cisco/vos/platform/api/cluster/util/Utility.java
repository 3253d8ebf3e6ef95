/*
 * Provides static helpers for the cluster upgrade API, and keeps a JSON copy of the ClusterStatus
 * singleton's bean in a file on disk. persistClusterStatus writes that file;
 * getClusterStatusFromFile reads it back for fetchStatus, dumpSystemUpgradeState,
 * getSelectedHostNames and getNodeRebootSeqBatchList. Threads in this JVM coordinate through the
 * static read-write lock, and separate processes coordinate through OS file locks taken with a
 * short bounded retry. Node lookups go through the ClusterManager singleton's node list, and a
 * hostname-to-role map is built from it once when the class loads. Other helpers turn remote REST
 * replies into StatusResponse beans, filter hosts by their reported status, convert durations, and
 * create or remove the cluster upgrade marker file.
 */
package com.cisco.vos.platform.api.cluster.util;

import com.cisco.vos.platform.api.cluster.element.ClusterStatus;
import com.cisco.vos.platform.api.cluster.element.ClusterStatusBean;
import com.cisco.vos.platform.api.cluster.element.DefaultStageLedger;
import com.cisco.vos.platform.api.cluster.element.IndexedBean;
import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.CommonRestResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.InstallStatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.NodeRebootSequence;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.UpgradeInfo;
import com.cisco.vos.platform.api.cluster.rest.beans.download.DownloadStatusResponse;
import com.cisco.vos.platform.api.config.RebootConfig;
import com.cisco.vos.platform.api.element.ClusterNode;
import com.cisco.vos.platform.api.manager.ClusterManager;
import com.cisco.vos.platform.api.manager.SoftwareManager;
import com.cisco.vos.platform.api.manager.UpgradeState;
import com.opencsv.CSVReader;
import com.owlike.genson.Genson;
import com.owlike.genson.JsonBindingException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Description: Utility</p>
 * <!pre>
 * The Utility Class defines static methods used to create/set data for
 * cluster activity across cluster of nodes of a Voice Operating System.
 * <!pre>
 */

public class Utility {

    /**
     * Logger
     */
    private static final Log LOG = LogFactory.getLog(Utility.class);

    /**
     * File path to the cluster status file
     */
    private static final String CLUSTER_STATUS_FILE = "/common/log/install/clusterStatus.json";

    /**
     * Role Map
     */
    private static Map<String, String> nodeRoleMap = new HashMap<String, String>();

    /**
     * Mode string handed to chmod when the cluster status file is first created, so other accounts
     * in the group can rewrite it.
     */
    private static final String FILE_PERMISSION = "664";

    /**
     * Owner and group handed to chown together with FILE_PERMISSION, right after the status file
     * is created.
     */
    private static final String FILE_OWNER_GROUP = "tomcat:tomcat";

    /**
     * Command prefix; the mode and the file path are appended with single spaces and the result is
     * run through Runtime.exec, which splits it on whitespace.
     */
    private static final String CHMOD_COMMAND = "sudo -u root /bin/chmod ";

    /**
     * Command prefix for chown, built and run the same way as CHMOD_COMMAND; the doubled space is
     * harmless because exec splits on whitespace.
     */
    private static final String CHOWN_COMMAND = "sudo -u root  /bin/chown ";

    /**
     * Failed string
     */
    private static final String FAILED_STRING = "failed";

    /**
     * Failure Reason code if any ongoing upgrade
     */
    private static final int FAILURE_UPGRADE_INPROGRESS_REASON_CODE = 33;

    /**
     * Failure Reason string if any local upgrade is already going on
     */
    private static final String FAILURE_UPGRADE_INPROGRESS_REASON_STRING = "Local upgrade is in progress";

    /**
     * Number of tryLock attempts made before a file read or write gives up; with SLEEP_TIME this
     * bounds the wait at 4 pauses of 100 ms, about 400 ms.
     */
    private static final int MAX_RETRY = 5;
    /**
     * Pause before every tryLock attempt except the first.
     */
    private static final int SLEEP_TIME = 100; // milli second
    /**
     * Starting value of the attempt counter; the first pass of each retry loop sees 0 and skips
     * the sleep.
     */
    private static final int RETRY_INITIAL_COUNT = 0;

    /**
     * In-process guard around the status file: getClusterStatusFromFile takes the read lock and
     * persistClusterStatus takes the write lock. It is needed because OS file locks belong to the
     * whole JVM: a second thread trying an overlapping FileLock gets OverlappingFileLockException
     * instead of waiting.
     */
    protected static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    static {
        // Runs when the class loads, after nodeRoleMap and LOG have been initialised because they
        // are declared earlier in the class. The role map therefore reflects the cluster nodes
        // known at that moment only.
        populateNodeRole();
    }

    /**
     * Constructor
     */
    private Utility() {
    }

    /**
     * Null check utility method
     */
    public static boolean checkNullAndEmpty(String toCheckString) {
        // Whitespace-only strings count as empty, so "  " returns true.
        return (null == toCheckString) || toCheckString.trim().isEmpty();
    }

    /**
     * Utility method to find difference between two date times in seconds
     * @param startTime
     * @param endTime
     * @param pattern
     * @return
     * @throws ParseException
     */
    public static long timeDiff(String startTime, String endTime, String pattern)  throws  ParseException {
        // Both times must match the same pattern, or parse throws ParseException to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date d1 = sdf.parse(startTime);
        Date d2 = sdf.parse(endTime);
        long elapsed = d2.getTime() - d1.getTime();
        LOG.info("------------> difference in timeDiff : " + elapsed);

        // Milliseconds are truncated to whole seconds. With pattern HH:mm:ss, "10:00:00" to
        // "10:01:30" gives 90. If endTime is earlier than startTime, the result is negative.
        return elapsed / 1000;
    }

    /**
     * Utility method to convert seconds into HH:mm:ss format string for display
     * @param utcseconds
     * @return
     */
    public static String convertSecondsToHourMinutesFormat(String utcseconds) {

        TimeZone tz = TimeZone.getTimeZone("UTC");
        // Default result when the input is empty, non-numeric or fails to format.
        String formatValue = "-";
        //make sure non null non empty string passed
        if (checkNullAndEmpty(utcseconds)) {
            LOG.error("CLUPGR: Empty duration supplied for format conversion ");
            return formatValue;
        }

        try{
            // The input is whole seconds; the value is multiplied by 1000 below because Date takes
            // milliseconds.
            long lutcseconds = Long.parseLong(utcseconds);

            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            df.setTimeZone(tz);
            // Formatting an epoch offset in UTC yields a time of day, so "3725" gives "01:02:05".
            // Whole days are dropped: "90000" gives "01:00:00".
            formatValue = df.format(new Date(lutcseconds * 1000));
        } catch (NumberFormatException nfe) {
            //log error, return default value
            if (!"-".equals(utcseconds)) {
                // A literal "-" is this method's own placeholder output passed back in, so it
                // falls through to "-" without an error log.
                LOG.error("CLUPGR: non numerical value passed for time format conversion: " + utcseconds);
            }
        } catch (Exception e) {
            //log error , return default value
            LOG.error("CLUPGR: Exception occured during time format conversion", e);
        }

        return formatValue;

    }

    /**
     * Utility method to process and parse the status strings received from the soft mgr
     */

    public static String parseStatus(String rxStatus) {
        // Maps the three known status keys to short words. Anything else, including null, becomes
        // "failed-" plus the raw key, e.g. "failed-error.disk". getActiveProgressingNodes relies
        // on that "failed" prefix.
        String retStatus = null;

        if ("internal.request.processing".equals(rxStatus)) {
            retStatus = "inProgress";
        } else if ("internal.request.complete".equals(rxStatus)) {
            retStatus = "complete";
        } else if ("error.undetermined.result".equals(rxStatus)) {
            retStatus = "unknown";
        } else {
            retStatus = "failed" + "-" + rxStatus;
        }
        return retStatus;
    }

    /**
     * Utility method to read a CSV file and return data as List<String[]>
     * @param filePath
     * @return
     * @throws IOException
     */
    public static final List<String[]> readCSVFile(String filePath) throws IOException {
        // Parse CSV file into list
        List<String[]> csvLines = new ArrayList<String[]>();
        String[] csvLine = null;
        // The reader is opened outside the try, so a missing file throws IOException before any
        // close is needed.
        CSVReader reader = new CSVReader(new FileReader(filePath));
        try {
            // Each row arrives as the parsed field array, quotes already handled by opencsv; all
            // rows are kept in file order.
            while ((csvLine = reader.readNext()) != null) {
                csvLines.add(csvLine);
            }
        } finally {
            reader.close();
        }

        return csvLines;
    }

    public static String getCurrentTime() {
        // Uses the JVM default time zone, unlike the UTC conversions in this class.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date date = new Date();
        return (dateFormat.format(date));
    }

    /**
     * Utility method for json serilization
     * @param jsonObj
     * @return
     */
    public static String jsonToString(Object jsonObj) {
        // A new Genson instance is built on every call; nothing is cached between calls.
        Genson gson = new Genson();

        return gson.serialize(jsonObj);
    }

    /**
     * Utlity method to display the message text with a SoftwareManager object
     *
     * @return Summary String (should be at least one entry)
     */
    public static String displayManagerMessages(SoftwareManager swmgr) {
        String msg_str = "";

        // Every message is prefixed with a space, so a non-empty result starts with one. A null
        // manager, or one without messages, yields the fixed fallback sentence instead.
        if (swmgr != null && swmgr.hasMessages()) {
            ArrayList<String> fail_msgs = swmgr.getMessageText(null);
            for (String sMsgTxt : fail_msgs) {
                msg_str = msg_str + " " + sMsgTxt;
            }
        } else {
            msg_str += "An error has occured but no messages on the upgrade failure are available . Please review the install logs for additional details.";
        }
        return msg_str;
    }

    /**
     * Utility method to get the IP address for a particular hostname
     * @param hostName
     * @return
     */
    public static String getIpAddressUsingHostname(String hostName) {
        String ipAddress = null;

        // Linear scan with a case-sensitive exact match on hostname; the first matching node wins.
        ArrayList<ClusterNode> hostNodes = ClusterManager.getInstance().getClusterNodes();
        for (ClusterNode aNode: hostNodes) {
            String aNodeHost = aNode.getHostname();
            if (aNodeHost.equals(hostName)) {
                ipAddress = aNode.getAddress();
                break;
            }
        }


        LOG.info("CLUPGR: IP address of hostName " + hostName + " is " + ipAddress);

        // Null when no configured node has that hostname.
        return ipAddress;
    }

    /**
     * Utility method to get the hostname for a particular ipaddress
     * @param ipAddress
     * @return
     */
    public static String getHostnameForIP(String ipAddress) {

        return getHostnameForIP(ipAddress, ClusterManager.getInstance().getClusterNodes());
    }

    /**
     * Utility method to get the hostname for a particular ipaddress from the configured clusterNodesList
     * @param ipAddress
     * @param clusterNodesList
     * @return
     */
    public static String getHostnameForIP(String ipAddress, List<ClusterNode> clusterNodesList) {

        // The input is returned unchanged when no node matches, so callers always get a non-null
        // label for a non-null input.
        String hostName = ipAddress; // return ipaddress if matching hostname is not found

        int clusterNodesSize = clusterNodesList.size();
        for (int i = 0; i < clusterNodesSize; i++) {
            ClusterNode aNode = clusterNodesList.get(i);
            // A node matches on its address, its alias or its hostname, so passing a hostname
            // returns the same hostname. The first node in list order wins.
            if (aNode.getAddress().equals(ipAddress) || aNode.getAlias().equals(ipAddress) || aNode.getHostname().equals(ipAddress)) {
                hostName = aNode.getHostname();
                break;
            }
        }

        LOG.info("CLUPGR: Hostname of IP Address " + ipAddress + " is " + hostName);

        return hostName;
    }

    /**
     * Utility method to return an IndexedBean from an input list
     * @param indexedBeanList
     * @param idVal
     * @return
     */
    public static IndexedBean getIndexedBeanUsingId(List<IndexedBean> indexedBeanList, int idVal) {
        IndexedBean matchBean = null;

        // Linear search by id; the first bean with a matching id is returned, or null if none
        // matches.
        int listSize = indexedBeanList.size();
        for (int i = 0; i < listSize; i ++) {
            IndexedBean aBean = indexedBeanList.get(i);
            if (aBean.getId() == idVal) {
                matchBean = aBean;
                break;
            }
        }

        return matchBean;
    }

    /**
     * Utility method to return the object held by the IndexedBean with the given id
     * @param indexedBeanList
     * @param idVal
     * @return
     */
    public static Object getIndexedBeanObjUsingId(List<IndexedBean> indexedBeanList, int idVal) {

        // Same lookup as getIndexedBeanUsingId, but it unwraps the held object; null covers both a
        // missing id and a bean holding null.
        Object objValue = null;

        int listSize = indexedBeanList.size();
        for (int i = 0; i < listSize; i ++) {
            IndexedBean aBean = indexedBeanList.get(i);
            if (aBean.getId() == idVal) {
                objValue = aBean.getObj();
                break;
            }
        }

        return objValue;
    }

    /**
     * Utility method to get the ClusterNode objects read from current DB
     * @return
     */
    public static List<ClusterNode> getClusterNodesList() {
        // Returns the manager's list as obtained, not a copy.
        ArrayList<ClusterNode> clusterNodesList = ClusterManager.getInstance().getClusterNodes();
        int nodesListSize = clusterNodesList.size();
        LOG.info("CLUPGR: GetClusterNodesList NODESLIST SIZE:" + nodesListSize);

        return clusterNodesList;

    }

    /**
     * Utility to map IndexedBeans to the ClusterNodeList based on the index of the nodes in the list
     * @return
     */
    public static List<IndexedBean> getIndexedClusterNodesList() {

        List<IndexedBean> indexedNodesList = new ArrayList<IndexedBean>();

        ArrayList<ClusterNode> clusterNodesList = ClusterManager.getInstance().getClusterNodes();
        int nodesListSize = clusterNodesList.size();
        LOG.info("CLUPGR: GetClusterNodesList NODESLIST SIZE:" + nodesListSize);

        // Each bean's id is the node's position in the manager list (0, 1, 2…). Id-based lookups
        // map back to a node only while that list keeps the same order.
        for (int i = 0; i < nodesListSize; i++) {
            ClusterNode node = clusterNodesList.get(i);
            IndexedBean indxBean = new IndexedBean(i, node);
            indexedNodesList.add(indxBean);
        }
        return indexedNodesList;

    }


    /**
     * Utility method to create and deserialize the POST and GET response body
     * from a remote controller
     * @param remoteHost
     * @param statusCode
     * @param statusReason
     * @param responseBody
     * @return
     * @throws JsonBindingException
     */
    public static StatusResponse createStatusResponseBean(String remoteHost,
            int statusCode,
            String statusReason,
            String responseBody) throws JsonBindingException {

        StatusResponse returnedStatusResp = null;
        // 200 and 403 both carry a JSON body that is parsed into the bean. 451 gets a fixed
        // failure with reason code 0. Any other code becomes a failure that carries the HTTP code
        // and reason phrase.
        switch (statusCode) {
        case 200: /* fall through */
        case 403:
            //create bean from the body of the response
            returnedStatusResp = generateResponse(responseBody, remoteHost, statusCode);
            break;
        case 451: //DOWNLOAD REST API SUCCESSFUL BUT FILE TRANSFER FAILURE
            LOG.info("CLUPGR: Destination " + remoteHost + " not reachable for download resource");
            returnedStatusResp = new StatusResponse("failed", 0, "Destination Not Reachable");
            break;
        default: //return a error response
            LOG.info("CLUPGR: Error: respCode : " + statusCode + "reasonPhrase : "+statusReason + " for POST/CANCEL on download with destination : " + remoteHost);
            returnedStatusResp = new StatusResponse("failed", statusCode, statusReason);
            break;
        }

        return returnedStatusResp;
    }

    /**
     * Utility method to create and deserialize the ClusterStatus object from JSON string
     *
     * @param responseBody
     * @return
     * @throws JsonBindingException
     */
    public static ClusterStatusBean generateClusterStatus(String responseBody) {

        //use genson
        Genson gson = new Genson();

        ClusterStatusBean returnedClusterStatusBean = null;

        // Returns null for a null or blank body; malformed JSON throws from Genson.
        if (!checkNullAndEmpty(responseBody)) {
            returnedClusterStatusBean = gson.deserialize(responseBody, ClusterStatusBean.class);
        } else { //return null
            LOG.info("CLUPGR: Response string is Empty or Null for remote host : ");
        }

        return returnedClusterStatusBean;
    }

    /**
     * Utility method for generating Status Response bean from response body
     * @param responseBody
     * @return
     */
    private static StatusResponse generateResponse(String responseBody, String remoteHost, int statusCode) {
        //use genson
        Genson gson = new Genson();

        StatusResponse returnedStatusResp = null;

        // An empty body still yields a non-null bean: status "failed" with the HTTP code as its
        // reason code.
        if (!checkNullAndEmpty(responseBody)) {
            returnedStatusResp = gson.deserialize(responseBody, StatusResponse.class);
             LOG.info("CLUPGR: Start/Cancel Response : " + jsonToString(returnedStatusResp));
        } else { //return a failed response
            returnedStatusResp = new StatusResponse("failed", statusCode, "Null or Empty Response body");
            LOG.info("CLUPGR: Response string is Empty or Null for remote host : " + remoteHost);
        }

        return returnedStatusResp;
    }

    /**
     * Function to get stack trace from an exception
     *
     * @param exception
     * @return
     */
    public static String getStackTrace(final Exception exception) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        // Writes the full trace, including any cause chain, into the in-memory writer.
        exception.printStackTrace(pw);

        return sw.getBuffer().toString();
    }



    /**
     * Function to persist ClusterStatus Object to file for future retrieval
     */
    public static void persistClusterStatus() {
        Genson gson = new Genson();
        FileOutputStream fOus = null;
        FileLock lock = null;
        // Counts tryLock attempts; see MAX_RETRY and SLEEP_TIME.
        int count = RETRY_INITIAL_COUNT;

        try {
            // Blocks other threads in this JVM from reading or writing while the file is replaced.
            Utility.lock.writeLock().lock();

            // The snapshot is taken under the write lock, before any file I/O, so the written JSON
            // is one consistent serialisation of the current bean.
            String jsonObj = gson.serialize(ClusterStatus.getInstance().getBean());

            File clusterStatusFile = new File(CLUSTER_STATUS_FILE);
            // Permissions and owner are set only when this call creates the file; an existing file
            // keeps whatever it has.
            if(!clusterStatusFile.exists()) {
                clusterStatusFile.createNewFile();
                updateClusterStatuFilePermissions();
            }
            // The stream opens in append mode so the file keeps its contents until the file lock is
            // held; it is truncated only just before writing.
            fOus = new FileOutputStream(clusterStatusFile, true);
            FileChannel channel = fOus.getChannel();
            // Attempts an exclusive lock up to MAX_RETRY times. A lock held by another process
            // makes tryLock return null; an overlapping lock in this JVM throws and is retried the
            // same way.
            while(true) {
                if(count > 0) {
                    Thread.sleep(SLEEP_TIME);
                }
                try{
                    lock = channel.tryLock();
                } catch(OverlappingFileLockException oe){
                    LOG.info("Overlap exception: tring to acquire the lock again");
                }
                count++;
                // Stops once a lock is held or the fifth attempt has been made. Count goes 1
                // through 5, with 100 ms sleeps before attempts 2 to 5.
                if(!(lock == null && count < MAX_RETRY)){
                    break;
                }
            }
            if(lock != null){
                // The file is cleared only after the lock is held. In append mode the next write
                // then starts at offset 0, so the file holds exactly the new JSON.
                channel.truncate(0);
                fOus.write(jsonObj.getBytes());
                fOus.flush();
            } else {
                // The old contents stay untouched and the caller is not told; the failure only
                // reaches the log.
                LOG.error("Failed to acquire lock for writing into " + CLUSTER_STATUS_FILE + "in iteration " + count);
            }
        } catch (Exception e) {
            // Any failure, including creating the file or serialising, is logged and swallowed;
            // callers cannot tell whether the write happened.
            LOG.error("Failed to write ClusterStatus.json", e);
        } finally {
        	Utility.lock.writeLock().unlock();
            try {
                // The lock is released before the stream closes; closing the stream would release
                // it too.
                if ((lock != null) && (lock.isValid())) {
                    lock.release();
                }
                if(fOus != null) {
                    fOus.close();
                }
            } catch(IOException ex) {
                LOG.error("Failed to release write lock", ex);
            }
        }
    }

    /**
     * Permission and owner setting for the cluster status file
     */
    private static void updateClusterStatuFilePermissions() {
        String chmodCmd = CHMOD_COMMAND + FILE_PERMISSION + " " + CLUSTER_STATUS_FILE;
        String chownCmd = CHOWN_COMMAND + FILE_OWNER_GROUP + " " + CLUSTER_STATUS_FILE;
        // && short-circuits, so chown is not attempted when the chmod run throws.
        if (executeCommand(chmodCmd) && executeCommand(chownCmd)) {
            LOG.info("Permissions for ClusterStatus.json got changed along with owner and group. FILE PATH="+CLUSTER_STATUS_FILE);
        } else {
            LOG.info("File commnad failed");
        }
    }

    /**
     * Runs an OS command and waits for it to finish
     * @param action
     * @return true if the command could be run, false otherwise
     */
    private static boolean executeCommand(String action) {
        // Returns true once the process has been started and waited on; its exit value is not
        // read. The output streams are not drained.
        Runtime run = Runtime.getRuntime();
        try {
            Process pr = run.exec(action);
            pr.waitFor();
            return true;
        } catch (Exception e) {
            LOG.error("Os command execution failed", e);
            return false;
        }
    }


    public static String getSessionId(String type) {
        String uniqueId;
        String separator = "-";
        Long now = Long.valueOf(System.currentTimeMillis());
        // The random part can be negative, so an id can look like "CLUSTER-<millis>--<digits>".
        // The millisecond stamp makes ids sort roughly by creation time.
        String randomId = Long.toString(new Random().nextLong());
        uniqueId = type + separator + now + separator + randomId;
        return uniqueId;
    }

    public static String getClusterSessionId() {
        return getSessionId("CLUSTER");
    }

    /**
     * fetching hostname and responses
     * @param clusterStatusHash
     * @return
     */
    public static List<CommonRestResponse> fetchStatus(HashMap<String, Object> clusterStatusHash) {
        List<CommonRestResponse> restResponses = new ArrayList<CommonRestResponse>();
        // Returns an immutable empty list for null or empty input, so callers must not add to the
        // result.
        if (clusterStatusHash == null || clusterStatusHash.isEmpty()) {
            LOG.error("Invalid response");
            return (Collections.<CommonRestResponse>emptyList());
        }
        // One response per host entry, in HashMap iteration order, which is unspecified.
        for (Map.Entry<String, Object> entr : clusterStatusHash.entrySet()) {
            restResponses.add(new CommonRestResponse(entr.getKey(), entr.getValue()));
        }
        return restResponses;
    }

    /**
     * @param jobStage
     * @return
     */
    public static List<CommonRestResponse> fetchStatus(String jobStage) {
        List<CommonRestResponse> restResponses = new ArrayList<CommonRestResponse>();
        // The file is read here only as a gate: if it is missing, empty or unreadable, the result
        // is empty. The responses themselves come from the in-memory ClusterStatus singleton.
        ClusterStatusBean clusterStatusBean = getClusterStatusFromFile();
        if (clusterStatusBean == null) {
            LOG.error("CLUPGR: ClusterStatus file is Empty : " + CLUSTER_STATUS_FILE);
            return (Collections.<CommonRestResponse>emptyList());
        }
        @SuppressWarnings("unchecked")
        HashMap<String, Object> restResponseHash = new HashMap<String, Object>();
        //clone to avoid concurrent modification
        switch (jobStage) {
        case "download":
            // The casts assume the singleton stores these maps as HashMap; the shallow clone gives
            // the loop below a stable key set.
            restResponseHash = (HashMap<String, Object>)((HashMap<String, Object>) ClusterStatus.getInstance().getNodesDownloadResponse()).clone();
            break;
        case "install":
            restResponseHash = (HashMap<String, Object>)((HashMap<String, Object>) ClusterStatus.getInstance().getNodesInstallResponse()).clone();
            break;
        // An unknown stage leaves the map empty, so the call below logs "Invalid response" and
        // returns an empty list.
        default:
            LOG.error("Invalid jobStage");
        }
        restResponses = Utility.fetchStatus(restResponseHash);

        return restResponses;
    }

    public static void dumpSystemUpgradeState() {

    	// Logs the cluster session and state from the file and the standalone upgrade state side
    	// by side; null values print as empty strings.
    	ClusterStatusBean clusterStatus = getClusterStatusFromFile();
    	if (clusterStatus == null) {
    		LOG.info("Cluster json status file not found");
    	} else {
    		String sessionId = clusterStatus.getSessionId();
    		if (sessionId == null) {
    			sessionId = "";
    		}
    		String status = clusterStatus.getClusterManagerStatus();
            if (status == null) {
            	status = "";
            }
    	    LOG.info("Cluster: Session Id=" + sessionId + " State=" + status);

    	}

    	// Errors reading the standalone state are logged without the exception, and never reach
    	// the caller.
    	try {
    		UpgradeState upgradeState = new UpgradeState();
    		upgradeState.loadUpgradeStateValues();
    		String sessionId = upgradeState.getSessionId();
    		if (sessionId == null) {
    			sessionId = "";
    		}
    		String status = upgradeState.getStage();
			if (status == null) {
				status = "";
			}
		    LOG.info("StandAlone: Session Id=" + sessionId + " State=" + status);
    } catch (Exception ex) {
    	LOG.error("Error reading Standalone UpgradeState");
    	}
    }

    /**
     * fetch and map ClusterStatus bean from clusterStatusFile
     * @return
     */
    public static ClusterStatusBean getClusterStatusFromFile() {
        Genson gson = new Genson();
        // This local FileLock shadows the class-level read-write lock, which is why that one is
        // referenced as Utility.lock.
        FileLock lock = null;
        ClusterStatusBean clusterStatusBean = null;
        byte[] data;
        FileChannel channel = null;
        int count = RETRY_INITIAL_COUNT;
        try {

            // Shared with other readers in this JVM, but excluded while persistClusterStatus holds
            // the write lock.
            Utility.lock.readLock().lock();

            // Throws NoSuchFileException when the file is absent; the catch below logs it and the
            // method returns null.
            channel = FileChannel.open(Paths.get(CLUSTER_STATUS_FILE), StandardOpenOption.READ, StandardOpenOption.WRITE);
            if(channel != null) {
                while(true) {
                    if(count > 0) {
                        Thread.sleep(SLEEP_TIME);
                    }
                    try{
                        // Shared lock over the whole file, so several readers may hold it at once
                        // while an exclusive writer is kept out. It uses the same bounded retry as
                        // persistClusterStatus.
                        lock = channel.tryLock(0, Long.MAX_VALUE,true);
                    } catch(OverlappingFileLockException oe){
                        LOG.info("Overlap exception: tring to acquire the lock again");
                    }
                    count++;
                    if(!(lock == null && count < MAX_RETRY)){
                        break;
                    }
                }
                if(lock != null){
                    // The bytes are read through a fresh path read rather than the channel, while
                    // the shared lock is held.
                    data =  Files.readAllBytes(Paths.get(CLUSTER_STATUS_FILE));
                    if(data != null && data.length != 0){
                        // Release lock first.
                        if ((lock != null) && (lock.isValid())) {
                            // The OS lock is dropped as soon as the bytes are in memory, so
                            // writers are not held up by JSON parsing. The finally block checks
                            // isValid, so there is no second release.
                            lock.release();
                        }
                        clusterStatusBean = gson.deserialize(data, ClusterStatusBean.class);
                    } else {
                        LOG.error("ClusterStatus file Not present on Empty : " + CLUSTER_STATUS_FILE);
                        // Early returns still pass through finally, so the read lock and channel
                        // are always released.
                        return clusterStatusBean;
                    }
                } else {
                    LOG.error("Failed to acquire lock for reading from " + CLUSTER_STATUS_FILE + "in iteration " + count);
                    return clusterStatusBean;
                }
            } else {
                LOG.error("Unable to open channel for reading file " + CLUSTER_STATUS_FILE);
                return clusterStatusBean;
            }
        } catch (Exception e) {
            // A parse failure, an I/O error or an interrupted sleep all end here and yield null.
            LOG.error("Exception while fetching ClusterStatus bean from file : " + CLUSTER_STATUS_FILE, e);
        } finally {
            try {
            	Utility.lock.readLock().unlock();
                if ((lock != null) && (lock.isValid())) {
                    lock.release();
                }
                if (channel != null && channel.isOpen()) {
                    channel.close();
                }
            } catch(IOException ex) {
                LOG.error("Failed to release read lock or close the channel", ex);
            }
        }
        return clusterStatusBean;
    }

    /**
     * Maps IndexedBeans to a HashMap keyed by the hostname of each bean id
     * @param arrayList
     * @return
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> ArrayListToHashMap(ArrayList arrayList) {
        HashMap<String, Object> restResponsesHash = new HashMap<String, Object>();
        // Each bean's id is turned into a hostname through the singleton's indexed hostname list,
        // and that hostname becomes the key. If an id has no hostname the key is null; if two ids
        // share a hostname, the later bean overwrites the earlier one.
        for (int i=0;i< arrayList.size();i++) {
            IndexedBean bean = (IndexedBean) arrayList.get(i);
            int id = bean.getId();
            Object restResponse = bean.getObj();
            String hostname = (String) Utility.getIndexedBeanObjUsingId(ClusterStatus.getInstance().getNodesHostname(), id);
            restResponsesHash.put(hostname, restResponse);
        }
        return restResponsesHash;
    }

    /**
     * Fetch Error message from StatusResponse
     * @param statusResponse
     * @return
     */
    public static String getErrorMessage(StatusResponse statusResponse) {
        String errorMessage = "";
        //use reason string "Local upgrade is in progress"
        //if we get reason code == 33
        if (statusResponse.getReasoncode() != null && statusResponse.getReasoncode().intValue() == FAILURE_UPGRADE_INPROGRESS_REASON_CODE) {
          errorMessage =  statusResponse.getStatus() +
              "(" + FAILURE_UPGRADE_INPROGRESS_REASON_STRING + ")";
        }
        else {
            String responseReason = statusResponse.getReasonstring();
            String reason = (checkNullAndEmpty(responseReason)) ? "" : ", " + responseReason;
            errorMessage = statusResponse.getStatus() + reason;
        }
        return errorMessage;
    }

    /**
     * Get the status from InstallStatusResponse
     * @param response
     * @return
     */
    public static String getStatusFromInstallStatusResponse(InstallStatusResponse response) {
        String status = null;
        // The response is compared by reference with PlatformConstants.NULL_OBJECT; null is
        // returned when it matches or when the response has no UpgradeInfo.
        if (response != PlatformConstants.NULL_OBJECT) {
            UpgradeInfo info = response.getUpgradeInfo();
            if (info != null) {
                status = info.getStatus();
            }
        }
        return status;
    }

    /**
     * get active-started nodes
     * @param hostNodes
     * @param nodeResponses
     * @return
     */
    public static ArrayList getActiveStartedNodes(ArrayList hostNodes, HashMap nodeResponses, String serviceType) {
        //For each node in the hostNodes find operation status, if status == started, only then add to the list
        LOG.info("CLUPGR: updating active hostNodes based on " + serviceType + " started status for hostNodes");
        ArrayList activeStartedNodes = new ArrayList();
        int numNodes = hostNodes.size();
        // A host is kept only if its response status, after trimming, is exactly "started". Hosts
        // with no entry in nodeResponses, a blank status or any other status are dropped. Input
        // order is preserved.
        for (int i = 0; i < numNodes; i++) {
            boolean skipHost = false;
            String hostName = (String) hostNodes.get(i);
            // Responses are looked up by hostname, so keys in nodeResponses must be the same
            // strings as in hostNodes.
            StatusResponse statusResponse = (StatusResponse)nodeResponses.get(hostName);

            if (statusResponse != PlatformConstants.NULL_OBJECT) { //status response from the node present
                String statusResponseText = statusResponse.getStatus();
                if (checkNullAndEmpty(statusResponseText)) {
                    skipHost = true;
                    LOG.debug("CLUPGR : " + serviceType + " on " + hostName + " skipped. Empty Status");
                } else {
                    statusResponseText = statusResponseText.trim();
                }
                // A blank status also reaches this check as null or untrimmed text, but skipHost
                // is already true, so the only effect is a second debug line.
                if (!"started".equals(statusResponseText)) {
                    skipHost = true;
                    LOG.debug("CLUPGR : " + serviceType + " on " + hostName + " skipped. Status= " + statusResponse.getStatus());
                }
            } else { //no StatusResponse - then skip the node
                LOG.debug("CLUPGR : " + serviceType + " on " + hostName + " skipped. Status= NO Response");
                skipHost = true;
            }
            if (!skipHost) {
                activeStartedNodes.add(hostNodes.get(i));
            }
        }
        return activeStartedNodes;
    }


    /**
     * get active nodes based on status of operation on service download/install
     * @param hostNodes
     * @param nodeResponses
     * @return
     */
    public static ArrayList getActiveProgressingNodes(ArrayList hostNodes, HashMap nodeResponses, String serviceType) {
        //For each node in the hostNodes find operation status, if status == complete/failed/cancelled skip adding to the list
        LOG.info("CLUPGR: updating active hostNodes based on " + serviceType + " status for hostNodes");
        ArrayList activeProgressingNodes = new ArrayList();
        String statusText = null;
        int numNodes = hostNodes.size();
        for (int i = 0; i < numNodes; i++) {
            boolean skipHost = false;
            String hostName = (String) hostNodes.get(i);
            statusText = null;


            // The service type picks which response class the map values are cast to; a value of
            // the other type throws ClassCastException.
            switch(serviceType) {
            case "download":
                DownloadStatusResponse downloadResponse = (DownloadStatusResponse)nodeResponses.get(hostName);

                if (downloadResponse != PlatformConstants.NULL_OBJECT) { //status response from the node present
                    statusText =  downloadResponse.getStatus();
                }
                break;
            case "install":
                InstallStatusResponse installResponse = (InstallStatusResponse)nodeResponses.get(hostName);
                if (installResponse != PlatformConstants.NULL_OBJECT) { //status response from the node present
                    statusText =  getStatusFromInstallStatusResponse(installResponse);
                }
                break;
            // An unknown service type leaves statusText null, so every host is dropped.
            default:
                LOG.debug("CLUPGR: " + hostName + " with Invalid resource : " + serviceType);
            }
            if (checkNullAndEmpty(statusText)) {
                skipHost = true;
                LOG.debug("CLUPGR : " + serviceType + " on " + hostName + " skipped. No Response/Empty Status");
            } else {
                statusText = statusText.trim();
                // The prefix test catches composite values from parseStatus; "failed-error.x" is
                // dropped while "inProgress" is kept. Hosts are kept only while still running.
                if (statusText.startsWith("complete") ||
                        statusText.startsWith("failed") ||
                        statusText.startsWith("cancelled")) {
                    skipHost = true;
                    LOG.debug("CLUPGR : " + serviceType + " on " + hostName + " skipped. Status= " + statusText);
                }
            }
            if (!skipHost) {
                activeProgressingNodes.add(hostNodes.get(i));
            }
        }
        return activeProgressingNodes;
    }

    /**
     * Provide count for total steps involved in upgrade process
     * @return
     */
    public static String getTotalUpgradeSteps() {
        // "-" is returned if the ledger cannot be built or its stage list is null or empty;
        // otherwise the count as a string, e.g. "7" for seven stages.
        String totalUpgradeSteps = "-";
        int totalSize = 0;
        try {
            DefaultStageLedger defaultStageLedger = new DefaultStageLedger();
            List<String> upgradeStageList = defaultStageLedger.getStageList();
            if (upgradeStageList != null && !upgradeStageList.isEmpty()) {
                totalSize = upgradeStageList.size();
                totalUpgradeSteps = Integer.toString(totalSize);
            }
        } catch (PlatformApiException pe) {
            LOG.error("Platform API Exception ", pe);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }

        return totalUpgradeSteps;
    }

    /**
     * get stage index
     * @param currentUpgradeStage
     * @return
     */
    public static String getUpgradeStep(String currentUpgradeStage) {
        String currentUpgradeStep = null;
        currentUpgradeStep = "-";
        try {
            DefaultStageLedger defaultStageLedger = new DefaultStageLedger();
            // The index comes from the ledger's own lookup; any exception it throws leaves the
            // default "-".
            int stageIndex = defaultStageLedger.getStageIndex(currentUpgradeStage);
            currentUpgradeStep = Integer.toString(stageIndex);
        } catch (PlatformApiException pe) {
            LOG.error("Platform API Exception ", pe);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);

        }

        return currentUpgradeStep;
    }

    /**
     * Populate Role Map
     */
    private static void populateNodeRole() {
        // Iterate through entries
        for(ClusterNode node : Utility.getClusterNodesList()) {
            // Role code 1 and role code 2 each get their own label, and any other code gets
            // UNKNOWN. A space and Publisher or Subscriber is then appended, depending on whether
            // the DB role ends with "primary".
            String role = "UNKNOWN";
            if(node.getRole() == 1){
                role = "CUCM";
            } else if(node.getRole() == 2){
                role = "IM&P";
            }
            role += " " + (node.getDbRole().endsWith("primary") ? "Publisher" : "Subscriber");
            // Keyed by hostname; if two nodes share a hostname, the later one in list order wins.
            nodeRoleMap.put(node.getHostname(), role);
        }
        LOG.info("CLUPGR: Role Map : " + nodeRoleMap.toString());
    }

    /**
     * Get role
     * @param hostName
     * @return
     */
    public static String getNodeRole(String hostName) {
        // Null for hosts that were not in the node list when the class loaded.
        return nodeRoleMap.get(hostName);
    }

    /**
     * Check if clusterStatus exists
     * @return
     */
    public static boolean isClusterStatusExists() {
        File file = new File(CLUSTER_STATUS_FILE);
        return file.exists();
    }

    /**
     * if upgrade file is iso
     * @param strFilename
     * @return
     */
    public static boolean setIfUpgradeFileIso(String strFilename) {
        boolean isIso = false;

        // The check is case-insensitive, so "UPGRADE.ISO" counts; null or blank names return
        // false.
        if ((!checkNullAndEmpty(strFilename)) &&
                (strFilename.toLowerCase().endsWith(".iso") ||
                        strFilename.toLowerCase().endsWith(".sgn.iso"))) {
            isIso = true;
        }
        return isIso;
    }

    /**
     * Convert time(HH:mm:ss) in seconds
     * @param time
     */
    public static long convertHourMinutesFormatToSeconds(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date convertedDate = new Date(0);
        try{
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Parsing against the epoch date in UTC makes getTime the offset from midnight in
            // milliseconds, converted to seconds below, e.g. "01:02:05" gives 3725. On a parse
            // error 0 is returned.
            convertedDate = formatter.parse("1970-01-01 " + time);
        }catch(Exception e) {
            LOG.error("Parsing exception : " + e);
        }
        return convertedDate.getTime() / 1000;
    }

    /**
     * Fetch code for transient errors
     * @return
     */
    public static boolean isTransientError(int statusCode) {
        // The int is autoboxed to Integer for contains; an absent or empty code list means no code
        // is treated as transient.
        if(PlatformConstants.getTransientErrorCodes() == null || PlatformConstants.getTransientErrorCodes().isEmpty()) {
            return false;
        } else {
            return PlatformConstants.getTransientErrorCodes().contains(statusCode);
        }
    }

    /**
     * Returns the current hostname
     * @return
     */
    public static String getCurrentHostName() {
        String hostname = null;
        try {
            // Returns null when the local name cannot be resolved; callers must handle that.
            InetAddress addr = InetAddress.getLocalHost();
            hostname = addr.getHostName();
        } catch (UnknownHostException ex) {
            LOG.error("Invalid hostname obtained for server", ex);
        } catch(Exception ex) {
            LOG.error("Exception occured while fetching the current hostname", ex);
        }
        return hostname;
    }

    /**
     * Retrieves the FQDN hostname
     * @return
     */
    public static String getFQDNHostName()
    {
        String longHostName = "";
        try
        {
            // Waits for "hostname -f" to exit, then reads only the first line of its output. An
            // empty string comes back on no output or on any error, so the result is never null.
            Process process = Runtime.getRuntime().exec("hostname -f");
            process.waitFor();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            longHostName = bufferedReader.readLine();
            if(longHostName == null) {
                longHostName = "";
            }
            LOG.info("getFQDNHostName :: Long HostName: "+longHostName);
        }
        catch(Exception ex) {
            LOG.error("Exception while retrieving long hostname", ex);
        }
        return longHostName;
    }

    /**
     * Fetch nodes with batch details
     * @return
     */
    public static List<NodeRebootSequence> getNodeRebootSeqBatchList() {
        List<NodeRebootSequence> nodeListWithBatch = new ArrayList<NodeRebootSequence>();
        List<NodeRebootSequence> nodeList = new ArrayList<NodeRebootSequence>();
        try {
            List<ClusterNode> clusterNodes = getClusterNodesList();
            getClusterStatusFromFile();
            // Only nodes whose role has an upgrade file set in the status file are included; if
            // none are selected, the list passed to RebootConfig is empty.
            List<String> selectedHost = getSelectedHostNames(clusterNodes);
            for(ClusterNode aNode : clusterNodes) {
                if(!selectedHost.isEmpty()){
                    if(selectedHost.contains(aNode.getHostname())) {
                        NodeRebootSequence nodeRebootSequence = new NodeRebootSequence();
                        nodeRebootSequence.setHostName(aNode.getHostname());
                        // Role 1 with a DB role ending in "primary" is the role-1 publisher, and
                        // any other role 1 is a subscriber. Role 2 follows the same pattern, and
                        // every other remaining node falls through to IMP_SUB.
                        if(aNode.getRole() == 1 && aNode.getDbRole().endsWith("primary")) {
                            nodeRebootSequence.setHostType("UCM_PUB");
                        } else if(aNode.getRole() == 1) {
                            nodeRebootSequence.setHostType("UCM_SUB");
                        } else if(aNode.getRole() == 2 && aNode.getDbRole().endsWith("primary")) {
                            nodeRebootSequence.setHostType("IMP_PUB");
                        } else {
                            nodeRebootSequence.setHostType("IMP_SUB");
                        }
                        nodeList.add(nodeRebootSequence);
                    }
                }
            }
            // Batch numbers are attached by RebootConfig; if it or any earlier step throws, the
            // method returns an empty list instead.
            nodeListWithBatch = (new RebootConfig()).getBatchDetailsForNodes(nodeList);
        } catch(Exception ex) {
            LOG.error("Exception occured while fetching the nodes with batch details : ", ex);
        }
        return nodeListWithBatch;
    }

    /**
     * Get seclected host lists
     * @param clusterNodes
     * @return
     */
    public static List getSelectedHostNames(List<ClusterNode> clusterNodes) {
        List<String> hostList = new ArrayList<String>();
        // Reads the status file again; both upgrade file names come from that snapshot.
        ClusterStatusBean clusterStatusBean = getClusterStatusFromFile();
        String ucmFile = clusterStatusBean.getUcmFile();
        String cupFile = clusterStatusBean.getCupFile();
        for(ClusterNode aNode : clusterNodes) {
            // Role-1 nodes are selected when a ucm file name is recorded, and role-2 nodes when a
            // cup file name is recorded. Each node is added at most once, and in cluster order.
            if(ucmFile != null && !ucmFile.isEmpty()) {
                if(aNode.getRole() == 1) {
                    hostList.add(aNode.getHostname());
                    continue;
                }
            }
            if(cupFile != null && !cupFile.isEmpty()) {
                if(aNode.getRole() == 2) {
                    hostList.add(aNode.getHostname());
                    continue;
                }
            }
        }
        return hostList;
    }

    /**
     * Creates cluster upgrade env for recognizing as cluster upgrade
     * @throws PlatformApiException
     */
    public static void createClusterUpgradeEnv() throws PlatformApiException {
        String clusterEnvFile = "/common/log/install/clusterUpgradeEnv.txt";
        try {
            LOG.info("Got valid upgrade request, creating "+clusterEnvFile);
            // FileWriter truncates any existing marker, so the file always ends up holding exactly
            // "cluster".
            FileWriter fw = new FileWriter(clusterEnvFile);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write("cluster");
            bw.close();
        } catch (IOException ex) {
            LOG.error("Unable to create cluster upgrade env file" + getStackTrace(ex));
            // The I/O failure is logged with its trace and turned into an API error carrying
            // status 500.
            throw new PlatformApiException(ErrorCodes.PlatformErrorCode.INSTALL_CLUSTER_UPGRADE_ENV_FILE_CREATION_FAILURE, 500);
        }
    }

    /**
     * Removes cluster upgrade env
     */
    public static void deleteClusterUpgradeEnv() {
        File clusterEnvFile = new File("/common/log/install/clusterUpgradeEnv.txt");
        boolean deleted = false;
        LOG.info("RECIEVED REQUEST TO DELETE");

        // A missing file is not an error, and nothing beyond the request line is logged unless the
        // delete succeeds.
        if (clusterEnvFile.exists()) {
            deleted = clusterEnvFile.delete();
        }

        if (deleted) {
            LOG.info("Deleted "+clusterEnvFile);
        }
    }
}
