/*
 * Feeds a grid of students with sticky headers. Each item's isFriend() text serves as both the
 * header key and the header label, so neighbouring items with equal text share one header. getView
 * fills a reusable cell with the name, a photo loaded through PhotoLoader with a progress bar, a
 * count badge and a check mark. It also stores the friend id and friendship status as keyed tags
 * for click handlers. getCount, getItem and both header methods read mItems, so they follow the
 * latest filter result that publishResults put there.
 */
package com.ef.myef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ef.myef.R;
import com.ef.myef.constants.MediaSizes;
import com.ef.myef.memorycache.PhotoLoader;
import com.ef.myef.util.FriendshipAndSchoolStudentsDataholder;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter with headers. mItems is the list being shown, which the filter may narrow. mAllItems
 * keeps the full list that the filter searches. getView casts every item, so T must be
 * FriendshipAndSchoolStudentsDataholder.
 */
public class StickyGridHeadersSimpleArrayAdapter<T> extends BaseAdapter implements StickyGridHeadersSimpleAdapter, Filterable {

    protected static final String TAG = StickyGridHeadersSimpleArrayAdapter.class.getSimpleName();

    /**
     * Created on first getFilter call and then reused, so every search goes through this one
     * instance.
     */
    SchoolBookFilterAdapter filter;

    private LayoutInflater mInflater;

    private List<T> mItems;

    private List<T> mAllItems;


    /**
     * Header layout for getHeaderView; it must contain a TextView with id android.R.id.text1.
     */
    private int mHeaderResId;
    private int mItemResId;
    /**
     * Needed to look up the school_book_all string for headers and for the check-mark test.
     */
    private Context context;
    private PhotoLoader photoLoader;

    /**
     * The incoming list is copied, so later changes to the caller's list do not reach this
     * adapter.
     */
    public StickyGridHeadersSimpleArrayAdapter(Context context, List<T> items, int headerResId, int itemResId) {
        init(context, items, headerResId, itemResId);
        this.context=context;
    }




    /**
     * Returning false makes the hosting view ask isEnabled per position instead of assuming every
     * cell is enabled.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // Counts the shown, possibly filtered list, not mAllItems.
        return mItems.size();
    }
    /*
     * (non-Javadoc)
     * @see com.ef.myef.adapter.StickyGridHeadersSimpleAdapter#getHeaderId(int)
     */
    @Override
    public CharSequence getHeaderId(int position) {
        // Items that are not FriendshipAndSchoolStudentsDataholder all fall under the
        // school_book_all label, so they group together.
        T item = getItem(position);
        CharSequence string;
        if(item instanceof FriendshipAndSchoolStudentsDataholder)
            string=((FriendshipAndSchoolStudentsDataholder)item).isFriend();
        else
            string=context.getResources().getString(R.string.school_book_all);
        return string;
    }

    /*
     * (non-Javadoc)
     * @see com.ef.myef.adapter.StickyGridHeadersSimpleAdapter#getHeaderView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // A recycled header already carries its holder as its tag, so only new headers are
        // inflated and looked up.
        if (convertView == null) {
            convertView = mInflater.inflate(mHeaderResId, parent, false);
            holder = new HeaderViewHolder();
            holder.textView = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The label is derived exactly as in getHeaderId, so the text shown always matches the key
        // that grouped the item.
        T item = getItem(position);
        CharSequence string;
        if(item instanceof FriendshipAndSchoolStudentsDataholder)
            string=((FriendshipAndSchoolStudentsDataholder)item).isFriend();
        else
            string=context.getResources().getString(R.string.school_book_all);
        holder.textView.setText(string);
        return convertView;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Ids are just positions in mItems, so an id points to a different student after a filter
        // narrows the list.
        return position;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            row = mInflater.inflate(R.layout.schoolbook_grid_item, parent, false);
            holder = new ViewHolder();
            holder.profilePhoto=(ImageView) row.findViewById(R.id.item_school_student_photo);
            holder.checkImage=(ImageView) row.findViewById(R.id.item_school_friend_check);
            holder.firstName=(TextView) row.findViewById(R.id.item_school_student_name);
            holder.meCountlayout=(LinearLayout) row.findViewById(R.id.me_photo_count_layout);
            holder.mePhotoCountText=(TextView) row.findViewById(R.id.photo_count_text);
            holder.progressBar=(ProgressBar) row.findViewById(R.id.progressBar1);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
            // A reused cell first drops the previous student's photo and shows the spinner, so the
            // old image is not shown while the new one loads.
            holder.profilePhoto.setImageResource(android.R.color.transparent);
            holder.progressBar.setVisibility(View.VISIBLE);
        }


        // Unchecked cast: any other item type throws ClassCastException here.
        FriendshipAndSchoolStudentsDataholder friendsData = (FriendshipAndSchoolStudentsDataholder) getItem(position);
        holder.firstName.setText(friendsData.getFirstName());

        String guid = friendsData.getProfileImageGuid();

        photoLoader.displayPhoto(guid, MediaSizes.MediaSizes_Schoolbook, holder.profilePhoto, holder.progressBar);
        String mePhotoCount = friendsData.getMePhotoCount();

        //checking if there are more than one mephoto's,sets text count and visibility
        if(Integer.parseInt(mePhotoCount)>1){
            holder.mePhotoCountText.setText(mePhotoCount);
            holder.meCountlayout.setVisibility(View.VISIBLE);
        }else{
            // The count must parse as an integer. "0" and "1" hide the badge, and "5" shows "5".
            holder.meCountlayout.setVisibility(View.INVISIBLE);
        }

        // The check mark is hidden for students whose label matches the "all" header, ignoring
        // case, and shown for those under any other header.
        boolean hideCheckImage= friendsData.isFriend().equalsIgnoreCase(context.getResources().getString(R.string.school_book_all));

        if(hideCheckImage)
            holder.checkImage.setVisibility(View.INVISIBLE);
        else
            holder.checkImage.setVisibility(View.VISIBLE);

        // Keyed tags sit beside the untyped ViewHolder tag without replacing it. getFriend_id must
        // be a decimal string for parseInt.
        row.setTag(R.string.friendsid, Integer.parseInt(friendsData.getFriend_id()));
        row.setTag(R.string.friendshipstatus, friendsData.getFriendshipStatus());
        
        return row;
    }

    /**
     * Two independent copies: filtering replaces only mItems, and mAllItems stays the full set.
     */
    private void init(Context context, List<T> items, int headerResId, int itemResId) {
        mItems = new ArrayList<T>(items);

        mAllItems = new ArrayList<T>(items);

        mHeaderResId = headerResId;
        mItemResId = itemResId;
        mInflater = LayoutInflater.from(context);
        // One PhotoLoader per adapter serves all cells.
        photoLoader = new PhotoLoader(context);
    }

    protected class HeaderViewHolder {
        public TextView textView;
    }

    private class ViewHolder {
        private ImageView profilePhoto;
        private ImageView checkImage;
        private TextView firstName;
        private LinearLayout meCountlayout;
        private TextView mePhotoCountText;
        private ProgressBar progressBar;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Filterable#getFilter()
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SchoolBookFilterAdapter();
        }
        return filter;
    }

    /**
     * This class is for school book search functionality
     *
     */
    private class SchoolBookFilterAdapter extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Lowercasing both sides makes the match case-insensitive. A null or empty constraint
            // goes to the else branch and restores the full list.
            String filterString = constraint == null ? null : constraint.toString().toLowerCase();

            //if there is search criteria
            if (filterString != null && filterString.length() != 0) {
                // The raw List cast relies on mAllItems holding FriendshipAndSchoolStudentsDataholder
                // items.
                final ArrayList<FriendshipAndSchoolStudentsDataholder> list = new ArrayList<FriendshipAndSchoolStudentsDataholder>((List) mAllItems);

                final ArrayList<FriendshipAndSchoolStudentsDataholder> matches = new ArrayList<FriendshipAndSchoolStudentsDataholder>();
                String filterableString;

                int count = list.size();
                // Substring match on the first name: "an" matches both "Anna" and "Dan". The loop
                // always scans mAllItems, so narrowing a search never depends on the previous
                // result.
                for (int i = 0; i < count; i++) {
                    FriendshipAndSchoolStudentsDataholder student = list.get(i);
                    filterableString = student.getFirstName().toLowerCase();
                    if (filterableString.contains(filterString)) {
                        matches.add(student);
                    }
                }
                results.values = matches;
                results.count = matches.size();
            } else {
                //if there is no search criteria
                final ArrayList<FriendshipAndSchoolStudentsDataholder> list = new ArrayList<FriendshipAndSchoolStudentsDataholder>((List) mAllItems);
                results.values = list;
                results.count = list.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after the background filtering. Replacing mItems and notifying
            // redraws the grid and its headers from the new list.
            mItems = (List<T>) results.values;

            notifyDataSetChanged();
        }

    }

}
