/*
 * Part of the backend stand-in (see BackendServer): the directions service.
 */
package com.ef.myef.server;

class DirectionsRoutes {

	static void register(BackendServer s) {
	}
}
