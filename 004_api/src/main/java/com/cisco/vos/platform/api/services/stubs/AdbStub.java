package com.cisco.vos.platform.api.services.stubs;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.OutInAxisOperation;

/**
 * Base of the Axis2 client stubs of the platform services (ADB style, document/literal wrapped): each call is one
 * synchronous out-in operation whose request element carries the arguments args0, args1, ..., and whose reply
 * bean is read from the return element of the response.
 */
public abstract class AdbStub extends Stub {

	private static final AtomicInteger counter = new AtomicInteger();

	private final String namespace;

	protected AdbStub(ConfigurationContext configurationContext, String targetEndpoint, String serviceName,
			String namespace, String... operations) throws AxisFault {
		this.namespace = namespace;
		_service = new AxisService(serviceName + counter.incrementAndGet());
		addAnonymousOperations();
		for (String operation : operations) {
			AxisOperation axisOperation = new OutInAxisOperation();
			axisOperation.setName(new QName(namespace, operation));
			_service.addOperation(axisOperation);
		}
		_serviceClient = new ServiceClient(configurationContext, _service);
		_serviceClient.getOptions().setTo(new EndpointReference(targetEndpoint));
		_serviceClient.getOptions().setUseSeparateListener(false);
	}

	/** Sends the operation with its arguments (null ones are left out) and returns the reply's return element. */
	protected OMElement invoke(String operation, String... args) throws AxisFault {
		OMFactory factory = OMAbstractFactory.getOMFactory();
		OMNamespace ns = factory.createOMNamespace(namespace, "ns");
		OMElement request = factory.createOMElement(operation, ns);
		for (int i = 0; i < args.length; i++) {
			if (args[i] != null) {
				factory.createOMElement("args" + i, ns, request).setText(args[i]);
			}
		}
		_serviceClient.getOptions().setAction("urn:" + operation);
		OMElement reply = _serviceClient.sendReceive(new QName(namespace, operation), request);
		OMElement ret = child(reply, "return");
		if (ret == null) {
			throw new AxisFault("No return element in the " + operation + " reply");
		}
		ret.build();
		return ret;
	}

	/** Text of the bean property element with that local name (beans may use their own namespace), or null. */
	protected static String text(OMElement bean, String localName) {
		OMElement property = child(bean, localName);
		return property == null ? null : property.getText();
	}

	private static OMElement child(OMElement parent, String localName) {
		for (Iterator<?> it = parent.getChildElements(); it.hasNext();) {
			OMElement element = (OMElement) it.next();
			if (localName.equals(element.getLocalName())) {
				return element;
			}
		}
		return null;
	}
}
