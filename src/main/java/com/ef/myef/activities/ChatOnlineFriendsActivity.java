package com.ef.myef.activities;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.adapter.OnlineFriendsCursorAdapter;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.resultreceiver.MyEfResultReceiver;
import com.ef.myef.services.ChatRoomCreateService;
import com.ef.myef.util.InternetUtil;

/**
 * Lists the accepted friends who are online. Tapping one gets the chat room with that friend from
 * ChatRoomCreateService and then opens the one to one chat.
 */
public class ChatOnlineFriendsActivity extends Activity implements
		LoaderManager.LoaderCallbacks<Cursor>, MyEfResultReceiver.Receiver {

	private OnlineFriendsCursorAdapter onlineFriendsAdapter;
	private MyEfResultReceiver myEfreceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_online_friends);

		myEfreceiver = new MyEfResultReceiver(new Handler());
		myEfreceiver.setReceiver(this);

		ListView onlineFriendsList = (ListView) findViewById(R.id.online_friends_list);
		onlineFriendsList.setEmptyView(findViewById(R.id.no_online_friends));
		onlineFriendsAdapter = new OnlineFriendsCursorAdapter(this, null, false);
		onlineFriendsList.setAdapter(onlineFriendsAdapter);
		onlineFriendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!InternetUtil.isAvailable(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), getString(R.string.no_network),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The row tag is the friend's _id as text. The service stores the thread id on the
				// friend's row and replies 101 with friendId, or 102.
				Intent intent = new Intent(getApplicationContext(), ChatRoomCreateService.class);
				intent.putExtra("FRIEND_ID", Integer.parseInt((String) view.getTag()));
				intent.putExtra("RECEIVER", myEfreceiver);
				startService(intent);
			}
		});

		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Accepted friends (friendship status 3) who are online, by first name.
		String[] projection = { "_id", "firstName", "profileImageGuid" };
		return new CursorLoader(this, MyEFProvider.ONLINE_FRIENDS_URI, projection,
				"friendshipStatus=? AND friendOnlineStatus=?", new String[] { "3", "1" }, "firstName");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		onlineFriendsAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		onlineFriendsAdapter.swapCursor(null);
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		switch (resultCode) {
		case 101:
			// The chat reads the friend's name and thread id from the friend's row.
			Intent intent = new Intent(getApplicationContext(), OnlineFriendsChatActivity.class);
			intent.putExtra("flow", "online_friends_flow");
			intent.putExtra("FRIEND_ID", resultData.getInt("friendId"));
			startActivity(intent);
			break;
		case 102:
			Toast.makeText(this, getString(R.string.other_network_error), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
