/*
 * Shows one notice-board entry, chosen by the "notice_board_id" intent extra, and acknowledges it
 * to the server. onCreate only stores the id. onStart runs each time the activity becomes visible
 * again: it queries the urgent-notice provider for that id, and when a row comes back it starts
 * NoticeBoardService to acknowledge the entry and then fills the views from the first model. With
 * no matching row it logs an error and finishes.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.ef.myef.services.NoticeBoardService;
import com.ef.myef.util.NoticeBoardHelper;

import java.util.List;

/**
 * This activity displays the full form of the notice-board entry.
 * Set the "notice_board_id" extra in the intent while launching this activity.
 * If no entry is found for that id, an error is logged and the activity finishes.
 */
public class NoticeBoardDetailsActivity extends Activity {

    /**
     * Static, and set from the runtime class name in onCreate, so it stays null until the first
     * onCreate has run.
     */
    private static String TAG;
    private int noticeBoardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noticeboard_details_layout);
        TAG = getClass().getName();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras the id keeps its default of 0, and the query in onStart then looks
            // for the row whose _id is 0.
            noticeBoardId = extras.getInt("notice_board_id");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        final ContentResolver contentResolver = getContentResolver();

        String selection = "_id = ?";
        String[] params = new String[1];
        // The id fills the "_id = ?" placeholder as a bound argument in decimal form, e.g. 42
        // becomes "42".
        params[0] = String.valueOf(noticeBoardId);

        //fetch notice-board details from the database.
        final Cursor cursor = contentResolver.query(MyEFProvider.URGENT_NOTICE, null, selection, params, null);
        List<NoticeModel> noticeModels = NoticeBoardHelper.getNoticeBoardEntriesFromDB(cursor);
        // Because this runs in onStart, the acknowledgment is sent again each time the activity
        // returns to the foreground, not only on first display.
        if(noticeModels.size() > 0) {
            sendAcknowledgment();
            updateUI(noticeModels);

        } else {
            Log.e(TAG, "Unable to fetch notiboard details entry from database for notice-board id : " + noticeBoardId);
            finish();
        }
    }

    /**
     * Updates the UI with notice-board details.
     *
     * @param noticeModels - list of notice-board's notice.
     */
    private void updateUI(List<NoticeModel> noticeModels) {
        NoticeModel noticeModel = noticeModels.get(0);
        ((TextView)findViewById(R.id.notice_heading_textView)).setText(noticeModel.getTitle());

        ((TextView)findViewById(R.id.description_textView)).setText(noticeModel.getDescription());

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // model's color must be a form such as "#RRGGBB" or a named color. The same value tints
        // the type label and the whole background.
        int color = Color.parseColor(noticeModel.getColor());

        TextView noticeTypeTextView = (TextView)findViewById(R.id.notice_type_textView);
        // type id 1 marks an urgent notice
        if(noticeModel.getTypeId() == 1) {
            noticeTypeTextView.setVisibility(View.VISIBLE);
            noticeTypeTextView.setTextColor(color);
        } else {
            noticeTypeTextView.setVisibility(View.GONE);
        }

        View noticeBoardDetailsView = findViewById(R.id.notice_board_details_layout);
        noticeBoardDetailsView.setBackgroundColor(color);

        ImageView coverImage = (ImageView)findViewById(R.id.cover_photo_imageView);
        if(noticeModel.getCoverPhotoMediaId() != null) {
            PhotoLoader mImageDownloader = new PhotoLoader(this);
            mImageDownloader.displayPhoto(noticeModel.getCoverPhotoMediaId(), MediaSizes.MediaSizes_Thumbnail, coverImage);
        } else {

            TextView noticeHeading = (TextView)findViewById(R.id.notice_heading_textView);
            RelativeLayout notice_board_details_layout = (RelativeLayout)findViewById(R.id.notice_board_details_layout);
            // Fresh LayoutParams carry none of the earlier rules, so the heading keeps only the
            // BELOW rule and moves up under the type label, into the space the hidden cover photo
            // leaves.
            RelativeLayout.LayoutParams headingTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headingTextParams.addRule(RelativeLayout.BELOW, R.id.notice_type_textView);
            notice_board_details_layout.updateViewLayout(noticeHeading, headingTextParams);
            coverImage.setVisibility(View.GONE);
            findViewById(R.id.divider_imageView).setVisibility(View.GONE);
        }

        // Only exact opaque white matches, e.g. "#FFFFFF" parses to Color.WHITE. On that
        // background the divider gets its own color and the helper turns the texts gray so they
        // stay visible.
        if(color == Color.WHITE) {
            findViewById(R.id.divider_imageView).setBackgroundResource(R.color.divider_color);
            NoticeBoardHelper.updateTextColor((ViewGroup)noticeBoardDetailsView, Color.GRAY);
        }
    }

    /**
     * Starts NoticeBoardService to send the acknowledgment for this notice-board entry.
     */
    private void sendAcknowledgment() {
        Intent intent = new Intent(this, NoticeBoardService.class);
        // Query type 2 and acknowledgment status 2 travel to NoticeBoardService with the entry id;
        // the service decides what they mean.
        intent.putExtra("query_type", 2);
        intent.putExtra("notice_board_id", noticeBoardId);
        intent.putExtra("notice_board_ack_status", 2);
        startService(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
