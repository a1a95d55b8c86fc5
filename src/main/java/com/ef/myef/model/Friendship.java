package com.ef.myef.model;

/**
 * An accepted friend of the user, as returned by the friends route. The ids and counts are
 * numbers in JSON and handed out as text, never null.
 */
public class Friendship {
	private int Friend_id, MePhotoCount;
	private String FirstName, LastName, ProfileImageGuid, UpdateDate;

	public String getFriend_id() {
		return String.valueOf(Friend_id);
	}

	public String getMePhotoCount() {
		return String.valueOf(MePhotoCount);
	}

	public String getFirstName() {
		return FirstName;
	}

	public String getLastName() {
		return LastName;
	}

	public String getProfileImageGuid() {
		return ProfileImageGuid;
	}

	public String getUpdateDate() {
		return UpdateDate;
	}
}
