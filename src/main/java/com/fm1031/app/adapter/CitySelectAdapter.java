/*
 * Expandable list over CityData: group i is province i, and its children are the values of city
 * map i, in that map's iteration order. Group and child rows are plain TextViews built or reused
 * in code, with children indented further than groups.
 */
package com.fm1031.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fm1031.app.model.CityData;

import java.util.ArrayList;
import java.util.Map;

/**
 * 城市选择: 组为省, 子项为该省的城市 (cityCode -> 城市名, 顺序与 CitySelect 取值一致).
 */
public class CitySelectAdapter extends BaseExpandableListAdapter {

	private Context context;
	private CityData cityData;

	public CitySelectAdapter(Context context, CityData cityData) {
		this.context = context;
		this.cityData = cityData;
	}

	@Override
	public int getGroupCount() {
		// The group count comes from city, so province must have an entry at every index city has,
		// or getGroup fails.
		return cityData.city.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return cityData.city.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return cityData.province.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Map<String, String> cities = cityData.city.get(groupPosition);
		// Copies the map's values on every call, so child order is whatever order the Map
		// implementation in CityData iterates in.
		return new ArrayList<String>(cities.values()).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within a group and repeat across groups, and hasStableIds reports
		// false to match.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView tv = makeTextView(convertView, 48);
		tv.setText(String.valueOf(getGroup(groupPosition)));
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		TextView tv = makeTextView(convertView, 64);
		tv.setText(String.valueOf(getChild(groupPosition, childPosition)));
		return tv;
	}

	private TextView makeTextView(View convertView, int paddingLeftDp) {
		// Reuses convertView only when it is a TextView. Padding is converted from dp: at density
		// 2, a child row gets 128px on the left and 24px on the other sides.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (12 * density);
		tv.setPadding((int) (paddingLeftDp * density), pad, pad, pad);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setTextColor(Color.BLACK);
		return tv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
