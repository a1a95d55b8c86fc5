package com.ef.myef.dal.interfaces;

import com.ef.myef.model.MePhotoUser;
import com.ef.myef.model.PostStatus;
import com.ef.myef.model.SchoolStudents;

import java.util.List;

/**
 * Java does not bind parameter names, so the fifth getSchoolStudents argument, named
 * categoryFilter here, arrives in the implementation as family_id.
 */
public interface SchoolBookInterface {
    List<MePhotoUser> getSchoolBookStudentsWithMePhotos(int foi_id, String dateStart, String dateEnd, String bookTypes, String family_id) throws Exception;
    List<SchoolStudents> getSchoolStudents(int foi_id, String dateStart, String dateEnd, String bookTypes, String categoryFilter) throws Exception;
    PostStatus likeMePhoto(int userFrom, int userTo, String photoGuid,int subjectTypeId) throws Exception;
}
