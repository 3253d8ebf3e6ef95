// Stand-in for the appliance's CLI command base (outside library, not served by any registry).
// Holds what every network command reports: exit value, result status key ("" = OK) and its output line.
package com.cisco.iptplatform.cli;

abstract class NetworkCommand
{
	static final String FAILURE = "error.cmd.failure";

	private StreamGobbler procOut;
	private StreamGobbler procIn;
	private int exitValue;
	private String resultStatusKey = "";

	public void setProcOutStream(StreamGobbler gobbler)
	{
		procOut = gobbler;
	}

	public void setProcInStream(StreamGobbler gobbler)
	{
		procIn = gobbler;
	}

	public int getExitValue()
	{
		return exitValue;
	}

	public String get_resultStatusKey()
	{
		return resultStatusKey;
	}

	/** Ends the command: an empty key means success (exit 0), any other key is the failure (exit 1). */
	protected String done(String key, String message)
	{
		resultStatusKey = key;
		exitValue = key.length() == 0 ? 0 : 1;
		if (procOut != null)
			procOut.addLine(message);
		return message;
	}

	/** "enable" or "disable" the yes/no setting key; a requested reboot is only recorded. */
	protected String toggle(String op, String key, String reboot, String alreadyEnabled, String alreadyDisabled)
	{
		boolean enable = "enable".equals(op);
		if (!enable && !"disable".equals(op))
			return done("error.ipv6.invalid.action", "invalid action: " + op);
		if (enable == "yes".equals(NetworkStateFile.get(key)))
			return done(enable ? alreadyEnabled : alreadyDisabled, key + " is already " + op + "d");
		NetworkStateFile.put(key, enable ? "yes" : "no", "reboot", reboot);
		return done("", key + " " + op + "d");
	}

	protected static boolean isIPv4(String address)
	{
		return new networkUtils().isIPv4address(address);
	}
}
