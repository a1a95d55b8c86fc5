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
import com.ef.myef.constants.MediaSizes;
import com.ef.myef.memorycache.PhotoLoader;

/**
 * Cursor Adapter for Online Friends
 *
 *
 */
public class OnlineFriendsCursorAdapter extends CursorAdapter {
	
	/**
	 * To Inflate the layout Resource file.
	 */
    private final LayoutInflater mInflater;
    private final PhotoLoader photoLoader;
	
	/**
	 * Custom implementation of Cursor Adapter
	 * 
	 * @param context Activity Context
	 * @param cursor Cursor object to be used as the Cursor for the current Adapter 
	 * @param autoRequery Passed on to {@link CursorAdapter}
	 */
	public OnlineFriendsCursorAdapter(Context context, Cursor cursor,boolean autoRequery) {
		// autoRequery is passed unchanged to CursorAdapter.
		super(context, cursor, autoRequery);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		photoLoader = new PhotoLoader(context);
	}

	@Override
	public void bindView(View convertView, Context context, Cursor cur) {
		ViewHolder holder = new ViewHolder();
		
		holder.imageView = (ImageView)convertView.findViewById(R.id.friendProfileImage);
    	holder.firstName = (TextView)convertView.findViewById(R.id.username);
    	
    	// Rows need the columns firstName, profileImageGuid and _id.
    	holder.firstName.setText(cur.getString(cur.getColumnIndex("firstName")));
    	
    	String guid = cur.getString(cur.getColumnIndex("profileImageGuid"));
    	
    	// _id is read as a String, so the view tag holds its text form rather than an Integer.
    	String friendUserId =  cur.getString(cur.getColumnIndex("_id"));
    	
    	// A photo request is made on every bind, including when rows are recycled.
    	photoLoader.displayPhoto(guid, MediaSizes.MediaSizes_Thumbnail, holder.imageView);
    	
    	convertView.setTag(friendUserId);
	}

	
	@Override
	public View newView(Context context, Cursor cur, ViewGroup parent) {
		// Inflating with a null parent means the root's layout_ attributes from the XML are not
		// applied.
		return mInflater.inflate(R.layout.chat_online_friend_list_item, null);
	}
	
	/**
	 * Private class to hold information to be shown on the view
	 *
	 */
	private class ViewHolder{
		private TextView firstName;
		private ImageView imageView;
	}
}
