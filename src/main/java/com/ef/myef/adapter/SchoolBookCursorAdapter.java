/*
 * Fills grid cells from the rows of a student cursor. newView inflates schoolbook_grid_item, and
 * bindView then fills that cell from the current row. bindView sets the first name, passes
 * profileImageGuid to one shared PhotoLoader at thumbnail size, and shows the "me photo" count
 * panel only when that count is above one.
 */
package com.ef.myef.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ef.myef.R;
import com.ef.myef.constants.MediaSizes;
import com.ef.myef.memorycache.PhotoLoader;

public class SchoolBookCursorAdapter extends CursorAdapter implements Filterable{

	private PhotoLoader photoLoader;

	private LayoutInflater mInflater;


	@Override
	public void bindView(View convertView, Context context, Cursor cursor) {


		// The holder is built fresh on each bind and is not stored as a tag, so all four
		// findViewById lookups run again on every bind.
		ViewHolder holder = new ViewHolder();

		holder.imageView=(ImageView) convertView.findViewById(R.id.item_school_student_photo);
		holder.firstName=(TextView) convertView.findViewById(R.id.item_school_student_name);
		holder.meCountlayout=(LinearLayout) convertView.findViewById(R.id.me_photo_count_layout);
		holder.mePhotoCountText=(TextView) convertView.findViewById(R.id.photo_count_text);

		holder.firstName.setText(cursor.getString(cursor.getColumnIndex("firstName")));

		String guid = cursor.getString(cursor.getColumnIndex("profileImageGuid"));
		photoLoader.displayPhoto(guid, MediaSizes.MediaSizes_Thumbnail, holder.imageView);


		String mePhotoCount = cursor.getString(cursor.getColumnIndex("mePhotoCount"));


		// mePhotoCount must be a decimal integer string, or parseInt throws. For example, "3"
		// shows the panel with text "3", while "1" or "0" hides it.
		if(Integer.parseInt(mePhotoCount)>1){
			holder.mePhotoCountText.setText(mePhotoCount);
			holder.meCountlayout.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the panel's space, so every cell keeps the same
			// layout.
			holder.meCountlayout.setVisibility(View.INVISIBLE);
		}


	}



	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The null root means the item layout's own layout_ attributes are not applied from a
		// parent at inflate time.
		return  mInflater.inflate(R.layout.schoolbook_grid_item,null);
	}

	private static class ViewHolder {
		private ImageView imageView;
		private TextView firstName;
		private LinearLayout meCountlayout;
		private TextView mePhotoCountText;
	}

	/**
	 * The inflater and the PhotoLoader are created once here and reused by every bindView and
	 * newView call.
	 */
	protected SchoolBookCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		photoLoader = new PhotoLoader(context);
	}

}
