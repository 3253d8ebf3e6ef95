package com.cisco.vos.platform.api.manager;

import com.cisco.vos.platform.api.util.ParseResult;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base class to handle managers that 
 * execute local processes.  
 */
public class LocalProcessManager extends PlatformManager {

    /** Logger */
    private static Log log = LogFactory.getLog(LocalProcessManager.class);
    
    /** Command to run as an unrestricted account. */
    private static String RESTRICTED_CMD;
    static {
        String os = System.getProperty("os.name").toLowerCase();
        if (os.indexOf("nt") > -1 || 
            os.indexOf("windows 2000") > -1 || 
            os.indexOf("windows xp") > -1 || 
            os.indexOf("windows 2003") > -1) {
            RESTRICTED_CMD = "C:\\Cisco\\platform\\bin\\sudo.exe";
        } else {
            RESTRICTED_CMD = "/usr/bin/sudo";
        }
    }    
    
    /** Error message */
    private static final String INTERNAL_CMD_FAILED = "internal.error.cmd.failed";
    
    /** Error message */
    private static final String INTERNAL_CMD_FORMATTING = "internal.error.cmd.formatting";
    
    /** Error message */
    private static final String INTERNAL_CMD_RESULTSFILE = "internal.error.cmd.resultsfile";
    
    /** Warning message */
    private static final String INTERNAL_CMD_INTERRUPTED = "internal.warning.cmd.interrupted";
    
    /** Unix command to run a process that can continue running even if the parent terminates */
    private static final String NOHUP = "/usr/bin/nohup ";
    
    /** Delimiter used for elements of the command string. */
    protected static final String CMD_DELIMITER = "<lpm>";
    
    /** The command to run. */
    private String cmd = "";
    
    /** The process that is running for the cmd. */
    private Process cmdProcess = null;

    /** The return value after running the cmd. */
    private int cmdReturnValue = -1;
    
    /** The standard out of running the cmd. */
    private StringBuffer cmdOutput = new StringBuffer();
    
    /** The standard error of running the cmd. */
    private StringBuffer cmdError = new StringBuffer();    
    
    /** Run command can write post processing results. */
    private String cmdResultsFile = null;
    
    /** Run command can write post processing results. */
    private String cmdResultsDescription = "";
    
    /** Thread that reads the standard output of the process. */
    private OutputRecorder cmdOutputConsumption = null;
    
    /** Thread that reads the standard error of the process. */
    private OutputRecorder cmdErrorConsumption = null;
    
    /**
     * Executes the specified command.
     * @param command the command to run.
     */    
    protected LocalProcessManager(String command) {
        this(command, null, null, false, false, null);
    }
    
    /**
     * Executes the specified command optionally as an unrestricted account.
     * @param command the command to run.
     * @param restricted true indicates to run the command as an account that has 
     * unrestricted privileges.
     */
    protected LocalProcessManager(String command, boolean restricted) {
        this(command, null, null, restricted, false, null);
    }
    
    /**
     * Executes the specified command with the specified parameter values.
     * @param command the command to run.
     * @param paramValues the values of the parameters.
     * @param restricted true indicates to run the command as an account that has 
     * unrestricted privileges.
     */
    protected LocalProcessManager(String command, String[] paramValues, boolean restricted) {
        this(command, paramValues, null, restricted, false, null);
    }

    /**
     * Executes the specified command with the specified parameter values.
     * @param command the command to run.
     * @param paramValues the values of the parameters.
     * @param restricted true indicates to run the command as an account that has 
     * unrestricted privileges.  
     * @param background true to indicate to run the process in background mode.
     */
    protected LocalProcessManager(String command, String[] paramValues, boolean restricted, boolean background) {
        this(command, paramValues, null, restricted, background, null);
    }

    /**
     * Executes the specified command with the specified parameter values.
     * @param command the command to run.
     * @param paramValues the values of the parameters.
     */
    protected LocalProcessManager(String command, String[] paramValues) {
        this(command, paramValues, null, false, false, null);
    }
    
    /**
     * Executes the specified command with an optional parameter and environment.
     * @param command the command to run.
     * @param paramValues values for parameters in the command string.  Null if none.
     * @param extraEnv environment values in the form key=value.  Null if no changes 
     * or additions to the environment.
     * @param restricted true to indicate to run the process as an account that has 
     * unrestricted privileges.
     * @param background true to indicate to run the process in background mode.
     * @param cmdResultsFile The file to write post processing results to; null if none.
     */    
    protected LocalProcessManager(
            String command, 
            String[] paramValues, 
            String[] extraEnv, 
            boolean restricted, 
            boolean background, 
            String cmdResultsFile) {
        this(command, paramValues, extraEnv, restricted, background, cmdResultsFile, false);
    }
    
    /**
     * Executes the specified command with an optional parameter and environment.
     * @param command the command to run.
     * @param paramValues values for parameters in the command string.  Null if none.
     * @param extraEnv environment values in the form key=value.  Null if no changes 
     * or additions to the environment.
     * @param restricted true to indicate to run the process as an account that has 
     * unrestricted privileges.
     * @param background true to indicate to run the process in background mode.
     * @param cmdResultsFile The file to write post processing results to; null if none.
     * @param allowContinueOnParentTerm if <em>true</em> any resulting asynchronous processes are allowed to continue 
     * running even if the parent (i.e., current) process is terminated. (Default is <em>false</em>).
     */    
    protected LocalProcessManager(
            String command, 
            String[] paramValues, 
            String[] extraEnv, 
            boolean restricted, 
            boolean background, 
            String cmdResultsFile,
            boolean allowContinueOnParentTerm) {
        
        if (cmdResultsFile != null) {
            this.cmdResultsFile = cmdResultsFile;
        }
        if (allowContinueOnParentTerm) {
            command = NOHUP + command;
        }
                
        /* Format the command and any parameters */
        try { 
            cmd = formatCommand(command, paramValues, restricted);
            log.info("formatted command = [" + cmd + "]");
        } catch (IllegalArgumentException iae) {
            log.error("Could not format [" + command + "]", iae);
            addError(INTERNAL_CMD_FORMATTING, new String[] { command });
        }
        
        /* Build and start the command */
        if (!hasErrors()) {
            try {
                buildCommand(extraEnv);
            } catch (Exception e) {
                log.error("Could not build [" + cmd + "]", e);
                addError(INTERNAL_CMD_FAILED, new String[] { cmd });
            }
        }

        /* Wait for the command to finish */
        if (cmdProcess != null && !background && !hasErrors()) {
            try {                
                cmdProcess.waitFor();
                log.info("Command [" + cmd + "] has completed");
            } catch (Exception e) {
                log.error("The command [" + cmd + "] was interrupted", e);
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
            } finally {
                setStatusComplete();
            }
        }
        
    }
        
    /**
     * Formats the command string making any necessary parameter substitutions.
     * @param command the command to run.
     * @param paramValues the parameter values.
     * @param restricted true indicates to run the command as an account that has 
     * unrestricted privileges.
     * @throws IllegalArgumentException entire invocation failed
     */
    private String formatCommand(String command, String[] paramValues, boolean restricted) 
            throws IllegalArgumentException {
        
        log.info("Formatting command = [" + command + "]");
        if (paramValues != null) {
            for (int i = 0; i < paramValues.length; i++) {
                log.info("with param[" + i + "] = [" + paramValues[i] + "]");
            }
        }
        
        /* 
         * Splitting the cmd by whitespaces does not work.  It splits the command
         * and params, but then removes the quotes around params that have spaces
         * which causes invalid arguments to be passed to the command.
         * So, save the whitespaces, since buildCommand will
         * later split the cmd based on the added token (lpm).
         */
        String formatted = command.replaceAll("\\s", CMD_DELIMITER);
        if (paramValues != null) {
            formatted = MessageFormat.format(formatted, (Object[])paramValues);
        }
        
        if (restricted) {
            formatted = RESTRICTED_CMD + CMD_DELIMITER + formatted;
        }
        
        return formatted;
    }

    /** 
     * Builds the command and executes it.  Optionally increases the environment settings 
     * @param env additional settings for the environment.  
     * @throws IOException unexpected failure.
     */
    private void buildCommand(String[] env) throws IOException {        
        log.info("Building command = [" + cmd + "]");
        
        ProcessBuilder cmdBuilder = new ProcessBuilder(
                cmd.split(CMD_DELIMITER));
        cmd = cmd.replaceAll(CMD_DELIMITER, " ");
        
        
        if (env != null) {
            String keyValue[] = null;
            Map cmdEnv = cmdBuilder.environment();            
            for (int i = 0; i < env.length; i++) { 
                keyValue = env[i].split("=", 2);
                log.info("Adding env [" + keyValue[0] + "] = [ - - not displayed - - ]");
                cmdEnv.put(keyValue[0], keyValue[1]);
            }
        }
        
        /* Start the process */
        cmdProcess = cmdBuilder.start();
        
        /* Start consuming the outputs and error */
        cmdOutputConsumption = new OutputRecorder(
                cmdProcess, cmdProcess.getInputStream(), cmdOutput); 
        cmdErrorConsumption = new OutputRecorder(
                cmdProcess, cmdProcess.getErrorStream(), cmdError);
        cmdOutputConsumption.start();
        cmdErrorConsumption.start();
    }
        
    /**
     * Parses the results from running the command process.
     */
    protected void parseResults() {
        
        /* Update the return code from the running of the cmd */
        if (cmdProcess != null) {
            try {
                cmdReturnValue = cmdProcess.exitValue();
            } catch (IllegalThreadStateException itse) {
                log.info("Command [" + cmd + "] has not exited");
            }
        }
        log.info("Command = [" + cmd + "]");
        log.info("Return value = [" + cmdReturnValue + "]");
        log.info("Results file = [" + cmdResultsFile + "]");
        
        if (cmdResultsFile != null) {
            // If a results file exists, it is used exclusively to determine process success/failure.
            // Any process return value is simply logged.
            
            File resultsFile = new File(cmdResultsFile);
            boolean cmdResultsFileUnavailable = false;
            if (resultsFile.exists()) {
                // Parse the results file.                
                ParseResult cmdResults = new ParseResult(cmdResultsFile);
                cmdResultsDescription = cmdResults.getDescription();
                String key = cmdResults.getKey();
                if (!cmdResults.isSuccess()) {
                    // Even if the underlying process returned successful, if the 
                    // results file indicates a failure, override the return code.
                    cmdReturnValue = -1;
                    if (key != null && key.length() > 0) {
                        addError(key, cmdResults.getPropFileBaseName(), cmdResults.getPropURLs());
                    } else if (cmdResultsDescription != null && cmdResultsDescription.length() > 0) {
                        addError(cmdResultsDescription);
                    } else {
                        addError(INTERNAL_CMD_FAILED, new String[] { cmd });
                    }    
                } else {
                    // Even if the underlying process returned a failure, if the 
                    // results file indicates a success, it is used exclusively.
                    if (key != null && key.length() > 0) {
                        addInfo(key, cmdResults.getPropFileBaseName(), cmdResults.getPropURLs());
                    } else if (cmdResultsDescription != null && cmdResultsDescription.length() > 0) {
                        addInfo(cmdResultsDescription);
                    }
                }
            } else {
                cmdResultsFileUnavailable = true;
            }
            
            if (cmdResultsFileUnavailable) {
                // The results file was not available.
                addError(INTERNAL_CMD_RESULTSFILE, new String[] { cmd });
                cmdReturnValue = -1;
            }
            log.info("Updated return value = [" + cmdReturnValue + "]");
        }
        
        log.info("Std output = [" + cmdOutput + "]");
        log.info("Std error = [" + cmdError + "]");
      
    }
    
    /**
     * Stops the running process and marks it as complete.
     */
    public void stop() {
        addWarning(INTERNAL_CMD_INTERRUPTED, new String[] { cmd });
        if (cmdProcess != null) {
            cmdProcess.destroy();
        }
        setStatusComplete();
    }
    
    /**
     * Returns the current/final status of the process.
     * @return the status of the process.
     */
    @Override
    public String getStatus() {
        if (cmdProcess != null) {
            try {
                cmdProcess.exitValue();
                log.info("Command [" + cmd + "] has completed");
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
     * Sets the status as complete.
     */
    @Override
    protected void setStatusComplete() {
        // super.getStatus(): isComplete() calls the overridden getStatus(), which calls back here
        if (!REQUEST_PROCESSING.equals(super.getStatus())) {
            return;
        }
        
        try {

            if (cmdOutputConsumption != null && cmdErrorConsumption != null) {
                cmdOutputConsumption.exit();
                cmdErrorConsumption.exit();
                cmdOutputConsumption.join(10000L);
                cmdErrorConsumption.join(10000L);
            }
            
        } catch (InterruptedException ie) {
            log.error("Output consumption threads interrupted");
            Thread.currentThread().interrupt();
        }
        
        // Process the return value and any results files prior to marking 
        // the process as complete.
        parseResults();
        super.setStatusComplete();
    }
    
    /**
     * Indicates if the process succeeded.
     * @return true if the return value was successful.
     */
    @Override
    public boolean isSuccess() {
        return isComplete() && hasNoErrors() && getCmdReturnValue() == 0;
    }
    
    
    /**
     * @return The value returned by the execution of the cmd.
     */
    protected int getCmdReturnValue() {
        return cmdReturnValue;
    }

    /**
     * @return The standard output from the execution of the cmd.
     */
    protected String getCmdOutput() {
        return cmdOutput.toString();
    }
    
    /** 
     * @return The standard output buffer from the execution of the cmd. 
     */
    public StringBuffer getCmdOutputBuffer() { return cmdOutput; }

    /**
     * @return The standard error from the execution of the cmd.
     */
    protected String getCmdError() {
        return cmdError.toString();
    }

    /** 
     * @return The standard error buffer from the execution of the cmd. 
     */
    public StringBuffer getCmdErrorBuffer() { return cmdError; }
    
    /**
     * Gets a description of the command results, as read from the
     * command results file written to by the command.
     * @return a description of the command results.
     */
    protected String getCmdResultsDescripton() { return cmdResultsDescription; }
    
}
