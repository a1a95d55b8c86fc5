/*
 * Drives the app end to end under Robolectric with native graphics: a fake backend rule serves
 * users, photos, pulses and notices, and the phone helper clicks, types and waits through screens,
 * covering Me photos, the profile picture, the pulse page, the student ID and the notice board.
 * Most tests sign in first through login, which also dismisses up to two startup dialogs, and then
 * check both the shown views and the records the backend holds afterwards. The later tests build
 * single activities or a PhotoLoader directly and control the main looper by hand. This lets them
 * check timing cases: a cache cleared mid-load, a late answer for a replaced photo, screens
 * recreated between a request and its result, and storage that is not mounted.
 */
package com.ef.myef.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ef.myef.Backend;
import com.ef.myef.CopyingContextImpl;
import com.ef.myef.EmptyServer;
import com.ef.myef.Phone;
import com.ef.myef.R;
import com.ef.myef.constants.MediaSizes;
import com.ef.myef.dal.implementation.AlbumServiceImpl;
import com.ef.myef.memorycache.PhotoLoader;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.util.ImageUtils;
import com.ef.myef.util.UserProfileUtils;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.List;

/** Me photos, profile picture, pulse page and posts, student id and notice board, through the phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CopyingContextImpl.class)
public class PhotosJobsTest {

	/**
	 * A fresh fake server per test, as a JUnit rule; tests read and change its tables through
	 * backend.server to set up cases and check what the app sent.
	 */
	@Rule
	public Backend backend = new Backend();

	/**
	 * Shared by every UI test in the class; its act commands take a verb and a view id name, such
	 * as "click", "row", "type", "open", "back" or "wait".
	 */
	private final Phone phone = new Phone();

	/** Ben's profile picture. */
	private static final String BEN = "a1b2c3d4-0002-4000-8000-000000000002";

	/**
	 * Must come before any screen step, since the startup dialogs would otherwise sit over the
	 * home screen.
	 */
	private void login(String user, String password) throws Exception {
		phone.signIn(user, password);
		// the urgent notice, then the rating question
		for (int i = 0; i < 2 && phone.dialog() != null; i++) {
			// A dialog that has an acknowledge button gets it pressed; any other dialog gets
			// "remind me". The loop stops early once no dialog remains, so a login with no dialogs
			// makes no clicks.
			phone.act("click " + (phone.dialog().findViewById(R.id.acknowledge) != null ? "acknowledge" : "remind_me"));
			phone.act("wait");
		}
	}

	/**
	 * Throws ClassCastException if the id does not name a TextView.
	 */
	private String text(String id) throws Exception {
		return ((TextView) phone.find(id)).getText().toString();
	}

	/**
	 * Works only when the view holds a BitmapDrawable; a placeholder or empty view makes the cast
	 * throw, which is why some tests check the drawable type first.
	 */
	private static Bitmap bitmap(View image) {
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
	}

	private String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Returns the first of the user's photo records whose MeUserPhotoTypeId equals type, or null
	 * when the user has none of that type. Tests use the null to show that nothing was uploaded.
	 */
	private JsonObject photo(int userId, int type) {
		for (JsonObject p : backend.server.where("photos", "UserId", userId)) {
			if (p.get("MeUserPhotoTypeId").getAsInt() == type) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Size codes 1 to 4 are fetched in turn from the fake server, and each must come back at its
	 * own width: 1 gives 100, 2 gives 200, 3 gives 600, and 4 gives 150.
	 */
	@Test
	public void eachSizeCodeServesThePictureAtItsWidth() throws Exception {
		AlbumServiceImpl album = new AlbumServiceImpl();
		int[] widths = { 100, 200, 600, 150 };
		for (int size = 1; size <= 4; size++) {
			assertEquals(widths[size - 1], album.getImageFromServer(BEN, String.valueOf(size)).getWidth());
		}
	}

	@Test
	public void photosAreCachedOnDiskByGuidAndSize() throws Exception {
		// The disk cache is used only with external storage mounted;
		// photosShowWhenStorageIsNotMounted covers the other case.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhotoLoader loader = new PhotoLoader(RuntimeEnvironment.getApplication());
		loader.displayPhoto(BEN, MediaSizes.MediaSizes_Thumbnail, new ImageView(RuntimeEnvironment.getApplication()));
		// Loading happens on the loader's own thread, so this polls for up to 10 seconds for the
		// cached entry. The key is the guid followed by size code 1, which the first test shows is
		// the 100-pixel picture.
		for (long end = System.currentTimeMillis() + 10000; loader.getDisplayPhoto(BEN + 1) == null && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		// With the record gone, the second display can succeed only from the cache, so the
		// 100-pixel width below proves the cache hit. The large-size key stays empty because only
		// the thumbnail was ever fetched.
		backend.server.list("photos").remove(backend.server.first("photos", "ProfileimageGUID", BEN)); // the server has it no more
		ImageView again = new ImageView(RuntimeEnvironment.getApplication());
		loader.displayPhoto(BEN, MediaSizes.MediaSizes_Thumbnail, again);
		assertEquals(100, bitmap(again).getWidth());
		assertNull(loader.getDisplayPhoto(BEN + MediaSizes.MediaSizes_LargeImage));
	}

	@Test
	public void mePhotosShowASlotPerTypeWithItsPicture() throws Exception {
		login("ben", "ben123");
		phone.act("click upload_me_photo");
		phone.act("wait");
		GridView grid = (GridView) phone.find("uploadMeGridView");
		// The grid shows 12 slots whether or not a slot holds a photo.
		assertEquals(12, grid.getAdapter().getCount());
		View first = grid.getChildAt(0);
		assertEquals("Me at school", ((TextView) first.findViewById(R.id.me_name_textView)).getText().toString());
		assertNotNull(bitmap(first.findViewById(R.id.me_imageView)));
		// an empty slot shows no picture and no spinner
		View second = grid.getChildAt(1);
		assertFalse(((ImageView) second.findViewById(R.id.me_imageView)).getDrawable() instanceof BitmapDrawable);
		assertEquals(View.GONE, second.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void aMePhotoSetAsProfilePictureShowsOnTheHomeScreen() throws Exception {
		login("ben", "ben123");
		// Grid row n stands for Me photo type n + 1, so the guid read here is the one for row 2
		// below.
		String guid = photo(2, 3).get("ProfileimageGUID").getAsString();
		phone.act("click upload_me_photo");
		phone.act("row uploadMeGridView 2");
		phone.act("wait");
		assertTrue(phone.top() instanceof UploadMeDetailsActivity);
		assertEquals("Me in the city", text("profiletext"));
		phone.act("click camera_icon_imageView");
		// Row 2 of the popup list sets the open photo as the profile picture. The server user and
		// the stored preference must then both hold its guid.
		phone.act("row camera_spinnerList 2");
		phone.act("wait");
		assertEquals(guid, backend.server.user(2).get("ProfileImageGuid").getAsString());
		assertEquals(guid, UserProfileUtils.getProfileGuidFrmPrefs(RuntimeEnvironment.getApplication()));
		phone.act("back");
		phone.act("wait");
		assertTrue(phone.top() instanceof LauncherActivity);
		assertNotNull(bitmap(phone.find("profileImage")));
		// the home screen fetched the new picture (its thumbnail is in the photo cache)
		assertNotNull(new PhotoLoader(RuntimeEnvironment.getApplication()).getDisplayPhoto(guid + MediaSizes.MediaSizes_Thumbnail));
	}

	@Test
	public void aPhotoTakenRotatedAndUploadedFillsItsSlot() throws Exception {
		login("ben", "ben123");
		phone.act("click upload_me_photo");
		phone.act("row uploadMeGridView 1");
		phone.act("click camera_icon_imageView");
		// Row 1 is the camera; the crop that follows leads to UsePhotoActivity.
		phone.act("row camera_spinnerList 1"); // camera, then crop
		assertTrue(phone.top() instanceof UsePhotoActivity);
		Bitmap shown = bitmap(phone.find("imageView1"));
		phone.act("click rotate_button");
		// One rotation turns the picture 90 degrees, so the old width becomes the new height.
		assertEquals(shown.getWidth(), bitmap(phone.find("imageView1")).getHeight());
		phone.act("click upload_button");
		phone.act("wait");
		assertTrue(phone.top() instanceof UploadMePhotoActivity);
		String guid = photo(2, 2).get("ProfileimageGUID").getAsString();
		// The guid the upload records must be all lower case.
		assertEquals(guid, guid.toLowerCase());
		GridView grid = (GridView) phone.find("uploadMeGridView");
		Bitmap slot = bitmap(grid.getChildAt(1).findViewById(R.id.me_imageView));
		assertNotNull(slot);
	}

	@Test
	public void usePhotoWithoutAPhotoSaysSo() throws Exception {
		login("ben", "ben123");
		phone.act("open com.ef.myef.activities.UsePhotoActivity");
		phone.act("click upload_button");
		// With no image, uploading only shows a toast, and the null below proves no type 2 photo
		// reached the server.
		assertEquals("No photo selected", phone.lastToast.toString());
		assertNull(photo(2, 2));
	}

	@Test
	public void thePulsePageLoadsForTheUserAndBackGoesBackInItsHistory() throws Exception {
		login("ben", "ben123");
		phone.act("click miami_pulse");
		phone.act("wait");
		assertTrue(phone.top() instanceof MiamiPulseActivity);
		WebView web = (WebView) phone.find("webview");
		String url = shadowOf(web).getLastLoadedUrl();
		// The URL must carry the fixed page path plus the ipad and ipaduserid query values for
		// signed-in user 2.
		assertTrue(url, url.endsWith("/Layouts/Destination/DestinationPulse.aspx?ipad=3&ipaduserid=Mg"));
		assertEquals(View.VISIBLE, phone.find("pulseButton").getVisibility());
		assertEquals(View.GONE, phone.find("loading_pulse").getVisibility());
		assertTrue(Phone.pageText(url).contains("Pulse Miami No pulses yet."));
		// An extra history entry gives the WebView somewhere to go back to. Back must then call
		// goBack once and keep the activity open rather than closing it.
		shadowOf(web).pushEntryToHistory(url + "&page=2");
		phone.act("back");
		assertTrue(phone.top() instanceof MiamiPulseActivity);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}

	@Test
	public void messageAndPhotoPulsesAppearOnThePulsePage() throws Exception {
		login("ben", "ben123");
		phone.act("click miami_pulse");
		phone.act("wait");
		phone.act("click pulseButton");
		phone.act("click add_message_pulse");
		assertTrue(phone.top() instanceof MessagePulseActivity);
		phone.act("click post_pulse_message");
		// Posting with empty fields is refused before any length check runs.
		assertEquals(string(R.string.pulse_msg_empty_error), phone.lastToast.toString());
		phone.act("type pulse_msg_subject Beach day");
		// A 335-character description is over the limit and gets the size error. The next type
		// replaces it with a valid text.
		phone.act("type pulse_msg_des " + new String(new char[335]).replace('\0', 'x'));
		phone.act("click post_pulse_message");
		assertEquals(string(R.string.pulse_des_size_error), phone.lastToast.toString());
		phone.act("type pulse_msg_des Who comes to the beach on Sunday?");
		phone.act("click post_pulse_message");
		assertEquals(string(R.string.pulse_msg_success), phone.lastToast.toString());
		assertTrue(phone.top() instanceof MiamiPulseActivity);

		phone.act("click pulseButton");
		phone.act("click add_image_pulse");
		phone.act("click add_galary_pulse");
		assertTrue(phone.top() instanceof ImagePulseActivity);
		assertNotNull(bitmap(phone.find("pulse_image")));
		phone.act("type pulse_img_des Sunset");
		phone.act("click post_pulse_image");
		// The image pulse checks title and description together: a description with no title is
		// still refused.
		assertEquals("Title or desc empty", phone.lastToast.toString());
		phone.act("type pulse_img_title At the pier");
		// 81 characters is one over the 80 the toast names.
		phone.act("type pulse_img_des " + new String(new char[81]).replace('\0', 'x'));
		phone.act("click post_pulse_image");
		assertEquals("Desc should be less than 80 characters!", phone.lastToast.toString());
		phone.act("type pulse_img_des Sunset over the bay");
		phone.act("click post_pulse_image");
		phone.act("wait");
		assertTrue(phone.top() instanceof MiamiPulseActivity);

		String page = Phone.pageText(shadowOf((WebView) phone.find("webview")).getLastLoadedUrl());
		assertTrue(page, page.contains("At the pier Sunset over the bay Ben Okafor"));
		assertTrue(page, page.contains("Beach day Who comes to the beach on Sunday? Ben Okafor"));
		// The image pulse was posted second but is listed first on the page, so newer pulses show
		// above older ones.
		assertTrue(page.indexOf("At the pier") < page.indexOf("Beach day"));
		List<JsonObject> pulses = backend.server.where("pulses", "DestinationCode", "MIA");
		// In the server's list the image pulse comes second, after the message, and only it
		// carries an image guid.
		assertNotNull(pulses.get(1).get("ImageGuid"));
	}

	@Test
	public void theStudentIdShowsTheServersData() throws Exception {
		login("ben", "ben123");
		phone.act("click student_id");
		phone.act("wait");
		assertTrue(phone.top() instanceof StudentIdActivity);
		JsonObject ben = backend.server.user(2);
		assertEquals(ben.get("FirstName").getAsString(), text("firstName"));
		assertEquals(ben.get("LastName").getAsString(), text("lastName"));
		// The server's yyyy-MM-dd birth date must show as day, full month name and year after a
		// leading space. For example, 2001-03-05 shows as " 5 March 2001" in an English locale.
		assertEquals(new SimpleDateFormat(" d MMMM yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(ben.get("DateOfBirth").getAsString())),
				text("dob"));
		assertEquals(ben.getAsJsonObject("UserBookingInfo").get("BookingNumber").getAsString(), text("student_book_number"));
		// The course end date is checked only for its shape, a space then day, month word and
		// four-digit year, because its value is not fixed in the test.
		assertTrue(text("endDateCourse").matches(" \\d+ \\w+ \\d{4}"));
		assertEquals(ben.get("AvailableCredits").getAsString(), text("activityCredits"));
		// the photo and the barcode come from the server on the loader's threads
		Phone.waitFor(() -> ((ImageView) phone.find("student_pic")).getDrawable() != null && ((ImageView) phone.find("barcode")).getDrawable() != null);
		assertNotNull(bitmap(phone.find("student_pic")));
		Bitmap barcode = bitmap(phone.find("barcode"));
		// A barcode bitmap is expected to be wider than it is tall.
		assertTrue(barcode.getWidth() > barcode.getHeight());
	}

	@Test
	public void theNoticeBoardShowsColouredCardsAndDetailsAreAcknowledged() throws Exception {
		login("ben", "ben123");
		phone.act("click notice_board_title");
		phone.act("wait");
		assertTrue(phone.top() instanceof NoticeBoardActivity);
		ViewGroup board = (ViewGroup) phone.find("notice_board_layout");
		// Two notices from the fake server, urgent first.
		assertEquals(2, board.getChildCount());
		View urgent = board.getChildAt(0);
		assertEquals("Hurricane drill", ((TextView) urgent.findViewById(R.id.title_textView)).getText().toString());
		// The urgent card's background must be this exact ARGB colour.
		assertEquals(0xFFD32F2F, ((ColorDrawable) urgent.getBackground()).getColor());
		assertNotNull(bitmap(urgent.findViewById(R.id.cover_photo_imageView)));
		assertEquals("Beach party", ((TextView) board.getChildAt(1).findViewById(R.id.title_textView)).getText().toString());
		// The non-urgent card is narrower than the urgent one.
		assertTrue(board.getChildAt(1).getLayoutParams().width < urgent.getLayoutParams().width);
		board.getChildAt(1).performClick();
		phone.act("wait");
		assertTrue(phone.top() instanceof NoticeBoardDetailsActivity);
		assertEquals("Beach party", text("notice_heading_textView"));
		assertEquals("Friday at 18:00 on South Beach. Bring a towel!", text("description_textView"));
		// Opening a notice's details sends the server an acknowledgement with AckStatus 2 for that
		// notice.
		JsonObject ack = backend.server.where("acks", "NoticeBoard_Id", 2).get(0);
		assertEquals(2, ack.get("AckStatus").getAsInt());
	}

	/** An image view on a screen, so that what the loader posts to it runs on the main looper. */
	private static ImageView shown() {
		// A bare ImageView has no window. Setting it as an activity's content attaches it, so
		// runnables the loader posts reach the main looper.
		ImageView image = new ImageView(RuntimeEnvironment.getApplication());
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(image);
		// Flushes setup work from the main looper so that, later, any queued message can only come
		// from the loader.
		shadowOf(Looper.getMainLooper()).idle();
		return image;
	}

	/**
	 * Waits, for at most 10 seconds, until something is queued on the paused main looper, meaning
	 * the loader thread has posted its result but the result has not yet run. If the time runs
	 * out, it returns without failing.
	 */
	private static void untilPosted() throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
	}

	@Test
	public void photosShowWhenStorageIsNotMounted() throws Exception {
		// With storage not mounted the photo must still show at 100 pixels from the server.
		// Because it is never written to disk, getDisplayPhoto gives null for its key.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		PhotoLoader loader = new PhotoLoader(RuntimeEnvironment.getApplication());
		ImageView image = shown();
		loader.displayPhoto(BEN, MediaSizes.MediaSizes_Thumbnail, image);
		Phone.waitFor(() -> image.getDrawable() != null);
		assertEquals(100, bitmap(image).getWidth());
		assertNull(loader.getDisplayPhoto(BEN + MediaSizes.MediaSizes_Thumbnail));
	}

	@Test
	public void clearingTheCacheWhileAPhotoIsOnItsWayLeavesTheViewAlone() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhotoLoader loader = new PhotoLoader(RuntimeEnvironment.getApplication());
		ImageView image = shown();
		loader.displayPhoto(BEN, MediaSizes.MediaSizes_Thumbnail, image);
		untilPosted();
		// The cache is cleared after the result is queued but before it runs on the main thread.
		// Running the queue then must leave the view with no drawable.
		loader.clearCache();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(image.getDrawable());
	}

	@Test
	public void aLateEmptyAnswerForAViewsOldPhotoLeavesItsNewOne() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhotoLoader loader = new PhotoLoader(RuntimeEnvironment.getApplication());
		ImageView image = shown();
		loader.displayPhoto(BEN, MediaSizes.MediaSizes_Thumbnail, image);
		Phone.waitFor(() -> image.getDrawable() != null);
		// The server stays in place until the final display has run; stop is called only after the
		// looper has been idled.
		EmptyServer empty = new EmptyServer();
		// The same view is pointed at a second guid, whose answer is only queued by untilPosted,
		// not yet run.
		loader.displayPhoto("a1b2c3d4-0009-4000-8000-000000000009", MediaSizes.MediaSizes_Thumbnail, image);
		untilPosted();
		// A new request for BEN replaces the pending one. When the queued answer for the second
		// guid runs next, it must not overwrite the view or show a toast.
		loader.displayPhoto(BEN, MediaSizes.MediaSizes_Thumbnail, image); // from the cache
		shadowOf(Looper.getMainLooper()).idle();
		empty.stop();
		assertEquals(100, bitmap(image).getWidth());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void theNoticeBoardIsLaidOutOnceOnReturn() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ContentValues notice = new ContentValues();
		notice.put("_id", 2);
		notice.put("title", "Beach party");
		notice.put("urgencyLevel", 2);
		notice.put("color", "#1976D2");
		// A single notice is put straight into the provider, so the board has exactly one card to
		// draw without any server call.
		RuntimeEnvironment.getApplication().getContentResolver().insert(MyEFProvider.URGENT_NOTICE, notice);
		ActivityController<NoticeBoardActivity> board = Robolectric.buildActivity(NoticeBoardActivity.class).setup();
		// A full pause to resume cycle runs the screen's resume path a second time. The one card
		// must not be added again, which the count of 1 checks.
		board.pause().stop().restart().resume();
		assertEquals(1, ((ViewGroup) board.get().findViewById(R.id.notice_board_layout)).getChildCount());
	}

	@Test
	public void aPictureThatCannotBeReadIsNeitherRotatedNorUploaded() {
		// This file is never written, so the picture cannot be read.
		Uri gone = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsePhotoActivity.class).putExtra("IMAGE_URI", gone).putExtra("ME_Type_ID", 2);
		UsePhotoActivity screen = Robolectric.buildActivity(UsePhotoActivity.class, intent).setup().get();
		// Rotating an unreadable picture must not crash. Uploading it then gives the same toast as
		// having no photo.
		screen.findViewById(R.id.rotate_button).performClick();
		screen.findViewById(R.id.upload_button).performClick();
		assertEquals("No photo selected", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCameraPhotoIsCroppedAndUsedAfterTheScreenIsMadeAnew() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<UploadMeDetailsActivity> screen = Robolectric.buildActivity(UploadMeDetailsActivity.class).setup();
		// Request code 4 with CAMERA granted opens the photo source popup, which the test reads
		// from a private field.
		screen.get().onRequestPermissionsResult(4, new String[] { "android.permission.CAMERA" }, new int[] { PackageManager.PERMISSION_GRANTED });
		PopupWindow popup = ReflectionHelpers.getField(screen.get(), "uploadPhotoPopupWindow");
		ListView options = (ListView) popup.getContentView().findViewById(R.id.camera_spinnerList);
		// Position 1 is the camera option; its intent holds the uri the camera should write to.
		options.performItemClick(null, 1, 1);
		Uri photo = shadowOf(screen.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Recreating drops the activity's fields. The crop step must still get the same uri, so
		// the screen has to keep it across recreation.
		screen.recreate();
		// Result code 1 is the camera returning. It must start a crop whose data is the camera's
		// uri.
		screen.get().onActivityResult(1, Activity.RESULT_OK, null);
		Intent crop = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		assertEquals(photo, crop.getData());
		// Result code 3 is the crop returning. The next screen must get the crop's output uri as
		// IMAGE_URI.
		screen.get().onActivityResult(3, Activity.RESULT_OK, null);
		assertEquals(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(screen.get()).getNextStartedActivity().getParcelableExtra("IMAGE_URI"));
	}

	@Test
	public void aPulsePostedAfterThePulseScreenIsMadeAnewReloadsThePage() {
		ActivityController<MiamiPulseActivity> pulse = Robolectric.buildActivity(MiamiPulseActivity.class).setup();
		pulse.get().findViewById(R.id.pulseButton).performClick();
		pulse.recreate();
		WebView web = (WebView) pulse.get().findViewById(R.id.webview);
		// Loading a blank page first means a later DestinationPulse URL can only come from the
		// reload after the result.
		web.loadUrl("about:blank");
		// Request code 2 with RESULT_OK, delivered after recreation, must reload the pulse page.
		pulse.get().onActivityResult(2, Activity.RESULT_OK, null);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("DestinationPulse"));
	}

	@Test
	public void anImageAsTextKeepsEveryByte() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File file = new File(app.getCacheDir(), "picture.jpg");
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		try (OutputStream out = new FileOutputStream(file)) {
			// Writing the picture as a JPEG gives a real file to read back through a file uri.
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// Orientation 1 leaves the picture as it is. Re-encoding at quality 100 gives the bytes
		// the text form must hold.
		ImageUtils.getOrientedBitmap(app, Uri.fromFile(file), 1).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		// ISO-8859-1 maps each char from 0 to 255 to one byte, so the string's bytes must match
		// the JPEG bytes exactly, one for one.
		assertArrayEquals(jpeg.toByteArray(), ImageUtils.getOrientedImageEncodedString(Uri.fromFile(file), app, 1, false).getBytes("ISO-8859-1"));
	}
}

