package com.ef.myef.model;

import java.util.List;

/**
 * The user profile route's answer, with the booking and the user's photos nested. GenderCode is
 * 'M' or 'F'; DateOfBirth is "yyyy-MM-ddTHH:mm:ss".
 */
public class UserProfile {
	/**
	 * MeLikeCount and UserType reach the profile row as decimal text; IsLTUserRegionBased is not
	 * written by getProfileValues.
	 */
	private int User_id, UserType, MeLikeCount, IsLTUserRegionBased;
	private char GenderCode;
	private boolean ForwardMessagesToEmail;
	/**
	 * Price and AvailableCredits are text, not numbers, and are copied unchanged into the profile
	 * row.
	 */
	private String InterestXml, IntroductionText, Email1, Email2, FaceBookId, FirstName, LastName,
			DateOfBirth, MaritalStatus, Hometown, HometownSchool, HomeCountryCode, HomeCountryName,
			ProfileImageGuid, Mobile, Address, PostalCode, State, Region, City, UserName, StudentStatusName,
			CurrencyCode, Price, EmailDefaultText, DestinationName, DeviceBackgroundImage, AvailableCredits;
	/**
	 * Null unless filled; the profile row built by getProfileValues carries none of the booking.
	 */
	private UserBooking UserBookingInfo;
	/**
	 * May be null when no photos were filled in; getUserPhotosValues turns a null list into a
	 * zero-length row array.
	 */
	private List<UserPhoto> UserPhotoList;

	public int getUser_id() {
		return User_id;
	}

	public String getInterestXml() {
		return InterestXml;
	}

	public String getIntroductionText() {
		return IntroductionText;
	}

	public String getEmail1() {
		return Email1;
	}

	public String getEmail2() {
		return Email2;
	}

	public String getFaceBookId() {
		return FaceBookId;
	}

	public String getFirstName() {
		return FirstName;
	}

	public String getLastName() {
		return LastName;
	}

	public String getDateOfBirth() {
		return DateOfBirth;
	}

	public String getMaritalStatus() {
		return MaritalStatus;
	}

	public char getGenderCode() {
		return GenderCode;
	}

	public String getHometown() {
		return Hometown;
	}

	public String getHometownSchool() {
		return HometownSchool;
	}

	public String getHomeCountryCode() {
		return HomeCountryCode;
	}

	public String getHomeCountryName() {
		return HomeCountryName;
	}

	public String getProfileImageGuid() {
		return ProfileImageGuid;
	}

	public String getMobile() {
		return Mobile;
	}

	public String getAddress() {
		return Address;
	}

	public String getPostalCode() {
		return PostalCode;
	}

	public String getState() {
		return State;
	}

	public String getRegion() {
		return Region;
	}

	public String getCity() {
		return City;
	}

	public String getUserName() {
		return UserName;
	}

	public int getUserType() {
		return UserType;
	}

	public boolean isForwardMessagesToEmail() {
		return ForwardMessagesToEmail;
	}

	public String getStudentStatusName() {
		return StudentStatusName;
	}

	public String getCurrencyCode() {
		return CurrencyCode;
	}

	public String getPrice() {
		return Price;
	}

	public String getEmailDefaultText() {
		return EmailDefaultText;
	}

	public String getDestinationName() {
		return DestinationName;
	}

	public String getDeviceBackgroundImage() {
		return DeviceBackgroundImage;
	}

	public String getAvailableCredits() {
		return AvailableCredits;
	}

	public int getMeLikeCount() {
		return MeLikeCount;
	}

	public int getIsLTUserRegionBased() {
		return IsLTUserRegionBased;
	}

	public UserBooking getUserBookingInfo() {
		return UserBookingInfo;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it are seen through this
	 * profile.
	 */
	public List<UserPhoto> getUserPhotoList() {
		return UserPhotoList;
	}
}
