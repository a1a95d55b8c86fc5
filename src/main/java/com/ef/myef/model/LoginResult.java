/*
 * Data object for the login answer. It has only getters and no constructor taking values, so its
 * private fields can only be written from outside by something that sets fields directly, such as
 * a JSON mapper using the capitalised names.
 */
package com.ef.myef.model;

/**
 * Answer of the login and device login routes. Result: 1 ok, 2 account not found, 3 wrong
 * password, 4 invalid account. UserType: 1, 7, 33 student; 8, 9 leader; 24 leader (ltl).
 */
public class LoginResult {
	/**
	 * int fields stay 0 when their key is absent, and Result 0 is none of the codes listed above.
	 */
	private int Result, UserType, User_id, IsLTUserRegionBased;
	/**
	 * The String fields stay null when their keys are absent. The destination coordinates are kept
	 * as text and are not parsed here.
	 */
	private String FirstName, LastName, UserName, ProfileImageGuid, LanguageCode, DestinationCode,
			DestinationCountryCode, DestinationLatitude, DestinationLongitude, DeviceBackgroundImage;

	public int getResult() {
		return Result;
	}

	public int getUserType() {
		return UserType;
	}

	public int getUser_id() {
		return User_id;
	}

	public int getIsLTUserRegionBased() {
		return IsLTUserRegionBased;
	}

	public String getFirstName() {
		return FirstName;
	}

	public String getLastName() {
		return LastName;
	}

	public String getUserName() {
		return UserName;
	}

	public String getProfileImageGuid() {
		return ProfileImageGuid;
	}

	public String getLanguageCode() {
		return LanguageCode;
	}

	public String getDestinationCode() {
		return DestinationCode;
	}

	public String getDestinationCountryCode() {
		return DestinationCountryCode;
	}

	public String getDestinationLatitude() {
		return DestinationLatitude;
	}

	public String getDestinationLongitude() {
		return DestinationLongitude;
	}

	public String getDeviceBackgroundImage() {
		return DeviceBackgroundImage;
	}
}
