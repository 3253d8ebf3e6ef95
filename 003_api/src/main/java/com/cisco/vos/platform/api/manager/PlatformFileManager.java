package com.cisco.vos.platform.api.manager;

import com.cisco.vos.platform.api.util.Validator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class executes local process for file commands
 */
public class PlatformFileManager extends PlatformManager {
    
    /**Instance for logging */
    private static Log log = LogFactory.getLog(PlatformFileManager.class);
   
    /** Absolute path of the TFTP upload directory on the local file system. */
    private static final String TFTP_UPLOAD_DIRECTORY = "/usr/local/cm/tftp";
    
    /** Number of bytes in a Kilo. */
    private static final int ONE_KILLO = 1024;
    
    /** Maximal size of the login warning message */
    private static final int MAX_SIZE_LOGIN_WARN_FILE = 10 * ONE_KILLO;
    
    /** Directory for uploading/removing the login warning message file */
    private static final String LOGIN_WARNING_UPLOAD_DIR =  "/usr/local/platform/conf/cli";
    
    /** Login warning file name.  */
    private static final String LOGIN_WARNING_UPLOAD_FILE = "loginWarning.txt";

    /** Command that updates the permissions of uploaded TFTP files */
    private static final String TFTP_SECURITY_UPDATE_CMD = "/usr/local/bin/base_scripts/tftp_upload_security.sh {0} {1}";
    
    
    /**
     * Creates object handle to the Platformfile manager
     */
    private PlatformFileManager() {
        log.info("Manager created.");       
    }
    
    /**
     * Gets an instance of the Platform manager.
     * @return instance of the Platform manager.
     */
    public static synchronized PlatformFileManager getInstance() {
        PlatformFileManager mgr = new PlatformFileManager();
        return mgr;
    }
    
    /**
     * Returns a list of files uploaded to TFTP server
     */
    public synchronized TreeSet getTftpFiles() {
        
        log.info("Starting request");
        
        TreeSet fileList = new TreeSet();

        if (!startRequest()) {    
            return fileList;
        }
        
        //get TFTP files recursively
        fileList = getFilesRecursively(TFTP_UPLOAD_DIRECTORY + File.separator,
                true);
        
        log.info("Ending request");
        endRequest();
        
        return fileList;
    }
    
    /**
     * Deletes a file from the TFTP directory
     */
    public synchronized void deleteTftpFile(String filename, String dirPath) {
        
        log.info("Starting request");
        
        if (!startRequest()) {
            return;
        }
        
        //Validation...
        if (!Validator.containsData(filename)) {
            addValidationError("error.validation.required", new String[] { "platformfile.name" });
         
        } else if (dirPath == null) {
            addValidationError("error.validation.required", new String[] { "platformfile.path" });
        
        } else if (!isWithinTftpDirectory(dirPath, filename)) {
            addError("error.file.invalidpath");
        
        } else {  //passed validation checks
            
            deleteFile(filename, TFTP_UPLOAD_DIRECTORY + File.separator + dirPath);
        }
        
        log.info("Ending request");
        endRequest();
    }
    
    /**
     * Rename file
     */
    public synchronized void renameTftpFile(String filename, String newFilename, String dirPath) {

        log.info("Starting request");
        
        if (!startRequest()) {
            return;
        }
        
        //Validation...
        if (!Validator.containsData(filename)) {
            addValidationError("error.validation.required", new String[] { "platformfile.name" });
        
        } else if (!Validator.containsData(newFilename)) {
            addValidationError("error.validation.required", new String[] { "platformfile.name" });
        
        } else if (dirPath == null) {
            addValidationError("error.validation.required", new String[] { "platformfile.path" });
        
        } else if (!isWithinTftpDirectory(dirPath, filename)
                || !isWithinTftpDirectory(dirPath, newFilename)) {
            addError("error.file.invalidpath");
        
        } else {  //passed validation checks
            
            renameFile(filename, newFilename, TFTP_UPLOAD_DIRECTORY + File.separator + dirPath);
        }
        
        log.info("Ending request");
        endRequest();
    }
    
    /**
     * Determines if the named file in the given sub directory resolves to a
     * location inside the TFTP upload directory.
     */
    private boolean isWithinTftpDirectory(String dirPath, String filename) {
        try {
            String fileCanonicalPath = new File(TFTP_UPLOAD_DIRECTORY + File.separator + dirPath
                    + File.separator + filename).getCanonicalPath();
            String upDirCanonicalPath = new File(TFTP_UPLOAD_DIRECTORY).getCanonicalPath();
            return Validator.isFileWithinDirectory(fileCanonicalPath, upDirCanonicalPath);
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * Uploads file.
     */
    public synchronized void uploadTftpFile(String filename, String dirPath, byte[] data) {
        
        log.info("Starting request");

        if (!startRequest()) {
            return;
        }
        
        if (!Validator.containsData(filename)) {
            addValidationError("error.validation.required", new String[] { "platformfile.name" });
            
        } else if (dirPath == null) {
            addValidationError("error.validation.required", new String[] { "platformfile.path" });
        
        } else {  //passed validation checks
         
            try {
               
                File f = new File(TFTP_UPLOAD_DIRECTORY + File.separator + dirPath +  File.separator + filename);
                String fileCanonicalPath = f.getCanonicalPath();
                File upDir = new File(TFTP_UPLOAD_DIRECTORY);
                String upDirCanonicalPath = upDir.getCanonicalPath();
                
                 /* Verify that filename doesn't traverse outside the upload directory */
                if (Validator.isFileWithinDirectory(fileCanonicalPath, upDirCanonicalPath)) {
                   
                      if (uploadFile(filename, upDirCanonicalPath + File.separator + dirPath, data)) {
                        
                        // issue command to update TFTP file permissions
                         LocalProcessManager p = 
                            new LocalProcessManager(TFTP_SECURITY_UPDATE_CMD, new String[] {fileCanonicalPath,upDirCanonicalPath} ,true);   
                         
                         //check run cmd returns successfully
                         if (p.getCmdReturnValue() != 0 ) {
                             deleteFile(filename, upDirCanonicalPath + File.separator + dirPath);
                             addError("error.file.notuploaded", new String[]{ filename });
                             
                         } else {
                             //TFTP service must be restarted each time a user-file
                             // has been added
                             addWarning("warning.tftp.restart");
                    }
                    }
              } else {
                  addError("error.file.invalidpath");
              }
            } catch (Exception e) {
              addError("error.file.invalidpath");
            }       
        }
        
        log.info("Ending request");
        endRequest();
      }      
    
    
    /**
     * Uploads the login warning message file
     */
    public synchronized void uploadLoginWarningFile(byte[] data) {
        
        log.info("Starting request");

        if (!startRequest()) {
            return;
        }
        
        try {
            //check size of the file
            log.info("Morgan new changes");
                
            if (data.length <= MAX_SIZE_LOGIN_WARN_FILE) {
                if (!uploadFile(LOGIN_WARNING_UPLOAD_FILE, LOGIN_WARNING_UPLOAD_DIR + File.separator,
                        data)) {
                    addError("error.uploading.warning.file");
                }              
            } else {
              addError("error.login.warning.file.too.big");
            }
        } catch (Exception e) {
            addError("error.file.invalidpath");
        }       
        
        log.info("Ending request");
        endRequest();
      }    
    
    /**
     * Reads the login warning message file
     * @return reader
     */
    public synchronized BufferedReader readLoginWarningMessagFile() {
        
        BufferedReader r = null;
        String filepath = LOGIN_WARNING_UPLOAD_DIR + File.separator + LOGIN_WARNING_UPLOAD_FILE;
        
        try {
            //Create a FileReader instance
            r = new BufferedReader(new FileReader(filepath));
            log.info("Created reader [" + r + "]");  
       
        } catch (Exception e) {
            log.error("Error reading file", e);
            addError("error.file.notaccessible",
                    new String[] { filepath });
        }
        
        return r;
    }
    
    /**
     * Removes the login warning message file
     * @return true for success otherwise false.
     */
    public synchronized boolean removeLoginWarningMessagFile() {
        String filename = LOGIN_WARNING_UPLOAD_FILE;
        String dirPath = LOGIN_WARNING_UPLOAD_DIR;
        return deleteFile(filename, dirPath);
    }
}
