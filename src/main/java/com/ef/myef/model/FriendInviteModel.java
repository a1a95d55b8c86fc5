/*
 * Pairs a user id with a friend id as ints, each with a setter and no getter.
 */
package com.ef.myef.model;

public class FriendInviteModel {

	private int UserID;
	private int FriendID;

	public void setFriendID(int friendID) {

		this.FriendID = friendID;
	}

	public void setUserID(int userID) {

		this.UserID = userID;
	}

}
