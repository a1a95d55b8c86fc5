/*
 * Wraps the chat calls to the remote service: listing online friends, listing unread threads,
 * creating a room, sending a message, fetching new or older messages and reading friend details
 * for a thread. Read methods turn their int IDs into text for the URL and GET a typed response.
 * createChatRoom and sendMessage instead build a request object from their arguments and POST it,
 * with an empty string as the only URL argument. Every call takes a new RestTemplate from the
 * parent, so each request uses its own template instance.
 */
package com.ef.myef.dal.implementation;

import com.ef.myef.dal.interfaces.ChatInterface;
import com.ef.myef.model.ChatGetFriendDetailsResp;
import com.ef.myef.model.ChatLoadOlderMessageResp;
import com.ef.myef.model.ChatRecieveMessageResp;
import com.ef.myef.model.ChatSendMessageReq;
import com.ef.myef.model.ChatSendMessageResp;
import com.ef.myef.model.ChatUnreadThreadResp;
import com.ef.myef.model.CreateChatRoomReq;
import com.ef.myef.model.CreateChatRoomResp;
import com.ef.myef.utils.JSONServiceStringUtility;
import com.ef.myef.utils.RestOperation;
import com.ef.myef.utils.RestOperationsForPost;

public class ChatServiceImpl extends DefalultRestTemplate implements ChatInterface{

	@Override
	public int[] getAllOnlineFriends(int user_Id) throws Exception {
		
		String url = JSONServiceStringUtility.getServiceString("getAllOnlineFriends ", String.valueOf(user_Id));
		// The response is read into a primitive int array and returned as is, so it may be null if
		// the GET yields nothing.
		int[] onlineFriendsList =  new RestOperation<int[]>().get(url, getRestTemplate(), int[].class);
		return onlineFriendsList;
	}

	@Override
	public ChatUnreadThreadResp getAllThreadIdForChatNotRead(int user_Id) throws Exception {
		
		String url = JSONServiceStringUtility.getServiceString("getAllThreadIdForChatNotRead", String.valueOf(user_Id));
		
		// The response object is returned directly, with no wrapping or defaulting.
		ChatUnreadThreadResp unreadMsg = new RestOperation<ChatUnreadThreadResp>().get(url, getRestTemplate(), ChatUnreadThreadResp.class);
		
		return unreadMsg;
		
	}

	@Override
	public CreateChatRoomResp createChatRoom(int User_Id, int Friend_Id) throws Exception {

		// The empty string is the only URL argument. The user and friend IDs go in the POST body
		// instead of the URL.
		String url = JSONServiceStringUtility.getServiceString("createChatRoom", "");
		
		CreateChatRoomReq request = new CreateChatRoomReq(User_Id, Friend_Id);
		
		CreateChatRoomResp response = new RestOperationsForPost<CreateChatRoomResp>().post(request, url, getRestTemplate(), CreateChatRoomResp.class);
		
		return response;
	}

	@Override
	public ChatSendMessageResp sendMessage(int InsertBy_Id, int Thread_Id, String Message) throws Exception {

		String url = JSONServiceStringUtility.getServiceString("sendMessage", "");
		
		// Sender, thread and text are packed into ChatSendMessageReq, which becomes the POST body.
		ChatSendMessageReq request = new ChatSendMessageReq(InsertBy_Id, Thread_Id, Message);
		
		ChatSendMessageResp resp =  new RestOperationsForPost<ChatSendMessageResp>().post(request, url, getRestTemplate(), ChatSendMessageResp.class);
		
		return resp;
	}

	@Override
	public ChatRecieveMessageResp recieveMessage(int Thread_Id, int Message_Id, int userId) throws Exception {
		
		// Thread, message and user IDs are passed as text, in that order.
		String url = JSONServiceStringUtility.getServiceString("recieveMessage", String.valueOf(Thread_Id), String.valueOf(Message_Id), String.valueOf(userId));

		ChatRecieveMessageResp resp = new RestOperation<ChatRecieveMessageResp>().get(url, getRestTemplate(), ChatRecieveMessageResp.class);
		
		
		return resp;
	}

	@Override
	public ChatGetFriendDetailsResp getFriendDetailForchatBox(int user_Id, int thread_Id) throws Exception {
		
		// The user ID and thread ID become text for the URL.
		String url = JSONServiceStringUtility.getServiceString("getFriendDetailForchatBox", String.valueOf(user_Id), String.valueOf(thread_Id));

		ChatGetFriendDetailsResp resp = new RestOperation<ChatGetFriendDetailsResp>().get(url, getRestTemplate(), ChatGetFriendDetailsResp.class);
		
		return resp;
	}

	@Override
	public ChatLoadOlderMessageResp loadOlderMessage(int thread_id,	int oldmessage_Id, int user_Id) throws Exception {

		// This has the same shape as recieveMessage: oldmessage_Id takes the message slot, and
		// only the service key and response type differ.
		String url = JSONServiceStringUtility.getServiceString("loadOldermessage", String.valueOf(thread_id), String.valueOf(oldmessage_Id), String.valueOf(user_Id));

		ChatLoadOlderMessageResp resp = new RestOperation<ChatLoadOlderMessageResp>().get(url, getRestTemplate(), ChatLoadOlderMessageResp.class);
		
		return resp;
	}

	
	
}
