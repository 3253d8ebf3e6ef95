// Stand-in for the appliance's certificate management library (outside library, not served by any registry).
package com.cisco.cpi.certMgmt.view;

import com.cisco.ccm.security.CCMEncryption;
import com.cisco.cpi.certMgmt.CertMgrException;
import com.cisco.cpi.certMgmt.util.Pkcs12File;
import com.cisco.cpi.certMgmt.util.SftpConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

/**
 * The bulk PKCS#12 store of the stand-in host, which the bulk script fills: under cert.bulk.dir
 * (certM.conf), <unit>/store/<cluster>.p12 holds a node's export, <unit>/bulk/<unit>.p12 the
 * consolidated file, and sftp.properties the SFTP settings (password as CCMEncryption hex).
 */
public class BulkOperations {

    private final Properties conf = new Properties();

    public static BulkOperations getInstance() {
        return new BulkOperations();
    }

    private BulkOperations() {
        String base = System.getenv("INSTALLBASEDIR");
        base = (base == null || base.isEmpty()) ? "/usr/local" : base;
        try (InputStream in = new FileInputStream(base + "/platform/conf/certM.conf")) {
            conf.load(in);
        } catch (Exception e) {
            // no configuration: no units and no store
        }
    }

    private File store() {
        return new File(conf.getProperty("cert.bulk.dir", "/usr/local/platform/bulk"));
    }

    public List<String> getBulkUnitList() {
        String units = conf.getProperty("cert.bulk.units", "").trim();
        return units.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(units.split("\\s*,\\s*")));
    }

    public Collection getBulkFileList() throws CertMgrException {
        List<Pkcs12File> files = new ArrayList<Pkcs12File>();
        for (String unit : getBulkUnitList()) {
            files.addAll(list(unit, "store"));
            files.addAll(list(unit, "bulk"));
        }
        return files;
    }

    public Collection<String> getUnitsForConsolidation() throws CertMgrException {
        return unitsWith("store");
    }

    public Collection<String> getUnitsForImport() throws CertMgrException {
        return unitsWith("bulk");
    }

    public SftpConfig getSftpConfig() throws CertMgrException {
        File file = new File(store(), "sftp.properties");
        if (!file.exists()) {
            return null;
        }
        Properties sftp = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            sftp.load(in);
            CCMEncryption cipher = new CCMEncryption();
            return new SftpConfig(sftp.getProperty("ipaddr"), sftp.getProperty("port"), sftp.getProperty("user"),
                cipher.decryptPassword(CCMEncryption.hexToByte(sftp.getProperty("pwd", ""))), sftp.getProperty("dir"));
        } catch (Exception e) {
            throw new CertMgrException("Cannot read the SFTP settings " + file, e);
        }
    }

    private Collection<String> unitsWith(String kind) throws CertMgrException {
        List<String> units = new ArrayList<String>();
        for (String unit : getBulkUnitList()) {
            if (!list(unit, kind).isEmpty()) {
                units.add(unit);
            }
        }
        return units;
    }

    private List<Pkcs12File> list(String unit, String kind) throws CertMgrException {
        List<Pkcs12File> files = new ArrayList<Pkcs12File>();
        File dir = new File(new File(store(), unit), kind);
        String[] names = dir.list((d, n) -> n.endsWith(".p12"));
        if (dir.exists() && names == null) {
            throw new CertMgrException("Cannot read " + dir);
        }
        for (String name : names == null ? new String[0] : names) {
            String cluster = name.substring(0, name.length() - 4);
            files.add(new Pkcs12File(cluster, name, kind.toUpperCase(), unit,
                "bulk".equals(kind) ? "consolidated " + unit + " certificates" : unit + " certificates of " + cluster));
        }
        return files;
    }
}
