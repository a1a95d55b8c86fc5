package com.ef.myef.model;

/**
 * Answer of sendMessage: ObjectId starts with the new message id, before the first comma.
 */
public class ChatSendMessageResp {
	private int StatusFlag;
	private String ObjectId, ObjectType;

	public int getStatusFlag() {
		return StatusFlag;
	}

	public String getObjectId() {
		return ObjectId;
	}

	public String getObjectType() {
		return ObjectType;
	}
}
