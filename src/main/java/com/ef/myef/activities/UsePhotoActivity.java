package com.ef.myef.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.resultreceiver.MyEfResultReceiver;
import com.ef.myef.services.ProfileDataLoadService;
import com.ef.myef.services.UploadImageService;
import com.ef.myef.util.ImageUtils;
import com.ef.myef.util.InternetUtil;
import com.ef.myef.util.MyEfUtil;

import java.io.IOException;

/**
 * Activity class to display the image taken from the device camera and get confirmation from the user
 * to upload that photo to the user profile as set as a "ME" photo. It invokes the Upload image service
 * to upload the selected image to the users profile.
 *
 */

public class UsePhotoActivity extends Activity implements MyEfResultReceiver.Receiver {
	private Uri imageUri;
	private int meTypeId;
	private ProgressDialog dialogue;
	private MyEfResultReceiver myEfreceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.use_photo_layout);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The caller passes IMAGE_URI and ME_Type_ID. Without extras, imageUri stays null, and
			// uploading only shows "No photo selected".
			imageUri = extras.getParcelable("IMAGE_URI");
			extractBitmapAndDisplay(imageUri);
			meTypeId = extras.getInt("ME_Type_ID");
		}
		myEfreceiver = new MyEfResultReceiver(new Handler());
		myEfreceiver.setReceiver(this);
	}

	/**
	 * Method used to extract the file path received from the camera and to display the image
	 * @param imageUri
	 */
	private void extractBitmapAndDisplay(Uri imageUri) {
		Bitmap bitmap;
		try {
			// If reading the image fails, the view is left empty and no error is shown; there is
			// then no photo to upload or rotate.
			bitmap = ImageUtils.getOrientedBitmap(this, imageUri, 2);
			ImageView imageView = (ImageView) findViewById(R.id.imageView1);
			imageView.setImageBitmap(bitmap);
		} catch (IOException e) {
			this.imageUri = null;
		}

	}
	
	/**
	 * Method to check the image file path, and if file exists 
	 * a popup is displayed to wait till the service completes
	 * the upload activity, with the help of android services.
	 * @param view
	 */
	public void onUploadPhoto(View view) {
		// The network check comes before the photo check, so with no connection only the network
		// toast appears.
		if (!InternetUtil.isAvailable(getApplicationContext())) {
			 MyEfUtil.showToastAtCenter(getApplicationContext(),
	                    getString(R.string.no_network), Toast.LENGTH_SHORT);
        } else {
		if (imageUri == null) {
			Toast.makeText(this, "No photo selected", Toast.LENGTH_SHORT)
					.show();
		} else {
			dialogue = ProgressDialog.show(this,
					getString(R.string.uploading_photo_dialog_title),
					getString(R.string.uploading_photo_dialog_msg), true);
			ImageView imageView = (ImageView) findViewById(R.id.imageView1);
			// The bitmap currently shown is the one handed to the service through the application
			// object, so any rotation from onRotateImage is included. It is cleared on success and
			// in onDestroy.
			Bitmap bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
			((MyEFApp) getApplication()).setUploadMeBitmap(bmp);
			Intent uploadmeImageService = new Intent(this,
					UploadImageService.class);
			uploadmeImageService.putExtra("command", "upload");
			uploadmeImageService.putExtra("IMAGE_URI", imageUri);
			uploadmeImageService.putExtra("ME_Type_ID", meTypeId);
			// Results come back through myEfreceiver to onReceiveResult on the main thread's
			// Handler.
			uploadmeImageService.putExtra("RECEIVER", myEfreceiver);
			startService(uploadmeImageService);
		}

		}
	}
	
	
	/**
	 * Method to call after import photo service completes its activity.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// dialogue is only created in onUploadPhoto, so every result here assumes an upload was
		// started from this screen.
		switch (resultCode) {
		case 0:
			dialogue.dismiss();
			break;
		// Code 1 carries STATUS. A status of 1 clears the held bitmap and starts a profile reload,
		// with serviceType 2, while the dialog stays up. Any other status dismisses the dialog and
		// shows a network error.
		case 1:
			int status = resultData.getInt("STATUS");
			if (status == 1) {
				((MyEFApp) getApplication()).setUploadMeBitmap(null);
				Intent profileDataLoadintent = new Intent(this,
						ProfileDataLoadService.class);
				profileDataLoadintent.putExtra("serviceType", 2);
				// A fresh receiver for the reload service still routes results back to this
				// activity.
				myEfreceiver = new MyEfResultReceiver(new Handler());
				myEfreceiver.setReceiver(this);
				profileDataLoadintent.putExtra("RECEIVER", myEfreceiver);
				startService(profileDataLoadintent);
			} else {
				dialogue.dismiss();
				MyEfUtil.showToastAtCenter(getApplicationContext(),
	                    getString(R.string.other_network_error), Toast.LENGTH_SHORT);

			}
			break;
		// Code 2 dismisses the dialog and closes this screen.
		case 2:
			dialogue.dismiss();
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((MyEFApp) getApplication()).setUploadMeBitmap(null);
	}
	
	
	public void onRotateImage(View view){
		if (imageUri == null) {
			return;
		}
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		Matrix matrix = new Matrix();
		// Each tap turns the shown bitmap a further 90 degrees, and four taps return it to the
		// start. Width and height swap, so 640x480 becomes 480x640.
		matrix.postRotate(90);
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		imageView.setImageBitmap(rotatedBitmap);
		
	}
	
	

}
