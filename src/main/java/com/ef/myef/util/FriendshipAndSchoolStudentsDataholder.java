/*
 * Holds one friend or schoolmate entry (id, names, image reference, update value, photo count,
 * friend marker, online status, friendship status and thread id). It can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the parceled
 * fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.ef.myef.util;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendshipAndSchoolStudentsDataholder implements Parcelable{
	private String Friend_id;
	private String FirstName;
	private String LastName;
	private String ProfileImageGuid;
	private String UpdateDate;
	private String MePhotoCount;
    private String isFriend; 
    private boolean friendOnlineStatus;
    private int FriendshipStatus;
	

    public int getFriendshipStatus() {
		return FriendshipStatus;
	}
	public void setFriendshipStatus(int friendshipStatus) {
		FriendshipStatus = friendshipStatus;
	}
	private int  threadId;
	
    public int getThreadId() {
		return threadId;
	}
	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}
	public boolean isFriendOnlineStatus() {
		return friendOnlineStatus;
	}
	public void setFriendOnlineStatus(boolean friendOnlineStatus) {
		this.friendOnlineStatus = friendOnlineStatus;
	}
	/**
	 * Reads the nine parceled values in exactly the order writeToParcel writes them: seven
	 * strings, then the online byte, then the status int. Reordering either side shifts every
	 * later value.
	 */
	@SuppressWarnings("unused")
	public FriendshipAndSchoolStudentsDataholder(Parcel in){
		this.Friend_id=in.readString();
		this.FirstName=in.readString();
		this.LastName=in.readString();
		this.ProfileImageGuid=in.readString();
		this.UpdateDate=in.readString();
		this.MePhotoCount=in.readString();
		this.isFriend=in.readString();
		// Any non-zero byte means online; writeToParcel only ever writes 1 or 0.
		this.friendOnlineStatus=in.readByte() != 0;
		this.FriendshipStatus = in.readInt();
	}
	/**
	 * No-argument constructor for building an entry field by field through the setters.
	 */
	public FriendshipAndSchoolStudentsDataholder(){
		
	}
	public String getFriend_id() {
		return Friend_id;
	}
	public void setFriend_id(String friend_id) {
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
	public String getMePhotoCount() {
		return MePhotoCount;
	}
	public void setMePhotoCount(String mePhotoCount) {
		MePhotoCount = mePhotoCount;
	}
	/**
	 * Returns the stored string exactly as passed to setFriend, not a boolean.
	 */
	public String isFriend() {
		return isFriend;
	}
	public void setFriend(String isFriend) {
		this.isFriend = isFriend;
	}
	
	/**
	 * Parcelable requires this static field. The system calls createFromParcel for single objects
	 * and newArray to allocate arrays of the given size.
	 */
	public static final Parcelable.Creator<FriendshipAndSchoolStudentsDataholder> CREATOR = new Parcelable.Creator<FriendshipAndSchoolStudentsDataholder>() {
        @Override
		public FriendshipAndSchoolStudentsDataholder createFromParcel(Parcel in) {
            return new FriendshipAndSchoolStudentsDataholder(in);
        }
 
        @Override
		public FriendshipAndSchoolStudentsDataholder[] newArray(int size) {
            return new FriendshipAndSchoolStudentsDataholder[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.Friend_id);
		dest.writeString(this.FirstName);
		dest.writeString(this.LastName);
		dest.writeString(this.ProfileImageGuid);
		dest.writeString(this.UpdateDate);
		dest.writeString(this.MePhotoCount);
		dest.writeString(this.isFriend);
		// The boolean is stored as byte 1 or 0 so the constructor can read it back with readByte.
		dest.writeByte((byte) (friendOnlineStatus ? 1 : 0)); 
		dest.writeInt(FriendshipStatus);
		
	}
	
}
