/*
 * Loads school-book student lists over REST and posts photo likes. Both GET methods turn the same
 * five filters into a URL through JSONServiceStringUtility, differing only in service key and
 * element type, and wrap the decoded array as a fixed-size list. The like call puts all its data
 * in the URL and sends no body. Each call makes a new operation object and uses the inherited
 * getRestTemplate().
 */
package com.ef.myef.dal.implementation;

import com.ef.myef.dal.interfaces.SchoolBookInterface;
import com.ef.myef.model.MePhotoUser;
import com.ef.myef.model.PostStatus;
import com.ef.myef.model.SchoolStudents;
import com.ef.myef.utils.JSONServiceStringUtility;
import com.ef.myef.utils.RestOperation;
import com.ef.myef.utils.RestOperationsForPost;

import java.util.Arrays;
import java.util.List;

public class SchoolBookImplJson extends DefalultRestTemplate implements SchoolBookInterface {

    @Override
    public List<SchoolStudents> getSchoolStudents(int userId, String dateStart, String dateEnd, String userType, String destinationCode) throws Exception {
        // userId is converted to text, so 42 becomes "42". The dates, user type and destination
        // code follow unchanged, in this order.
        String strUrl = JSONServiceStringUtility.getServiceString("getSchoolStudentsUrl", String.valueOf(userId), dateStart, dateEnd, userType, destinationCode);
        RestOperation<SchoolStudents[]> restOperation = new RestOperation<>();
        SchoolStudents[] schoolStudents = restOperation.get(strUrl, getRestTemplate(), SchoolStudents[].class);
        return Arrays.asList(schoolStudents);
    }

    @Override
    public List<MePhotoUser> getSchoolBookStudentsWithMePhotos(int userId, String dateStart, String dateEnd, String userType, String destinationCode) throws Exception {
        // Same five arguments in the same order as getSchoolStudents, but under a different key,
        // decoding MePhotoUser records.
        String strUrl = JSONServiceStringUtility.getServiceString("getSchoolBookStudentsWithMePhotos", String.valueOf(userId), dateStart, dateEnd, userType, destinationCode);
        RestOperation<MePhotoUser[]> restOperation = new RestOperation<>();
        MePhotoUser[] mePhotoUsers = restOperation.get(strUrl, getRestTemplate(), MePhotoUser[].class);
        return Arrays.asList(mePhotoUsers);
    }

    /**
     * Returns the server's PostStatus unchanged.
     */
    @Override
    public PostStatus likeMePhoto(int userFrom, int userTo, String photoGuid, int subjectTypeId) throws Exception {
        String url = JSONServiceStringUtility.getServiceString("likePhoto", String.valueOf(userFrom), String.valueOf(userTo), photoGuid, String.valueOf(subjectTypeId));
        RestOperationsForPost<PostStatus> restOperationsForPost = new RestOperationsForPost<>();
        // The body is null, so the server reads everything from the URL built above.
        PostStatus postStatus = restOperationsForPost.post(null, url, getRestTemplate(), PostStatus.class);
        return postStatus;
    }
}
