// Stand-in for the Uber rides SDK's SessionConfiguration (com.uber.sdk.rides.client, as the app
// imports it): keeps the client id, redirect URI, server token, locale and scopes given.
package com.uber.sdk.rides.client;

import com.uber.sdk.core.auth.Scope;

import java.util.Collection;
import java.util.Locale;

public class SessionConfiguration {

	private final String clientId;
	private final String redirectUri;
	private final String serverToken;
	private final Locale locale;
	private final Collection<Scope> scopes;

	private SessionConfiguration(Builder builder) {
		clientId = builder.clientId;
		redirectUri = builder.redirectUri;
		serverToken = builder.serverToken;
		locale = builder.locale;
		scopes = builder.scopes;
	}

	public String getClientId() {
		return clientId;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public String getServerToken() {
		return serverToken;
	}

	public static class Builder {

		private String clientId;
		private String redirectUri;
		private String serverToken;
		private Locale locale = Locale.US;
		private Collection<Scope> scopes;

		public Builder setClientId(String clientId) {
			this.clientId = clientId;
			return this;
		}

		public Builder setRedirectUri(String redirectUri) {
			this.redirectUri = redirectUri;
			return this;
		}

		public Builder setServerToken(String serverToken) {
			this.serverToken = serverToken;
			return this;
		}

		public Builder setLocale(Locale locale) {
			this.locale = locale;
			return this;
		}

		public Builder setScopes(Collection<Scope> scopes) {
			this.scopes = scopes;
			return this;
		}

		public SessionConfiguration build() {
			return new SessionConfiguration(this);
		}
	}
}
