// Stand-in for the certificate enrollment and registration server (an outside licence and registration service,
// not part of this repository).
package standin.enrollment;

import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;

import standin.SoapServer;

/**
 * The enrollment server on loopback over HTTP. It holds no licence records, so it refuses every request:
 * register and enroll both answer UNAUTHORIZED, with no user, password or certificate.
 */
public class EnrollmentServer extends SoapServer {

    public EnrollmentServer(int port, String path) throws Exception {
        super(HttpServer.create(), port, path, null, null);
    }

    @Override
    protected String answer(Element operation) {
        String name = operation.getLocalName();
        if (!"register".equals(name) && !"enroll".equals(name)) {
            throw new IllegalArgumentException("No such operation: " + name);
        }
        return "<ns:" + name + "Response xmlns:ns=\"" + escape(String.valueOf(operation.getNamespaceURI()))
                + "\"><return><errorMessage>Not authorized: no licence is registered for this node</errorMessage>"
                + "<responseCode>UNAUTHORIZED</responseCode></return></ns:" + name + "Response>";
    }
}
