package com.cisco.vos.platform.api.util;

import java.util.ArrayList;

/**
 * This interface defines the functionality provided for building
 * the links on the landing page of the product.
 */
public interface SplashInfoProvider {
	// describes the type of hyperlinks a splash page can have
	public enum LinkType {
		/**
		 * The SSO provider keeps one cached list for each value and returns null for a null type.
		 */
		PRODUCT,
		PLATFORM_APP
	};
	
	/**
	 * This api can be used to get the information on the links for the type
	 * specified.
	 * 
	 * @param linktype the type of links requested
	 * @return the links of the requested type
	 */
	public ArrayList<SplashLink> getLinks(LinkType linktype);
}
