package com.ef.myef;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** A server that answers every request with an empty body and keeps the addresses asked; the app is pointed at it (the myef.server setting). */
public class EmptyServer {

	public final List<String> asked = new ArrayList<>();
	private final HttpServer http;

	public EmptyServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", x -> {
			asked.add(x.getRequestURI().toString());
			x.sendResponseHeaders(200, -1);
			x.close();
		});
		http.start();
		System.setProperty("myef.server", "http://127.0.0.1:" + http.getAddress().getPort());
	}

	public void stop() {
		http.stop(0);
	}
}
