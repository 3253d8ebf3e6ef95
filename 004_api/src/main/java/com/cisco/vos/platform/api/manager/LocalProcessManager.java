package com.cisco.vos.platform.api.manager;

import com.cisco.vos.platform.api.util.ParseResult;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Manages a local process running on the VOS Platform.
 * Can prefix the command with a nohup text if a long running process is required.
 * Formats all command parameters. Allows restricted command execution.
 * Parses the execution status and messages
 * by reading the results file.
 */
public class LocalProcessManager extends PlatformManager
{
    // Logger
    private static Log log = LogFactory.getLog(LocalProcessManager.class);
    /**
     * Both prefixes stay empty until the static block loads them, and an empty prefix is skipped
     * by the constructor's length checks.
     */
    private static String RESTRICTED_CMD = "";
    private static String NOHUP = "";
    // Internationalization IDs
    private static final String INTERNAL_CMD_FAILED = "internal.error.cmd.failed";
    private static final String INTERNAL_CMD_FORMATTING = "internal.error.cmd.formatting";
    private static final String INTERNAL_CMD_RESULTSFILE = "internal.error.cmd.resultsfile";
    private static final String INTERNAL_CMD_INTERRUPTED = "internal.warning.cmd.interrupted";
	
	// Command Constants
    protected static final String CMD_DELIMITER = "<lpm>";


    // Variables

    private String cmd = "";

    private Process cmdProcess  = null;

    /**
     * Stays -1 until parseResults reads the exit value. Without a process it stays -1, so
     * isSuccess() is false.
     */
    private int cmdReturnValue  = -1;


    // "STDOUT" from cmdProcess
    private StringBuffer cmdOutput = new StringBuffer();

    // "STDERR" from cmdProcess
    private StringBuffer cmdError  = new StringBuffer();

	// Indicates that command results are placed in a file,
	// and provides the results filename - some commands
	// will write messages in the file rather than the commandOuput buffer.
    private String cmdResultsFile = null;

    // Result description from command output. The description may not exist when End Task handlers
	// display the message, so it can be retrieved separately.
    private String cmdResultsDescription = "";

    // All messages from command output. The description may not exist when End Task handlers
    // display the message, so it can be retrieved separately
    private ArrayList resultDescriptions = new ArrayList();
    
    // Indicates that command failed components file is written
    // and provides the failed components filename
    private String failedComponentsFilename = null;
    
	// Stores the failed components value returned from the command.
	private String failedComponentsValue ="";

    // Threads that process cmdOutput and cmdError
    private OutputRecorder cmdOutputConsumption = null;
    private OutputRecorder cmdErrorConsumption  = null;


	// Static Initializer
	static {
		try {
            // A missing bundle or key is logged and not rethrown. Values not loaded by then stay
            // empty, so nohup and restricted execution silently run the bare command.
            ResourceBundle rb = ResourceBundle.getBundle("resource.platform-api-os-specific");
			NOHUP = rb.getString("localprocessmanager.nohup");
			log.info("NOHUP = [" + NOHUP+ "]");
            RESTRICTED_CMD = rb.getString("localprocessmanager.restrictedcmd");
            log.info("RESTRICTED_CMD = [" + RESTRICTED_CMD + "]");
        } catch (Exception e) {
            log.error("Unable to load OS specific properties.", e);
        }
	}
    
    /**
     * Constructor to call the main constructor with 
     * false values for restricted, noWait and nohup.
     *  
     * @param command        the command to execute
     */
    public LocalProcessManager(String command)
    {
        // A null results file means parseResults judges the command by its exit value alone.
        this(command, null, null, false, false, null);
    }
    
    /**
     * Constructor to call the main constructor with 
     * false values for noWait and nohup.
     * 
     * @param command        the command to execute
     * @param restricted   <code>true</code> if command needs to be executed with restricted user permissions,
     *                     <code>false</code> otherwise
     */
    public LocalProcessManager(String command, boolean restricted)
    {
        this(command, null, restricted);
    }
    
    /**
     * Constructor to call the main constructor with 
     * false values for noWait and nohup.
     *  
     * @param command        the command to execute
     */    
    public LocalProcessManager(String command, String[] params, boolean restricted)
    {
        this(command, params, restricted, false);
    }
    
    /**
     * Constructor to call the main constructor with 
     * a false value for nohup.
     *  
     * @param command        the command to execute
     */    
    public LocalProcessManager(String command, String[] params, boolean restricted, boolean noWait)
    {
        this(command, params, null, restricted, noWait, null);
    }
    
    /**
     * Constructor to call the main constructor with 
     * false values for restricted, noWait and nohup.
     * 
     * @param command    the command to execute
     * @param params     list of parameters for the command 
     */
    public LocalProcessManager(String command, String[] params)
    {
        this(command, params, null, false, false, null);
    }

    /**
     * Constructor to call the main constructor with 
     * false values for  nohup.
     *  
     * @param command        the command to execute
     * @param params         list of parameters for the command 
     * @param env            the environment variables
     * @param resultsFile    results filename for commands expected to write
     *                       values to a file (null)
     */
    public LocalProcessManager(String command, String[] params, String[] env, boolean restricted, boolean noWait,
    		String resultsFile)
    {
    	this(command, params, env, restricted, noWait, resultsFile, false);
    }
    
    /**
     * Constructor to call the main constructor with nohup flag.
     *  
     * @param command        the command to execute
     * @param params         list of parameters for the command 
     * @param env            the environment variables
     * @param resultsFile    results filename for commands expected to write
     *                       values to a file (null)
     * @param nohup Indicates that the command should be preceded by
     *                 system-defined text that will allow the command to run
     *                 in the background if necessary.
     */
    public LocalProcessManager(String command, String[] params, String[] env, boolean restricted, boolean noWait,
    		String resultsFile, boolean nohup)
    {
    	this(command, params, env, restricted, noWait, resultsFile, null, nohup);
    }

    /**
     * Constructor to build and execute the specified command and
     * arguments in a space-delimited String. The executed process 
     * will be monitored for results using ParseResult.
     * <p>
     * By default, command will execute with the permissions of the user instantiating
     * the PlatformManager class. Command can be executed with restricted user 
     * permissions.
     * <p>
     * This constructor will block until the command executed with this
     * LocalProcessManager completes unless the noWait flag is set to <code>true</code>.
     * <p>
     * The behavior of this constructor depends on the available local properties file
     * entries for the OS.
     * <p>
     * The supported LocalProcessManager settings are:
     * <ul>
     *	<li>nohup - specifies a prefix text that will allow a command to
     *                  continue to run in the background.</li>
     *  <li>restrictedCmd - specifies a (wrapper script) command to use for any commands 
     *                  that are intended to run with restricted user permissions.</li>
     * </ul>
     *    
     * @param command    the command to execute
     * @param params     list of parameters for the command 
     * @param env        the environment variables
     * @param restricted <code>true</code> if command needs to be executed with restricted user permissions,
     *                   <code>false</code> otherwise
     * @param noWait     <code>true</code> ignore the return value from the command
     *                   and do not block until the command completes.
     * @param cmdResultsFile results filename for commands expected to write
     *                   values to a file (null)
     * @param failedComponentsFilename failed components filename (null)
     * @param isNohup    <code>true</code> if the command should be preceded by the nohup text
     */
    public LocalProcessManager(String command, String[] params, String[] env, boolean restricted, 
    							boolean noWait, String cmdResultsFile, String failedComponentsFilename, boolean isNohup)
    {
    	// Name of file for specific command override values.
    	if(cmdResultsFile != null)
    		this.cmdResultsFile = cmdResultsFile;
    	
    	// Name of file for all failed components of a command.
    	if (failedComponentsFilename != null)
    		this.failedComponentsFilename = failedComponentsFilename;

    	// Indicate that the command should be started with nohup
    	if (isNohup && NOHUP.length() > 0)
    		command = NOHUP + " " + command;
		
        // Prepend restricted command if necessary
		if(restricted && RESTRICTED_CMD.length()>0) {
            // The restricted prefix is added after nohup, so with both the result is
            // "RESTRICTED_CMD NOHUP command" and the wrapper runs nohup.
            command = RESTRICTED_CMD + " " +  command;
        }    

        // Attempt to format the command using the command delimiter and the list of parameters
        try {
            // Format the command with arguments if they exist
            cmd = formatCommand(command, params);
            // Whitespace inside the prefixes is turned into the delimiter as well, so each prefix
            // word becomes its own argument.
            log.info("formatted command = [" + cmd + "]");
        } catch (IllegalArgumentException e) {
            log.error("Could not format [" + command + "]", e);
            // Recording an error skips building and waiting, so cmdProcess stays null and
            // getStatus() reports complete.
            addError(INTERNAL_CMD_FORMATTING, new String[]{command});
        }

        // Attempt to build the command and start the process with Streams 
        if (!hasErrors()) {
        
            try {
            	buildCommand(env);
            } catch (Exception e) {
                log.error("Could not build [" + cmd + "]", e);
                // If start() throws, cmdProcess stays null and no wait is attempted.
                addError(INTERNAL_CMD_FAILED, new String[]{cmd});
            }
        }	
            
        // Wait for the process result
        if( (cmdProcess != null) && (!noWait) && (!hasErrors()) ) {
            try {
                // An interrupted wait leaves the status for getStatus() to complete. With
                // noWait the caller must poll getStatus() instead.
                cmdProcess.waitFor();
                log.info("Command [" + cmd + "] has completed");
                setStatusComplete();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                log.error("The command [" + cmd + "] was interrupted", e);
            }
        }
    }

    /**
     * Format the specified command and parameters, replacing each
     * whitespace character with the command delimiter.
     *
     * @param command      the command to execute
     * @param params the parameters to be used to format the command
     *
     * @return formatted command string
     *
     * @exception IllegalArgumentException illegal arguement exception
     */
    private String formatCommand(String command, String[] params) throws IllegalArgumentException
    {
        log.info("Formatting command = [" + command + "]");
        if (params != null) 
        {
        	for (int i=0; i<params.length; i++) 
        	{
        		log.info("with param[" + i + "] = [" + params[i] + "]");
        		// A delimiter inside a parameter would split it into extra arguments later, so it
        		// is rejected here and reported as a formatting error.
        		// A {0} that starts the template is the command itself, which callers pass already
        		// split with the delimiter.
        		if (params[i] != null && params[i].contains(CMD_DELIMITER) && !(i == 0 && command.startsWith("{0}")))
        		{
        			throw new IllegalArgumentException("param[" + i + "] contains the command delimiter");
        		}
        	}
        }
        
        // Whitespace is replaced before substitution, so a parameter keeps its spaces as one
        // argument. "ls -l {0}" with "my dir" becomes "ls<lpm>-l<lpm>my dir", then the arguments
        // [ls, -l, my dir]. When params is non-null, braces are placeholders and single quotes in
        // the template are MessageFormat quotes.
        String formatted = command.replaceAll("\\s", CMD_DELIMITER);

        if (params != null) 
        {
        	// Substitute the parameters into the command placeholders.
        	formatted = MessageFormat.format(formatted, (Object[])params);
        }
        
        return formatted;
    }


    /**
     * Build and start the command inside a process that will be 
     * evaluated in parseResults().
     * @param env the environment variables as name=value entries
     */
    private void buildCommand(String[] env) throws IOException
    {
    	log.info("Building command = [" + cmd.replaceAll(CMD_DELIMITER, " ") + "]");
        /*
         * Explicitly pass in each element of the command so command strings
         * which include executing scripts are not parsed in unexpected ways
         */
		
		ProcessBuilder processBuilder = new ProcessBuilder(cmd.split(CMD_DELIMITER));
		// From here cmd is only a display string for logs and messages; the argument boundaries
		// live in the ProcessBuilder.
		cmd = cmd.replaceAll(CMD_DELIMITER, " ");
		
		if(env!=null)
		{
			Map<String, String> environment = null;
			// The map starts as this JVM's environment; each entry adds or overrides a variable.
			environment = processBuilder.environment();
			for(int idx=0; idx<env.length; idx++)
			{
				// The limit of 2 keeps later '=' in the value: "A=b=c" sets A to "b=c". An entry
				// without '=' throws ArrayIndexOutOfBoundsException, which the constructor reports
				// as a failed command.
				String arr[] = env[idx].split("=", 2);
				log.info("Adding env [" + arr[0] + "] = [ - - not displayed - - ]");
				environment.put(arr[0], arr[1]);
			}
		}

		// Build the process
        cmdProcess = processBuilder.start();

		/*
		 * Set up separate input stream consumption (output from the started program)
		 * to prevent deadlocks if the started program generates output that is not consumed 
		 */
		cmdOutputConsumption = new OutputRecorder(cmdProcess, cmdProcess.getInputStream(), cmdOutput);
		// Each stream gets its own reader thread, because a child that fills either pipe would
		// block and waitFor would never return.
		cmdErrorConsumption = new OutputRecorder(cmdProcess, cmdProcess.getErrorStream(), cmdError);
		cmdOutputConsumption.start();
		cmdErrorConsumption.start();
    }


    /**
     * Parse the command results from the process and the results file.
     * Success is determined by success in all of the following:
     * <ul>
     * <li>Execution - Process in this LPM has exited
     * <li>Return Value - Return value of this LPM process is 0
     * <li>Results File - ParseResult reports success for the results file.
     *                    Return value is set to -1 otherwise.
     * </ul> 
     */
    public void parseResults()
    {
        // Without a process only the current values are logged
        if (cmdProcess == null) {
            // Nothing is parsed without a process, so the return value stays -1.
            log.info("Return value = [" + cmdReturnValue + "]");
            log.info("Results file = [" + cmdResultsFile + "]");
        } else {
			// Get the result code for the command and the log result
			// next in case we need to save any relevant output
			cmdReturnValue = cmdProcess.exitValue();
	        log.info("Return value = [" + cmdReturnValue + "]");
	        log.info("Results file = [" + cmdResultsFile + "]");

			// Indicates that command writes to a results file
			if ( (cmdResultsFile != null) ) {
				
				// A missing results file forces -1 even when the command exited with 0.
				if ((new File(cmdResultsFile)).exists() ) {
	
					ParseResult result = new ParseResult(cmdResultsFile, 0, failedComponentsFilename);	
					cmdResultsDescription = result.getDescription();					
					resultDescriptions = result.getDescriptionAll();
					if (failedComponentsFilename != null)
						failedComponentsValue = result.getFailedComponents();
					
					// failedComponentsValue starts empty, so the FC= entry is only appended when
					// the failed components file supplied a value.
					if (!failedComponentsValue.isEmpty())
					{
						resultDescriptions.add("FC=" + failedComponentsValue);
					}
					// Retrieve the results and description from the file
					String key = result.getKey();
	
					// If parsing the of the file failed then force return status
					if (!result.isSuccess()) {
						// A failed parse overrides a zero exit value. The error prefers the key
						// with its property bundle, then the description text, then the generic
						// message.
						cmdReturnValue = -1;   
						if ( (key != null) && (key.length() > 0) ) {
							addError(key, result.getPropFileBaseName(), result.getPropURLs());
						} else if ( (cmdResultsDescription != null) && (cmdResultsDescription.length() > 0) ) {
							addError(cmdResultsDescription);
						} else {	
							addError(INTERNAL_CMD_FAILED, new String[]{cmd});
						}
						
						addfailedComponentErrors(resultDescriptions);
					} else {
						// The same precedence applies on success, but as info; with neither a key
						// nor a description nothing is added.
						if ( (key != null) && (key.length() > 0) ) {
							addInfo(key, result.getPropFileBaseName(), result.getPropURLs());
						} else if ( (cmdResultsDescription != null) && (cmdResultsDescription.length() > 0) ) {
							addInfo(cmdResultsDescription);
						}
					}
				} else {
					addError(INTERNAL_CMD_RESULTSFILE, new String[]{cmd});
					cmdReturnValue = -1;
				}
				
				log.info("Updated return value = [" + cmdReturnValue + "]");	
			}
	
			// Log the command output stream and error stream
			if(OutputRecorder.isSftpPassword(cmdOutput.toString()))
			{
				log.info("Std output = [ - - not displayed - - ]");
			}
			else
				log.info("Std output = [" + cmdOutput + "]");
			log.info("Std error = [" + cmdError  + "]");
        }
    }

    /**
     * Stop the framework thread from waiting for the process result.
     * Use parseResults() to process the cmdOutput and cmdError buffers
     * into an execution status/message.
     * <p>
     * Use addWarning() to note that interruption happened.
     */
    public void stop()
    {
    	addWarning(INTERNAL_CMD_INTERRUPTED, new String[]{cmd});
        // The warning is added before the process is destroyed; completion then parses whatever
        // output was captured.
        if (cmdProcess != null) {
            cmdProcess.destroy();
            try {
                cmdProcess.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                log.error("The command [" + cmd + "] was interrupted", e);
                return;
            }
        }
        setStatusComplete();
    }   
    
    /**
     * Retrieve the current status of the LPM framework execution 
     * and set the LPM request status.
     *
     * @return String the current status of the LPM 
     */
    @Override
    public String getStatus()
    {
        // Set the request status
        if (cmdProcess != null) {
            try {
                // exitValue() throws IllegalThreadStateException while the process runs, and the
                // status is then left unchanged.
                cmdProcess.exitValue();
                log.info("Command [" + cmd + "] has completed");
                // Completing here joins the readers and parses results before super.getStatus() is
                // read.
                setStatusComplete();
            } catch (IllegalThreadStateException itse) {
                log.info("Command [" + cmd + "] is still running");
            }
            
        } else {
            log.info("Command [" + cmd + "] has no local process");
            setStatusComplete();
        }
        return super.getStatus();
    }
    

    /**
     * Overrides and extends PlatformManger.setStatusComplete()
     * Prior to setting the LPM complete, parseResults() is called
     * to populate the command output and error buffers.
     */
	@Override
	public void setStatusComplete()
	{
		// super.getStatus(): isComplete() calls the overridden getStatus(), which calls back here
		if (!REQUEST_PROCESSING.equals(super.getStatus())) {
			return;
		}
		try
	    {
			// Will join to the cmdOutput and cmdError Threads for 10 seconds.
			// Joining assures that we are not in an InputStream.read() when logging out 
			// or when removing the OutputRecorder threads
            cmdOutputConsumption.exit();
            cmdErrorConsumption.exit();
			cmdOutputConsumption.join(10000L);
			cmdErrorConsumption.join(10000L);
        } catch (InterruptedException e) {
            log.error("Output consumption threads interrupted", e);
        } catch (NullPointerException e) {
            log.error("Output consumption threads were not initialized");
        } catch (Exception e) {
            log.error("Output consumption threads are not accessible", e);
        }

		// Parse the return and command status
		parseResults();
		
		//Set status complete.
		super.setStatusComplete();
	}

    /**
     * Retrieve the results of the LPM Framework execution.
     * 
     * @return boolean
     */
	@Override
	public boolean isSuccess()
	{
		// A noWait manager reports false until completion has parsed the exit value.
		return isComplete() && hasNoErrors() && (getCmdReturnValue()==0);
	}        

    /**
     * Retrieve read only return value of command executed.
     *
     * @return the exit value of the command executed using LPM framework. 
     */
	public int getCmdReturnValue()
	{
		return cmdReturnValue;
	}


    /**
     * Retrieve read only values of command execution on STDOUT.
     *
     * @return String concatentated contents of the STDOUT buffer
     */
	public String getCmdOutput()
	{
		return cmdOutput.toString();
	}


    /**
     * Retrieve a read/write reference to STDOUT values of command execution.
     *
     * @return StringBuffer process output
     */
	public StringBuffer getCmdOutputBuffer()
	{
		// This is the live buffer the reader thread appends to; it can still grow until
		// setStatusComplete has joined that thread.
		return cmdOutput;
	}


    /**
     * Retrieve read only values of command execution on STDERR.
     *
     * @return String concatentated contents of the STDERR buffer
     */
	public String getCmdError()
	{
		return cmdError.toString();
	}


    /**
     * Retrieve a read/write reference to STDERR values of command execution.
     *
     * @return StringBuffer process errorS output
     */
	public StringBuffer getCmdErrorBuffer()
	{
		return cmdError;
	}
	/**
	 * Retrieve the Description returned from the command execution. 
	 * 
	 * @return the description returned by the command executed
	 * 
	 */
	public String getCmdResultsDescripton()
	{
		return cmdResultsDescription;
	}
}
