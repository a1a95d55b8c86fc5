/*
 * Reads app-rating eligibility, posts a rating and posts or lists friend invitations against the
 * remote service. Each method builds a URL from a service key and its arguments, then makes one
 * GET or POST with a new RestTemplate from the parent class. The rating post sends no body through
 * postStream. The invitation post sends the whole invitation list as its body. Both posts decode a
 * PostRatingStatus.
 */
package com.ef.myef.dal.implementation;

import com.ef.myef.dal.interfaces.AppRatingEligibilityInterface;
import com.ef.myef.model.AppRatingEligiblity;
import com.ef.myef.model.BringFriendInvitation;
import com.ef.myef.model.InviteFriend;
import com.ef.myef.model.PostRatingStatus;
import com.ef.myef.utils.JSONServiceStringUtility;
import com.ef.myef.utils.RestOperation;
import com.ef.myef.utils.RestOperationsForPost;

import java.util.Arrays;
import java.util.List;

public class AppRatingEligibilityImp extends DefalultRestTemplate implements AppRatingEligibilityInterface {
	
	/**
	 *  This method is call to get the app rating eligibility of the user
	 */
	
	public AppRatingEligiblity getAppRating(String userId, String AppVersion, String DeviceType) throws Exception {

		String url = JSONServiceStringUtility.getServiceString("CheckEligibility", userId,AppVersion, DeviceType );
		AppRatingEligiblity appRatingEligiblity = new RestOperation<AppRatingEligiblity>().get(url, getRestTemplate(), AppRatingEligiblity.class);
		return appRatingEligiblity;
	}

	/**
	 *  This method is call to post  the rating 
	 */
	
	public PostRatingStatus postAppRating(String user_id, String Rating, String appVersion,String device_type) throws Exception {
		
		String url = JSONServiceStringUtility.getServiceString("RatingResponse", user_id, Rating, appVersion,device_type);
		// The user, the rating, the version and the device type are all carried in the URL, so
		// postStream gets a null body.
		PostRatingStatus response = new RestOperationsForPost<PostRatingStatus>().postStream(null, url, getRestTemplate(), PostRatingStatus.class);
		
		return response;
		}

	/**
	 *  This method is call to post the friend invitations
	 */
	
	public PostRatingStatus PostFriensInvitations(String userId, List<BringFriendInvitation> bringFriendInvitationsList) throws Exception {
		
		
		String url = JSONServiceStringUtility.getServiceString("FriendInvitation", userId);
		// The whole list becomes the request body, and userId is carried only in the URL.
		PostRatingStatus response = new RestOperationsForPost<PostRatingStatus>().post(bringFriendInvitationsList ,url, getRestTemplate(), PostRatingStatus.class);
		
		return response;
	}

	public List<InviteFriend> getInvitedFriendList(String userId) throws Exception {
		String url = JSONServiceStringUtility.getServiceString("InvitationList", userId);
		InviteFriend[] inviteFriends =new RestOperation<InviteFriend[]>().get(url, getRestTemplate(),InviteFriend[].class);
		// A null array from the GET becomes an empty list, so callers never get null. Either way
		// the result is a fixed-size list, and add or remove on it throws
		// UnsupportedOperationException.
		return inviteFriends != null ? Arrays.asList(inviteFriends) : Arrays.<InviteFriend>asList();
	}

}
