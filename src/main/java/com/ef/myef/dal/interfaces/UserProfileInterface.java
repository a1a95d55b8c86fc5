/*
 * Fetches one profile given the user's id and another user's id.
 */
package com.ef.myef.dal.interfaces;

import com.ef.myef.model.UserProfile;

public interface UserProfileInterface {
    UserProfile getUserProfile(String userId,String otherUserId) throws Exception;
}
