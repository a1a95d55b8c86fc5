package com.ef.myef.model;

/**
 * A friend the user has invited, as listed by the invitation list route.
 */
public class InviteFriend {
	private String FirstName, LastName, EmailID;

	public String getFirstName() {
		return FirstName;
	}

	public String getLastName() {
		return LastName;
	}

	public String getEmailID() {
		return EmailID;
	}
}
