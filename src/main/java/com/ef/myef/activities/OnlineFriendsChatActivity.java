package com.ef.myef.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.adapter.OnlineFriendChatArrayAdapter;
import com.ef.myef.dal.implementation.ChatServiceImpl;
import com.ef.myef.dal.interfaces.ChatInterface;
import com.ef.myef.model.ChatLoadOlderMessageResp;
import com.ef.myef.model.ChatRecieveMessageResp;
import com.ef.myef.model.ChatSendMessageReq;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.resultreceiver.MyEfResultReceiver;
import com.ef.myef.services.ChatGetOnlineFriendsService;
import com.ef.myef.util.InternetUtil;
import com.ef.myef.util.UserProfileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Launched when clicked on the one to one chat for online friends
 * 
 */
public class OnlineFriendsChatActivity extends Activity implements MyEfResultReceiver.Receiver {

	/* REST web invocation delegator */
	private MyEfResultReceiver myEfreceiver;

	/* ID of the Thread from the data base, used for sending message. */
	private int threadId;
	/**
	 * Read from the "FRIEND_ID" extra. It is -1 when the extra is absent, and then neither branch
	 * below sets the name or the thread.
	 */
	private int friendId;
	private String firstName;
	private String lastName;

	/* Volatile variable used across threads */
	private volatile int latestMessageId = -1;

	/**
	 * Id of the first message in chatList. It is passed to loadOlderMessage when the user asks for
	 * earlier history.
	 */
	private int oldestMessageId;

	/* Scheduler for background task. */
	private Timer timer;

	/* True between onStop and the next onStart; polling does not start meanwhile. */
	private boolean stopped;

	/* Current message to be sent to the subscriber */
	private String currentMsg;

	/* Name of the subscriber, for whom this chat is active */
	private TextView user_name;

	/* Text Box where the user enters the message which is to be sent */
	private EditText textMsg;

	/* Button for sending the message. */
	private Button sendButton;

	/* Event listener for sending the message. */
	private SendOnClickListner sendMsg;

	/* Adapter for user chat details. */
	private OnlineFriendChatArrayAdapter chatDataAdapter;

	/*
	 * List holder that holds the user message individually by message id in a
	 * particular thread.
	 */
	private ArrayList<ChatSendMessageReq> chatList = new ArrayList<ChatSendMessageReq>();
	private ListView chatDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_online_chat_details);

		// The receiver posts results through a Handler created here on the main thread, so
		// onReceiveResult runs on the UI thread.
		myEfreceiver = new MyEfResultReceiver(new Handler());
		myEfreceiver.setReceiver(this);

		// get Flow and frined id from prev activity
		friendId = getIntent().getIntExtra("FRIEND_ID", -1);
		String flow = getIntent().getStringExtra("flow");

		/* Display the name of the friend with whom the chat is going on */
		if (friendId != -1 && !flow.equalsIgnoreCase("notification_flow")) {
			ContentResolver cr = getContentResolver();
			// The friend's row is looked up by _id in the online friends provider. The threadId
			// used for sending comes from that row.
			String where = " _id=" + friendId;
			Cursor cur = cr.query(MyEFProvider.ONLINE_FRIENDS_URI, null, where,
					null, null);

			cur.moveToFirst();
			firstName = cur.getString(cur.getColumnIndex("firstName"));
			lastName = cur.getString(cur.getColumnIndex("lastName"));
			threadId = cur.getInt(cur.getColumnIndex("threadId"));

			cur.close();
		}
		// get intent data if got from notification
		else if (friendId != -1
				&& flow.equalsIgnoreCase("notification_flow")) {
			// In the notification flow the thread and names come in the intent, so no provider
			// query is made. threadId is -1 if the extra is missing.
			threadId = getIntent().getIntExtra("THREAD_ID", -1);
			firstName = getIntent().getStringExtra("FIRST_NAME");
			lastName = getIntent().getStringExtra("LAST_NAME");
		}
		// No stored thread (the school book refresh writes 0): ask for the pair's thread (result code 3).
		if (threadId == 0 && friendId != -1) {
			startService(new Intent(this, ChatGetOnlineFriendsService.class).putExtra("REQUEST_TYPE", 3).putExtra("FRIEND_ID", friendId)
					.putExtra("USER_ID", UserProfileUtils.getUserIdFrmPrefs(this)).putExtra("RECEIVER", myEfreceiver));
		}

		sendMsg = new SendOnClickListner();

		user_name = (TextView) findViewById(R.id.username);
		user_name.setText(firstName + " " + lastName);

		textMsg = (EditText) findViewById(R.id.textmsg);
		sendButton = (Button) findViewById(R.id.sendbutton);
		chatDetails = (ListView) findViewById(R.id.list);
		chatDetails.setAdapter(chatDataAdapter);
		sendButton.setOnClickListener(sendMsg);

		/* Get the online's chat details. */
		Intent postmsg = new Intent(getApplicationContext(),
				ChatGetOnlineFriendsService.class);
		postmsg.putExtra("RECEIVER", myEfreceiver);
		/* Specifies the type of work which is required. */
		postmsg.putExtra("REQUEST_TYPE", 8);

		postmsg.putExtra(
				"USER_ID",
				UserProfileUtils.getUserIdFrmPrefs(getApplicationContext()));
		postmsg.putExtra("THREAD_ID", threadId);

		// set the old message id
		if (flow.equalsIgnoreCase("notification_flow"))
			postmsg.putExtra("OLD_MESSAGE_ID", -2);

		else if (flow.equalsIgnoreCase("online_friends_flow"))
			postmsg.putExtra("OLD_MESSAGE_ID", -1);
		else if (flow.equalsIgnoreCase("friends_flow"))
			postmsg.putExtra("friends_flow", 4);

		// History loading depends on the flow: OLD_MESSAGE_ID is -2 for the notification flow and
		// -1 for the online friends flow. The friends flow sends a "friends_flow" extra of 4
		// instead. The answer arrives as result code 8.
		startService(postmsg);

	}

	/**
	 * Event listener which is called when the send button is clicked.
	 * 
	 */
	private class SendOnClickListner implements View.OnClickListener {

		public void onClick(View v) {

			Editable msg = textMsg.getText();

			/* Send message only when there is text and a chat thread */
			if (msg.toString().length() != 0 && threadId != 0) {
				if (!InternetUtil.isAvailable(getApplicationContext())) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.no_network), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// The text is kept before the box is cleared, because code 4 appends currentMsg to
				// the list once the server reports success.
				setCurrentMsg(msg);
				textMsg.setText("");
				/* Send the message to the Server to persistent */
				Intent postmsg = new Intent(getApplicationContext(),
						ChatGetOnlineFriendsService.class);
				postmsg.putExtra("REQUEST_TYPE", 4);
				postmsg.putExtra(
						"USER_ID",
						UserProfileUtils
								.getUserIdFrmPrefs(getApplicationContext()));
				postmsg.putExtra("THREAD_ID", threadId);
				postmsg.putExtra("MESSAGE_DATA", msg.toString());
				postmsg.putExtra("RECEIVER", myEfreceiver);

				startService(postmsg);

			}
		}

	}

	/**
	 * Store the current message
	 * 
	 * @param msg
	 */
	private void setCurrentMsg(Editable msg) {
		this.currentMsg = msg.toString();
	}

	/**
	 * Result codes: 3 means a thread was created, 4 is the outcome of a send, and 8 is the initial
	 * history.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {

		switch (resultCode) {
		case 3:
			/* Thread created for the chat */
			int threadStatus = resultData.getInt("STATUS_FLAG");
			if (threadStatus == 0) {
				Toast.makeText(getApplicationContext(),
						"Unable to start chat. Please try again later", Toast.LENGTH_LONG)
						.show();
				break;
			}
			// OBJECT_ID carries the thread id as a string. Integer.valueOf throws
			// NumberFormatException if it is not numeric.
			threadId = Integer.valueOf(resultData.getString("OBJECT_ID"));
			break;

		case 4:
			int statusFlag = resultData.getInt("STATUS_FLAG");
			if (statusFlag == 1) {
				// The first comma-separated field is the id of the sent message. For example,
				// "57,..." sets latestMessageId to 57, and the next poll asks from 57.
				String[] objectIdFields = resultData.getString("OBJECT_ID").split(",");
				setLatestMessageId(Integer.valueOf(objectIdFields[0]));
				chatList.add(new ChatSendMessageReq(UserProfileUtils
						.getUserIdFrmPrefs(getApplicationContext()), threadId,
						currentMsg));

				// Before the history arrives there is no adapter to tell yet.
				if (chatDataAdapter != null)
					chatDataAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getApplicationContext(), "Sending failed", Toast.LENGTH_LONG)
						.show();
			}
			break;

		case 8:
			ChatLoadOlderMessageResp initialChatData = resultData
					.getParcelable("OLDER_MESSAGE_RESP");
			// A history without a message list keeps the list there is.
			if (initialChatData.getChatMessages() != null)
				chatList = (ArrayList<ChatSendMessageReq>) initialChatData
						.getChatMessages();

			// The list is taken as oldest first. The first id bounds older-history loads, and
			// polling continues from the last id.
			if (chatList != null && chatList.size() > 0) {
				setOldestMessageId(chatList.get(0).getMessage_Id());
				setLatestMessageId(chatList.get(chatList.size() - 1)
						.getMessage_Id());
			}
			chatDataAdapter = new OnlineFriendChatArrayAdapter(
					getApplicationContext(),
					R.layout.chat_online_chat_details_item, chatList);

			ViewGroup header = (ViewGroup) getLayoutInflater().inflate(
					R.layout.online_friends_header, chatDetails, false);
			// The load-older header appears only when 20 or more messages arrived. It is added
			// before setAdapter, which older ListView versions require.
			if (chatList.size() >= 20)
				chatDetails.addHeaderView(header);

			chatDetails.setAdapter(chatDataAdapter);
			header.findViewById(R.id.header_view).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							// The header hides itself so each click sends only one older-page
							// request.
							v.setVisibility(View.GONE);
							new LoadOldMsgAsyncTask().execute("");
						}
					});
			// Polling starts only after the initial history is in place, and not while the screen is
			// stopped (onStart starts it then). It runs at once and then every 2000 ms.
			if (!stopped) {
				timer = new Timer();
				timer.schedule(new ReceiveMessageTask(), 0, 2000L);
			}
			break;

		default:
			break;
		}
	}

	private class LoadOldMsgAsyncTask extends
			AsyncTask<String, Void, ChatLoadOlderMessageResp> {

		@Override
		protected ChatLoadOlderMessageResp doInBackground(String... params) {
			ChatInterface ci = new ChatServiceImpl();
			ChatLoadOlderMessageResp result = null;
			int userId = UserProfileUtils
					.getUserIdFrmPrefs(getApplicationContext());
			int messageId = getOldestMessageId();
			try {
				result = ci.loadOlderMessage(threadId, messageId, userId);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(ChatLoadOlderMessageResp result) {
			if (result == null) {
				return;
			}

			/* Adding the older chat First */
			List<ChatSendMessageReq> receivedMsg = result.getChatMessages();
			// Older messages go in at index 0 so the list stays oldest first.
			chatList.addAll(0, receivedMsg);
			chatDataAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Runs on the Timer's own thread, not the UI thread. A tick is skipped while there is no
	 * network.
	 */
	private class ReceiveMessageTask extends TimerTask {
		@Override
		public void run() {
			if (InternetUtil.isAvailable(getApplicationContext())) {
				/* Get the latest Message in the data base. */
				recieveMessage();
			}
		}

		private void recieveMessage() {
			ChatInterface ci = new ChatServiceImpl();
			ChatRecieveMessageResp result = null;
			int userId = UserProfileUtils
					.getUserIdFrmPrefs(getApplicationContext());
			int messageId = getLatestMessageId();

			try {
				result = ci.recieveMessage(threadId, messageId, userId);

			} catch (Exception e) {
			}

			// Errors are swallowed. A failed or empty poll changes nothing, and the next tick
			// retries from the same id.
			if (result != null && result.getChatMessages().size() > 0) {
				/* Store the latest message in the global variable list. */
				List<ChatSendMessageReq> receivedMsg = result.getChatMessages();
				setLatestMessageId(receivedMsg.get(receivedMsg.size() - 1)
						.getMessage_Id());

				// The list and notifyDataSetChanged must change on the UI thread, so both are posted
				// through a view's message queue.
				textMsg.post(new Runnable() {
					@Override
					public void run() {
						chatList.addAll(receivedMsg);
						chatDataAdapter.notifyDataSetChanged();
					}
				});

			}
		}
	}

	/**
	 * These accessors are synchronized because the Timer thread and the UI thread both read and
	 * write the message ids.
	 */
	synchronized public int getLatestMessageId() {
		return latestMessageId;
	}

	synchronized public void setLatestMessageId(int latestMessageId) {
		this.latestMessageId = latestMessageId;
	}

	synchronized public int getOldestMessageId() {
		return oldestMessageId;
	}

	synchronized public void setOldestMessageId(int oldestMessageId) {
		this.oldestMessageId = oldestMessageId;
	}

	/**
	 * Polling starts again when the screen comes back, once the history is in place.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		stopped = false;
		if (chatDataAdapter != null) {
			timer = new Timer();
			timer.schedule(new ReceiveMessageTask(), 0, 2000L);
		}
	}

	/**
	 * Life cycle method, which is called when this chat screen gets stopped,
	 * Stop the task from being executed as it wont be required in the background
	 */
	@Override
	protected void onStop() {
		// Cancelling stops polling; onStart starts it again.
		super.onStop();
		stopped = true;
		if (timer != null) {
			timer.cancel();
		}
	}

}
