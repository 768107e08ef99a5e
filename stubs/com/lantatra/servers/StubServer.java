// Stand-in for the game's servers (ad config masterad.example, more games games-api.example,
// transactions mtx-server.example, push push-server.example) on 127.0.0.1:80; stubs/hosts points
// those names here. A request whose path names a file under stubs/server-data gets that file, any
// other .php request is answered "OK", the rest 404. Each request is printed and kept.
package com.lantatra.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StubServer {

	private static final String REQUESTS = "stubserver.requests";

	/** Starts the server once per JVM, unless another process serves the port; returns the requests it got. */
	@SuppressWarnings("unchecked")
	public static synchronized List<String> start() throws IOException {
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
		server.createContext("/", (HttpExchange exchange) -> {
			String uri = exchange.getRequestURI().toString();
			System.out.println("stub server: " + exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + uri);
			received.add(uri);
			File file = new File("stubs/server-data", exchange.getRequestURI().getPath());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : uri.contains(".php") ? "OK".getBytes() : "not found".getBytes();
			exchange.sendResponseHeaders(file.isFile() || uri.contains(".php") ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return received;
	}

	public static void main(String[] args) throws IOException {
		start();
	}
}
