/*
 * Holds one notice-board entry: id, title, description, int type and urgency, cover image id,
 * colour, local and UTC start and end date-times, insert date, and an int active flag. Every value
 * has a plain getter and setter with no parsing or checks, so date-times and colour stay exactly
 * as set.
 */
package com.ef.myef.model;

public class NoticeModel {
	private int NoticeBoard_Id;

	public int getNoticeBoard_Id() {
		return NoticeBoard_Id;
	}

	public void setNoticeBoard_Id(int noticeBoard_Id) {
		this.NoticeBoard_Id = noticeBoard_Id;
	}

	private String Title;
	private String Description;
	private int TypeId;
	private String CoverPhotoMediaId;
	private int UrgencyLevel;
	private String Color;
	/**
	 * The local and UTC start/end values are stored independently, and setting one never updates
	 * its counterpart, so callers must keep the pairs consistent.
	 */
	private String StartDateTime;

	private String EndDateTime;
	private String UtcStartDateTime;
	private String UtcEndDateTime;
	private String InsertDate;
	/**
	 * The active flag is an int rather than a boolean, and this class attaches no meaning to its
	 * values.
	 */
	private int IsActive;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public int getTypeId() {
		return TypeId;
	}

	public void setTypeId(int typeId) {
		TypeId = typeId;
	}

	public String getCoverPhotoMediaId() {
		return CoverPhotoMediaId;
	}

	public void setCoverPhotoMediaId(String coverPhotoMediaId) {
		CoverPhotoMediaId = coverPhotoMediaId;
	}

	public int getUrgencyLevel() {
		return UrgencyLevel;
	}

	public void setUrgencyLevel(int urgencyLevel) {
		UrgencyLevel = urgencyLevel;
	}

	public String getColor() {
		return Color;
	}

	public void setColor(String color) {
		Color = color;
	}

	public String getStartDateTime() {
		return StartDateTime;
	}

	/**
	 * The parameter is named startString, but it is stored unchanged as StartDateTime; the same
	 * holds for the other three date setters below.
	 */
	public void setStartDateTime(String startString) {
		StartDateTime = startString;
	}

	public String getEndDateTime() {
		return EndDateTime;
	}

	public void setEndDateTime(String endString) {
		EndDateTime = endString;
	}

	public String getUtcStartDateTime() {
		return UtcStartDateTime;
	}

	public void setUtcStartDateTime(String utcStartString) {
		UtcStartDateTime = utcStartString;
	}

	public String getUtcEndDateTime() {
		return UtcEndDateTime;
	}

	public void setUtcEndDateTime(String utcEndString) {
		UtcEndDateTime = utcEndString;
	}

	public String getInsertDate() {
		return InsertDate;
	}

	public void setInsertDate(String insertDate) {
		InsertDate = insertDate;
	}

	public int getIsActive() {
		return IsActive;
	}

	public void setIsActive(int isActive) {
		IsActive = isActive;
	}

}
