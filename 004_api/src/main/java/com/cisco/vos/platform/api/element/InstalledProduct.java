/*
 * Describes one installed product by its display name, version, product id and admin URL, with the
 * last two held here and logged at info level whenever they are set.
 */
package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InstalledProduct extends Software
{

	private static Log log = LogFactory.getLog(InstalledProduct.class);
	
	
	// **************************** constants ***************************************
	
	/**
	 * Base for the product keys
	 */
	public static final String PRODUCT_KEY_BASE = "product";
	
	/**
	 * Valid 'id' values for this implementation
	 */
	public static final String PRODUCT_ID_CM = "CallManager";
	public static final String PRODUCT_ID_UC = "UnityConnection";
	public static final String PRODUCT_ID_CCX = "ContactCenterXpress";
	public static final String PRODUCT_ID_CUPS = "Cups";
	
	
	// **************************** private variables ***********************************

	private String id = "";  //product ID
	/**
	 * Key names are built from the shared base, so ID_KEY is "product.id" and ADMIN_URL_KEY below
	 * is "product.admin.url".
	 */
	public static final String ID_KEY = PRODUCT_KEY_BASE + ".id";

	private String adminUrl = "";
	public static final String ADMIN_URL_KEY = PRODUCT_KEY_BASE + ".admin.url";


	// ******************************* constructors *****************************************
	
	
	public InstalledProduct() {
	}
	
	/**
	 * Each argument goes through its setter, so the id and admin URL are logged here too.
	 */
	public InstalledProduct (String productName, String productVersion, String productId, String productAdminUrl) {
		setDisplayName(productName);
		setVersion(productVersion);
		setId(productId);
		setAdminUrl(productAdminUrl);
	}


	// *********************************** methods ************************************
	

	public String getId() {
		return id;
	}

	/**
	 * Any string is accepted, null included, even though only the PRODUCT_ID constants above are
	 * listed as valid ids.
	 */
	public void setId(String id) {
		log.info("id = [" + id + "]");
		this.id = id;
	}

	public String getAdminUrl() {
		return adminUrl;
	}

	/**
	 * The URL is stored as given, without any format check.
	 */
	public void setAdminUrl(String adminUrl) {
		log.info("adminUrl = [" + adminUrl + "]");
		this.adminUrl = adminUrl;
	}
}
