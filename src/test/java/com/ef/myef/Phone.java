/*
 * Runs the app inside Robolectric and plays the phone around it, driven by text commands from
 * standard input. A list of Screen objects mirrors the back stack, and top() always means its last
 * entry. Each command goes through act(), and then settle() calls step() again and again. Each
 * step() handles at most one pending event: a toast, a started service, a new web page, a
 * permission request, a started activity, or a finishing top activity. The fields stack,
 * lastToast, lastPermissionRequest and pages carry that state from one step to the next.
 */
package com.ef.myef;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ef.myef.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * The host for ./start: the phone around the app. It starts the backend stand-in, launches the manifest's launcher
 * activity and then does what a phone does (starts the activities and services the app starts, delivers results and
 * permission answers, answers camera/gallery/crop intents with a picture), reading actions from standard input and
 * printing the screen after each. Not a test: Surefire's default names don't pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { CopyingContextImpl.class, PhoneGeocoder.class })
public class Phone {

	/** An activity on the back stack, with the request code its parent asked a result for (-1 for none). */
	static class Screen {
		/**
		 * The controller drives the activity's lifecycle calls, and activity() simply returns the
		 * instance it built.
		 */
		ActivityController<? extends Activity> controller;
		/**
		 * step() passes a result back to the screen below only when this value is zero or more.
		 */
		int requestCode;

		Activity activity() {
			return controller.get();
		}
	}

	// Element 0 is the bottom of the stack. top(), root() and find() fail while the list is empty.
	final List<Screen> stack = new ArrayList<>();
	Application app;
	// Compared by reference, so the same request object is never answered twice across steps.
	Object lastPermissionRequest;
	// Compared by reference with Robolectric's latest toast text, so a toast counts as new only
	// when that text object changes.
	public CharSequence lastToast;

	// Marked as a test so that RobolectricTestRunner sets up the Android environment. It reads
	// commands until end of input or "quit".
	@Test
	public void run() throws Exception {
		BackendServer server = BackendServer.start();
		System.setProperty("myef.server", server.url());
		boot();
		print();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			// Blank lines and lines starting with # are skipped without an echo or a screen print.
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			if (line.equals("quit")) {
				break;
			}
			// A failing action is reported and the loop goes on, and the screen is still printed
			// after it.
			try {
				act(line);
			} catch (Exception e) {
				System.out.println("failed: " + e);
				e.printStackTrace();
			}
			print();
		}
		server.stop();
	}

	/** Turns the phone on and opens the app's launcher activity (the backend setting already made). */
	public void boot() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Mounting external storage lets getExternalFilesDir return a directory, which
		// answerPicture needs when the request names no output file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the phone's GPS fix: at the Miami school
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(25.764);
		here.setLongitude(-80.192);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// the phone fires alarms when due, and its background data setting is on (always, since API 14)
		org.robolectric.shadows.ShadowAlarmManager.setAutoSchedule(true);
		shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setBackgroundDataSetting(true);
		// The contacts provider is registered and filled before the launcher activity opens.
		Phone.seedPhoneContacts(app);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The first activity that answers MAIN/LAUNCHER for this package is used; get(0) throws if
		// there is none.
		String launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
		launch.setClassName(app, launcher);
		open(launch, -1);
		// Returns only once 6 s have passed with no event, or after the 60 s cap inside settle.
		settle(6000);
	}

	/** Lets the main looper and the app's background threads run until done holds (15 s at the most). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The deadline is absolute. Running out of time throws AssertionError rather than
		// returning quietly.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// idle() runs what is queued on the main looper, and the sleep gives background
			// threads time to post more work.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle lets main-thread work posted by the final background task run before the
		// caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Turns the phone on and signs in from the login screen. */
	public void signIn(String user, String password) throws Exception {
		boot();
		// Each step goes through act(), so each one is followed by settle(1500), and "wait" then
		// settles for up to 6 s.
		act("type username_login " + user);
		act("type password " + password);
		act("click loginBbutton");
		act("wait");
	}

	/** One user action (show, click ID, tap TEXT, type ID TEXT, row ID N, page ID N, back, wait, notification, open CLASS, shot FILE), then the app's work. */
	public void act(String line) throws Exception {
		// A limit of 3 keeps any spaces in the last argument, so "type note hi there" splits into
		// "type", "note" and "hi there".
		String[] w = line.split(" ", 3);
		switch (w[0]) {
		case "show":
			break;
		case "click":
			find(w[1]).performClick();
			break;
		case "type":
			((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
			break;
		case "row": {
			AdapterView<?> list = (AdapterView<?>) find(w[1]);
			int n = Integer.parseInt(w[2]);
			// Children are numbered from the first visible row: with row 3 at the top, n = 5 is
			// child 2. A row that is off screen is built fresh by the adapter.
			View row = list.getChildAt(n - list.getFirstVisiblePosition());
			if (row == null) {
				row = list.getAdapter().getView(n, null, list);
			}
			// A list with no item listener whose row handles its own clicks gets a row click;
			// every other case goes through performItemClick with the adapter's id.
			if (list.getOnItemClickListener() == null && row.hasOnClickListeners()) {
				row.performClick(); // a cell with its own click handler (android:onClick on the cell's root)
			} else {
				list.performItemClick(row, n, list.getAdapter().getItemId(n));
			}
			break;
		}
		case "page":
			((ViewPager) find(w[1])).setCurrentItem(Integer.parseInt(w[2]));
			break;
		case "back":
			// An open dialog takes the back key before its activity does.
			Dialog dialog = dialog();
			if (dialog != null) {
				dialog.onBackPressed();
			} else {
				// the activity sees the back key first (a web page goes back in its history); if it just
				// tracks the key, as activities do, the key's release goes back
				KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				// onKeyDown returning false means the key was not used. Returning true with
				// FLAG_START_TRACKING set is the default tracking of the back key, so both lead to
				// onBackPressed. Returning true without tracking means the activity used the key
				// itself, and nothing more happens.
				if (!top().onKeyDown(KeyEvent.KEYCODE_BACK, key) || (key.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0) {
					top().onBackPressed();
				}
			}
			break;
		case "wait":
			settle(6000);
			break;
		case "tap": // the first view on the screen whose text holds TEXT (views drawn without an id), or the nearest one above it that takes clicks
			// substring(4) keeps everything after "tap ", spaces included. If no view holds the
			// text, shown stays null and the loop below throws, which run() reports.
			View shown = withText(root(), line.substring(4));
			shown = shown != null ? shown : withText(top().getWindow().getDecorView(), line.substring(4));
			// The climb stops at the first ancestor with a click listener or at the root view.
			while (!shown.hasOnClickListeners() && shown.getParent() instanceof View) {
				shown = (View) shown.getParent();
			}
			shown.performClick();
			break;
		case "notification": // the user taps the latest notification
			// The last notification in the list is taken as the latest; with no notifications the
			// index is -1 and this throws.
			notifications().get(notifications().size() - 1).contentIntent.send();
			break;
		case "open":
			open(new Intent().setClassName(app, w[1]), -1);
			break;
		case "shot":
			shot(new File(w[1]));
			break;
		default:
			System.out.println("unknown action: " + w[0]);
		}
		// Every action settles for 1.5 s, including "show" and unknown words.
		settle(1500);
	}

	public Activity top() {
		return stack.get(stack.size() - 1).activity();
	}

	/** The dialog on the screen: the latest one shown, while its activity is on top. */
	public Dialog dialog() {
		// A dialog's context may be a wrapper around its activity, so the base contexts are
		// unwrapped until an Activity or a non-wrapper is reached.
		Dialog d = ShadowDialog.getLatestDialog();
		Context owner = d == null ? null : d.getContext();
		while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		// A showing dialog counts when it belongs to the top activity or to no activity at all. A
		// dialog left behind by a covered activity is ignored.
		return d != null && d.isShowing() && (!(owner instanceof Activity) || owner == top()) ? d : null;
	}

	View root() {
		Dialog d = dialog();
		return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	public View find(String name) {
		// Names are looked up among the app's ids first and then among the platform's "android"
		// ids. An unknown name gives id 0.
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(name, "id", "android");
		}
		View v = root().findViewById(id);
		// With a dialog showing, a view that is not in the dialog is still looked for in the
		// activity behind it.
		if (v == null && dialog() != null) {
			v = top().getWindow().getDecorView().findViewById(id);
		}
		// a popup window on the screen (a sub-window)
		for (View window : windows()) {
			int type = ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).type;
			boolean popup = type >= android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW;
			// Popup windows are searched only when nothing has been found so far. Once v is set it
			// is kept, so the first shown sub-window in list order that holds the id wins.
			v = v == null && popup && window.isShown() ? window.findViewById(id) : v;
		}
		if (v == null) {
			throw new IllegalArgumentException("no view " + name + " on the screen");
		}
		return v;
	}

	@SuppressWarnings("unchecked")
	static List<View> windows() {
		try {
			// Reads the hidden WindowManagerGlobal view list by reflection and copies it, so later
			// window changes do not touch the list being looped over.
			Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
			return new ArrayList<>((List<View>) ReflectionHelpers.getField(global, "mViews"));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void open(Intent intent, int requestCode) throws Exception {
		if (!stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1).controller;
			// The covered activity is paused and stopped, as a phone does when a new screen opens
			// on top of it.
			below.pause().stop();
		}
		Class cls = Class.forName(intent.getComponent().getClassName());
		Screen screen = new Screen();
		// setup() runs create, start, post-create, resume and makes the activity visible.
		screen.controller = Robolectric.buildActivity(cls, intent).setup();
		// Only the first screen is marked as the task root.
		shadowOf(screen.activity()).setIsTaskRoot(stack.isEmpty()); // the app's screens share one task
		screen.requestCode = requestCode;
		stack.add(screen);
	}

	/** Runs the app's work and the phone's answers until nothing has happened for a while. */
	public void settle(long quietMillis) throws Exception {
		// quietSince is reset by every event, while end caps the whole call at 60 s. For
		// settle(1500) with events at 0.2 s and 1.0 s, the call returns at about 2.5 s.
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 60000;
		while (System.currentTimeMillis() - quietSince < quietMillis && System.currentTimeMillis() < end) {
			// idleFor moves the main looper's clock forward 50 ms and runs whatever falls due, so
			// delayed posts and auto-scheduled alarms can fire.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (step()) {
				quietSince = System.currentTimeMillis();
			} else {
				Thread.sleep(20);
			}
		}
	}

	// The checks run in a fixed order and the first match returns true. A toast or a service
	// therefore comes before page loads, permission answers, activity starts and finishing
	// screens.
	boolean step() throws Exception {
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && toast != lastToast) {
			lastToast = toast;
			return true;
		}
		Intent service = shadowOf(app).getNextStartedService();
		if (service != null) {
			runService(service);
			return true;
		}
		if (stack.isEmpty()) {
			return false;
		}
		if (loadPages(top().getWindow().getDecorView())) {
			return true;
		}
		Activity top = top();
		ShadowActivity shadow = shadowOf(top);
		ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
		if (asked != null && asked != lastPermissionRequest) {
			lastPermissionRequest = asked;
			// Every requested permission is granted. A fresh int array is all zeros, which is
			// PackageManager.PERMISSION_GRANTED.
			shadowOf(app).grantPermissions(asked.requestedPermissions);
			int[] granted = new int[asked.requestedPermissions.length];
			top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
			return true;
		}
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		if (started != null) {
			// Both lists record each start, so skipping the twin keeps the plain-start check below
			// from opening the same screen a second time.
			shadowOf(app).getNextStartedActivity(); // Robolectric logs each start in both lists: drop its twin
			startActivity(started.intent, started.requestCode);
			return true;
		}
		Intent plain = shadowOf(app).getNextStartedActivity();
		if (plain != null) {
			startActivity(plain, -1);
			return true;
		}
		if (top.isFinishing()) {
			// The finishing screen is removed and destroyed before the one below is restarted.
			Screen gone = stack.remove(stack.size() - 1);
			ShadowActivity goneShadow = shadowOf(gone.activity());
			gone.controller.pause().stop().destroy();
			if (!stack.isEmpty()) {
				Screen back = stack.get(stack.size() - 1);
				back.controller.restart();
				if (gone.requestCode >= 0) {
					// The result arrives after restart and before resume, the same order Android
					// uses to call onActivityResult ahead of onResume.
					deliver(back.activity(), gone.requestCode, goneShadow.getResultCode(), goneShadow.getResultIntent());
				}
				// resume() runs even when no result is delivered, which brings the screen below
				// back to the foreground.
				back.controller.resume();
			}
			return true;
		}
		return false;
	}

	void startActivity(Intent intent, int requestCode) throws Exception {
		// Intents aimed at this app's own package open on the stack. With
		// FLAG_ACTIVITY_CLEAR_TASK, every screen is destroyed first, so the new one becomes the
		// task root.
		if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
				for (Screen s : stack) {
					s.controller.pause().stop().destroy();
				}
				stack.clear();
			}
			open(intent, requestCode);
			return;
		}
		String action = intent.getAction();
		// Only requests made for a result with a camera, pick, get-content or crop action are
		// answered with a picture. Anything else is just printed.
		if (requestCode >= 0 && (MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || Intent.ACTION_PICK.equals(action)
				|| Intent.ACTION_GET_CONTENT.equals(action) || "com.android.camera.action.CROP".equals(action))) {
			deliver(top(), requestCode, Activity.RESULT_OK, answerPicture(intent));
			return;
		}
		System.out.println("(the phone opens " + intent + ")");
	}

	/** A camera, gallery or crop app: makes a picture file and answers with it. */
	Intent answerPicture(Intent request) throws Exception {
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A file: output URI names the file to write. Otherwise a new file goes under the app's
		// external files directory, and nanoTime keeps the names apart.
		File file = output != null && "file".equals(output.getScheme()) ? new File(output.getPath())
				: new File(app.getExternalFilesDir(null), "picture" + System.nanoTime() + ".jpg");
		file.getParentFile().mkdirs();
		// A 320×240 bitmap filled with one colour and a circle on top is saved as a JPEG at
		// quality 90.
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(40, 120, 200));
		new Canvas(bitmap).drawCircle(160, 120, 80, new android.graphics.Paint(Color.YELLOW));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		if (output != null && "content".equals(output.getScheme())) {
			// the phone's media store: the row the app made for the picture now reads as the picture
			shadowOf(app.getContentResolver()).registerInputStreamSupplier(output, () -> {
				try {
					return new FileInputStream(file);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
		}
		Intent data = new Intent();
		data.setData(Uri.fromFile(file));
		// The answer carries the file URI as its data and a 160×120 copy of the bitmap under the
		// "data" extra.
		data.putExtra("data", Bitmap.createScaledBitmap(bitmap, 160, 120, false));
		return data;
	}

	// A WebView's presence as a key marks its first page as handled. Weak keys let discarded
	// WebViews drop out of the map.
	final Map<WebView, String> pages = new WeakHashMap<>();

	/**
	 * The phone's web engine: a WebView's first page is put in its history and its client told it has loaded;
	 * later loads are told by Robolectric (successful page loads). The page's text shows in the screen print.
	 */
	boolean loadPages(View v) {
		if (v instanceof WebView) {
			WebView web = (WebView) v;
			ShadowWebView shadow = shadowOf(web);
			String url = shadow.getLastLoadedUrl();
			// Once a WebView has an entry, later loads are left to Robolectric's own callbacks.
			if (url == null || pages.containsKey(web)) {
				return false;
			}
			pages.put(web, url);
			shadow.pushEntryToHistory(url);
			WebViewClient client = shadow.getWebViewClient();
			if (client != null) {
				client.onPageStarted(web, url, null);
				client.onPageFinished(web, url);
			}
			shadow.performSuccessfulPageLoadClientCallbacks();
			return true;
		}
		boolean loaded = false;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			// The |= keeps visiting the remaining children after a match, so every WebView in the
			// tree is handled in one pass.
			loaded |= loadPages(((ViewGroup) v).getChildAt(i));
		}
		return loaded;
	}

	public static String pageText(String url) {
		// Fetches the URL directly, replaces tags with spaces and collapses whitespace. Any
		// failure becomes a line of text instead of an exception.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
		} catch (Exception e) {
			return "(no page: " + e + ")";
		}
	}

	void deliver(Activity activity, int requestCode, int resultCode, Intent data) {
		// onActivityResult is protected, so it is called by reflection.
		ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult",
				ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, resultCode),
				ClassParameter.from(Intent.class, data));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	void runService(Intent intent) throws Exception {
		Class cls = Class.forName(intent.getComponent().getClassName());
		if (IntentService.class.isAssignableFrom(cls)) {
			// An IntentService handles the intent synchronously and is then destroyed. Other
			// services get create and one start command (flags 0, start id 1) and stay alive.
			Robolectric.buildIntentService(cls, intent).create().handleIntent().destroy();
		} else {
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		}
	}

	public static void seedPhoneContacts(Application app) {
		// the phone's address book: filled by tests and the start where a job reads it
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		String[][] book = { { "Lena Fischer", "lena.fischer@example.com" }, { "Marco Bianchi", "marco.bianchi@example.com" },
				{ "Sofia Lindqvist", "sofia.l@example.org" }, { "Tom Becker", "tom.becker@example.net" } };
		for (String[] contact : book) {
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Contacts.DISPLAY_NAME, contact[0]);
			values.put(Email.ADDRESS, contact[1]);
			app.getContentResolver().insert(Email.CONTENT_URI, values);
		}
	}

	/** The phone's contacts provider, e-mail rows only (Email.CONTENT_URI): _id, display_name, data1. */
	public static class PhoneContacts extends ContentProvider {
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) opens an in-memory database, so the rows last only as long as the
			// provider.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE emails(_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The URI is ignored: every query reads the single emails table.
			return db.query("emails", projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row id from db.insert is appended to the given URI; -1 comes back when the
			// insert fails.
			return ContentUris.withAppendedId(uri, db.insert("emails", null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	// ---- the screen ----

	void print() {
		StringBuilder out = new StringBuilder();
		// The header names the top activity class, or "(no activity)" when the stack is empty.
		out.append("== ").append(stack.isEmpty() ? "(no activity)" : top().getClass().getSimpleName()).append('\n');
		if (!stack.isEmpty()) {
			describe(top().getWindow().getDecorView(), out, "  ");
			Dialog d = dialog();
			if (d != null) {
				out.append("-- dialog").append(d instanceof AlertDialog ? " (alert)" : "").append('\n');
				describe(d.getWindow().getDecorView(), out, "  ");
			}
		}
		if (lastToast != null) {
			out.append("-- toast: ").append(lastToast).append('\n');
		}
		for (android.app.Notification n : notifications()) {
			// A notification's big text is printed in place of its plain text when it has one.
			out.append("-- notification: ").append(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)).append(": ")
					.append(n.extras.getCharSequence(android.app.Notification.EXTRA_BIG_TEXT, n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT))).append('\n');
		}
		System.out.println(out);
	}

	List<android.app.Notification> notifications() {
		return shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications();
	}

	static View withText(View v, String text) {
		// The search is depth-first and returns the first shown TextView whose text contains the
		// string.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	void describe(View v, StringBuilder out, String indent) {
		// An invisible or gone view hides its whole subtree from the print.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = idName(v);
		String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ').trim() : "";
		if (v instanceof Checkable && ((Checkable) v).isChecked()) {
			text += " [checked]";
		}
		// A view with neither an id name nor text prints no line, but its children are still
		// described.
		if (name != null || !text.isEmpty()) {
			out.append(indent).append(name != null ? name : "-").append(" ").append(v.getClass().getSimpleName());
			if (!text.isEmpty()) {
				out.append(": ").append(text);
			}
			if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
				out.append(" [image]");
			}
			out.append('\n');
		}
		// Every adapter item is rendered fresh through getView, off-screen ones included, and the
		// list's own children are then skipped.
		if (v instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) v).getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			for (int i = 0; i < count; i++) {
				StringBuilder row = new StringBuilder();
				texts(adapter.getView(i, null, (ViewGroup) v), row);
				out.append(indent).append("  row ").append(i).append(":").append(row).append('\n');
			}
			return;
		}
		if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) {
			out.append(indent).append("  page: ").append(pageText(shadowOf((WebView) v).getLastLoadedUrl())).append('\n');
		}
		// Shows which page of a ViewPager is current, counted from 0, along with the adapter's
		// total.
		if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
			out.append(indent).append("  page ").append(((ViewPager) v).getCurrentItem()).append(" of ")
					.append(((ViewPager) v).getAdapter().getCount()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				describe(g.getChildAt(i), out, indent + "  ");
			}
		}
	}

	void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// idName can return null, so a row entry may read "null=text".
			out.append(" ").append(idName(v)).append("=").append(((TextView) v).getText().toString().replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	String idName(View v) {
		if (v.getId() == View.NO_ID) {
			return null;
		}
		try {
			// Ids with no resource entry, such as generated ones, make the lookup throw, and the
			// view is then treated as unnamed.
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return null;
		}
	}

	void shot(File file) throws Exception {
		View root = root();
		// Bitmap.createBitmap rejects a zero width or height, so an unmeasured view still gets a
		// 1×1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("(saved " + file + ")");
	}
}
