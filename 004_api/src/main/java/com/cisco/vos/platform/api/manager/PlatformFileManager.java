package com.cisco.vos.platform.api.manager;

import com.cisco.vos.platform.api.element.DeviceLoadFile;
import com.cisco.vos.platform.api.util.Validator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @class PlatformFileManager
 * This class manages the TFTP files, the device load files
 * and the login warning file
 */
public class PlatformFileManager extends PlatformManager {
    
    private static Log log = LogFactory.getLog(PlatformFileManager.class);

    private static final String TFTP_UPLOAD_DIRECTORY = "/usr/local/cm/tftp";
    private static final int ONE_KILLO = 1024;
    private static final int MAX_SIZE_LOGIN_WARN_FILE = 10 * ONE_KILLO;
    private static final String LOGIN_WARNING_UPLOAD_DIR = "/usr/local/platform/conf/cli";
    private static final String LOGIN_WARNING_UPLOAD_FILE =  "loginWarning.txt";
    private static final String LOGIN_WARNING_ISSUE_UPDATE_CMD =
        "/root/.security/ia/controlConsoleBanner.sh update";
    private static final String LOGIN_WARNING_ISSUE_DELETE_CMD =
        "/root/.security/ia/controlConsoleBanner.sh delete";
    private static final String TFTP_SECURITY_UPDATE_CMD =
        "/usr/local/bin/base_scripts/tftp_upload_security.sh {0} {1}";

    //Regular Expression matching the file names referenced by a load file
    private static final String LINKED_FILE_PATTERN = "(\\w+(\\.|\\-))*\\w+(\\.(bin|sgn|sebn|sbn|sb2|zz|spa|mlo|tgz))";
    private static final Pattern linkedFilesPattern = Pattern.compile( LINKED_FILE_PATTERN,  Pattern.CASE_INSENSITIVE);
    private static Matcher matcher;
    /*
     * mapNotInUse maps each not in use load file to its dependent files list
     * listInUseAndRecoveryDefault stores the dependent files of the in use and recovery default load files
     * */
    private static Map<String,List<String>> mapNotInUse = new HashMap<String,List<String>>();
    private static List<String> listInUseAndRecoveryDefault = new ArrayList<String>();
    
    /**
     * Constructor.  Do not call directly.  Instead, call getInstance().
     */
    private PlatformFileManager(){
        log.info("Manager created.");
    }
    
    /**
     * Creates a new instance of this manager
     * @return a new PlatformFileManager
     */
    public static synchronized PlatformFileManager getInstance(){
        return new PlatformFileManager();
    }
    
    /**
     * This method returns a TreeSet of the files contained
     * in the /usr/local/cm/tftp folder
     * @return TreeSet of files (possibly empty)
     */
    public synchronized TreeSet getTftpFiles() {
        TreeSet returnValue = new TreeSet();

        log.info("Starting request");
        if( !startRequest( 0, "" ) ) return( returnValue );

        returnValue = getFilesRecursively( TFTP_UPLOAD_DIRECTORY + File.separator, true);

        log.info("Ending request");
        endRequest( );
        return returnValue;
    }

    /**
     * This method will delete the specified file
     * @param fileName
     * @param filePath
     */
    public synchronized void deleteTftpFile( String fileName, String filePath ) {
        log.info("Starting request");
        if( !startRequest( ) ) return;

        if ( !Validator.containsData( fileName ) ) {
            addValidationError("error.validation.required", new String[] {"platformfile.name"});
        } else if (filePath == null) {
            addValidationError("error.validation.required", new String[] {"platformfile.path"});
        } else {
            deleteFile( fileName, TFTP_UPLOAD_DIRECTORY + File.separator + filePath );
        }

        log.info("Ending request");
        endRequest( );
    }
    
    /**
     * This method will scan the tftp directory and return an arraylist of 
     * all .loads and .pkg files that are in the directory along with their usage status
     * @param getInUseNames names (without extension) of the load files in use
     * @return a ArrayList<DeviceLoadFile> of DeviceLoadFile objects describing all detected load files 
     * 
     */
	public synchronized static ArrayList <DeviceLoadFile> getLoadFiles(ArrayList<String> getInUseNames) throws IOException, FileNotFoundException 
	{
		
    	String fileName = "";
		File [] pathNames = (new File( TFTP_UPLOAD_DIRECTORY)).listFiles(new FilenameFilter() { 
			@Override
			public boolean accept(File dir, String name) {
				return ( name.toLowerCase().endsWith(".loads") || name.toLowerCase().endsWith(".pkg"));		
			}});
		ArrayList <DeviceLoadFile> returnValue = new ArrayList<DeviceLoadFile>();
		List<String> mismatchedLoadFileDependentFiles =  new ArrayList<String>();
		List<String> notInUseLoadFileDependentFiles =  new ArrayList<String>();
		List<String> depFileList =  new ArrayList<String>();
		String loadType ="";
		String loadFile = "";
		
		try
		{
			clearMapandList();

			if(pathNames.length != 0)
			{
				for(int counter = 0 ; counter < pathNames.length ; counter++) 
				{
					if(!pathNames[counter].isFile())
					{
						log.info(pathNames[counter] + " is not a regular file");
					}
					else
					{
						fileName  = pathNames[counter].getName();
						Date lastModified = new Date(pathNames[counter].lastModified());
						log.info("Creating DeviceLoadFile bean object for the file "+fileName);
						
						loadFile = TFTP_UPLOAD_DIRECTORY + File.separator + fileName;
	
						if(fileName.startsWith("term") && fileName.endsWith(".loads"))
						{
							loadType =  "Recovery Default";
							// Keep the dependent files of recovery default load files so they are not deleted
							try
							{
								depFileList = getDependentFiles(loadFile);
								listInUseAndRecoveryDefault.addAll(depFileList);
								log .info("Load file is : "+loadType+" : "+loadFile);
								log .info("The dependent file list : "+loadType+" : "+depFileList);
								log .info("\n");
							}
							catch(Exception e)
							{
								log .info("Exception while updating RecoveryDefault dependent file in list : "+e);
							}
						}
						else if(getInUseNames.contains(fileName.substring(0, fileName.lastIndexOf('.'))))
						{
							// In Use
							loadType = "In Use";
							if (!fileName.endsWith(".pkg")) 
							{
								try
								{
									depFileList = getDependentFiles(loadFile);
									listInUseAndRecoveryDefault.addAll(depFileList);
									log .info("Load file is : "+loadType+" : "+loadFile);
									log .info("The dependent file list : "+loadType+" : "+depFileList);
									log .info("\n");
								}
								catch(Exception e)
								{
									log .info("Exception while updating InUse dependent file in list : "+e);
								}
							}
						}
						else
						{
							//Not in Use
							loadType =  "Not In Use";
							if (!fileName.endsWith(".pkg")) 
							{
								try
								{
									mismatchedLoadFileDependentFiles = getDependentFiles(loadFile);
									mapNotInUse.put(fileName,mismatchedLoadFileDependentFiles);
									log .info("The Load file is : "+loadType+" : "+loadFile);
									log .info("The dependent file list : "+loadType+" : "+mismatchedLoadFileDependentFiles);
									log .info("\n");
								}
								catch(Exception e)
								{
									log .info("Exception while updating NotInUse map : "+e);
								}
							}							
						}
						returnValue.add(new DeviceLoadFile(fileName,loadType,lastModified));
					}
				}
				log .info("The final list data : Recovery Default and In Use :\n"+listInUseAndRecoveryDefault.toString());
				log .info("The final Map data : Not In Use : \n"+mapNotInUse.toString());
			}
			else
			{
				log.info("There are no load files in /usr/local/cm/tftp folder, returning an empty list to the caller");
			}
		}
		catch(Exception e)
		{
			log.info("Exception caught in getLoadFiles()");
		}
		return returnValue;
	}
	
	/**
	 * @method cleanCloseFis This will cleanup the FileInputStream to avoid leaks
	 * @param fis handle into the input stream IN_OUT
	 * @return always null
	 */
	private static FileInputStream cleanCloseFis(FileInputStream fis)
	{
	    FileInputStream result = fis;
		if ( null != result )
		{
		    try{ result.close(); }
		    catch ( Exception e ){
		        log.info("Exception while closing out stream"+e);
		    }
		    result = null;
		}
		return result;
	}
	//Reads the load file and returns the referenced file names that exist in the tftp directory
	private static List<String> getDependentFiles(String loadFile) throws  IOException
	{
		List<String> tempMatchedPatternList = new ArrayList <String>();
		List<String> finalDependantFileList = new ArrayList<String>();
		FileInputStream fis = null;
		BufferedReader reader  = null;
		try
		{
			fis = new FileInputStream(loadFile);
			reader = new BufferedReader(new InputStreamReader(fis));
			String message = null;
			while ((message = reader.readLine()) != null)
			{
				matcher = linkedFilesPattern.matcher(message);
				while (matcher.find()) 
				{
					tempMatchedPatternList.add(matcher.group());
				}
			}
			if(!tempMatchedPatternList.isEmpty())
			{
				for (String mismatchedLinkedFile : tempMatchedPatternList)
				{
					String tmpLoadFile = TFTP_UPLOAD_DIRECTORY + File.separator + mismatchedLinkedFile;
				    if ( ( new File( tmpLoadFile ) ).exists() )
					{
				    	//File is already present in the TFTP Directory
				    	finalDependantFileList.add(mismatchedLinkedFile);
				    	log.info("File present in the tftp directory :" + mismatchedLinkedFile);
				    }
				}
			}
		}
		catch(FileNotFoundException e)
		{
			log.info("File not found exception while getting the dependent files of the loadfile :"+e);	
		}catch(IOException e){
			log.info("IO Exception while getting the dependent files of the loadfile :"+e);

		}catch(Exception e){
			log.info("Exception while getting the dependent files of the loadfile :"+e);
		}
		finally
		{
			fis = cleanCloseFis(fis);
			if (reader != null)
				reader.close();
			reader = null;
		}
		return finalDependantFileList;
	}

    /**
     * This method will rename the specified file
     * @param oldFileName
     * @param newFileName
     * @param filePath
     */
    public synchronized void renameTftpFile( String oldFileName, String newFileName, String filePath ) {
        log.info("Starting request");
        if( !startRequest( ) ) return;

        if ( !Validator.containsData( oldFileName ) ) {
            addValidationError("error.validation.required", new String[] {"platformfile.name"});
        } else if ( !Validator.containsData( newFileName ) ) {
            addValidationError("error.validation.required", new String[] {"platformfile.name"});
        } else if (filePath == null) {
            addValidationError("error.validation.required", new String[] {"platformfile.path"});
        } else {
            renameFile( oldFileName, newFileName, TFTP_UPLOAD_DIRECTORY + File.separator + filePath );
        }

        log.info("Ending request");
        endRequest( );
    }

    /**
     * This method will upload a file to the the specified directory
     * @param fileName
     * @param filePath
     * @param data
     */
    public synchronized void uploadTftpFile( String fileName, String filePath, byte[] data ) {
        log.info("Starting request");
        if( !startRequest( ) ) return;

        if ( !Validator.containsData( fileName ) ) {
            addValidationError("error.validation.required", new String[] {"platformfile.name"});
        } else if (filePath == null) {
            addValidationError("error.validation.required", new String[] {"platformfile.path"});
        } else {
            try {
                // Get canonical paths for specified dir and file that will be written
                String fileCanonicalPath = new File(TFTP_UPLOAD_DIRECTORY + File.separator
                        + filePath + File.separator + fileName).getCanonicalPath();
                String dirCanonicalPath = new File(TFTP_UPLOAD_DIRECTORY)
                        .getCanonicalPath();
                // Check to make sure the dir to be written to is within the
                // allocated dir, and is not somewhere else on the file system
                if (Validator.isFileWithinDirectory(fileCanonicalPath,
                        dirCanonicalPath)) {
                    if (uploadFile(fileName, dirCanonicalPath + File.separator
                            + filePath, data)) {
                        // Run the security script on the uploaded file;
                        // remove the file again if the script fails
                        LocalProcessManager pm = new LocalProcessManager(
                                TFTP_SECURITY_UPDATE_CMD, new String[] {
                                        fileCanonicalPath, dirCanonicalPath },
                                true);
                        int cmdReturn = pm.getCmdReturnValue();
                        if (cmdReturn != 0) {
                            deleteFile(fileName, dirCanonicalPath
                                    + File.separator + filePath);
                            addError("error.file.notuploaded",
                                    new String[] { fileName });
                        } else {
                            addWarning("warning.tftp.restart");
                        }
                    }
                } else {
                    addError("error.file.invalidpath");
                }
            } catch (Exception ex) {
                log.error("Could not upload file", ex);
                addError("error.file.invalidpath");
            }       
        }

        log.info("Ending request");
        endRequest( );
    }

    /**
     * This method will upload the login warning file
     * @param data
     */
    public synchronized void uploadLoginWarningFile( byte[] data ) {
        log.info("Starting request");
        if( !startRequest( ) ) return;

        try {
            if (data.length <= MAX_SIZE_LOGIN_WARN_FILE) {
                if ( uploadFile(LOGIN_WARNING_UPLOAD_FILE, LOGIN_WARNING_UPLOAD_DIR + File.separator, data)) {
                    LocalProcessManager pm = new LocalProcessManager(LOGIN_WARNING_ISSUE_UPDATE_CMD, true ); 
                    int cmdReturn = pm.getCmdReturnValue();
                    if( cmdReturn != 0 ) {
                        log.info( "Trouble updating console banner, error code: " + cmdReturn );
                    }
                } else {
                    addError("error.uploading.warning.file");
                }
            } else {
                addError("error.login.warning.file.too.big");
            }
        } catch( Exception ex ) {
            log.error( "Could not upload file", ex );
            addError("error.file.invalidpath");
        }       

        log.info("Ending request");
        endRequest( );
    }

    /**
     * This method will retrieve a reader for the login warning file
     * @return reader for file contents
    */
    public synchronized BufferedReader readLoginWarningMessagFile() {
        BufferedReader input = null;
        
        String path = LOGIN_WARNING_UPLOAD_DIR + File.separator + LOGIN_WARNING_UPLOAD_FILE;
        try {
            input = new BufferedReader( new FileReader( path ) );
            log.info("Created reader ["+input+"]");
        } catch (Exception ex) {
            log.error("Error reading file", ex);
            addError("error.file.notaccessible", new String[] {path});
        }
        return input;
    }
    
    /**
     * This method will remove the login warning file
     * @return true IFF the file is removed
    */
    public synchronized boolean removeLoginWarningMessagFile() {
        boolean result = false;

        result = deleteFile( LOGIN_WARNING_UPLOAD_FILE, LOGIN_WARNING_UPLOAD_DIR );
        if(result){
            LocalProcessManager pm = new LocalProcessManager(LOGIN_WARNING_ISSUE_DELETE_CMD, true ); 
            int cmdReturn = pm.getCmdReturnValue();
            if( cmdReturn != 0 ) {
                log.info( "Trouble removing console banner, error code: " + cmdReturn );
            }
        }
        return( result );
   }
   /**
    * This method will delete the selected load/pkg files and their unshared
    * dependent files from the file system.
    * @param listLoadFile
    * @return succeeded and failed delete counts, comma separated
    * @throws FileNotFoundException
    */
   public synchronized String deleteLoadFiles(List<String> listLoadFile) throws FileNotFoundException
   {
	  synchronized (PlatformFileManager.class) {
		 log .info("begin:deleteLoadFiles");
		 String retVal = "";
		 Map<Integer,List<String>> resultMap = new HashMap<Integer, List<String>>();
		 try
		 {
			Set<String> parameterSet = null;
			if(!isEmpty(listLoadFile))
			{
				//convert list to set to avoid duplicates
				parameterSet = new HashSet<String>(listLoadFile);
			}
			boolean isLoadFileDeleted=false;
			for(String s:parameterSet)
			{
				if(s.toLowerCase().lastIndexOf("loads") != -1)
				{
					isLoadFileDeleted = true;
					break;
				}
			}

		 	log .debug("Is atleast one load file selected for deletion? "+isLoadFileDeleted);
			
			if(isLoadFileDeleted)
			{
			  //Preparing the list of dependent files to be deleted from the server
				Set<String> setDependentFiles = new HashSet<String>();
				
				if(!isEmpty(mapNotInUse))
				{
					
					Set<String> keySet = mapNotInUse.keySet();
					log .debug("Number of Entries in the Hash Map "+keySet.size());
					log .debug("Not In Use Load Files/Pkg Files from the server "+keySet);
					log .debug("Selected NotInUse Load Files/ Pkg Files "+parameterSet);
					List<String> depFilesOfNonSelectedLoadFile = new ArrayList<String>();
					List<String> depFilesOfSelectedLoadFile = new ArrayList<String>();
					for(Iterator<String> iter = keySet.iterator() ; iter.hasNext() ; )
					{
						String notInUseLoadFileName = iter.next();
						if(parameterSet.contains(notInUseLoadFileName))
							depFilesOfSelectedLoadFile.addAll(mapNotInUse.get(notInUseLoadFileName));
						else
							depFilesOfNonSelectedLoadFile.addAll(mapNotInUse.get(notInUseLoadFileName));
					}
					log .debug("Dependent Files for the Selected NotInUse LoadFiles "+depFilesOfSelectedLoadFile);
					log .debug("Dependent Files for the non-selected NotInUse LoadFiles "+depFilesOfNonSelectedLoadFile);
					
					log .debug("Dependent Files for InUse and RecoveryDefault LoadFiles "+listInUseAndRecoveryDefault);
					
					//Avoid considering the dependent files which belong to any of the InUse / RecoveryDefault / non-selected load files
					for(String tmp:depFilesOfSelectedLoadFile)
					{
						if(!isEmpty(listInUseAndRecoveryDefault) && !isEmpty(depFilesOfNonSelectedLoadFile)
										&& !listInUseAndRecoveryDefault.contains(tmp) && !depFilesOfNonSelectedLoadFile.contains(tmp))
									setDependentFiles.add(tmp);
					}
				
				}
				log .debug("Final List of load files/pkg files to be deleted "+parameterSet);
				log .debug("Final List of dependent files to be deleted "+setDependentFiles);
				//Delete the dependent files from the file system , ignore the return map
				deleteLoadFilesFromFileSystem(setDependentFiles);
				resultMap = deleteLoadFilesFromFileSystem(parameterSet);
			}
			else 
			{
				log .debug("Final List of pkg files to be deleted "+parameterSet);
				resultMap = deleteLoadFilesFromFileSystem(parameterSet);
			}
			retVal = resultMap.get(1).size() + "," + resultMap.get(2).size(); 
			
		 }catch(Exception e){
			 log .error("Error deleting the load files/ pkg files "+e);
		 }
		 log .debug("Succeeded Delete Count - " + (resultMap.get(1) == null ? 0 : resultMap.get(1).size()));
		 log .debug("Failed Delete Count - " + (resultMap.get(2) == null ? 0 : resultMap.get(2).size()));
		 log .debug("Deletion Result : " + retVal);
		 log .info("end:deleteLoadFiles");
		   return retVal ;
	  }
		  
	  }

  /**
   * @method isEmpty this will check if the param passed is null or an empty string
   * @param paramObj object to be checked
   * @return true IFF the object is null or an empty string
   */
  private static boolean isEmpty(Object paramObj)
  {
	   boolean retValue = false;
	   if(null == paramObj || "".equals(paramObj)) 
		   retValue = true;
	   return retValue ;
  }

  /**
   * @method deleteLoadFilesFromFileSystem This method will delete the files from 
   * the file system.
   * @param listLoadFile
   * @return Map consist of success and failure lists.
   */
  private Map<Integer,List<String>> deleteLoadFilesFromFileSystem(Set<String> listLoadFile)
  {
	   log .info("begin:deleteLoadFilesFromFileSystem");
	   log.debug("Method parameter is changed to set to avoid duplicates");
	   List<String> failureList = new ArrayList<String>();
	   List<String> successList = new ArrayList<String>();
	   Map<Integer,List<String>> resultMap = new HashMap<Integer,List<String>>();
	   
	   try
	   {
		   //deleting the file, if file is existing in the file system
		   if(!isEmpty(listLoadFile))
		   {
			   for (String loadFile:listLoadFile)
			   {
				   File tempFile = new File(TFTP_UPLOAD_DIRECTORY + File.separator + loadFile);
				   if(isWithinTftpDirectory(tempFile) && tempFile.delete())
				   {
					   log .debug(loadFile+" has been deleted");
					   successList.add(loadFile);
				   }
				   else
				   {
					   log .debug("Deleting the file "+loadFile +" has been failed");
					   failureList.add(loadFile);
				   }
			   }
			   resultMap.put(1,successList);
			   resultMap.put(2,failureList);
			   log .debug("Map to store the deletion Result - "+resultMap);
		   }
	   }
	   catch(Exception e){
		   log .error("Exception caught while deleting the load files "+e.getMessage());
	   }
	   log .info("end:deleteLoadFilesFromFileSystem");
	   return resultMap;
  }
  
  /**
   * @method isWithinTftpDirectory checks that the file resolves to a location inside the tftp directory
   * @param file file to be checked
   * @return true IFF the canonical path of the file lies within the tftp directory
   */
  private static boolean isWithinTftpDirectory(File file)
  {
	  try
	  {
		  return Validator.isFileWithinDirectory(file.getCanonicalPath(),
				  new File(TFTP_UPLOAD_DIRECTORY).getCanonicalPath());
	  }
	  catch(IOException e)
	  {
		  log .debug("Could not resolve the path of "+file+" : "+e);
		  return false;
	  }
  }

  /**
   * @method clearMapandList This will clear the hashmap and list objects
   */
  private static void clearMapandList()
  {
	  log .info("begin:clearMapandList");
	  try
	  {
		  mapNotInUse.clear();
		  listInUseAndRecoveryDefault.clear();
		  log .debug("Map and List got cleared");

	  }
	  catch(Exception e){
		  log .error("Error in clearing the map and list");
	  }
	  log .info("end:clearMapandList");
  }


}
