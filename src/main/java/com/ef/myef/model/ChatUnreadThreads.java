/*
 * Holds one unread chat thread as a thread id and a friend id, and lets it be parcelled as an
 * element of ChatUnreadThreadResp's list. The Parcel constructor is the only constructor, so
 * instances are rebuilt through CREATOR.
 */
package com.ef.myef.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatUnreadThreads implements Parcelable {
    public int Thread_id;
    public int Friend_id;

    public void setThread_id(int thread_id) {
        Thread_id = thread_id;
    }

    public int getFriend_id() {
        return Friend_id;
    }

    public void setFriend_id(int friend_id) {
        Friend_id = friend_id;
    }

    /**
     * Reads the thread id before the friend id, the same order writeToParcel uses. Swapping either
     * side alone would swap the two ids.
     */
    public ChatUnreadThreads(Parcel in){
        Thread_id = in.readInt();
        Friend_id = in.readInt();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two ints are written in a fixed order, so the parcel holds exactly eight bytes of data.
        dest.writeInt(Thread_id);
        dest.writeInt(Friend_id);
    }
    public static final Creator<ChatUnreadThreads> CREATOR = new Creator<ChatUnreadThreads>() {

        public ChatUnreadThreads createFromParcel(Parcel in) {
            return new ChatUnreadThreads(in);
        }

        public ChatUnreadThreads[] newArray(int size) {
            return new ChatUnreadThreads[size];
        }
    };
}
