/*
 * Holds an array of online user ids, set through the one setter.
 */
package com.ef.myef.model;

import com.google.gson.annotations.SerializedName;

public class ChatOnlineFriendsResp {
    @SerializedName("")
    int[] userIds;

    public void setUserIds(int[] userIds) {
        this.userIds = userIds;
    }
}
