/*
 * Holds a thread id and received chat messages, and passes them between Android components as a
 * Parcelable. The write order in writeToParcel (id, then list) must match the read order in the
 * Parcel constructor, which is the only constructor, so instances are built through CREATOR.
 */
package com.ef.myef.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ChatRecieveMessageResp implements Parcelable {
    public int Thread_Id;
    public List<ChatSendMessageReq> ChatMessages;

    public void setThread_Id(int thread_Id) {
        Thread_Id = thread_Id;
    }

    public List<ChatSendMessageReq> getChatMessages() {
        return ChatMessages;
    }

    public void setChatMessages(List<ChatSendMessageReq> chatMessages) {
        ChatMessages = chatMessages;
    }

    /**
     * Reads the thread id first, then fills a new list with the messages.
     */
    public ChatRecieveMessageResp(Parcel in){
        Thread_Id = in.readInt();
        // The list must exist before readList, because that call adds into it rather than creating
        // one; the element class loader finds ChatSendMessageReq's CREATOR.
        ChatMessages = new ArrayList<>();
        in.readList(ChatMessages, ChatSendMessageReq.class.getClassLoader());
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each message as a Parcelable value, so the element type must stay
        // Parcelable for the read side to work.
        dest.writeInt(Thread_Id);
        dest.writeList(ChatMessages);
    }

    public static final Parcelable.Creator<ChatRecieveMessageResp> CREATOR = new Parcelable.Creator<ChatRecieveMessageResp>() {

        public ChatRecieveMessageResp createFromParcel(Parcel in) {
            return new ChatRecieveMessageResp(in);
        }

        public ChatRecieveMessageResp[] newArray(int size) {
            return new ChatRecieveMessageResp[size];
        }
    };

}
