package com.cisco.vos.platform.api.cluster.rest.client;

/**
 * Contract for a command run on a host over REST: execute it, then query or cancel it by
 * transaction id.
 */
public interface RestClientCommand {
	
	/**
	 * Execute the command over the rest call
	 * @param hostName to send the command
	 * @param dataObject on which the operation is performed
	 * @return the response object
	 */
	public Object execute(String hostName, Object dataObject);
	
	/**
	 * Get the status of the executed command
	 * @param hostName for which the command was executed
	 * @param transactionId of the operation
	 * @return the response object
	 */
	public Object getStatus(String hostName, String transactionId);
	
	/**
	 * Cancel the running command.
	 * @param hostName on which the command is running
	 * @param transactionId of the operation
	 * @return the response object
	 */
	public Object cancel(String hostName, String transactionId);
	
}
