/*
 * Lets the user page through their stored personal photos and replace the one on screen or make it
 * the profile picture. Photos are read from the content provider into a ViewPager, and scrolling
 * updates the current photo's type id, its guid and the popup's option list. The popup offers
 * three paths: pick from the gallery, take a camera shot that is then sent to a crop app, or make
 * the current photo the profile picture through UploadImageService. Gallery and crop results hand
 * the chosen image and type id to UsePhotoActivity and finish this screen. The profile-picture
 * request reports back through onReceiveResult, which chains a profile reload before finishing.
 */
package com.ef.myef.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.adapter.UploadMeDetailsPagerAdapter;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.model.UserPhoto;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.resultreceiver.MyEfResultReceiver;
import com.ef.myef.services.ProfileDataLoadService;
import com.ef.myef.services.UploadImageService;
import com.ef.myef.util.InternetUtil;
import com.ef.myef.util.MyEfUtil;
import com.ef.myef.util.SchoolBookHelper;
import com.ef.myef.util.UserProfileUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UploadMeDetailsActivity extends Activity implements MyEfResultReceiver.Receiver{

	private ViewPager imageSwitcher;
	private UploadMeDetailsPagerAdapter myPagerAdapter;
	private TextView profiletext;
	/**
	 * Page index passed in the POSITION extra; the pager opens on this page.
	 */
	private int selectedMeItemposition;
	/**
	 * Photos loaded from the provider, in the same order as the pager's pages.
	 */
	private ArrayList<UserPhoto> meUserPhoto;
	/**
	 * MediaStore entries created for the camera shot and its cropped copy. Both are saved in
	 * onSaveInstanceState so they survive recreation while another app is in front.
	 */
	private Uri imageUri,croppedImageUri;
	private String IMAGE_URI = null;
	private String CROPED_IMAGE = null;
	private MyEfResultReceiver myEfreceiver;
	/**
	 * Guid of the current profile picture, taken from preferences; the page showing it gets no
	 * set-as-profile option.
	 */
	private String profileImageGuid;
	private ProgressDialog dialogue;
	private UploadPhotoPopupWindow uploadPhotoPopupWindow;
	/**
	 * Type id of the page last reported by onPageScrolled; it is sent to UsePhotoActivity as
	 * ME_Type_ID.
	 */
	private int meTypeId;

	/**
	 * Request code for the camera permission, handled in onRequestPermissionsResult. It is
	 * separate from the activity request codes 1, 3 and 4 used in onActivityResult.
	 */
	private static final int REQUEST_CAMERA = 4;

	private static String[] PERMISSIONS_CAMERA =
			{ Manifest.permission.CAMERA };

	private Tracker tracker = null;




	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upload_me_details_layout);
		tracker = ((MyEFApp) getApplication()).getTracker(MyEFApp.TrackerName.APP_TRACKER);

		// The adapter starts empty; its list is supplied only when the intent carries extras.
		myPagerAdapter  = new UploadMeDetailsPagerAdapter(this, null);
		// The camera or crop app may have outlived the previous instance of this screen.
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
			croppedImageUri = savedInstanceState.getParcelable("croppedImageUri");
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			selectedMeItemposition = extras.getInt("POSITION");
			meUserPhoto = fetchUserProfileFromDB();
			myPagerAdapter.swapList(meUserPhoto);
		}
		imageSwitcher = (ViewPager) findViewById(R.id.meDetailsImageSwitcher);
		imageSwitcher.setAdapter(myPagerAdapter);
		profiletext = (TextView) findViewById(R.id.profiletext);
		// Results are delivered on the main thread through this Handler, so onReceiveResult can
		// touch the dialog and the views.
		myEfreceiver = new MyEfResultReceiver(new Handler());
		myEfreceiver.setReceiver(this);
		profileImageGuid = UserProfileUtils.getProfileGuidFrmPrefs(getApplicationContext());
		List<String> options = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.camera_spinner_array)));
		// Built with the full option list; onPageScrolled trims the list for each page.
		uploadPhotoPopupWindow = new UploadPhotoPopupWindow(this, options, profileImageGuid);
		imageSwitcher.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position is the leftmost visible page, so these values follow the scroll and
				// settle on the current page when scrolling stops.
				UserPhoto userPhoto = meUserPhoto.get(position);
				meTypeId = userPhoto.getMeUserPhotoTypeId();
				String guid = userPhoto.getProfileimageGUID();
				List<String> options = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.camera_spinner_array)));
				// The current profile picture cannot be set as profile picture again
				if(profileImageGuid.equals(guid)){
					// Index 2 is the entry the popup maps to the set-as-profile-picture request;
					// removing it shifts any later entries down by one.
					options.remove(2);
				}
				uploadPhotoPopupWindow.update(UploadMeDetailsActivity.this, options, guid);
				profiletext.setText(SchoolBookHelper.mePhotoName(UploadMeDetailsActivity.this, meTypeId));

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// On a freshly adapted pager the current item is 0, so this opens page POSITION; for
		// example, POSITION 2 shows the third photo.
		imageSwitcher.setCurrentItem(imageSwitcher.getCurrentItem()+selectedMeItemposition);
	}

	public void onClick(View view){
		showPopup();
	}

	private void showPopup() {
		MyEfUtil.onClickEventAnalytics(tracker, "UploadMePhoto MePhoto",
				"camera icon pressed");

		// From Android 6.0 the popup opens only after onRequestPermissionsResult reports the
		// camera permission granted; earlier versions show it at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkCameraPermission();
		} else {

			uploadPhotoPopupWindow.show(R.id.camera_icon_imageView);
		}
	}



	@TargetApi(Build.VERSION_CODES.M)
	private void checkCameraPermission(){
		// The request is made on every tap. If the permission is already granted, the result
		// arrives at once as granted without asking the user.
		requestPermissions(PERMISSIONS_CAMERA,REQUEST_CAMERA);
	}
	private void hidePopup(){
		if(uploadPhotoPopupWindow != null && uploadPhotoPopupWindow.isShowing()){
			uploadPhotoPopupWindow.dismiss();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		// Closes the popup whenever the screen stops being visible, including when the gallery,
		// camera or crop app opens.
		hidePopup();
	}

	/**
	 * Popup holding the photo options list; the guid it carries is the photo that option 2 acts
	 * on.
	 */
	private class UploadPhotoPopupWindow extends PopupWindow {
		private ArrayAdapter<String> adapter;
		private String guid;

		public void update(Context con, List<String> options,String guid){
			adapter.clear();
			adapter.addAll(options);
			adapter.notifyDataSetChanged();
			this.guid=guid;
		}
		public UploadPhotoPopupWindow(Context con, List<String> options,String guid) {
			super(con);
			View popup = LayoutInflater.from(con).inflate(R.layout.upload_me_photo_popup, null);
			setContentView(popup);
			this.guid=guid;
			// Being focusable and outside-touchable lets taps outside the popup, and the back key,
			// dismiss it.
			setOutsideTouchable(true);
			setFocusable(true);

			adapter = new ArrayAdapter<String>(con,R.layout.pop_list_item , options);
			ListView list = (ListView) getContentView().findViewById(R.id.camera_spinnerList);
			list.setAdapter(adapter);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {


					// position indexes the current options list, so once an entry has been
					// removed, positions refer to the shifted entries.
					switch (position) {
					case 0:
						// Gallery pick; the result comes back as request code 4, with the image
						// URI in the returned intent's data.
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, 4);	
						break;
					case 1:

						String fileName = "new-photo.jpg";
						// An empty MediaStore entry is made first so the camera writes the
						// full-size image to imageUri; the entry is deleted again if the shot is
						// cancelled.
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.TITLE, fileName);
						imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						Log.i("imageUri","==>"+String.valueOf(imageUri));
						Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(cameraIntent, 1);
						break;

					case 2:
						if(InternetUtil.isAvailable(getApplicationContext())){
							Intent profilePicLoadintent = new Intent(UploadMeDetailsActivity.this, UploadImageService.class);
							// The photo's guid travels under the IMAGE_URI key, and the service
							// reports through myEfreceiver to onReceiveResult.
							profilePicLoadintent.putExtra("IMAGE_URI", UploadPhotoPopupWindow.this.guid);
							profilePicLoadintent.putExtra("command", "setAsProfilePic");
							profilePicLoadintent.putExtra("RECEIVER", myEfreceiver);
							startService(profilePicLoadintent);
							// This indeterminate dialog stays up until onReceiveResult dismisses
							// it.
							dialogue = ProgressDialog.show(UploadMeDetailsActivity.this, getString(R.string.updating),
									getString(R.string.updating_profile_pic), true);
						}else{
							MyEfUtil.showToastAtCenter(getApplicationContext(),getString(R.string.no_network),Toast.LENGTH_SHORT);
						}
					default:
						break;
					}

				}
			});
		}

		/**
		 * Shows the popup below the camera icon, with yOffset = ceil(iconHeight/2 + parentHeight)
		 * from the window top; for example, a 48 px icon in a 120 px parent gives ceil(24 + 120) =
		 * 144.
		 */
		public void show(int viewId) {
			this.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_background));
			ImageView imageView = (ImageView) findViewById(viewId);
			float imageViewHeight = imageView.getHeight();
			RelativeLayout parentView = (RelativeLayout) imageView.getParent();
			float parentViewHeight = parentView.getHeight();
			int extraYPixls = (int) Math.ceil(imageViewHeight/2+parentViewHeight);
			this.showAtLocation(imageView, Gravity.TOP|Gravity.CENTER, 0, extraYPixls);
			int padding = MyEfUtil.dipToPixels(getApplicationContext(), 16);
			int imageParentwidth = parentView.getWidth();
			// This is PopupWindow.update(width, height), not the option-list update above. The
			// width is the parent's width less 16 dp on each side; for example, 720 px minus 2 ×
			// 32 px at density 2 gives 656 px.
			this.update(imageParentwidth-(padding*2), LayoutParams.WRAP_CONTENT);
			// The icon stays selected while the popup is open; dismiss() clears it again.
			findViewById(R.id.camera_icon_imageView).setSelected(true);
		}

		@Override
		public void dismiss() {
			super.dismiss();
			findViewById(R.id.camera_icon_imageView).setSelected(false);
		}
	} 



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent  data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{ 
		// Camera result: on success the shot goes on to cropping.
		case 1:
			if(resultCode == RESULT_OK){
				cropImage();
			} else {
				// No photo taken: the empty entry made for it goes.
				getContentResolver().delete(imageUri, null, null);
			}
			break;
		case 3:

			// Crop result: one of the two MediaStore images is deleted and the other is handed on.
			Intent intent = new Intent(this, UsePhotoActivity.class);

			// Crop cancelled: keep the original camera image
			if(resultCode == RESULT_CANCELED && croppedImageUri != null){
				deleteCameraImage(croppedImageUri);
				intent.putExtra("IMAGE_URI", imageUri);
				Log.i("Uri","imageUri==>"+imageUri);
				Log.i("Uri","croppedImageUri==>"+croppedImageUri);

			}else{
				// Any result other than a cancel with a known crop entry counts as a successful
				// crop, so the original shot is removed.
				deleteCameraImage(imageUri);
				intent.putExtra("IMAGE_URI", croppedImageUri);
			}

			intent.putExtra("ME_Type_ID", meTypeId);
			startActivity(intent);
			// Finishing here means that leaving UsePhotoActivity does not come back to this
			// screen.
			finish();
			break;
		case 4:
			// Gallery result: a missing intent, or a URI without a path, is ignored and the screen
			// stays open.
			if(null != data){
				Uri selectedImageUri = data.getData();
				if(selectedImageUri != null && selectedImageUri.getPath() != null){
					Intent galleryIntent = new Intent(this, UsePhotoActivity.class);
					galleryIntent.putExtra("IMAGE_URI", selectedImageUri);
					galleryIntent.putExtra("ME_Type_ID", meTypeId);
					startActivity(galleryIntent);
					finish();
				}
			}
			break;
		}
	}
	/**
	 * Removes both the file behind a MediaStore image and its row. The DATA column gives the file
	 * path, the file is deleted, and then the entry itself is removed; with a null cursor only the
	 * row is deleted.
	 */
	private void deleteCameraImage(Uri deleteImageUri) {
		String[] projection = { MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query(deleteImageUri, projection, null, null, null);
		if(cursor!=null)
		{
			cursor.moveToFirst();
			int column_index_data = cursor.getColumnIndex(projection[0]);
			String image_path = cursor.getString(column_index_data);
			File f = new File(image_path);         
			f.delete();
			cursor.close();
		}
		
		getContentResolver().delete(deleteImageUri, null, null);
		
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
		outState.putParcelable("croppedImageUri", croppedImageUri);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("onDestroy","onDestroy");
	}

	/**
	 * Creates the destination entry first and passes it as EXTRA_OUTPUT with return-data false, so
	 * the crop app writes its result there instead of returning a bitmap in the intent. The result
	 * comes back as request code 3.
	 */
	private void cropImage(){ 
		String fileName = "cropped-photo.jpg";
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, fileName);
		croppedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Log.i("Uri","croppedImageUri==>"+croppedImageUri);
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(imageUri, "image/*");
		
		cropIntent.putExtra("return-data", false);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, croppedImageUri);
		startActivityForResult(cropIntent, 3);
	}
	/**
	 * Receives results from both services: code 0 ends the wait, code 1 is the upload reply and
	 * code 2 the profile reload. Each branch that dismisses the dialog expects the one created in
	 * the popup's option-2 branch.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		switch (resultCode) {
		case 0:
			dialogue.dismiss();
			break;
		case 1:

			// On STATUS 1 a profile reload (serviceType 2) is started and the dialog stays up; any
			// other status ends the wait with an error toast.
			int status = resultData.getInt("STATUS");
			if(status == 1){
				Intent profileDataLoadintent = new Intent(UploadMeDetailsActivity.this, ProfileDataLoadService.class);
				profileDataLoadintent.putExtra("serviceType", 2);
				// A fresh receiver bound to this activity is passed to the reload service.
				myEfreceiver = new MyEfResultReceiver(new Handler());
				myEfreceiver.setReceiver(this);
				profileDataLoadintent.putExtra("RECEIVER", myEfreceiver);
				startService(profileDataLoadintent);
			}else{
				dialogue.dismiss();
				MyEfUtil.showToastAtCenter(getApplicationContext(), getString(R.string.other_network_error), Toast.LENGTH_SHORT);
			}
			break;
		case 2:
			// Refreshes the cached profile guid from preferences before the screen closes.
			profileImageGuid = UserProfileUtils.getProfileGuidFrmPrefs(getApplicationContext());
			dialogue.dismiss();
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds one UserPhoto per provider row, in the order the query returns them, reading the
	 * meUserPhotoType and profileImageGuid columns; no rows gives an empty list.
	 */
	private ArrayList<UserPhoto> fetchUserProfileFromDB() {
		ArrayList<UserPhoto> meUserPhoto = new ArrayList<UserPhoto>();
		Cursor cursor = getContentResolver().query(MyEFProvider.USER_PHOTO_URI, null, null, null, null);
		while (cursor.moveToNext()) {
			UserPhoto meUserPhotoItem = new UserPhoto();
			meUserPhotoItem.setMeUserPhotoTypeId(cursor.getInt(cursor.getColumnIndex("meUserPhotoType")));
			meUserPhotoItem.setProfileimageGUID(cursor.getString(cursor.getColumnIndex("profileImageGuid")));
			meUserPhoto.add(meUserPhotoItem);
		}
		cursor.close();
		return meUserPhoto;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CAMERA:
			// Received permission result for camera permission.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Camera permission has been granted
				uploadPhotoPopupWindow.show(R.id.camera_icon_imageView);

			} else {
				Toast.makeText(this, "Allow permission to access this functionality",Toast.LENGTH_LONG).show();
			}
			break;
		}

	}

}
