/*
 * Reports client-side failures to a remote exception-log service. The construct methods fill an
 * ErrorLog with the message, the stack trace plus request URL, a device summary and a hashed
 * device id, masking hashedPassword values. POST serializes those fields to JSON and sends them to
 * a fixed endpoint resolved through local. POST catches every exception itself, so callers that
 * report and then rethrow keep their original exception.
 */
package com.ef.myef.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ef.myef.libapplication.MyLibApplication;
import com.ef.myef.model.ErrorLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PostErrorLog {

	/**
	 * readLine strips line endings and no separator is added, so the lines run together; bytes are
	 * decoded with the platform default charset.
	 */
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}
	
	/**
	 * Synchronized on the class, so reports are sent one at a time. Returns the response body, or
	 * 'Did not work!' when the entity gives no stream, or "" when any step throws, since every
	 * exception is caught and only logged.
	 */
	public synchronized static String POST(String url, ErrorLog errorLog) {
		InputStream inputStream = null;
		String result = "";
		HttpResponse httpResponse = null;
		try {

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(JSONServiceStringUtility.local("http://exception-log.example/AppException.svc/SaveException"));

			JSONObject jsonObject = new JSONObject();

            // Each key is added once to a fresh object, so accumulate acts like put here.
            jsonObject.accumulate("applicationName", errorLog.getApplicationName());
            jsonObject.accumulate("deviceId", errorLog.getDeviceId());
            jsonObject.accumulate("exceptionDetails", errorLog.getExceptionDetails());
            jsonObject.accumulate("additionalInformation", errorLog.getAdditionalInformation());
            jsonObject.accumulate("deviceType", errorLog.getDeviceType());
            jsonObject.accumulate("osVersion", errorLog.getOsVersion());
            jsonObject.accumulate("environment", errorLog.getEnvironment());

			// convert JSONObject to JSON to String
			String json = jsonObject.toString();

			StringEntity se = new StringEntity(json);

			// set httpPost Entity
			httpPost.setEntity(se);

			// Set some headers to inform server about the type of the
			// content
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			// Execute POST request to the error log service
			httpResponse = httpclient.execute(httpPost);

			// receive response as inputStream
			inputStream = httpResponse.getEntity().getContent();

			// convert inputstream to string
			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "Did not work!";

		}

		catch (Exception e) {
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
			Log.i("Uber", "Post doomed");
		}

		return result;
	}
	
	/**
	 * The stack trace is rendered through a StringWriter and stored with the URL on the next line.
	 * That text and the message both pass through maskCredentials, and a null message stays null.
	 */
	public static ErrorLog constructErrorLogObject(Exception exception, String url) {
		ErrorLog errorLog = ErrorLog.getInstance();
        errorLog.setApplicationName("MyEF - 3.15");
        errorLog.setOsVersion(deviceAndVersionInfo());
        errorLog.setDeviceType("Android");
        StringWriter errors = new StringWriter();
		exception.printStackTrace(new PrintWriter(errors));
        errorLog.setExceptionDetails(maskCredentials(exception.getMessage()));
        errorLog.setAdditionalInformation(maskCredentials((errors.toString()).concat("\n").concat(url)));
        errorLog.setDeviceId(getDeviceId(MyLibApplication.getContext()));
        errorLog.setEnvironment("Live");
        return errorLog;
	}
	
	/**
	 * Fills the same fields as constructErrorLogObject, but for any Throwable, including Errors.
	 */
	public static ErrorLog constructErrorLogObjectThrowable(Throwable throwable, String url) {
		ErrorLog errorLog = ErrorLog.getInstance();
        errorLog.setApplicationName("MyEF - 3.15");
        errorLog.setOsVersion(deviceAndVersionInfo());
        errorLog.setDeviceType("Android");
        StringWriter errors = new StringWriter();
 		throwable.printStackTrace(new PrintWriter(errors));
        errorLog.setExceptionDetails(maskCredentials(throwable.getMessage()));
        errorLog.setAdditionalInformation(maskCredentials((errors.toString()).concat("\n").concat(url)));
        errorLog.setDeviceId(getDeviceId(MyLibApplication.getContext()));
        errorLog.setEnvironment("Live");
        return errorLog;
	}
	
	/**
	 * The ANDROID_ID hash forms the high 64 bits of the UUID; for the low 64 bits, the device id
	 * hash is shifted left 32 and ORed with the SIM serial hash. Prefixing with "" turns a null
	 * into the text "null", so hashCode never meets null and the same inputs always give the same
	 * id.
	 */
	public static final String getDeviceId(Context context) {
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		return deviceId;
	}
	
	/**
	 * Case-insensitive: the value after hashedPassword= up to '&', whitespace or '"' becomes ***,
	 * and the key keeps its original case; '?hashedPassword=Ab12&x=1' becomes
	 * '?hashedPassword=***&x=1'. Null returns null.
	 */
	private static String maskCredentials(String text) {
		if (text == null) {
			return null;
		}
		return text.replaceAll("(?i)(hashedPassword=)[^&\\s\"]*", "$1***");
	}
	
	private static String deviceAndVersionInfo() {
		String manufacturer = Build.MANUFACTURER;

        //The end-user-visible name for the end product.
        String model = Build.MODEL;

        // The SDK version of the software currently running on this hardware device.
        int version = Build.VERSION.SDK_INT;

        //The user-visible version string.
        String versionRelease = Build.VERSION.RELEASE;
        String info = "manufacturer :" + manufacturer + " \n " + "model :" + model + " \n "
                + "version :" + version + " \n "
                + "versionRelease :" + versionRelease;
        return info;
	}
     
}
