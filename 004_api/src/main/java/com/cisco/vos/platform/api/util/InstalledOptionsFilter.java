/*
 * Filename filter that accepts an entry only when it resolves to a regular file inside the
 * canonical form of the given directory; subdirectories and missing names are rejected.
 */
package com.cisco.vos.platform.api.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InstalledOptionsFilter
  implements FilenameFilter
{
  private static Log log = LogFactory.getLog(InstalledOptionsFilter.class);
  
  public boolean accept(File file, String fileName)
  {
    boolean result = false;
    
    String msg = "Checking if file [" + fileName + "] in directory [" + file.getName() + "] denotes a valid installed option file";
    log.info(msg);
    // If the canonical path cannot be computed, the error is logged and the entry is rejected.
    try
    {
      File versionFile = new File(file.getCanonicalPath() + File.separator + fileName);
      if (versionFile.isFile()) {
        result = true;
      } else {
        result = false;
      }
    }
    catch (IOException e)
    {
      log.error("Could not determine file validity", e);
    }
    finally
    {
      log.debug("Returning [" + result + "] for valid option file");
    }
    return result;
  }
}
