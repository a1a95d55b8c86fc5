package com.ef.myef.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * Has the features like : getting orientation image bitmap, etc.
 * 
 */
public class ImageUtils {

	/**
	 * Get Bitmap using Uri of image.
	 * 
	 * @param context
	 * @param selectedImage
	 * @param sampleFactor
	 * @return Bitmap
	 * @throws IOException
	 */
	public static Bitmap getOrientedBitmap(Context context, Uri selectedImage, int sampleFactor) throws IOException {

		// Read through the content resolver: MediaStore's DATA file paths are not readable on newer
		// systems (nor on the host), while a content or file Uri opens as a stream everywhere.
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 2 decodes at half width and height, and 4 at a quarter. Values below 1 act
		// as 1.
		options.inSampleSize = sampleFactor;

		InputStream in = context.getContentResolver().openInputStream(selectedImage);
		Bitmap photo = BitmapFactory.decodeStream(in, null, options);
		in.close();
		if (photo == null) {
			throw new IOException("no image at " + selectedImage);
		}
		in = context.getContentResolver().openInputStream(selectedImage);
		ExifInterface exif = new ExifInterface(in);
		in.close();
		// Only the rotate orientations change the angle. Normal, mirrored and missing tags leave
		// rotate at 0 and the bitmap as decoded.
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		int rotate = 0;
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_270:
			rotate = 270;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			rotate = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			rotate = 90;
			break;
		}

		if (rotate != 0) {
			int w = photo.getWidth();
			int h = photo.getHeight();
			// Setting pre rotate
			Matrix mtx = new Matrix();
			mtx.postRotate(rotate);
			// Rotating Bitmap
			photo = Bitmap.createBitmap(photo, 0, 0, w, h, mtx, true);
		}
		return photo;

	}

	public static Bitmap getCroppedBitmap(Bitmap bitmap) {

		// Crops a square from the top-left corner whose side is the shorter dimension. A 400x300
		// bitmap gives 300x300 taken from (0,0).
		int side = bitmap.getHeight() <= bitmap.getWidth() ? bitmap.getHeight() : bitmap.getWidth();
		Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, side, side);
		return croppedBitmap;

	}

	public static String getOrientedImageEncodedString(Uri selectedImage, Context context, int sampleFactor,
			boolean needEncode) throws IOException {
		Bitmap bitmap = ImageUtils.getOrientedBitmap(context, selectedImage, sampleFactor);

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// Uses JPEG at quality 100. Base64.DEFAULT inserts a line break every 76 output
		// characters.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

		String encodedImage = null;
		if (needEncode) {
			encodedImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
		} else {
			// one char per byte, so the image bytes come back unchanged with getBytes("ISO-8859-1")
			encodedImage = byteArrayOutputStream.toString("ISO-8859-1");
		}
		return encodedImage;
	}

	/**
	 * value received in px then converted in dp
	 * 
	 * @param pixel
	 * @param context
	 */
	public static int pxToDp(final int pixel, Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Uses the horizontal physical dpi rather than the density bucket. With xdpi 320, 100 px
		// gives round(100 / 2) = 50 dp.
		int dp = Math.round(pixel / (dm.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return dp;
	}
}
