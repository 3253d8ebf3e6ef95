// Stand-in for the appliance's XML tag writer of the platform CLI library (outside library, not served by any
// registry): sets the text of the element at the given path (root first) of an XML file, making missing elements.
// Returns 0 on success, 1 on failure.
package com.cisco.iptplatform.cli;

import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SetTag {

    public int set(String xmlPath, String value, String[] elementPath) {
        try {
            File file = new File(xmlPath);
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            Element current = doc.getDocumentElement();
            if (!current.getTagName().equals(elementPath[0])) {
                return 1;
            }
            for (int i = 1; i < elementPath.length; i++) {
                Element next = null;
                for (Node n = current.getFirstChild(); n != null && next == null; n = n.getNextSibling()) {
                    if (n instanceof Element && ((Element) n).getTagName().equals(elementPath[i])) {
                        next = (Element) n;
                    }
                }
                if (next == null) {
                    next = (Element) current.appendChild(doc.createElement(elementPath[i]));
                }
                current = next;
            }
            current.setTextContent(value);
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }
}
