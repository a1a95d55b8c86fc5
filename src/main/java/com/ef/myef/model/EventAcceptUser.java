/*
 * Carries one user's profile data for an event: image id, first and last name and email as
 * strings, and a friend invite status and a common-friends count as ints. Each getter or setter
 * stores or returns its value unchanged.
 */
package com.ef.myef.model;

public class EventAcceptUser {
	
	
	private String ProfileImage_ID,FirstName,LastName,Email;
	private int FrienInviteStatus,CommonFriendsCount;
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
	public String getProfileImage_ID() {
		return ProfileImage_ID;
	}
	public void setProfileImage_ID(String profileImage_ID) {
		ProfileImage_ID = profileImage_ID;
	}
	/**
	 * Email has a setter only and cannot be read back through this class.
	 */
	public void setEmail(String email) {
		Email=email;
	}
	public int getFrienInviteStatus() {
		return FrienInviteStatus;
	}
	/**
	 * Stores the status code as given; this class attaches no meaning to its values.
	 */
	public void setFrienInviteStatus(int frienStatus) {
		
		this.FrienInviteStatus=frienStatus;
		
	}
	public int getCommonFriendsCount() {
		return CommonFriendsCount;
	}
	public void setCommonFriendsCount(int commonFriendsCount) {
		CommonFriendsCount = commonFriendsCount;
	}
	
}
