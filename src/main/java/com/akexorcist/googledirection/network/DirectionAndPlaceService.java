/*
 * Describes a Retrofit endpoint that builds a GET request to a relative "directions/json" path,
 * turning each argument into a query parameter and returning an untyped Call that callers must
 * execute or enqueue themselves.
 */
package com.akexorcist.googledirection.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DirectionAndPlaceService {
    /**
     * The path is relative, so the base URL set on the Retrofit builder decides the full address.
     */
    @GET("directions/json")
    Call<Object> getDirection(@Query("origin") String origin,
                              @Query("destination") String destination,
                              @Query("mode") String mode,
                              @Query("departure_time") String departureTime,
                              @Query("language") String language,
                              @Query("units") String units,
                              @Query("avoid") String avoid,
                              @Query("transit_mode") String transitMode,
                              @Query("alternatives") boolean alternatives,
                              @Query("key") String apiKey);

}
