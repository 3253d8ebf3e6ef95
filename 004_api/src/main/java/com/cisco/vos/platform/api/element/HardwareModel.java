/*
 * Describes one piece of hardware by four text fields (model, OEM model, serial number, object id)
 * and two flags marking a virtual machine and supported hardware. The short constructor fills only
 * the four text fields, so the flags stay false until their own setters are called. Every setter
 * logs the incoming value at info level before storing it unchanged.
 */
package com.cisco.vos.platform.api.element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Hardware Model Class
 * 
 * A HardwareModel Class represents a model of a physical device or Virtual Machine.
 * Each model has Model, OEM Model, Serial Number, Object Id, Virtual Machine flag, Supported hardware flag.
 */
public class HardwareModel {
	private static Log log = LogFactory.getLog(HardwareModel.class);
	/**
	 * The text fields start as empty strings, but each setter stores null as given.
	 */
	private String model = "";
	public static final String MODEL_KEY = "hardware.model.model";
	
	private String oemModel = "";
	public static final String OEM_MODEL_KEY = "hardware.model.oemmodel";

	private String serialNumber = "";
	public static final String SERIAL_NUMDER_KEY = "hardware.model.serialnumber";

	private String objectId = "";
	public static final String OBJECT_ID_KEY = "hardware.model.objectid";
	
	private boolean virtualMachine = false;
	/**
	 * This identifier and SUPPORTED_HARDWARE follow the same "hardware.model." naming pattern as
	 * the *_KEY constants, though they lack the suffix.
	 */
	public static final String VIRTUAL_MACHINE = "hardware.model.virtualmachine";

	private boolean supportedHardware = false;
	public static final String SUPPORTED_HARDWARE = "hardware.model.supportedhardware";
	
	//***** default Constructor *****
	public HardwareModel() {}
	
	//***** short Constructor *****
	public HardwareModel(String model, String oemModel, String serialNumber, String objectId) {
		// Each argument goes through its setter, so a constructed object logs four lines, one for
		// each field.
		setModel(model);
		setOemModel(oemModel);
		setSerialNumber(serialNumber);
		setObjectId(objectId);
	}
	
	//***** getModel *****  
	public String getModel() {
		return this.model;
	} 
	//***** setModel *****
	public void setModel(String model) {
		log.info("model = [" + model + "]");
		this.model = model;
	} 
	
	//***** getOemModel *****  
	public String getOemModel() {
		return this.oemModel;
	} 
	//***** setOemModel *****
	public void setOemModel(String oemModel) {
		log.info("oemModel = [" + oemModel + "]");		
		this.oemModel = oemModel;
	} 
	
					
	//***** getSerialNumber *****  
	public String getSerialNumber() {
		return this.serialNumber;
	} 
	//***** setSerialNumber *****
	public void setSerialNumber(String serialNumber) {
		log.info("serialNumber = [" + serialNumber + "]");
		this.serialNumber = serialNumber;
	} 
		
	//***** getObjectId *****  
	public String getObjectId() {
		return this.objectId;
	} 	
	//***** setObjectId *****
	public void setObjectId(String objectId) {
		log.info("objectId = [" + objectId + "]");
		this.objectId = objectId;
	} 
	
	//***** isVirtualMachine *****
	public boolean isVirtualMachine() {
		return this.virtualMachine;
	}
	//***** setVirtualMachine *****
	public void setVirtualMachine(boolean virtualMachine) {
		log.info("virtualMachine = [" + virtualMachine + "]");
		// Nothing ties this flag to the model strings; it holds whatever was last passed in.
		this.virtualMachine = virtualMachine;
	}

	//***** isSupportedHardware *****
	public boolean isSupportedHardware() {
		return this.supportedHardware;
	}
	//***** setSupportedHardware *****
	public void setSupportedHardware(boolean supportedHardware) {
		log.info("supportedHardware = [" + supportedHardware + "]");
		this.supportedHardware = supportedHardware;
	}
}
