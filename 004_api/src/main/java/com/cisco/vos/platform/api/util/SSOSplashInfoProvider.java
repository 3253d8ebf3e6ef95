package com.cisco.vos.platform.api.util;

import com.cisco.cpi.sso.saml.api.SAMLSSOManager;
import com.cisco.cpi.sso.saml.app.jaxb.response.SSOResult;
import com.cisco.cpi.sso.saml.app.jaxb.response.SSOStatusGroup;
import com.cisco.vos.platform.api.element.InstalledComponent;
import com.cisco.vos.platform.api.manager.SoftwareManager;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class overrides the getLinks method to fetch sso status specific information and accordingly build the
 * recovery url links on the landing page of platform applications.
 * <p/>
 * It also monitors the sso status file and rebuilds the cached links whenever that file is modified.
 */
public class SSOSplashInfoProvider extends BaseSplashInfoProvider {
	private static Log log = LogFactory.getLog(SSOSplashInfoProvider.class);
	/**
	 * Set once by the first getLinks call and read by the monitor thread.
	 */
	private static String SSO_STATUS_FILE = null;
	
	// background thread to monitor the sso status file on any changes
	private static Thread SSOConfigMonitorThread = null;
	/**
	 * Static, so all instances share one monitor thread and the first build runs under this lock.
	 */
	private static final Object lock = new Object();

	private static SSOStatusGroup ssoStatusInfo = null;
	
    @Override
    public ArrayList<SplashLink> getLinks(LinkType type) {

		// Only start-up is guarded; the cached lists below are read without the lock while the
		// monitor thread may replace them.
		synchronized(lock) {
			/**
			 * if the background thread to monitor the sso status file has not yet been
			 * started, then send out a sync call to build the links information and start
			 * the background monitor thread
			 */
			if(SSOConfigMonitorThread == null) {
				log.info("SSOConfigMonitorThread not found, creating one.");

				// build the links information
				buildSplashLinks();

				// get the path for sso status file to monitor on
				SSO_STATUS_FILE = fetchSSOStatusPath();

				if(SSO_STATUS_FILE == null || SSO_STATUS_FILE.trim().isEmpty()) {
					//abort state
					log.error("Unable to monitor sso status file, returning null");
					// The thread field stays null here, so each later call rebuilds the links and
					// retries the path lookup before returning null again.
					return null;
				} else {
					// register to monitor the sso status file for changes
					Runnable monitorthread = new Runnable() {
						public void run() {
							log.info("SSOConfigMonitorThread, running ...");
							WatchService watcher;
							try {
								Path sso_status_file = Paths.get(SSO_STATUS_FILE);
								log.debug("SSO Status filepath: " + sso_status_file.toString());
								String sso_status_file_name = sso_status_file.getFileName().toString();
								log.debug("SSO Status filename: " + sso_status_file_name);
								// WatchService registers directories, not files, so the parent
								// directory is watched and events are filtered by file name below.
								Path parentDir = sso_status_file.getParent();
								log.debug("SSO Status file directory: " + parentDir.toString());

								watcher = FileSystems.getDefault().newWatchService();
								parentDir.register(watcher,
										StandardWatchEventKinds.ENTRY_MODIFY);

								while(true) {
									// blocking call, only returns if event occurs
									log.debug("WatchService waiting on event to take ...");
									WatchKey key = watcher.take();
									for (WatchEvent<?> event : key.pollEvents()) {
										log.debug("Event taken");
										WatchEvent.Kind<?> kind = event.kind();
										if(kind.name().equals("ENTRY_MODIFY")){
											Path watchedPath = (Path)event.context();
											// The event context is the name relative to the
											// watched directory; endsWith compares whole name
											// elements.
											if(watchedPath.endsWith(sso_status_file_name)){
												log.info("Change to sso status file detected");
												buildSplashLinks();
											}
										}
									}
									// The key must be reset to deliver further events; if that
									// fails the loop still blocks on take.
									boolean valid = key.reset();
									if (!valid) {
										log.debug("WatchKey could not be reset, it is no longer valid");
									}
								}
							} catch (IOException e) {
								// Either exception ends the monitor. The field stays non-null, so
								// getLinks never starts another and the links are no longer
								// rebuilt.
								log.error("SSOConfigMonitorThread, io error.", e);
							} catch (InterruptedException e) {
								log.error("SSOConfigMonitorThread, interrupted.", e);
							}
						}
					};

					// start the thread to monitor the sso status file
					log.info("SSOConfigMonitorThread, starting ...");
					SSOConfigMonitorThread = new Thread(monitorthread);
					SSOConfigMonitorThread.start();
				}
			}
		}

		// return the relevant information from cache
        ArrayList<SplashLink> list = null;

		// A null type returns null; the cached list itself is returned.
		if (type == LinkType.PRODUCT)
			list = productLinks;
		else if (type == LinkType.PLATFORM_APP)
			list = platformLinks;
		
        return list;
    }

	/**
	 * internal function to build the links information.
	 * It gets the current saml-based SSO status and
	 * based on that decides if the recovery links should be shown or not.
	 *
	 * on recovery links, the "showRecovery" attribute will be set to true
	 */
	private void buildSplashLinks() {

		log.info("Building the requested link information");

		try {
			SAMLSSOManager ssomgr = new SAMLSSOManager();
			
			// get the current sso status information
			SSOResult ssoResult = ssomgr.getSSOStatus();

			// check for errors
			if(ssoResult != null && ssoResult.getErrorCode() == 0) {
				// get the sso status group
				SSOStatusGroup ssoStatusGroup = ssoResult.getResponse().getSSOStatusGroup();

				// build links information
				ArrayList<SplashLink> tmpProductLinks = new ArrayList<SplashLink>(super.getLinks(LinkType.PRODUCT));

				// status code 2 means SAML SSO is enabled
				boolean showRecovery = ssoStatusGroup.getSSOStatus().getStatusCode() == 2
						&& ssoStatusGroup.isVanityURLStatus();

				log.debug("Setting showRecovery= >" + showRecovery + "< for >"
						+ tmpProductLinks.get(0).displayName + "<");
				// the recovery flag goes on the first product link
				tmpProductLinks.get(0).showRecovery = showRecovery;

				// Stays empty unless SSO is enabled, so platform-app links are dropped while SSO
				// is off.
				ArrayList<SplashLink> tmpPlatformLinks = new ArrayList<SplashLink>();

				ArrayList<InstalledComponent> webappsMatchPatterns = SoftwareManager.getWebappsPresent();

				// Only /cmplatform and /drf become platform-app links. /cucreports and /ccmservice
				// are added to the product links when SSO is enabled and removed when it is not.
				if (ssoStatusGroup.getSSOStatus().getStatusCode() == 2) {
					log.debug("SAML SSO enabled, need to include platform-app links");
					log.debug("Generate platform-apps links");

					// generate platform-app links
					for (InstalledComponent compApp : webappsMatchPatterns) {
						// check for drs and cmplatform links
						if (compApp.getAdminUrl().trim().equals("/cmplatform")
								|| compApp.getAdminUrl().trim().equals("/drf")) {
							// ask relative urls
							SplashLink platformlink = new SplashLink(compApp.getAdminUrl(),
									compApp.getDisplayName(), false);
							log.debug("Adding to list:" + platformlink.toString());
							tmpPlatformLinks.add(platformlink);

						}

						if(compApp.getAdminUrl().trim().equals("/cucreports") ||
								compApp.getAdminUrl().trim().equals("/ccmservice") ) {
							log.debug("ADDING " + compApp.getAdminUrl().trim() + " to productLink");

							SplashLink productlink = new SplashLink(compApp.getAdminUrl(), compApp.getDisplayName(), false);

							// set when the link is already among the product links
							boolean availableLink = false;
							// Duplicates are found by toString, which includes display name, href
							// and recovery flag, so a link that differs in any of these counts as
							// new.
							for(SplashLink TmpLink : tmpProductLinks) {
								String linkAdminUrl = TmpLink.toString();
								String ToBeAddLinkAdminUrl = productlink.toString();
								log.debug("TmpLink::" + TmpLink );

								if(linkAdminUrl.equals(ToBeAddLinkAdminUrl)){
									log.debug("setting TRUE if " + compApp.getAdminUrl().trim() + " link is already added");
									// setting TRUE if cucreports/ccmservice link is already added in product link
									availableLink = true;
									break;

								}
							}

							if (availableLink == false){
								// add the link only if it is not already in the product links
								log.debug("if productLink does not have " + compApp.getAdminUrl().trim() + ":: ADDING CUCReports");
								// Adding cucreports/ccmservice link
								tmpProductLinks.add(productlink);
								log.debug("::link=::" + productlink);
							}
						}
					}

					// set showRecovery for 2nd entry in platform links list
					if (tmpPlatformLinks.size() > 1)
						tmpPlatformLinks.get(1).showRecovery = showRecovery;

				} else {
					log.debug("entering else block to remove unwanted links from ProductLinks");
					for (InstalledComponent compApp : webappsMatchPatterns) {
						if(compApp.getAdminUrl().trim().equals("/cucreports") ||
								compApp.getAdminUrl().trim().equals("/ccmservice") ) {
							SplashLink productlink = new SplashLink(compApp.getAdminUrl(), compApp.getDisplayName(), false);

							// set when the link was found and removed from the product links
							boolean availableLink = false;
							// The iterator permits removing from the new list while scanning;
							// only the first match is removed.
							for(Iterator<SplashLink> it = tmpProductLinks.iterator(); it.hasNext();) {
								SplashLink TmpLink = it.next();
								String linkAdminUrl = TmpLink.toString();
								String ToBeRemoveLinkAdminUrl = productlink.toString();

								if(linkAdminUrl.equals(ToBeRemoveLinkAdminUrl)){
									log.debug("setting TRUE as " + compApp.getAdminUrl().trim() + " is present in Product link list");
									// setting TRUE if cucreports/ccmservice link is present in product link
									availableLink = true;
									it.remove();
									break;

								}
							}

							if(availableLink == true) {
								log.debug("product links::" + productLinks.toString());
							}
						}  
					}
				}

				// copy the updated list to the cached location
				log.debug("Copy updated link info to lists");
				// Both lists are replaced together only after a full build, so any failure above
				// leaves the previous lists in place.
				productLinks = tmpProductLinks;
				platformLinks = tmpPlatformLinks;
				
				log.info("Requested link information complete");
			} else {
				log.error("Failed to get SSO status");
				// no change to the cached link list information.
			}
		} catch (Exception e) {
			log.error("Unexpected condition occurred while building link information", e);
		}
	}

	/**
	 * Returns null when the manager reports an error or throws; getLinks treats null or blank as
	 * unable to monitor.
	 */
	private static String fetchSSOStatusPath() {
		log.info("Fetch sso status file path");
		String sso_status_path = null;
		try {
			SAMLSSOManager ssomgr = new SAMLSSOManager();
			SSOResult statusResult = ssomgr.getPropertyValue("ssoStatusFilePath");

			if(statusResult != null && statusResult.getErrorCode() == 0) {
				sso_status_path = statusResult.getResponse().getResultString();
			}
		} catch (Exception e) {
			log.error("Unexpected condition occurred while fetching SSO status", e);
		}
		
		return sso_status_path;
	}
}
