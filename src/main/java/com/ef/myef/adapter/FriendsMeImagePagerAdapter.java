/*
 * Builds the pages of a ViewPager that shows a friend's 'Me' photos one at a time. Each page is
 * inflated fresh in instantiateItem, filled with the large image loaded through PhotoLoader, a
 * like count and the photo type's icon and name, then added to the container. The page view itself
 * is the key object, which isViewFromObject relies on. destroyItem tells PhotoLoader the image
 * view is gone, recycles its bitmap and removes the page. Returning POSITION_NONE makes the pager
 * rebuild every page when the data set changes.
 */
package com.ef.myef.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ef.myef.R;
import com.ef.myef.constants.MediaSizes;
import com.ef.myef.memorycache.PhotoLoader;
import com.ef.myef.model.UserPhoto;
import com.ef.myef.util.SchoolBookHelper;

import java.util.ArrayList;

/**
 * Class used to display 'Me' photos in friend's profile screen using page view.  
 */
public class FriendsMeImagePagerAdapter extends PagerAdapter {
	private ArrayList<UserPhoto> friendMePhotoList;
	private LayoutInflater inflater;
	private final PhotoLoader mImageDownloader;
	private Context context;

	public FriendsMeImagePagerAdapter(Context context, ArrayList<UserPhoto> friendMePhotoList) {
		this.context = context;
		this.friendMePhotoList = friendMePhotoList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageDownloader = new PhotoLoader(context);

	}

	@Override
	public int getCount() {
		// A null list yields zero pages instead of throwing.
		return friendMePhotoList == null ? 0 : friendMePhotoList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view, so identity is enough to match a page to its key.
		return view == object;
	}

	private static class ViewHolder {
		private ImageView largeMeImage;
		private ImageView meImageType;
		private ImageView likeImage;
		private TextView meImageTypeText;
		private ProgressBar progress;
		private TextView meImageLikeCountTextView;

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// Pages are never reused, so every view starts from its layout defaults and nothing from
		// an earlier photo carries over.
		View itemView = inflater.inflate(R.layout.user_profile_photo_details_layout,
				container, false);

		ViewHolder holder = new ViewHolder();
		holder.largeMeImage = (ImageView) itemView.findViewById(R.id.large_friend_image);
		holder.meImageType = (ImageView) itemView.findViewById(R.id.profileCoolMeImage);
		holder.likeImage = (ImageView) itemView.findViewById(R.id.like);
		holder.meImageTypeText = (TextView) itemView.findViewById(R.id.profileCoolMeTextView);
		holder.meImageLikeCountTextView = (TextView) itemView.findViewById(R.id.meImageLikeCountTextView);
		holder.progress = (ProgressBar) itemView.findViewById(R.id.progressBar1);

		UserPhoto up = friendMePhotoList.get(position);		
		String mePhotoGuid = up.getProfileimageGUID();
		// A null or empty GUID skips loading, leaving the image view and progress bar as the
		// layout defines them.
		if(mePhotoGuid != null && mePhotoGuid.length() > 0){
			mImageDownloader.displayPhoto(mePhotoGuid,
					MediaSizes.MediaSizes_LargeImage, holder.largeMeImage, holder.progress);
		}
				

		int likeCount = up.getLikeCount();
		// Counts below 1 hide the label; 1 gives "1" plus the singular string; 5 gives "5" plus
		// the plural string.
		if (likeCount < 1) {
			holder.meImageLikeCountTextView.setVisibility(View.INVISIBLE);
		} else if (likeCount == 1) {
			holder.meImageLikeCountTextView.setText(likeCount
					+ " "+context.getString(R.string.like));

		} else {
			holder.meImageLikeCountTextView.setText(likeCount
					+ " " + context.getString(R.string.likes));
		}	

		int isLike = up.getIslike();
		// Category "D" hides the like button; otherwise an already liked photo (isLike 1) keeps
		// the button visible but disabled.
		if(!up.getUserPhotoCategory().equals("D")){
			if (isLike == 1) {				
				holder.likeImage.setEnabled(false);
			} else {
				holder.likeImage.setVisibility(View.VISIBLE);
			}
		}else{
			holder.likeImage.setVisibility(View.INVISIBLE);
		}
		int mePhotoTypeID = up.getMeUserPhotoTypeId();
		holder.meImageType.setImageResource(SchoolBookHelper.mePhotoResourceId(mePhotoTypeID));
		holder.meImageTypeText.setText(SchoolBookHelper.mePhotoName(context, mePhotoTypeID).toUpperCase());
		// Index 0 puts the page at the start of the container's child list.
		container.addView(itemView, 0);
		return itemView;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager every existing page is stale, so notifyDataSetChanged
		// destroys and rebuilds them all.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Assumes the inflated layout's root is a RelativeLayout; any other root makes this cast
		// throw.
		RelativeLayout layout = (RelativeLayout) object;
		ImageView iv = (ImageView) layout.findViewById(R.id.large_friend_image);
		// The loader is told first so it stops using this view before its bitmap is recycled.
		mImageDownloader.imageViewDestroyed(iv);
		Drawable drawable = iv.getDrawable();
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			// Frees the bitmap's pixel memory at once; it must not be drawn again after this.
			bitmap.recycle();
		}

		container.removeView((View) object);

	}

}
