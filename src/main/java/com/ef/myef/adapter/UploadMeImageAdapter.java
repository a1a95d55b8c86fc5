/*
 * List adapter for the user's "me" photos. Each row shows a big-thumbnail photo and a name that
 * SchoolBookHelper derives from the photo type id. The constructor's circularImage flag picks
 * between a circular shape at PHOTO_DIAMETER and the default shape. Rows reuse a ViewHolder, and
 * each row carries its position as a keyed tag for click handling. swapData replaces the list that
 * getView and getCount read.
 */
package com.ef.myef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ef.myef.R;
import com.ef.myef.constants.BitmapShape;
import com.ef.myef.constants.MediaSizes;
import com.ef.myef.memorycache.PhotoLoader;
import com.ef.myef.model.UserPhoto;
import com.ef.myef.util.ImageUtils;
import com.ef.myef.util.SchoolBookHelper;

import java.util.List;

public class UploadMeImageAdapter extends ArrayAdapter<UserPhoto> {

	private LayoutInflater inflater;
	private List<UserPhoto> userMePhotos;
	private PhotoLoader mImageDownloader;
	private boolean circularImage;
	/**
	 * Static, so it is shared by all instances; every constructor call overwrites it with a value
	 * from its own context.
	 */
	private static int PHOTO_DIAMETER;
	public UploadMeImageAdapter(Context context, List<UserPhoto> values,boolean circularImage) {
		// The superclass keeps its own reference to values. getCount and getView here read
		// userMePhotos, and swapData changes only that field, so inherited methods such as getItem
		// keep the constructor's list.
		super(context, R.layout.upload_me_list_item, values);
		this.userMePhotos=values;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageDownloader=new PhotoLoader(context);
		this.circularImage=circularImage;
		// The me_photo_dim dimension in pixels is passed through ImageUtils.pxToDp to get the
		// diameter used for circular photos.
		PHOTO_DIAMETER = ImageUtils.pxToDp((int) context.getResources().getDimension(R.dimen.me_photo_dim), context);
	}

	private class ViewHolder {
		ImageView imageView;
		TextView textView;
		ProgressBar progressBar;
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) { 
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.upload_me_list_item, parent, false);
			viewHolder.imageView=(ImageView)convertView.findViewById(R.id.me_imageView);
			viewHolder.textView=(TextView)convertView.findViewById(R.id.me_name_textView);
			viewHolder.progressBar =(ProgressBar)convertView.findViewById(R.id.progressBar1);
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
			// A recycled row clears its old photo and shows the spinner again before the next load
			// starts.
			viewHolder.imageView.setImageResource(android.R.color.transparent);
			viewHolder.progressBar.setVisibility(View.VISIBLE);
		}

		//setting Position to view for click
		convertView.setTag(R.string.position, position);

		// The position is bounded by getCount, which reads the same list.
		UserPhoto userPhoto=userMePhotos.get(position);
		//used for profile picture and use system photo circular 
		if(circularImage){
			mImageDownloader.displayPhoto(userPhoto.getProfileimageGUID(), MediaSizes.MediaSizes_BigThumbnail, viewHolder.imageView,BitmapShape.CIRCULAR,PHOTO_DIAMETER,viewHolder.progressBar);
		}else{//this condition is used for me photoTypes
			// The default shape is requested with -1 passed in the diameter slot.
			mImageDownloader.displayPhoto(userPhoto.getProfileimageGUID(), MediaSizes.MediaSizes_BigThumbnail, viewHolder.imageView,BitmapShape.DEFAULT,-1,viewHolder.progressBar);
		}
		// The row label depends only on the photo's type id, not on the photo itself.
		viewHolder.textView.setText(SchoolBookHelper.mePhotoName(getContext(),userPhoto.getMeUserPhotoTypeId()));
		return convertView;
	}

	@Override
	public int getCount() {
		// The count follows userMePhotos, so it changes whenever swapData is called.
		return userMePhotos.size();
	}
	
	public void swapData(List<UserPhoto> values){
		this.userMePhotos=values;
		// Redraws the rows from the list just set.
		notifyDataSetChanged();
	}
}
