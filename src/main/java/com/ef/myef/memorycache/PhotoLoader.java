/*
 * Puts remote photos into ImageViews. A request first reads a DiskLruImageCache on the caller's
 * thread; on a miss it queues a task on a two-thread pool that fetches the image through
 * AlbumServiceImpl, caches it, shapes it and posts it to the view. The synchronized weak map
 * imageViews keeps the latest URL per view, so a task whose view was given another URL drops its
 * result, and a tag set by imageViewDestroyed stops tasks for views that are gone. Barcodes take a
 * separate path keyed by user id. clearCache must come last, since it nulls the cache and map the
 * display methods use.
 */
package com.ef.myef.memorycache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.constants.BitmapShape;
import com.ef.myef.dal.implementation.AlbumServiceImpl;
import com.ef.myef.dal.interfaces.AlbumInterface;
import com.ef.myef.util.MyEfUtil;
import com.ef.myef.utils.JSONServiceStringUtility;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/* The image loader. It checks whether image is in cache. If it is shows cache image. 
 * If not, spawns an image loading thread */
public class PhotoLoader {

	final int stubId = R.drawable.default_profile_pic;

	/**
	 * Weak keys let discarded views drop out, and the wrapper is synchronized because pool threads
	 * and the UI thread both read it.
	 */
	private Map<ImageView, String> imageViews = Collections .synchronizedMap(new WeakHashMap<ImageView, String>());//associate ImageViews with images

	private ExecutorService executorService;
	
	private MemoryCache memoryCache = null;
	
	private LruFileCache fileCache = null;
	
	private DiskLruImageCache diskCache = null;
	
	/**
	 * 10 MiB, or 10,485,760 bytes, as the disk cache's size limit.
	 */
	private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 10;
	
    private static CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = CompressFormat.JPEG;
   
    /**
     * DiskLruImageCache resolves both folders against the external storage root; the disposable
     * one lies inside the main one.
     */
    public static String DISK_LRUCACHE_FOLDER_NAME = "Android/data/com.ef.myef";
    public static String DISPOSABLE_DISK_LRUCACHE_FOLDER_NAME = "Android/data/com.ef.myef/disposable";

	private final int THREAD_POOL_COUNT = 2;
	
	private static final String TAG = PhotoLoader.class.getSimpleName();
	
	public PhotoLoader(Context context){
		// Public construction always uses the main, non-disposable folder.
		initPhotoLoader(context, false);
		
	}
	
	/**
	 * Each loader opens its own disk cache and its own thread pool.
	 */
	private void initPhotoLoader( Context context,boolean useDisposableCache){
		if(useDisposableCache)
    	diskCache = new DiskLruImageCache(context, DISPOSABLE_DISK_LRUCACHE_FOLDER_NAME , DISK_IMAGECACHE_SIZE , DISK_IMAGECACHE_COMPRESS_FORMAT);
		else 
		diskCache = new DiskLruImageCache (context, DISK_LRUCACHE_FOLDER_NAME , DISK_IMAGECACHE_SIZE , DISK_IMAGECACHE_COMPRESS_FORMAT);
        	
		executorService = Executors.newFixedThreadPool(THREAD_POOL_COUNT); //The photo loader is executed in THREAD_POOL_COUNT number of background threads
	}
	
	public void displayPhoto(String guid, int photoSize, ImageView imageView) {
		// Dimension -1 is never read, since the DEFAULT shape uses the bitmap unchanged.
		displayPhoto(guid, photoSize, imageView, BitmapShape.DEFAULT, -1, null);
	}
	
	public void displayPhoto(String guid, int photoSize, ImageView imageView, ProgressBar progressbar) {
		displayPhoto(guid, photoSize, imageView, BitmapShape.DEFAULT, -1, progressbar);
	}
	
	public void displayPhoto(String guid, int mediaSize, ImageView imageView, BitmapShape bitmapShape, int photoDimension, ProgressBar progressbar) {
		// The URL only identifies the request in imageViews; downloads go by guid and size.
		String myUrl = createUrl(guid, mediaSize);
		imageViews.put(imageView, myUrl);//store photo and the corresponding imageView together

		// The cache key is the guid followed by the size, so "a1" and 2 give "a12", the same key
		// PhotosLoader stores under. The read and decode run on the caller's thread.
		Bitmap photoBitmap = diskCache.getBitmap(guid + mediaSize);//first check cache for photo availability
		if (photoBitmap != null) {
			if(progressbar != null)
			progressbar.setVisibility(View.GONE);

			// Both shaped variants use photoDimension for width and height.
			switch (bitmapShape) {
			case CIRCULAR:
				Bitmap roundedBitmap = MyEfUtil.getRoundedShape(photoBitmap, photoDimension, photoDimension);//helps to parameterize, set specific height and width independently
				imageView.setImageBitmap(roundedBitmap);
				break;

			case SQUARE:
				Bitmap squareBitmap = MyEfUtil.getRectangleShape(photoBitmap, photoDimension, photoDimension);
				imageView.setImageBitmap(squareBitmap);
				break;

			case DEFAULT:
				imageView.setImageBitmap(photoBitmap);
				break;

			default:
				break;
			}

		} else { //otherwise lazy load it
			// On a miss the progress bar stays visible until the task hides it.
			PhotoLoaderParams params = new PhotoLoaderParams(myUrl, guid, mediaSize, imageView, bitmapShape, photoDimension, progressbar);
			queuePhoto(params);
		}
	}
	
	public void imageViewDestroyed(ImageView imageView){
		// Tasks check this tag before fetching and again before display. It must be the
		// Boolean.TRUE constant, because isImageViewDestroyed compares by identity.
		imageView.setTag(R.string.isImageViewDestroyed, Boolean.TRUE);
	}
	
	public void displayPhoto(ImageView imageView, String userid){
		// Here the map value is the user id, not a URL, and the barcode task never consults it.
		imageViews.put(imageView, userid);//store photo and the corresponding imageView together

		Bitmap photoBitmap = diskCache.getBitmap(userid);//first check cache for photo availability
		if(photoBitmap != null){
			imageView.setImageBitmap(photoBitmap);
		}else{ //otherwise lazy load it
			queuePhoto(imageView, userid);
		}
	}
	
	public Bitmap getDisplayPhoto(String userid){
		Bitmap photoBitmap = diskCache.getBitmap(userid);//first check cache for photo availability
		if(photoBitmap != null){
			// Cache-only lookup: on a miss nothing is fetched and null is returned, and hits are
			// cropped round at 50 by 50.
			return MyEfUtil.getRoundedShape(photoBitmap, 50, 50);
		}
		
		return null;
	}
	
	/* Submit Task for execution and queue the photo to load */
	private void queuePhoto(ImageView imageView, String userid) {
		StudentBarCodePhotoToLoad studentBarCode = new StudentBarCodePhotoToLoad(imageView, userid);
		executorService.submit( new BarCodePhotosLoader(studentBarCode));
	}
	
	private String createUrl(String guid, int photoType){
		String jsonUrl = JSONServiceStringUtility.getServiceString("getImageFromServerUrl", guid , String.valueOf(photoType));
		
		return jsonUrl;
	}
	
	/* Submit Task for execution and queue the photo to load */
	private void queuePhoto(PhotoLoaderParams params) {
		PhotoToLoad p = new PhotoToLoad(params);
		executorService.submit( new PhotosLoader(p));
	}
	
	private Bitmap getBitmap (String url, String photoGuid, String photoType) throws Exception {
		// Checked again on the worker because another task may have stored the key meanwhile. A
		// null, whether the entry is missing or was refused for low memory, triggers a server
		// fetch and a fresh store.
		Bitmap bitmap = diskCache.getBitmap(photoGuid+photoType);//first check cache for bitmap availability
		
		if (bitmap == null) {//otherwise load or decode image
			AlbumInterface alumImpl = new AlbumServiceImpl();
			
			bitmap = alumImpl.getImageFromServer(photoGuid, photoType);
			if(bitmap != null)
			diskCache.putBitmap(photoGuid+photoType , bitmap);//put it into cache
		}

		return bitmap;
	}
	
	private Bitmap getBarCodeBitmap(String userId) throws Exception {
			AlbumInterface alumImpl = new AlbumServiceImpl();
			
			// Always fetches, skipping the cache, and stores under the bare user id that
			// displayPhoto(ImageView, String) reads.
			Bitmap bitmap = alumImpl.getBarcodeFromServer(userId);
			if(bitmap != null)
			diskCache.putBitmap(userId , bitmap);//put it into cache

		return bitmap;
	}
	
	class PhotosLoader implements Runnable {
		PhotoToLoad photoToLoad;
		/**
		 * Held in a field so the Runnable posted to the view can read it.
		 */
		private Bitmap bmp;
		PhotosLoader(PhotoToLoad photoToLoad) {
			this.photoToLoad = photoToLoad;
		}

		public void run() {
			// These checks run before the network fetch, so a view already reassigned costs no
			// download.
			if (photoToLoad.params.imageView == null || isImageViewReused(photoToLoad)) {
				return;
			}
			
			if(isImageViewDestroyed(photoToLoad)){
				imageViews.remove(photoToLoad.params.imageView);
				return ;
			}

			try {
				// A null guid ends the task silently, leaving any progress bar visible.
				if (photoToLoad.params.photoGuid == null) {
					return;
				}
					
					bmp = getBitmap(photoToLoad.params.url, photoToLoad.params.photoGuid, String.valueOf(photoToLoad.params.mediaSize));
				
					switch (photoToLoad.params.bitmapShape) {
					case CIRCULAR:
						bmp = MyEfUtil.getRoundedShape(bmp, photoToLoad.params.photoDimension, photoToLoad.params.photoDimension);
						break;

					case SQUARE:
						bmp = MyEfUtil.getRectangleShape(bmp, photoToLoad.params.photoDimension, photoToLoad.params.photoDimension);
						break;
					
					default:
						break;
					}
					
					// Views may be touched only on the UI thread, so the result is posted.
					// updateImageView checks reuse again because the view may change during the
					// fetch.
					photoToLoad.params.imageView.post(new Runnable() {
						public void run() {
							updateImageView(bmp, photoToLoad);
						}
					});
				
			}catch (Exception e) {
				// On failure only the progress bar is hidden, and the map entry is left in place.
				if(photoToLoad.params.progressbar != null){
					photoToLoad.params.imageView.post(new Runnable() {
						public void run() {
							photoToLoad.params.progressbar.setVisibility(View.GONE);
						}
					});
				}
			}
		}
	}
	
	class BarCodePhotosLoader implements Runnable {
		StudentBarCodePhotoToLoad barCodePhotoToLoad;
		private Bitmap bmp;
		BarCodePhotosLoader(StudentBarCodePhotoToLoad barCodePhotoToLoad) {
			this.barCodePhotoToLoad = barCodePhotoToLoad;
		}

		public void run() {
			try {
					// No reuse or destroyed check happens here; any exception is swallowed and the
					// view keeps its current image.
					bmp = getBarCodeBitmap(this.barCodePhotoToLoad.userId);
						barCodePhotoToLoad.imageView.post(new Runnable() {
							public void run() {
								updateBarCodeImageView(bmp, barCodePhotoToLoad);
							}
						});
				
			}catch (Exception e) {}
		}
	}
	
	
	private boolean isImageViewReused(PhotoToLoad photoToLoad){
		String tag = imageViews == null ? null : imageViews.get(photoToLoad.params.imageView);//check imageView reused for another image
		// A missing entry, or a loader whose cache was cleared, also counts as reused. Entries are
		// removed after a successful display, so a later duplicate task for that view stops here.
		if(tag==null || !tag.equals(photoToLoad.params.url))
			return true;
		return false;
	}
	
	private boolean isImageViewDestroyed(PhotoToLoad photoToLoad){
		
		boolean isImageViewDestroyed= false;
		// An unset tag returns null, which compares unequal to Boolean.TRUE.
		Boolean sBoolean = (Boolean) photoToLoad.params.imageView.getTag(R.string.isImageViewDestroyed);
		if (sBoolean == Boolean.TRUE) {
			isImageViewDestroyed = true;
		} 
		
		return isImageViewDestroyed;
	}

	//Task for the queue
	private class PhotoToLoad {
		public PhotoLoaderParams params;

		public PhotoToLoad(PhotoLoaderParams params) {
			this.params = params;
		}
	}
	
	private class StudentBarCodePhotoToLoad {
		public ImageView imageView;
		public String userId;

		public StudentBarCodePhotoToLoad(ImageView imageView, String userId) {
			this.imageView = imageView;
			this.userId = userId;
		}
	}
	
	private class PhotoLoaderParams {
		public String url;
		public ImageView imageView;
		public String photoGuid;
		public int mediaSize;
		public BitmapShape bitmapShape;
		public int photoDimension;
		public ProgressBar progressbar;

		public PhotoLoaderParams(String url, String photoGuid, int mediaSize, ImageView imageView, BitmapShape bitmapShape, int photoDimension, ProgressBar progressbar) {
			this.url = url;
			this.imageView = imageView;
			this.photoGuid = photoGuid;
			this.mediaSize = mediaSize;
			this.bitmapShape = bitmapShape;
			this.photoDimension = photoDimension;
			this.progressbar = progressbar;
		}
	}
	
	//Used to display bitmap in the UI thread
	void updateImageView(Bitmap bmp, PhotoToLoad photoToLoad) {
		
		// Runs on the UI thread; both checks repeat because the view may have been reassigned or
		// destroyed while the bitmap was loading.
		if (bmp != null && !isImageViewReused(photoToLoad) && !isImageViewDestroyed(photoToLoad)) {
			if (photoToLoad.params.progressbar != null)
				photoToLoad.params.progressbar.setVisibility(View.GONE);
			else if(isImageViewDestroyed(photoToLoad)){
				imageViews.remove(photoToLoad.params.imageView);
				return ;
			}
			
			photoToLoad.params.imageView.setImageBitmap(bmp);
			imageViews.remove(photoToLoad.params.imageView);
		} else if(bmp == null && !isImageViewReused(photoToLoad)){
			if(photoToLoad.params.progressbar != null)
			photoToLoad.params.progressbar.setVisibility(View.GONE);
			photoToLoad.params.imageView.setImageResource(android.R.color.transparent);
			Toast.makeText(photoToLoad.params.imageView.getContext(), R.string.out_of_memory_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void updateBarCodeImageView(Bitmap bmp, StudentBarCodePhotoToLoad barCodePhotoToLoad) {
		
		if (bmp != null) {
			barCodePhotoToLoad.imageView.setImageBitmap(bmp);
		} else {
			// Without a bitmap the schoolbook default drawable is shown instead.
			barCodePhotoToLoad.imageView.setImageResource(R.drawable.default_photo_schoolbook);
			
		}
		// The entry is removed whether or not a bitmap arrived, unless the cache was cleared.
		if (imageViews != null)
		imageViews.remove(barCodePhotoToLoad.imageView);
	}

	public void clearCache() {
		// Stored images are deleted and the map emptied before shutdownNow interrupts running
		// tasks and drops queued ones.
		diskCache.clearCache();
		imageViews.clear();
		executorService.shutdownNow();//Stop all loader threads
		
		//Make all refs null to avoid memory leaks
		memoryCache = null;
		fileCache = null;
		diskCache = null;
		imageViews = null;
	}

}
