/*
 * Turns a list of InviteFriend objects into list rows showing a full name and an email address.
 * super is given no items, so the list passed in is kept separately and read by both getCount and
 * getView. A ViewHolder stored as the row's tag lets recycled rows skip their view lookups.
 */
package com.ef.myef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ef.myef.R;
import com.ef.myef.model.InviteFriend;

import java.util.List;

public class FriendInitationAdapter extends ArrayAdapter {
	private List<InviteFriend> friendList = null;
	private InviteFriend friendInvitation = null;

	public FriendInitationAdapter(Context context, final int resource,
			final List<InviteFriend> friendList) {
		super(context, resource);
		// Kept by reference, so the count and rows follow later changes to the caller's list; a
		// null list makes getCount throw.
		this.friendList = friendList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View fiendListView = convertView;
		ViewHolder viewHelper = null;
		if (fiendListView == null) {
			fiendListView = LayoutInflater.from(getContext()).inflate(
					R.layout.friend_name_status, null);
			viewHelper = new ViewHolder();
			viewHelper.friendName = (TextView) fiendListView
					.findViewById(R.id.friendName);
			// The email address is shown in the view with id friendStatus.
			viewHelper.emailId = (TextView) fiendListView
					.findViewById(R.id.friendStatus);
			fiendListView.setTag(viewHelper);
		} else {
			viewHelper = (ViewHolder) fiendListView.getTag();
		}

		// A null entry leaves a recycled row showing the text of whatever it displayed before.
		friendInvitation = friendList.get(position);

		if (null != friendInvitation) {
			viewHelper.friendName.setText(friendInvitation.getFirstName()
					+ " " + friendInvitation.getLastName());
			viewHelper.emailId.setText(friendInvitation.getEmailID());
		}

		return fiendListView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getCount()
	 */
	@Override
	public int getCount() {
		// The ArrayAdapter's own item list is empty, so the count must come from friendList.
		return friendList.size();
	}

	private static class ViewHolder {
		private TextView friendName;
		private TextView emailId;
	}

}
