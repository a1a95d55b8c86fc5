/*
 * Feeds a ViewPager with one page per cursor row, each page showing a user's photo, name, a
 * photo-type icon and label, view and like counts, and a like button. instantiateItem moves the
 * cursor to the page's row, reads its columns into a freshly inflated layout and hands the photo
 * download to a PhotoLoader. destroyItem tells that loader the image view is gone, recycles the
 * view's bitmap and removes the page. swapCursor replaces the cursor, and because getItemPosition
 * returns POSITION_NONE, every page is rebuilt from the new rows. getItem and instantiateItem
 * share the one cursor, so after either call it rests on the last row read.
 */
package com.ef.myef.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ef.myef.R;
import com.ef.myef.constants.MediaSizes;
import com.ef.myef.memorycache.PhotoLoader;
import com.ef.myef.model.MePhotoUser;
import com.ef.myef.util.SchoolBookHelper;

/**
 * Custom Pager Adapter to show photo from Server. 
 * <p/>
 * Photo downloading is delegated to the Photo Loader implementation.
 * 
 * @see com.ef.myef.memorycache.PhotoLoader 
 *
 */
public class ImagePagerAdapter extends PagerAdapter {
    /**
     * May be null; getCount then reports zero pages, so the pager asks for none.
     */
    private Cursor cursor;
    private Context context;
    private LayoutInflater inflater;
    
    /**
     * One loader per adapter, used for every page's photo and told in destroyItem when a page's
     * image view goes away.
     */
    private final PhotoLoader mImageDownloader;

    public ImagePagerAdapter(Context context, Cursor cursor) {
    	this.cursor = cursor;
    	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    	mImageDownloader = new PhotoLoader(context);
    	this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	// The object is the view returned by instantiateItem, so the root of
    	// connect_view_pager_item must be a FrameLayout for this cast to succeed.
    	ImageView imageView = (ImageView)((FrameLayout)object).findViewById(R.id.connect_friend_image);
		// The loader is told first, before the bitmap below is recycled.
		mImageDownloader.imageViewDestroyed(imageView);
		Drawable drawable = imageView.getDrawable();
		
		// Recycling frees the bitmap's pixel memory; after this it must not be drawn again by any
		// view.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			bitmap.recycle();
		}

		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		
		int count =  cursor != null ?cursor.getCount() : 0;
		
		return count;
	}

	/**
	 * Moves the shared cursor; if the position is outside the rows, moveToPosition fails and an
	 * empty MePhotoUser is returned.
	 */
	public MePhotoUser getItem(int position) {
		return getMePhotoUser(cursor, position);
	}

	@Override
	public Parcelable saveState() {
		// No pager state is kept; restoreState ignores what it is given.
		return null;
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		// Since getCount returns the row count, positions arrive below it and p equals position;
		// the modulo only matters for larger positions.
		int p = position % cursor.getCount();
		cursor.moveToPosition(p);		
		
		View imageLayout = inflater.inflate(R.layout.connect_view_pager_item, container, false);
		assert imageLayout != null;

		ImageView userProfileImageView = (ImageView) imageLayout.findViewById(R.id.connect_friend_image);
		ImageView userMePhotoImageView = (ImageView) imageLayout.findViewById(R.id.connectCoolMeImage);

		TextView userName = (TextView) imageLayout.findViewById(R.id.connectFriendName);
		TextView mePhotoName = (TextView) imageLayout.findViewById(R.id.connectCoolMeTextView);
		TextView viewCountText = (TextView) imageLayout.findViewById(R.id.connectViewCountTextView);
		TextView likeCountText = (TextView) imageLayout.findViewById(R.id.connectLikeCountTextView);
		
		ProgressBar progressbar = (ProgressBar)imageLayout.findViewById(R.id.progressBar1);
		
		// getColumnIndex returns -1 when a column is missing, so the query behind the cursor must
		// supply all of these columns.
		String mePhotoGuid = cursor.getString(cursor.getColumnIndex("me_photo_mediaid"));
		String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
		String lastName = cursor.getString(cursor.getColumnIndex("last_name"));
		
		int viewCount = cursor.getInt(cursor.getColumnIndex("view_count"));
		int likeCount = cursor.getInt(cursor.getColumnIndex("like_count"));
		int mePhotoTypeID = cursor.getInt(cursor.getColumnIndex("me_typeid"));
		int isPhotoAlreadyLiked = cursor.getInt(cursor.getColumnIndex("is_like"));
		int userId = cursor.getInt(cursor.getColumnIndex("_id"));
		
		// The row position and the user id are stored on the name view for code that reads them
		// back later.
		userName.setTag(p);
		userName.setTag(R.string.user_id, userId);
		
		// With a null or empty guid no download starts and the image view keeps its layout
		// default.
		if (mePhotoGuid != null && mePhotoGuid.length() > 0) {
			mImageDownloader.displayPhoto(mePhotoGuid, MediaSizes.MediaSizes_LargeImage, userProfileImageView, progressbar);
		}
	
		userMePhotoImageView.setImageResource(SchoolBookHelper.mePhotoResourceId(mePhotoTypeID));
		userName.setText(firstName + " " + lastName);
		mePhotoName.setText(SchoolBookHelper.mePhotoName(context, mePhotoTypeID).toUpperCase());
		
		// Zero or less hides the label, one takes the singular string, more the plural: a count of
		// 3 becomes "3 " followed by the views string.
		if(viewCount < 1){
			viewCountText.setVisibility(View.GONE);
		}
		else if(viewCount == 1){
			viewCountText.setText(viewCount + " " + context.getString(R.string.view)); 
		}
		else{
			viewCountText.setText(viewCount + " " + context.getString(R.string.views)); 
		}
		
		if(likeCount < 1){
			likeCountText.setVisibility(View.GONE);
		}
		else if(likeCount == 1){
			likeCountText.setText(likeCount + " " + context.getString(R.string.like)); 
		}
		else{
			likeCountText.setText(likeCount + " " + context.getString(R.string.likes)); 
		}
		
		ImageView likeImage = (ImageView) imageLayout.findViewById(R.id.connect_photo_like_imageView);

		// A value of 1 means already liked, so the like image is disabled and no tags are set;
		// otherwise the tags carry what a like request needs.
		if (isPhotoAlreadyLiked == 1) {
			likeImage.setEnabled(false);
		}
		else {
			likeImage.setEnabled(true);
			likeImage.setTag(R.string.user_id, userId);
			likeImage.setTag(R.string.guid, mePhotoGuid);
			likeImage.setTag(R.string.me_type_id, mePhotoTypeID);
		}
		
		// Every page is a new inflation, so no view state from an earlier page carries over.
		imageLayout.setTag(p);
		container.addView(imageLayout, 0);
		
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object for a page is the page view itself.
		return view.equals(object);
	}

	/**
	 * The old cursor is not closed here; it stays with the caller.
	 */
	public void swapCursor(Cursor cursor) {
		this.cursor = cursor;
		notifyDataSetChanged();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getItemPosition(java.lang.Object)
	 */
	@Override
	public int getItemPosition(Object object) {
		// Makes the pager treat every page as gone on notifyDataSetChanged, so all pages are
		// destroyed and rebuilt after swapCursor.
		return POSITION_NONE;
	}	
	
	private MePhotoUser getMePhotoUser(Cursor cursor, int position) {
		MePhotoUser mePhotoUser = new MePhotoUser();

		if (cursor.moveToPosition(position)) {
			mePhotoUser.setMePhotoMediaId(cursor.getString(cursor.getColumnIndex("me_photo_mediaid")));
			mePhotoUser.setMeTypeId(cursor.getInt(cursor.getColumnIndex("me_typeid")));
			mePhotoUser.setIsLike(cursor.getInt(cursor.getColumnIndex("is_like")));
			mePhotoUser.setUserId(cursor.getInt(cursor.getColumnIndex("_id")));
		}

		return mePhotoUser;
	}
}
