/*
 * Lists school-book students, with or without their photos, for a user over a date range, user
 * type and destination. It also records a photo like sent from one user to another.
 */
package com.ef.myef.dal.interfaces;

import com.ef.myef.model.MePhotoUser;
import com.ef.myef.model.PostStatus;
import com.ef.myef.model.SchoolStudents;

import java.util.List;

public interface SchoolBookInterface {
    List<MePhotoUser> getSchoolBookStudentsWithMePhotos(int userId, String dateStart, String dateEnd, String userType, String destinationCode) throws Exception;
    List<SchoolStudents> getSchoolStudents(int userId, String dateStart, String dateEnd, String userType, String destinationCode) throws Exception;
    PostStatus likeMePhoto(int userFrom, int userTo, String photoGuid,int subjectTypeId) throws Exception;
}
