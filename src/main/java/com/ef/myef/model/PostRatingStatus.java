/*
 * Holds an object type, an object id and a status flag, all as strings. Only the status flag has a
 * getter; the type and id are set-only.
 */
package com.ef.myef.model;

public class PostRatingStatus {
	private String ObjectType, ObjectId, StatusFlag;

	public String getStatusFlag() {

		return StatusFlag;
	}

	public void setStatusFlag(String statusFlag) {

		this.StatusFlag = statusFlag;
	}

	public void setObjectId(String objectId) {

		this.ObjectId = objectId;
	}

	public void setObjectType(String objectType) {

		this.ObjectType = objectType;

	}

}
