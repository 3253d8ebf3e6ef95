/*
 * Supplies TLS sockets to the Commons HttpClient transport from one SSLContext. That context is
 * built at construction with the default trust managers and no client key. Every createSocket
 * variant passes its socket through verifyHost, which turns on HTTPS host-name checking before the
 * socket is used. The variant that takes connection parameters honours their timeout by creating
 * an unconnected socket and connecting it explicitly.
 */
package com.cisco.vos.platform.api.soapclient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Custom SSL protocol socket factory.
 *
 */

public class SSLProtocolSocketFactory implements SecureProtocolSocketFactory {
	/**
	 * Built once in the constructor and shared by every socket this factory creates.
	 */
	private SSLContext ctx;

	/** Logger. */
	private static Log log = LogFactory.getLog(SSLProtocolSocketFactory.class);
	
	private TrustManager[] getTrustManager() {
		// Trust managers backed by the platform's default trust store.
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the JVM's default trust store.
			tmf.init((KeyStore) null);
			return tmf.getTrustManagers();
		}
		catch (GeneralSecurityException e) {
			log.error("Failed to load default trust managers", e);
			// A null array makes the SSLContext use the platform default.
			return null;
		}
	}

	/**
	 * Makes the TLS handshake check that the server certificate matches the requested host name.
	 */
	private Socket verifyHost(Socket socket) {
		if (socket instanceof SSLSocket) {
			SSLSocket sslSocket = (SSLSocket) socket;
			SSLParameters sslParams = sslSocket.getSSLParameters();
			// With this algorithm set, the handshake fails if the server certificate does not
			// match the host name the socket was created for.
			sslParams.setEndpointIdentificationAlgorithm("HTTPS");
			sslSocket.setSSLParameters(sslParams);
		}
		return socket;
	}

	public SSLProtocolSocketFactory() {
		super();
		try {
			
			ctx = SSLContext.getInstance("TLS");
			if (ctx != null) {log.info("get the sslCtx"); }
			// Null key managers mean no client certificate is offered. A null SecureRandom lets
			// the JDK pick its default source.
			ctx.init(null, getTrustManager(), null);
			log.info("finish the init");
		}
		catch (Exception e) {
			log.error("Failed to create SSLContext", e);
		}
	}
	public Socket createSocket(String host, int port, InetAddress clientHost,
		int clientPort, HttpConnectionParams params) throws IOException, UnknownHostException,
		ConnectTimeoutException {
		if (params == null) {
			throw new IllegalArgumentException("Parameters may not be null");
		}
		int timeout = params.getConnectionTimeout();
		log.info(" time out is " +timeout);
		if (ctx == null) {log.info("ctx is null");}
		SocketFactory socketfactory = ctx.getSocketFactory();
		// A timeout of 0 means no limit, so the factory connects directly. Any other value, such
		// as 15000 ms, needs an unconnected socket so that connect can take the timeout.
		if (timeout == 0) {
			return verifyHost(socketfactory.createSocket(host, port, clientHost, clientPort));
		}
		else {
			Socket socket = verifyHost(socketfactory.createSocket());
			InetSocketAddress localSockAddr = new InetSocketAddress(clientHost, clientPort);
			InetSocketAddress remotedSockAddr = new InetSocketAddress(host, port);
			try {
				socket.bind(localSockAddr);
				socket.connect(remotedSockAddr, timeout);
			}
			catch (IOException e) {
				// Closes the unconnected socket when bind or connect fails, before rethrowing.
				socket.close();
				throw e;
			}
			return socket;
		}
	}

	public Socket createSocket(String host, int port, InetAddress clientHost,
							   int clientPort) throws IOException, UnknownHostException {
		return verifyHost(ctx.getSocketFactory().createSocket(host,port, clientHost, clientPort));
	}

	public Socket createSocket(String host, int port) throws IOException,
			UnknownHostException {
				return verifyHost(ctx.getSocketFactory().createSocket(host,port));
	}

	/**
	 * Layers TLS over an already connected socket. autoClose decides whether closing the TLS
	 * socket also closes the underlying one.
	 */
	public Socket createSocket(Socket socket, String host, int port,
							   boolean autoClose) throws IOException, UnknownHostException {
		return verifyHost(ctx.getSocketFactory().createSocket(socket,host,port,autoClose));
	}
}
