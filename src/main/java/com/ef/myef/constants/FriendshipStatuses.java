package com.ef.myef.constants;

/**
 * Friendship status codes, as in the friendshipStatus column and ProfileDetailsActivity: 0 not invited,
 * 1 a request sent (the sender's side), 2 a request to confirm (the receiver's side), 3 accepted, 4 rejected.
 */
public class FriendshipStatuses {
	public static final int SENT_INVITATION = 1;
}
