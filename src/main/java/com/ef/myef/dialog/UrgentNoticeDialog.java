/*
 * Shows urgent notices one at a time over a blurred snapshot of the host Activity's background
 * view, taking them from the top of a stack shared with the caller. The shown notice is only
 * peeked. Pressing acknowledge pops it and reports it to NoticeBoardService, then either shows the
 * next notice or cancels the dialog once the stack is empty. The service answers through a
 * MyEfResultReceiver whose callback is this dialog.
 */
package com.ef.myef.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ef.myef.R;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.model.NoticeModel;
import com.ef.myef.resultreceiver.MyEfResultReceiver;
import com.ef.myef.services.NoticeBoardService;
import com.ef.myef.tasks.MiniEventTask;
import com.ef.myef.util.MyEfUtil;
import com.ef.myef.util.UserProfileUtils;
import com.google.android.gms.analytics.Tracker;

import java.util.Stack;

public class UrgentNoticeDialog extends Dialog implements MyEfResultReceiver.Receiver {

	private Activity context;
	int status = 0;
	private RelativeLayout relativeLayout = null; 
	private TextView acknowledgeNotice = null, urgentNoticeTitle = null;
	private MyEfResultReceiver myEfreceiver;
	private NoticeModel noticeModel = null;
	private Stack<NoticeModel> listNoticeModel = null;
	private Tracker tracker = null;
	
	public UrgentNoticeDialog(Activity context, int dialog_theme, Stack<NoticeModel> urgentNoticeModelList) {
		super(context, dialog_theme);
		this.context = context;
		this.listNoticeModel = urgentNoticeModelList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!listNoticeModel.empty()) {
			addView();
		}
		acknowledgeNotice = (TextView)findViewById(R.id.acknowledge);
		
		acknowledgeNotice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				tracker = ((MyEFApp)context.getApplication()).getTracker(MyEFApp.TrackerName.APP_TRACKER);
				
				MyEfUtil.onClickEventAnalytics(tracker, "Acknowledge urgetNotice", "Acknowledge urgetNotice button pressed");
				Intent intent = new Intent(context, NoticeBoardService.class);
			    intent.putExtra("query_type", 2);
			    // Pops the notice that addView peeked, so the id sent is the one on screen and the
			    // next peek shows the following notice.
			    intent.putExtra("notice_board_id", listNoticeModel.pop().getNoticeBoard_Id());
			    // The receiver is created at the end of onCreate, and onCreate always finishes
			    // before any click can arrive, so the receiver is already set when this runs.
			    intent.putExtra("RECEIVER", myEfreceiver);
			    intent.putExtra("notice_board_ack_status", 1);
			    context.startService(intent);
				
				if (!listNoticeModel.empty()) {
					 addView();
				} else {
					cancel();
					MyEFApp myEFApp = (MyEFApp)context.getApplication();
					String userType = UserProfileUtils.getUserType(context);
					// equalsIgnoreCase matches "ls" in any letter case. Clearing the flag before
					// running the task means a later empty stack does not start another
					// MiniEventTask until the flag is set true again.
					if (userType.equalsIgnoreCase("ls") && myEFApp.getShowMiniValue()) {
						myEFApp.setShowMiniValue(false);
						MiniEventTask miniEventTask = new MiniEventTask(context);
						miniEventTask.execute();
					}
				}
			}
		});
		
		// A Handler built here, on the main thread that runs onCreate, delivers the service's
		// results on that same thread.
		myEfreceiver = new MyEfResultReceiver(new Handler());
		myEfreceiver.setReceiver(this);
	}

	/**
	 * Only logs the STATUS integer the service sends back, and nothing in the dialog changes.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		
		int result  = resultData.getInt("STATUS");
		Log.i("result",""+result);
	}
	
	/**
	 * Renders the stack's top notice without removing it. The background is blurred again from a
	 * fresh snapshot for each notice. The title and a following ", " are set in bold, then a
	 * space, the description and a period come after them in plain text.
	 */
	private void addView() {
		 noticeModel = listNoticeModel.peek();
		 relativeLayout = (RelativeLayout)findViewById(R.id.destination_background);
		 Bitmap background = getBitmapOfView();
		 if (background != null) {
			 Drawable d = new BitmapDrawable(context.getResources(), blurredBitmap(context,background));
			 relativeLayout .setBackgroundDrawable(d);
		 }
		 urgentNoticeTitle = (TextView) findViewById(R.id.urgent_notice_title);
		 SpannableString ss = new SpannableString(noticeModel.getTitle()+", ");
		 ss.setSpan(0, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 urgentNoticeTitle.setText(ss);
		 urgentNoticeTitle.append(" "+noticeModel.getDescription()+".");
		 
	}
	
	/**
	 * Blurs a reduced copy of the image with RenderScript's intrinsic blur and returns that copy.
	 * All RenderScript objects are destroyed before returning, so no native resources stay held
	 * after each call.
	 */
	@SuppressLint("NewApi")
	private Bitmap blurredBitmap(Context context ,Bitmap image) {
	    // Scale the source bitmap down before blurring it
	    float BITMAP_SCALE = 0.3f;
	    float BLUR_RADIUS = 9.0f;
	    // At a scale of 0.3, a 1080 x 1920 snapshot becomes 324 x 576. The blur then works on
	    // about a tenth of the pixels, and the radius of 9 covers a wider share of the image.
	    int width = Math.round(image.getWidth() * BITMAP_SCALE);
	    int height = Math.round(image.getHeight() * BITMAP_SCALE);
	    Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
	    Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

	    //Instantiate a new Renderscript
	    RenderScript rs = RenderScript.create(context);

	    //Create an Intrinsic Blur Script using the Renderscript
	    ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

	    //Create the in/out Allocations with the Renderscript and the in/out bitmaps
	    Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
	    Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

	    //Set the radius of the blur
	    theIntrinsic.setRadius(BLUR_RADIUS);

	    //Perform the Renderscript
	    theIntrinsic.setInput(tmpIn);
	    theIntrinsic.forEach(tmpOut);

	    //Copy the final bitmap created by the out Allocation to the outBitmap
	    tmpOut.copyTo(outputBitmap);
	    tmpIn.destroy();
	    tmpOut.destroy();
	    theIntrinsic.destroy();
	    rs.destroy();
	    
	    return outputBitmap;
	}
	/**
	 * Reads the host Activity's bckgrndImage view, not a view of the dialog, through its drawing
	 * cache. The bitmap returned belongs to that cache, and blurredBitmap only reads it to make
	 * scaled copies.
	 */
	private Bitmap getBitmapOfView() {
		Bitmap bm = null;
		RelativeLayout v1 = (RelativeLayout) context.findViewById(R.id.bckgrndImage);
		v1.setDrawingCacheEnabled(true);
		v1.buildDrawingCache();
		bm = v1.getDrawingCache();
		return bm;
	 }
}
