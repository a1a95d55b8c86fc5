/*
 * Runs one JSON POST on a background thread and reports back on the UI thread through the
 * delegate: a non-null body goes to processFinish, a null one to processNoConnection with
 * reportText. doInBackground sets reportText before it returns null and onPostExecute reads it
 * afterwards, so that field carries the failure reason between the two. The response is read as
 * UTF-8 with its line breaks dropped.
 */
package com.ef.myef.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ef.myef.interfaces.AsyncHttpPostResponse;
import com.ef.myef.util.InternetUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a JSON body (params[1]) to a url (params[0]) and hands the response text to
 * processFinish, or a report to processNoConnection when offline or the request fails.
 */
public class HttpPostTask extends AsyncTask<String, Void, String> {

	private AsyncHttpPostResponse delegate;
	private Context context;
	private String reportText;

	public HttpPostTask(AsyncHttpPostResponse delegate, Context context) {
		this.delegate = delegate;
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		// Checks connectivity first, so an offline device gets a fixed message without a
		// connection being opened.
		if (!InternetUtil.isAvailable(context)) {
			reportText = "No internet connection";
			return null;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(params[0]).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Content-type", "application/json");
			OutputStream outputStream = connection.getOutputStream();
			outputStream.write(params[1].getBytes("UTF-8"));
			outputStream.close();

			// getInputStream throws an IOException for an error status, which lands in the catch
			// and becomes the report instead of a body.
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder result = new StringBuilder();
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				// readLine strips line terminators, so a multi-line body comes back joined into
				// one line.
				result.append(line);
			}
			bufferedReader.close();
			return result.toString();
		} catch (IOException e) {
			Log.d("HttpPostTask", String.valueOf(e.getLocalizedMessage()));
			reportText = String.valueOf(e.getLocalizedMessage());
			return null;
		} finally {
			// Runs on every path, success or failure, once a connection was opened.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			delegate.processFinish(result);
		} else {
			delegate.processNoConnection(reportText);
		}
	}
}
