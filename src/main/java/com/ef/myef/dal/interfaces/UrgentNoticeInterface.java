/*
 * Lists urgent notices, lists all notices given an update date, and acknowledges a notice with a
 * status string.
 */
package com.ef.myef.dal.interfaces;

import com.ef.myef.model.NoticeModel;
import com.ef.myef.model.PostStatus;

import java.util.List;

public interface UrgentNoticeInterface {
    List<NoticeModel> getUrgentNotice(String userId)throws Exception;
    PostStatus postUrgentNoticeStatus(String userId,String noticeBoardId,String ackStatus)throws Exception;

    List<NoticeModel> getAllNoticesForUserId(int userId,String updateDate)throws Exception;
}
