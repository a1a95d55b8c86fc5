/*
 * A plain activity base that stores a slide-drawer flag, true by default, which setAddSlideDrawer
 * can change.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.os.Bundle;

public class SchoolBookBaseActivity extends Activity{
	

	
	private boolean enableSlideDrawer=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 
		 
	}

	
	
	public void setAddSlideDrawer(boolean addSlideDrawer)
	{
		this.enableSlideDrawer = addSlideDrawer;
	}
	
	
}
