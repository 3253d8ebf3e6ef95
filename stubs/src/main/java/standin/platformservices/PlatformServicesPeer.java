// Stand-in for the platform services of another cluster node (the peer's SOAP web service, not part of this
// repository): APIVersionService and CertificateCsrAndDataExportService.
package standin.platformservices;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.w3c.dom.Element;

import standin.SoapServer;

/**
 * The peer's platform services on loopback, at https://localhost:8443/platform-services/services/..., with the
 * stand-in host's TLS key pair and HTTP Basic credentials. The arguments of an operation are its child elements
 * args0, args1, ... getAPIVersion answers the version of the services; the certificate pushes and the rollback go
 * to the receiving node's certificate manager, and the reply carries its outcome as exportStatus.
 */
public class PlatformServicesPeer extends SoapServer {

    /** The certificate manager of the receiving node. */
    public interface CertificateReceiver {
        boolean pushCertificate(String certChain, String unit);

        boolean pushCsrAndPrivateKey(String csr, String csrPrivateKey, String unit);

        boolean rollbackCsrAndPrivateKey(String unit);
    }

    /** Version of the services interface served (the newest client stubs are v5020). */
    public static final String API_VERSION = "5.0.2.0";

    private static final String KEYSTORE = "/usr/local/platform/.security/tomcat/keys/tomcat.keystore";
    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();

    private final CertificateReceiver receiver;

    public PlatformServicesPeer(String user, String password, CertificateReceiver receiver) throws Exception {
        super(httpsServer(), 8443, "/platform-services/services/", user, password);
        this.receiver = receiver;
    }

    private static HttpsServer httpsServer() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create();
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return server;
    }

    @Override
    protected String answer(Element operation) {
        String name = operation.getLocalName();
        if ("getAPIVersion".equals(name)) {
            return reply(operation, "success", "APIVersion", API_VERSION);
        }
        boolean done;
        switch (name) {
            case "pushCertificate":
                done = receiver.pushCertificate(arg(operation, 0), arg(operation, 1));
                break;
            case "pushPrivateKeyAndCsr":
                done = receiver.pushCsrAndPrivateKey(arg(operation, 0), arg(operation, 1), arg(operation, 2));
                break;
            case "rollbackPrivateKeyAndCsr":
                done = receiver.rollbackCsrAndPrivateKey(arg(operation, 0));
                break;
            default:
                throw new IllegalArgumentException("No such operation: " + name);
        }
        return reply(operation, "success", "exportStatus", done ? "success" : "failure");
    }

    private static String arg(Element operation, int index) {
        Element arg = child(operation, "args" + index);
        return arg == null ? null : arg.getTextContent();
    }

    private static String reply(Element operation, String result, String field, String value) {
        String name = operation.getLocalName();
        return "<ns:" + name + "Response xmlns:ns=\"" + escape(String.valueOf(operation.getNamespaceURI()))
                + "\"><ns:return><ns:result>" + result + "</ns:result><ns:" + field + ">" + escape(value) + "</ns:"
                + field + "></ns:return></ns:" + name + "Response>";
    }
}
