// Stand-in for the appliance's CLI stream pump (outside library, not served by any registry).
// A thread that passes a command's output lines to the log under its own name; the command classes hand it
// the lines they report and the caller stops it with stopStream().
package com.cisco.iptplatform.cli;

import java.util.logging.Logger;

public class StreamGobbler extends Thread
{
	private static final Logger log = Logger.getLogger(StreamGobbler.class.getName());

	private volatile boolean stopped;

	public StreamGobbler()
	{
		setDaemon(true);
	}

	/** Passes one line the command reports to the log, until the stream is stopped. */
	public void addLine(String line)
	{
		if (!stopped)
			log.info(getName() + ": " + line);
	}

	public void stopStream()
	{
		stopped = true;
		interrupt();
	}
}
