/*
 * Part of the backend stand-in (see BackendServer): me photos, pulse posts, student id, barcode and notice board.
 */
package com.ef.myef.server;

class PhotosRoutes {

	static void register(BackendServer s) {
	}
}
