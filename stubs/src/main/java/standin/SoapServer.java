// Common part of the stand-ins for the SOAP services that this repository's clients call on other hosts (outside
// services, not part of this repository).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A SOAP 1.1 service on loopback. The operation is the first element of the request body; the subclass answers
 * it with the body of the reply, and an exception becomes a SOAP fault. With credentials set, a request without
 * them gets 401 and a Basic challenge.
 */
public abstract class SoapServer {

    protected static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private final HttpServer server;
    private final String authorization;

    /** Binds the port on loopback and starts serving. */
    protected SoapServer(HttpServer server, int port, String path, String user, String password) throws Exception {
        this.server = server;
        this.authorization = user == null ? null : "Basic " + Base64.getEncoder().encodeToString(
                (user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(path, this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Returns the XML of the reply body for the operation element of the request. */
    protected abstract String answer(Element operation) throws Exception;

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            if (authorization != null && !authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                // the whole request is read first, so that the client's retry on this connection is answered
                in.readAllBytes();
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"services\"");
                exchange.sendResponseHeaders(401, -1);
                return;
            }
            int code = 200;
            String reply;
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setNamespaceAware(true);
                Document request = dbf.newDocumentBuilder().parse(in);
                reply = answer(child(request.getElementsByTagNameNS(SOAP_NS, "Body").item(0), null));
            } catch (Exception e) {
                code = 500;
                reply = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>"
                        + escape(String.valueOf(e.getMessage())) + "</faultstring></soapenv:Fault>";
            }
            byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOAP_NS
                    + "\"><soapenv:Body>" + reply + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The first child element with the local name, or the first child element at all when the name is null. */
    protected static Element child(Node parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        if (localName == null) {
            throw new IllegalArgumentException("Empty SOAP body");
        }
        return null;
    }

    protected static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
