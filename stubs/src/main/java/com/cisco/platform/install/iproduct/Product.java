// Stand-in for the appliance's installed-product library (outside library, not served by any registry).
// It reads the stand-in host's product list /usr/local/platform/conf/product.xml:
// <products deployment="callmanager" coresident="no"><product id="CallManager" name=".." app_url=".."/></products>
// A product's version is the active version; the unrestricted flags come from is_unrestricted_install.sh.
package com.cisco.platform.install.iproduct;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Product {

    static final String PRODUCT_XML = "/usr/local/platform/conf/product.xml";

    static final String ACTIVE_VERSION = "/usr/local/platform/state/active_version";

    static final String UNRESTRICTED_CMD = "/usr/local/bin/base_scripts/is_unrestricted_install.sh";

    private Element root() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(PRODUCT_XML));
        return doc.getDocumentElement();
    }

    private Element product(String id) throws Exception {
        NodeList list = root().getElementsByTagName("product");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            if (e.getAttribute("id").equals(id)) {
                return e;
            }
        }
        return null;
    }

    public String getDeploymentName() throws Exception {
        return root().getAttribute("deployment");
    }

    public List<String> getProducts() throws Exception {
        List<String> ids = new ArrayList<String>();
        NodeList list = root().getElementsByTagName("product");
        for (int i = 0; i < list.getLength(); i++) {
            ids.add(((Element) list.item(i)).getAttribute("id"));
        }
        return ids;
    }

    public String getProductAttribute(String id, String attribute) throws Exception {
        Element e = product(id);
        if (e == null) {
            return null;
        }
        if ("version".equals(attribute) && !e.hasAttribute("version")) {
            return new String(Files.readAllBytes(Paths.get(ACTIVE_VERSION))).trim();
        }
        return e.getAttribute(attribute);
    }

    public boolean isDeployedCoresident() throws Exception {
        return "yes".equals(root().getAttribute("coresident"));
    }

    public boolean isDeployedStandalone() throws Exception {
        return !isDeployedCoresident();
    }

    public boolean isProductInstalled(String id) throws Exception {
        return product(id) != null;
    }

    public boolean isActiveUnrestricted() throws Exception {
        return new ProcessBuilder(UNRESTRICTED_CMD).start().waitFor() == 0;
    }

    public boolean isInactiveUnrestricted() throws Exception {
        return new ProcessBuilder(UNRESTRICTED_CMD, "partB").start().waitFor() == 0;
    }
}
