/*
 * Holds a thread id and a batch of older chat messages, and lets the batch travel between Android
 * components as a Parcelable. writeToParcel writes the id, then the list, and the Parcel
 * constructor reads them back in that same order.
 */
package com.ef.myef.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ChatLoadOlderMessageResp implements Parcelable {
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This is the only constructor, so new instances come from a Parcel through CREATOR.
     */
    public ChatLoadOlderMessageResp(Parcel in){
        Thread_Id = in.readInt();
        // readList appends into an existing list, so an empty ArrayList has to exist first. The
        // ChatSendMessageReq class loader lets each element's CREATOR be found.
        ChatMessages = new ArrayList<>();
        in.readList(ChatMessages, ChatSendMessageReq.class.getClassLoader());
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes first and the list second, to match the order the constructor reads them
        // in.
        dest.writeInt(Thread_Id);
        dest.writeList(ChatMessages);
    }
    public static final Parcelable.Creator<ChatLoadOlderMessageResp> CREATOR = new Parcelable.Creator<ChatLoadOlderMessageResp>() {

        public ChatLoadOlderMessageResp createFromParcel(Parcel in) {
            return new ChatLoadOlderMessageResp(in);
        }

        public ChatLoadOlderMessageResp[] newArray(int size) {
            return new ChatLoadOlderMessageResp[size];
        }
    };
}
