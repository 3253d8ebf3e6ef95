package com.cisco.vos.platform.api.services.stubs.v5020;

import com.cisco.vos.platform.api.services.stubs.AdbStub;

import java.rmi.RemoteException;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;

/**
 * Axis2 client stub of the platform services' CertificateCsrAndDataExportService (interface version 5.0.2.0):
 * push a certificate chain, push a CSR with its private key, and roll that push back, on another node.
 */
public class CertificateCsrAndDataExportServiceStub extends AdbStub {

	private static final String NAMESPACE = "http://v5020.services.api.platform.vos.cisco.com";

	public CertificateCsrAndDataExportServiceStub(ConfigurationContext configurationContext, String targetEndpoint)
			throws AxisFault {
		super(configurationContext, targetEndpoint, "CertificateCsrAndDataExportService", NAMESPACE,
				"pushCertificate", "pushPrivateKeyAndCsr", "rollbackPrivateKeyAndCsr");
	}

	public PushCertificateResponse pushCertificate(PushCertificate request) throws RemoteException {
		return new PushCertificateResponse(call("pushCertificate", request));
	}

	public PushPrivateKeyAndCsrResponse pushPrivateKeyAndCsr(PushPrivateKeyAndCsr request) throws RemoteException {
		return new PushPrivateKeyAndCsrResponse(call("pushPrivateKeyAndCsr", request));
	}

	public RollbackPrivateKeyAndCsrResponse rollbackPrivateKeyAndCsr(RollbackPrivateKeyAndCsr request)
			throws RemoteException {
		return new RollbackPrivateKeyAndCsrResponse(call("rollbackPrivateKeyAndCsr", request));
	}

	private CertificateCsrAndDataExportResponse call(String operation, Request request) throws AxisFault {
		OMElement ret = invoke(operation, request.args);
		return new CertificateCsrAndDataExportResponse(text(ret, "result"), text(ret, "exportStatus"));
	}

	/** Arguments of a request, in order. */
	abstract static class Request {
		final String[] args;

		Request(int count) {
			args = new String[count];
		}
	}

	/** Certificate chain (args0) and the unit it is for (args1). */
	public static class PushCertificate extends Request {
		public PushCertificate() {
			super(2);
		}

		public void setArgs0(String chain) {
			args[0] = chain;
		}

		public void setArgs1(String unit) {
			args[1] = unit;
		}
	}

	/** CSR text (args0), private key text (args1) and the unit (args2). */
	public static class PushPrivateKeyAndCsr extends Request {
		public PushPrivateKeyAndCsr() {
			super(3);
		}

		public void setArgs0(String csr) {
			args[0] = csr;
		}

		public void setArgs1(String privateKey) {
			args[1] = privateKey;
		}

		public void setArgs2(String unit) {
			args[2] = unit;
		}
	}

	/** The unit whose pushed CSR and key are rolled back (args0). */
	public static class RollbackPrivateKeyAndCsr extends Request {
		public RollbackPrivateKeyAndCsr() {
			super(1);
		}

		public void setArgs0(String unit) {
			args[0] = unit;
		}
	}

	/** Wrapper of a reply: the response bean under return. */
	abstract static class Reply {
		private final CertificateCsrAndDataExportResponse _return;

		Reply(CertificateCsrAndDataExportResponse _return) {
			this._return = _return;
		}

		public CertificateCsrAndDataExportResponse get_return() {
			return _return;
		}
	}

	public static class PushCertificateResponse extends Reply {
		PushCertificateResponse(CertificateCsrAndDataExportResponse _return) {
			super(_return);
		}
	}

	public static class PushPrivateKeyAndCsrResponse extends Reply {
		PushPrivateKeyAndCsrResponse(CertificateCsrAndDataExportResponse _return) {
			super(_return);
		}
	}

	public static class RollbackPrivateKeyAndCsrResponse extends Reply {
		RollbackPrivateKeyAndCsrResponse(CertificateCsrAndDataExportResponse _return) {
			super(_return);
		}
	}

	/** Result of the request and the status of the export on the receiving node. */
	public static class CertificateCsrAndDataExportResponse {
		private final String result;
		private final String exportStatus;

		CertificateCsrAndDataExportResponse(String result, String exportStatus) {
			this.result = result;
			this.exportStatus = exportStatus;
		}

		public String getResult() {
			return result;
		}

		public String getExportStatus() {
			return exportStatus;
		}
	}
}
