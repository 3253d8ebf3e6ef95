package com.cisco.vos.platform.api.cluster.manager;

import com.cisco.vos.platform.api.element.PlatformFile;
import com.cisco.vos.platform.api.lock.LockManager;
import com.cisco.vos.platform.api.lock.LockManagerFactory;
import com.cisco.vos.platform.api.manager.LocalProcessManager;
import com.cisco.vos.platform.api.manager.PlatformMessage;
import com.cisco.vos.platform.api.util.GuiRestartResult;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ClusterPlatformManager is the base class for manager APIs.
 */
public abstract class ClusterPlatformManager {

    /**
     * Provides access to the logging utility.
     */
    private static Log log = LogFactory.getLog(ClusterPlatformManager.class);
    
    /**
     * The name of the properties file for OS specifics.
     */
    public static final String OS_PROP_FILE = "resource.platform-api-os-specific";
    
    /**
     * Lock manager object.
     */
    protected static final LockManager LOCK_MANAGER = LockManagerFactory.getLockManager();
    
    /**
     * Contains the error messages of this instance.
     */
    private ArrayList errors = new ArrayList();
    
    /**
     * Contains the failed component error messages of this instance.
     */
    private ArrayList failedComponentErrors = new ArrayList();

    /**
     * Contains the warning messages of this instance.
     */
    private ArrayList warnings = new ArrayList();
    
    /**
     * Contains the info messages of this instance.
     */
    private ArrayList info = new ArrayList();
    
    /**
     * Contains the validation messages of this instance.
     */
    private ArrayList validation = new ArrayList();
    
    /**
     * Stores the status of this manager.
     */
    private String status = REQUEST_PROCESSING;

    /**
     * Indicates the request is being processed.
     */    
    public static final String REQUEST_PROCESSING = "internal.request.processing";
    
    /**
     * Indicates the request is complete without messages.
     */    
    public static final String REQUEST_COMPLETE = "internal.request.complete";
    
    /**
     * Indicates the request is complete with messages.
     */    
    public static final String REQUEST_COMPLETE_MESSAGE = "internal.request.complete.message";

    /**
     * Indicates the request has failed.
     */    
    public static final String REQUEST_FAILED = "internal.request.failed";

    /**
     * Indicates the request has failed because of a lock.
     */    
    public static final String REQUEST_DENIED_LOCK= "internal.request.denied.lock";

    /**
     * The OS specific command to use for listing files.
     */    
    private static String LIST_CMD = "";

    /**
     * The directory where files are uploaded.
     */    
    protected static String UPLOAD_DIR = "";
    
    static {
    
        ResourceBundle osBundle = null;
        try {

            osBundle = ResourceBundle.getBundle(OS_PROP_FILE);

            // If the bundle or a key is missing, the failure is only logged. LIST_CMD and
            // UPLOAD_DIR keep their empty defaults and the class still loads.
            LIST_CMD = osBundle.getString("platformmanager.listcmd");
            log.info("LIST_CMD = [" + LIST_CMD + "]");

            UPLOAD_DIR = osBundle.getString("platformmanager.uploaddir");
            log.info("UPLOAD_DIR = [" + UPLOAD_DIR + "]");


        } catch (Exception e) {
            log.error("Unable to load OS specific properties.", e);
        }   
        
    }

    //--------------------------------------------------------------------------
    //                        Lifecycle
    //--------------------------------------------------------------------------
    
    /**
     * Allows the manager to release any resources or processes owned by
     * the instance.
     * 
     * @return boolean.  Always true.
     */
    public boolean releaseInstance() {
                
         // This base version only logs. The lock is released by endRequest, not here.
         log.info("Manager released");
        
        return true;
        
    }
    
    //--------------------------------------------------------------------------
    //                         Workflow
    //--------------------------------------------------------------------------
    
    /**
     * Called at the beginning of a request with the default lock timeout of 300.
     * The method returns a boolean indicating success which will be false if the
     * lock cannot be obtained.  It should be called as follows:
     * 
     * <code>
     * if (startRequest() == false) {
     *     return;
     * }
     * </code>
     *
     * @return boolean
     */
    protected boolean startRequest() {
        // Uses the default of 300 and locks all components, with both disk checks off.
        return startRequest(300, false, false, LOCK_MANAGER.ALL_COMPONENTS);
    }

    /**
     * Called at the beginning of a request with the default lock timeout of 300,
     * optionally checking whether the root and /partB partitions are full.
     *
     * @return boolean
     */
    protected boolean startRequest(boolean checkRoot, boolean checkPartB) {
        return startRequest(300, checkRoot, checkPartB, LOCK_MANAGER.ALL_COMPONENTS);
    }

    /**
     * Called at the beginning of a request with a specific lock time out period.
     *
     * @param timeOut  The lock time out period.  A value of 0 or less skips locking.
     *
     * @return boolean
     */
    protected boolean startRequest(int timeOut, String... component) {
        return startRequest(timeOut, false, false, component);
    }

    /**
     * Called at the beginning of a request with a specific lock time out period.
     * The lock is attempted up to 5 times.
     *
     * @param timeOut  The lock time out period.  A value of 0 or less skips locking.
     *
     * @return boolean
     */
    protected boolean startRequest(int timeOut, boolean checkRoot, boolean checkPartB, String... component) {

        log.info("");
        log.info("------ START REQUEST -------------------------------------");

        boolean delegateResult = false;
        
        boolean lockResult = false;
        boolean diskRoot = false;
        boolean diskPartB = false;

        // Clear out all accumulated messages from a previous call.
        this.clearAllMessages();

        if (timeOut > 0) {
            // Up to five attempts are made. The pause follows every failed attempt, including the
            // fifth, so a full failure adds 10 seconds of sleep on top of the five lock waits.
            for (int i=0; i < 5; i++) {
                lockResult = LOCK_MANAGER.acquireLock(timeOut, component);
                if (lockResult == true) {
                    break;
                } else {
                    try {
                        log.info("Waiting before next lock attempt");
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        // An interrupted sleep keeps the interrupt status and stops further attempts.
                        log.info("Exception while waiting to acquire lock", e);
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        } else {
            lockResult = true;
        }
        
        // The partition checks run even when the lock was not obtained. Only one error is
        // reported: a lock failure takes precedence over a full root, and a full root over a full
        // /partB.
        if(checkRoot) {
           if(!isPartitionFull("/")) {
               diskRoot=true;
           } 
        } else {
            diskRoot = true;
        }
        
        if(checkPartB) {
            if(!isPartitionFull("/partB")) {
                diskPartB=true;
            }
        } else {
            diskPartB = true;
        }
        
        if (lockResult == false) {
           
           String owner = null;
           String compStr = "";

           // Loop through all components to get the name of the locked component.
           for (String comp : component) {

              // Picks the first component not held by the calling thread and names it as the one
              // blocking the request. When every component is held by the current thread, the
              // component name and owner fields in the message stay empty.
              owner = LOCK_MANAGER.getRecordedLockOwner(comp);

              if (!"CURRENT_THREAD".equals(owner)) {
                  compStr = comp;
                  break;
              }
              owner = null;
           }

           String ownerTimeStamp = "";
           String ownerThread = "";
           if (owner != null && owner.length() > 0) {
                // The recorded owner is read as "timestamp:thread". The first two colon-separated
                // fields fill the message params.
                String[] ownerTokens = owner.split(":");
                ownerTimeStamp = new String(ownerTokens[0]);
                ownerThread = new String(ownerTokens[1]);
            }

           addError(REQUEST_DENIED_LOCK, new String[] {compStr, ownerTimeStamp, ownerThread});
           // The denial error just added makes this status REQUEST_FAILED.
           this.setStatusComplete();
           
        } else if(diskRoot==false) {
        
            addError("error.partition.full", new String[] {"/"});
            setStatusComplete();
           
        } else if(diskPartB==false) {
        
           addError("error.partition.full", new String[] {"/partB"});
           setStatusComplete();           
        } else {
            // Status returns to processing, so isComplete stays false until endRequest.
            setStatusProcessing();
            delegateResult = true;
        }
        
        if (delegateResult == false && lockResult == true && timeOut > 0) {
            LOCK_MANAGER.releaseLock(component);
        }
        log.info("Request started = " + delegateResult);
        
        return delegateResult;
    }
    
   /**
    * Returns true if the passed in partition has no usable space left.
    * 
    * @param  partition The partition to check.
    * @return boolean. 
    *            
    */
   protected boolean isPartitionFull(String partition) {
   
       long space = new File(partition).getUsableSpace();
       log.info("The partition [" +partition + "] has " + "[" + space + "]" + " bytes free");
       // Only zero usable bytes counts as full. File.getUsableSpace also returns 0 when the path
       // does not name a partition, so a missing path is reported as full.
       if(space <=0L) {
           return true;
       }
       else
       {
           return false;
       }
   }

    /**
     * Called at the end of a request.
     */
    protected void endRequest() {
         endRequest(LockManager.ALL_COMPONENTS);
    }
    /**
     * Called at the end of a request.
     */
    protected void endRequest(String... component) {
        // Status is computed from the messages gathered during the request, before the lock is
        // released.
        this.setStatusComplete();
        LOCK_MANAGER.releaseLock(component);
        log.info("------ END REQUEST ---------------------------------------");
        log.info("");
    }
    
    //--------------------------------------------------------------------------
    //                         Message Modification Methods
    //--------------------------------------------------------------------------
    
    /**
     * Clears all PlatformMessage objects from the errors, warnings, info and validation ArrayLists.
     */    
    protected void clearAllMessages() {
            
        // failedComponentErrors is not cleared here. It is also left out of hasErrors,
        // hasMessages, getMessages and getMessageText.
        this.errors.clear();
        this.warnings.clear();
        this.info.clear();
        this.validation.clear();
        
    }
    
    /**
     * Adds a message to the errors ArrayList indexed by a key with no params.
     *
     * @param messageKey The message key corresponding to the message key in
     *                   the message resource.
     */
    protected void addError(String messageKey) {
        this.addError(messageKey, null);
    }

    /**
     * Adds a message to the errors ArrayList indexed by a key.
     *
     * @param messageKey    The message key corresponding to the to the message key in
     *                      the message resource.
     * @param messageParams The ordered list of params to plug into the returned message.
     */
    protected void addError(String messageKey, Object[] messageParams) {
        errors.add(new PlatformMessage(messageKey, 
                                       "internal.message.error", 
                                       messageParams));
    }

    /**
     * Adds a message to the errors ArrayList indexed by a key with no params
     * from an alternate message properties resource.
     *
     * @param messageKey    The message key corresponding to the to the message key in
     *                      the message resource.
     * @param messagePropertiesFile
     *                      The file name of the message resource.
     * @param messagePropertiesURLs
     *                      A list of URLs indicating the classpath to load from.
     */
    protected void addError(String messageKey, 
                            String messagePropertiesFile,
							ArrayList<URL> messagePropertiesURLs) {
        errors.add(new PlatformMessage(messageKey, 
                                       "internal.message.error", 
                                       null, 
									   messagePropertiesFile,
									   messagePropertiesURLs));
    }

    /**
     * Adds new errors to a platform manager response.
     *
     * @param errors A list of error messages.
     */
    protected void addErrors(ArrayList errors) {
        this.errors.addAll(errors);
    }
    
    /**
    * Adds new failed component errors to a platform manager response.
    *
    * @param failedComponentErrors A list of PlatformMessage objects.
    */
    protected void addfailedComponentErrors(ArrayList failedComponentErrors) {
    this.failedComponentErrors.addAll(failedComponentErrors);
    }


    /**
     * Adds a message to the warnings ArrayList without any message params.
     *
     * @param messageKey The message key corresponding to the to the message key in
     *                   the message resource.
     */
    protected void addWarning(String messageKey) {
        this.addWarning(messageKey, null);
    }
    
    /**
     * Adds a message to the warnings ArrayList indexed by a key.
     *
     * @param messageKey        The message key corresponding to the to the message key in
     *                          the message resource.
     * @param messageParams     The ordered list of params to plug into the returned message.
     */
    protected void addWarning(String messageKey, Object[] messageParams) {
        warnings.add(new PlatformMessage(messageKey, 
                                         "internal.message.warning", 
                                         messageParams));
    }
    
    /**
     * Adds a list of warning messages.
     *
     */
    protected void addWarnings(ArrayList warnings) {
        this.warnings.addAll(warnings);
    }

    /**
     * Adds a message to the warnings ArrayList indexed by a key with no params
     * to an alternate message properties resource.
     *
     * @param messageKey    The message key corresponding to the to the message key in
     *                      the message resource.
     * @param messagePropertiesFile
     *                      The file name of the message resource.
     * @param messagePropertiesURLs
     *                      A list of URLs indicating the classpath to load from.
     */
    protected void addWarning(String messageKey, 
                              String messagePropertiesFile,
                              ArrayList<URL> messagePropertiesURLs) {
        warnings.add(new PlatformMessage(messageKey, 
                                         "internal.message.warning", 
                                         null, 
										 messagePropertiesFile,
										 messagePropertiesURLs));
    }

    /**
     * Adds a message to the info ArrayList indexed by a key with no params.
     *
     * @param messageKey The message key corresponding to the to the message key in
     *                   the message resource.
     */
    protected void addInfo(String messageKey) {
        this.addInfo(messageKey, null);
    }

    /**
     * Adds a message to the informational ArrayList.
     *
     * @param messageKey    The message key corresponding to the to the message key in
     *                      the message resource.
     * @param messageParams The ordered list of params to plug into the returned message.
     */
    protected void addInfo(String messageKey, Object[] messageParams) {
        info.add(new PlatformMessage(messageKey, 
                                     "internal.message.info", 
                                     messageParams));
    }

    /**
     * Adds a message to the info ArrayList indexed by a key with no params
     * to an alternate message properties resource.
     *
     * @param messageKey    The message key corresponding to the to the message key in
     *                      the message resource.
     * @param messagePropertiesFile
     *                      The file name of the message resource.
     * @param messagePropertiesURLs
     *                      A list of URLs indicating the classpath to load from.
     */
    protected void addInfo(String messageKey, 
                           String messagePropertiesFile,
						   ArrayList<URL> messagePropertiesURLs) {
        info.add(new PlatformMessage(messageKey, 
                                     "internal.message.info", 
                                     null, 
									 messagePropertiesFile,
									 messagePropertiesURLs));
    }

    /**
     * Adds an ArrayList of messages to the info ArrayList.
     */    
    protected void addInfos(ArrayList infos) {
        info.addAll(infos);
    }
    
    /**
     * Adds a message to the validationMessages ArrayList indexed by a key.
     *
     * @param messageKey    The message key corresponding to the to the message key in
     *                      the message resource.
     * @param messageParams The ordered list of params to plug into the returned message.
     */
    protected void addValidationError(String messageKey, Object[] messageParams) {
        validation.add(new PlatformMessage(messageKey, 
                                              "internal.message.error", 
                                              messageParams));
    }
    
    //--------------------------------------------------------------------------
    //                         Message Access Methods
    //--------------------------------------------------------------------------
    
    /**
     * Checks for errors messages.
     *
     * @return Returns true if this instance has error or validation messages.
     */
    public boolean hasErrors() {
        // Validation messages count as errors; warnings and info do not.
        return ((this.getErrorMessages().size() > 0) || (this.getValidationMessages().size() > 0));
    }

    /**
     * Checks to see if an instance has no errors. 
     *
     * @return Returns true if this state object has no error messages.
     */
    public boolean hasNoErrors() {
        return (! hasErrors());
    }
    
    /**
     * Checks to see if any messages are set (error, warning, info, validation).
     *
     * @return Returns true if any messages exist.  Returns false otherwise.
     */
    public boolean hasMessages() {
        return ((this.getErrorMessages().size() > 0) || 
                (this.getWarningMessages().size() > 0) || 
                (this.getInfoMessages().size() > 0) ||
                (this.getValidationMessages().size() > 0));
    }

    /**
     * Checks to see if no messages are set (error, warning, info, validation).
     *
     * @return Returns true if no messages exist.  Returns false otherwise.
     */
    public boolean hasNoMessages() {
        return (! hasMessages());
    }

    /**
     * Gets the ArrayList of error keys.  
     *
     * @return An ArrayList of PlatformMessage objects.
     */
    public ArrayList getErrorMessages() {
        // Returns the live list, so changes made by the caller alter this instance's messages and
        // status.
        return this.errors;
    }

    /**
    * Gets the ArrayList of failed component error keys.  
    *
    * @return An ArrayList of PlatformMessage objects.
    */
    public ArrayList getfailedComponentErrors() {
        return this.failedComponentErrors;
    }

    /**
     * Gets the ArrayList of warning keys.  
     *
     * @return An ArrayList of PlatformMessage objects.
     */
    public ArrayList getWarningMessages() {
        return this.warnings;
    }

    /**
     * Gets the ArrayList of informational message keys.  
     *
     * @return An ArrayList of PlatformMessage objects.
     */
    public ArrayList getInfoMessages() {
        return this.info;
    }

    /**
     * Gets the ArrayList of validation message keys.  
     *
     * @return An ArrayList of PlatformMessage objects.
     */
    public ArrayList getValidationMessages() {
        return this.validation;
    }
    
    /**
     * Gets the ArrayList of all message keys.  
     *
     * @return An ArrayList of PlatformMessage objects.
     */
    public ArrayList<PlatformMessage> getMessages() {
        // Builds a new list on each call, ordered errors, warnings, info, validation.
        ArrayList<PlatformMessage> list = new ArrayList<PlatformMessage>();
        list.addAll(this.getErrorMessages());
        list.addAll(this.getWarningMessages());
        list.addAll(this.getInfoMessages());
        list.addAll(this.getValidationMessages());
        return list;
    }

    /**
     * Checks the status of the request to see if it has completed.
     *
     * @return Returns true if this request is complete.
     */
    public boolean isComplete() {
        // Any status but processing counts as complete. A new instance starts in processing, so it
        // is not complete until a request ends.
        return (REQUEST_PROCESSING.equals(this.getStatus()) == false);
    }

    /**
     * Returns true if the request is complete and no errors have occurred.
     *
     * @return Returns true if this request is complete and no errors occurred.
     */
    public boolean isSuccess() {
        return this.isComplete() && this.hasNoErrors();
    }
    
    /**
     * Gets the status of this object.  There are 4 statuses:
     * 
     * ClusterPlatformManager.REQUEST_PROCESSING
     * ClusterPlatformManager.REQUEST_COMPLETE
     * ClusterPlatformManager.REQUEST_COMPLETE_MESSAGE
     * ClusterPlatformManager.REQUEST_FAILED
     *
     * @return Returns a string indicating the current status of this instance.
     */
    public String getStatus() {
        return this.status;
    }

    /**
     * Sets the status of this manager.
     */
    protected void setStatusComplete() {
        // Errors take precedence over other messages. Any error or validation message makes the
        // status failed, and other messages alone give complete-with-message.
        if (this.hasErrors()) {
            this.status = ClusterPlatformManager.REQUEST_FAILED;
        } else if (this.hasMessages()) {
            this.status = ClusterPlatformManager.REQUEST_COMPLETE_MESSAGE;
        } else {
            this.status = ClusterPlatformManager.REQUEST_COMPLETE;
        }
    }

    /**
     * Sets the status to processing.
     */
    protected void setStatusProcessing() {
        this.status = ClusterPlatformManager.REQUEST_PROCESSING;
    }    

    //--------------------------------------------------------------------------
    //                         File Access Methods
    //--------------------------------------------------------------------------
    
    /**
     * List all of the files in the specified directory.
     *
     * @return TreeSet  A TreeSet of PlatformFile objects.
     */
    protected TreeSet<PlatformFile> getFilesRecursively(String directory, boolean flattenHeirarchy) {

        log.info("Listing [" + directory + "]");
        
        // Files listed before any directory header are recorded under the root separator.
        String currentDir = File.separator;

        TreeSet<PlatformFile> fileNames = new TreeSet<PlatformFile>();
        
        LocalProcessManager processMgr = new LocalProcessManager(LIST_CMD, new String[] {directory});

        String out = processMgr.getCmdOutput();

        // A listing failure adds an error and returns an empty set. Null output without errors
        // also gives an empty set, with no message.
        if (processMgr.hasErrors()) {
            
            log.info("Could not list [" + directory + "]");
            addError("error.directory.notaccessible", new String[] {directory});
            
        } else if (out != null) {
            String fullName;
            String[] outAsLines = out.split("\n");

            for (int i=0; i < outAsLines.length; i++) {
                
                if (outAsLines[i].length() > 0) {
                    
                    // The listing output is read in blocks. A line ending in ":" names the
                    // directory for the lines that follow. Any other non-empty line without a
                    // separator is a file in that directory. Lines that hold a separator are
                    // skipped.
                    if (outAsLines[i].endsWith(":")) {
                        
                        fullName = outAsLines[i];
                        
                        if (flattenHeirarchy) {
                            // The directory is matched as literal text, so characters such as
                            // '.' or '+' in it have no pattern meaning. With directory "/opt/x",
                            // the header "/opt/x/sub:" becomes "/sub", and "/opt/x:" becomes
                            // empty, which is then mapped to the root separator.
                            fullName = outAsLines[i].replaceFirst(Pattern.quote(directory), "");
                        }
                        
                        currentDir = fullName.replaceFirst(":$", "");
                        if (currentDir.length() == 0) {
                            currentDir = File.separator;
                        }
                        log.info("Current directory [" + currentDir + "]");
                        
                    } else if (! outAsLines[i].contains(File.separator)) {
                        fullName = outAsLines[i];                        
                        log.info("Located [" + fullName + "]");
                        fileNames.add(new PlatformFile(fullName, currentDir));
                    }
                }                       
            }
        }

        log.info("Located " + fileNames.size() + " files");
        
        return fileNames;
        
    }

    /**
     * Deletes a file in the specified directory.
     *
     * @param  filename        The filename to delete.
     * @param  directory       The directory where the file lives.
     *
     * @return boolean.  true if the file is deleted, false otherwise.
     */
    protected boolean deleteFile(String filename, String directory) {
        
        log.info("deleting [" + directory + File.separator + filename + "]");
        
        boolean result = false;
        // Returns false without adding an error when both parts are empty, because this return
        // comes before the try whose finally block adds it.
        if (filename.length() == 0 &&  directory.length() ==0 ) {
          log.info("both path and name are empty string "); 
          return result;
        }
        String pathAndName = directory + File.separator + filename;
              
        try {
            // Only the file name is checked for ".." segments; the directory is used as given.
            if (! isContainedFilename(filename)) {
               log.info("File name leaves the directory [" + filename + "]");
            } else {
            //java delete
            File file = new File(pathAndName);
            if(file.exists())        
               result = file.delete();
            else {
               log.info("Cannot delete a non-existing file");
               // A file that is already absent counts as deleted.
               result = true;
            }
            }
           
        } catch (Exception e) {
            log.error("Could not delete [" + pathAndName + "]", e);
        } finally {
             if (result == false) {
                 addError("error.file.notdeleted", new String[] {pathAndName});
             }
        }
        
        return result;
        
    }
    
    /**
     * Renames a file in the specified directory.
     *
     * @param  oldFilename      The old filename.
     * @param  newFilename      The new filename.
     * @param  directory        The directory where the file lives.
     *
     * @return boolean.  true if the file is renamed, false otherwise.
     */
    protected boolean renameFile(String oldFilename, String newFilename, String directory) {
        
        log.info("Renaming [" + directory + File.separator + oldFilename + "] to [" + directory + File.separator + newFilename + "]");

        boolean result = false;
                
        String oldPathAndName = directory + File.separator + oldFilename;
        String newPathAndName = directory + File.separator + newFilename;
        
        File fromFile = null;
        File toFile = null;
        
        try {
            // A name with a ".." segment is turned into an exception, so the shared catch and
            // finally blocks report it as a failed rename.
            if (! isContainedFilename(oldFilename) || ! isContainedFilename(newFilename)) {
                throw new IOException("File name leaves the directory [" + directory + "]");
            }
            //java move
            fromFile = new File(oldPathAndName);
            toFile = new File(newPathAndName);
            // renameTo reports most failures by returning false rather than throwing. Either way,
            // the finally block adds the error.
            result = fromFile.renameTo(toFile);
            
        } catch (Exception e) {
            log.error("Could not rename [" + directory + File.separator + oldFilename+ "]", e);
        } finally {
             if (result == false) {
                 addError("error.file.notrenamed", new String[] {directory + File.separator + oldFilename});
             } 
        }
        return result;
    }   

    /**
     * Uploads a file to a temporary location in the tmp directory.
     *
     * @param  prefix              The prefix of the file to create.
     * @param  suffix              The suffix of the file to create.
     * @param  binaryFileData      The data to write.
     *
     * @return File                The written file, or null if it could not be written.
     */
    protected File uploadTemporaryFile(String prefix, String suffix, byte[] binaryFileData) {
        
        log.info("Uploading temp file");

        File uploadedFile = null;
        FileOutputStream fos = null;
        boolean result = false;
        
        try {
            // createTempFile makes an empty file in the default temporary directory, and
            // uploadFile then writes into that existing file.
            uploadedFile = File.createTempFile(prefix, suffix);
            result = uploadFile(uploadedFile.getName(), 
                                uploadedFile.getParent(),
                                binaryFileData);           

            if (result == false) {
                // On failure, uploadFile has already added its own error, so the finally block
                // below adds a second one naming prefix plus suffix.
                uploadedFile = null;    
            }
            
        } catch (Exception e) {
            log.error("File upload exception", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    log.error("Could not close file", e);
                }
            }
            // This also fires when createTempFile throws, since uploadedFile is still null then.
            if (uploadedFile == null) {
                  addError("error.file.notuploaded", new String[] {prefix + suffix});
            }
        }
        
        return uploadedFile;        
    }

    /**
     * Uploads a file to the system in the specified path.
     *
     * @param  filename            The name of the file to create.
     * @param  path                The path of the file.
     * @param  binaryFileData      The data to write.
     *
     * @return boolean              True if the binary data was written, false otherwise.
     */
    protected boolean uploadFile(String filename, String path, byte[] binaryFileData) {
        
        log.info("Uploading [" + path + File.separator + filename + "]");

        FileOutputStream fos = null;
        File directory = null;
        File fileObject = null;
        boolean result = false;        
        
        try {
            
            if (! isContainedFilename(filename)) {
                throw new IOException("File name leaves the directory [" + filename + "]");
            }

            directory = new File(path + File.separator);
            fileObject = new File(path + File.separator + filename); 

            if (! directory.exists()) {
                directory.mkdirs();
                // Makes the leaf directory writable by every user. Parent directories created by
                // mkdirs keep default permissions.
                directory.setWritable(true, false);
                log.info("Created directory [" + directory.getCanonicalPath() + "]");               
            }
            
            if (! fileObject.exists()) {
                fileObject.createNewFile();
                log.info("Created file [" + fileObject.getCanonicalPath() + "]");                
            }

            log.info ("Attempting to write " + binaryFileData.length + " bytes");
            
            // Opening the stream truncates an existing file, so earlier content is replaced, not
            // appended to.
            fos = new FileOutputStream(fileObject);

            fos.write(binaryFileData);

            // Use the close method to release any file locks.
            fos.close();

            // The stream is closed above, so this length reflects the written bytes. The second
            // close in the finally block has no further effect on a closed stream.
            log.info ("Wrote " + fileObject.length() + " bytes");
            
            result = true;
                 
        } catch (Exception e) {
            log.error("File upload exception", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    log.error("Could not close file", e);
                }
            }
            if (result == false) {
                addError("error.file.notuploaded", new String[] {path + File.separator + filename});
            }
        }
        
        return result;        
    }

    /**
     * Downloads the specified file.
     *
     * @param  filename            The name of the file.
     * @param  path                The path of the file.
     *
     * @return byte[]              A byte array of the file or an empty 
     *                             byte array if the file cannot be accessed.
     */    
    protected byte[] downloadFile(String filename, String path) {
        if (! isContainedFilename(filename)) {
            log.info("File name leaves the directory [" + filename + "]");
            this.addError("error.file.notaccessible", new String[] {path + File.separator + filename});
            // An empty file also yields an empty array, so callers tell failure apart by the error
            // list.
            return new byte[0];
        }
        return this.downloadFile(path + File.separator + filename);
    }

    /**
     * Checks that a file name has no parent directory segments, so that it
     * names a file inside the directory it is combined with.
     *
     * @param  filename            The file name to check.
     *
     * @return boolean             True if the name contains no ".." segment.
     */
    private static boolean isContainedFilename(String filename) {
        if (filename == null) {
            // A null name passes the check.
            return true;
        }
        // Splits on both '/' and '\' so either separator style is checked. "a/../b" is rejected,
        // while "..b" and an absolute name such as "/etc/x" pass; once joined, the latter still
        // lands under the directory.
        for (String part : filename.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Downloads the specified file.
     *
     * @param  fullPath            The path and name of the file.
     *
     * @return byte[]              A byte array of the file or an empty 
     *                             byte array if the file cannot be accessed.
     */    
    protected byte[] downloadFile(String fullPath) {

        log.info("Downloading [" + fullPath + "]");

        File fileObject = null;
        byte[] bytesToReturn = null;        

        try {

            fileObject = new File(fullPath);

            // A missing, non-regular or unreadable file is only logged here. The finally block
            // adds the error because bytesToReturn stays null.
            if ( (fileObject.exists()) && (fileObject.isFile()) && (fileObject.canRead()) ) {

                long size = fileObject.length();

                log.info ("File is " + size + " bytes");

                bytesToReturn = new byte[new Long(size).intValue()];

                FileInputStream fin = new FileInputStream(fileObject);

                try {
                    new DataInputStream(fin).readFully(bytesToReturn);
                } finally {
                    fin.close();
                }

                log.info ("Read " + bytesToReturn.length + " bytes");

            } else {
                log.info("File exists: " + fileObject.exists());
                log.info("File is a regular file: " + fileObject.isFile());
                log.info("File readable: " + fileObject.canRead());
            }

        } catch (IOException ex) {
            log.error("Could not upload [" + fullPath + "]", ex);
            bytesToReturn = null;
        } finally {
            // Runs on every path that leaves bytesToReturn null, so exactly one error is added per
            // failed download.
            if (bytesToReturn == null) {
                this.addError("error.file.notaccessible", new String[] {fullPath});
            }
        }

        if (bytesToReturn == null) {
            bytesToReturn = new byte[0];
        }
        
        return bytesToReturn;        
    }
    
    /**
     * Reads the specified file.
     *
     * @param  filename            The name of the file to read.
     * @param  path                The path of the file.
     *
     * @return BufferedReader      An object to read the file.
     */    
    protected BufferedReader readFile(String filename, String path) {
        if (! isContainedFilename(filename)) {
            log.info("File name leaves the directory [" + filename + "]");
            this.addError("error.file.notaccessible", new String[] {path + File.separator + filename});
            return null;
        }
        return this.readFile(path + File.separator + filename);
    }

    /**
     * Reads the specified file.
     *
     * @param  fullPath            The path and name of the file.
     *
     * @return BufferedReader      An object to read the file, or null if it cannot be opened.
     */    
    protected BufferedReader readFile(String fullPath) {

        log.info("Reading [" + fullPath + "]");

        BufferedReader reader = null;

        try {
            // The caller owns the returned reader and must close it, for example with closeFile.
            // On failure, null is returned and an error is added.
            reader = new BufferedReader(new FileReader(fullPath));
            log.info("Created reader [" + reader + "]");

        } catch (Exception e) {
            log.error("Error reading file", e);
            this.addError("error.file.notaccessible", new String[] {fullPath});
        }

        return reader;        
    }

    /**
     * Reads the next line of the specified file.
     *
     * @param  reader    The reader of the file.
     *
     * @return String    The next line of text as a String or null if EOF or an error occurs.
     */    
    protected String readNextLine(BufferedReader reader) {

        log.info("Reading [" + reader + "]");

        String nextLine = null;

        try {
            // Null means end of file or a read error. A read error is only logged and adds no
            // message.
            nextLine = reader.readLine();
        } catch (Exception e) {
            log.error("Error reading file", e);
        }

        return nextLine;
    }

     /**
     * Closes the file.
     *
     * @param  reader    The reader of the file.
     *
     */    
    protected void closeFile(Reader reader) {

        log.info("Closing [" + reader + "]");

        try {
            reader.close();
        } catch (Exception e) {
            log.error("Error closing stream", e);
            // Close failures are reported under the generic "error.system" key.
            this.addError("error.system");
        }

    }

    //--------------------------------------------------------------------------
    //                         Message Text Methods
    //--------------------------------------------------------------------------
    
    /**
     * Returns all messages of this instance as a list of Strings.
     *
     * @param  locale                       The locale to return the messages with.  
     *                                      If null, English is used.
     *
     * @return ArrayList.                   A list of all messages in String form.
     */
    public ArrayList<String> getMessageText(Locale locale) {
        return this.getMessageText(locale, true, true, true, true);
    }

    /**
     * Returns all requested messages of this instance as a list of Strings.
     *
     * @param  locale                       The locale to return the messages with.  
     *                                      If null, English is used.
     * @param  returnValidationErrors       If true includes validation errors in the return.
     * @param  returnErrorMessages          If true includes error messages in the return.
     * @param  returnWarningMessages        If true includes warning messages in the return.
     * @param  returnInformationalMessages  If true includes informational messages in the return.
     *
     * @return ArrayList.                   A list of the requested messages
     *                                      in String form.
     */
    public ArrayList<String> getMessageText(Locale locale, 
                                       boolean returnValidationErrors, 
                                       boolean returnErrorMessages, 
                                       boolean returnWarningMessages, 
                                       boolean returnInformationalMessages) {
        ArrayList<String> stringMessages = new ArrayList<String>();

        String result = null;
        
        ResourceBundle resources = null;
        ResourceBundle elements = null;

        if (locale == null) {
            locale = Locale.ENGLISH;
        }

        try {
            //Load resource
            resources = ResourceBundle.getBundle("resource.platform-api-messages", locale);
            elements = ResourceBundle.getBundle("resource.platform-api-elements", locale);

        } catch (Exception e) {
            log.error("Unable to load default message & element properties.", e);
            // If either bundle cannot be loaded, no text is returned at all, even for messages
            // already gathered.
            return stringMessages;
        }
        
        ArrayList msgs = null;

        // Text is built in the order validation, errors, warnings, info, unlike getMessages, which
        // puts validation last. Messages that resolve to empty text are dropped.
        if (returnValidationErrors) {
            msgs = this.getValidationMessages();
            for (PlatformMessage msg : (ArrayList<PlatformMessage>)msgs) {
                
                result = getMessageText(msg, resources, elements, locale);
                if (result.length() > 0) {
                    stringMessages.add(result);
                }
            }
        }

        if (returnErrorMessages) {
            msgs = this.getErrorMessages();
            for (PlatformMessage msg : (ArrayList<PlatformMessage>)msgs) {
                
                result = getMessageText(msg, resources, elements, locale);
                if (result.length() > 0) {
                    stringMessages.add(result);
                }
            }
        }

        if (returnWarningMessages) {
            msgs = this.getWarningMessages();
            for (PlatformMessage msg : (ArrayList<PlatformMessage>)msgs) {
                result = getMessageText(msg, resources, elements, locale);
                if (result.length() > 0) {
                    stringMessages.add(result);
                }
            }
        }

        if (returnInformationalMessages) {
            msgs = this.getInfoMessages();
            for (PlatformMessage msg : (ArrayList<PlatformMessage>)msgs) {
                result = getMessageText(msg, resources, elements, locale);
                if (result.length() > 0) {
                    stringMessages.add(result);
                }
            }
        }
        
        return stringMessages;
    }

    /**
     * Returns the message text for a single message key.
     *
     * @param  locale                       The locale to return the message with.  
     *                                      If null, English is used.
     * @param  messageKey                   The key of the message to look up.
     *
     * @return String                       The message text associated with the 
     *                                      specified key, or an empty String.
     */
    public String getMessageText(Locale locale, String messageKey) {

        String result = "";
        
        ResourceBundle resources = null;

        if (locale == null) {
            locale = Locale.ENGLISH;
        }

        try {
            //Load resource
            resources = ResourceBundle.getBundle("resource.platform-api-messages", locale);
            // A missing key is caught below, so the result stays empty rather than throwing.
            result = resources.getString(messageKey);

        } catch (Exception e) {
            log.error("Unable to load message text for [" + messageKey + "]",  e);
        }

        if (result == null) {     
            result = "";    
        }

        return result;
    }

    //--------------------------------------------------------------------------
    //                         Message Generation Methods
    //--------------------------------------------------------------------------
    
    /**
     * Resolves the message keys into the locale specific strings.
     *
     * @param  msg                  The PlatformMessage to generate a message for.
     * @param  resources            The ResourceBundle containing Strings for 
     *                              the appropriate locale.
     * @param  elements             The ResourceBundle containing Strings for 
     *                              the appropriate locale.
     * @param  locale               The locale to return the messages with.  
     *                              If null, English is used.
     *
     * @return String               A String containing the message text for
     *                              a particular PlatformMessage.
     */
    public static String getMessageText(PlatformMessage msg, 
                                        ResourceBundle resources,
                                        ResourceBundle elements,
                                        Locale locale) {

        String result = "";
        String tmpKey = msg.getMessageKey();

        if (locale == null) {
            locale = Locale.ENGLISH;
        }

        try {
            ResourceBundle theMessages = resources;
            String unParsedResult = "";
            
            ResourceBundle theElements = elements;

            //Load alternate resource, if it exists, otherwise, load the default and do not search that resource
            String messagePropertiesFile = msg.getMessagePropertiesFile();            
            // An alternate bundle is loaded only for a non-empty name other than the default. If
            // loading fails, the bundle passed in stays in use.
            if (messagePropertiesFile.length() > 0 && 
                ! messagePropertiesFile.equals("resource.platform-api-messages")) {
                try {
                    MessageResourceLoader customMessageResourceLoader = new MessageResourceLoader();
                    customMessageResourceLoader.setMessagePropertiesURLs(msg.getMessagePropertiesURLs());
                    theMessages = ResourceBundle.getBundle(messagePropertiesFile, 
                                                           locale, 
                                                           customMessageResourceLoader);
                } catch (Exception e) {
                    log.warn("Unable to load properties " + messagePropertiesFile);
                }
            }
            
            //Lookup message (in alternate if not null, in default if no alternate)
            try {
                if (theMessages != null) {
                    // With no bundle at all, unParsedResult stays empty, which triggers the
                    // default lookup below.
                    unParsedResult = theMessages.getString(tmpKey);
                } 
            } catch (Exception e) {
                unParsedResult = tmpKey;
            }
            
            // Falls back to the default bundle when the alternate bundle has no text or only
            // echoes the key. If the default has no entry either, the key itself becomes the text.
            if ("".equals(unParsedResult) || (unParsedResult.equals(tmpKey))) {

                ResourceBundle defaultUMessages;
                try {
                    //Load default resource
                    defaultUMessages = ResourceBundle.getBundle("resource.platform-api-messages", locale);
                } catch (Exception e) {
                    log.error("Unable to load default message properties.", e);
                    // A missing default bundle goes to the outer catch, which returns the message
                    // key as the text.
                    throw e;
                }  

                try {
                    unParsedResult = defaultUMessages.getString(tmpKey);
                } catch (Exception e) {
                    log.info("No l10n message property for " + tmpKey);
                    unParsedResult = tmpKey;
                }
            }

            //Load element strings
            if (theElements == null) {
                // The element bundle is loaded here only when the caller passed none.
                try {
                    //Load resource
                    theElements = ResourceBundle.getBundle("resource.platform-api-elements", locale);
                } catch (Exception e) {
                    log.error("Unable to load element properties.", e);
                    throw e;
                }
            }
            
            String tmpMessageParam = "";
            Object[] messageParams = msg.getMessageParams();

            try {
                // Each param is replaced by its text in the elements bundle when it is a key
                // there, and kept unchanged when it is not. A non-String param throws a
                // ClassCastException that ends the loop, so the params after it stay as passed.
                for(int i=0; i < messageParams.length; i++){
                    try {
                        // replace params
                        tmpMessageParam = (String)messageParams[i];
                        messageParams[i] = theElements.getString(tmpMessageParam);

                    } catch (MissingResourceException e) {
                        log.info("No element property key for [" + tmpMessageParam + "]");
                    }
                }

            } catch (Exception e) {
                log.error("Could not replace element keys in message text", e);
            }        

            // MessageFormat is applied only when there are params and real text was found, so a
            // key used as its own text is returned raw. For example, "Partition {0} is full" with
            // the param "/" gives "Partition / is full".
            if ((messageParams.length > 0) && (! unParsedResult.equals(tmpKey))) {
                result = MessageFormat.format(unParsedResult, messageParams);
            } else {
                result = unParsedResult;
            }

        } catch (Exception e) {
            // Any failure while building the text yields the message key instead of an exception.
            log.error("Unable to generate message text.", e);
            if (msg != null) {
                result = msg.getMessageKey();
            }
        }

        if (result == null) {     
            result = "";    
        }

        return result;
    }
    
    //--------------------------------------------------------------------------
    //                         Misc.
    //--------------------------------------------------------------------------
    
    /**
     * Returns first line from specified file
     * 
     * @param  fullPath      The fully qualified path and filename of file to read
     * 
     * @return String        First line in file 
     * @throws IOException   Any exception caused by the file do not exist or could not be read
     */
    protected String getFirstLineFromFile(String fullPath) throws IOException {
        String line = null;
        BufferedReader fileReader = readFile(fullPath);
        
        if(fileReader != null){
            // Returns null when the file is empty or cannot be opened. In the latter case,
            // readFile has already added an error.
            line = fileReader.readLine(); 
            fileReader.close();
        }
        
        return line;
    }
    
    /**
     * Returns unit name from description file
     * 
     * @param  fullPath      The fully qualified path and filename of the description file
     * 
     * @return String        Unit name found in the description file
     * @throws IOException   Any exception caused by the file not exist or could not be read
     */
    protected String getUnitFromDescriptionFile(String fullPath) throws IOException{
        String unitName=null;
        String line = null;
        BufferedReader fileReader=null;
        
        try {
            fileReader= readFile(fullPath);
            if(fileReader!=null) { 
                while((line=fileReader.readLine())!=null) {
                    // Takes the first line containing "<UNIT>" and strips both tags, keeping any
                    // other text on the line, so "  <UNIT>abc</UNIT>" gives "  abc". Returns null
                    // when no such line exists or the file cannot be opened.
                    if(line.contains("<UNIT>")) {
                        unitName=line.replace("<UNIT>", "").replace("</UNIT>", "");
                        break;
                    }
                } 
            }        
            log.info("Unit from description File :" + unitName);
        } finally {
            if (fileReader != null) {
                fileReader.close();
            }
        }
        
        return unitName;
    }
    
    
    /**
     * Returns the status of the GUI restart.  Uses a default timeout of 1800.
     * 
     * @return String                       The status of the GUI restart.  Returns
     *                                      REQUEST_PROCESSING, REQUEST_COMPLETE,
     *                                      the keytag of the error, or
     *                                      "error.undetermined.result".
     * 
     */    
    protected String getRestartStatus() {
        return getRestartStatus(1800);
    }
        
    /**
     * Returns the status of the GUI restart.
     * 
     * @param timeout                       The timeout.
     * @return String                       The status of the GUI restart.  Returns
     *                                      REQUEST_PROCESSING, REQUEST_COMPLETE,
     *                                      the keytag of the error, or
     *                                      "error.undetermined.result".
     * 
     */
    protected String getRestartStatus(int timeout) {
    
        String delegateResult = new String("error.undetermined.result");

        //Take in set timeout
        GuiRestartResult guiRestart = new GuiRestartResult(timeout);
        
        String result = guiRestart.getResult();

        // A null result means the restart status could not be read, and the undetermined key is
        // returned.
        if (result == null) {

            log.info("Failed to access " + GuiRestartResult.GUI_RESTART_XML);

        } else if ((result.length() == 0) || (result.equals("processing"))) {

            // An empty result is treated as still processing.
            delegateResult = REQUEST_PROCESSING;

        } else if (result.equals("ok")) {

            delegateResult = REQUEST_COMPLETE;

        } else if (result.equals("error")) {

            String keyTag = guiRestart.getKeytag();
            // An "error" result without a keytag, or any other unrecognised value, yields
            // "error.undetermined.result".
            if ((keyTag != null) && (keyTag.length() > 0)) {
                delegateResult = keyTag;
            }
        }
        
        return delegateResult;
    }

    /**
     * Uses the cp command to copy a file and preserve its attributes.
     *
     * @return boolean           True if the file(s) were copied, false if not.
     */
    protected boolean copyFile(String fullyQualifiedSourceFile, String fullyQualifiedDestinationFile) { 
         
        log.info("Copying [" + fullyQualifiedSourceFile + "] to [" + fullyQualifiedDestinationFile + "]");
         
        boolean result = true;

        // -p keeps the permissions of the source file
        LocalProcessManager fileMgr = new LocalProcessManager ("cp -p {0} {1}", new String[] {fullyQualifiedSourceFile, fullyQualifiedDestinationFile});

        // Success is judged only by the command's exit code; its output is not inspected.
        if (fileMgr.getCmdReturnValue() != 0) {
            addError("error.file.notcopied", new String [] {fullyQualifiedSourceFile, fullyQualifiedDestinationFile});
            result = false;
        }         

        return result;
    }
    
    /**
     * Lists all files in the dir specified by 'dirname' with the specified extension.
     * @param dirname
     * @param extension
     * @return Tree set of all files in the dir specified by 'dirname' with the specified extension.
     */
    protected TreeSet<PlatformFile> filterFiles(String dirname,final String extension){
       
       log.info("params: directory = [" + dirname+ "]" + ", extension = " + extension);
      
      TreeSet<PlatformFile> fileNames = new TreeSet<PlatformFile>();
      File directory = new File(dirname);
  
      // get just files and filter based on extension
      File[] files = directory.listFiles(new FilenameFilter() {
          public boolean accept(File dir, String name) {
          
          //name ends with the extension
          log.info("dir " + dir + " name = " + name);
         
          // Accepts a name only when the first occurrence of "." plus the extension sits at its
          // very end. With extension "txt", "a.txt" passes, while "a.txt.bak" and "a.txt.txt" fail
          // because the first ".txt" is not the final one. Directories with matching names are
          // returned too.
          return (name.indexOf("."+extension)!= -1 && name.indexOf("."+extension)==(name.length() -(extension.length()+1)));
  
          }
      });
      
      // listFiles returns null when the directory does not exist or cannot be read. An empty set
      // is returned then, with no error added.
      if (files != null) {
          for (File file : files) {
              log.info("adding file " + file.getName() + " to the return set");
              fileNames.add(new PlatformFile(file.getName(), dirname));
          }
      }
      
      return fileNames; 

    }

}//End ClusterPlatformManager.java
