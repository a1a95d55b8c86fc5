package com.ef.myef.comparator;

import com.ef.myef.model.SchoolStudents;

import java.util.Comparator;

/**
 * Orders school students by first name, ignoring case.
 */
public class SchoolStudentComparator implements Comparator<SchoolStudents> {

	@Override
	public int compare(SchoolStudents first, SchoolStudents second) {
		return first.getFirstName().compareToIgnoreCase(second.getFirstName());
	}
}
