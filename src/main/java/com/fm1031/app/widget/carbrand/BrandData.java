/*
 * Holds brand titles and, at the same index, each brand's series array, and turns them into
 * (title, series list) pairs in title order.
 */
package com.fm1031.app.widget.carbrand;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分组数据：每个品牌一组车系
 */
public class BrandData {
	private String[] titles;
	private Composer[][] composers;

	public BrandData(String[] titles, Composer[][] composers) {
		this.titles = titles;
		this.composers = composers;
	}

	public List<Pair<String, List<Composer>>> getAllData() {
		List<Pair<String, List<Composer>>> all = new ArrayList<Pair<String, List<Composer>>>();
		for (int i = 0; i < titles.length; i++) {
			// 没有车系的品牌为空组
			List<Composer> list = composers[i] == null ? new ArrayList<Composer>() : Arrays.asList(composers[i]);
			all.add(new Pair<String, List<Composer>>(titles[i], list));
		}
		return all;
	}
}
