/*
 * Records a profile image id and an int like flag. Both fields are public, so code can read or
 * write them directly as well as through the accessors.
 */
package com.ef.myef.model;

public class FriendPhotoLikeStatus {

	public String ProfileImageGuid;
	public int IsLike;

	public String getProfileImageGuid() {
		return ProfileImageGuid;
	}

	public void setProfileImageGuid(String profileImageGuid) {
		this.ProfileImageGuid = profileImageGuid;
	}

	public int getIsLike() {
		return IsLike;
	}

	public void setIsLike(int isLike) {
		this.IsLike = isLike;
	}

}
