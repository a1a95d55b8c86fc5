package com.akexorcist.googledirection.network;

import com.ef.myef.server.BackendServer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The README's example: asks the local directions stand-in for a route (args: origin destination [mode]). */
public class DirectionsExample {

	public static void main(String[] args) throws Exception {
		BackendServer server = BackendServer.start();
		DirectionAndPlaceService service = new Retrofit.Builder().baseUrl(server.url() + "/maps/api/")
				.addConverterFactory(GsonConverterFactory.create()).build().create(DirectionAndPlaceService.class);
		System.out.println(service.getDirection(args[0], args[1], args.length > 2 ? args[2] : null, null, null, null, null, null, false, null).execute().body());
		server.stop();
	}
}
