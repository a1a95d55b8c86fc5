package com.ef.myef.constants;

/**
 * Friendship status codes, as in the friendshipStatus column: 0 not invited, 1 invited,
 * 2 invitation sent, 3 accepted, 4 rejected.
 */
public class FriendshipStatuses {
	public static final int SENT_INVITATION = 2;
}
