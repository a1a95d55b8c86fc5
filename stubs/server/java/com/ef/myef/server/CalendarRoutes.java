/*
 * Part of the backend stand-in (see BackendServer): calendar, events and school activities.
 */
package com.ef.myef.server;

class CalendarRoutes {

	static void register(BackendServer s) {
	}
}
