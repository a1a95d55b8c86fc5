/*
 * Holds the user and friend ids needed to request a chat room.
 */
package com.ef.myef.model;

public class CreateChatRoomReq {
    int User_Id;
    int Friend_Id;
    /**
     * Both ids are set here; the setters can change them later.
     */
    public CreateChatRoomReq(int user_Id,int friend_Id){
        User_Id = user_Id;
        Friend_Id = friend_Id;
    }

    public void setUser_Id(int user_Id) {
        User_Id = user_Id;
    }

    public void setFriend_Id(int friend_Id) {
        Friend_Id = friend_Id;
    }
}
