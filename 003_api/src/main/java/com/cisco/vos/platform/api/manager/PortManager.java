package com.cisco.vos.platform.api.manager;

import com.cisco.vos.platform.api.element.Port;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * PortManager is used to interface with the network program and
 * settings for executing the IP prefs CLI to manage ports.
 */
public class PortManager extends PlatformManager {
    /**
     * Logger for this class.
     */
    private static Log log = LogFactory.getLog(PortManager.class);
    /**
     * Definitions of constants used by the class:
     *
     * Name of script for execution.
     */
    private static final String IPPREFS_COMMAND = "/usr/local/bin/base_scripts/ipprefs {0}";
    /**
     * Enable option -- to enable the indicated port.
     */
    private static final String ENABLE_OPT = "--enable";
    /**
     * Disable option -- to disable the indicated port.
     */
    private static final String DISABLE_OPT = "--disable";
    /**
     * Option giving the new port.
     */
    private static final String CHGPORT_OPT = "--port";
    /**
     * Option giving the port tag.
     */
    private static final String PORTTAG_OPT = "--portTag";
    /**
     * Constant indicates a blank item in the text report.
     */
    private static final String BLANK = "-";

    /**
     * Private constructor; instances are obtained through getInstance().
     */
    private PortManager(){
        super();
        log.info("Manager created.");
    }

    /**
     * This returns an instance of the class.
     *
     * @return PortManager
     */
    public static synchronized PortManager getInstance(){
        return new PortManager();
    }

    /**
     * enable the indicated port.
     *
     * @param portTag String PortTag tag to enable.
     */
    public void enablePort(String portTag){

        log.info("Starting request");
        if (!this.startRequest(0, "")){
            return;
        }

        //Set up the command and run it.
        String[] args = {ENABLE_OPT, PORTTAG_OPT, portTag};
        LocalProcessManager process = new LocalProcessManager(IPPREFS_COMMAND + " {1} {2}", args, true);

        //If it returned an error, report it.
        if (process.hasErrors()){
            this.addWarning(PlatformMessages.ERROR_CMD_FAILURE, new String[]{String.valueOf(process.getCmdResultsDescripton())});
        }

        log.info("Ending request");
        this.endRequest();
    }

    /**
     * disabled the indicated port.
     *
     * @param portTag String Port tag to disable.
     */
    public void disablePort(String portTag){

        log.info("Starting request");
        if (!this.startRequest(0, "")){
            return;
        }

        //Set up the command and run it.
        String[] args = {DISABLE_OPT, PORTTAG_OPT, portTag};
        LocalProcessManager process = new LocalProcessManager(IPPREFS_COMMAND + " {1} {2}", args, true);

        //If it returned an error, report it.
        if (process.hasErrors()){
            this.addWarning(PlatformMessages.ERROR_CMD_FAILURE, new String[]{String.valueOf(process.getCmdResultsDescripton())});
        }

        log.info("Ending request");
        this.endRequest();
    }

    /**
     * This changes the specified port.
     *
     * @param portTag String The port tag to change.
     * @param port int The new port to use.
     */
    public void changePort(String portTag, int port){
        changePort(portTag, Integer.toString(port));
    }

    /**
     * This changes the specified port.
     *
     * @param portTag String The port tag to change.
     * @param port String port to change to.
     */
    public void changePort(String portTag, String port){

        log.info("Starting request");
        if (!this.startRequest(0, "")){
            return;
        }

        //Set up the command and run it.
        String[] args = {CHGPORT_OPT, port, PORTTAG_OPT, portTag};
        LocalProcessManager process = new LocalProcessManager(IPPREFS_COMMAND + " {1} {2} {3}", args, true);

        //If it returned an error, report it.
        if (process.hasErrors()){
            this.addWarning(PlatformMessages.ERROR_CMD_FAILURE, new String[]{String.valueOf(process.getCmdResultsDescripton())});
        }

        log.info("Ending request");
        this.endRequest();
    }

    /**
     * Get the port details.
     *
     * @param reportType ReportType The type of report to generate, this can be one of public ports,
     *                                 all port, or enabled ports.
     * @return ArrayList The list of Port object, which represents the port details.
     */
    public ArrayList getPortInfo(ReportType reportType){
        // The report and list object to return.
        ArrayList elements = new ArrayList();

        log.info("Starting request");
        if (!this.startRequest(0, "")){
            return elements;
        }

        //Set up the command and run it.
        String option = "";
        switch (reportType){
        case ALL:
            option = "--show-reg";
            break;
        case ENABLED:
            option = "--show-enabled";
            break;
        case PUBLIC:
            option = "--show-public";
            break;
        default:
        }
        String[] args = {option};
        LocalProcessManager process = new LocalProcessManager(IPPREFS_COMMAND, args, false);

        //If no errors, parse report.
        if (process.hasNoErrors()){

            // Split report by line.
            String[] lines = process.getCmdOutput().split("\n");

            // Build the list from the report, skipping the two header lines.
            for (int i = 2; i < lines.length; i++){

                //Create element and split row.
                Port row = new Port();
                String[] cols = lines[i].split("[ \t\n]+", 7);

                //If the columns match according, then assign values.
                if (cols.length >= 7){

                    // Assign the elements.
                    if (cols[0].length() > 0 && !cols[0].equals(BLANK)){
                        row.setApplicationName(cols[0]);
                    }
                    if (cols[1].length() > 0 && !cols[1].equals(BLANK)){
                        row.setProtocol(cols[1]);
                    }
                    if (cols[2].length() > 0 && !cols[2].equals(BLANK)){
                        row.setPort(cols[2]);
                    }
                    if (cols[3].length() > 0 && !cols[3].equals(BLANK)){
                        row.setType(cols[3]);
                    }
                    if (cols[4].length() > 0 && !cols[4].equals(BLANK)){
                        row.setTranslatedPort(cols[4]);
                    }
                    if (cols[5].length() > 0 && !cols[5].equals(BLANK)){
                        row.setStatus(cols[5]);
                    }
                    if (cols[6].length() > 0 && !cols[6].startsWith(BLANK)){
                        row.setPortDescription(cols[6].trim());
                    }

                    //Add the element.
                    elements.add(row);
                }
            }

        }
        //If there are errors, add a failure.
        else{
            this.addWarning(PlatformMessages.ERROR_CMD_FAILURE, new String[]{String.valueOf(process.getCmdReturnValue())});
        }

        log.info("Ending request");
        this.endRequest();

        return elements;
    }

    /**
     * Definition of report types available to this class.
     */
    public enum ReportType{
        /**
         * Report for all ports.
         */
        ALL,
        /**
         * Report for all enabled ports.
         */
        ENABLED,
        /**
         * Report for all public ports.
         */
        PUBLIC };
}
