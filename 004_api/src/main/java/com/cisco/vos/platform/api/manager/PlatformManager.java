package com.cisco.vos.platform.api.manager;

import com.cisco.vos.platform.api.element.PlatformFile;
import com.cisco.vos.platform.api.lock.LockManager;
import com.cisco.vos.platform.api.lock.LockManagerFactory;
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

public abstract class PlatformManager {

    private static Log log = LogFactory.getLog(com.cisco.vos.platform.api.manager.PlatformManager.class);

    public static final String OS_PROP_FILE = "resource.platform-api-os-specific";

    protected static final LockManager LOCK_MANAGER = LockManagerFactory.getLockManager();

    // INTERNAL MESSAGES

    private ArrayList errors = new ArrayList();
    private ArrayList failedComponentErrors = new ArrayList();
    private ArrayList warnings = new ArrayList();
    private ArrayList info = new ArrayList();
    private ArrayList validation = new ArrayList();

    private String status = REQUEST_PROCESSING;

    public static final String REQUEST_PROCESSING          = "internal.request.processing";
    public static final String REQUEST_COMPLETE            = "internal.request.complete";
    public static final String REQUEST_COMPLETE_MESSAGE    = "internal.request.complete.message";
    public static final String REQUEST_FAILED              = "internal.request.failed";
    public static final String REQUEST_DENIED_LOCK         = "internal.request.denied.lock";

    /**
     * List command from OS specific resource file
     */
    private static String LIST_CMD = "";
    /**
     * Upload directory from OS specific resource file
     */
    protected static String UPLOAD_DIR = "";

    static {
        ResourceBundle bundle = null;

        try {
            bundle = ResourceBundle.getBundle(OS_PROP_FILE);
            LIST_CMD =  bundle.getString("platformmanager.listcmd");
            log.info("LIST_CMD = [" + LIST_CMD +"]");
            UPLOAD_DIR = bundle.getString("platformmanager.uploaddir");
            log.info("UPLOAD_DIR = [" + UPLOAD_DIR +"]");
        } catch (Exception e) {
            log.error("Unable to load OS specific properties.", e);
        }
    }

    /**
     * Operation called to inform the Manager that the consumer is finished with it.
     * Subclasses should override this method to return any resources or shutdown
     * activities if necessary.
     *
     * @return <code>true</code> if successful.
     */
    public boolean releaseInstance() {
        log.info("Manager released");
        return true;
    }

    /**
     * Operation called by subclasses to indicate that a request is being processed.
     * Subclasses should override this method to provide any validation that must
     * occur before a request is processed, or any initialization steps that must
     * occur before processing occurs.  Clears any messages, and sets the
     * request status appropriately.  Returns false if any error is detected. Uses a
     * default lock timeout of 300.
     *
     * @return
     */
    protected boolean startRequest() {
       return startRequest(300, false, false, LockManager.ALL_COMPONENTS);
    }

    /**
     * Operation called by subclasses to indicate that a request is being processed.
     * Subclasses should override this method to provide any validation that must
     * occur before a request is processed, or any initialization steps that must
     * occur before processing occurs.  Clears any messages, and sets the
     * request status appropriately. Returns false if any error is detected. Uses a
     * default lock timeout of 300.
     *
     * @param rootCheck
     * @param partBCheck
     * @return
     */
    protected boolean startRequest(boolean rootCheck, boolean partBCheck) {
       return startRequest(300, rootCheck, partBCheck, LockManager.ALL_COMPONENTS);
    }

    /**
     * Operation called by subclasses to indicate that a request is being processed.
     * Subclasses should override this method to provide any validation that must
     * occur before a request is processed, or any initialization steps that must
     * occur before processing occurs.  Clears any messages, and sets the
     * request status appropriately.  Returns false if any error is detected.
     *
     * @param lockTimeout
     * @param components
     * @return
     */
    protected boolean startRequest(int lockTimeout, String... components) {
       return startRequest(lockTimeout, false, false, components);
    }

    /**
     * Operation called by subclasses to indicate that a request is being processed.
     * Subclasses should override this method to provide any validation that must
     * occur before a request is processed, or any initialization steps that must
     * occur before processing occurs.  Clears any messages, and sets the
     * request status appropriately.  Returns false if any error is detected.
     *
     * @param lockTimeout
     * @param rootCheck
     * @param partBCheck
     * @param components
     * @return
     */
    protected boolean startRequest(int lockTimeout, boolean rootCheck, boolean partBCheck, String... components) {
        boolean proceed = false;
        boolean gotLock = false;
        boolean freeRoot = false;
        boolean freePartB = false;

        log.info("");
        log.info("------ START REQUEST -------------------------------------");

        clearAllMessages();

        if (lockTimeout > 0) {
            for (int lockTry = 0; lockTry < 5; lockTry++) {
                gotLock = LOCK_MANAGER.acquireLock(lockTimeout, components);
                if (gotLock) {
                    break;
                } else {
                    try {
                        log.info("Waiting before next lock attempt");
                        Thread.sleep(2*1000);
                    } catch (InterruptedException e) {
                        log.info("Exception while waiting to acquire lock", e);
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        } else {
            gotLock = true;
        }
        if (rootCheck) {
            freeRoot = !isPartitionFull("/");
        } else {
            freeRoot = true;
        }
        if (partBCheck) {
            freePartB = !isPartitionFull("/partB");
        } else {
            freePartB = true;
        }

        if (!gotLock) {

            String lockOwner = null;
            String component = "";

            // Find the first component locked by someone other than the current thread
            for (String arg : components) {
                lockOwner = LOCK_MANAGER.getRecordedLockOwner(arg);
                if (!"CURRENT_THREAD".equals(lockOwner)) {
                    component = arg;
                    break;
                } else {
                    lockOwner = null;
                }
            }

            String host = "";
            String pid = "";

            if (lockOwner != null && lockOwner.length() > 0) {
              String hostPid[] = lockOwner.split(":");
              host = new String(hostPid[0]);
              pid = new String(hostPid[1]);
            }

            addError(REQUEST_DENIED_LOCK, new String[] { component, host, pid });

            setStatusComplete();

        } else if (!freeRoot){

            addError("error.partition.full", new String[] { "/" });

            setStatusComplete();

        } else if (!freePartB){

            addError("error.partition.full", new String[] { "/partB" });

            setStatusComplete();
        } else {

            setStatusProcessing();

            proceed = true;
        }

        if (!proceed && gotLock && lockTimeout > 0) {
            LOCK_MANAGER.releaseLock(components);
        }
        log.info("Request started = " + proceed);

        return proceed;
    }

    /**
     * Check if a partition is full.
     * @param partition
     * @return
     */
    protected boolean isPartitionFull(String partition) {
        boolean full = false;

        long rootAvailKbs = new File(partition).getUsableSpace();

        log.info("The partition [" + partition + "] has [" + rootAvailKbs + "] bytes free");

        if (rootAvailKbs <=0) {
            full = true;
        }

        return full;
    }

    /**
     * Operation called by subclasses to indicate that a request has finished.
     * Subclasses should override this method to perform any post processing that must
     * occur before the next request is made, or any wrap up steps that must
     * occur after processing.  Sets the request status appropriately and
     * releases the locks.
     */
    protected void endRequest() {
        endRequest(LockManager.ALL_COMPONENTS);
    }

    /**
     * Operation called by subclasses to indicate that a request has finished.
     * Subclasses should override this method to perform any post processing that must
     * occur before the next request is made, or any wrap up steps that must
     * occur after processing.  Sets the request status appropriately and
     * releases the locks of the given components.
     */
    protected void endRequest(String... components) {

        setStatusComplete();

        LOCK_MANAGER.releaseLock(components);

        log.info("------ END REQUEST ---------------------------------------");
        log.info("");

        // Subclasses should override this method to provide any post processing that must
        // occur before the next request is made.

    }

    /**
     * Clear all message types.
     */
    protected void clearAllMessages() {

        errors.clear();
        warnings.clear();
        info.clear();
        validation.clear();

    }

    /**
     * Add an internal error.
     * @param key
     */
    protected void addError(String key) {
        addError(key, null);
    }

    /**
     * Add an internal error.
     * @param key
     */
    protected void addError(String key, Object[] params) {
        errors.add(new PlatformMessage(key, "internal.message.error", params));
    }

    /**
     * Add an error message that includes the key of the properties file containing
     * the message text resource and the associated properties URL's, used to locate
     * locale specific bundle.
     *
     * @param key
     * @param propertiesFile
     * @param propertiesURLs
     */
    protected void addError(String key, String propertiesFile, ArrayList<URL> propertiesURLs) {
        errors.add(new PlatformMessage(key, "internal.message.error", null, propertiesFile, propertiesURLs));
    }

    /**
     * Add a list of error messages.
     * @param messages
     */
    protected void addErrors(ArrayList messages) {
        errors.addAll(messages);
    }

    /**
     * Add a list of failed Component error messages.
     * @param messages
     */
    protected void addfailedComponentErrors(ArrayList messages) {
        failedComponentErrors.addAll(messages);
    }



    /**
     * Add a warning.
     * @param key
     */
    protected void addWarning(String key) {
        addWarning(key, null);
    }

    /**
     * Add a warning.
     * @param key
     */
    protected void addWarning(String key, Object[] params) {
        warnings.add(new PlatformMessage(key, "internal.message.warning", params));
    }

    /**
     * Add a list of warning messages.
     * @param messages
     */
    protected void addWarnings(ArrayList messages) {
        warnings.addAll(messages);
    }

    /**
     * Add a warning message that includes the key of the properties file containing
     * the message text resource and the associated properties file URL's, used to locate
     * locale specific bundle.
     *
     * @param key
     * @param propertiesFile
     * @param propertiesURLs
     */
    protected void addWarning(String key, String propertiesFile, ArrayList<URL> propertiesURLs) {
        warnings.add(new PlatformMessage(key, "internal.message.warning", null, propertiesFile, propertiesURLs));
    }

    /**
     * Add Info
     * @param key
     */
    protected void addInfo(String key) {
        addInfo(key, null);
    }

    /**
     * Add info.
     * @param key
     */
    protected void addInfo(String key, Object[] params) {
        info.add(new PlatformMessage(key, "internal.message.info", params));
    }

    /**
     * Add an info message that includes the key of the properties file containing
     * the message text resource and the associated properties URL's, used to locate
     * locale specific bundle.
     *
     * @param key
     * @param propertiesFile
     * @param propertiesURLs
     */
    protected void addInfo(String key, String propertiesFile, ArrayList<URL> propertiesURLs) {
        info.add(new PlatformMessage(key, "internal.message.info", null, propertiesFile, propertiesURLs));
    }

    /**
     * Add info messages.
     * @param messages
     */
    protected void addInfos(ArrayList messages) {
        info.addAll(messages);
    }

    /**
     * Add a validation exception.
     *
     * @param key
     */
    protected void addValidationError(String key, Object[] params) {
        validation.add(new PlatformMessage(key, "internal.message.error", params));
    }

    /**
     * Return true if the object has errors; standard or validation errors.
     * @return
     */
    public boolean hasErrors() {
        return getErrorMessages().size() > 0 || getValidationMessages().size() > 0;
    }

    /**
     * Return true if the object has no errors; standard or validation.
     * @return
     */
    public boolean hasNoErrors() {
        return !hasErrors();
    }

    /**
     * Return true if the object has messages; errors, warnings, info and/or validation errors.
     * @return
     */
    public boolean hasMessages() {
        return getErrorMessages().size() > 0 ||
               getWarningMessages().size() > 0 ||
               getInfoMessages().size() > 0 ||
               getValidationMessages().size() > 0;
    }

    /**
     * Return true if the object has no messages; errors, warnings, info or validation exceptions.
     * @return
     */
    public boolean hasNoMessages() {
        return !hasMessages();
    }

    /**
     * Get the list of errors.
     *
     * @return the list of errors.
     */
    public ArrayList getErrorMessages() {
        return errors;
    }


    /**
     * Get the list of failed Component errors.
     *
     * @return the list of errors.
     */
    public ArrayList getfailedComponentErrors() {
        return failedComponentErrors;
    }

    /**
     * Get the list of warnings.
     *
     * @return the list of warnings.
     */
    public ArrayList getWarningMessages() {
        return warnings;
    }

    /**
     * Get the list of informational messages.
     *
     * @return the list of informational messages.
     */
    public ArrayList getInfoMessages() {
        return info;
    }

    /**
     * Get a list of messages defining any validation errors, if any were
     * generated when attempting to process the request.
     *
     * @return List of validation messages.
     */
    public ArrayList getValidationMessages() {
        return validation;
    }

    /**
     * Return a list of all messages; warnings, errors, validation exceptions and info.
     * @return
     */
    public ArrayList<PlatformMessage> getMessages() {
        ArrayList list = new ArrayList();
        list.addAll(getErrorMessages());
        list.addAll(getWarningMessages());
        list.addAll(getInfoMessages());
        list.addAll(getValidationMessages());
        return list;
    }

    /**
     * Indicates if all processing is complete or not.
     * @return
     */
    public boolean isComplete() {
        return !REQUEST_PROCESSING.equals(getStatus());
    }

    /**
     * Return true if processing has completed and there were no errors.
     *
     * @return
     */
    public boolean isSuccess() {
        return isComplete() && hasNoErrors();
    }

    /**
     * Return the request status key.
     */
    public String getStatus() {
        return status;
    }

    /**
     * Set the complete status
     */
    protected void setStatusComplete() {
        if (hasErrors()) {
            status = REQUEST_FAILED;
        } else if (hasMessages()) {
            status = REQUEST_COMPLETE_MESSAGE;
        } else {
            status = REQUEST_COMPLETE;
        }
    }

    /**
     * Set the processing status
     */
    protected void setStatusProcessing() {
        status = REQUEST_PROCESSING;
    }

    /**
     * Get a list of files in a directory, including subdirectories.
     * If the relativePath parameter is set to "true", the path reported will be
     * relative to the directory being listed. If false, the absolute path
     * to each file will be reported.
     *
     * @param directory
     * @param relativePath
     * @return
     */
    protected TreeSet<PlatformFile> getFilesRecursively(String directory, boolean relativePath) {

        log.info("Listing [" + directory + "]");

        TreeSet<PlatformFile> fileList = new TreeSet<PlatformFile>();
        String currentPath = null;

        LocalProcessManager cmdManager = new LocalProcessManager(LIST_CMD, new String[] {directory});

        String cmdResult = cmdManager.getCmdOutput();
        if (cmdManager.hasErrors()) {
            log.info("Could not list [" + directory + "]");
            addError("error.directory.notaccessible", new String[] {
                directory });
        } else {
            if (cmdResult != null) {
                String[] lines = cmdResult.split("\n");
                currentPath = File.separator;
                for (int jj = 0; jj < lines.length; jj++) {
                    if (lines[jj].length() > 0) {
                        if (lines[jj].endsWith(":")) {
                            String path = lines[jj];
                            if (relativePath) {
                                path = lines[jj].replaceFirst(Pattern.quote(directory), "");
                            }
                            currentPath = path.replaceFirst(":$", "");
                            if (currentPath.length() == 0) {
                                currentPath = File.separator;
                            }

                            log.info("Current directory [" + currentPath + "]");

                        } else {
                            // Don't add sub-directories to the list.
                            if (lines[jj].contains(File.separator)) {
                                continue;
                            }
                            String file = lines[jj];
                            log.info("Located [" + file + "]");
                            fileList.add(new PlatformFile(file, currentPath));
                        }
                    }
                }
            }
        }

        log.info("Located " + fileList.size() + " files");

        return fileList;
    }

    /**
     * Delete a file.
     *
     * @param name
     * @param path
     * @return
     */
    protected boolean deleteFile(String name, String path) {

        log.info("deleting [" + path + File.separator + name + "]");
        boolean result = false;
        String absolutePath;
        File theFile;

        if (name.length() ==0 && path.length()==0) {
            log.info("both path and name are empty string ");
            return result;
        }
        absolutePath = path + File.separator + name;
        try {
            theFile = new File(absolutePath);
            if ( theFile.exists()) {
                result = theFile.delete();
            } else {
                log.info("Cannot delete a non-existing file");
                result = true;

            }
        } catch (Exception e) {
            log.error("Could not delete [" + absolutePath + "]", e);

        } finally {
            if (!result) {
                addError("error.file.notdeleted", new String[] {absolutePath});
            }
        }

        return result;

    }


    /**
     * Rename a file.
     *
     * @param oldName
     * @param newName
     * @param path
     * @return
     */
    protected boolean renameFile(String oldName, String newName, String path) {

        log.info("Renaming [" + path + File.separator + oldName + "]" + " to [" + path + File.separator + newName + "]");
        boolean result = false;
        String oldPath = path + File.separator + oldName;
        String newPath = path + File.separator + newName;

        try {
            result = new File(oldPath).renameTo(new File(newPath));
        } catch (Exception e) {
            log.error("Could not rename [" + path + File.separator + oldName + "]", e);

        } finally {
            if (!result) {
                addError("error.file.notrenamed", new String[] {path + File.separator + oldName });
            }
        }
        return result;
    }

    /**
     * Upload temp file.
     *
     * @param prefix
     * @param suffix
     * @param data
     * @return
     */
    protected File uploadTemporaryFile(String prefix, String suffix, byte[] data) {

        log.info("Uploading temp file");
        boolean result = false;
        File temp = null;
        FileOutputStream stream = null;

        try {
            temp = File.createTempFile(prefix, suffix);
            result = uploadFile(temp.getName(), temp.getParent(), data);
            if (!result) {
                temp = null;
            }
       } catch (Exception e) {
            log.error("File upload exception", e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    log.error("Could not close file", e);
                }
            }
            if (temp == null) {
                addError("error.file.notuploaded", new String[] {prefix + suffix});
            }
        }

        return temp;
    }

    /**
     * Upload file.
     *
     * @param name
     * @param path
     * @param data
     * @return
     */
    protected boolean uploadFile(String name, String path, byte[] data) {

        log.info("Uploading [" + path + File.separator + name + "]");
        boolean result = false;
        File theFile = null;
        File directory = null;
        FileOutputStream stream = null;
        String absoluteFileName;

        try {
            directory = new File(path + File.separator);
            absoluteFileName = path + File.separator + name;
            theFile = new File(absoluteFileName);
            if ( !directory.exists()) {
                directory.mkdirs();    //directory and any necessary ancestors.
                directory.setWritable(true,false);
                log.info("Created directory [" + directory.getCanonicalPath() + "]");
            }

            if ( !theFile.exists()) {
                theFile.createNewFile();
                log.info("Created file [" + theFile.getCanonicalPath() + "]");
            }

            log.info("Attempting to write " + data.length + " bytes");
            stream = new FileOutputStream(theFile);
            stream.write((byte[]) data);
            stream.close();
            log.info("Wrote " + theFile.length() + " bytes");

            result = true;

        } catch (Exception e) {
                log.error("File upload exception", e);
 
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    log.error("Could not close file", e);
                }
            }
            if (!result) {
                addError("error.file.notuploaded", new String[] {path + File.separator + name});
            }
        }

        return result;
    }



    /**
     * Return the contents of an uploaded file.
     *
     * @param name
     * @param path
     * @return
     */
    protected byte[] downloadFile(String name, String path) {

        return downloadFile(path + File.separator + name);
    }

    /**
     * Return the contents of an uploaded file.
     *
     * @param fullPath
     * @return
     */
    protected byte[] downloadFile(String fullPath) {

        log.info("Downloading [" + fullPath + "]");
        byte[] data = null;

        try {

            File theFile = new File(fullPath);

            if ((theFile.exists()) && (theFile.isFile()) && (theFile.canRead())) {
                long length = theFile.length();
                log.info("File is " + length + " bytes");

                byte[] buf = new byte[(new Long(length)).intValue()];
                try (FileInputStream in = new FileInputStream(theFile)) {
                    new DataInputStream(in).readFully(buf);
                }
                data = buf;

                log.info("Read " + data.length + " bytes");

            } else {
                log.info("File exists: " + theFile.exists());
                log.info("File is a regular file: " + theFile.isFile());
                log.info("File readable: " + theFile.canRead());
            }

        } catch (IOException e) {
            log.error("Could not upload [" + fullPath + "]", e);
        } finally {
            if (data == null)  {
                addError("error.file.notaccessible", new String[] {fullPath});
            }
        }

        if (data == null) {
            data = new byte[0];
        }

        return data;

    }

    protected BufferedReader readFile ( String filename, String path) {
        return readFile ( path + File.separator + filename);
    }

    protected BufferedReader readFile( String filenamewithPath) {

        log.info( "Reading [" + filenamewithPath + "]");

        BufferedReader in = null;

        try {
            in = new BufferedReader(new FileReader(filenamewithPath));
            log.info("Created reader [" + in + "]");

        } catch (Exception e) {
            log.error("Error reading file", e);

            addError("error.file.notaccessible", new String[] {filenamewithPath});
        }

        return in;
    }

    protected String readNextLine(BufferedReader in) {

        log.info("Reading [" + in + "]");
        String line = null;
        try {
            line = in.readLine();

        } catch (Exception e) {
            log.error("Error reading file", e);
        }
        return line;
    }

   protected void closeFile(Reader in) {

        log.info("Closing [" + in + "]");
        try {
            in.close();
        } catch (Exception e) {
            log.error("Error closing stream", e);

            addError("error.system");
        }

    }

   /**
    * Return a list of display messages contained in this object.
    * If the locale is null, English is used.
    *
    * @param locale
    * @return
    */
   public ArrayList<String> getMessageText(Locale locale) {
       return getMessageText(locale, true, true, true, true);
   }

   /**
    * Return a list of display messages contained in this object.
    * If the locale is null, English is used.
    *
    * @param locale
    * @param includeValidations
    * @param includeErrors
    * @param includeWarnings
    * @param includeInfo
    *
    * @return
    */
   public ArrayList<String> getMessageText(Locale locale, boolean includeValidations, boolean includeErrors, boolean includeWarnings, boolean includeInfo) {

        ArrayList<String> list = new ArrayList<String>();
        String text = null;
        java.util.ResourceBundle elements = null;
        java.util.ResourceBundle defaultMessages = null;

        if (locale == null) {
            locale = Locale.ENGLISH;
        }

        try {
            defaultMessages = java.util.ResourceBundle.getBundle("resource.platform-api-messages", locale);
            elements = java.util.ResourceBundle.getBundle("resource.platform-api-elements", locale);

        } catch (Exception e) {
            log.error("Unable to load default message & element properties.", e);
            return list;
        }

        // Start with validations
        ArrayList msgs = null;
        if (includeValidations) {
            msgs = getValidationMessages();
            for (PlatformMessage msg : (ArrayList<PlatformMessage>)msgs) {
                text = getMessageText (msg, defaultMessages, elements, locale);
                if (text.length() > 0) {
                    list.add(text);
                }
            }
        }

        // Errors
        if (includeErrors) {
            msgs = getErrorMessages();
            for (PlatformMessage msg : (ArrayList<PlatformMessage>)msgs) {
                text = getMessageText (msg, defaultMessages, elements, locale);
                if (text.length() > 0) {
                    list.add(text);
                }
            }
        }

        // Then warnings
        if (includeWarnings) {
            msgs = getWarningMessages();
            for (PlatformMessage msg : (ArrayList<PlatformMessage>)msgs) {
                text = getMessageText (msg, defaultMessages, elements, locale);
                if (text.length() > 0) {
                    list.add(text);
                }
            }
        }

        // Then info
        if (includeInfo) {
            msgs = getInfoMessages();
            for (PlatformMessage msg : (ArrayList<PlatformMessage>)msgs) {
                text = getMessageText (msg, defaultMessages, elements, locale);
                if (text.length() > 0) {
                    list.add(text);
                }
            }
        }

        return list;
    }

   /**
    * Return the display text for the given message key.
    * If the locale is null, English is used.
    *
    * @param locale
    * @param key
    * @return
    */
   public String getMessageText(Locale locale, String key) {

        String text = "";
        java.util.ResourceBundle bundle = null;

        if (locale == null) {
            locale = Locale.ENGLISH;
        }

        try {
            bundle = java.util.ResourceBundle.getBundle("resource.platform-api-messages", locale);

            text = bundle.getString(key);

        } catch (Exception e) {
            log.error("Unable to load message text for [" + key + "]", e);
        }

        return text == null ? "" : text;
    }

    /**
     * Construct a formatted message using the given message and menu elements,
     * and the localized properties element resolve.
     *
     * @return
     */
     public static String getMessageText(PlatformMessage message,
            java.util.ResourceBundle defaultMessages,
            java.util.ResourceBundle elements,
            Locale locale) {

          String messageText = "";
          String messageKey = message.getMessageKey();

          if (locale == null) {
              locale = Locale.ENGLISH;
          }

          try {
              // load the message properties
              java.util.ResourceBundle messages = defaultMessages;
              java.util.ResourceBundle elementProperties = elements;

              String origMsgPropertiesFile = message.getMessagePropertiesFile();
              if (origMsgPropertiesFile.length() > 0
                      && !origMsgPropertiesFile
                              .equals("resource.platform-api-messages")) {

                  try {
                      MessageResourceLoader messageResourceLoader = new MessageResourceLoader();
                      messageResourceLoader.setMessagePropertiesURLs(message
                              .getMessagePropertiesURLs());
                      messages = ResourceBundle.getBundle(origMsgPropertiesFile,
                              locale, messageResourceLoader);
                  } catch (Exception e1) {
                      log.warn("Unable to load properties "
                              + origMsgPropertiesFile);
                  }
              }

              // First attempt to resolve the message text from the bundle
              // indicated by the message.
              try {
                  if (messages != null) {
                      messageText = messages.getString(messageKey);
                  }
              } catch (Exception e) {
                  messageText = messageKey;
              }

              // If the message text couldn't be resolved from the original bundle
              // attempt to resolve from the default bundle.
              if ("".equals(messageText) || messageText.equals(messageKey)) {
                  try {
                      defaultMessages = java.util.ResourceBundle.getBundle(
                              "resource.platform-api-messages", locale);
                  } catch (Exception e) {
                      log.error("Unable to load default message properties.", e);
                      throw e;
                  }
                  try {
                      messageText = defaultMessages.getString(messageKey);
                  } catch (Exception e) {
                      log.info("No l10n message property for " + messageKey);
                      messageText = messageKey;
                  }

              }

              // load the element properties, if they weren't passed in.
              if (elements == null) {
                  try {
                      elements = java.util.ResourceBundle.getBundle(
                              "resource.platform-api-elements", locale);
                      elementProperties = elements;
                  } catch (Exception e) {
                      log.error("Unable to load element properties.", e);
                      throw e;
                  }
              }

              // replace element keys in any parameters with actual strings as
              // defined in the element properties
              Object[] params = message.getMessageParams();
              try {
                  for (int jj = 0; jj < params.length; jj++) {
                      try {
                          params[jj] = elementProperties.getString((String) params[jj]);
                      } catch (MissingResourceException mre) {
                          // ignore missing keys
                          log.info("No element property key for [" + params[jj] + "]");
                      }
                  }
              } catch (Exception e) {
                  log.error("Could not replace element keys in message text", e);
              }

              // If the message has parameters, then construct apply those params
              // to the format pattern contained in the actual message text.
              if ( (params.length > 0) && !messageText.equals(messageKey) ) {
                  MessageFormat formatter = new MessageFormat(messageText);
                  messageText = formatter.format(params);
              }

          } catch (Exception e) {
              log.error("Unable to generate message text.", e);
              if (message != null) {
                  messageText = messageKey;
              }
          }

          return messageText == null ? "" : messageText;
      }

    /**
     * Operation to read the first line in a file.
     * @param fileName
     * @return string representing the first line
     * @throws IOException
     */
     protected String getFirstLineFromFile(String fileName) throws IOException {
        String version = null;
        java.io.BufferedReader reader = null;
        reader = this.readFile(fileName);
         if (reader != null) {
             version = reader.readLine();
             reader.close();
         }
         return version;
     }


     /**
      * Operation to read a unit description file and search for "<UNIT></UNIT>"
      * @param fileName
      * @return unit
      * @throws IOException
      */
      protected String getUnitFromDescriptionFile(String fileName) throws IOException {
         String unit = null;
         java.io.BufferedReader reader = null;
         String inputLine;

         try {
             reader = this.readFile(fileName);
             if (reader != null) {
                 while ((inputLine = reader.readLine()) != null) {
                     if (inputLine.contains("<UNIT>")) {
                         inputLine = inputLine.replace("<UNIT>", "");
                         inputLine = inputLine.replace("</UNIT>", "");
                         unit = inputLine;
                         break;
                     }
                 }
             }
             log.info("Unit from description File :" + unit);

         }finally {
             if (reader != null) {
                 reader.close();
             }
         }
         return unit;
     }


    /**
     * Get the status of restarting the GUI.
     *
     * @return
     */
    protected String getRestartStatus() {
        return getRestartStatus(1800);
    }

    /**
     * Get the status of restarting the GUI.
     *
     * @param timeout
     * @return
     */
    protected String getRestartStatus(int timeout) {

        String status = new String("error.undetermined.result");

        GuiRestartResult guiStatus = new GuiRestartResult(timeout);
        String result = guiStatus.getResult();

        if (result==null) {
            log.info("Failed to access " + GuiRestartResult.GUI_RESTART_XML);
        } else if (result.length()==0||result.equals("processing")) {
            status = REQUEST_PROCESSING;

        } else if (result.equals("ok")) {
            status = REQUEST_COMPLETE;

        } else if (result.equals("error")) {
            String tag = guiStatus.getKeytag();
            if (tag!=null && tag.length()>0) {
                status = tag;
            }
        }

        return status;
    }

    /**
     * Copy a file using the operating system.
     * @param sourceFile
     * @param targetFile
     * @return
     */
   protected boolean copyFile(String sourceFile, String targetFile) {
        log.info ("Copying [" + sourceFile + "] to [" + targetFile + "]");
        boolean result = true;
        // an entry already at the target, such as one another user left in /tmp, is replaced, not written through
        String cmd = "cp -p --remove-destination {0} {1}";

        if ((new LocalProcessManager(cmd, new String[] { sourceFile, targetFile })).getCmdReturnValue() != 0) {
            addError("error.file.notcopied", new String[] { sourceFile, targetFile });
            result = false;
        }
        return result;
    }

    /**
     * Returns a list of files having a specified extension as a suffix
     * @param directory
     * @param extension
     * @return
     */
   protected TreeSet<PlatformFile> filterFiles(final String directory, final String extension) {
       log.info("params: directory = [" + directory + "]" +", extension = " + extension);
        TreeSet<PlatformFile> fileList = new TreeSet<PlatformFile>();

        File dir = new File(directory);
        File[] fileArr = dir.listFiles(new FilenameFilter() {
           public boolean accept(File dir, String name) {
            log.info("dir " + dir  + " name = " + name);
            return ((name.indexOf("."+extension))!= -1)&&((name.indexOf("."+extension))==(name.length()- (extension.length()+1)));
           }
         });

        for (File theFile : fileArr) {
            log.info("adding file " + theFile.getName() + " to the return set");
            fileList.add(new PlatformFile(theFile.getName(),directory));
        }
       return fileList;
   }

}
