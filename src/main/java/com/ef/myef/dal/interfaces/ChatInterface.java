package com.ef.myef.dal.interfaces;

import com.ef.myef.model.ChatGetFriendDetailsResp;
import com.ef.myef.model.ChatLoadOlderMessageResp;
import com.ef.myef.model.ChatRecieveMessageResp;
import com.ef.myef.model.ChatSendMessageResp;
import com.ef.myef.model.ChatUnreadThreadResp;
import com.ef.myef.model.CreateChatRoomResp;

/**
 * Chat ids are ints throughout. recieveMessage and loadOlderMessage both take the user id
 * last, and getAllOnlineFriends returns a plain int array.
 */
public interface ChatInterface {

    ChatUnreadThreadResp getAllThreadIdForChatNotRead(int userId)throws Exception;
    ChatGetFriendDetailsResp getFriendDetailForchatBox(int userId,int threadId)throws Exception;
    ChatRecieveMessageResp recieveMessage(int threadId, int messageId,int userId ) throws Exception;
    ChatSendMessageResp sendMessage(int insertById,int threadId,String message) throws Exception;
    CreateChatRoomResp createChatRoom(int userId,int friendId) throws Exception;
    int[] getAllOnlineFriends(int userId)throws Exception;
    ChatLoadOlderMessageResp loadOlderMessage(int threadId,int oldMessageId, int userId)throws Exception;
}
