package com.fm1031.app.v3.discover.lost;

/**
 * 招领
 */
public class ClaimLostFragment extends FindLostFragment {

	@Override
	protected int lostType() {
		return LostMain.CLAIM_FG_INDEX;
	}
}
