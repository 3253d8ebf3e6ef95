/*
 * Reads an XML file of upgrade results into a DOM, then turns its InstallItem elements into
 * accepted UpgradeFile objects and its FilteredItem elements into rejected ones, each map keyed by
 * a file name. Callers must set the file name and call parseUpgradesFile before either getter; the
 * constructor that takes a name does both. Until a parse succeeds, doc stays null and both getters
 * return empty maps. The same path also serves as the output of addUpgradeFiles, which overwrites
 * it with a plain list of names. All instances share one static DocumentBuilder under a class-wide
 * lock.
 */
package com.cisco.vos.platform.api.util;

import com.cisco.vos.platform.api.element.UpgradeFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParseValidUpgrades {
    private static Log log = LogFactory.getLog(ParseValidUpgrades.class);

    /**
     * Tag names that separate accepted entries from rejected ones.
     */
    private static final String INSTALL_ITEM_TAG = "InstallItem";
    private static final String FILTERED_ITEM_TAG = "FilteredItem";

    /**
     * Joined with an item's result attribute to form its reject code; a result of "x" yields
     * "upgrade.filter.result.x".
     */
    private static final String FILTER_RESULT_PREFIX = "upgrade.filter.result.";
    private static final String FILTER_RESULT_ATTR = "result";

    private static final String INSTALL_TYPE_ATTR = "type";
    private static final String INSTALL_POSTVALIDATED_FILENAME_ATTR = "file";
    private static final String INSTALL_PREVALIDATED_FILENAME_ATTR = "secure-file";
    private static final String INSTALL_VERSION_ATTR = "version";
    private static final String INSTALL_ESSUDATE_ATTR = "essu-date";
    private static final String INSTALL_REBOOT_ATTR = "reboot";
    private static final String INSTALL_SIGNED_ATTR = "signed";
    private static final String INSTALL_UNRESTRICTED_ATTR = "unrestricted";

    /**
     * An entry with this name from a DVD source has its name replaced in addUpgradeFiles.
     */
    private static final String DVD_ISOFILENAME_FILE = "isofilename";
    
    /**
     * Set only by parseUpgradesFile, and cleared when a parse fails.
     */
    private Document doc = null;
    private String validUpgradesFile = null;
    /**
     * Static and shared by all instances, so it is created once and both creating and using it
     * happen under the class lock.
     */
    private static DocumentBuilder builder = null;
    
    /**
     * Leaves the file name null, so parseUpgradesFile only logs an error until setUpgradesFile is
     * called.
     */
    public ParseValidUpgrades() {
    }
    
    public ParseValidUpgrades(String name) {
        setUpgradesFile(name);
        parseUpgradesFile();
    }
    
    public String getUpgradesFile() {
        return this.validUpgradesFile;
    }
    
    /**
     * Does not reparse: doc keeps the previous file's content until parseUpgradesFile runs again.
     */
    public void setUpgradesFile(String name) {
        log.info("upgradesFile = [" + name + "]");
        this.validUpgradesFile = name;
    }
    
    /**
     * A null or empty name only logs an error and leaves doc as it was, so earlier parsed content
     * stays visible to the getters.
     */
    public void parseUpgradesFile() {
        if (getUpgradesFile() != null && !getUpgradesFile().isEmpty()) {
            // The lock spans both the lazy creation and the parse, so no two threads use the
            // shared builder at once.
            synchronized (ParseValidUpgrades.class) {
            try {
                if (builder == null) {
                    DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
                    // keep external entities and DTDs out of the parsed document
                    domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    builder = domFactory.newDocumentBuilder();
                }
                // If parsing throws, doc is cleared so the getters return empty maps.
                doc = builder.parse(validUpgradesFile);
            } catch (Exception ex) {
                doc = null;
                log.error("The upgrades file [" + validUpgradesFile + "] could not be loaded", ex);
            }
            }
        } else
            log.error("The name of the upgrades file is not specified");
    }
    
    /*
     * The InstallItem nodes are the files that can pass validation and can be used for upgrades
     */
    public HashMap<String,UpgradeFile> getUpgradeFiles() {

        // Never null: it is empty when doc is null or has no InstallItem elements.
        HashMap<String, UpgradeFile> hm = new HashMap<String, UpgradeFile>();

        try {
            if (doc != null) {
                NodeList nodes = doc.getElementsByTagName(INSTALL_ITEM_TAG);
                String name = null;
                String version = null;
                String filenameU1 = null;
                String reboot = null;
                String category = null;
                String essuDate = null;
                String unrestricted = null;
                Element element = null;

                // Items are visited in document order, so a later item with the same secure-file
                // value replaces an earlier one in the map.
                for (int i = 0; i < nodes.getLength(); i++) {
                    element = (Element) nodes.item(i);
                    name = element.getAttribute(INSTALL_PREVALIDATED_FILENAME_ATTR);
                    name = (name == null ? "" : name);

                    filenameU1 = element.getAttribute(INSTALL_POSTVALIDATED_FILENAME_ATTR);
                    filenameU1 = (filenameU1 == null ? "" : filenameU1);

                    category = element.getAttribute(INSTALL_TYPE_ATTR);
                    category = (category == null ? "" : category);

                    version = element.getAttribute(INSTALL_VERSION_ATTR);
                    version = (version == null ? "" : version);

                    essuDate = element.getAttribute(INSTALL_ESSUDATE_ATTR);
                    essuDate = (essuDate == null ? "" : essuDate);

                    reboot = element.getAttribute(INSTALL_REBOOT_ATTR);
                    reboot = (reboot == null ? "" : reboot);
                    
                    unrestricted = element.getAttribute(INSTALL_UNRESTRICTED_ATTR);
                    unrestricted = (unrestricted == null ? "" : unrestricted);

                    // Reboot and unrestricted are true only for a case-insensitive "yes": "YES"
                    // gives true, while "true" or a missing attribute gives false.
                    UpgradeFile upgradeFile = new UpgradeFile(name, "", "", category, false, essuDate, version, reboot.equalsIgnoreCase("yes"), filenameU1, unrestricted.equalsIgnoreCase("yes"));

                    String isSigned = element.getAttribute(INSTALL_SIGNED_ATTR);
                    isSigned = (isSigned == null ? "" : isSigned);

                    upgradeFile.setSigned(isSigned.equalsIgnoreCase("yes"));

                    // Keyed by the secure-file attribute; by the DOM rules an item without it is
                    // stored under the empty string.
                    hm.put(name, upgradeFile);
                }
            }
        }
        catch (Exception ex) {
            log.error("The valid upgrades file [" + validUpgradesFile + "] could not be parsed", ex);
        }
        
        return hm;
    }

    /*
     * The FilteredItem nodes are the files that cannot pass validation and can't be used for upgrades
     */
    public HashMap<String,UpgradeFile> getInvalidUpgradeFiles() {

        HashMap<String, UpgradeFile> hm = new HashMap<String, UpgradeFile>();

        try {
            if (doc != null) {
                NodeList nodes = doc.getElementsByTagName(FILTERED_ITEM_TAG);
                String name = null;
                Element element = null;

                for (int i = 0; i < nodes.getLength(); i++) {
                    element = (Element) nodes.item(i);
                    // This map is keyed by the file attribute, unlike the accepted map, which uses
                    // secure-file.
                    name = element.getAttribute(INSTALL_POSTVALIDATED_FILENAME_ATTR);
                    name = (name == null ? "" : name);
                    
                    // By the DOM rules a missing attribute reads as empty, which leaves the reject
                    // code as the bare prefix.
                    String result = element.getAttribute(FILTER_RESULT_ATTR);
                    
                    UpgradeFile upgradeFile = new UpgradeFile(name, "");
                    upgradeFile.setRejectCode(FILTER_RESULT_PREFIX + result);
                    hm.put(name, upgradeFile);
                }
            }
        }
        catch (Exception ex) {
            log.error("The filter result file [" + validUpgradesFile + "] could not be parsed", ex);
        }

        return hm;
    }
    
    /**
     * Truncates the file and writes one name per line in list order. It returns false when
     * opening, writing or reading the DVD file's close throws an IOException; an error while
     * closing the writer is only logged.
     */
    public boolean addUpgradeFiles(ArrayList<UpgradeFile> files) {

        BufferedWriter bwriter = null;
        boolean success = true;
        
        try {
            bwriter = new BufferedWriter(new FileWriter(getUpgradesFile()));
                    
            log.info("Writing file names into file " + getUpgradesFile() + " for processing");
            for (UpgradeFile file : files) {
                String name = file.getName();
                
                // An entry named "isofilename" from the local DVD location is replaced by the
                // first line of that file, so a first line "disk.iso" writes "disk.iso". If that
                // read fails or the line is empty, the literal name is written instead.
                if (name.equals(DVD_ISOFILENAME_FILE) && file.getUpgradeLocation().equals("upgradefile.location.local.dvd")) {
                    log.info("Found file named " + DVD_ISOFILENAME_FILE + " in DVD source");
                    BufferedReader breader = null;
                    
                    try {  
                        breader = new BufferedReader(new FileReader(file.getCompletePath()));
                        String line = breader.readLine();
                        log.info("Read ISO string " + line + " from file " + DVD_ISOFILENAME_FILE + " on DVD");
                        if (line != null && !line.isEmpty())
                            name = line;
                    }
                    catch (IOException io) {
                        log.error("I/O Error occured while reading file " + DVD_ISOFILENAME_FILE, io);
                    }
                    finally {
                        if (breader != null) {
                            // An IOException from this close escapes to the outer catch, which
                            // stops the loop and returns false.
                            breader.close();
                        }
                    }
                }
                // newLine writes the platform line separator after each name.
                bwriter.write(name);
                bwriter.newLine();
                log.info("Wrote file name " + name);
            }
        }
        catch (IOException io) {
            log.error("I/O Error occured while writing to file " + getUpgradesFile(), io);
            success = false;
        }
        finally {
            try {
                if (bwriter != null) {
                    bwriter.close();
                }
            }
            catch (IOException ignore) {
                log.warn("I/O Error occured while closing handle to file " + getUpgradesFile(), ignore);
            }
        }
        return success;
    }
}
