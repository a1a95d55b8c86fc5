package com.ef.myef.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ef.myef.R;

/**
 * Custom implementation of Cursor Adapter for Notification
 *
 *
 */
public class NotificationCursorAdapter extends CursorAdapter {
	
	/*
	 * To Inflate the row xml layout of the each row of Listview  
	 */
	private LayoutInflater mInflater;

	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#bindView(android.view.View, android.content.Context, android.database.Cursor)
	 */
	@Override
	public void bindView(View convertView, Context context, Cursor cur) {
		/*
		 * ViewHolder class desc below
		 */
		ViewHolder holder = new ViewHolder();
		
		/*
		 * Initialization of all the holders
		 */
		holder.heading = (TextView) convertView
				.findViewById(R.id.heading);
		// The column names must match the cursor's projection. getColumnIndex returns -1 for a
		// missing column.
		holder.description = (TextView) convertView
				.findViewById(R.id.description);
		holder.imageView = (ImageView) convertView
				.findViewById(R.id.imageHolder);
		
		/*
		 * Sets the data according to appropriate holder
		 */
		holder.heading.setText(cur.getString(cur
				.getColumnIndex("userName")));
		holder.description.setText(cur.getString(cur
				.getColumnIndex("description")));
	}

	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#newView(android.content.Context, android.database.Cursor, android.view.ViewGroup)
	 */
	@Override
	public View newView(Context context, Cursor cur, ViewGroup parent) {
		
		// Inflating with a null parent means the root's layout_ attributes from the XML are not
		// applied.
		return mInflater.inflate(R.layout.notification_list_item, null);
	}
	
	/**
	 * This is private class to hold the information to be shown on the row of the
	 * Listview
	 * 
	 * 
	 */
	private static class ViewHolder {
		private TextView heading;
		private TextView description;
		private ImageView imageView;
	}
	
	protected NotificationCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
		// The cursor may be null and supplied later through CursorAdapter's changeCursor or
		// swapCursor.
		super(context, cursor, autoRequery);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

}
