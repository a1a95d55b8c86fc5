package com.ef.myef.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.ef.myef.R;

/**
 * This adapter will be used to display the add-on course details to the user.
 * 
 *
 */
public class AddOnCursorAdapter extends CursorAdapter {

	/**
	 * Cached lookups of one row's text views.
	 */
	private static class ViewHolder {
		private TextView addOnTitle;
		private TextView addOnPrice;
		private TextView addOnCurrency;
	}

	private final LayoutInflater layoutInflater;
	ContentResolver contentResolver;

	public AddOnCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		this.layoutInflater = LayoutInflater.from(context);
		this.contentResolver = context.getContentResolver();
	}
	/**
	 * This method will inflate the xml for a particular view.
	 * @param context- passed by the Android framework as application context.
	 * @param Cursor - contains the result set of the database query.
	 * @param parent - in an android (framework passed) view group.
	 * @return inflated view.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated with a null parent, so the root's layout parameters from the XML are not
		// applied.
		final View view = layoutInflater.inflate(R.layout.add_on_row_layout, null);
		return view;

	}
	/**
	 * This is the place where field values should be assigned to the UI references.
	 * @param view - are the views associated with the row.
	 * @param context - application context.
	 * @param Cursor - for result set of the database query.
	 */

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// A new holder is built on every bind and never stored as a tag, so the lookups repeat
		// each time.
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.addOnTitle = (TextView) view.findViewById(R.id.addOn_title);
		viewHolder.addOnPrice = (TextView) view.findViewById(R.id.addOnCredit1);
		viewHolder.addOnCurrency = (TextView) view.findViewById(R.id.addon_currency_code);

		String activityName = cursor.getString(cursor.getColumnIndex("title"));

		String price = cursor.getString(cursor.getColumnIndex("price"));
		String currency = cursor.getString(cursor.getColumnIndex("currency"));
		viewHolder.addOnTitle.setText(activityName);
		// The price text is parsed as a double and truncated toward zero, so "12.99" shows as 12.
		// A null or non-numeric price throws.
		Double addOnPriceOfItem = Double.parseDouble(price);
		Integer integerPrice = addOnPriceOfItem.intValue();
		viewHolder.addOnPrice.setText(integerPrice.toString());
		viewHolder.addOnCurrency.setText(currency);
		String canJoin = cursor.getString(cursor.getColumnIndex("canJoin"));
		// A canJoin value of "false", in any case, checks the box and selects the title. Any other
		// value clears both. Both branches are needed because row views are reused. A null value
		// throws.
		if (canJoin.equalsIgnoreCase("false")) {
			((CheckBox) view.findViewById(R.id.addOncheckBox)).setChecked(true);
			((TextView) view.findViewById(R.id.addOn_title)).setSelected(true);
		} else {
			((CheckBox) view.findViewById(R.id.addOncheckBox)).setChecked(false);
			((TextView) view.findViewById(R.id.addOn_title)).setSelected(false);
		}

		// The row is tagged with its _id as a string for click handling.
		view.setTag(cursor.getString(cursor.getColumnIndex("_id")));
	}

}
