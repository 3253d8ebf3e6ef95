package com.cisco.vos.platform.api.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Provides helper methods for the configuration of certificate
 * management.
 *
 */
public class CertificateConfig extends DomHelper {

    //DOM and XML file LOCK
    protected static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    //common settings
    public static final String ENV_BASEDIR =  "INSTALLBASEDIR";
    public static final String LINUX_BASEDIR = "/usr/local";
    public static final String newLine = System.getProperty("line.separator");

    private static Log log = LogFactory.getLog(CertificateConfig.class);

    // Constants for Config
    private final static String KEY_CERT_CONFIG_FILE = "cert.config";

    /**
     * Path of the certificate XML document, read from the cert.config property. It stays null
     * until loadProperties has loaded that property.
     */
    private static String cert_config_file;

    /**
     * Null means not yet loaded. loadProperties fills it once, and every later call reuses the
     * same set.
     */
    public static Properties cfgProps = null;

    /** Element for location of Certifcate Trust List on disk */
    private final static String CERTIFICATE_TRUST_LIST = "ctl-dir";

    private final static String COMMON_MANAGER_COMMAND = "common-exec";

    private final static String BULK_MANAGER_COMMAND = "bulk-exec";

    private final static String CERTIFICATE_KEYSTORETRUST_UNIT = "keystoretrust-unit";

    private final static String CERTIFICATE_KEYSTORE_UNIT = "keystore-unit";

    private final static String LOG = "log";

    private final static String CERTIFICATE_MANAGEMENT_ROOT = "cert-mngt";

    private final static String CERTIFICATE_MANAGER_LOG = "certmgmt";

    private final static String CERTIFICATE_MONITOR_LOG = "certmonitor";

    /**
     * Group prefix - allows only certificate group
     * elements that begin with the prefix to be loaded
     */
    private final static String GROUP_PREFIX = "product-";

    private final static String CERTIFICATE_DIR = "dir";

    private final static String KEY_DIR = "key-dir";

    private final static String TRUST_NAME = "trust-name";

    private final static String MANAGER_COMMAND = "bk-exec";

    private final static String DEFAULT_SAN = "default-san";

    /**
     * Retrieves the location of the certificate manager logs
     * @return certificate manager log location
     */
    public static String getCertificateManagerLog() {
        String location = "";
        log.info("determining the certificate manager log");
        try {
            // Each reader in this class holds the shared read lock for its whole document access.
            // Readers can overlap each other, but never a holder of the write lock.
            lock.readLock().lock();
            location = DomHelper.getElementValue(DomHelper.getFirstElement(CERTIFICATE_MANAGER_LOG, DomHelper.getDoc(cert_config_file)));

            log.info("certificate manager log is ["+location+"]");

            // A missing element is returned as "", so callers never get null.
            return (location == null) ? "" : location;
        } finally {
          lock.readLock().unlock();  
        }
    }

    /**
     * Retrieves the location of the certificate monitor logs
     * @return certificate monitor log location
     */
    public static String getCertificateMonitorLog() {
        String location = "";
        log.info("determining the certificate monitor log");
        try {
            lock.readLock().lock();
            location = DomHelper.getElementValue(DomHelper.getFirstElement(CERTIFICATE_MONITOR_LOG, DomHelper.getDoc(cert_config_file)));

            log.info("certificate monitor log is ["+location+"]");

            return (location == null) ? "" : location;
        } finally {
          lock.readLock().unlock();  
        }
    }

    /**
     * Retrieves the location of the certificate trust list direcotory
     * @return certificate trust list directory
     */
    public static String getCertificateTrustList() {
        String ctl = "";
        log.info("determining the certificate trust list location");
        try {
          lock.readLock().lock();
          ctl = DomHelper.getElementValue(DomHelper.getFirstElement(CERTIFICATE_TRUST_LIST, DomHelper.getDoc(cert_config_file)));

          log.info("certificate trust list is ["+ctl+"]");

          return (ctl == null) ? "" : ctl;
        } finally {
          lock.readLock().unlock();  
        }  
    }

    /**
     * Retrieves the common manager command
     * @return common manager command
     */
    public static String getCommonManagerCommand() {
        String command = "";
        log.info("determining the common certificate manager command");
        try {
          lock.readLock().lock();
          command = DomHelper.getElementValue(DomHelper.getFirstElement(COMMON_MANAGER_COMMAND, DomHelper.getDoc(cert_config_file)));

          log.info("common certificate manager command is ["+command+"]");

          return (command == null) ? "" : command;
        } finally {
          lock.readLock().unlock();  
        }  
    }

    /**
     * Retrieves the bulk certificate manager command
     * @return bulk certificate manager command
     */
    public static String getBulkCommand() {
        String command = "";
        log.info("determining the bulk certificate manager command");
        try {
          lock.readLock().lock();
          command = DomHelper.getElementValue(DomHelper.getFirstElement(BULK_MANAGER_COMMAND, DomHelper.getDoc(cert_config_file)));

          log.info("bulk certificate manager command is ["+command+"]");

          return (command == null) ? "" : command;
        } finally {
          lock.readLock().unlock();
        }
    }

    /**
     * Retrieves the distribution names
     * @param parent element holding the distributions
     * @param child element name of each distribution
     * @return list of distribution names
     */
    public static ArrayList<String> getDistributions(String parent, String child) {
        return getValues(parent, child);
    }

    /**
     * Retrieves the key lengths
     * @param parent element holding the keys
     * @param child element name of each key
     * @return list of key lengths
     */
    public static ArrayList<String> getKeys(String parent, String child) {
        return getValues(parent, child);
    }

    /**
     * Retrieves the hash algorithm names
     * @param parent element holding the algorithms
     * @param child element name of each algorithm
     * @return list of hash algorithm names
     */
    public static ArrayList<String> getAlgo(String parent, String child) {
        return getValues(parent, child);
    }

    /**
     * Retrieves the values of the child elements of the first parent element
     * @param parent element name
     * @param child element name
     * @return list of values, empty when the parent is missing
     */
    private static ArrayList<String> getValues(String parent, String child) {
        log.info("determining the values of ["+parent+"].["+child+"]");
        ArrayList<String> values = new ArrayList<String>();
        try {
          lock.readLock().lock();
          Element e = DomHelper.getFirstElement(parent, DomHelper.getDoc(cert_config_file));
          if (e != null) {
              NodeList nl = DomHelper.getElements(child, e);
              for (int i=0; i < nl.getLength(); i++) {
                  values.add(DomHelper.getElementValue((Element)nl.item(i)));
              }
          }
          log.info("values are "+values);
          return values;
        } finally {
          lock.readLock().unlock();
        }
    }

    /**
     * Retrieves the element of a phone certificate, whose name is matched ignoring case
     * @param cert group to retrieve the certificate from
     * @param cert type to retrieve the certificate from
     * @param certificate name to match
     * @return matching certificate element
     */
    public static Element getPhoneCertificate(String group, String type, String match) {
        log.info("loading phone certificate element named ["+match+"]");
        for (Element entry : getCertificates(group, type)) {
            if (entry.getNodeName().equalsIgnoreCase(match)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Retrieves the default subject alternative names of a certificate
     * @param certificate name
     * @return the default-san value of the first element with that name, "" when there is none
     */
    public static String getDefaultCertificateSANInfo(String unit) {
        String san = "";
        try {
          lock.readLock().lock();
          san = DomHelper.getElementValue(DomHelper.getFirstElement(DEFAULT_SAN, DomHelper.getFirstElement(unit, DomHelper.getDoc(cert_config_file))));

          log.info("default san of ["+unit+"] is ["+san+"]");

          return (san == null) ? "" : san;
        } finally {
          lock.readLock().unlock();
        }
    }

    /**
     * Retrieves the list of available certificate groups
     * @return list of available certificate groups
     */
    public static ArrayList<String> getCertificateGroups() {

        log.info("determining the available certificate groups");

        ArrayList<String> groups = new ArrayList<String>();

        String name = "";

        try {
          lock.readLock().lock();
          // Without a cert-mngt element the list comes back empty.
          Element e = DomHelper.getFirstElement(CERTIFICATE_MANAGEMENT_ROOT, DomHelper.getDoc(cert_config_file));
          if (e != null) {
            NodeList nl = e.getChildNodes();

            if (nl != null) {
                // Node type 1 is an element node. Whitespace text, comments and other child nodes
                // are skipped, and only elements whose names start with product- count as groups.
                short szNodeType = 0;
                name = "";
                for(int i=0; i < nl.getLength(); i++) {
                    szNodeType = nl.item(i).getNodeType();
                    name = nl.item(i).getNodeName();
                    if ((szNodeType == 1) && (name != null) && (name.startsWith(GROUP_PREFIX))) {
                        log.info("found cert group ["+name+"]");
                        groups.add(name);
                    }
                }
            } else {
                return groups;
            }
          }

          return  groups;
        } finally {
          lock.readLock().unlock();
        }
    }

    /**
     * Retrieves the list of certificate types in the specified certificate group
     * @param cert group name to retrieve the certificate types from
     * @return list of certificate types found
     */
    public static ArrayList<String> getCertificateTypes(String group) {

        log.info("determining certificate types for ["+group+"]");

        ArrayList<String> types = new ArrayList<String>();

        String name = "";

        try {
            lock.readLock().lock();
            // The group name is itself the element name looked up. Every element child counts as a
            // type; unlike groups, no prefix filter applies.
            Element e = DomHelper.getFirstElement(group, DomHelper.getDoc(cert_config_file));

            if (e != null) {
                NodeList nl = e.getChildNodes();

                if (nl != null) {
                    short szNodeType = 0;
                    name = "";
                    for (int i=0; i < nl.getLength(); i++) {
                        szNodeType = nl.item(i).getNodeType();
                        name = nl.item(i).getNodeName();
                        if (szNodeType == 1) {
                            log.info("found cert type ["+name+"]");
                            types.add(name);
                        }
                    }
                } else {
                    return types;
                }
            }

            return types;
        } finally {
          lock.readLock().unlock();  
        }
    }

    /**
     * Retrieves the list of certificates in the specified certificate group/type
     * @param cert group to retrieve the certificates from
     * @param cert type to retrieve the certificates from
     * @return list of certificates found
     */
    public static ArrayList<Element> getCertificates(String group, String type) {

        log.info("determining certificates in group ["+group+"] with type ["+type+"]");

        ArrayList<Element> certs = new ArrayList<Element>();

        String name = "";

        try {
              lock.readLock().lock();
              // Certificates are the element children of the type element inside the group. They
              // are handed back as the document's own nodes, cast rather than copied.
              Element e = DomHelper.getFirstSubElement(group, type, DomHelper.getDoc(cert_config_file));

              if (e != null) {
                NodeList nl = e.getChildNodes();
                if (nl != null) {
                    short szNodeType = 0;
                    name = "";
                    for (int i=0; i < nl.getLength(); i++) {
                        szNodeType = nl.item(i).getNodeType();
                        name = nl.item(i).getNodeName();
                        if (szNodeType == 1) {
                            log.info("found cert ["+name+"]");
                            certs.add((Element)nl.item(i));
                        }
                    }
                } else {
                    return certs;
                }
              }

              return certs;
        } finally {
          lock.readLock().unlock();  
        }
    }

    /**
     * Retrieves the element matching the specified certificate
     * @param cert group to retrieve the certificate from
     * @param cert type to retrieve the certificate from
     * @param certificate name to match
     * @return matching certificate element
     */
    public static Element getCertificate(String group, String type, String match) {

        log.info("loading certificate element named ["+match+"]");

        Element cert = null;

        // A null name returns null without reading the document. Otherwise the first certificate
        // whose element name equals match wins, and no match also gives null.
        if ((match != null)) {
            ArrayList<Element> entries = getCertificates(group, type);
            for (Element entry: entries) {
                String name = entry.getNodeName();
                if (match.equals(name)) {
                    cert = entry;
                    log.info("loaded element ["+match+"]");
                    break;
                }
            }
        }

        return cert;
    }

    /**
     * Returns the location of the certificate directory
     * @param certificate element to retrieve the directory from
     * @return certificate directory
     */
    public static String getCertificateDirectory(Element cert) {
        String name = "";

        // A null element yields "", and so does a missing dir child.
        if (cert != null) {
            log.info("determining cert dir for ["+cert.getNodeName()+"]");
            name = DomHelper.getElementValue(DomHelper.getFirstElement(CERTIFICATE_DIR, cert));
        }

        log.info("cert dir is ["+name+"]");

        return (name == null) ? "" : name;
    }

    /**
     * Returns the location of the private key directory
     * @param certificate element to retrieve the directory from
     * @return private key directory
     */
    public static String getKeyDirectory(Element cert) {
        String name = "";

        if (cert != null) {
            log.info("determining key dir for ["+cert.getNodeName()+"]");
            name = DomHelper.getElementValue(DomHelper.getFirstElement(KEY_DIR, cert));
        }

        log.info("key dir is ["+name+"]");

        return (name == null) ? "" : name;
    }

    /**
     * Returns the value of the keystore trust unit
     * @param certificate element to retrieve the value from
     * @return keystore trust unit value
     */
    public static String getKeyStoreTrustUnit(Element cert) {
        String name = "";

        if (cert != null) {
            log.info("determining value for ["+cert.getNodeName()+"]");
            name = DomHelper.getElementValue(DomHelper.getFirstElement(CERTIFICATE_KEYSTORETRUST_UNIT, cert));
        }

        log.info("keysotre trust unit value is ["+name+"]");

        return (name == null) ? "" : name;
    }

    /**
     * Returns the value of the keystore unit
     * @param certificate element to retrieve the value from
     * @return keystore unit value
     */
    public static String getKeyStoreUnit(Element cert) {
        String name = "";

        if (cert != null) {
            log.info("determining value for ["+cert.getNodeName()+"]");
            name = DomHelper.getElementValue(DomHelper.getFirstElement(CERTIFICATE_KEYSTORE_UNIT, cert));
        }

        log.info("keysotre unit value is ["+name+"]");

        return (name == null) ? "" : name;
    }

    /**
     * Returns the name of certificate to use a trust
     * @param certificate element to retrieve the name from
     * @return certificate to use as a trust name
     */
    public static String getTrustName(Element cert) {
        String name = "";

        if (cert != null) {
            log.info("determining trust name for ["+cert.getNodeName()+"]");
            name = DomHelper.getElementValue(DomHelper.getFirstElement(TRUST_NAME, cert));
        }

        log.info("trust name is ["+name+"]");

        return (name == null) ? "" : name;
    }

    /**
     * Returns the command to load the certificate
     * @param certificate element to retrieve the command from
     * @param return default if command is not set
     * @return command to load certificate
     */
    public static String getManagerCommand(Element cert, boolean def) {
        String command = "";

        // A null cert gives "" whatever def is.
        if (cert != null) {
            log.info("determining mgr cmd for ["+cert.getNodeName()+"]");
            command = DomHelper.getElementValue(DomHelper.getFirstElement(MANAGER_COMMAND, cert));

            // With def set, a missing or empty bk-exec falls back to the common-exec value. That
            // lookup takes the read lock on its own.
            if (def && ((command == null) || (command.length() == 0))) {
                command = getCommonManagerCommand();
            }
        }

        log.info("mgr cmd is ["+command+"]");

        return (command == null) ? "" : command;
    }

    /**
     * Returns the location of the directory for the certificate manager script
     * @param certificate path (dir + file)
     * @param certificate type
     * @return directory for certificate manager script
     */
    public static String getCertificateDirectory(String location, String type) {

        log.info("determining actual directory for ["+location+"] with type ["+type+"]");

        String dir = location;

        // Only the certs type is treated as directory plus file, and the last path component is
        // cut. "/a/b/c.pem" gives "/a/b" and "/c.pem" gives "". Other types and values with no
        // separator come back unchanged, and null becomes "".
        if ("certs".equals(type) && (dir != null) && (dir.length() > 0)) {
            int index = dir.lastIndexOf(File.separator);
            if (index >= 0) {
                dir = dir.substring(0, index);
            }
        }

        log.info("actual directory is ["+dir+"]");

        return (dir == null) ? "" : dir;
    }

    /**
     * Returns the location of the directory for the private key manager script
     * @param private key path (dir + file)
     * @param certificate type
     * @return directory for private key manager script
     */
    public static String getKeyDirectory(String location, String type) {
        log.info("determining actual directory for ["+location+"] with type ["+type+"]");

        String dir = location;

        // Same rule as getCertificateDirectory(String, String): certs drops the last path
        // component, and other types are left as given.
        if ("certs".equals(type) && (dir != null) && (dir.length() > 0)) {
            int index = dir.lastIndexOf(File.separator);
            if (index >= 0) {
                dir = dir.substring(0, index);
            }
        }

        log.info("actual directory is ["+dir+"]");

        return (dir == null) ? "" : dir;
    }

    /**
     * Returns the location of the trust directory
     * @param certificate element that is using the trust
     * @param certificate group for the current certificate
     * @param certificate type
     * @return location of the trust directory
     */
    public static String getTrustDirectory(Element cert, String group, String type) {
        Element trust = null;
        String dir = "";

        if (cert != null) {
            log.info("determining trust directory for ["+cert.getNodeName()+"] with type ["+type+"]");
            // For certs, the trust is the certificate named by trust-name under trust-certs in the
            // same group. Other types are their own trust. If no trust certificate matches, trust
            // stays null and the result is "".
            if ("certs".equals(type)) {
                trust = getCertificate(group, "trust-certs", getTrustName(cert));
            } else {
                trust = cert;
            }

            dir = getCertificateDirectory(trust);
        }

        log.info("trust directory is ["+dir+"]");

        return (dir == null) ? "" : dir;
    }

    /**
     * Returns the filename of the current certificate
     * @param certificate
     * @param type (certs, key)
     * @return filename of the current certificate
     */
    public static String getCertificateFilename(Element cert, String type) {
        String filename = "";

        if (cert != null) {
            log.info("determining the filename for ["+cert.getNodeName()+"]");

            String dir = getCertificateDirectory(cert);
            // For certs the stored dir is directory plus file, e.g. "/a/b/c.pem" gives newDir
            // "/a/b". For other types newDir equals dir.
            String newDir = getCertificateDirectory(dir, type);

            // Removing newDir leaves the file part with its leading separator. "/a/b/c.pem" gives
            // "/c.pem", and a non-certs type gives "". replace removes every occurrence, not just
            // the prefix.
            filename = dir.replace(newDir, "");
        }

        log.info("cert filename is ["+filename+"]");

        return (filename == null) ? "" : filename;
    }

    /**
     * Returns value for given property
     */
    public static String getProperty(String cfg) {

        // loadProperties must have run first; while cfgProps is still null this throws
        // NullPointerException. An absent key gives null.
        log.info("reading property ["+cfg+"]");
        return cfgProps.getProperty(cfg);
    }

    /**
     * Load configuration properties from config file
     */
    public static synchronized void loadProperties() {

        // Loading happens once per JVM; there is no reload.
        if (cfgProps != null) {
            //already loaded, cache result
            return;
        }

        try {
            String baseDir = System.getenv(ENV_BASEDIR);

            // An unset or empty INSTALLBASEDIR falls back to /usr/local. On Linux that gives
            // /usr/local/platform/conf/certM.conf.
            if (baseDir == null || baseDir.equals("")) {
                baseDir = LINUX_BASEDIR;
            }

            String fname = baseDir + File.separator
                         + "platform" + File.separator
                         + "conf" + File.separator + "certM.conf";
            log.info("config filename  = " + fname);
            // cfgProps is assigned before load. A failed load therefore leaves an empty, non-null
            // set: later calls return early and cert_config_file stays null.
            cfgProps = new Properties();
            try (FileInputStream in = new FileInputStream(fname)) {
                cfgProps.load (in);
            }

            // get config file path
            cert_config_file = getProperty(KEY_CERT_CONFIG_FILE);

        }catch(Exception e) {
            // Failures are printed rather than thrown, so callers cannot tell from this method
            // that loading failed.
            System.out.println("Got an Exception : "+e.getMessage() );
            e.printStackTrace();
        }
    }

    /**
     *  Create a file in file system.
     *
     *  @param name  Name of the file to create
     *  @param content  Contents of the file
     */
    public static void createFile(String name, byte[] content) throws IOException {

        Process process = null;
        log.info("Creating file ::"+name);
        File certFile = new File(name);
        // An existing file is removed and recreated empty. This way chmod and chown act on the new
        // file before any content is written to it.
        if (certFile.exists()) {
            // Delete the file if it already exists
            certFile.delete();
        }

        certFile.createNewFile();
        FileOutputStream output = null;
        try {
            // Change the permission of the file
            String[] chmodCommand = {"/bin/chmod", "666", "--", name};
            // "--" ends option parsing, so a name starting with '-' is still taken as a path.
            // Ownership becomes admin:administrator with mode 666.
            String[] chownCommand = {"/bin/chown", "admin:administrator", "--", name};
            log.info("executing ::"+String.join(" ", chmodCommand)+"; "+String.join(" ", chownCommand));
            // waitFor only blocks until each command ends. The exit status is not read, so the
            // write below goes ahead either way.
            process = java.lang.Runtime.getRuntime().exec(chmodCommand);

            //check if chmod completed
            process.waitFor();

            process = java.lang.Runtime.getRuntime().exec(chownCommand);

            //check if chown completed
            process.waitFor();

            output = new FileOutputStream(certFile);
            output.write(content);
            output.flush();
    	} catch (IOException ex) {
            log.error("Unable to write into file:" + name, ex);
            throw ex;
        } catch (InterruptedException ex) {
            log.error("Unable to change permission for file:" + name, ex);
            // Interruption is rethrown as IOException, so callers handle a single exception type.
            throw new IOException(ex);
        } finally {
            // The stream is closed on success and on failure, once it was opened.
            if (null != output) output.close();
        }
    }

    /**
     * Makes a directory
     * @param name
     */
    public static void makeDir(String name) {
       File certdir = new File(name);
       if (!certdir.exists()) {
          // mkdir creates only the last level, so parent directories must already exist. Its
          // result is not checked.
          certdir.mkdir(); 
       }
    }

    /**
     * Returns the default passphrase
     * @return the default passphrase
     */
    public static String getDefaultPassphrase() {
        // Returns null if cert.bulk.default.pwd is absent, and needs loadProperties to have run.
        return getProperty("cert.bulk.default.pwd");
    }

    /**
     * Returns IP address for given host name
     * @param host
     * @return IP address
     */
    public static String makeIpAddress(String host) {
    	String address = null;
    	try {
    		InetAddress addr = InetAddress.getByName(host);
    		address = addr.getHostAddress();
    	} catch (UnknownHostException e) {
    		log.error(e.getMessage(), e);
    		// A host that cannot be resolved is returned unchanged, so the result may be a name
    		// rather than an address.
    		address = host;
    	}

    	return address;
    }
}
