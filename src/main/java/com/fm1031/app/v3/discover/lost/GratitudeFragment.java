/*
 * A FindLostFragment whose list type is LostMain's gratitude page index.
 */
package com.fm1031.app.v3.discover.lost;

/**
 * 鸣谢
 */
public class GratitudeFragment extends FindLostFragment {

	@Override
	protected int lostType() {
		return LostMain.GRATITUDE_FG_INDEX;
	}
}
