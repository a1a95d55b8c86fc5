/*
 * Shows one large image per page for a list of UserPhoto. instantiateItem inflates a page and
 * requests the large image through PhotoLoader only when InternetUtil reports a connection;
 * otherwise it shows a no-network toast. It then adds the page to the container and returns the
 * page view itself as the key, which is why isViewFromObject compares by identity. destroyItem
 * notifies PhotoLoader, recycles any bitmap and removes the page. Because getItemPosition always
 * returns POSITION_NONE, the notifyDataSetChanged in swapList makes the pager rebuild every page.
 */
package com.ef.myef.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.constants.MediaSizes;
import com.ef.myef.memorycache.PhotoLoader;
import com.ef.myef.model.UserPhoto;
import com.ef.myef.util.InternetUtil;

import java.util.ArrayList;

public class UploadMeDetailsPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Holds only the most recently inflated page; each instantiateItem overwrites it.
	 */
	View mePhotoLayout;
	private ArrayList<UserPhoto> mePhotoList;
	private final PhotoLoader mImageDownloader;

	public UploadMeDetailsPagerAdapter(Context context,ArrayList<UserPhoto> mePhotoList) {
		this.context=context;
		this.mePhotoList=mePhotoList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mImageDownloader = new PhotoLoader(context);

	}

	@Override
	public int getCount() 
	{
		// A null list counts as zero pages, so the pager asks for no items.
		return mePhotoList==null?0:mePhotoList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		mePhotoLayout=inflater.inflate(R.layout.upload_me_details_pager_item, container, false);
		ImageView largeMeImage=(ImageView) mePhotoLayout.findViewById(R.id.profile_pic_imageView);

		ProgressBar progress = (ProgressBar) mePhotoLayout.findViewById(R.id.progressBar1);

		// Position comes from the pager and stays below getCount.
		UserPhoto userPhoto=mePhotoList.get(position);

		if(InternetUtil.isAvailable(context))
			mImageDownloader.displayPhoto(userPhoto.getProfileimageGUID(),MediaSizes.MediaSizes_LargeImage,largeMeImage,progress);
		else
			Toast.makeText(context,context.getString(R.string.no_network), Toast.LENGTH_SHORT).show();

		// The page must be in the container before it is returned as the key.
		container.addView(mePhotoLayout);
		return mePhotoLayout;


	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is treated as gone on a data change, so it is destroyed and instantiated
		// again rather than kept.
		return POSITION_NONE;    
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast requires the root of upload_me_details_pager_item to be a RelativeLayout.
		ImageView imageView = (ImageView)((RelativeLayout)object).findViewById(R.id.profile_pic_imageView);
		mImageDownloader.imageViewDestroyed(imageView);
		// Recycle large bitmaps if there are any:
		Drawable drawable = imageView.getDrawable();
		if (drawable instanceof BitmapDrawable)
		{
			((BitmapDrawable)drawable).getBitmap().recycle();
		}
		// Removing the view here pairs with the addView in instantiateItem.
		container.removeView((View)object);

	}
	
	public void swapList(ArrayList<UserPhoto> mePhotoList){
		this.mePhotoList=mePhotoList;
		notifyDataSetChanged();
	}

}
