/*
 * Adapter contract for a grid with section headers: every position gives a header key and a header
 * view.
 */
package com.ef.myef.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
    CharSequence getHeaderId(int position);
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
