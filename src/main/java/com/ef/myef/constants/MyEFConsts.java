package com.ef.myef.constants;

import android.os.Environment;

public class MyEFConsts {
	/**
	 * Directory holding the downloaded destination images (under "/dest"), beside the photo cache.
	 */
	public static String DEST_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/Android/data/com.ef.myef";
}
