// Stand-in for the appliance's single sign-on library (outside library, not served by any registry).
package com.cisco.cpi.sso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the stand-in host's list of applications that can use single sign-on,
 * {@code SSOApps.xml}: {@code <sso-apps><app><name>..</name><displayname>..</displayname></app>..</sso-apps>}.
 */
public class SSOXMLUtil {

    static final String APPS_FILE = SSOAPPManager.CONF_DIR + "/SSOApps.xml";

    /** The display name of the application, or null when SSOApps.xml does not list it. */
    public static String getDisplayName(String moduleName) throws Exception {
        NodeList apps = apps();
        for (int i = 0; i < apps.getLength(); i++) {
            Element app = (Element) apps.item(i);
            if (text(app, "name").equals(moduleName)) {
                return text(app, "displayname");
            }
        }
        return null;
    }

    static List<String> getApplications() {
        List<String> names = new ArrayList<String>();
        try {
            NodeList apps = apps();
            for (int i = 0; i < apps.getLength(); i++) {
                names.add(text((Element) apps.item(i), "name"));
            }
        } catch (Exception e) {
            // no list: no applications
        }
        return names;
    }

    private static NodeList apps() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(APPS_FILE));
        return doc.getElementsByTagName("app");
    }

    private static String text(Element app, String tag) {
        NodeList nodes = app.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }
}
