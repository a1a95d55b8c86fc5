package com.ef.myef.model;

/**
 * Answer of createChatRoom: on StatusFlag 1 with ObjectType "Thread", ObjectId is the thread id.
 */
public class CreateChatRoomResp {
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
