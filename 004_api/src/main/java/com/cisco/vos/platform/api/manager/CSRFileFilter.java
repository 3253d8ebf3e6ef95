/*
 * Filters directory listings down to names ending in .csr, with the outcome set by the name and
 * flag given at construction.
 */
package com.cisco.vos.platform.api.manager;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class CSRFileFilter implements FilenameFilter {
   private static Log log = LogFactory.getLog(CSRFileFilter.class);

   private String filename = null;
   private boolean mustEqual = false;

   CSRFileFilter(String filename, boolean mustEqual) {
      this.filename = filename;
      this.mustEqual = mustEqual;
   }

   /**
    * Accept names ending with ".csr"; when a filename is set, only if <b>mustEqual</b> is true
    */
   @Override
   public boolean accept(File dir, String name) {
      // Starts false, so a set filename with mustEqual false rejects every name.
      boolean result = false;
      if (filename != null) {
         if (mustEqual) {
            result = name.endsWith(".csr");
         }
      } else {
    	  result = name.endsWith(".csr");
      }
      // Logs each decision, rejections included, as the directory and name joined by the platform
      // separator.
      log.info("[" + dir + File.separator + name + "] match is " + result);
      return result;
   }
}
