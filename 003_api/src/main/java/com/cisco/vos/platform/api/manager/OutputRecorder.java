package com.cisco.vos.platform.api.manager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents a thread that reads either 
 * the standard output or error from a 
 * process that has been started by the 
 * PlatformManager.
 */
class OutputRecorder extends Thread {
    
    /** Logger for this class and subclasses */
    private static Log log = LogFactory.getLog(OutputRecorder.class);

    /** Platform process that is running */
    Process process = null;
    
    /** Reader of the standard output or error */
    BufferedReader input = null;
    
    /** Stores the standard output or error */
    StringBuffer buffer = null;
    
    /** Forces the consumption thread to stop. */
    volatile boolean forcedExit = false;
    
    /**
     * Creates a thread to read the standard output or error
     * of a process.
     * @param process platform process that is running.
     * @param input the stream to read; either standard output or error.
     * @param buffer stores the standard output or error.
     */
    OutputRecorder(Process process, InputStream input, StringBuffer buffer) {
        this.process = process;
        this.input = new BufferedReader(new InputStreamReader(input));
        this.buffer = buffer;
    }
    
    /**
     * Reads the standard output or error of 
     * a platform process.
     */
    @Override
    public void run() {

        try {
            
            if (input != null) {
                while (isProcessRunning() && !forcedExit) {
                    readNextLine();
                }
            }
            
        } catch (Exception e) {
            log.info("Consumption thread was interrupted", e);

        
        } finally {
            
            /* Try to read anything that the process wrote prior to exiting */
            if (input != null) {
                try {
                    readAllLines();
                    input.close();
                } catch (Exception e) {
                    log.error("Input reader could not be closed", e);
                }
            }
        }
    }
    
    /**
     * Forces the thread to stop reading.
     */
    public void exit() {
        forcedExit = true;
    }
    
    /**
     * Reads the next line of the standard output
     * or standard error.
     * @throws IOException 
     */
    private void readNextLine() throws IOException {
        String output = null;
        if ((output = input.readLine()) != null) {
            log.info("Next line = [" + output + "]");
            int capacity = buffer.length();
            if (capacity < 5242880) {
                if (capacity > 0) {
                    buffer.append("\n");
                }
                buffer.append(output);
            } 
        }
    }
    
    /**
     * Read all lines of the standard output
     * or standard error.
     * @throws IOException 
     */
    private void readAllLines() throws IOException {
        String output = null;
        while ((output = input.readLine()) != null) {
            log.info("Next line = [" + output + "]");
            int capacity = buffer.length();
            if (capacity < 5242880) {
                if (capacity > 0) {
                    buffer.append("\n");
                }
                buffer.append(output);
            } 
        }
    }    
    
    /**
     * Determines if the process is still running.
     * @return true if the process is still running.
     */
    private boolean isProcessRunning() {
        
        boolean running = false;

        try {
            process.exitValue();
        } catch (IllegalThreadStateException itse) {
            // The process is still running.
            running = true;
        }
        
        return running;
    }
    
}
