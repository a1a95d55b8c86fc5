/*
 * Fetches user photos, profile photos and barcodes as Bitmaps, and uploads photos to the remote
 * service. The class overrides the inherited template builder, so every request made here,
 * including the uploads, uses a RestTemplate that also carries RawBitmapMessageConverter. Reads go
 * through RestOperation.get; uploads go through RestOperationsForPost.postStream. Each call builds
 * a new template and stores it in the inherited restTemplate field.
 */
package com.ef.myef.dal.implementation;

import android.graphics.Bitmap;

import com.ef.myef.converters.RawBitmapMessageConverter;
import com.ef.myef.dal.interfaces.AlbumInterface;
import com.ef.myef.model.PostStatus;
import com.ef.myef.utils.JSONServiceStringUtility;
import com.ef.myef.utils.RestOperation;
import com.ef.myef.utils.RestOperationsForPost;

import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class AlbumServiceImpl extends DefalultRestTemplate implements AlbumInterface {

	private static String TAG = "AlbumServiceImpl";

	@Override
	public Bitmap getImageFromServer(String imageguid, String photoType) throws Exception { //get User photos and profile photo
		String url = JSONServiceStringUtility.getServiceString("getImageServiceUrl", imageguid, photoType);
		Bitmap image = new RestOperation<Bitmap>().get(url, getRestTemplate(), Bitmap.class);
		return image;
	}

	/**
	 * This builder differs from the parent's only by the bitmap converter. The converter is
	 * appended after Gson and the default converters, and RestTemplate asks converters in list
	 * order when it reads or writes.
	 */
	@Override
	protected RestTemplate getRestTemplate() {
		restTemplate = new RestTemplate();

		restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
		restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
		restTemplate.getMessageConverters().add(new RawBitmapMessageConverter());

		return restTemplate;
	}

	@Override
	public PostStatus uploadMePhoto(Bitmap bitmap, int userid, int phototype_id, String device_type) throws Exception {

		// The int user ID and photo type become text for the URL. The Bitmap itself is handed to
		// postStream as the request body.
		String url = JSONServiceStringUtility.getServiceString("uploadMePhoto", String.valueOf(userid), String.valueOf(phototype_id), device_type);

		PostStatus response = new RestOperationsForPost<PostStatus>().postStream(bitmap, url, getRestTemplate(), PostStatus.class);

		return response;
	}

	@Override
	public PostStatus uploadprofilephoto(int userid, String image_guid, String device_type) throws Exception {

		String url = JSONServiceStringUtility.getServiceString("upload_profile_photo_url", String.valueOf(userid), image_guid, device_type);

		// No body is streamed: the user, the image_guid and the device type all travel in the URL.
		PostStatus response = new RestOperationsForPost<PostStatus>().postStream(null, url, getRestTemplate(), PostStatus.class);

		return response;
	}

	@Override
	public Bitmap getBarcodeFromServer(String userId) throws Exception {
		// userId is already a String, so it goes into the URL unchanged, unlike the int IDs in the
		// upload methods.
		String url = JSONServiceStringUtility.getServiceString("get_barcode", userId);
		Bitmap barcode_image = new RestOperation<Bitmap>().get(url, getRestTemplate(), Bitmap.class);
		return barcode_image;
	}
}
