package com.ef.myef.dal.interfaces;

import com.ef.myef.model.LoginResult;
import com.ef.myef.model.PostStatus;

/**
 * getLogin takes credentials plus device and version details, while getDeviceLogin takes only
 * the device id.
 */
public interface LoginInterface {
    LoginResult getLogin(String userName,String password,String deviceId,String deviceType,String appVersion)throws Exception;
    LoginResult getDeviceLogin(String deviceId)throws Exception;

    PostStatus logout(String userId, String deviceId) throws Exception;
}
