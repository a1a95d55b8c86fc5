/*
 * Data object for one schoolmate's Me photo. Setters exist only for UserId, MeTypeId, IsLike and
 * MePhotoMediaId. The like and view counts and the names can be read but not set through this
 * class.
 */
package com.ef.myef.model;

/**
 * A school-book student with one of their me photos. IsLike is 1 when the user liked the photo.
 */
public class MePhotoUser {
	/**
	 * IsLike is an int flag rather than a boolean, so it is 0 whenever the user has not liked the
	 * photo or the value was never set.
	 */
	private int UserId, LikeCount, MeTypeId, IsLike, ViewCount;
	private String FirstName, LastName, MePhotoMediaId;

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public int getLikeCount() {
		return LikeCount;
	}

	public int getMeTypeId() {
		return MeTypeId;
	}

	public void setMeTypeId(int meTypeId) {
		MeTypeId = meTypeId;
	}

	public int getIsLike() {
		return IsLike;
	}

	/**
	 * Nothing limits the value, so any int can be stored, not just 0 or 1.
	 */
	public void setIsLike(int isLike) {
		IsLike = isLike;
	}

	public int getViewCount() {
		return ViewCount;
	}

	public String getFirstName() {
		return FirstName;
	}

	public String getLastName() {
		return LastName;
	}

	public String getMePhotoMediaId() {
		return MePhotoMediaId;
	}

	public void setMePhotoMediaId(String mePhotoMediaId) {
		MePhotoMediaId = mePhotoMediaId;
	}
}
