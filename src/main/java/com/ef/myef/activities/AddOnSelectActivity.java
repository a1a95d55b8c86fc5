/*
 * Shows the add-ons of one activity in a list backed by a CursorLoader on MyEFProvider.ADD_ON_URI,
 * filtered by the activity id passed in the launching intent. When the caller allows joining,
 * tapping a row toggles its checkbox and writes a canJoin flag for that add-on back to the
 * provider; otherwise the list is greyed out and disabled. The Done button simply returns
 * RESULT_OK with an empty intent, so callers must re-read the provider to learn the selection.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ef.myef.R;
import com.ef.myef.adapter.AddOnCursorAdapter;
import com.ef.myef.provider.MyEFProvider;

public class AddOnSelectActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor> {
	private Button addonDoneButton;
	private RelativeLayout addOnParentLayout = null;
	private ListView addOnListView;
	private AddOnCursorAdapter mAddOnCursorAdapter;
	private String activityId;
	private LoaderManager loadermanager;
    private Boolean canJoinActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_add_on);
		addonDoneButton = (Button) findViewById(R.id.addon_done_button);
		addOnParentLayout = (RelativeLayout) findViewById(R.id.addOnParentLayout);
		Intent i =  getIntent();
		activityId = i.getStringExtra("AddOn_ActivityId");
        // Defaults to false, so a caller that omits the extra gets the read-only, disabled list.
        canJoinActivity = i.getBooleanExtra("canJoinActivity",false);
		loadermanager = getLoaderManager();
        // activityId must already be set here because onCreateLoader uses it in the selection
        // arguments.
        loadermanager.initLoader(6,null,this);
		String[] fromColumn = {"title","price","currency" };
		int[] toView = { R.id.addOn_title,R.id.addOnCredit1,R.id.addon_currency_code };
		// Starts with no cursor; rows appear once onLoadFinished swaps in the loaded data.
		mAddOnCursorAdapter = new AddOnCursorAdapter(this,null,false);
		addOnListView = (ListView) findViewById(R.id.addOnListViewReal);
		addOnListView.setAdapter(mAddOnCursorAdapter);
        if(canJoinActivity) {
            addOnListView.setOnItemClickListener(itemClickListener);
        }
        else {
            addOnListView.setOnItemClickListener(null);
            addOnListView.setFocusable(false);
            addOnListView.setEnabled(false);
            addOnListView.setBackgroundColor(getResources().getColor(R.color.gray));
        }
		addonDoneButton.setOnClickListener(addOnDone);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			final CheckBox checkBox = (CheckBox)v.findViewById(R.id.addOncheckBox);
			// The new checkbox state decides the write: checked stores canJoin "false" and selects
			// the title, unchecked stores "true" and deselects it.
			checkBox.setChecked(!checkBox.isChecked());
			if(checkBox.isChecked()){
				final ContentResolver cr = getContentResolver();
				ContentValues values = new ContentValues();
				values.put("canJoin","false");
				// The row's tag is used as the add-on _id, so the adapter must tag each row view
				// with its id as a String.
				cr.update(MyEFProvider.ADD_ON_URI, values,"_id =? ",new String[]{(String)v.getTag()});
				final View title = v.findViewById(R.id.addOn_title);
				title.setSelected(true); 
			}else{
				final ContentResolver cr = getContentResolver();
				final Cursor cursor = cr.query(MyEFProvider.ADD_ON_URI, null,
						"activity_Id =? ", new String[]{activityId},null);
				// Scans every add-on of this activity and updates only the row whose _id equals
				// the tapped tag, ignoring case; with no match nothing is written.
				while(cursor.moveToNext()){
					final String activityAddOnId = cursor.getString(cursor.getColumnIndex("_id"));
					if (((String)v.getTag()).equalsIgnoreCase(activityAddOnId)) {
						ContentValues values = new ContentValues();
						values.put("canJoin","true");
						cr.update(MyEFProvider.ADD_ON_URI, values,"_id =? ",new String[]{(String)v.getTag()});
						final View title = v.findViewById(R.id.addOn_title);
						title.setSelected(false);
					}
				}
				cursor.close();
			}
		}
	};

	View.OnClickListener addOnDone = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The empty intent carries no data; the chosen add-ons live only in the provider.
			setResult(RESULT_OK,intent);
			finish();	
		}
	};

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		final String selection = "activity_Id=?";
		CursorLoader cursorLoader  = new CursorLoader(this, MyEFProvider.ADD_ON_URI,null,selection,new String[]{activityId},null);
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cusor) {
		// swapCursor returns the old cursor without closing it, leaving its lifetime to the
		// loader.
		mAddOnCursorAdapter.swapCursor(cusor);
		mAddOnCursorAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference so the loader can close the cursor it owned.
		mAddOnCursorAdapter.swapCursor(null);

	}

}
