package com.ef.myef.dal.interfaces;

import com.ef.myef.model.LoginResult;
import com.ef.myef.model.PostStatus;

/**
 * getLogin takes credentials plus version and device details, while getDeviceLogin takes only a
 * GUID.
 */
public interface LoginInterface {
    LoginResult getLogin(String userName,String password,String versionNumber,String deviceId,String deviceType)throws Exception;
    LoginResult getDeviceLogin(String GUID)throws Exception;

    PostStatus logout(String userId, String deviceId) throws Exception;
}
