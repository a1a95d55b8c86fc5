/*
 * Holds a thread id and its list of chat messages; fields are public and also settable.
 */
package com.ef.myef.model;

import java.util.List;

public class ChatRecieveMessageReq {
    public int Thread_Id;
    public List<ChatSendMessageReq> ChatMessages;

    public void setThread_Id(int thread_Id) {
        Thread_Id = thread_Id;
    }

    public void setChatMessages(List<ChatSendMessageReq> chatMessages) {
        ChatMessages = chatMessages;
    }
}
