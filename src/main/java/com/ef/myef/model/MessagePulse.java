/*
 * Collects a message to send: user id, destination code, subject and body. Only setters are
 * declared, so nothing in this class reads the values back.
 */
package com.ef.myef.model;

public class MessagePulse {

	private int UserId;
	private String DestinationCode, Subject, Message;

	public void setUserId(int userId) {
		this.UserId = userId;
	}

	public void setDestinationCode(String destinationCode) {

		this.DestinationCode = destinationCode;
	}

	public void setSubject(String subject) {

		this.Subject = subject;
	}

	public void setMessage(String message) {
		this.Message = message;

	}

}
