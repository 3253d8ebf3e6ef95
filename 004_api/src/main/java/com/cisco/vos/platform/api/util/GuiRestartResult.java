/*
 * Reads the XML result of a GUI restart. The file's path is fixed at class load from the restart
 * log directory in the OS-specific resource bundle. A constructor can first poll until the file is
 * non-empty, then loads it into a DOM through the inherited getDoc. The getters return the text of
 * the first description, keytag or result element.
 */
package com.cisco.vos.platform.api.util;

import com.cisco.vos.platform.api.config.DomHelper;

import java.io.File;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GuiRestartResult
  extends DomHelper
{
  public static final String ROOT_TAG = "restart-result";
  public static final String DESCRIPTION_TAG = "description";
  public static final String KEYTAG_TAG = "keytag";
  public static final String RESULT_TAG = "result";
  public static final String RESULT_PROCESSING = "processing";
  public static final String RESULT_COMPLETE = "ok";
  public static final String RESULT_ERROR = "error";
  public static String RESTART_LOG_DIR = "";
  public static final String RESTART_LOG_FILE = "gui-restart-result.xml";
  public static String GUI_RESTART_XML = "";
  private static Log log = LogFactory.getLog(GuiRestartResult.class);
  public static final String OS_PROP_FILE = "resource.platform-api-os-specific";
  private Document doc = null;
  
  public GuiRestartResult()
  {
    this.doc = getDoc(GUI_RESTART_XML);
  }
  
  public GuiRestartResult(int maxWaitSeconds)
  {
    // Polls every 2 seconds and counts 2 per sleep. With maxWaitSeconds 5 it sleeps at waitTime 0,
    // 2 and 4, then stops at 6. A file with content ends the wait early.
    if (maxWaitSeconds > 0)
    {
      int statusInterval = 2000;
      File flagFile = new File(GUI_RESTART_XML);
      int waitTime = 0;
      while (waitTime < maxWaitSeconds)
      {
        if (flagFile.length() > 0L) {
          break;
        }
        try
        {
          Thread.sleep(statusInterval);
          waitTime += statusInterval / 1000;
        }
        catch (InterruptedException e)
        {
          log.error("Sleep interrupted in waiting for file: " + flagFile);
          // On interrupt the wait stops and the file is loaded as it stands.
          break;
        }
      }
    }
    this.doc = getDoc(GUI_RESTART_XML);
  }
  
  public String getDescription()
  {
    if (this.doc == null) {
      return "";
    }
    Element el = getFirstElement("description", this.doc);
    if (el == null) {
      return "";
    }
    log.info("getDescription: " + el.getTextContent());
    
    return el.getTextContent();
  }
  
  public String getKeytag()
  {
    if (this.doc == null) {
      return "";
    }
    Element el = getFirstElement("keytag", this.doc);
    if (el == null) {
      return "";
    }
    log.info("getKeytag: " + el.getTextContent());
    
    return el.getTextContent();
  }
  
  public String getResult()
  {
    File flagFile = new File(GUI_RESTART_XML);
    // A missing file gives null, while an unloaded document or absent result element gives an
    // empty string, so callers can tell the cases apart.
    if (!flagFile.exists()) {
      return null;
    }
    if (this.doc == null) {
      return "";
    }
    Element el = getFirstElement("result", this.doc);
    if (el == null) {
      return "";
    }
    String result = el.getTextContent();
    log.info("result = " + result);
    
    return result;
  }
  
  static
  {
    Object dependecyPropFile = null;
    try
    {
      dependecyPropFile = ResourceBundle.getBundle("resource.platform-api-os-specific");
      RESTART_LOG_DIR = ((ResourceBundle)dependecyPropFile).getString("platformmanager.restartlogdir");
      log.info("RESTART_LOG_DIR = [" + RESTART_LOG_DIR + "]");
    }
    catch (Exception e)
    {
      log.error("Unable to load OS specific properties.", e);
    }
    // Runs even if the bundle failed to load. RESTART_LOG_DIR then stays empty, and the path
    // becomes the separator followed by the file name.
    GUI_RESTART_XML = RESTART_LOG_DIR + File.separator + "gui-restart-result.xml";
  }
}
