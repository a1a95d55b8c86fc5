package com.ef.myef.util;

import android.app.ProgressDialog;

public class DialogUtils {

	/**
	 * Sets the title and message and makes the dialog not cancelable. The caller shows it.
	 */
	public static void setDialog(ProgressDialog dialog, String title, String message) {
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(false);
	}
}
