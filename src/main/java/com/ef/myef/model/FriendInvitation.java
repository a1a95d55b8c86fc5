/*
 * Holds a friend name and a status string, both set-only because the class has no getters.
 */
package com.ef.myef.model;

public class FriendInvitation {
	private String friendName;
	private String staus;

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public void setStaus(String staus) {
		this.staus = staus;
	}

}
