package com.cisco.vos.platform.api.cluster.services;

import com.cisco.vos.platform.api.cluster.element.ClusterStatus;
import com.cisco.vos.platform.api.cluster.rest.client.RestClientCommand;
import com.cisco.vos.platform.api.cluster.util.ExecutorTask;
import com.cisco.vos.platform.api.cluster.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Performs all Rest Client or RestClientCommand (the actual request : execute, status, cancel) to all nodes in the cluster,
 * either serially or in parallel through an executor service. The responses are recorded in the cluster status.
 */
public class ClusterNodeService {

	/**
	 * Command codes that are also passed to ExecutorTask for the parallel path.
	 */
	private static final int CMD_EXECUTE = 1;
	private static final int CMD_STATUS = 2;
	private static final int CMD_CANCEL = 3;
	/**
	 * Milliseconds between serial requests, so each contacted node adds at least one second.
	 */
	private static final int INTER_REQUEST_SLEEP = 1000;

	RestClientCommand restClient = null;

	/**
	 * One executor is shared by all instances. It is rebuilt only when it is missing or shut down.
	 */
	private static ExecutorService executor;
	private static Log log = LogFactory.getLog(ClusterNodeService.class);

	/**
	 * ClusterNodeService constructor.
	 * 
	 * @param callerInstance
	 */
	public ClusterNodeService(RestClientCommand callerInstance) {
		restClient = callerInstance;
		initExecutor();
	}

	private static void initExecutor() {
		if (executor == null || executor.isShutdown()) {
			// The pool has one thread per known node so that a whole batch runs at once. It falls
			// back to 27 when no nodes are known.
			int poolSize = ClusterStatus.getInstance().getNodesHostname().size();

			executor = Executors.newFixedThreadPool(poolSize > 0 ? poolSize : 27);
		}
	}

	/**
	 * Generic method for installing, getting install status and cancel install rest client requests serially
	 * 
	 * @param nodeList
	 * @param command
	 * @param payload
	 * @param sessionId
	 * @return Map<String, Object>
	 */
	private Map<String, Object> command(ArrayList nodeList, int command, Object payload, String sessionId) {

		Map<String, Object> resultMap = new HashMap<String, Object>();

		// A null or empty list returns an empty map and contacts no node.
		if (nodeList != null && nodeList.size() > 0) {

			Object response = null;
			Iterator itr = nodeList.iterator();
			// The operation type is read once before the loop. Download wins when the status names
			// both.
			String clusterStatus = ClusterStatus.getInstance().getClusterManagerStatus();
			boolean downloadOperation = clusterStatus.contains("Download");
			boolean installOperation = clusterStatus.contains("Install");
			ClusterStatus csInstance = ClusterStatus.getInstance();

			while (itr.hasNext()) {
				String hostname = (String) itr.next();

				log.info("CLUPGR: Rest request to node [" + hostname + "]");
				// Blank hostnames are skipped, get no map entry and cause no sleep.
				if(Utility.checkNullAndEmpty(hostname))
				{
					log.error("hostname is null or empty");
					continue;
				}
				response = null;

				// An unknown command code leaves the response null, and that null is still
				// recorded.
				switch (command) {
				case CMD_EXECUTE:
					response = restClient.execute(hostname, payload);
					break;
				case CMD_STATUS:
					response = restClient.getStatus(hostname, sessionId);
					break;
				case CMD_CANCEL:
					response = restClient.cancel(hostname, sessionId);
					break;
				}

				resultMap.put(hostname, response);

				updateNodeResponse(csInstance, hostname, response);
				if (downloadOperation) {
					
					ClusterStatus.getInstance().updateNodesDownloadResponse(hostname, response);
					// Status is persisted after every node, not once at the end.
					Utility.persistClusterStatus();

				} else if (installOperation) {

					ClusterStatus.getInstance().updateNodesInstallResponse(hostname, response);
					Utility.persistClusterStatus();

				}

				try {
					Thread.sleep(INTER_REQUEST_SLEEP);
				} catch (InterruptedException intEx) {
					log.error("Sleep Interupted during request loop", intEx);
				}
			}

		}
		return resultMap;
	}

	/**
	 * Serial install command method
	 * 
	 * @param nodeList
	 * @param payload
	 * @return Map<String, Object>
	 */
	public Map<String, Object> execute(ArrayList nodeList, Object payload) {
		return command(nodeList, CMD_EXECUTE, payload, null);
	}

	/**
	 * Serial getStatus command method
	 * 
	 * @param nodeList
	 * @param sessionId
	 * @return Map<String, Object>
	 */
	public Map<String, Object> getStatus(ArrayList nodeList, String sessionId) {
		return command(nodeList, CMD_STATUS, null, sessionId);
	}

	/**
	 * Parallel cancel install method
	 * 
	 * @param nodeList
	 * @param sessionId
	 * @return Map<String, Object>
	 */
	public Map<String, Object> cancel(ArrayList nodeList, String sessionId) {
		// If the shared executor was already shut down, a temporary one is built for this call and
		// closed afterwards. A running executor is left open.
		boolean isExecutorInProgress = true;

		if (executor.isShutdown())
			isExecutorInProgress = false;

		initExecutor();

		Map<String, Object> resultMap = parallelRequestExecutor(nodeList, sessionId, null, CMD_CANCEL);

		if (!isExecutorInProgress)
			close();

		return resultMap;
	}

	/**
	 * Parallel request method
	 * 
	 * @param nodeList
	 * @param sessionId
	 * @param payload
	 * @param command
	 * 
	 * @return Map<String, Object>
	 */
	public Map<String, Object> parallelRequestExecutor(List<String> nodeList, String sessionId, Object payload, int command) {

		long startTime = System.currentTimeMillis();

		Map<String, Future<Object>> resultFutures = new HashMap<String, Future<Object>>();

		// A duplicate node name keeps only its last future in the map, though every submitted task
		// still runs.
		for (String nodeName : nodeList) {
			resultFutures.put(nodeName, executor.submit(new ExecutorTask(restClient, nodeName, sessionId, payload, command)));
		}

		Map<String, Object> resultMap = new HashMap<String, Object>();
		ClusterStatus csInstance = ClusterStatus.getInstance();

		// Wait for completion of all request executions
		while (resultFutures.size() > 0) {
			Iterator<Map.Entry<String, Future<Object>>> entries = resultFutures.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, Future<Object>> entry = entries.next();

				Future<Object> result = entry.getValue();
				if (!result.isDone())
					continue;

				try {
					resultMap.put(entry.getKey(), result.get());
					updateNodeResponse(csInstance, entry.getKey(), result.get());
					entries.remove();
				} catch (Exception e) {
					log.error("Error in fetching result of " + entry.getKey(), e);
					resultMap.put(entry.getKey(), null);
					entries.remove();
				}
			}
		}

		long endTime = System.currentTimeMillis();
		log.info("BATCH request Duration(ms) " + (endTime - startTime));

		return resultMap;
	}

	/**
	 * The status is reread on each call. Download is checked before Install, and with neither
	 * nothing is recorded.
	 */
	private void updateNodeResponse(ClusterStatus csInstance, String nodeName, Object response) {
		String clusterStatus = csInstance.getClusterManagerStatus();
		if (clusterStatus.contains("Download")) {
			csInstance.updateNodesDownloadResponse(nodeName, response);
		} else if (clusterStatus.contains("Install")) {
			csInstance.updateNodesInstallResponse(nodeName, response);
		}
	}

	/**
	 * Shuts down the shared executor service
	 */
	public void close() {
		// Shutdown lets queued tasks finish. The next constructor call or cancel builds a fresh
		// executor.
		try {
			if (!(executor == null || executor.isShutdown())) {
				executor.shutdown();
			}
		} catch (Exception e) {
			log.error("Cannot close Executor Service ", e);
		}
	}
}
