package com.cisco.vos.platform.api.services.stubs.v5000;

import com.cisco.vos.platform.api.services.stubs.AdbStub;

import java.rmi.RemoteException;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;

/**
 * Axis2 client stub of the platform services' APIVersionService (interface version 5.0.0.0).
 */
public class APIVersionServiceStub extends AdbStub {

	private static final String NAMESPACE = "http://v5000.services.api.platform.vos.cisco.com";

	public APIVersionServiceStub(ConfigurationContext configurationContext, String targetEndpoint) throws AxisFault {
		super(configurationContext, targetEndpoint, "APIVersionService", NAMESPACE, "getAPIVersion");
	}

	/** Asks the node for the version of its platform services. */
	public GetAPIVersionResponse getAPIVersion() throws RemoteException {
		OMElement ret = invoke("getAPIVersion");
		return new GetAPIVersionResponse(new APIVersionResponse(text(ret, "result"), text(ret, "APIVersion")));
	}

	/** Wrapper of the getAPIVersion reply. */
	public static class GetAPIVersionResponse {
		private final APIVersionResponse _return;

		GetAPIVersionResponse(APIVersionResponse _return) {
			this._return = _return;
		}

		public APIVersionResponse get_return() {
			return _return;
		}
	}

	/** Result of the request and the node's API version. */
	public static class APIVersionResponse {
		private final String result;
		private final String aPIVersion;

		APIVersionResponse(String result, String aPIVersion) {
			this.result = result;
			this.aPIVersion = aPIVersion;
		}

		public String getResult() {
			return result;
		}

		public String getAPIVersion() {
			return aPIVersion;
		}
	}
}
