/*
 * Fills grid cells with a friend's 'Me' photos. Each cell shows a big thumbnail that PhotoLoader
 * loads from the photo's GUID, and a caption that SchoolBookHelper picks from the photo type id.
 * The constructor passes the list to ArrayAdapter and also keeps it, and getCount and getView read
 * the kept list.
 */
package com.ef.myef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ef.myef.R;
import com.ef.myef.constants.MediaSizes;
import com.ef.myef.memorycache.PhotoLoader;
import com.ef.myef.model.UserPhoto;
import com.ef.myef.util.SchoolBookHelper;

import java.util.List;

/**
 * Class used to display 'Me' photos in 'my friend' profile screen.  
 * 
 */
public class FriendProfileMeImageAdapter extends ArrayAdapter<UserPhoto> {
	private List<UserPhoto> userMePhotos;
	private PhotoLoader mImageDownloader;
	private LayoutInflater inflater;

	@Override
	public int getCount() {
		return userMePhotos.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			// Passing parent with false gives the row the parent's layout parameters without
			// attaching it; the adapter view attaches it.
			vi = inflater.inflate(R.layout.upload_me_list_item, parent, false);
		}

		ImageView imageView = (ImageView) vi.findViewById(R.id.me_imageView);
		TextView meName = (TextView) vi.findViewById(R.id.me_name_textView);
		// Set on every bind, so a recycled cell always carries its current position, never the one
		// it was built for.
		vi.setTag(Integer.valueOf(position));
		UserPhoto up = userMePhotos.get(position);
		mImageDownloader.displayPhoto(up.getProfileimageGUID(),
				MediaSizes.MediaSizes_BigThumbnail, imageView);
		
		// The caption comes from the type id; the GUID only chooses which image to fetch.
		meName.setText(SchoolBookHelper.mePhotoName(getContext(), up.getMeUserPhotoTypeId()));
		return vi;
	}

	/**
	 * Only subclasses can create it.
	 */
	protected FriendProfileMeImageAdapter(Context context, List<UserPhoto> values) {
		super(context, R.layout.upload_me_list_item, values);
		this.userMePhotos = values;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A PhotoLoader belongs to each adapter, so adapters on different screens do not share
		// this instance.
		mImageDownloader = new PhotoLoader(context);
	}
}
