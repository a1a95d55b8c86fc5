/*
 * Holds the friend details for a chat: friend and thread ids, names, a profile image id and a flag
 * for showing older messages.
 */
package com.ef.myef.model;

public class ChatGetFriendDetailsResp {
    /**
     * The fields are public and have setters but no getters, so readers use the fields directly,
     * and the setters are just another way to write them.
     */
    public int Friend_id;
    public int Thread_id;
    public String FirstName;
    public String LastName;
    public String ProfileImageId;
    public boolean ShowOlderMsg;

    public void setFriend_id(int friend_id) {
        Friend_id = friend_id;
    }

    public void setThread_id(int thread_id) {
        Thread_id = thread_id;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setShowOlderMsg(boolean showOlderMsg) {
        ShowOlderMsg = showOlderMsg;
    }

    public void setProfileImageId(String profileImageId) {
        ProfileImageId = profileImageId;
    }
}
