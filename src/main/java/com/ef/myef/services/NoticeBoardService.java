/*
 * Keeps the local urgent-notice table in step with the server and posts a user's acknowledgement
 * of a notice. onHandleIntent reads the user id from preferences and picks a task from the
 * "query_type" extra. Task 1 runs an incremental fetch that replaces fetched rows, drops inactive
 * and expired notices and records a sync time. Task 2 posts an acknowledgement and reports its
 * status to an optional ResultReceiver. Both network paths run only when InternetUtil reports a
 * connection, and any other query_type value does nothing.
 */
package com.ef.myef.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.ef.myef.dal.implementation.UrgentNoticeImp;
import com.ef.myef.dal.interfaces.UrgentNoticeInterface;
import com.ef.myef.helper.ProfileDataLoadHelper;
import com.ef.myef.model.NoticeModel;
import com.ef.myef.model.PostStatus;
import com.ef.myef.provider.MyEFContentValues;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.util.InternetUtil;
import com.ef.myef.util.MyEfUtil;
import com.ef.myef.util.UserProfileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

/**
 * Updates Notice Board details in the urgent notice table.
 *
 */
public class NoticeBoardService extends IntentService {

    /**
     * Holds the runtime class name, assigned each time the service is constructed.
     */
    private static String TAG;

    public NoticeBoardService() {
        super("NotificationService");
        TAG=getClass().getName();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int userId=UserProfileUtils.getUserIdFrmPrefs(getApplicationContext());
        // A missing extra yields -1, which matches no case, so the intent is ignored.
        int task_flag=intent.getIntExtra("query_type",-1);
        switch(task_flag) {
            case 1:
                fetchAllNoticeBoardEntriesForUser(userId);
                break;
            case 2:
                int noticeId=intent.getIntExtra("notice_board_id",-1);
                int noticeAckStatus=intent.getIntExtra("notice_board_ack_status",-1);
                ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");
                // Stays 0 when offline, so the receiver still gets a reply with STATUS 0 although
                // no request was made.
                int status=0;
                if(InternetUtil.isAvailable(getApplicationContext())){
                    status=acknowledgeNotice(noticeId,userId,noticeAckStatus);
                }
                Bundle bundle = null;
                // The receiver is optional; without it the result is dropped. The result code is
                // always 1, and the outcome is carried in the STATUS extra.
                if(receiver != null){
                    bundle = new Bundle();
                    bundle.putInt("STATUS", status);
                    receiver.send(1, bundle);
                }
        }
    }
    /**
     * get all Notice Board entries for  userId.
     *
     * @param userId MyEF user id
     */
    private void fetchAllNoticeBoardEntriesForUser(int userId) {
        if(InternetUtil.isAvailable(getApplicationContext())) {
            String maxRowDate = null;
            String startDate = null;
            // Sorted newest first, so the first row holds the latest stored insertDate.
            Cursor data = getContentResolver().query(MyEFProvider.URGENT_NOTICE, new String[]{"insertDate"}, null, null, "insertDate" + " DESC");
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            // The default start is today minus 30 days, formatted as yyyy-MM-dd.
            cal.add(Calendar.DATE, -30);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            startDate = dateFormat.format(cal.getTime());
            // With stored rows, the newest insertDate replaces the 30-day default, so only notices
            // from that date on are requested; an empty table falls back to the last 30 days.
            if (data != null && data.getCount() > 0) {
                data.moveToFirst();
                maxRowDate = data.getString(data.getColumnIndex("insertDate"));
                startDate = maxRowDate;
            }
            if (data != null) {
                data.close();
            }
            UrgentNoticeInterface urgentNoticeInterface = new UrgentNoticeImp();
            // Any failure in the fetch or the database update is swallowed, and because the
            // sync-time write comes last in this try, the sync time is only stamped after a
            // successful update.
            try {
                List<NoticeModel> noticBoardData = null;
                noticBoardData = urgentNoticeInterface.getAllNoticesForUserId(userId, startDate);
                updateDBWithNotices(noticBoardData);
                ProfileDataLoadHelper.setDataSyncTimeToPrefs(this, ProfileDataLoadHelper.SyncData.NOTICE_BOARD, MyEfUtil.getCurrentTime(2));
            } catch (Exception e) {
                // keep the stored notices when the fetch fails
            }
        }
       // Observers are notified on every call, even offline or after a failure, so views re-query
       // whatever is stored.
       getContentResolver().notifyChange(MyEFProvider.URGENT_NOTICE, null);
    }
    /**
     * update noticeboard with bulkinsert and other operation
     * @param noticBoardData notices received from the server
     */
    private void updateDBWithNotices(List<NoticeModel> noticBoardData) {
        NoticeModel model;
        List<NoticeModel> inactiveNotices=new ArrayList<NoticeModel>();
        List<NoticeModel> noticeBoardDataTemp= new ArrayList<NoticeModel>();
        // Works on a copy so the caller's list is not changed when inactive notices are removed
        // below.
        noticeBoardDataTemp.addAll(noticBoardData);
        int size=noticeBoardDataTemp.size();
        for(int i=0;i<size;i++) {
            model=noticeBoardDataTemp.get(i);
            if(model.getIsActive()==0){
                inactiveNotices.add(model);
            }
            // Every fetched notice's row is deleted by id, active or not, so updated notices are
            // replaced rather than duplicated and deactivated ones disappear.
            getContentResolver().delete(MyEFProvider.URGENT_NOTICE,"_id" + " =?",new String[]{String.valueOf(model.getNoticeBoard_Id())});
        }

        // Inactive notices have only been deleted; taking them out of the copy keeps them out of
        // the bulk insert.
        for(NoticeModel inactiveNotice:inactiveNotices){
             noticeBoardDataTemp.remove(inactiveNotice);
        }
        ContentValues[] noticeContentValues = MyEFContentValues.getNoticeBoardValues(noticeBoardDataTemp);
        getContentResolver().bulkInsert(MyEFProvider.URGENT_NOTICE, noticeContentValues);
        String uTCDate=getCurrentUTCDate();
        if(uTCDate!=null){
            // Removes rows whose utcEndDateTime is before today's UTC date, given as yyyy-MM-dd
            // text.
            getContentResolver().delete(MyEFProvider.URGENT_NOTICE,"utcEndDateTime"+"  < ?",new String[]{String.valueOf(uTCDate)});
        }
    }

    /**
     * Today's date in UTC rather than the device zone; late evening west of UTC can already give
     * the next day.
     */
    private String getCurrentUTCDate(){
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(new Date());

    }
    /**
     * Updates Acknowledgement status of Notice id.
     *
     * @param noticeId id of the Notice to be updated
     * @param userId MyEF user id
     * @param noticeAckStatus status code
     */
    private int acknowledgeNotice(int noticeId, int userId,
            int noticeAckStatus) {

        // Result is the server's status flag on success, the HTTP status code for Spring client or
        // server errors (for example 404), and 0 for any other failure.
        int status = 0;

            UrgentNoticeInterface urgentNoticeInterface = new UrgentNoticeImp();
            try {
                PostStatus postStatus = urgentNoticeInterface
                        .postUrgentNoticeStatus(String.valueOf(userId),
                                String.valueOf(noticeId),String.valueOf(noticeAckStatus));
                status = postStatus.getStatusFlag();
            } catch (Exception e) {
                if (e instanceof HttpServerErrorException) {
                    HttpServerErrorException exception = (HttpServerErrorException) e;
                    status = exception.getStatusCode().value();

                } else if (e instanceof HttpClientErrorException) {
                    HttpClientErrorException exception = (HttpClientErrorException) e;
                    status = exception.getStatusCode().value();
                }

            }

        return status;
    }
}
