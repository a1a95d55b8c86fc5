/*
 * Runs one chat request per intent on the IntentService worker thread, chosen by the REQUEST_TYPE
 * extra, and reports to the caller's RECEIVER. Each request reads its ids from intent extras,
 * calls a new ChatServiceImpl and writes the reply into the shared data bundle, which
 * onHandleIntent recreates for every intent before the call. Success sends the request type as the
 * result code with that bundle. Any exception sends code 9 with an int "status" that holds the
 * HTTP status or 123.
 */
package com.ef.myef.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.ef.myef.dal.implementation.ChatServiceImpl;
import com.ef.myef.dal.interfaces.ChatInterface;
import com.ef.myef.model.ChatLoadOlderMessageResp;
import com.ef.myef.model.ChatRecieveMessageResp;
import com.ef.myef.model.ChatSendMessageResp;
import com.ef.myef.model.ChatUnreadThreadResp;
import com.ef.myef.model.CreateChatRoomResp;

import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

public class ChatGetOnlineFriendsService extends IntentService {

	/**
	 * receiver, data and status are per-request state kept in fields so the private request
	 * methods can write into data; intents are handled one at a time, so each request overwrites
	 * the previous values.
	 */
	private ResultReceiver receiver;
	private Bundle data;
	private int status;

	public ChatGetOnlineFriendsService() {

		super("ChatGetOnlineFriendsService");
	}


	@Override
	protected void onHandleIntent(Intent intent) 
	{
		// A missing or unknown type (0, or anything above 8) matches no case, so nothing is sent
		// back.
		int requestType = intent.getIntExtra("REQUEST_TYPE", 0);
		data = new Bundle();
		receiver = intent.getParcelableExtra("RECEIVER");

		switch (requestType) {
		case 1:
			try {

				getAllThreadIdForChatNotRead(intent);
				receiver.send(1, data);
			}
			catch (Exception e) {
				// Spring's HTTP error exceptions carry the response code, so a 500 reply gives
				// status 500 and a 404 gives 404; any other exception gives 123. Every case below
				// repeats this same mapping.
				if(e instanceof HttpServerErrorException)
				{
					status = ((HttpServerErrorException) e).getStatusCode().value();
				}
				else if(e instanceof HttpClientErrorException){
					status = ((HttpClientErrorException) e).getStatusCode().value();
				}
				else{
					status = 123;
				}
				data.putInt("status", status);
				// Code 9 is shared by all request types, so the receiver cannot tell from the code
				// alone which request failed.
				receiver.send(9, data);
			}

			break;

		case 2:
			try {
				getAllOnlineFriends(intent);
				// The success bundle holds status 3 and the ONLINE_FRIENDS_USER_ID array set by
				// getAllOnlineFriends.
				receiver.send(2, data);
			}
			catch (Exception e) {
				if(e instanceof HttpServerErrorException)
				{
					status = ((HttpServerErrorException) e).getStatusCode().value();
				}
				else if(e instanceof HttpClientErrorException){
					status = ((HttpClientErrorException) e).getStatusCode().value();
				}
				else{
					status = 123;
				}
				data.putInt("status", status);
				receiver.send(9, data);
			}
			break;

		case 3:
			try
			{
				createChatRoom(intent);
				receiver.send(3, data);
			}
			catch (Exception e) {
				if(e instanceof HttpServerErrorException)
				{
					status = ((HttpServerErrorException) e).getStatusCode().value();
				}
				else if(e instanceof HttpClientErrorException){
					status = ((HttpClientErrorException) e).getStatusCode().value();
				}
				else{
					status = 123;
				}
				data.putInt("status", status);
				receiver.send(9, data);
			}
			break;

		case 4:
			try
			{
				sendMessage(intent);
				receiver.send(4, data);
			}
			catch (Exception e) {
				if(e instanceof HttpServerErrorException)
				{
					status = ((HttpServerErrorException) e).getStatusCode().value();
				}
				else if(e instanceof HttpClientErrorException){
					status = ((HttpClientErrorException) e).getStatusCode().value();
				}
				else{
					status = 123;
				}
				data.putInt("status", status);
				receiver.send(9, data);
			}
			break;

		case 5:

			try
			{
				recieveMessage(intent);
				receiver.send(5, data);
			}
			catch (Exception e) {
				if(e instanceof HttpServerErrorException)
				{
					status = ((HttpServerErrorException) e).getStatusCode().value();
				}
				else if(e instanceof HttpClientErrorException){
					status = ((HttpClientErrorException) e).getStatusCode().value();
				}
				else{
					status = 123;
				}
				data.putInt("status", status);
				receiver.send(9, data);
			}
			break;

		case 6:
			try
			{
				getFriendDetailForchatBox(intent);
				// getFriendDetailForchatBox stores nothing in data, so code 6 arrives with an
				// empty bundle.
				receiver.send(6, data);
			}
			catch (Exception e) {
				if(e instanceof HttpServerErrorException)
				{
					status = ((HttpServerErrorException) e).getStatusCode().value();
				}
				else if(e instanceof HttpClientErrorException){
					status = ((HttpClientErrorException) e).getStatusCode().value();
				}
				else{
					status = 123;
				}
				data.putInt("status", status);
				receiver.send(9, data);
			}
			break;

		case 7:
			try
			{
				loadOlderMessage(intent);
				receiver.send(7, data);
			}
			catch (Exception e) {
				if(e instanceof HttpServerErrorException)
				{
					status = ((HttpServerErrorException) e).getStatusCode().value();
				}
				else if(e instanceof HttpClientErrorException){
					status = ((HttpClientErrorException) e).getStatusCode().value();
				}
				else{
					status = 123;
				}
				data.putInt("status", status);
				receiver.send(9, data);
			}
			break;

		case 8:
			try
			{
				// Type 8 runs the same older-message load as type 7 and differs only in the result
				// code, 8.
				loadOlderMessage(intent);
				receiver.send(8, data);
			}
			catch (Exception e) {
				if(e instanceof HttpServerErrorException)
				{
					status = ((HttpServerErrorException) e).getStatusCode().value();
				}
				else if(e instanceof HttpClientErrorException){
					status = ((HttpClientErrorException) e).getStatusCode().value();
				}
				else{
					status = 123;
				}
				data.putInt("status", status);
				receiver.send(9, data);
			}
			break;
		}

	}

	private void getAllThreadIdForChatNotRead(Intent intent) throws Exception
	{
		ChatInterface ci = new ChatServiceImpl();
		// USER_ID defaults to 0 when the extra is absent, and that 0 is passed on unchanged; the
		// same holds for every id extra below.
		int userId=intent.getIntExtra("USER_ID", 0);
		ChatUnreadThreadResp chatUnreadThreadResp=ci.getAllThreadIdForChatNotRead(userId);
		data.putParcelable("UNREAD_THREAD_RESP", chatUnreadThreadResp);
	}

	private void loadOlderMessage(Intent intent) throws Exception
	{
		ChatInterface ci = new ChatServiceImpl();
		int userId=intent.getIntExtra("USER_ID", 0);
		int oldMessageId=intent.getIntExtra("OLD_MESSAGE_ID", 0);
		int threadId=intent.getIntExtra("THREAD_ID", 0);
		// Arguments go in the order threadId, oldMessageId, userId, and the result is stored under
		// OLDER_MESSAGE_RESP.
		ChatLoadOlderMessageResp chatLoadOlderMessageResp=ci.loadOlderMessage(threadId,oldMessageId,userId);
		data.putParcelable("OLDER_MESSAGE_RESP", chatLoadOlderMessageResp);
	}
	private void getFriendDetailForchatBox(Intent intent) throws Exception
	{
		ChatInterface ci = new ChatServiceImpl();
		int userId=intent.getIntExtra("USER_ID", 0);
		int threadId=intent.getIntExtra("THREAD_ID", 0);
		ci.getFriendDetailForchatBox(userId,threadId);
	}
	private void recieveMessage(Intent intent) throws Exception
	{
		ChatInterface ci = new ChatServiceImpl();
		int userId=intent.getIntExtra("USER_ID", 0);
		int threadId=intent.getIntExtra("THREAD_ID", 0);
		int messageId=intent.getIntExtra("MESSAGE_ID", 0);
		// Arguments go in the order threadId, messageId, userId, while sendMessage takes userId
		// first.
		ChatRecieveMessageResp chatRecieveMessageResp=ci.recieveMessage(threadId,messageId,userId);
		data.putParcelable("RECEIVE_MESSAGE_RESP", chatRecieveMessageResp);
	}

	private void createChatRoom(Intent intent) throws Exception
	{
		ChatInterface ci = new ChatServiceImpl();
		int friendsId=intent.getIntExtra("FRIEND_ID", 0);
		int userId=intent.getIntExtra("USER_ID", 0);
		CreateChatRoomResp createChatRoomResp=ci.createChatRoom(userId, friendsId);
		// Copies the reply's status flag, object id and object type into data rather than the
		// reply object itself; sendMessage fills the same three keys.
		data.putInt("STATUS_FLAG", createChatRoomResp.getStatusFlag());
		data.putString("OBJECT_ID", createChatRoomResp.getObjectId());
		data.putString("CHAT_OBJECT_TYPE", createChatRoomResp.getObjectType());
	}
	private void sendMessage(Intent intent) throws Exception
	{
		ChatInterface ci = new ChatServiceImpl();
		int userId=intent.getIntExtra("USER_ID", 0);
		int threadId=intent.getIntExtra("THREAD_ID", 0);
		String message=intent.getStringExtra("MESSAGE_DATA");
		ChatSendMessageResp chatSendMessageResp=ci.sendMessage(userId, threadId, message);
		data.putInt("STATUS_FLAG", chatSendMessageResp.getStatusFlag());
		data.putString("OBJECT_ID", chatSendMessageResp.getObjectId());
		data.putString("CHAT_OBJECT_TYPE", chatSendMessageResp.getObjectType());
	}
	void getAllOnlineFriends(Intent intent) throws Exception
	{
		ChatInterface ci = new ChatServiceImpl();
		int userId=intent.getIntExtra("USER_ID", 0);
		int[] ids = ci.getAllOnlineFriends(userId);
		// On success "status" is 3, while the catch in onHandleIntent uses the same key for the
		// HTTP code or 123, so receivers read it under both code 2 and code 9.
		data.putInt("status", 3);
		data.putIntArray("ONLINE_FRIENDS_USER_ID", ids);
	}

}
