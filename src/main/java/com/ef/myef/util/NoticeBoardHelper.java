/*
 * Converts rows of a notice-board cursor into NoticeModel objects and recolours text inside a view
 * hierarchy. The column name constants tie cursor columns to model fields. updateTextColor walks
 * nested ViewGroups recursively.
 */
package com.ef.myef.util;

import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ef.myef.model.NoticeModel;

import java.util.ArrayList;
import java.util.List;

public class NoticeBoardHelper {

	/**
	 * Consumes the cursor from its current position to the end and then closes it, so the caller
	 * must not use it afterwards. A fresh cursor positioned before its first row yields every row,
	 * and an empty cursor yields an empty list.
	 */
	public static List<NoticeModel> getNoticeBoardEntriesFromDB(Cursor cursor) {

		// Column indexes are looked up once, before the loop. getColumnIndex returns -1 for a
		// column that is not in the cursor, so every listed column must be in the query's
		// projection.
		final int idColIndex = cursor.getColumnIndex(COLUMN_ID);
		final int titleColIndex = cursor.getColumnIndex(COLUMN_NAME_TITLE);
		final int descriptionColIndex = cursor.getColumnIndex(COLUMN_NAME_DESCRIPTION);
		final int typeIdColIndex = cursor.getColumnIndex(COLUMN_NAME_TYPE_ID);
		final int coverPhotoMediaIdColIndex = cursor.getColumnIndex(COLUMN_NAME_COVER_PHOTO_MEDIA_ID);
		final int urgencyLevelColIndex = cursor.getColumnIndex(COLUMN_NAME_URGENCY_LEVEL);
		final int colorColIndex = cursor.getColumnIndex(COLUMN_NAME_COLOR);
		final int startTimeColIndex = cursor.getColumnIndex(COLUMN_START_DATE_TIME);
		final int endTimeColIndex = cursor.getColumnIndex(COLUMN_END_DATE_TIME);

		// Sized to the row count up front so the list does not have to grow while rows are added.
		List<NoticeModel> noticeBoardModels = new ArrayList<NoticeModel>(cursor.getCount());
		while (cursor.moveToNext()) {
			NoticeModel noticeBoardModel = new NoticeModel();
			noticeBoardModel.setColor(cursor.getString(colorColIndex));
			noticeBoardModel.setCoverPhotoMediaId(cursor.getString(coverPhotoMediaIdColIndex));
			noticeBoardModel.setDescription(cursor.getString(descriptionColIndex));
			noticeBoardModel.setNoticeBoard_Id(cursor.getInt(idColIndex));
			noticeBoardModel.setStartDateTime(cursor.getString(startTimeColIndex));
			noticeBoardModel.setEndDateTime(cursor.getString(endTimeColIndex));
			noticeBoardModel.setTitle(cursor.getString(titleColIndex));
			noticeBoardModel.setTypeId(cursor.getInt(typeIdColIndex));
			noticeBoardModel.setUrgencyLevel(cursor.getInt(urgencyLevelColIndex));
			noticeBoardModels.add(noticeBoardModel);
		}
		cursor.close();
		return noticeBoardModels;
	}

	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_NAME_TITLE = "title";
	private static final String COLUMN_NAME_DESCRIPTION = "description";
	private static final String COLUMN_NAME_TYPE_ID = "typeId";
	private static final String COLUMN_NAME_URGENCY_LEVEL = "urgencyLevel";
	private static final String COLUMN_NAME_COVER_PHOTO_MEDIA_ID = "coverPhotoMediaId";
	private static final String COLUMN_NAME_COLOR = "color";
	private static final String COLUMN_START_DATE_TIME = "startDateTime";
	private static final String COLUMN_END_DATE_TIME = "endDateTime";

	/**
	 * Depth-first: a nested ViewGroup is fully recoloured before the loop moves to its next
	 * sibling. Every TextView, including subclasses such as Button and EditText, gets the colour,
	 * and other views are left unchanged. color is a colour value, not a resource id.
	 */
	public static void updateTextColor(ViewGroup viewTree, int color) {
		for (int i = 0; i < viewTree.getChildCount(); i++) {
			if (viewTree.getChildAt(i) instanceof ViewGroup) {
				updateTextColor((ViewGroup) viewTree.getChildAt(i), color);
			} else if (viewTree.getChildAt(i) instanceof TextView) {
				((TextView) viewTree.getChildAt(i)).setTextColor(color);
			}
		}
	}
}
