package com.ef.myef.dal.interfaces;

import com.ef.myef.model.ChatGetFriendDetailsResp;
import com.ef.myef.model.ChatLoadOlderMessageResp;
import com.ef.myef.model.ChatRecieveMessageResp;
import com.ef.myef.model.ChatSendMessageResp;
import com.ef.myef.model.ChatUnreadThreadResp;
import com.ef.myef.model.CreateChatRoomResp;

/**
 * Chat ids are ints throughout. recieveMessage and loadOlderMessage both take a message count
 * last, and getAllOnlineFriends returns a plain int array.
 */
public interface ChatInterface {

    ChatUnreadThreadResp getAllThreadIdForChatNotRead(int userFrom)throws Exception;
    ChatGetFriendDetailsResp getFriendDetailForchatBox(int fromId,int toId)throws Exception;
    ChatRecieveMessageResp recieveMessage(int threadId, int id,int noofMessage ) throws Exception;
    ChatSendMessageResp sendMessage(int fromId,int toId,String mess) throws Exception;
    CreateChatRoomResp createChatRoom(int from,int to) throws Exception;
    int[] getAllOnlineFriends(int id)throws Exception;
    ChatLoadOlderMessageResp loadOlderMessage(int threadId,int lastMessage, int noofMessage)throws Exception;
}
