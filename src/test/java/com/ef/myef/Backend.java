package com.ef.myef;

import com.ef.myef.server.BackendServer;

import org.junit.rules.ExternalResource;

/** Starts the backend stand-in on a free local port and points the app at it (the myef.server setting). */
public class Backend extends ExternalResource {

	public BackendServer server;

	@Override
	protected void before() throws Throwable {
		server = BackendServer.start();
		System.setProperty("myef.server", server.url());
	}

	@Override
	protected void after() {
		server.stop();
		System.clearProperty("myef.server");
	}
}
