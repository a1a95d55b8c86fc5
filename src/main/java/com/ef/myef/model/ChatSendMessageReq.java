/*
 * Holds one chat message: sender id, thread id, message and body text, message id, sender name and
 * profile image id. It can be built empty for setters, from sender, thread and text, or from a
 * Parcel. As a Parcelable it is the element type that the chat response lists flatten and rebuild,
 * so its parcel layout is shared by all of them.
 */
package com.ef.myef.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatSendMessageReq implements Parcelable {
    private int InsertBy_Id;
    private int Thread_Id;
    private String Message;
    private String Body;
    private int Message_Id;
    private String Name;
    private String ProfileImageId;

    /**
     * Only the sender, the thread and the Body text are set here. Message_Id stays zero, and
     * Message, Name and ProfileImageId stay null until their setters run.
     */
    public ChatSendMessageReq(int insertBy_Id,int thread_Id,String message){
        InsertBy_Id = insertBy_Id;
        Thread_Id = thread_Id;
        this.Body = message;
    }
    /**
     * The empty constructor leaves every int at zero and every String at null, for code that fills
     * the object through setters.
     */
    public ChatSendMessageReq(){}

    /**
     * The order is int, int, string, string, int, string, string. It must follow writeToParcel
     * exactly, because a Parcel holds no field names and any mismatch reads values into the wrong
     * fields.
     */
    public ChatSendMessageReq(Parcel in){
        InsertBy_Id = in.readInt();
        Thread_Id = in.readInt();
        Message = in.readString();
        Body = in.readString();
        Message_Id = in.readInt();
        Name = in.readString();
        ProfileImageId = in.readString();
    }
    public int getInsertBy_Id() {
        return InsertBy_Id;
    }

    public void setInsertBy_Id(int insertBy_Id) {
        InsertBy_Id = insertBy_Id;
    }

    public void setThread_Id(int thread_Id) {
        Thread_Id = thread_Id;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        Body = body;
    }

    public int getMessage_Id() {
        return Message_Id;
    }

    public void setMessage_Id(int message_Id) {
        Message_Id = message_Id;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getProfileImageId() {
        return ProfileImageId;
    }

    public void setProfileImageId(String profileImageId) {
        ProfileImageId = profileImageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding it here and in the Parcel constructor at the same position.
        dest.writeInt(InsertBy_Id);
        dest.writeInt(Thread_Id);
        dest.writeString(Message);
        dest.writeString(Body);
        dest.writeInt(Message_Id);
        dest.writeString(Name);
        dest.writeString(ProfileImageId);
    }

    /**
     * ChatLoadOlderMessageResp and ChatRecieveMessageResp use this through the class loader when
     * they rebuild their message lists.
     */
    public static final Parcelable.Creator<ChatSendMessageReq> CREATOR = new Parcelable.Creator<ChatSendMessageReq>() {

        public ChatSendMessageReq createFromParcel(Parcel in) {
            return new ChatSendMessageReq(in);
        }

        public ChatSendMessageReq[] newArray(int size) {
            return new ChatSendMessageReq[size];
        }
    };
}
