/*
 * Calls the enrollment server's SOAP operations through Axis 1. Two static operation descriptors
 * are built once from the request and response classes and name each operation and its XML types.
 * Each public method passes its descriptor and request to invoke. invoke builds a fresh Call,
 * registers bean mappings for the four request and response classes and enum mappings for the two
 * code classes, sets literal SOAP 1.1 options and sends the request as the only argument. A
 * RemoteException that comes back as the value is thrown instead of returned.
 */
package com.cisco.vos.platform.api.certenrollment;

import java.beans.Introspector;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisEngine;
import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.EnumDeserializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;
import org.apache.axis.soap.SOAPConstants;

/**
 * Axis 1 client stub of the enrollment server's service provider port (document/literal wrapped): register a
 * node with its licence, and enroll a certificate.
 */
public class ViPRServiceProviderBindingStub extends org.apache.axis.client.Stub {

	/** Namespace of the service, the one its response codes are typed in. */
	private static final String NS = EnrollResponseCode.getTypeDesc().getXmlType().getNamespaceURI();

	/**
	 * These are built at class load through type(), which reads NS, so NS must stay declared above
	 * them or type() would read it before it is set.
	 */
	private static final OperationDesc REGISTER = operation("register", RegistrationRequest.class,
			RegistrationResponse.class);
	private static final OperationDesc ENROLL = operation("enroll", EnrollmentRequest.class,
			EnrollmentResponse.class);

	/**
	 * Both lists are registered on every Call in invoke, so any new class that an operation
	 * exchanges has to be added here before it can be mapped.
	 */
	private static final Class<?>[] BEANS = { RegistrationRequest.class, RegistrationResponse.class,
			EnrollmentRequest.class, EnrollmentResponse.class };
	private static final Class<?>[] CODES = { RegisterResponseCode.class, EnrollResponseCode.class };

	/**
	 * The endpoint is only stored, and nothing connects until a call is made; a null service is
	 * replaced by a new default Axis Service.
	 */
	public ViPRServiceProviderBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
		super.service = (service == null) ? new Service() : service;
		super.cachedEndpoint = endpointURL;
	}

	public RegistrationResponse register(RegistrationRequest request) throws RemoteException {
		return (RegistrationResponse) invoke(REGISTER, request);
	}

	public EnrollmentResponse enroll(EnrollmentRequest request) throws RemoteException {
		return (EnrollmentResponse) invoke(ENROLL, request);
	}

	/** The XML type of a bean or response code: its class name with a small first letter. */
	private static QName type(Class<?> javaType) {
		// For example, RegistrationRequest becomes "registrationRequest" in NS; a simple name
		// whose first two letters are capitals stays unchanged.
		return new QName(NS, Introspector.decapitalize(javaType.getSimpleName()));
	}

	private static OperationDesc operation(String name, Class<?> argClass, Class<?> returnClass) {
		OperationDesc oper = new OperationDesc();
		oper.setName(name);
		// The only input is an unqualified arg0 element typed by the request class, and the two
		// false flags mark it as being in neither the request header nor the response header.
		oper.addParameter(new ParameterDesc(new QName("", "arg0"), ParameterDesc.IN, type(argClass), argClass,
				false, false));
		oper.setReturnType(type(returnClass));
		oper.setReturnClass(returnClass);
		oper.setReturnQName(new QName("", "return"));
		oper.setStyle(Style.WRAPPED);
		oper.setUse(Use.LITERAL);
		return oper;
	}

	/**
	 * Every call builds and configures its own Call, so no Call state is shared between requests;
	 * a ServiceException is wrapped in an AxisFault, which is itself a RemoteException.
	 */
	private Object invoke(OperationDesc oper, Object request) throws RemoteException {
		Call call;
		try {
			call = _createCall();
		} catch (javax.xml.rpc.ServiceException e) {
			throw new AxisFault("Failure trying to get the Call object", e);
		}
		call.setTargetEndpointAddress(cachedEndpoint);
		// literal: the encoding style is set before the serializers are registered
		call.setEncodingStyle(null);
		for (Class<?> bean : BEANS) {
			call.registerTypeMapping(bean, type(bean), new BeanSerializerFactory(bean, type(bean)),
					new BeanDeserializerFactory(bean, type(bean)), false);
		}
		for (Class<?> code : CODES) {
			call.registerTypeMapping(code, type(code), new EnumSerializerFactory(code, type(code)),
					new EnumDeserializerFactory(code, type(code)), false);
		}
		call.setOperation(oper);
		call.setUseSOAPAction(true);
		// The SOAPAction header is sent with an empty value.
		call.setSOAPActionURI("");
		// These two properties stop Axis from writing xsi:type attributes and multi-ref elements,
		// which keeps the payload literal.
		call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
		call.setProperty(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		// The operation element is qualified with the service namespace, and its local name is the
		// descriptor's name, such as "register".
		call.setOperationName(new QName(NS, oper.getName()));
		Object resp = call.invoke(new Object[] { request });
		// The cast in register or enroll runs only after this check, so a returned fault is raised
		// as an exception rather than failing the cast.
		if (resp instanceof RemoteException) {
			throw (RemoteException) resp;
		}
		return resp;
	}
}
