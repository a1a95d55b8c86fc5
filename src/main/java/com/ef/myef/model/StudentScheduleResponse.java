package com.ef.myef.model;

import java.util.List;

/**
 * Wraps a list of StudentSchedule entries with a description and a boolean status, all set-only.
 */
public class StudentScheduleResponse {
	private String Description;
	/**
	 * Unlike the other fields, this has package access, and the setter stores the list reference
	 * passed in without copying it.
	 */
	List<StudentSchedule> listStudentSchedules;
	private boolean Status;

	public void setDescription(String description) {

		this.Description = description;
	}

	public void setStatus(boolean status) {

		this.Status = status;
	}

	public void setListStudentSchedules(List<StudentSchedule> listStudentSchedules) {
		this.listStudentSchedules = listStudentSchedules;
	}

}
