/*
 * Reuses the car friend list unchanged, with url() pointing at the nearby endpoint that receives
 * the current coordinates.
 */
package com.fm1031.app.faq;

/**
 * 附近车友
 */
public class NearbyCarFriendFragment extends MyCarFriendFragment {

	@Override
	protected String url() {
		return "http://api.app-service.example:81/api/Nearby/Index";
	}
}
