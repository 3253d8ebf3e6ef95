/*
 * Runs one REST call against a single host as a Callable, so a caller can submit tasks to an
 * executor and collect a result for each host. The operation code given at construction selects
 * execute, status or cancel on the RestClientCommand; status and cancel are keyed by the session
 * id, and execute sends the body. The task returns null instead of throwing when the host name is
 * null or empty, the operation code is unknown, or an execute task has no body.
 */
package com.cisco.vos.platform.api.cluster.util;

import com.cisco.vos.platform.api.cluster.rest.client.RestClientCommand;

import java.util.concurrent.Callable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExecutorTask implements Callable<Object> {

    private RestClientCommand restClient = null;
    private String hostName;
    private String sessionId;
    private Object body;
    private int operation;
    /**
     * Operation codes accepted by call; any other value logs an error and gives null.
     */
    public static final int OPERATION_EXECUTE = 1;
    public static final int OPERATION_STATUS = 2;
    public static final int OPERATION_CANCEL = 3;
    private static Log LOG = LogFactory.getLog(ExecutorTask.class);

    /**
     * With this constructor private, a task can only be created with its client, target and
     * operation.
     */
    private ExecutorTask() {

    }

    public ExecutorTask(RestClientCommand restClient, String hostName, String sessionId, Object body,
            int operation) {
        this.restClient = restClient;
        this.hostName = hostName;
        this.sessionId = sessionId;
        this.body = body;
        this.operation = operation;
    }

    @Override
    public Object call() {
        Object response = null;

        // Checked first, so no REST call is attempted without a target host, whatever the
        // operation.
        if (Utility.checkNullAndEmpty(hostName)) {
            LOG.error("CLUPGR: host name is Null or Empty");
            return response;
        }
        switch (operation) {
        case OPERATION_EXECUTE:
            response = execute();
            break;

        case OPERATION_STATUS:
            response = restClient.getStatus(hostName, sessionId);
            break;

        case OPERATION_CANCEL:
            response = restClient.cancel(hostName, sessionId);
            break;

        default:
            LOG.error("CLUPGR: Unsupported operation");

        }
        return response;
    }

    private Object execute() {

        Object obj = null;

        // Only execute needs a body; status and cancel use the session id instead.
        if (body == null) {
            LOG.error("CLUPGR: No body for POST operation");
            return obj;
        }
        obj = restClient.execute(hostName, body);

        return obj;
    }

}
