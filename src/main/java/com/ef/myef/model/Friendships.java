/*
 * Describes one friend: id, first and last name, image id and update date, a location given by
 * double coordinates, an address and location name, and a photo count. Every field is public but
 * only setters are declared, so reading happens through the fields directly.
 */
package com.ef.myef.model;

public class Friendships {
	public int Friend_id;
	public String FirstName, LastName, ProfileImageGuid, UpdateDate;
	/**
	 * Coordinates are doubles here, unlike the strings in Event, and they stay 0.0 when never set.
	 */
	public double Latitude;
	public double Longitude;
	public String Address ;
	public String LocationName ;
	public int MePhotoCount;
	public void setLocationName(String locationName) {
		LocationName = locationName;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public void setLatitude(double latitude) {
		Latitude = latitude;
	}
	public void setLongitude(double longitude) {
		Longitude = longitude;
	}
	public void setFriend_id(int friend_id) {
		Friend_id = friend_id;
	}
	public void setFirstName(String firstName) {
		FirstName = firstName;
	}
	public void setLastName(String lastName) {
		LastName = lastName;
	}
	public void setProfileImageGuid(String profileImageGuid) {
		ProfileImageGuid = profileImageGuid;
	}
	public void setUpdateDate(String updateDate) {
		UpdateDate = updateDate;
	}
	public void setMePhotoCount(int mePhotoCount) {
		MePhotoCount = mePhotoCount;
	}
	
}
