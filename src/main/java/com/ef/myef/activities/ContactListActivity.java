/*
 * Lets the user pick up to 20 email contacts and send them invitations. A CursorLoader fills
 * ContactsCursorAdapter with every email row. Typing in the search box swaps in a filtered query,
 * and tapping a row toggles its entry in the two static maps, which the adapter's bindView reads
 * to restore checkbox state. The summary line shows the count and up to three names, and the
 * invite buttons pass the selected names and addresses to PostFriendsInvitationTask. A soft
 * keyboard listener hides the header and swaps the large invite button for the small one while the
 * keyboard is up.
 */
package com.ef.myef.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.tasks.PostFriendsInvitationTask;
import com.ef.myef.widgets.SoftKeyboardHandledLinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactListActivity extends Activity implements
		LoaderManager.LoaderCallbacks<Cursor>, SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener {

	private ContactsCursorAdapter mCursorAdapter;

	/** The loader's cursor: the loader owns and closes it; the search cursors are the adapter's. */
	private Cursor loadedCursor;

	private LinearLayout header;
    
    private TextView selectedCount;
    
    private TextView youSelectedText;

	@SuppressLint("InlinedApi")
	private static final String[] PROJECTION = { "display_name", "_id", "data1",
			"data4", };

	private static final String[] PROJECTION2 = { "_id", "contact_id",
			"display_name", "data1", };

	/**
	 * Selected rows, keyed by the _id string that bindView stores as each row's tag and mapped to
	 * the display name. It is static so ContactsCursorAdapter can read it without a reference to
	 * the activity, and onCreate recreates it empty each time.
	 */
	public static Map<String, String> selectedContact;
	/**
	 * Has the same keys as selectedContact, mapped to the email address. The click handler adds
	 * and removes both maps in the same branches, so their key sets stay equal.
	 */
	public static Map<String, String> selectedEmail;

	private TextView textViewSelectedContactNames;

	private View inviteDivider;

	private Button inviteBbuttonLarge;

	private Button inviteButtonSmall;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_list2);

		// Init the users selection.
		selectedContact = new HashMap<String, String>(20);
		selectedEmail = new HashMap<String, String>(20);

		// We first start the Loader.
		LoaderManager loadermanager = getLoaderManager();

		// Loader id 0 with no args. The cursor arrives asynchronously through the callbacks below,
		// so the adapter starts with a null cursor and shows nothing until onLoadFinished.
		loadermanager.initLoader(0, null, this);

		EditText contactSearch = (EditText) findViewById(R.id.contactSearch);
		ListView listView = (ListView) findViewById(R.id.contact_list_view);
		
		header=(LinearLayout)findViewById(R.id.header);
		
		textViewSelectedContactNames=(TextView)findViewById(R.id.textViewSelectedContactNames);
		
		inviteButtonSmall = (Button)findViewById(R.id.inviteBbuttonSmall);
		inviteDivider = findViewById(R.id.inviteButtonDivider);
		inviteBbuttonLarge = (Button)findViewById(R.id.inviteBbuttonLarge);
		
		youSelectedText = (TextView)findViewById(R.id.you_selected_text);
        selectedCount = (TextView)findViewById(R.id.textViewSelectedContactCount);
		
		// changeCursor is overridden because CursorAdapter's default closes whatever cursor it
		// replaces, and filter results are also published through changeCursor. Without the
		// override, the first search would close the loader's cursor.
		mCursorAdapter = new ContactsCursorAdapter(this, null, false) {
			@Override
			public void changeCursor(Cursor cursor) {
				// Closes the search cursor it replaces, never the loader's.
				Cursor old = swapCursor(cursor);
				if (old != null && old != loadedCursor) {
					old.close();
				}
			}
		};

		// Associate to ListVIew
		listView.setAdapter(mCursorAdapter);
		inviteButtonSmall.setOnClickListener(inviteFriendsListner);
		inviteBbuttonLarge.setOnClickListener(inviteFriendsListner);
		
		contactSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke runs runQuery below on the filter's worker thread and hands the
				// resulting cursor to changeCursor.
				mCursorAdapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mCursorAdapter.setFilterQueryProvider(new FilterQueryProvider() {

			@Override
			public Cursor runQuery(CharSequence constraint) {
				String selection;
				String[] selectionArgs;
				Cursor cur;
				selection = "display_name like ?";
				// This is a substring match on the display name: typing "an" binds the argument
				// "%an%", which matches "Dana" and "Hannah". The text is bound as an argument, not
				// spliced into the SQL.
				selectionArgs = new String[] { "%" + constraint.toString() + "%" };
				ContentResolver cr = getContentResolver();
				// A null projection returns every column of the email table, including the
				// display_name, data1 and _id columns that bindView reads.
				cur = cr.query(Email.CONTENT_URI, null, selection, selectionArgs, null);
				return cur;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View selectedView,
					int position, long id) {

				CheckBox checkBox = (CheckBox) selectedView
						.findViewById(R.id.checkBoxContactName);
				// The tap flips the checkbox first, and the branches below read the new state to
				// decide whether to add or remove the row.
				checkBox.setChecked(!checkBox.isChecked());

				if (checkBox.isChecked()) {
					// At most 20 entries. A 21st tap is rejected, its checkbox is flipped back and
					// the maps are left unchanged.
					if (selectedContact.size() < 20) {
						String contactName = (String) ((TextView) selectedView
								.findViewById(R.id.textViewContactName))
								.getText();
						String emailId = (String) ((TextView) selectedView
								.findViewById(R.id.emailAddress))
								.getText();
						// The key is the row's _id in the email data, so two addresses of one
						// person count as two separate selections.
						selectedContact.put((String) selectedView.getTag(),
								contactName);
						selectedEmail.put((String) selectedView.getTag(),
								emailId);
						selectedView.findViewById(R.id.textViewContactName)
								.setSelected(true);
					} else {
						Toast.makeText(ContactListActivity.this,
								"You cannot select more than 20 contacts",
								Toast.LENGTH_LONG).show();
						checkBox.setChecked(false);
						selectedView.findViewById(R.id.textViewContactName)
								.setSelected(false);
					}

				} else {
					// The guard makes unchecking a row that was never stored a no-op.
					if (selectedContact.containsKey(selectedView.getTag())) {
						selectedContact.remove(selectedView.getTag());
						selectedEmail.remove(selectedView.getTag());
						selectedView.findViewById(R.id.textViewContactName)
								.setSelected(false);
					}
				}

				TextView selectedNames = (TextView) findViewById(R.id.textViewSelectedContactNames);
				// The count and colours are refreshed after every tap, including a rejected one.
				int count = selectedContact.size();
				selectedCount.setText(String.valueOf(count));
				
				if(count > 0){
				     selectedCount.setTextColor(getResources().getColor(R.color.selected_contact));
				     youSelectedText.setTextColor(getResources().getColor(R.color.selected_contact));
				}else{
				     selectedCount.setTextColor(getResources().getColor(R.color.gray));
				     youSelectedText.setTextColor(getResources().getColor(R.color.gray));
				}
				StringBuilder names = new StringBuilder();
				Collection<String> contacts = selectedContact.values();
				int lengthCount = 0;
				// HashMap values come in hash order, not selection order, so which three names
				// appear can change as entries are added.
				for (String contact : contacts) {
					lengthCount++;
					if(lengthCount <= 3){ //supress more that 3 names
						names.append(contact);
						names.append(", ");
					}
				}
				// Example: with 5 selections and names "A, B, C, " (length 9), the text is "A, B,
				// C,  & 2 more..." (length 21). The span runs from 9+3=12 to 9+8+4=21, where 8 is
				// the length of "2more...", so it colours exactly "2 more...".
				if (contacts.size() > 3) {
					Spannable wordtoSpan = new SpannableString(names + " & "
							+ Integer.toString(contacts.size() - 3) + " more...");
					String extraNumber = Integer.toString(contacts.size() - 3)
							+ "more...";
					wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.selected_contact)),
									   names.length()  + 3,
									   names.length() + extraNumber.length() + 4,
									   Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					selectedNames.setText(wordtoSpan);
				} else {
					// With three or fewer selections the text keeps its trailing ", ", and with
					// none it becomes empty.
					selectedNames.setText(names);
				}

			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is set again on each resume and only changes view visibility.
		SoftKeyboardHandledLinearLayout mainView = (SoftKeyboardHandledLinearLayout)findViewById(R.id.pickContactLayout);
		mainView.setOnSoftKeyboardVisibilityChangeListener(new SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener() {
			
			@Override
			public void onSoftKeyboardShow() {
				Log.i("KeyBoard", "->Visible");
				// While the keyboard is up, the header, names summary, divider and large button
				// are hidden and only the small invite button shows. onSoftKeyboardHide restores
				// the opposite state.
				header.setVisibility(View.GONE);
				textViewSelectedContactNames.setVisibility(View.GONE);
				inviteDivider.setVisibility(View.GONE);
				inviteBbuttonLarge.setVisibility(View.GONE);
				inviteButtonSmall.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void onSoftKeyboardHide() {
				Log.i("KeyBoard", "->InVisible");
				header.setVisibility(View.VISIBLE);
				textViewSelectedContactNames.setVisibility(View.VISIBLE);
				inviteDivider.setVisibility(View.VISIBLE);
				inviteButtonSmall.setVisibility(View.GONE);
				inviteBbuttonLarge.setVisibility(View.VISIBLE);
				
			}
		});
		
	}

	@SuppressLint("NewApi")
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Requests only the three columns ContactsCursorAdapter reads. With no selection or sort,
		// every email row is listed in the provider's default order.
		String[] projection = { "_id", "display_name",
				"data1", };

		// Returns a new CursorLoader
		return new CursorLoader(this, // Context
				Email.CONTENT_URI, // Table to query
				projection, // Projection to return
				null, // No selection clause
				null, // No selection arguments
				null // Default sort order
		);
	}

	@SuppressLint("NewApi")
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

		// The loader owns and closes the cursors it delivers; a search cursor shown until now is
		// closed here.
		mCursorAdapter.changeCursor(data);
		// This assignment must come after changeCursor. During the swap, loadedCursor still names
		// the previous loader cursor, so the override skips closing it. Assigning first would make
		// the old loader cursor look like a search cursor and close it.
		loadedCursor = data;
		mCursorAdapter.notifyDataSetChanged();
	}

	@SuppressLint("NewApi")
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Clear its data
		mCursorAdapter.changeCursor(null);
		// Cleared after the swap for the same reason: the reset cursor is left for the loader to
		// close.
		loadedCursor = null;

	}
	
	/**
	 * Takes a View parameter so it can be wired as a layout onClick handler.
	 */
	public void onBackButtonPressed(View view){
	    finish();
	}
	
	public void onDoneButtonPressed(View view){

	}

	View.OnClickListener inviteFriendsListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Contact List
			if (selectedContact.size() > 0) {
				List<String> contactList = new ArrayList<String>(
						selectedContact.values());
				List<String> emailList = new ArrayList<String>(selectedEmail
						.values());
				PostFriendsInvitationTask postFriendsInvitationTask = new PostFriendsInvitationTask(
						ContactListActivity.this, contactList, emailList, 1);
				postFriendsInvitationTask.execute();
			} else {
				Toast.makeText(getApplicationContext(), "Please select friends",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

    @Override
    public void onSoftKeyboardShow() {
        
    }

    @Override
    public void onSoftKeyboardHide() {
        
    }
}
