/*
 * Holds a list of unread chat threads and the timestamp of the fetch, and passes them between
 * Android components as a Parcelable. writeToParcel writes the list and then the timestamp, and
 * the Parcel constructor, the only constructor, reads them back in that order.
 */
package com.ef.myef.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ChatUnreadThreadResp implements Parcelable {
    /**
     * The list is created in the field initializer, which runs before the constructor body, so
     * readList in the Parcel constructor has a list to append into. A later setThreads call can
     * replace it with null.
     */
    private List<ChatUnreadThreads> Threads = new ArrayList<>();
    private String FetchTimeStamp;

    public List<ChatUnreadThreads> getThreads() {
        return Threads;
    }

    public void setThreads(List<ChatUnreadThreads> threads) {
        Threads = threads;
    }

    public void setFetchTimeStamp(String fetchTimeStamp) {
        FetchTimeStamp = fetchTimeStamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fills the list first, then reads the timestamp, matching the write order; each element is
     * rebuilt through ChatUnreadThreads.CREATOR.
     */
    public ChatUnreadThreadResp(Parcel in){
        in.readList(Threads, ChatUnreadThreads.class.getClassLoader());
        FetchTimeStamp = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list has to be written before the timestamp to match the reading constructor.
        dest.writeList(Threads);
        dest.writeString(FetchTimeStamp);
    }
    public static final Creator<ChatUnreadThreadResp> CREATOR = new Creator<ChatUnreadThreadResp>() {

        public ChatUnreadThreadResp createFromParcel(Parcel in) {
            return new ChatUnreadThreadResp(in);
        }

        public ChatUnreadThreadResp[] newArray(int size) {
            return new ChatUnreadThreadResp[size];
        }
    };
}
