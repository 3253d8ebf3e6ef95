package com.cisco.vos.platform.api.manager;

import com.cisco.vos.platform.api.element.Port;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is the platform manager implementation for IP ports. It runs the
 * ipprefs script to enable, disable, change and report ports.
 * 
 */
public class PortManager extends PlatformManager {
	/**
	 * Logger for this class.
	 */
	private static Log log = LogFactory.getLog(PortManager.class);
	
	private static final String IPPREFS_COMMAND = "/usr/local/bin/base_scripts/ipprefs {0}" ;
	private static final String ENABLE_OPT = "--enable" ;
	private static final String DISABLE_OPT = "--disable" ;
	private static final String CHGPORT_OPT = "--port" ;
	private static final String PORTTAG_OPT = "--portTag" ;
	
	/**
	 * Blank String used when no port is assigned by the user.
	 */
	private static final String BLANK = "-";
	
	/**
	 * The report type requested for port reports.
	 */
	public enum ReportType {
			ALL,
			ENABLED,
			PUBLIC } ;

	/**
	 * Private constructor; use getInstance().
	 */
	private PortManager() {
		super();
		log.info("Manager created.");
	}
	
	/**
	 * Creates a new PortManager.
	 * 
	 * @return Returns a new instance of PortManager.
	 */
	public static synchronized PortManager getInstance() {
		return new PortManager();
	}

	/**
	 * Enables a named port.
	 */
	public void enablePort(String portTag) {
		log.info ("Starting request");

		boolean ok = startRequest(0,"") ;
		if (!ok)
			return;
		
		String[] cmdArgs = {ENABLE_OPT, PORTTAG_OPT, portTag} ;

		LocalProcessManager lmgr = new LocalProcessManager (IPPREFS_COMMAND+" {1} {2}", cmdArgs, true) ;
		
		if (lmgr.hasErrors()) {
			addWarning(PlatformMessages.ERROR_CMD_FAILURE,new String[] {String.valueOf(lmgr.getCmdResultsDescripton ())});
		}
		
		log.info ("Ending request");
		endRequest() ;
	}

	/**
	 * Disables a named port.
	 */
	public void disablePort(String portTag) {
		log.info ("Starting request");

		boolean ok = startRequest(0,"") ;
		if (!ok)
			return;
		
		String[] cmdArgs = {DISABLE_OPT, PORTTAG_OPT, portTag} ;

		LocalProcessManager lmgr = new LocalProcessManager (IPPREFS_COMMAND+" {1} {2}", cmdArgs, true) ;
		
		if (lmgr.hasErrors()) {
			addWarning(PlatformMessages.ERROR_CMD_FAILURE,new String[] {String.valueOf(lmgr.getCmdResultsDescripton ())});
		}
		
		log.info ("Ending request");
		endRequest() ;
	}

	/**
	 * Changes the port assigned to a named port.
	 */
	public void changePort(String portTag, int newPort) {
		changePort (portTag, Integer.toString (newPort)) ;
	}

	/**
	 * Changes the port assigned to a named port.
	 */
	public void changePort (String portTag, String newPort) {
		log.info ("Starting request");

		boolean ok = startRequest(0,"") ;
		if (!ok)
			return;

		String[] cmdArgs = {CHGPORT_OPT, newPort, PORTTAG_OPT, portTag} ;

		LocalProcessManager lmgr = new LocalProcessManager (IPPREFS_COMMAND+" {1} {2} {3}", cmdArgs, true) ;
		
		if (lmgr.hasErrors()) {
			addWarning(PlatformMessages.ERROR_CMD_FAILURE,new String[] {String.valueOf(lmgr.getCmdResultsDescripton ())});
		}

		log.info ("Ending request");
		endRequest() ;
	}

	/**
	 * Retrieves information on all/enabled/public ports.
	 * 
	 * @return An ArrayList of Port objects for the specified type of report.
	 */
	public ArrayList getPortInfo(ReportType rt) {
		ArrayList retList = new ArrayList() ;

		log.info ("Starting request");

		boolean ok = startRequest(0,"") ;
		if (!ok)
			return retList;

		String rptOpt = "" ;
		switch (rt) {
		case ALL :
			rptOpt = "--show-reg" ;
			break ;
		case ENABLED :
			rptOpt = "--show-enabled" ;
			break ;
		case PUBLIC :
			rptOpt = "--show-public" ;
			break ;
		default :
			rptOpt = "--show-reg" ;
		}

		String[] cmdArgs = {rptOpt} ;

		LocalProcessManager lmgr = new LocalProcessManager (IPPREFS_COMMAND, cmdArgs, false) ;

		if (lmgr.hasNoErrors()) {
			String [] cmdOut = lmgr.getCmdOutput().split ("\n") ;
	
			// The first two lines of the output are headers
			for(int i = 2; i < cmdOut.length; i++) {
				
				Port oPort = new Port();
			
				String[] lineOut = cmdOut[i].split ("[ \t\n]+", 11) ;

				int j = 0;
				for (String output : lineOut) {
					log.info ("Handling " + output);
					if (j == 0) {
						oPort.setApplicationName(lineOut[j]);
					}
					if (j == 1) {
						oPort.setProtocol(lineOut[j]);
					}
					if (j == 2) {
						oPort.setPort(lineOut[j]);
					}
					if (j == 3) {
						oPort.setHashlimit(lineOut[j]);
					}
					if (j == 4) {
						oPort.setHashlimitStatus(lineOut[j]);
					}
					if (j == 5) {
						oPort.setConnlimit(lineOut[j]);
					}
					if (j == 6) {
						oPort.setConnlimitStatus(lineOut[j]);
					}
					if (j == 7) {
						oPort.setType(lineOut[j]);
					}
					if (j == 8) {
						oPort.setTranslatedPort(lineOut[j]);
					}
					if (j == 9) {
						oPort.setStatus(lineOut[j]);
					}
					if (j == 10) {
						oPort.setPortDescription(lineOut[j].trim());
					}
					j++ ;
				}
				retList.add (oPort) ;
			}
		}
		else {
			addWarning(PlatformMessages.ERROR_CMD_FAILURE,new String[] {String.valueOf(lmgr.getCmdReturnValue ())});
		}

		log.info ("Ending request");
		endRequest() ;

		return retList;
	}
}
