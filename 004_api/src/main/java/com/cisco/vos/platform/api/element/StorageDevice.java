package com.cisco.vos.platform.api.element;

import com.cisco.platform.install.ihardware.Hardware;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gives developers an API by which to manage storage devices
 * on the Vos Platform.
 * 
 */
public class StorageDevice extends Element {

    private static Log log = LogFactory.getLog(StorageDevice.class);
    
    /**
     * An empty string or 0 means the value has not been fetched yet. Vendor, class and max size
     * are read from the hardware API on first use and cached after that.
     */
    private String deviceVendor = "";
    private String deviceClass = "";
    private String deviceName = "";
    private int maxSize = 0;


    /**
     * Each StorageDevice owns one Hardware instance; every attribute lookup, mount and unmount
     * goes through it.
     */
    private Hardware hardwareApi = new Hardware();

    public static final String DEVICE_VENDOR_KEY = "storagedevice.vendor";
    public static final String DEVICE_NAME_KEY = "storagedevice.name";
    public static final String DEVICE_CLASS_KEY = "storagedevice.deviceclass";
    public static final String DEVICE_MAXSIZE_KEY = "storagedevice.maxsize";
    public static final String DEVICE_AVAILABLE_SPACE_KEY = "storagedevice.availablespace";
    public static final String DEVICE_MOUNT_POINTS_KEY = "storagedevice.mountpoints";

    /**
     * Sets the device name to the parameter value.
     * @param deviceName The Name for the Storage Device.
     */
    public StorageDevice(String deviceName) {
        setDeviceName(deviceName);
    }

    /**
     * Gets the Manufacturer for the Storage Device.
     * @return The Manufacturer for the Storage Device.
     * @see #setDeviceVendor(String)
     */
    public String getDeviceVendor() {
    	// When startRequest refuses, this returns null at once, and endRequest is not called.
    	if (!startRequest(0, (String[])null)) {
    		return null;
    	}
    	// The cache test is "still empty", so a failed lookup leaves the field empty and the next
    	// call queries the hardware again.
    	if (deviceVendor.equals("")) {
    		log.info("Starting request");
    		try {
				setDeviceVendor(hardwareApi.getStorageDeviceAttribute(deviceName, "deviceVendor"));
			} catch (IOException e) {
				log.error("Error occurred while retrieving the vendor for device " + getDeviceName(), e);
				addError("storagedevice.vendor.notavailable", new String[]{getDeviceName()});
			}
    	}
		log.info("Ending request");
        endRequest("");
		return deviceVendor;
    }
    
    /**
     * Sets the device vendor for the storage device.
     * @param deviceVendor The Manufacturer of the Storage Device.
     * @see #getDeviceVendor()
     */
    private void setDeviceVendor(String deviceVendor) {
        log.info("Vendor = [" + deviceVendor + "]");
        this.deviceVendor = deviceVendor;
    }

	/**
	 * Gets the device class for the Storage Device.
	 * @return The device class for the Storage Device.
	 * @see #setDeviceClass(String)
	 */
	public String getDeviceClass() {
		log.info("Starting request");
    	if (!startRequest(0, (String[])null)) {
    		return null;
    	}
    	// This caches the same way as the vendor: the class stays empty after a failure, so the
    	// next call retries.
    	if (this.deviceClass.equals("")) {
    		try {
				this.setDeviceClass(hardwareApi.getStorageDeviceAttribute(deviceName, "deviceClass"));
			} catch (IOException e) {
				log.error("Error occurred while retrieving the class for device " + getDeviceName(), e);
				addError("storagedevice.class.notavailable", new String[]{getDeviceName()});
			}
    	}
        log.info("Ending request");
        endRequest("");
		return this.deviceClass;
	}

	/**
	 * Sets the device class for the Storage Device.
	 * @param deviceClass The device class for the Storage Device.
	 * @see #getDeviceClass()
	 */
	private void setDeviceClass(String deviceClass) {
		log.info("Class = [" + deviceClass + "]");
		this.deviceClass = deviceClass;
	}

	/**
	 * Gets the Name for the Storage Device.
	 * @return The Name for the Storage Device.
	 * @see #setDeviceName(String)
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * Sets the Name for the Storage Device.
	 * @param deviceName The Name for the Storage Device.
	 * @see #getDeviceName()
	 */
	private void setDeviceName(String deviceName) {
		log.info("Device Name = [" + deviceName + "]");
		this.deviceName = deviceName;
	}
	
	/**
	 * @return the maximum size of the device
	 */
	public int getDeviceMaxSize() {
		log.info("Starting request");
	 	if (!startRequest(0, (String[])null)) {
    		return 0;
    	}
		// Zero means not cached. A failed lookup also stores 0, so the next call retries.
		if (maxSize == 0) {
			Integer numKbytes = 0;
			
			try {
				String deviceSpace = hardwareApi.getStorageDeviceAttribute(deviceName, "deviceMaxSize");
				// Parsed as a decimal integer, e.g. "15633408" yields 15633408; an empty or
				// non-numeric value throws NumberFormatException, which is handled below.
				numKbytes = new Integer(deviceSpace);				
			} catch (IOException e) {
				log.error("Error occurred while retrieving the maxsize for device " + getDeviceName(), e);
				addError("storagedevice.maxsize.notavailable", new String[]{getDeviceName()});

			} catch (NumberFormatException e) {
				log.error("Error occurred while retrieving the maxsize for device " + getDeviceName(), e);
				addError("storagedevice.maxsize.notavailable", new String[]{getDeviceName()});

			 } finally {
					// Runs on every path, storing either the parsed value or the initial 0 after a
					// failure.
					setMaxSize(numKbytes);
			 }			

		}
		log.info("Ending request");
        endRequest("");
		return maxSize;
	}

	 /**
     * Sets the maximum size of the device
	 * @param maxSize the maximum size of the device
	 */
	private void setMaxSize(int maxSize) {
		log.info("Max size = [" + maxSize + "]");
		this.maxSize = maxSize;
	}
	
	
	/**
	 * @return the available space in the device
	 */
	public int getDeviceAvailableSpace() {
		log.info("Starting request");
	 	if (!startRequest(0, (String[])null)) {
    		return 0;
    	}
		// Not cached: every call queries the hardware. Failure returns 0, the same value returned
		// when startRequest refuses.
		Integer availableSpaceInMb = 0;
		
		try {
			String deviceSpace = hardwareApi.getStorageDeviceAttribute(deviceName, "deviceAvailableSpace");
			log.info("Available space = [ " + deviceSpace + " ]");

			availableSpaceInMb = new Integer(deviceSpace);				
		} catch (IOException e) {
			log.error("Error occurred while retrieving the available space for device " + getDeviceName(), e);
			addError("storagedevice.space.notavailable", new String[]{getDeviceName()});

		} catch (NumberFormatException e) {
			log.error("Error occurred while retrieving the available space for device " + getDeviceName(), e);
			addError("storagedevice.space.notavailable", new String[]{getDeviceName()});
			
		 } finally {
			 log.info("Ending request");
			 // In finally, so endRequest runs once on every path after startRequest succeeded.
			 endRequest("");
		 }
		return availableSpaceInMb;
	}		
			
			

	 /**
     * Returns list of mount points corresponding to a given storage device.
     * @return List of mount points corresponding to a given storage device.
     */
    public ArrayList<String> getDeviceMountPoints() {
        log.info("Starting request");
        if (!startRequest(0, (String[])null)) {
        	return null;
        }
        ArrayList<String> mountPoints = new ArrayList<String>();
        String deviceName, deviceMntPoints = null;
        
        deviceName = getDeviceName();
        
        try {
            // isDeviceOpticalDrive calls getDeviceClass, which runs its own
            // startRequest/endRequest pair inside this request.
            if(isDeviceOpticalDrive() == true){
                deviceMntPoints = hardwareApi.getStorageDeviceAttribute(deviceName, "dvdMntPoints");
            }else{
                deviceMntPoints = hardwareApi.getStorageDeviceAttribute(deviceName, "deviceMntPoints");
            }
        } catch (IOException e) {
            log.error("Error occurred while getting device mount points for device " + getDeviceName(), e);
            addWarningMessage("warning.hardware.nomountpoints", new String []{getDeviceName()});
            endRequest("");
            return mountPoints;
        } finally {
            log.info("Retrieved mount-points attribute using hardware API");
        }
        
        // A null or empty attribute yields an empty list with no warning.
        if (deviceMntPoints != null && !deviceMntPoints.isEmpty()) {
            // Colon-separated, e.g. "/mnt/a:/mnt/b" gives two entries. split drops trailing empty
            // strings, so an input of only colons gives an empty array and reaches the warning
            // branch.
            String[] deviceMountPointArray = deviceMntPoints.split(":");
            
            if (deviceMountPointArray == null || deviceMountPointArray.length == 0) {
                log.warn("No mount points could be obtained for the specified device : " + deviceName);
                addWarningMessage("warning.hardware.nomountpoints", new String []{getDeviceName()});            
            } else {
                for (int i=0; i<deviceMountPointArray.length; i++) {
                        log.info("Device Mount point = [ " + deviceMountPointArray[i] + " ]");
                        mountPoints.add(new String(deviceMountPointArray[i]));                
                }
            }
        }

        log.info("Ending request");
        endRequest("");
        return mountPoints;        
    }
    
    /**
     * Returns Device Writeable Status
     * @return boolean true if Device is writeable, otherwise false.
     */
    public boolean isDeviceWritable() {
        log.info("Starting request");
        if (!startRequest(0, (String[])null)) {
        	return false;
        }
    	boolean isWriteable = false;
    	String deviceName;
        deviceName = getDeviceName();
        
        try {
        	String deviceWriteable = hardwareApi.getStorageDeviceAttribute(deviceName, "deviceWritable");
        	// Only the exact, case-sensitive string "true" counts as writable; anything else reads
        	// as false.
        	if (deviceWriteable.equals("true")) {
        		isWriteable = true;
        	}
        	log.info("Device Writable = [" + isWriteable + " ]");

        } catch (IOException e) {
            log.error("Error occurred while retrieving the writable property for device " + getDeviceName(), e);
            addError("storagedevice.writable.notavailable", new String[]{getDeviceName()});
            return isWriteable;
        } finally {
        	log.info("Ending request");
            endRequest("");
        }
        return isWriteable;
    }
    
    
    /**
     * Returns Device Token.
     * @return boolean true if Device Token corresponds to a USB disk device, otherwise false.
     */
    public boolean isDeviceUSBDisk() {
        // This is an exact, case-sensitive match on the class string, which getDeviceClass caches
        // after the first successful lookup.
        return getDeviceClass().equals("USBDisk");
    }

    /**
     * Returns Device Token.
     * @return boolean true if Device Token corresponds to an optical drive device, otherwise false.
     */
    public boolean isDeviceOpticalDrive() {
        return getDeviceClass().equals("DVDDrive");
    }

	/**
	 * Mounts the storage device.
	 * @param mountPoint to mount the device
	 * @return true if successful, otherwise false.
	 */
	public boolean mountDevice(String mountPoint) {
	    log.info("Starting request");
	    // Mount and unmount pass 30 and a named request to startRequest, unlike the read-only
	    // getters; endRequest receives the same name.
	    if (!startRequest(30, "platform.api.storage.device")) {
        	return false;
        }
	    String flashDeviceName = getDeviceName();
	    boolean doMount = false;
		log.info("Mount device " + flashDeviceName + " at " + mountPoint);	
	    try {
            // Optical drives use mountDVD and all other devices use mountDevice, the same split
            // used for the mount-point lookup.
            if (isDeviceOpticalDrive() == true) {
                doMount = hardwareApi.mountDVD(flashDeviceName, mountPoint);
            } else {
                doMount = hardwareApi.mountDevice(flashDeviceName, mountPoint);
            }
		} catch (IOException e) {
			log.error("Error occurred while mounting device " + flashDeviceName, e);
			addError("storagedevice.mountfailed", new String[] {flashDeviceName});
		} finally {
			// doMount stays false after an IOException, so a failed mount and a refused request
			// both return false.
			log.info("Mount device status = [ " + doMount + " ]");			
	    }
		log.info("Ending request");
        endRequest("platform.api.storage.device");
		return doMount;
	}

    /**
     * Unmounts the storage device.
     * @return true if successful, otherwise false.
     */
    public boolean unMountDevice(String mountPoint) {
        log.info("Starting request");
        if (!startRequest(30, "platform.api.storage.device")) {
        	return false;
        }
        String flashDeviceName = getDeviceName();
        boolean doUnmount = false;
        log.info("Unmount device " + flashDeviceName + " at " + mountPoint);  
        try {
            if (isDeviceOpticalDrive() == true) {
                doUnmount = hardwareApi.unMountDVD(flashDeviceName, mountPoint);
            } else {
                doUnmount = hardwareApi.unMountDevice(flashDeviceName, mountPoint);
            }
        } catch (IOException e) {
            log.error("Error occurred while unmounting device " + flashDeviceName, e);
            addError("storagedevice.unmountfailed", new String[] {flashDeviceName});
        } finally {
            // doUnmount stays false after an IOException, so the caller sees the same false as for
            // a refused request.
            log.info("Unmount device status = [ " + doUnmount + " ]");
        }
        log.info("Ending request");
        endRequest("platform.api.storage.device");
        return doUnmount;
    }
    
    
	
	/**
	 * toString has been overrided in order to printout the information for Storage Devices
	 * in a human-readable format.
	 */
	public String toString() {
		StringBuffer deviceLog = new StringBuffer();
    	deviceLog.append("Storage Device Vendor :\t");
    	// Each getter here may contact the hardware, open a request and add errors, so calling
    	// toString has side effects on a device whose values are not yet cached.
    	deviceLog.append(this.getDeviceVendor());
    	deviceLog.append("\n");
    	deviceLog.append("    Class:\t");
    	deviceLog.append(this.getDeviceClass());
    	deviceLog.append("\n");
    	deviceLog.append("    Device Name:\t");
    	deviceLog.append(this.getDeviceName());
    	deviceLog.append("\n");
    	deviceLog.append("    Max Size:\t");
    	deviceLog.append(this.getDeviceMaxSize());
    	deviceLog.append("\n");    	
		return deviceLog.toString();		
	}	
}
