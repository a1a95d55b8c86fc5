/*
 * Part of the backend stand-in (see BackendServer): contacts, invitations, satisfaction survey and push subscription.
 */
package com.ef.myef.server;

class ContactsRoutes {

	static void register(BackendServer s) {
	}
}
