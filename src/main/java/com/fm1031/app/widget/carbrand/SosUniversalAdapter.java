/*
 * Base for a sectioned list adapter: subclasses build rows in getAmazingView, decide header
 * display in bindSectionHeader, and fill the list's pinned header in configurePinnedHeader.
 */
package com.fm1031.app.widget.carbrand;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * 分组列表的适配器：每组第一行显示组头，列表顶部固定当前组头
 */
public abstract class SosUniversalAdapter extends BaseAdapter implements SectionIndexer {

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View res = getAmazingView(position, convertView, parent);
		// A row is first in its section when position → section → start position comes back to
		// itself: if section 2 starts at 7, row 7 gets true and row 8 false.
		bindSectionHeader(res, position, getPositionForSection(getSectionForPosition(position)) == position);
		return res;
	}

	protected abstract void onNextPageRequested(int page);

	protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

	public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

	public abstract void configurePinnedHeader(View header, int position, int alpha);

	@Override
	public abstract String[] getSections();
}
