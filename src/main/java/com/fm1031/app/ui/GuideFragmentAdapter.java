/*
 * Supplies the pages of the first-run guide: getCount follows the TEXTS array, and getItem creates
 * a GuideFragment that carries only its position. Each fragment builds its layout in code and
 * shows the text for that position. On the last page it adds a start button that records the guide
 * as seen, opens MainFrame and closes GuideActivity.
 */
package com.fm1031.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm1031.app.BaseApp;

/**
 * 引导页的页面
 */
public class GuideFragmentAdapter extends FragmentPagerAdapter {
	private static final String[] TEXTS = { "路况实时播报", "问答互动，车友同行", "发现身边的精彩" };

	public GuideFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		GuideFragment fg = new GuideFragment();
		Bundle b = new Bundle();
		// Only the position is passed as an argument, so a fragment recreated by the system still
		// finds its text.
		b.putInt("position", position);
		fg.setArguments(b);
		return fg;
	}

	@Override
	public int getCount() {
		return TEXTS.length;
	}

	/** 一页引导；最后一页有开始按钮 */
	public static class GuideFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			int position = getArguments().getInt("position");
			LinearLayout lay = new LinearLayout(getActivity());
			lay.setOrientation(LinearLayout.VERTICAL);
			lay.setGravity(Gravity.CENTER);
			TextView tv = new TextView(getActivity());
			tv.setText(TEXTS[position]);
			lay.addView(tv);
			// With three texts, the button appears only on page index 2.
			if (position == TEXTS.length - 1) {
				Button startBtn = new Button(getActivity());
				startBtn.setId(android.R.id.button1);
				startBtn.setText("立即体验");
				startBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 记下已看过引导页
						BaseApp.mApp.kv.put("v_three_guide", false);
						BaseApp.mApp.kv.commit();
						startActivity(new Intent(getActivity(), MainFrame.class));
						BaseApp.exitActivity(GuideActivity.TAG);
					}
				});
				lay.addView(startBtn);
			}
			return lay;
		}
	}
}
