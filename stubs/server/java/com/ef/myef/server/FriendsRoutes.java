/*
 * Part of the backend stand-in (see BackendServer): school book, profiles, friend requests, notifications and chat.
 */
package com.ef.myef.server;

class FriendsRoutes {

	static void register(BackendServer s) {
	}
}
