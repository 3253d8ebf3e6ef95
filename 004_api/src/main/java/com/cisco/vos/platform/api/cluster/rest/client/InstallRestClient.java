/*
 * Sends install start, status and cancel calls to a node's software install resource over HTTPS
 * through JerseyClient, and turns each reply into a status bean. Start and cancel share
 * sendRequest, which sends a POST or a DELETE and builds a StatusResponse through Utility. Status
 * goes through getInstallStatus, which sends a GET and hands the code and body to
 * processInstallResponse to fill an InstallStatusResponse. Each path makes at most three attempts,
 * sleeping between them and stopping early on 200. Failures are logged and folded into the
 * returned bean rather than thrown, and the RestClientCommand methods forward to these calls.
 */
package com.cisco.vos.platform.api.cluster.rest.client;

import com.cisco.vos.platform.api.cluster.exception.PlatformApiException;
import com.cisco.vos.platform.api.cluster.rest.beans.ErrorCodes;
import com.cisco.vos.platform.api.cluster.rest.beans.InstallStatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.RequestBody;
import com.cisco.vos.platform.api.cluster.rest.beans.StatusResponse;
import com.cisco.vos.platform.api.cluster.rest.beans.UpgradeInfo;
import com.cisco.vos.platform.api.cluster.rest.beans.UpgradeStageInfo;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.owlike.genson.Genson;

import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InstallRestClient implements RestClientCommand {

    private static final Log LOG = LogFactory.getLog(InstallRestClient.class);

    /**
     * Counts total attempts, not retries after the first. With 3 attempts and RETRY_AFTER_TIME of
     * 4000 ms, a call that never gets a 200 sleeps twice, about 8 s in all.
     */
    private static final int MAX_RETRY = 3;
    private static final int RETRY_AFTER_TIME = 4000;
    private static final String INSTALL_URL = "/platformcom/api/v1/software/install";

    public static final String IPADDRESS_STRING = " IPaddr : ";
    public static final String FROM_DESTINATION_STRING = " from destination : ";

    /**
     * Serializes the request bean to JSON with Utility and POSTs it to the install collection.
     * Errors from the POST are folded into the returned StatusResponse.
     */
    public StatusResponse startInstall(final String hostname, final RequestBody installReq) {
        String installRequest = Utility.jsonToString(installReq);
        return sendRequest(hostname, INSTALL_URL, Operation.START, installRequest);
    }

    public static InstallStatusResponse getInstallStatus(final String hostname, final String installId) {
        JerseyClient jClient = new JerseyClient();
        Response response = null;
        String entityStr = null;

        // 451 is the "never answered" value: it survives when no response arrives, and
        // processInstallResponse reports it as an unreachable node.
        int respCode = 451;
        String ipLog = "Host : " + hostname;
        try {
            String resourceUrl = INSTALL_URL + "/" + installId;
            int numRetry = 0;
            do {
                if (numRetry > 0) {
                    Thread.sleep(RETRY_AFTER_TIME);
                }
                // Closes the previous attempt's response before replacing it, so each retry
                // releases the earlier one.
                if (response != null) {
                    response.close();
                }
                response = jClient.doGet(hostname, resourceUrl);
                // A null response keeps the last code, so after three null replies the code is
                // still 451.
                respCode = (response == null) ? respCode : response.getStatus();
                ++numRetry;
            } while ((respCode != 200) && (numRetry < MAX_RETRY));

            ipLog += " : responseCode :" + respCode;
            if (response != null) {
                // Reads the body of the last attempt whatever its status, so error bodies such as
                // a 403 reason still reach processInstallResponse.
                entityStr = response.readEntity(String.class);
                LOG.info("CLUPGR : " + ipLog + " : " + "Response string : " + entityStr);
            }
        } catch (PlatformApiException pae) {
            LOG.error("CLUPGR: Error in getting InstallStatusResponse ", pae);
            LOG.error(Utility.getStackTrace(pae));
            respCode = pae.getErrorResponse().getHttpStatus();
        } catch (Exception ex) {
            LOG.error("CLUPGR: Error in getting InstallStatusResponse", ex);
            LOG.error(Utility.getStackTrace(ex));
        }
        return processInstallResponse(respCode, entityStr, response, hostname);
    }

    /**
     * Builds a bean whose upgrade and stage info start as "-" placeholders, then sets status and
     * stage according to the response code.
     */
    private static InstallStatusResponse processInstallResponse(int responseCode, String entityStr, Response response,
            String destination) {
        InstallStatusResponse statusResp = new InstallStatusResponse();
        UpgradeInfo upgradeInfo = new UpgradeInfo();
        upgradeInfo.setUpgradeStartTime("-");
        upgradeInfo.setElapsed("-");
        upgradeInfo.setDuration("-");

        UpgradeStageInfo stageInfo = new UpgradeStageInfo();
        stageInfo.setStage("-");
        stageInfo.setDuration("-");
        stageInfo.setElapsed("-");

        statusResp.setUpgradeInfo(upgradeInfo);
        statusResp.setUpgradeStageInfo(stageInfo);

        Genson genson = new Genson();
        if (responseCode == 200) {
            if (!Utility.checkNullAndEmpty(entityStr)) {
                InstallStatusResponse installStatusFromRemoteNode = genson.deserialize(entityStr, InstallStatusResponse.class);
                // A 200 with a body replaces the placeholder bean outright with the remote node's
                // own report.
                statusResp = installStatusFromRemoteNode;
            } else {
                statusResp.getUpgradeInfo().setStatus("failed (no response body)");
                statusResp.getUpgradeStageInfo().setStage("no response");
            }
        } else if (responseCode == 403) {
            // A 403 body is read as a StatusResponse. Its status string becomes both the reported
            // status and the stage, unless the reason code is the ledger-file read error.
            StatusResponse restStatus = Utility.checkNullAndEmpty(entityStr) ? null
                    : genson.deserialize(entityStr, StatusResponse.class);
            String restReason = (restStatus == null) ? "failed (no response body)" : restStatus.getStatus();
            if (restStatus != null && restStatus.getReasoncode() != null
                    && restStatus.getReasoncode().intValue() == ErrorCodes.PlatformErrorCode.CURRENT_UPGRDADE_LEDGER_FILE_READ_ERROR
                    .getId()) {
                // This reason code is treated as an install that has not started yet, so the node
                // is shown as in progress rather than failed.
                restReason = "trying (install yet to begin)";
                statusResp.getUpgradeStageInfo().setStage("inProgress");
            } else {
                statusResp.getUpgradeStageInfo().setStage(restReason);
            }
            statusResp.getUpgradeInfo().setStatus(restReason);
        } else if (responseCode == 451) {
            statusResp.getUpgradeInfo().setStatus("failed (node out of reach)");
            statusResp.getUpgradeStageInfo().setStage("unreachable");
            LOG.info("CLUPGR: Destination " + destination + " not reachable for GET on install resource");
        } else if (Utility.isTransientError(responseCode)) {
            statusResp.getUpgradeInfo().setStatus("broken connection");
            statusResp.getUpgradeStageInfo().setStage("Connection lost");
            LOG.info("CLUPGR: Connectivity to destination " + destination + " is broken");
        } else {
            // For any other code the HTTP reason phrase is shown. For example, a 500 reply gives
            // status "failed (Internal Server Error)" and stage "failed"; with no response it
            // becomes "failed ()".
            String rPhrase = (response == null) ? "" : response.getStatusInfo().getReasonPhrase();
            String respFailedStr = "failed (" + rPhrase + ")";
            statusResp.getUpgradeInfo().setStatus(respFailedStr);
            statusResp.getUpgradeStageInfo().setStage("failed");
            LOG.info("CLUPGR: Error: respCode : " + responseCode + "reasonPhrase : " + rPhrase
                    + " for GET on install resource");
        }
        return statusResp;
    }

    /**
     * Sends a DELETE on the install id's resource, with no body.
     */
    public StatusResponse cancelInstall(final String hostname, final String installId) {
        String installReqUrl = INSTALL_URL + "/" + installId;
        return sendRequest(hostname, installReqUrl, Operation.CANCEL, null);
    }

    /**
     * Shared POST/DELETE path for start and cancel, retrying like getInstallStatus. It hands the
     * code, reason phrase and body to Utility.createStatusResponseBean, from the catch block too,
     * so callers get a bean built from whatever was gathered before a failure.
     */
    private static StatusResponse sendRequest(final String hostname, final String resourceUrl,
            final Operation httpOperation, final String reqBody) {
        int numRetry = 0;
        JerseyClient jClient = new JerseyClient();
        Response response = null;
        String entityStr = null; // response string
        String reasonPhrase = null;
        int respCode = 451;
        StatusResponse statusResp = null;

        try {
            do {
                if (numRetry > 0) {
                    Thread.sleep(RETRY_AFTER_TIME);
                }
                // An empty hostname stops before any request is sent. With no response, the bean
                // is built from 451 and nulls.
                if (hostname.length() <= 0) {
                    LOG.info("CLUPGR: hostname is empty for " + httpOperation.toString() + " request");
                    break;
                }
                if (response != null) {
                    response.close();
                }
                // START posts the body and CANCEL deletes; any other value leaves response as it
                // was.
                response =
                        (httpOperation == Operation.START) ? jClient.doPost(hostname, resourceUrl, reqBody)
                                : ((httpOperation == Operation.CANCEL) ? jClient.doDelete(hostname, resourceUrl)
                                        : response);
                respCode = (response == null) ? respCode : response.getStatus();
                ++numRetry;
            } while ((respCode != 200) && (numRetry < MAX_RETRY));

            String ipLog = httpOperation.toString() + "response for host " + hostname + " responseCode :" + respCode;
            if (response != null) {
                entityStr = response.readEntity(String.class);
                reasonPhrase = response.getStatusInfo().getReasonPhrase();
                LOG.info("CLUPGR " + ipLog + " Response string : " + entityStr + FROM_DESTINATION_STRING + hostname);
            }
            statusResp = Utility.createStatusResponseBean(hostname, respCode, reasonPhrase, entityStr);
        } catch (Exception ex) {
            LOG.error("CLUPGR: EXCEPTION in getting response from " + httpOperation.toString()
                    + " on resource install", ex);
            LOG.error(Utility.getStackTrace(ex));
            statusResp = Utility.createStatusResponseBean(hostname, respCode, reasonPhrase, entityStr);
        }
        return statusResp;
    }

    @Override
    public Object execute(String hostname, Object installReq) {
        return startInstall(hostname, (RequestBody) installReq);
    }

    @Override
    public Object getStatus(String hostname, String installId) {
        return getInstallStatus(hostname, installId);
    }

    @Override
    public Object cancel(String hostname, String installId) {
        return cancelInstall(hostname, installId);
    }

    /**
     * toString returns the HTTP verb, so the log lines in sendRequest name the operation as POST
     * or DELETE.
     */
    public enum Operation {
        START("POST"), CANCEL("DELETE");

        private String value;

        Operation(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return getValue();
        }
    }
}
