package com.ef.myef.model;

/**
 * Answer of joining, cancelling or showing interest in an activity. ErrorCode is "" on success,
 * else e.g. "ACTFULL" or "ACTNOTFULL"; Message is shown to the user.
 */
public class PostActivityStatus {
	private boolean IsSuccess;
	private String ErrorCode, Message;

	public boolean isIsSuccess() {
		return IsSuccess;
	}

	public String getErrorCode() {
		return ErrorCode;
	}

	public String getMessage() {
		return Message;
	}
}
