package com.ef.myef.constants;

/**
 * Answers to a request, sent as the request's InvitationStatus; they match the accepted and
 * rejected friendship codes.
 */
public class InvitationStatus {
	public static final int RequestTypes_Accepted = 3;
	public static final int RequestTypes_Rejected = 4;
}
