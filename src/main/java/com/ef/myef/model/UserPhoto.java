/*
 * Describes one user photo by id, type id, image GUID, like count, category and like flag, and
 * implements Android Parcelable so it can be flattened into a Parcel and rebuilt. writeToParcel
 * and the Parcel constructor must handle the fields in the same order: int, int, string, int,
 * string, int. CREATOR calls that constructor when the platform unmarshals a UserPhoto.
 */
package com.ef.myef.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserPhoto implements Parcelable {
	private int UserPhotoId,MeUserPhotoTypeId,LikeCount,Islike;
	private String ProfileimageGUID	,UserPhotoCategory;
	
	public int getIslike() {
		return Islike;
	}
	public void setIslike(int islike) {
		Islike = islike;
	}
	public int getUserPhotoId() {
		return UserPhotoId;
	}
	public void setUserPhotoId(int userPhotoId) {
		UserPhotoId = userPhotoId;
	}
	public int getMeUserPhotoTypeId() {
		return MeUserPhotoTypeId;
	}
	public void setMeUserPhotoTypeId(int meUserPhotoTypeId) {
		MeUserPhotoTypeId = meUserPhotoTypeId;
	}
	public String getProfileimageGUID() {
		return ProfileimageGUID;
	}
	public void setProfileimageGUID(String profileimageGUID) {
		ProfileimageGUID = profileimageGUID;
	}
	public int getLikeCount() {
		return LikeCount;
	}
	public void setLikeCount(int likeCount) {
		LikeCount = likeCount;
	}
	public String getUserPhotoCategory() {
		return UserPhotoCategory;
	}
	public void setUserPhotoCategory(String userPhotoCategory) {
		UserPhotoCategory = userPhotoCategory;
	}
	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the read order in UserPhoto(Parcel). Adding or reordering a
		// field in only one place shifts every later read.
		dest.writeInt(UserPhotoId);
		dest.writeInt(MeUserPhotoTypeId);
		dest.writeString(ProfileimageGUID);
		dest.writeInt(LikeCount);
		dest.writeString(UserPhotoCategory);
		dest.writeInt(Islike);
		
	}
	
	/**
	 * Parcelable requires this static creator. newArray lets the platform allocate typed arrays of
	 * the given size.
	 */
	public static final Parcelable.Creator<UserPhoto> CREATOR = new Parcelable.Creator<UserPhoto>() {
        public UserPhoto createFromParcel(Parcel in) {
            return new UserPhoto(in);
        }

        public UserPhoto[] newArray(int size) {
            return new UserPhoto[size];
        }
    };
	/**
	 * Builds an empty photo that is filled through setters, separate from the Parcel path.
	 */
	public UserPhoto() {
	}
	/**
	 * Reads the values in exactly the order writeToParcel wrote them.
	 */
	public UserPhoto(Parcel in) {
		UserPhotoId=in.readInt();
		MeUserPhotoTypeId=in.readInt();
		ProfileimageGUID=in.readString();
		LikeCount=in.readInt();
		UserPhotoCategory=in.readString();
		Islike=in.readInt();
		
	}
}
