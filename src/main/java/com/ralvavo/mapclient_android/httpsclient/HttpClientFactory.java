package com.ralvavo.mapclient_android.httpsclient;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * Builds the HttpClient used for every server, tile and image request, for http and https URLs.
 *
 * The Android framework still carries a few old org.apache.http classes (conn.ssl verifiers,
 * ConnectTimeoutException) that win over the library's. The library's own https socket factory
 * and its connect-timeout exception need the newer versions and fail with an Error, so both
 * socket factories are written here: https uses the platform's default TLS with host name
 * checking, and a connect or handshake timeout is reported as a ConnectException or an
 * SSLException (both IOExceptions, which the callers catch).
 */
public class HttpClientFactory {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int SOCKET_TIMEOUT = 30000;

	/**
	 * Returns a new client on each call. Callers read the response stream and never release the
	 * connection, so a shared pool could run dry; a client of its own per request cannot.
	 */
	public static HttpClient getHttpsClient() {
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", new PlainSocketFactory())
				.register("https", new TlsSocketFactory())
				.build();
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(CONNECT_TIMEOUT)
				.setConnectionRequestTimeout(CONNECT_TIMEOUT)
				.setSocketTimeout(SOCKET_TIMEOUT)
				.build();
		BasicHttpClientConnectionManager connectionManager = new BasicHttpClientConnectionManager(registry);
		// Also bounds the TLS handshake, which runs before the request's socket timeout applies.
		connectionManager.setSocketConfig(SocketConfig.custom().setSoTimeout(SOCKET_TIMEOUT).build());
		return HttpClients.custom()
				.setConnectionManager(connectionManager)
				.setDefaultRequestConfig(config)
				.build();
	}

	private static class PlainSocketFactory implements ConnectionSocketFactory {
		@Override
		public Socket createSocket(HttpContext context) throws IOException {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			Socket sock = socket != null ? socket : createSocket(context);
			if (localAddress != null)
				sock.bind(localAddress);
			try {
				sock.connect(remoteAddress, connectTimeout);
			} catch (SocketTimeoutException e) {
				sock.close();
				throw new ConnectException("connect timed out: " + host);
			} catch (ConnectException e) {
				sock.close();
				// The library turns exactly this message into its ConnectTimeoutException too.
				if ("Connection timed out".equals(e.getMessage()))
					throw new ConnectException("connect timed out: " + host);
				throw e;
			}
			return sock;
		}
	}

	private static class TlsSocketFactory extends PlainSocketFactory implements LayeredConnectionSocketFactory {
		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			Socket plain = super.connectSocket(connectTimeout, socket, host, remoteAddress, localAddress, context);
			return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			// The certificate must name the host asked for.
			SSLParameters params = ssl.getSSLParameters();
			params.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(params);
			try {
				ssl.startHandshake();
			} catch (SocketTimeoutException e) {
				ssl.close();
				throw new SSLException("TLS handshake timed out: " + target);
			}
			return ssl;
		}
	}
}
