/*
 * Creates a chat room between the signed-in user and the FRIEND_ID friend. When the reply has
 * status flag 1 and object type Thread, it stores the returned thread id on that friend's row in
 * the online-friends table and sends 101 with friendId; otherwise it sends 102.
 */
package com.ef.myef.services;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.ef.myef.dal.implementation.ChatServiceImpl;
import com.ef.myef.dal.interfaces.ChatInterface;
import com.ef.myef.model.CreateChatRoomResp;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.util.UserProfileUtils;

public class ChatRoomCreateService extends IntentService {

	/**
	 * Kept in fields but reassigned on each intent; threadId changes only when a thread is
	 * created.
	 */
	int friendId=0;
	int threadId=0;
	public ChatRoomCreateService() 
	{
		super("ChatGetOnlineFriendsService");
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{
		int userId = UserProfileUtils.getUserIdFrmPrefs(getApplicationContext());
		friendId = intent.getIntExtra("FRIEND_ID", 0);
		ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");
		CreateChatRoomResp createChatRoomResp = null;
		try 
		{
			// 0 is the default for a missing FRIEND_ID, so no call is made and the null response
			// leads to 102.
			if(friendId != 0)
			{
				createChatRoomResp = createChatRoom(userId, friendId);
			}
			else
			{
				Log.i("ChatRoomCreateService", "Friend ID is_" + friendId);
			}
		} 
		catch (Exception e) 
		{
			// Failures are only logged, which leaves the response null, so the caller sees 102.
			e.printStackTrace();
		}
		
		if(createChatRoomResp!=null 
			&& createChatRoomResp.getStatusFlag() == 1 
			&& createChatRoomResp.getObjectType().equals("Thread"))
		{
			threadId = Integer.valueOf(createChatRoomResp.getObjectId());
			
			// store the thread id for this friend in DB
			ContentResolver contentResolver = getContentResolver();
			ContentValues contentValues = new ContentValues();
			contentValues.put("threadId", threadId);
			// Matches the friend by _id, so only that friend's row gets the thread id.
			String where = " _id=" + friendId;
			contentResolver.update(MyEFProvider.ONLINE_FRIENDS_URI, contentValues, where, null);
			
			if(receiver != null)
			{
				Bundle bundle = new Bundle();
				bundle.putInt("friendId", friendId);
				receiver.send(101, bundle);
			}
			
			
		}
		else
		{
			if(receiver != null)
			{
				receiver.send(102, Bundle.EMPTY);
			}
			
		}
		
	}
	
	private CreateChatRoomResp createChatRoom(int userId, int friendsId) throws Exception
	{
		ChatInterface chatInterface = new ChatServiceImpl();
		return chatInterface.createChatRoom(userId, friendsId);
	}
}
