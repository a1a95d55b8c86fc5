/*
 * Lays out the urgent notices from MyEFProvider as coloured boxes in a RelativeLayout and opens
 * NoticeBoardDetailsActivity with a notice's id when its box is tapped. onStart recomputes the box
 * sizes from the screen width and then rebuilds the board, so it is refreshed each time the
 * activity becomes visible. Urgency level 1 gets a full-width box that can show a cover photo,
 * level 2 a half-width box, and any other level a quarter-width box, all of the same height. Boxes
 * are placed left to right with manual margins, and NoticePositionInfo tracks the last box so a
 * box that does not fit starts a new row.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ef.myef.R;
import com.ef.myef.constants.MediaSizes;
import com.ef.myef.memorycache.PhotoLoader;
import com.ef.myef.model.NoticeModel;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.util.MyEfUtil;
import com.ef.myef.util.NoticeBoardHelper;

import java.util.List;

/**
 * Activity to display noticeboards
 * 
 */
public class NoticeBoardActivity extends Activity {

	/**
	 * These sizes are static and shared by every instance; initializeLayoutHeightAndWidths()
	 * recomputes them before every layout pass.
	 */
	private static int LAYOUT_HEIGHT_IN_PIXELS;
	private static int LAYOUT_PADDING_TOP_IN_PIXELS;
	private static int LAYOUT_PADDING_LEFT_IN_PIXELS;
	private static int LAYOUT_PADDING_RIGHT_IN_PIXELS;
	private static int LAYOUT_WIDTH_FULL_IN_PIXELS;
	private static int LAYOUT_WIDTH_HALF_IN_PIXELS;
	private static int LAYOUT_WIDTH_QUARTER_IN_PIXELS;

	/**
	 * The columns read from the provider, which NoticeBoardHelper turns into NoticeModel objects.
	 */
	private String[] projection = new String[] { "_id", "title", "description", "typeId", "coverPhotoMediaId",
			"urgencyLevel", "color", "startDateTime", "endDateTime" };

	private PhotoLoader mImageDownloader;
	/**
	 * The full display width in pixels, against which each box's fit on the current row is tested.
	 */
	private int screeinWidthInPixels;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.noticeboard_layout);

		mImageDownloader = new PhotoLoader(this);

	}

	@Override
	public void onStart() {
		super.onStart();

		initializeLayoutHeightAndWidths();
		initLayout();
	}

	private void initializeLayoutHeightAndWidths() {
		LAYOUT_HEIGHT_IN_PIXELS = MyEfUtil.dipToPixels(NoticeBoardActivity.this, 160);
		LAYOUT_PADDING_TOP_IN_PIXELS = MyEfUtil.dipToPixels(NoticeBoardActivity.this, 10);
		LAYOUT_PADDING_LEFT_IN_PIXELS = MyEfUtil.dipToPixels(NoticeBoardActivity.this, 10);
		LAYOUT_PADDING_RIGHT_IN_PIXELS = MyEfUtil.dipToPixels(NoticeBoardActivity.this, 10);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		NoticeBoardActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screeinWidthInPixels = displaymetrics.widthPixels;

		// Example on a 1080 px wide screen with 3 px per dp: padding is 30 and height 480, full =
		// 1080 - 60 = 1020, half = 1020/2 - 15 = 495, quarter = 495/2 - 15 = 247 - 15 = 232, using
		// integer division.
		LAYOUT_WIDTH_FULL_IN_PIXELS = displaymetrics.widthPixels - (LAYOUT_PADDING_LEFT_IN_PIXELS + LAYOUT_PADDING_RIGHT_IN_PIXELS);
		LAYOUT_WIDTH_HALF_IN_PIXELS = (LAYOUT_WIDTH_FULL_IN_PIXELS / 2) - (LAYOUT_PADDING_LEFT_IN_PIXELS / 2);
		LAYOUT_WIDTH_QUARTER_IN_PIXELS = (LAYOUT_WIDTH_HALF_IN_PIXELS / 2) - (LAYOUT_PADDING_LEFT_IN_PIXELS / 2);

	}

	/**
	 * inflate layout based on urgency level and add click listener to inflated
	 * view and add view to main layout
	 */
	@SuppressWarnings("deprecation")
	private void initLayout() {

		LayoutInflater layoutInflator = ((LayoutInflater) NoticeBoardActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		ContentResolver cr = getContentResolver();
		// Sorting by urgencyLevel ascending places level 1 notices first, so the full-width boxes
		// start the board.
		Cursor cursor = cr.query(MyEFProvider.URGENT_NOTICE, projection, null, null, "urgencyLevel");
		List<NoticeModel> noticeModels = NoticeBoardHelper.getNoticeBoardEntriesFromDB(cursor);
		RelativeLayout.LayoutParams layoutparams;
		View noticeView;
		NoticePositionInfo lastLayoutPositionInfo = new NoticePositionInfo();
		// onStart runs again on the way back from a notice's details: the board is laid out afresh
		((RelativeLayout) findViewById(R.id.notice_board_layout)).removeAllViews();
		for (NoticeModel noticeModel : noticeModels) {
			// The stored colour must be a string Color.parseColor accepts, such as #RRGGBB,
			// otherwise it throws IllegalArgumentException.
			int color = Color.parseColor(noticeModel.getColor());
			switch (noticeModel.getUrgencyLevel()) {
			case 1:// High Priority/Urgency
				// Inflated with a null parent; the layout params built here are supplied later
				// through addView.
				noticeView = layoutInflator.inflate(R.layout.noticeboard_urgency_high, null);
				layoutparams = new RelativeLayout.LayoutParams(LAYOUT_WIDTH_FULL_IN_PIXELS, LAYOUT_HEIGHT_IN_PIXELS);
				TextView noticeTypeTextView = (TextView) noticeView.findViewById(R.id.personal_notice_textView);
				ImageView coverImage = (ImageView) noticeView.findViewById(R.id.cover_photo_imageView);
				if (noticeModel.getCoverPhotoMediaId() != null) {
					mImageDownloader.displayPhoto(noticeModel.getCoverPhotoMediaId(), MediaSizes.MediaSizes_Thumbnail, coverImage);
				} else {
					coverImage.setVisibility(View.GONE);
				}

				// Only notices with type 1 show the type label, drawn in the notice's own colour.
				if (noticeModel.getTypeId() == 1) {
					noticeTypeTextView.setVisibility(View.VISIBLE);
					noticeTypeTextView.setTextColor(color);
				} else {
					noticeTypeTextView.setVisibility(View.GONE);
				}
				break;
			case 2:// Medium Priority/Urgency
				noticeView = layoutInflator.inflate(R.layout.noticeboard_urgency_medium, null);
				layoutparams = new RelativeLayout.LayoutParams(LAYOUT_WIDTH_HALF_IN_PIXELS, LAYOUT_HEIGHT_IN_PIXELS);
				break;

			case 3:// Low Priority/Urgency
				noticeView = layoutInflator.inflate(R.layout.noticeboard_urgency_low, null);
				layoutparams = new RelativeLayout.LayoutParams(LAYOUT_WIDTH_QUARTER_IN_PIXELS, LAYOUT_HEIGHT_IN_PIXELS);
				break;
			default:// Low Priority/Urgency
				noticeView = layoutInflator.inflate(R.layout.noticeboard_urgency_low, null);
				layoutparams = new RelativeLayout.LayoutParams(LAYOUT_WIDTH_QUARTER_IN_PIXELS, LAYOUT_HEIGHT_IN_PIXELS);
				break;
			}
			TextView titleTextView = (TextView) noticeView.findViewById(R.id.title_textView);
			TextView descriptionTextView = (TextView) noticeView.findViewById(R.id.description_textView);
			noticeView.setBackgroundColor(color);
			titleTextView.setText(noticeModel.getTitle());
			descriptionTextView.setText(noticeModel.getDescription());
			// Continuing the 1080 px example: a full box ends at x = 1050, leaving 30 px, so the
			// next box wraps; two half boxes end at x = 525 and then 1050, so both fit on one row.
			if (screeinWidthInPixels - lastLayoutPositionInfo.end.x >= layoutparams.width) {

				// the new box has width less then the remaining space
				layoutparams.setMargins(LAYOUT_PADDING_LEFT_IN_PIXELS + lastLayoutPositionInfo.end.x, lastLayoutPositionInfo.start.y, 0, 0);
				// The box is placed one padding to the right of the last box's right edge, on the
				// same top line as that box.
				lastLayoutPositionInfo.start.set(LAYOUT_PADDING_LEFT_IN_PIXELS + lastLayoutPositionInfo.end.x, lastLayoutPositionInfo.start.y);
				lastLayoutPositionInfo.end.set(lastLayoutPositionInfo.start.x + layoutparams.width, lastLayoutPositionInfo.start.y + LAYOUT_HEIGHT_IN_PIXELS);

			} else {
				// the new box's width exceeds the remaining space
				layoutparams.setMargins(LAYOUT_PADDING_LEFT_IN_PIXELS, lastLayoutPositionInfo.end.y + LAYOUT_PADDING_TOP_IN_PIXELS, 0, 0);
				// A new row starts at the left padding, one padding below the bottom edge of the
				// last box placed.
				lastLayoutPositionInfo.start.set(LAYOUT_PADDING_LEFT_IN_PIXELS, lastLayoutPositionInfo.end.y + LAYOUT_PADDING_TOP_IN_PIXELS);
				lastLayoutPositionInfo.end.set(LAYOUT_PADDING_LEFT_IN_PIXELS + layoutparams.width, lastLayoutPositionInfo.start.y + LAYOUT_HEIGHT_IN_PIXELS);

			}

			// The notice id is carried on the view as its tag, so one listener body can read it
			// back in onClick.
			noticeView.setTag(noticeModel.getNoticeBoard_Id());
			noticeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int id = (Integer) v.getTag();
					Intent intent = new Intent(NoticeBoardActivity.this, NoticeBoardDetailsActivity.class);
					intent.putExtra("notice_board_id", id);
					startActivity(intent);
				}
			});
			((RelativeLayout) findViewById(R.id.notice_board_layout)).addView(noticeView, layoutparams);

			// Runs after the view is added, once the background colour is known.
			updateTextColorToGrey(noticeView, color);

		}
	}

	/**
	 * 
	 * Function is called if background is white then make text color to grey
	 * color
	 * 
	 * @param noticeView
	 * @param color
	 */
	private static void updateTextColorToGrey(View noticeView, int color) {
		// Only an exact white background triggers grey text and the alternate pin image; the
		// layouts used must contain a pin_imageView.
		if (color == Color.WHITE) {
			NoticeBoardHelper.updateTextColor((ViewGroup) noticeView, Color.GRAY);

			ImageView pinImageView = (ImageView) noticeView.findViewById(R.id.pin_imageView);
			pinImageView.setImageResource(R.drawable.pin_b);
		}

	}

	/**
	 * Class to save start and end points of Upper and lower corner points to save view coordinates
	 *
	 */
	private class NoticePositionInfo {
		public Point start;
		public Point end;

		public NoticePositionInfo() {
			this.start = new Point();
			this.end = new Point();

			start.y = LAYOUT_PADDING_TOP_IN_PIXELS;
		}
	}
}
