/*
 * Holds a list of school students; its only constructor is private, so no other class can create
 * an instance.
 */
package com.ef.myef.util;

import com.ef.myef.model.SchoolStudents;

import java.util.List;

public class SchoolBookDataHolder {
	List<SchoolStudents> schoolBookList;

	private SchoolBookDataHolder() {

	}

	public void setSchoolBookList(List<SchoolStudents> schoolBookList) {
		this.schoolBookList = schoolBookList;
	}

}
