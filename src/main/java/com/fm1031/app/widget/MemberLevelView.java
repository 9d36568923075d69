/*
 * TextView that renders a level string as runs of four symbols.
 */
package com.fm1031.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 会员等级: 四位数字依次为 皇冠/太阳/月亮/星星 的个数, 如 "0102".
 */
public class MemberLevelView extends TextView {

	private static final String[] ICONS = { "\u265B", "\u2600", "\u263E", "\u2605" };

	public MemberLevelView(Context context) {
		super(context);
	}

	public MemberLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLevel(String level) {
		StringBuilder sb = new StringBuilder();
		// Reads at most four chars, each giving a count for the ICONS entry at the same position;
		// e.g. "0102" gives one second symbol and two fourth ones. A char below '0' gives a
		// negative count, which adds nothing.
		for (int i = 0; i < 4 && i < level.length(); i++) {
			int n = level.charAt(i) - '0';
			for (int j = 0; j < n; j++) {
				sb.append(ICONS[i]);
			}
		}
		setText(sb.toString());
	}
}
