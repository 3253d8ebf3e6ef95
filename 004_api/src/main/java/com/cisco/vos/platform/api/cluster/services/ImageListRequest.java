/*
 * Lists the upgrade images available at a requested location, split into valid and invalid names.
 * The location's source, matched case-insensitively as "local", "dvd" or "remote", picks the
 * manager source key and which getValidUpgrades overload is called; remote also requires username,
 * password, directory and server. Valid names come from that call, and invalid names with reject
 * codes come from the manager's UpgradeState afterwards. The cluster upgrade environment is
 * created first and deleted in a finally block, so the deletion runs on every exit, including
 * exceptions.
 */
package com.cisco.vos.platform.api.cluster.services;

import com.cisco.vos.platform.api.cluster.rest.beans.ImageList;
import com.cisco.vos.platform.api.cluster.rest.beans.ImageLocation;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.cisco.vos.platform.api.config.PlatformConfig;
import com.cisco.vos.platform.api.element.UpgradeFile;
import com.cisco.vos.platform.api.manager.SoftwareManager;
import com.cisco.vos.platform.api.manager.UpgradeState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImageListRequest {

	private static Log LOG = LogFactory.getLog(ImageListRequest.class);
	
	/**
	 * These lowercase values are matched against the lowercased source, so "DVD" or "Remote" are
	 * also accepted.
	 */
	private static final String REMOTE ="remote";
	private static final String LOCAL_DVD ="dvd";
	private static final String LOCAL_IMAGE ="local";

	
	  /**
	   * The skipRule is passed unchanged to the manager, and info and result are passed as fixed
	   * values ("" and true).
	   */
	  public ImageList processImageListRequest(ImageLocation imageLocation,String skipRule) throws Exception{
		  String upgradeType = "";
		  String version = "";
		  boolean result = true;
		  String info = "";
		  String source ="";
		  try{

			  SoftwareManager softwareManager = SoftwareManager.getInstance();
			  LOG.debug("getting " + imageLocation.getSource() +
			  " upgrade files");
			  Utility.createClusterUpgradeEnv();
			  ImageList imagelist;
			  switch (imageLocation.getSource().toLowerCase())
			  {
			  case LOCAL_IMAGE:
				  source = "local_download_dir";
				  imagelist = getValidandInvalidImages(
						  softwareManager.getValidUpgrades(source ,info ,skipRule,result));
				  break;
			  case LOCAL_DVD:
				  source = "local_dvd";
				  imagelist = getValidandInvalidImages(
						  softwareManager.getValidUpgrades(source ,info ,skipRule,result));
				  break;
			  case REMOTE:
				  validateAllRequiredFields(imageLocation);
				  // A remote location is always looked up as SFTP.
				  source = "remote_sftp";
				  LOG.debug(" Directory : "+imageLocation.getDirectory()+ " Server :"+ imageLocation.getServer());
				  imagelist = getValidandInvalidImages(
						  softwareManager.getValidUpgrades(imageLocation.getUsername(),
								  imageLocation.getPassword(), imageLocation.getDirectory(),
								  imageLocation.getServer(), source, skipRule,result));
				  break;
			  // Any other source throws before the manager is called, though the finally block
			  // still removes the environment.
			  default:
				  LOG.info("Requested image location not supported");
				  throw new Exception(
				      "Please enter valid image location local/remote/dvd");

			  }
			  	// The source is echoed exactly as requested, keeping its original case, and the
			  	// server field is set to the product deployment.
			  	imagelist.setSource(imageLocation.getSource());
			  	imagelist.setServer(PlatformConfig.getProductDeployment());
				return imagelist;
		  } finally{
			  	Utility.deleteClusterUpgradeEnv();
		  }
	  	}
	
	  /**
	   * If any one of the four fields is null or empty, this throws before the manager is
	   * contacted.
	   */
	  private void validateAllRequiredFields(ImageLocation imageLocation) throws Exception{
		  
		 if(Utility.checkNullAndEmpty(imageLocation.getUsername()) || Utility.checkNullAndEmpty(imageLocation.getPassword()) || 
				 Utility.checkNullAndEmpty(imageLocation.getDirectory()) || Utility.checkNullAndEmpty(imageLocation.getServer()))
		 {
			 LOG.error("Invalid User name, Password, Directory and Server for SFTP ");
			 throw new Exception("Please enter valid User name, Password, Directory and Server");
		 }
		 	 
	  }
	  
	  /**
	   * Valid names are added in the order the manager returned them, and the result is then
	   * passed on to get its invalid entries.
	   */
	  private ImageList getValidandInvalidImages(ArrayList<UpgradeFile> validImages){
		  ImageList imageList = new ImageList();
		  if (!validImages.isEmpty()){
		      LOG.info("Got valid images");
		      for (int i =0; i < validImages.size(); i++){
			   String validImage = validImages.get(i).getName();
			   imageList.addValidImages(validImage);
		      }
		  }else{
		      LOG.info("No valid images");
		  }

		  return getInvalidImages(imageList);

	   }
	  
	  /**
	   * This runs after getValidUpgrades in processImageListRequest, and reads whatever invalid
	   * entries the shared UpgradeState holds at that moment.
	   */
	  private ImageList getInvalidImages(ImageList imageList){
	        UpgradeState upstate = null;
	        SoftwareManager mgr = SoftwareManager.getInstance();
	        upstate = mgr.getUpgradeState();
	        Collection<UpgradeFile> list = upstate.getInvalidUpgrades().values();
	        ArrayList<UpgradeFile> invalidimages = new ArrayList<UpgradeFile>(list);
	        // Map values have no set order, so sorting by UpgradeFile's natural ordering gives a
	        // repeatable list.
	        Collections.sort(invalidimages);
	        for(UpgradeFile upfile: invalidimages )
	        {
	            String invalidimage = upfile.getName();
	            // Each invalid name is recorded twice: once paired with its reject code and once
	            // in the plain invalid list.
	            imageList.addInvalidFilesWithRejectCode(invalidimage, upfile.getRejectCode());
	            imageList.addInValidList(invalidimage);
	        }
	        return imageList;
	  }

}
