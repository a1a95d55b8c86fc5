package com.ef.myef;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ef.myef.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host for ./start: the phone around the app. It starts the backend stand-in, launches the manifest's launcher
 * activity and then does what a phone does (starts the activities and services the app starts, delivers results and
 * permission answers, answers camera/gallery/crop intents with a picture), reading actions from standard input and
 * printing the screen after each. Not a test: Surefire's default names don't pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

	/** An activity on the back stack, with the request code its parent asked a result for (-1 for none). */
	static class Screen {
		ActivityController<? extends Activity> controller;
		int requestCode;

		Activity activity() {
			return controller.get();
		}
	}

	final List<Screen> stack = new ArrayList<>();
	Application app;
	Object lastPermissionRequest;
	CharSequence lastToast;

	@Test
	public void run() throws Exception {
		BackendServer server = BackendServer.start();
		System.setProperty("myef.server", server.url());
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Phone.seedPhoneContacts(app);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
		launch.setClassName(app, launcher);
		open(launch, -1);
		settle(6000);
		print();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			String[] w = line.split(" ", 3);
			try {
				switch (w[0]) {
				case "quit":
					server.stop();
					return;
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
					View row = list.getChildAt(n - list.getFirstVisiblePosition());
					if (row == null) {
						row = list.getAdapter().getView(n, null, list);
					}
					list.performItemClick(row, n, list.getAdapter().getItemId(n));
					break;
				}
				case "page":
					((ViewPager) find(w[1])).setCurrentItem(Integer.parseInt(w[2]));
					break;
				case "back":
					Dialog dialog = dialog();
					if (dialog != null) {
						dialog.onBackPressed();
					} else {
						top().onBackPressed();
					}
					break;
				case "wait":
					settle(6000);
					break;
				case "shot":
					shot(new File(w[1]));
					break;
				default:
					System.out.println("unknown action: " + w[0]);
				}
			} catch (Exception e) {
				System.out.println("failed: " + e);
			}
			settle(1500);
			print();
		}
		server.stop();
	}

	Activity top() {
		return stack.get(stack.size() - 1).activity();
	}

	Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	View root() {
		Dialog d = dialog();
		return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	View find(String name) {
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(name, "id", "android");
		}
		View v = root().findViewById(id);
		if (v == null && dialog() != null) {
			v = top().getWindow().getDecorView().findViewById(id);
		}
		if (v == null) {
			throw new IllegalArgumentException("no view " + name + " on the screen");
		}
		return v;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	void open(Intent intent, int requestCode) throws Exception {
		if (!stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1).controller;
			below.pause().stop();
		}
		Class cls = Class.forName(intent.getComponent().getClassName());
		Screen screen = new Screen();
		screen.controller = Robolectric.buildActivity(cls, intent).setup();
		screen.requestCode = requestCode;
		stack.add(screen);
	}

	/** Runs the app's work and the phone's answers until nothing has happened for a while. */
	void settle(long quietMillis) throws Exception {
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 60000;
		while (System.currentTimeMillis() - quietSince < quietMillis && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (step()) {
				quietSince = System.currentTimeMillis();
			} else {
				Thread.sleep(20);
			}
		}
	}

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
		Activity top = top();
		ShadowActivity shadow = shadowOf(top);
		ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
		if (asked != null && asked != lastPermissionRequest) {
			lastPermissionRequest = asked;
			shadowOf(app).grantPermissions(asked.requestedPermissions);
			int[] granted = new int[asked.requestedPermissions.length];
			top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
			return true;
		}
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		if (started != null) {
			startActivity(started.intent, started.requestCode);
			return true;
		}
		Intent plain = shadowOf(app).getNextStartedActivity();
		if (plain != null) {
			startActivity(plain, -1);
			return true;
		}
		if (top.isFinishing()) {
			Screen gone = stack.remove(stack.size() - 1);
			ShadowActivity goneShadow = shadowOf(gone.activity());
			gone.controller.pause().stop().destroy();
			if (!stack.isEmpty()) {
				Screen back = stack.get(stack.size() - 1);
				back.controller.restart();
				if (gone.requestCode >= 0) {
					deliver(back.activity(), gone.requestCode, goneShadow.getResultCode(), goneShadow.getResultIntent());
				}
				back.controller.resume();
			}
			return true;
		}
		return false;
	}

	void startActivity(Intent intent, int requestCode) throws Exception {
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
		File file = output != null && "file".equals(output.getScheme()) ? new File(output.getPath())
				: new File(app.getExternalFilesDir(null), "picture" + System.nanoTime() + ".jpg");
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(40, 120, 200));
		new Canvas(bitmap).drawCircle(160, 120, 80, new android.graphics.Paint(Color.YELLOW));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent data = new Intent();
		data.setData(Uri.fromFile(file));
		data.putExtra("data", Bitmap.createScaledBitmap(bitmap, 160, 120, false));
		return data;
	}

	void deliver(Activity activity, int requestCode, int resultCode, Intent data) {
		ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult",
				ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, resultCode),
				ClassParameter.from(Intent.class, data));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	void runService(Intent intent) throws Exception {
		Class cls = Class.forName(intent.getComponent().getClassName());
		if (IntentService.class.isAssignableFrom(cls)) {
			Robolectric.buildIntentService(cls, intent).create().handleIntent().destroy();
		} else {
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		}
	}

	static void seedPhoneContacts(Application app) {
		// the phone's address book: filled by tests and the start where a job reads it
	}

	// ---- the screen ----

	void print() {
		StringBuilder out = new StringBuilder();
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
		System.out.println(out);
	}

	void describe(View v, StringBuilder out, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = idName(v);
		String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ').trim() : "";
		if (v instanceof Checkable && ((Checkable) v).isChecked()) {
			text += " [checked]";
		}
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
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return null;
		}
	}

	void shot(File file) throws Exception {
		View root = root();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("(saved " + file + ")");
	}
}
