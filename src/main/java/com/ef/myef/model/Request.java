/*
 * Data object for one pending request, with a getter and a setter for each of its twelve fields.
 * The same object that is read from the request list can be edited and sent back. To answer a
 * request, set InvitationStatus to RequestTypes_Accepted (3) or RequestTypes_Rejected (4) from the
 * InvitationStatus constants class.
 */
package com.ef.myef.model;

/**
 * A pending request shown in the notifications: RequestTypeId 1 friend request, 4 event
 * invitation, 11 unread chat. Also the body sent back to answer it (InvitationStatus).
 */
public class Request {
	/**
	 * Inside this class the field InvitationStatus hides the constants class of the same name in
	 * expressions. Code here must use com.ef.myef.constants.InvitationStatus in full to reach
	 * RequestTypes_Accepted or RequestTypes_Rejected.
	 */
	private int UserId, RequestId, InvitedBy, RequestTypeId, InvitationStatus;
	/**
	 * The dates are kept as the text received and are not parsed or checked here. They are null
	 * when a key is absent.
	 */
	private String Username, InsertDate, NotificationEndDate, MediaId,
			Description, StartDateTime, EndDateTime;

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public int getRequestId() {
		return RequestId;
	}

	public void setRequestId(int requestId) {
		RequestId = requestId;
	}

	public int getInvitedBy() {
		return InvitedBy;
	}

	public void setInvitedBy(int invitedBy) {
		InvitedBy = invitedBy;
	}

	public int getRequestTypeId() {
		return RequestTypeId;
	}

	public void setRequestTypeId(int requestTypeId) {
		RequestTypeId = requestTypeId;
	}

	public int getInvitationStatus() {
		return InvitationStatus;
	}

	/**
	 * Expects 3 or 4 from InvitationStatus, but nothing here checks the value, so any int is
	 * stored.
	 */
	public void setInvitationStatus(int invitationStatus) {
		InvitationStatus = invitationStatus;
	}

	public String getUsername() {
		return Username;
	}

	public void setUsername(String username) {
		Username = username;
	}

	public String getInsertDate() {
		return InsertDate;
	}

	public void setInsertDate(String insertDate) {
		InsertDate = insertDate;
	}

	public String getNotificationEndDate() {
		return NotificationEndDate;
	}

	public void setNotificationEndDate(String notificationEndDate) {
		NotificationEndDate = notificationEndDate;
	}

	public String getMediaId() {
		return MediaId;
	}

	public void setMediaId(String mediaId) {
		MediaId = mediaId;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getStartDateTime() {
		return StartDateTime;
	}

	public void setStartDateTime(String startDateTime) {
		StartDateTime = startDateTime;
	}

	public String getEndDateTime() {
		return EndDateTime;
	}

	/**
	 * Like the other date setters, this stores the text as given, with no check against
	 * StartDateTime.
	 */
	public void setEndDateTime(String endDateTime) {
		EndDateTime = endDateTime;
	}
}
