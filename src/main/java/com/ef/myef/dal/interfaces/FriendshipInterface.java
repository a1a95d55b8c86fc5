/*
 * Reads a user's friendships page by page and the photo like status between two users. It also
 * sends friend requests using int ids plus the device type.
 */
package com.ef.myef.dal.interfaces;

import com.ef.myef.model.FriendPhotoLikeStatus;
import com.ef.myef.model.Friendship;
import com.ef.myef.model.PostStatus;

import java.util.List;

public interface FriendshipInterface {
     List<Friendship> getUserFriendships(String userId, String pageSize, String afterDate) throws Exception;
    List<FriendPhotoLikeStatus> GetUserMePhotoLikeStatus(String userFrom, String userTo) throws Exception;
 PostStatus sendFriendRequest(int fromId,int toId,String deviceType)throws Exception;
}
