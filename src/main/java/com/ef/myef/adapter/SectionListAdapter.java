package com.ef.myef.adapter;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ef.myef.R;
import com.ef.myef.util.SectionListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rows of the linked adapter with a header row before each run of items that share a
 * section. Item rows are built by the linked adapter; header rows are a separate view type, so the
 * linked adapter never gets a header view to reuse.
 */
public class SectionListAdapter extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADER = 1;

	private final LayoutInflater inflater;
	private final ArrayAdapter<SectionListItem> linkedAdapter;

	/* One entry per shown row: the linked position, or -1 for a header row. */
	private final List<Integer> linkedPositions = new ArrayList<Integer>();
	/* One entry per shown row: the section it belongs to. */
	private final List<String> sections = new ArrayList<String>();

	public SectionListAdapter(LayoutInflater inflater, ArrayAdapter<SectionListItem> linkedAdapter) {
		this.inflater = inflater;
		this.linkedAdapter = linkedAdapter;
		updateSections();
		linkedAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				updateSections();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				updateSections();
				notifyDataSetInvalidated();
			}
		});
	}

	private void updateSections() {
		linkedPositions.clear();
		sections.clear();
		String currentSection = null;
		for (int i = 0; i < linkedAdapter.getCount(); i++) {
			String section = linkedAdapter.getItem(i).section;
			if (!section.equals(currentSection)) {
				linkedPositions.add(-1);
				sections.add(section);
				currentSection = section;
			}
			linkedPositions.add(i);
			sections.add(section);
		}
	}

	@Override
	public int getCount() {
		return linkedPositions.size();
	}

	@Override
	public Object getItem(int position) {
		int linkedPosition = linkedPositions.get(position);
		return linkedPosition == -1 ? sections.get(position) : linkedAdapter.getItem(linkedPosition);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return linkedPositions.get(position) == -1 ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		int linkedPosition = linkedPositions.get(position);
		return linkedPosition != -1 && linkedAdapter.isEnabled(linkedPosition);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int linkedPosition = linkedPositions.get(position);
		if (linkedPosition != -1) {
			return linkedAdapter.getView(linkedPosition, convertView, parent);
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.section_list_header, parent, false);
		}
		((TextView) convertView.findViewById(R.id.section_header_text)).setText(sections.get(position));
		return convertView;
	}
}
