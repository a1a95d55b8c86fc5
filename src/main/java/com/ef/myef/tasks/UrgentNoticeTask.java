/*
 * Fetches urgent notices for the stored user in the background and, on the UI thread, either shows
 * them in a non-cancelable dialog or, when there are none, starts follow-up tasks. Two flags on
 * the MyEFApp application object link the runs: showMiniValue is set when notices are shown and
 * cleared once MiniEventTask starts. showDailogue allows one AppRatingTask to start. Both
 * follow-ups run only for user type "ls", compared case-insensitively.
 */
package com.ef.myef.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.ef.myef.R;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.dal.implementation.UrgentNoticeImp;
import com.ef.myef.dal.interfaces.UrgentNoticeInterface;
import com.ef.myef.dialog.UrgentNoticeDialog;
import com.ef.myef.model.NoticeModel;
import com.ef.myef.util.UserProfileUtils;

import java.util.List;
import java.util.Stack;

public class UrgentNoticeTask extends AsyncTask<String, Void, Boolean> {

	private Activity context;
	private List<NoticeModel> urgentNoticesList=null;
   private UrgentNoticeDialog urgentNoticeDialog=null;
   boolean result=false;

	public UrgentNoticeTask(Activity context){
		this.context = context;
	}
	@Override
	protected Boolean doInBackground(String... params) {
		UrgentNoticeInterface urgentNoticeImp=new UrgentNoticeImp();
		try {
			// Any failure in the lookup is swallowed, which leaves the list null so the result
			// stays false.
			Integer userId=UserProfileUtils.getUserIdFrmPrefs(context);
			urgentNoticesList=urgentNoticeImp.getUrgentNotice(userId.toString());
		} catch (Exception e) {
		}
		
		// The result is true only when the list is non-empty and its first entry has a notice
		// board id above 0.
		if(urgentNoticesList !=null && urgentNoticesList.size()>0 &&  (urgentNoticesList.get(0).getNoticeBoard_Id() > 0)){
			result= true;
		}
		return result;
		
	}
	@Override
	protected void onPostExecute(Boolean result){
		super.onPostExecute(result);
		MyEFApp myEFApp=(MyEFApp)context.getApplication();
				if(result){
					myEFApp.setShowMiniValue(true);
					Stack<NoticeModel> stackList=new Stack<NoticeModel>();
					for(int i=0;i<urgentNoticesList.size();i++){
						// Drops repeated entries before the dialog is built; contains compares
						// with equals, so duplicates are removed only as far as NoticeModel
						// equality matches them.
						if(!stackList.contains(urgentNoticesList.get(i))){
							stackList.add(urgentNoticesList.get(i));
						}
					}if(stackList.size()>0){
						urgentNoticeDialog = new UrgentNoticeDialog(
								context, android.R.style.Theme_Translucent_NoTitleBar,stackList);
						urgentNoticeDialog.setContentView(R.layout.urgent_notice);
						urgentNoticeDialog.show();
						urgentNoticeDialog.setCancelable(false);
					}
				}else{
					if(myEFApp.getShowMiniValue()){
						if(UserProfileUtils.getUserType(context).equalsIgnoreCase("ls")){
							MiniEventTask miniEventTask=new MiniEventTask(context);
							miniEventTask.execute();
							myEFApp.setShowMiniValue(false);
						}
					}
					if(UserProfileUtils.getUserType(context).equalsIgnoreCase("ls") && myEFApp.isShowDailogue()){
					myEFApp.setShowDailogue(false);
					AppRatingTask appRatingTask= new AppRatingTask(context);
					appRatingTask.execute();
				}
				}
	}
}
