package com.ef.myef.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

public class ActivityAddOnAdapter extends ArrayAdapter {

	/**
	 * Passes the subclass's context and resource 0. Only subclasses can create it.
	 */
	protected ActivityAddOnAdapter(Context context) {
		super(context, 0);
	}

}
