package com.ef.myef.comparator;

import com.ef.myef.model.Friendship;

import java.util.Comparator;

/**
 * Orders friends by first name, ignoring case.
 */
public class FriendshipComparator implements Comparator<Friendship> {

	@Override
	public int compare(Friendship first, Friendship second) {
		return first.getFirstName().compareToIgnoreCase(second.getFirstName());
	}
}
