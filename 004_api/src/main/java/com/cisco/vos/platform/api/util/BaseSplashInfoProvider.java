/*
 * Supplies splash-page links. Product links are built once for the class from the installed
 * products' admin URLs and display names, and later calls reuse that shared list.
 */
package com.cisco.vos.platform.api.util;

import com.cisco.vos.platform.api.element.InstalledProduct;
import com.cisco.vos.platform.api.manager.SoftwareManager;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A base class for use as a building block in assembling a splash page. 
 */
public class BaseSplashInfoProvider implements SplashInfoProvider {
	private static Log log = LogFactory.getLog(BaseSplashInfoProvider.class);
	protected static ArrayList<SplashLink> productLinks = null;
	protected static ArrayList<SplashLink> platformLinks = null;
	private static boolean isFirstTimeExecute = true;
	

	public ArrayList<SplashLink> getLinks(LinkType type) {
		synchronized (BaseSplashInfoProvider.class) {

		// The class lock means that concurrent first calls build the list only once.
		if(isFirstTimeExecute)
		{
			productLinks = new ArrayList<SplashLink>();
			ArrayList<InstalledProduct> installedProdList = SoftwareManager.getInstalledProducts();  
			log.debug("Generate product links");
			for (InstalledProduct myInstalledProd: installedProdList ){
			SplashLink productLink = new SplashLink(myInstalledProd.getAdminUrl(),myInstalledProd.getDisplayName(),false);
			log.debug("Adding to list:"+productLink.toString());
			productLinks.add(productLink);
			}
			
			
			isFirstTimeExecute = false;
		}
		
		
		if(LinkType.PRODUCT == type){
			// When more than one product is listed and the first href is "ucmap" in any case, only
			// that first link is kept. The trim changes the shared list, so it persists.
			if(productLinks.size() > 1 && (productLinks.get(0).href.equalsIgnoreCase("ucmap")))
			{
				productLinks.subList(1, productLinks.size()).clear();
			}
			return productLinks;
		}
		else{ 
			return platformLinks;
		}
		}
		
	}
	
}
