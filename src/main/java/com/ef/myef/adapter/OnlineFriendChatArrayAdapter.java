/*
 * Shows a chat conversation as list rows, each laid out on one of two sides depending on who sent
 * the message. getView compares the message's sender id with the user id stored in preferences; a
 * match shows the sender layout with the profile photo from preferences, anything else shows the
 * receiver layout with the message's own profile image. Photos are loaded as circular thumbnails
 * through a PhotoLoader. getCount and getItem read the caller's list directly.
 */
package com.ef.myef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ef.myef.R;
import com.ef.myef.constants.BitmapShape;
import com.ef.myef.constants.MediaSizes;
import com.ef.myef.memorycache.PhotoLoader;
import com.ef.myef.model.ChatSendMessageReq;
import com.ef.myef.util.ImageUtils;
import com.ef.myef.util.UserProfileUtils;

import java.util.ArrayList;
import java.util.List;

public class OnlineFriendChatArrayAdapter extends ArrayAdapter<ChatSendMessageReq>{
	
	/**
	 * Holds the caller's own list, not a copy. chatMessagesCopy is a snapshot taken at
	 * construction.
	 */
	private List <ChatSendMessageReq> chatMessages = new ArrayList<ChatSendMessageReq>();
	/**
	 * Taken at construction and not read anywhere in this class.
	 */
	private List <ChatSendMessageReq> chatMessagesCopy = new ArrayList<ChatSendMessageReq>();
	
	private final PhotoLoader photoLoader;

	/**
	 * Static, so every instance shares it and each new adapter overwrites it with its own
	 * context's value.
	 */
	private static int PHOTO_DIAMETER;
    
	public OnlineFriendChatArrayAdapter(Context context,int textViewResourceId,List<ChatSendMessageReq> objects) {
		// ArrayAdapter's own storage stays empty, so getCount and getItem are overridden to read
		// chatMessages instead.
		super(context, textViewResourceId);
		chatMessages = objects;
		chatMessagesCopy = new ArrayList<ChatSendMessageReq>(objects);
		photoLoader = new PhotoLoader(context);
		// Uses whatever ImageUtils.pxToDp returns for 400 with this context as the photo size.
		PHOTO_DIAMETER = ImageUtils.pxToDp(400, context);
		
	}
	@Override
	public int getCount(){
		// Reads the caller's list each time, so items the caller adds show after
		// notifyDataSetChanged.
		return this.chatMessages.size();
	}
	
	@Override
	public ChatSendMessageReq getItem(int index){
		return this.chatMessages.get(index);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View row = convertView;
		// Rows are reused; only a null convertView is inflated.
		if(row == null){
			LayoutInflater inflater = (LayoutInflater)this.getContext().
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.chat_online_chat_details_item, parent, false);
		}
		
		ChatSendMessageReq message = getItem(position);
		// The holder is built fresh on each call and never stored on the row, so the views are
		// looked up every time.
		ViewHolder holder = new ViewHolder();
		
		int senderId = message.getInsertBy_Id();
		
		// Both layouts' visibility is set in each branch because a reused row may still carry the
		// other side's state.
		if(senderId == UserProfileUtils.getUserIdFrmPrefs(getContext())){
			
			row.findViewById(R.id.reciverlayout).setVisibility(View.GONE);
			
			row.findViewById(R.id.senderlayout).setVisibility(View.VISIBLE);
			
			holder.message = (TextView)row.findViewById(R.id.sendermsg);
			
			holder.message.setText(message.getBody() );
			
			holder.imageView = (ImageView)row.findViewById(R.id.senderphoto);
			
			// Own messages show the photo whose guid is stored in preferences, not one carried by
			// the message.
			photoLoader.displayPhoto(UserProfileUtils.getProfileGuidFrmPrefs(getContext()),MediaSizes.MediaSizes_Thumbnail, holder.imageView,BitmapShape.CIRCULAR,PHOTO_DIAMETER,null);
			
		}else {
			
			row.findViewById(R.id.reciverlayout).setVisibility(View.VISIBLE);
			
			row.findViewById(R.id.senderlayout).setVisibility(View.GONE);
			
			holder.message = (TextView)row.findViewById(R.id.recivermsg);
			
			holder.message.setText(message.getBody() );
			
			holder.imageView = (ImageView)row.findViewById(R.id.receiverphoto);
			
			// Other people's messages show the image id carried on the message itself.
			photoLoader.displayPhoto(message.getProfileImageId(), MediaSizes.MediaSizes_Thumbnail, holder.imageView,BitmapShape.CIRCULAR,PHOTO_DIAMETER,null);
			
		}

		return row;
	}
	
	private static class ViewHolder{
		private TextView message;
		private ImageView imageView;
	}

}
