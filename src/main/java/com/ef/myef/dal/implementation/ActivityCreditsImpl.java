/*
 * Posts requests to join, cancel or show interest in an activity. All three methods work the same
 * way. The int user ID is turned into text to build the URL for a fixed service key. The
 * ActivityJoining body is then posted with a RestTemplate newly built by the parent class, and the
 * decoded PostActivityStatus is returned.
 */
package com.ef.myef.dal.implementation;

import com.ef.myef.dal.interfaces.ActivityCreditsInterface;
import com.ef.myef.model.ActivityJoining;
import com.ef.myef.model.PostActivityStatus;
import com.ef.myef.utils.JSONServiceStringUtility;
import com.ef.myef.utils.RestOperationsForPost;

public class ActivityCreditsImpl extends DefalultRestTemplate implements ActivityCreditsInterface {

	public PostActivityStatus joinActivity(int userID, ActivityJoining postData)
			throws Exception {
		// String.valueOf gives the URL builder the ID as text, so 17 becomes "17".
		String url = JSONServiceStringUtility.getServiceString("joinActivity",
				String.valueOf(userID));
		PostActivityStatus postActivityStatus
			= new RestOperationsForPost<PostActivityStatus>().post(postData, url, getRestTemplate(), PostActivityStatus.class);
		return postActivityStatus;
	}


	public PostActivityStatus cancelActivity(int userID, ActivityJoining postData)
			throws Exception {
		
		// This is the same request as joinActivity; only the service key differs.
		String url = JSONServiceStringUtility.getServiceString("cancelActivity",
				String.valueOf(userID));
		PostActivityStatus postActivityStatus
			= new RestOperationsForPost<PostActivityStatus>().post(postData, url, getRestTemplate(), PostActivityStatus.class);
		return postActivityStatus;
	}


	public PostActivityStatus interestActivity(int userID, ActivityJoining postData)
			throws Exception {
		
		// Only the service key changes here; the body and the response type match the other two
		// methods.
		String url = JSONServiceStringUtility.getServiceString("interestActivity",
				String.valueOf(userID));
		PostActivityStatus postActivityStatus
			= new RestOperationsForPost<PostActivityStatus>().post(postData, url, getRestTemplate(), PostActivityStatus.class);
		return postActivityStatus;
	}

	
}
