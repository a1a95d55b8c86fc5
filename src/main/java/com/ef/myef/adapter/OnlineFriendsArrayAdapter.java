/*
 * Lists online friends by first name and filters them by a case-insensitive prefix of that name.
 * The constructor keeps the caller's list as the displayed list and copies it as the full set that
 * every filter pass searches. performFiltering builds the matching list from that copy, and
 * publishResults makes the result the displayed list and notifies the view, so getCount and
 * getItem always read whatever the last filter produced.
 */
package com.ef.myef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ef.myef.R;
import com.ef.myef.memorycache.PhotoLoader;
import com.ef.myef.util.FriendshipAndSchoolStudentsDataholder;

import java.util.ArrayList;
import java.util.List;

public class OnlineFriendsArrayAdapter extends ArrayAdapter<FriendshipAndSchoolStudentsDataholder> implements Filterable{
	
	 /**
	  * The displayed list: first the caller's own list, then replaced by each filter result.
	  */
	 private List <FriendshipAndSchoolStudentsDataholder> onlineFriendsData = new ArrayList<FriendshipAndSchoolStudentsDataholder>();
	 /**
	  * The full set every filter searches, copied at construction; later changes to the caller's
	  * list do not reach it.
	  */
	 private List <FriendshipAndSchoolStudentsDataholder> filterFriendsData = new ArrayList<FriendshipAndSchoolStudentsDataholder>();
	 private final PhotoLoader photoLoader; //image downloader
	 
	 
	 public OnlineFriendsArrayAdapter(Context context,int textViewResourceId,List<FriendshipAndSchoolStudentsDataholder> objects) {
		super(context, textViewResourceId);
		onlineFriendsData = objects;
		filterFriendsData = new ArrayList<FriendshipAndSchoolStudentsDataholder>(objects);
		photoLoader = new PhotoLoader(context);
	}
	@Override
	public int getCount(){
		// Counts the displayed list, so after filtering it gives the number of matches.
		return this.onlineFriendsData.size();
	}
	
	@Override
	public FriendshipAndSchoolStudentsDataholder getItem(int index){
		return this.onlineFriendsData.get(index);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View row = convertView;
		// Rows are reused; only a null convertView is inflated.
		if(row == null){
			LayoutInflater inflater = (LayoutInflater)this.getContext().
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.chat_online_friend_list_item, parent, false);
		}
		
		FriendshipAndSchoolStudentsDataholder friendsData = getItem(position);
		// The holder is built fresh each call and never stored on the row.
		ViewHolder holder = new ViewHolder();
		holder.firstName = (TextView)row.findViewById(R.id.username);
		holder.firstName.setText(friendsData.getFirstName());
		
		return row;
	}
	
	private static class ViewHolder{
		private TextView firstName;
	}
	
	@Override
	public Filter getFilter(){
		// Created on first request and then reused for every later filter call.
		if(filter == null){
			filter = new OnlineFriendsFilterAdapter();
		}
		return filter;
	}
	
	OnlineFriendsFilterAdapter filter;
	
	private class OnlineFriendsFilterAdapter extends Filter{
		@Override
		protected FilterResults performFiltering(CharSequence constraint){
			FilterResults results = new FilterResults();
			// Lowercasing both the constraint and each name makes the match case-insensitive: "al"
			// matches "Alice" and "ALAN" but not "Sally".
			String filterString = constraint.toString().toLowerCase();
			if(filterString != null  &&  filterString.length() !=0){
				// Works on a copy of the full set, so every search starts from all friends rather
				// than from the last result.
				ArrayList<FriendshipAndSchoolStudentsDataholder> filterlist = 
						new ArrayList<FriendshipAndSchoolStudentsDataholder>(filterFriendsData);
			
			
			ArrayList<FriendshipAndSchoolStudentsDataholder> matches = new ArrayList<FriendshipAndSchoolStudentsDataholder>();
			int count = filterlist.size();

            for (int i = 0; i < count; i++) {
                FriendshipAndSchoolStudentsDataholder friend = filterlist.get(i);
                String value = friend.getFirstName().toLowerCase();
                if (value.startsWith(filterString)) {
                    matches.add(friend);
                }
            }
            results.values = matches;
            results.count = matches.size();
			}
			else{
				// An empty constraint restores the full set.
				ArrayList<FriendshipAndSchoolStudentsDataholder> filterlist = 
						new ArrayList<FriendshipAndSchoolStudentsDataholder>(filterFriendsData);
				results.values = filterlist;
                results.count = filterlist.size();
			}
            return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults filterResults) {
			// publishResults runs on the UI thread after performFiltering returns, so the
			// displayed list is swapped only there.
			onlineFriendsData = (List<FriendshipAndSchoolStudentsDataholder>)filterResults.values;
			notifyDataSetChanged();
		}
		
	}

}
