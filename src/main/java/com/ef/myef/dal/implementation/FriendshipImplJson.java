/*
 * Reads a user's friendships and photo-like statuses, and sends friend requests. The two reads GET
 * an array and wrap it in a fixed-size list with Arrays.asList. sendFriendRequest fills a
 * FriendInviteModel with both IDs and POSTs it, putting only the device type in the URL.
 */
package com.ef.myef.dal.implementation;

import com.ef.myef.dal.interfaces.FriendshipInterface;
import com.ef.myef.model.FriendInviteModel;
import com.ef.myef.model.FriendPhotoLikeStatus;
import com.ef.myef.model.Friendship;
import com.ef.myef.model.PostStatus;
import com.ef.myef.utils.JSONServiceStringUtility;
import com.ef.myef.utils.RestOperation;
import com.ef.myef.utils.RestOperationsForPost;

import java.util.Arrays;
import java.util.List;

public class FriendshipImplJson extends DefalultRestTemplate implements FriendshipInterface{

	private static final String TAG = FriendshipImplJson.class.getSimpleName();
	
	
	@Override
	public List<Friendship> getUserFriendships(String userID, String pageSize, String afterDate) throws Exception {
		
		String url = JSONServiceStringUtility.getServiceString("get_friends", userID, pageSize, afterDate);
		
		Friendship[] friendships=new RestOperation<Friendship[]>().get(url, getRestTemplate(),Friendship[].class);
		
		// Arrays.asList needs a non-null array; if the GET returns null, this line throws
		// NullPointerException instead of returning an empty list.
		return Arrays.asList(friendships);
	}
	
	@Override
	public PostStatus sendFriendRequest(int myID,int friendID,String device_type) throws Exception {
		
		String url = JSONServiceStringUtility.getServiceString("sendFriendRequest",device_type);
		
		
		FriendInviteModel request =new FriendInviteModel();
		// The friend and user IDs travel in the body, so the URL carries only the device type.
		request.setFriendID(friendID);
		request.setUserID(myID);
		
		PostStatus postStatus = new RestOperationsForPost<PostStatus>().post(request, url, getRestTemplate(), PostStatus.class);
		
		return postStatus;

	}

	@Override
	public List<FriendPhotoLikeStatus> GetUserMePhotoLikeStatus(String userFrom, String userTo) throws Exception {
		
		
		// The two user IDs are passed in from-then-to order.
		String url = JSONServiceStringUtility.getServiceString("userPhotoLikeStatus", userFrom,userTo);
		
		FriendPhotoLikeStatus[]  friendsPhotoLikeStatus=new RestOperation<FriendPhotoLikeStatus[]>().get(url, getRestTemplate(),FriendPhotoLikeStatus[].class);
		
		// The list is backed by the fetched array and cannot grow or shrink.
		return Arrays.asList(friendsPhotoLikeStatus);
	}
	
}
