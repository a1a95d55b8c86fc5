// Stand-in for the Uber rides SDK's ServerTokenSession: keeps its configuration; no request is made.
package com.uber.sdk.rides.client;

public class ServerTokenSession {

	private final SessionConfiguration configuration;

	public ServerTokenSession(SessionConfiguration configuration) {
		this.configuration = configuration;
	}
}
