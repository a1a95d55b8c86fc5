package com.ef.myef.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ThumbnailUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.constants.MyEFConsts;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyEfUtil {

	/**
	 * Sends an analytics event; a null tracker sends nothing.
	 */
	public static void onClickEventAnalytics(Tracker tracker, String category, String action) {
		if (tracker != null) {
			tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
		}
	}

	public static void showToastAboveCenter(Context context, String message, int duration) {
		Toast toast = Toast.makeText(context, message, duration);
		toast.setGravity(Gravity.CENTER, 0, -dipToPixels(context, 80));
		toast.show();
	}

	public static void showToastAtCenter(Context context, String message, int duration) {
		Toast toast = Toast.makeText(context, message, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * The current time in minutes for unit 2, in hours for unit 3, otherwise in milliseconds.
	 */
	public static long getCurrentTime(int unit) {
		long now = System.currentTimeMillis();
		return unit == 2 ? now / 60000 : unit == 3 ? now / 3600000 : now;
	}

	public static int dipToPixels(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * "yyyy-MM-dd" to the day bar text, e.g. "Monday  05 Jan 2015"; "" if it does not parse.
	 */
	public static String formateDate(String date) {
		try {
			return new SimpleDateFormat("EEEE  dd MMM yyyy").format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * One part of a "yyyy-MM-dd'T'HH:mm:ss" date: 1 day of month, 2 day name, 3 month, 4 time
	 * ("hh:mm a"); "" if it does not parse.
	 */
	public static String getPartialDate(String dateTime, int part) {
		String[] patterns = { "dd", "EEE", "MMM", "hh:mm a" };
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(dateTime);
			return new SimpleDateFormat(patterns[part - 1]).format(date);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDateAsString(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
	}

	/**
	 * The "yyyy-MM-dd" start of the text as a date at midnight; null if it does not parse.
	 */
	public static Date stringToDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Whole years from the date of birth to today; -1 for null.
	 */
	public static int ageFromDOB(Date dob) {
		if (dob == null) {
			return -1;
		}
		Calendar today = Calendar.getInstance();
		Calendar birthday = Calendar.getInstance();
		birthday.setTime(dob);
		int age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
		birthday.add(Calendar.YEAR, age);
		return birthday.after(today) ? age - 1 : age;
	}

	/**
	 * The centre of the bitmap cut to a circle of width x height; null for a null bitmap.
	 */
	public static Bitmap getRoundedShape(Bitmap bitmap, int width, int height) {
		Bitmap square = getRectangleShape(bitmap, width, height);
		if (square == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(square.getWidth(), square.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawOval(new RectF(0, 0, square.getWidth(), square.getHeight()), paint);
		return output;
	}

	/**
	 * The centre of the bitmap cropped and scaled to width x height (the shorter side when not
	 * positive); null for a null bitmap.
	 */
	public static Bitmap getRectangleShape(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return ThumbnailUtils.extractThumbnail(bitmap, width > 0 ? width : side, height > 0 ? height : side);
	}

	/**
	 * Draws the activity's content at screen size. The window may not be laid out yet, so it is
	 * measured and laid out here first; the content view, as the decor view cannot be laid out
	 * before the window is attached.
	 */
	public static Bitmap getBitmapOfView(Activity activity) {
		View view = activity.findViewById(android.R.id.content);
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int width = Math.max(dm.widthPixels, 1);
		int height = Math.max(dm.heightPixels, 1);
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * A blurred copy at a quarter of the size: a box blur across, then down.
	 */
	public static Bitmap blurredBitmap(Context context, Bitmap bitmap) {
		int width = Math.max(bitmap.getWidth() / 4, 1);
		int height = Math.max(bitmap.getHeight() / 4, 1);
		int[] pixels = new int[width * height];
		Bitmap.createScaledBitmap(bitmap, width, height, true).getPixels(pixels, 0, width, 0, 0, width, height);
		boxBlur(pixels, height, width, width, 1, 6);
		boxBlur(pixels, width, height, 1, width, 6);
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap blurredBitmap2(Context context, Bitmap bitmap) {
		return blurredBitmap(context, bitmap);
	}

	/**
	 * Replaces each pixel of each line with the mean of the pixels within radius along it. A line
	 * starts at line * lineStep and its pixels are step apart.
	 */
	private static void boxBlur(int[] pixels, int lines, int length, int lineStep, int step, int radius) {
		int[] line = new int[length];
		for (int l = 0; l < lines; l++) {
			for (int i = 0; i < length; i++) {
				line[i] = pixels[l * lineStep + i * step];
			}
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
					a += line[k] >>> 24;
					r += (line[k] >> 16) & 0xff;
					g += (line[k] >> 8) & 0xff;
					b += line[k] & 0xff;
				}
				pixels[l * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
			}
		}
	}

	/**
	 * The label of a calendarEventType_id; "" for other codes.
	 */
	public static String getActivityType(int eventType) {
		switch (eventType) {
		case 1:
			return "Class";
		case 2:
			return "EF Activity";
		case 3:
			return "Personal";
		case 4:
			return "Friends";
		case 5:
			return "Academic";
		case 6:
			return "School Event";
		case 8:
			return "Local Activity";
		default:
			return "";
		}
	}

	/**
	 * The text colour resource of a calendarEventType_id; black for other codes.
	 */
	public static int eventTextColor(int eventType) {
		switch (eventType) {
		case 1:
			return R.color.class_event_text_color;
		case 2:
			return R.color.efactivity_event_text_color;
		case 3:
			return R.color.personal_event_text_color;
		case 4:
			return R.color.friend_event_text_color;
		case 5:
			return R.color.academic_event_text_color;
		case 6:
			return R.color.school_event_text_color;
		case 8:
			return R.color.local_event_text_color;
		default:
			return R.color.black;
		}
	}

	/**
	 * Downloads the destination image to DEST_PATH/dest/ under the last "/" segment of the url,
	 * the name UserProfileUtils looks for. Nothing for null or "empty". Runs off the UI thread.
	 */
	public static void saveDestinationImageGenric(String url) throws IOException {
		if (url == null || url.equalsIgnoreCase("empty")) {
			return;
		}
		File dir = new File(MyEFConsts.DEST_PATH + "/dest");
		dir.mkdirs();
		String[] tokens = url.split("/");
		File file = new File(dir, tokens[tokens.length - 1]);
		// Written under another name first, so a broken download never looks like a saved image.
		File part = new File(dir, file.getName() + ".part");
		try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		}
		part.renameTo(file);
	}
}
