/*
 * Describes one student at a school: friend id, photo count and friendship status as ints; names,
 * image id, update date and destination code as strings; and two booleans for friend and
 * friend-of-friend. Until set, ints are 0, strings are null and booleans are false.
 */
package com.ef.myef.model;

public class SchoolStudents {
	private int  Friend_id,MePhotoCount,FriendshipStatus;
	private String  FirstName,LastName,ProfileImageGuid, UpdateDate, DestinationCode;
	/**
	 * The two flags are set independently, and nothing here stops both from being true.
	 */
	private boolean IsFriend, IsFriendsofFriends;

	/**
	 * DestinationCode, IsFriend and IsFriendsofFriends have setters only and cannot be read back
	 * through this class.
	 */
	public void setDestinationCode(String destinationCode) {
		this.DestinationCode = destinationCode;
	}

	/**
	 * This is an int code whose values this class does not interpret.
	 */
	public int getFriendshipStatus() {
		return FriendshipStatus;
	}

	public void setFriendshipStatus(int friendshipStatus) {
		FriendshipStatus = friendshipStatus;
	}

	public void setIsFriend(boolean isFriend) {
		this.IsFriend = isFriend;
	}

	public void setIsFriendsofFriends(boolean isFriendsofFriends) {
		this.IsFriendsofFriends = isFriendsofFriends;
	}

	public int getFriend_id() {
		return Friend_id;
	}
	public void setFriend_id(int friend_id) {
		Friend_id = friend_id;
	}
	
	public String getFirstName() {
		return FirstName;
	}
	public void setFirstName(String firstName) {
		FirstName = firstName;
	}
	public String getLastName() {
		return LastName;
	}
	public void setLastName(String lastName) {
		LastName = lastName;
	}
	public String getProfileImageGuid() {
		return ProfileImageGuid;
	}
	public void setProfileImageGuid(String profileImageGuid) {
		ProfileImageGuid = profileImageGuid;
	}
	public String getUpdateDate() {
		return UpdateDate;
	}
	public void setUpdateDate(String updateDate) {
		UpdateDate = updateDate;
	}
	public int getMePhotoCount() {
		return MePhotoCount;
	}
	public void setMePhotoCount(int mePhotoCount) {
		MePhotoCount = mePhotoCount;
	}
	
	/**
	 * Leaves every field at its default.
	 */
	public SchoolStudents() {
	}

}
