/*
 * Starts a local BackendServer and builds a Retrofit client, with Gson, whose base URL is the
 * server's address plus "/maps/api/". It asks for a walking route and checks the sent query, the
 * status, and the first leg's distance, duration and end address. It then asks for an unknown
 * origin and expects NOT_FOUND with an empty routes list. The server is stopped in a finally
 * block, so a failed assertion still frees its port.
 */
package com.akexorcist.googledirection.network;

import static org.junit.Assert.assertEquals;

import com.ef.myef.server.BackendServer;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DirectionAndPlaceServiceTest {

	@Test
	public void getDirectionAnswersARouteComputedFromTheInput() throws Exception {
		BackendServer server = BackendServer.start();
		try {
			// Retrofit requires a base URL that ends in "/", which the path suffix gives.
			DirectionAndPlaceService service = new Retrofit.Builder().baseUrl(server.url() + "/maps/api/")
					.addConverterFactory(GsonConverterFactory.create()).build().create(DirectionAndPlaceService.class);
			// Only origin, destination, mode and the boolean are set; the query assertion shows
			// that the null arguments add no parameter at all.
			Call<Object> call = service.getDirection("25.7617,-80.1918", "Miami school", "walking", null, null, null, null, null, true, null);
			Map<?, ?> answer = (Map<?, ?>) call.execute().body();
			// The request's query() is read decoded, so the space in "Miami school" appears as a
			// plain space rather than %20.
			assertEquals("origin=25.7617,-80.1918&destination=Miami school&mode=walking&alternatives=true", call.request().url().query());
			// The leg is answer.routes[0].legs[0], reached by casting through the raw maps and
			// lists that Gson builds.
			Map<?, ?> leg = (Map<?, ?>) ((List<?>) ((Map<?, ?>) ((List<?>) answer.get("routes")).get(0)).get("legs")).get(0);
			assertEquals("OK", answer.get("status"));
			// Gson reads every JSON number into a Double when the target type is Object, so 6978
			// is compared as 6978.0.
			assertEquals(6978.0, ((Map<?, ?>) leg.get("distance")).get("value"));
			assertEquals(5024.0, ((Map<?, ?>) leg.get("duration")).get("value"));
			assertEquals("1 Ocean Drive, Miami Beach, FL", leg.get("end_address"));
			answer = (Map<?, ?>) service.getDirection("Nowhere", "Miami school", null, null, null, null, null, null, false, null).execute().body();
			assertEquals("NOT_FOUND", answer.get("status"));
			assertEquals(List.of(), answer.get("routes"));
		} finally {
			server.stop();
		}
	}
}
