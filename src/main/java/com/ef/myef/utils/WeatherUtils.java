/*
 * Fetches current conditions for a coordinate pair and maps the JSON reply onto a Weather object.
 * The body is read in full and the connection manager shut down before any parsing starts.
 */
package com.ef.myef.utils;

import com.ef.myef.model.weather.Weather;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherUtils {
	
	private static final String TAG = WeatherUtils.class.getSimpleName();

	public static Weather getWeather(String destinationLatitude, String destinationLongitude) throws IOException, JSONException {
        
		Weather weather = new Weather("--", "--");
        HttpClient httpClient = new DefaultHttpClient();
        // getWeaterString returns only the text up to the lon value, so the APPID parameter is
        // appended here; latitude and longitude are inserted as given.
        String url = JSONServiceStringUtility.getWeaterString("getWeatherUrl", destinationLatitude, destinationLongitude).concat("&APPID=YOUR_OPENWEATHERMAP_API_KEY");
        HttpGet httpGet = new HttpGet( url );

        HttpResponse httpResponse = httpClient.execute(httpGet);
        HttpEntity httpEntity = httpResponse.getEntity();
        InputStream inputStrream = httpEntity.getContent();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStrream));
        StringBuilder sb = new StringBuilder();
        String line = null;

        while ((line = bufferedReader.readLine()) != null) {
            // Lines are rejoined with '\r', which the JSON parser treats as whitespace.
            sb.append(line).append('\r');
        }

        inputStrream.close();
        httpClient.getConnectionManager().shutdown();

        JSONObject jObject = new JSONObject(sb.toString());

        // Only the first element of the weather array is read. An empty array, a missing key or a
        // non-JSON body throws JSONException out of the method, so a returned Weather always has
        // all four setters applied.
        JSONArray weathers = jObject.getJSONArray("weather");
        String weatherDes = weathers.getJSONObject(0).getString("description");
        String weatherId = weathers.getJSONObject(0).getString("id");
        String icon_Id = weathers.getJSONObject(0).getString("icon");

        // Math.round rounds half up before the int cast; e.g. a temp of 295.4 gives 22.25, which
        // rounds to 22.
        JSONObject main = jObject.getJSONObject("main");
        // the service reports Kelvin; convert to Celsius
        int temperature = (int)Math.round((main.getDouble("temp") - 273.15));

        weather.setClimateDes(weatherDes);
        weather.setTemperature(String.valueOf(temperature));
        weather.setId(weatherId);
        weather.setIcon_id(icon_Id);

        return weather;
    }
	
}
