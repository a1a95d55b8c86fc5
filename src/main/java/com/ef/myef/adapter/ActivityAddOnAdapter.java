package com.ef.myef.adapter;

import android.widget.ArrayAdapter;

public class ActivityAddOnAdapter extends ArrayAdapter {

	/**
	 * Passes a null context and resource 0. Only subclasses can create it.
	 */
	protected ActivityAddOnAdapter() {
		super(null, 0);
	}

}
