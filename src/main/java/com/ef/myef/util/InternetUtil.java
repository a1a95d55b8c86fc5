/*
 * Reports whether the device has an active network that is currently connected, and treats no
 * active network as offline.
 */
package com.ef.myef.util;

import android.content.Context;
import android.net.ConnectivityManager;

public class InternetUtil {

	public static boolean isAvailable(Context context)
    {
        ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return  (conMgr.getActiveNetworkInfo() != null)?  conMgr.getActiveNetworkInfo().isConnected() : false;
    }
}
