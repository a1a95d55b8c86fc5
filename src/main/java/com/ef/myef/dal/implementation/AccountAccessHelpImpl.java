/*
 * Requests help with account access for an email ID. The email is put into the URL for the
 * "helpAccountAccess" service key, and a POST with no body returns the decoded PostStatus.
 */
package com.ef.myef.dal.implementation;

import com.ef.myef.dal.interfaces.AccontAccessHelpInterface;
import com.ef.myef.model.PostStatus;
import com.ef.myef.utils.JSONServiceStringUtility;
import com.ef.myef.utils.RestOperationsForPost;

public class AccountAccessHelpImpl extends DefalultRestTemplate implements AccontAccessHelpInterface{
	
	@Override
	public PostStatus helpAccessMyEF(String emailID) throws Exception {
		
		String url = JSONServiceStringUtility.getServiceString("helpAccountAccess", emailID);
				
		// The body is null, so the email ID reaches the server only through the URL.
		PostStatus postStatus = new RestOperationsForPost<PostStatus>().post(null, url, getRestTemplate(), PostStatus.class);
			
		return postStatus;
	}
}
