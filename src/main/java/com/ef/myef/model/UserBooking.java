/*
 * Holds one booking: arrival and departure dates, course type, school code, destination and
 * booking number as strings, plus the user id as an int. Every getter and setter stores or returns
 * its value unchanged.
 */
package com.ef.myef.model;

public class UserBooking {
	/**
	 * Dates stay strings, so comparing or ordering them requires parsing by the caller.
	 */
	private String ArrivalDate, CourseTypeCode, PoseidonSchoolCode, DepartureDate, DestinationCode, BookingNumber;
	/**
	 * The user id defaults to 0 until set.
	 */
	private int User_id;

	
	public String getArrivalDate() {
		return ArrivalDate;
	}

	public void setArrivalDate(String arrivalDate) {
		ArrivalDate = arrivalDate;
	}

	public String getCourseTypeCode() {
		return CourseTypeCode;
	}

	public void setCourseTypeCode(String courseTypeCode) {
		CourseTypeCode = courseTypeCode;
	}

	public String getPoseidonSchoolCode() {
		return PoseidonSchoolCode;
	}

	public void setPoseidonSchoolCode(String poseidonSchoolCode) {
		PoseidonSchoolCode = poseidonSchoolCode;
	}

	public String getDepartureDate() {
		return DepartureDate;
	}

	public void setDepartureDate(String departureDate) {
		DepartureDate = departureDate;
	}

	public String getDestinationCode() {
		return DestinationCode;
	}

	public void setDestinationCode(String destinationCode) {
		DestinationCode = destinationCode;
	}

	public int getUser_id() {
		return User_id;
	}

	
	public void setUser_id(int user_id) {
		User_id = user_id;
	}

	/**
	 * The booking number accessors come after the others but behave the same way.
	 */
	public void setBookingNumber(String bookingNumber) {
		BookingNumber = bookingNumber;		
	}

	public String getBookingNumber() {
		return BookingNumber;
	}

	
	

}
