// Stand-in for the game's servers (ad config masterad.example, more games games-api.example,
// transactions mtx-server.example, push push-server.example) on 127.0.0.1:80, and over TLS on
// 127.0.0.1:443 with the stand-in certificate for games-api.example in stubs/stubserver.p12, which
// the tests trust; stubs/hosts points those names here. A request whose path names a file under
// stubs/server-data gets that file, any other .php request is answered "OK", the rest 404. Each
// request is printed and kept, a TLS one with "https:" before its path.
package com.lantatra.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	private static final String REQUESTS = "stubserver.requests";

	/** Starts the server once per JVM, unless another process serves the port; returns the requests it got. */
	@SuppressWarnings("unchecked")
	public static synchronized List<String> start() throws IOException, GeneralSecurityException {
		// kept in the system properties so that every class loader of the JVM shares one server
		List<String> requests = (List<String>) System.getProperties().get(REQUESTS);
		if (requests != null)
			return requests;
		final List<String> received = Collections.synchronizedList(new ArrayList<String>());
		System.getProperties().put(REQUESTS, received);
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			System.out.println("stub server: port 80 is served already");
			return received;
		}
		HttpHandler handler = (HttpExchange exchange) -> {
			String uri = exchange.getRequestURI().toString();
			String scheme = exchange instanceof HttpsExchange ? "https:" : "";
			System.out.println("stub server: " + exchange.getRequestMethod() + " " + scheme + exchange.getRequestHeaders().getFirst("Host") + uri);
			received.add(scheme + uri);
			File file = new File("stubs/server-data", exchange.getRequestURI().getPath());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : uri.contains(".php") ? "OK".getBytes() : "not found".getBytes();
			exchange.sendResponseHeaders(file.isFile() || uri.contains(".php") ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		};
		server.createContext("/", handler);
		server.start();
		char[] password = "stubserver".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/stubserver.p12")) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		secure.createContext("/", handler);
		secure.start();
		return received;
	}

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		start();
	}
}
