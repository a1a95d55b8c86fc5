/*
 * Fetches one UserProfile over REST: the requesting user's id and the other user's id fill the
 * "user_profile" URL in that order, and the decoded object is returned as is.
 */
package com.ef.myef.dal.implementation;

import com.ef.myef.dal.interfaces.UserProfileInterface;
import com.ef.myef.model.UserProfile;
import com.ef.myef.utils.JSONServiceStringUtility;
import com.ef.myef.utils.RestOperation;

public class UserProfileImplJson extends DefalultRestTemplate implements UserProfileInterface {
    private static final String TAG=UserProfileImplJson.class.getSimpleName();
    @Override
    public UserProfile getUserProfile(String userId,String otherUserId) throws Exception {
        String strUrl = JSONServiceStringUtility.getServiceString("user_profile", userId,otherUserId);
        RestOperation<UserProfile> restOperation=new RestOperation<>();
        // Decodes a single object, not an array.
        UserProfile userProfile=restOperation.get(strUrl,getRestTemplate(),UserProfile.class);
        return userProfile;
    }
}
