// Stand-in for the appliance's IPsec library (outside library, not served by any registry).
package com.cisco.cpi.ipsec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Gives the host's IPsec manager. The stand-in host keeps each association as a properties file
 * {@code <policyName>/<assocName>.properties} under {@link #DIR}; nothing of this machine's real
 * network or IPsec set-up is touched.
 */
public class IPSecManagerFactory {

    static final String DIR = "/usr/local/platform/state/ipsec";

    public static IPSecManager getIPSecManager() {
        return new FileIPSecManager();
    }

    private static class FileIPSecManager implements IPSecManager {

        public List getPolicyNames() throws IPSecException {
            return names(new File(DIR), true);
        }

        public List getAssociationNames(String policyName) throws IPSecException {
            return names(new File(DIR, checked(policyName, "ipsecpolicy.group.name")), false);
        }

        public Map getAssociation(String policyName, String assocName) throws IPSecException {
            File file = file(policyName, assocName);
            if (!file.isFile()) {
                throw new IPSecException("error.ipsecmanagerimpl.getassociation");
            }
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                throw new IPSecException("error.ipsecmanagerimpl.getassociation");
            }
            Map<String, String> map = new HashMap<String, String>();
            for (String key : p.stringPropertyNames()) {
                map.put(key, p.getProperty(key));
            }
            return map;
        }

        public void createAssociation(Map association) throws IPSecException {
            File file = file((String) association.get("policyName"), (String) association.get("assocName"));
            if (file.exists()) {
                throw new IPSecException("error.ipsecmanagerimpl.createassociation");
            }
            Properties p = new Properties();
            for (Object key : association.keySet()) {
                if (association.get(key) != null) {
                    p.setProperty((String) key, (String) association.get(key));
                }
            }
            store(file, p, "error.ipsecmanagerimpl.createassociation");
        }

        public void deleteAssociation(String policyName, String assocName) throws IPSecException {
            File file = file(policyName, assocName);
            if (!file.delete()) {
                throw new IPSecException("error.ipsecmanagerimpl.deleteassociation");
            }
            // an emptied group goes with its last association
            file.getParentFile().delete();
        }

        public void enableAssociation(String policyName, String assocName) throws IPSecException {
            setStatus(policyName, assocName, "enabled", "error.ipsecmanagerimpl.enableassociation");
        }

        public void disableAssociation(String policyName, String assocName) throws IPSecException {
            setStatus(policyName, assocName, "disabled", "error.ipsecmanagerimpl.disableassociation");
        }

        private void setStatus(String policyName, String assocName, String status, String errorKey)
                throws IPSecException {
            Map association = getAssociation(policyName, assocName);
            association.put("status", status);
            Properties p = new Properties();
            p.putAll(association);
            store(file(policyName, assocName), p, errorKey);
        }

        private static void store(File file, Properties p, String errorKey) throws IPSecException {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                p.store(out, "IPsec association");
            } catch (IOException e) {
                throw new IPSecException(errorKey);
            }
        }

        private static File file(String policyName, String assocName) throws IPSecValidationException {
            return new File(new File(DIR, checked(policyName, "ipsecpolicy.group.name")),
                    checked(assocName, "ipsecpolicy.name") + ".properties");
        }

        /** A name becomes a file name, so it must be a plain one. */
        private static String checked(String name, String element) throws IPSecValidationException {
            if (name == null || name.isEmpty() || name.startsWith(".") || name.contains("/")) {
                throw new IPSecValidationException("error.validation.invalid#" + element);
            }
            return name;
        }

        private static List names(File dir, boolean directories) {
            List<String> names = new ArrayList<String>();
            String[] entries = dir.list();
            if (entries != null) {
                Arrays.sort(entries);
                for (String entry : entries) {
                    File f = new File(dir, entry);
                    if (directories && f.isDirectory()) {
                        names.add(entry);
                    } else if (!directories && f.isFile() && entry.endsWith(".properties")) {
                        names.add(entry.substring(0, entry.length() - ".properties".length()));
                    }
                }
            }
            return names;
        }
    }
}
