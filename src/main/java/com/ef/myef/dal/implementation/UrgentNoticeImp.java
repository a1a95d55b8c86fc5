/*
 * Reads urgent and general notices for a user and acknowledges one over REST. The two readers
 * decode a NoticeModel array and turn a null result into an empty list, so callers can iterate
 * without a null check. The acknowledge call carries its three values in the URL and posts no
 * body.
 */
package com.ef.myef.dal.implementation;

import com.ef.myef.dal.interfaces.UrgentNoticeInterface;
import com.ef.myef.model.NoticeModel;
import com.ef.myef.model.PostStatus;
import com.ef.myef.utils.JSONServiceStringUtility;
import com.ef.myef.utils.RestOperation;
import com.ef.myef.utils.RestOperationsForPost;

import java.util.Arrays;
import java.util.List;

public class UrgentNoticeImp extends DefalultRestTemplate implements UrgentNoticeInterface {
    @Override
    public List<NoticeModel> getUrgentNotice(String userId) throws Exception {
        String url = JSONServiceStringUtility.getServiceString("getAllUrgentNotices", userId);
        RestOperation<NoticeModel[]> operation = new RestOperation<>();
        NoticeModel[] urgentNoticeses = operation.get(url, getRestTemplate(), NoticeModel[].class);
        // Arrays.<NoticeModel>asList() with no arguments yields an empty fixed-size list.
        return urgentNoticeses != null ? Arrays.asList(urgentNoticeses) : Arrays.<NoticeModel>asList();

    }

    @Override
    public PostStatus postUrgentNoticeStatus(String userId,String noticeBoardId,String ackStatus) throws Exception {
        String url = JSONServiceStringUtility.getServiceString("acknowledgeNotice", userId,noticeBoardId,ackStatus);
        RestOperationsForPost<PostStatus> postService = new RestOperationsForPost<>();
        // Uses postStream rather than the post call the other services use, with a null body.
        PostStatus response = postService.postStream(null, url, getRestTemplate(), PostStatus.class);
        return response;
    }

    @Override
    public List<NoticeModel> getAllNoticesForUserId(int userId,String updateDate) throws Exception {
        // Here userId is an int, unlike the String in getUrgentNotice, and updateDate follows it
        // in the URL.
        String url = JSONServiceStringUtility.getServiceString("get_all_notices_for_user",String.valueOf(userId), updateDate);
        RestOperation<NoticeModel[]> operation = new RestOperation<>();
        NoticeModel[] notices = operation.get(url, getRestTemplate(), NoticeModel[].class);
        return notices != null ? Arrays.asList(notices) : Arrays.<NoticeModel>asList();
    }
}
