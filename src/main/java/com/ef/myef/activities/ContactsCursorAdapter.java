package com.ef.myef.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ef.myef.R;

/**
 * A {@link CursorAdapter} that binds contacts names and emails to the view.
 */
public class ContactsCursorAdapter extends CursorAdapter {

    /**
     * Only indices 1 and 2 are read. The names must exist in both the loader cursor and the filter
     * query cursor.
     */
    private static final String[] PROJECTION = { "contact_id",
	    "display_name", "data1", };

    private final LayoutInflater layoutInflater;
    
    ContentResolver contentResolver;

    /**
     * Holds data required for adapter and its views.
     */
    private static class ViewHolder {
	private TextView contactName;
	private TextView emailAddress;
    }

    /**
     * Creates an instance of {@link ContactsCursorAdapter}.
     * 
     * <p>
     * The cursor must provide the columns display_name, data1 (the email
     * address) and _id.
     * <p />
     * 
     * @param context
     *            context
     * @param c
     *            a cursor with the columns above
     * @param autoRequery
     *            should requery on data set change?
     */
    public ContactsCursorAdapter(Context context, Cursor c, boolean autoRequery) {
	super(context, c, autoRequery);
	this.layoutInflater = LayoutInflater.from(context);
	this.contentResolver = context.getContentResolver();
    }

    /**
     * Row views are reused, so the tick and selected state are always set both ways from
     * selectedContact. Otherwise a recycled row would keep another contact's tick. The tag is set
     * to "_id" for the click handler.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
	// A fresh holder on every bind; nothing is cached on the view.
	ViewHolder holder = new ViewHolder();
	holder.contactName = (TextView) view
		.findViewById(R.id.textViewContactName);
	holder.emailAddress = (TextView) view
		.findViewById(R.id.emailAddress);
	holder.contactName.setText(cursor.getString(cursor
		.getColumnIndex(PROJECTION[1])));
	holder.emailAddress.setText(cursor.getString(cursor
		.getColumnIndex(PROJECTION[2])));
	
	if(ContactListActivity.selectedContact.containsKey(cursor.getString(cursor.getColumnIndex("_id"))))
		{
		   ((CheckBox)view.findViewById(R.id.checkBoxContactName)).setChecked(true);
		   ((TextView)view.findViewById(R.id.textViewContactName)).setSelected(true);
		}
	else{
		  ((CheckBox)view.findViewById(R.id.checkBoxContactName)).setChecked(false);
		   ((TextView)view.findViewById(R.id.textViewContactName)).setSelected(false);
		 }
	
	view.setTag(cursor.getString(cursor.getColumnIndex("_id")));

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
	    // Inflated without a parent, so layout parameters come from the ListView.
	    View view = layoutInflater.inflate(R.layout.contact_list_item2, null);
	return view;
    }

}
