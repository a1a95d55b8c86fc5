/*
 * Signs users in and out against the remote service. getLogin puts the user name and device
 * details in the URL but sends the password in a map body. getDeviceLogin signs in by device ID
 * alone, using a GET. logout POSTs with no body. Both logins decode a LoginResult; logout decodes
 * a PostStatus.
 */
package com.ef.myef.dal.implementation;

import com.ef.myef.dal.interfaces.LoginInterface;
import com.ef.myef.model.LoginResult;
import com.ef.myef.model.PostStatus;
import com.ef.myef.utils.JSONServiceStringUtility;
import com.ef.myef.utils.RestOperation;
import com.ef.myef.utils.RestOperationsForPost;

import java.util.HashMap;
import java.util.Map;

public class LoginResultImplJson extends DefalultRestTemplate implements
		LoginInterface {

	@Override
	public LoginResult getLogin(String userName, String password,
			String deviceId, String deviceType, String appVersion) throws Exception {
		
		String url = JSONServiceStringUtility.getServiceString("login", userName, deviceId, deviceType, appVersion);
		Map<String, String> credentials = new HashMap<String, String>();
		// The password goes only in the body, under the key "hashedPassword", and is sent exactly
		// as passed in; nothing here hashes it.
		credentials.put("hashedPassword", password);
		
		LoginResult loginResult = new RestOperationsForPost<LoginResult>().post(credentials, url, getRestTemplate(), LoginResult.class);
		
		return loginResult;
	}
	
	@Override
	public LoginResult getDeviceLogin(String deviceId) throws Exception {
		
		String url = JSONServiceStringUtility.getServiceString("device_login", deviceId);
		
		LoginResult loginResult = new RestOperation<LoginResult>().get(url,getRestTemplate(), LoginResult.class);
		
		return loginResult;
	}

	@Override
	public PostStatus logout(String userId, String deviceId) throws Exception {

		String url = JSONServiceStringUtility.getServiceString("logout", userId, deviceId);
		
		// The body is null: the user and device IDs are carried only in the URL.
		PostStatus logoutStatus = new RestOperationsForPost<PostStatus>().post(null, url, getRestTemplate(), PostStatus.class); 
		
		return logoutStatus;
	}

}
