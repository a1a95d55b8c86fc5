package com.ef.myef.activities;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.adapter.UploadMeImageAdapter;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.memorycache.PhotoLoader;
import com.ef.myef.model.UserPhoto;
import com.ef.myef.model.UserProfile;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.resultreceiver.MyEfResultReceiver;
import com.ef.myef.services.ChatRoomCreateService;
import com.ef.myef.services.FetchMePhotoUserService;
import com.ef.myef.services.GetFriendProfileService;
import com.ef.myef.util.InternetUtil;
import com.ef.myef.util.MyEfUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a friend's profile: name, home country, arrival date and the
 * photos the friend has uploaded, together with the friendship status
 * and the option to start a chat.
 */
public class ProfileDetailsActivity extends Activity implements 
	LoaderManager.LoaderCallbacks<Cursor>, MyEfResultReceiver.Receiver{

	private TextView userNameHeader;
	private ImageView chatWithFriend;
	private TextView userNameOnImage;
	private TextView countryName;
	private TextView startDate;
	private ImageView addFriendButton;
	private Button acceptButton;
	private Button declineButton;
	private TextView friendRequestSent;
	private MyEfResultReceiver myEfreceiver;
	private GridView mePhotosGridView;
	private int threadId;
	
	/**
	 * Loader ids must stay distinct; onCreateLoader and onLoadFinished dispatch on them.
	 */
	private final int GET_ONLINE_STATUS=0;
	private final int GET_FRIENDSHIP_STATUS=1;
	private final int GET_FRIEND_PHOTO_DETAILS=2;
	
	/**
	 * These values must match those stored in the provider's friendshipStatus column, since they
	 * are compared both in SQL and in updateFriendShipIcon.
	 */
	private final int FRIENDSHIPSTATUSES_NOTINVITED=0;
	private final int FRIENDSHIPSTATUSES_INVITED=1;
	private final int FRIENDSHIPSTATUSES_SENTINVITATION=2;
	private final int FRIENDSHIPSTATUSES_ACCEPTED=3;
	private final int FRIENDSHIPSTATUSES_REJECTED=4;

	private final int ACCEPT=1;
	private final int DECLINE=0;

	private boolean isFriend;
	UploadMeImageAdapter uploadMeImageAdapter = null;
	private List<UserPhoto> friendPhotoList;
	private MeImageClickListner meImageClick;	
	private ProfileClickListner profileDataClickListner;
	
	private int friendsUserId;
	private int friendShipStatus;
	private UserProfile friendsProfile;
	private PhotoLoader mImageDownloader;
	private Tracker tracker=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		Bundle bundle=getIntent().getExtras();
		// Bundle.getInt returns 0 when "userid" is absent, so a missing extra queries user 0.
		friendsUserId=bundle.getInt("userid");
        friendShipStatus=bundle.getInt("friendshipstatus");
				
		setContentView(R.layout.user_profile_layout);
		
		tracker = ((MyEFApp) this.getApplication()).getTracker(
				MyEFApp.TrackerName.APP_TRACKER);
		
		userNameHeader=(TextView)findViewById(R.id.userName);
		chatWithFriend=(ImageView)findViewById(R.id.chaticon);
		// Chat stays disabled until updateProfileWithUserData has the profile.
		chatWithFriend.setEnabled(false);
		chatWithFriend.setClickable(false);
		userNameOnImage=(TextView)findViewById(R.id.profileUserName);
		countryName=(TextView)findViewById(R.id.countryName);
		startDate=(TextView)findViewById(R.id.startDate);
		addFriendButton=(ImageView)findViewById(R.id.friendAddButton);
		//Accept button is instantiated here; it is currently not used
		acceptButton=(Button)findViewById(R.id.acceptButton);
				
		//Decline button is instantiated here; it is currently not used
		declineButton=(Button)findViewById(R.id.declineButton);
		
		//Informative text that the friend request is sent
		friendRequestSent=(TextView)findViewById(R.id.friendrequestsent);
		// A Handler created here runs on the main thread, so results delivered to this receiver
		// may touch views directly.
		myEfreceiver=new MyEfResultReceiver(new Handler());
		myEfreceiver.setReceiver(this);
		
		//This grid holds the photos that the friend has uploaded
		mePhotosGridView=(GridView) findViewById(R.id.profileMePhotosGridView);
		
		//If the interenet connection is available then get the details of the friend through the 
		//network call.
		if(InternetUtil.isAvailable(this))
		{
			Intent intent=new Intent(this,GetFriendProfileService.class);
			intent.putExtra("FriendsUserId", friendsUserId);
			intent.putExtra("RECEIVER", myEfreceiver);
			startService(intent);
		}
		else
		Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		
		//meImageClick: click listener for the friend's photos
		meImageClick=new MeImageClickListner();
		//profileDataClickListner:Instance of the click listener class implementation for the profile Datas 
		profileDataClickListner=new ProfileClickListner();
		//Instance for image downloading
		mImageDownloader = new PhotoLoader(getApplicationContext());
		//Initialize the loader that checks whether this user is an accepted friend
		getLoaderManager().initLoader(GET_ONLINE_STATUS, null, this);
		
		friendPhotoList=new ArrayList<UserPhoto>();
	}
	
	private void updateFriendShipIcon(int friendShipChanged)
	{
		// NOTINVITED and REJECTED both re-enable the add-friend button, INVITED and SENTINVITATION
		// only differ in the text shown, and ACCEPTED shows the friend icon without a click
		// listener.
		switch(friendShipChanged)
		{
		case FRIENDSHIPSTATUSES_NOTINVITED:
			addFriendButton.setImageResource(R.drawable.add_friend_selector);
			addFriendButton.setVisibility(View.VISIBLE);
			addFriendButton.setOnClickListener(profileDataClickListner);
			break;
		case FRIENDSHIPSTATUSES_INVITED:
			friendRequestSent.setText(R.string.friend_request_sent);
			friendRequestSent.setVisibility(View.VISIBLE);
			break;
		case FRIENDSHIPSTATUSES_SENTINVITATION:
			friendRequestSent.setText(R.string.friend_request_sent_confirmation);
			friendRequestSent.setVisibility(View.VISIBLE);
			break;
		case FRIENDSHIPSTATUSES_ACCEPTED:
			addFriendButton.setImageResource(R.drawable.already_friend);
			addFriendButton.setVisibility(View.VISIBLE);
			break;
		case FRIENDSHIPSTATUSES_REJECTED:
			addFriendButton.setImageResource(R.drawable.add_friend_selector);
			addFriendButton.setVisibility(View.VISIBLE);
			addFriendButton.setOnClickListener(profileDataClickListner);
			break;			
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Start and stop reports are paired with onStop so the screen's visible time is measured.
		GoogleAnalytics.getInstance(ProfileDetailsActivity.this).reportActivityStart(ProfileDetailsActivity.this);		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(ProfileDetailsActivity.this).reportActivityStop(ProfileDetailsActivity.this);
	}
	
	
	/**
	 * Result will be received through this method for any of the network
	 * service call. 
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Result codes are handled by what each one does: 1 reports a friend request outcome
		// through STATUS (1 means success), 2 means the friend profile is ready on the application
		// object, and 101 carries the friendId of a chat room and opens the chat.
		switch (resultCode) {
		case 1:
			int result = resultData.getInt("STATUS");
			if (result == 1){
				
				addFriendButton.setVisibility(View.GONE);
				friendRequestSent.setVisibility(View.VISIBLE);
				friendRequestSent.setText(R.string.friend_request_sent);
				Toast.makeText(this, "Friend request sent successfully",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getString(R.string.other_network_error),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			MyEFApp app=((MyEFApp)getApplication());
			friendsProfile = app.getFriendProfile();
			updateProfileWithUserData(friendsProfile);
			// The profile is handed over through the application object, so it is cleared once
			// read; a later read there sees null rather than this friend's data.
			app.setFriendProfile(null);
			//Below code is to get the friendship status with respect to this profile ID and decide upon the layout that need to
			//displayed.
			String where =" _id="+friendsUserId;				
			String cols[] = {"friendshipStatus"};
			Cursor cur = getContentResolver().query(MyEFProvider.ONLINE_FRIENDS_URI,cols, where, null, null);
			cur.moveToFirst();
			// friendshipStatus is read as text and parsed, so it must hold an integer; a value
			// outside 0 to 4 matches no case and leaves the icons unchanged.
			int status = Integer.parseInt(cur.getString(cur.getColumnIndex("friendshipStatus")));
			cur.close();
			updateFriendShipIcon(status);
			
			break;
			
		case 101:
			Intent intent=new Intent(getApplicationContext(),OnlineFriendsChatActivity.class);
			int friendId=resultData.getInt("friendId");
			intent.putExtra("flow", "friends_flow");
			intent.putExtra("FRIEND_ID", friendId);
			// Re-enables the chat icon that was disabled when it was tapped.
			chatWithFriend.setClickable(true);
			chatWithFriend.setEnabled(true);
			startActivity(intent);
		}
	
	}

	/**
	 * This method updates the profile UX with the specific user information 
	 * @param friendsProfile
	 */
	private void updateProfileWithUserData(UserProfile friendsProfile) {
		if(friendsProfile!=null)
		{
			userNameHeader.setText(friendsProfile.getFirstName());
			userNameOnImage.setText(friendsProfile.getFirstName()+" "+friendsProfile.getLastName());
			countryName.setText(friendsProfile.getHomeCountryName());
			
			/*The first ten characters hold the date portion of the string
			 * e.g 2013-06-15T16:30:00+02:00 will be changed to 2013-06-15 */
			String startDueDate = (String) friendsProfile.getUserBookingInfo().getArrivalDate().subSequence(0,10);
			startDate.setText( startDueDate);
			chatWithFriend.setEnabled(true);
	        chatWithFriend.setClickable(true);
	        //This listener will take care of the click action on the chat button
	        chatWithFriend.setOnClickListener(profileDataClickListner);
	        //Now load the friend's photo that have been uploaded online.
			getLoaderManager().initLoader(GET_FRIEND_PHOTO_DETAILS, null, this);

			SetUpProfileMePhotos(friendPhotoList);
		}
	}


	/**
	 * Creates a grid view representation for the photos that the friend
	 * has uploaded.
	 */
	private void SetUpProfileMePhotos(List<UserPhoto> friendPhotoList) {
		uploadMeImageAdapter = new UploadMeImageAdapter(this, friendPhotoList,false);
		mePhotosGridView.setAdapter(uploadMeImageAdapter);		
	}

	 
    /**
     * Requires the view to carry an Integer tag under R.string.position and the friend profile to
     * be loaded by result code 2, or this throws.
     */
    public void onMeSelected(View view) {		    	
    	Intent intent = new Intent(getApplicationContext(),ProfilePhotoDetails.class);
    	Bundle b=new Bundle();
		b.putInt("frienduserid",friendsUserId);
		b.putBoolean("isfriend", isFriend);
		//The selected view's index is packaged into this bundle so that user can directly go the 
		//next activity's chosen view position instead of again showing the grid structure 
		b.putInt("showimagefromselectedview", ((Integer)view.getTag(R.string.position)));
		b.putString("friendfirstname", friendsProfile.getFirstName());
		b.putString("friendlastname", friendsProfile.getLastName());
		b.putInt("THREAD_ID", threadId);
	    intent.putExtras(b);
    	startActivity(intent);	    	
	    }
    
    
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader cursorLoader = null;
		switch (id) {
		case GET_ONLINE_STATUS:
			String[] relevant_columns = {"_id","firstName",
					"threadId" };
			// Only accepted friendships match, so a row here means the chat icon is shown and
			// isFriend becomes true.
			String selection = "_id="+friendsUserId+ " AND friendshipStatus="+FRIENDSHIPSTATUSES_ACCEPTED; // Accepted friendship
			cursorLoader = new CursorLoader(getApplicationContext(),
					MyEFProvider.ONLINE_FRIENDS_URI, relevant_columns,
					selection , null, null);
			break;
		case GET_FRIENDSHIP_STATUS:
			String[] allColumn = {"_id","firstName",
					"threadId" };
			String selections = "_id="+friendsUserId;
			cursorLoader = new CursorLoader(getApplicationContext(),
					MyEFProvider.ONLINE_FRIENDS_URI, allColumn,
					selections , null, null);
			break;
		case GET_FRIEND_PHOTO_DETAILS:
			// A null projection returns every column; the six columns read in onLoadFinished must
			// exist, or getColumnIndexOrThrow throws IllegalArgumentException.
			String[] projection = null;
			cursorLoader = new CursorLoader(getApplicationContext(),
					MyEFProvider.FRIENDS_PROFILE_PHOTO_URI, projection,
					null, null, null);
			break;
		default:
			break;
		}
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {	
		int numberOfRows = data.getCount();
		
		switch (loader.getId()) {
		case GET_ONLINE_STATUS:
			if (numberOfRows == 0) {
				chatWithFriend.setVisibility(View.INVISIBLE);	
				isFriend = false;
			} else {
				chatWithFriend.setVisibility(View.VISIBLE);
				data.moveToFirst();
				// threadId is stored as text and parsed; it is later passed on as THREAD_ID when a
				// photo is opened.
				threadId = Integer.valueOf(data.getString(
						data.getColumnIndex("threadId")));		
				isFriend = true;
			}
			break;
		case GET_FRIENDSHIP_STATUS:
			if (numberOfRows == 0) {
				addFriendButton.setOnClickListener(profileDataClickListner);
			} 
			else {
				addFriendButton.setImageResource(R.drawable.already_friend);		
			}
			break;
		case GET_FRIEND_PHOTO_DETAILS:
			if(data!=null)
			{
				// Clearing first keeps a reload from appending duplicate photos.
				friendPhotoList.clear();
				 	int userPhotoIdIndex = data
						  .getColumnIndexOrThrow("_id");
			      int meUserPhotoTypeIdIndex = data.getColumnIndexOrThrow("MeUserPhotoTypeId");
			      int profileimageGUIDIndex = data.getColumnIndexOrThrow("ProfileimageGUID");
			      int likeCountIndex = data.getColumnIndexOrThrow("LikeCount");
			      int userPhotoCategoryIndex = data.getColumnIndexOrThrow("UserPhotoCategory");
			      int islikeIndex = data.getColumnIndexOrThrow("Islike");
					// The loader owns the cursor and may deliver it again, so it is read from its
					// start, and moveToNext visits every row, including the first; it is not closed here.
					data.moveToPosition(-1);
					while (data.moveToNext()) {
							UserPhoto up=new UserPhoto();
							up.setUserPhotoId(data.getInt(userPhotoIdIndex));
							up.setMeUserPhotoTypeId(data.getInt(meUserPhotoTypeIdIndex));
							up.setProfileimageGUID(data.getString(profileimageGUIDIndex));
							up.setLikeCount(data.getInt(likeCountIndex));
							up.setUserPhotoCategory(data.getString(userPhotoCategoryIndex));
							up.setIslike(data.getInt(islikeIndex));
							friendPhotoList.add(up);
					}
					// The list is refilled in place because the adapter was constructed with this
					// same list object. A retained loader can deliver before the profile has made
					// the adapter, which is then built over this list.
					if (uploadMeImageAdapter != null)
						uploadMeImageAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		
	}
	
	private class ProfileClickListner implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			   case R.id.chaticon :
				   		// The chat icon is disabled so a second tap cannot start another lookup or
				   		// chat room request; it is enabled again in the else branch below or in
				   		// result code 101.
				   		chatWithFriend.setClickable(false);
				        chatWithFriend.setEnabled(false);
						Intent intentChat=new Intent(getApplicationContext(),OnlineFriendsChatActivity.class);
						intentChat.putExtra("flow", "friends_flow");
						intentChat.putExtra("FRIEND_ID", friendsUserId);
						
						ContentResolver contentResolver=getContentResolver();
						String where=" _id="+friendsUserId;
						Cursor cursor=contentResolver.query(MyEFProvider.ONLINE_FRIENDS_URI, null, where, null, null);
						cursor.moveToFirst();
						// A threadId of 0 means no chat thread has been stored for this friend
						// yet.
						threadId=cursor.getInt(cursor.getColumnIndex("threadId"));
						cursor.close();
					    //If no thread has been created in Database means its the first chat with this user,so a new thread has
					    //to be obtained through service..
						if(threadId==0 && InternetUtil.isAvailable(getApplicationContext()))
						{
							// The new receiver replaces the field, and results still reach this
							// activity through onReceiveResult.
							myEfreceiver=new MyEfResultReceiver(new Handler());
							myEfreceiver.setReceiver(ProfileDetailsActivity.this);
							Intent i=new Intent(ProfileDetailsActivity.this,ChatRoomCreateService.class);
							i.putExtra("FRIEND_ID",friendsUserId);
							i.putExtra("RECEIVER", myEfreceiver);
							startService(i);
						}
						else
						{
							intentChat.putExtra("flow", "friends_flow");
							intentChat.putExtra("FRIEND_ID", friendsUserId);
							intentChat.putExtra("THREAD_ID", threadId);
							chatWithFriend.setClickable(true);
					        chatWithFriend.setEnabled(true);
					        startActivity(intentChat);	
						}
					
						break;
				
				case R.id.friendAddButton:					
					// The analytics event is logged even when the request is not sent for lack of
					// network.
					MyEfUtil.onClickEventAnalytics(tracker, "Friend request sent", "Friend request button pressed");
					if (InternetUtil.isAvailable(getApplicationContext())) {
						Intent intent = new Intent(getApplicationContext(),FetchMePhotoUserService.class);
						intent.putExtra("RECEIVER", myEfreceiver);
						intent.putExtra("Friend_ID", friendsUserId);
						startService(intent);
					} else
						Toast.makeText(getApplicationContext(),
								getString(R.string.no_network),
								Toast.LENGTH_SHORT).show();
					break;
				
				default:
					break;
			}
		}
	}
	

	private class MeImageClickListner implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(),ProfilePhotoDetails.class);
	    	Bundle b=new Bundle();
	    	// The cast holds because friendPhotoList is always assigned an ArrayList in onCreate.
	    	b.putParcelableArrayList("friendsMePhotoData",(ArrayList<UserPhoto>) friendPhotoList);
			b.putInt("frienduserid",friendsUserId);
			b.putBoolean("isfriend", isFriend);
			// The tag here has no key and must be the Integer position of the photo in the grid.
			b.putInt("showimagefromselectedview", ((Integer)v.getTag()));
			// friendsProfile is only set once result code 2 arrives; a tap before that throws
			// NullPointerException.
			b.putString("friendfirstname", friendsProfile.getFirstName());
	   	    intent.putExtras(b);
	       	startActivity(intent);
		}
	}
}
