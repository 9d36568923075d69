/*
 * Reuses the car friend list, rows and paging unchanged, pointing url() at the compere list
 * endpoint.
 */
package com.fm1031.app.faq;

/**
 * 主播们
 */
public class MyCompereFragment extends MyCarFriendFragment {

	@Override
	protected String url() {
		return "http://api.app-service.example:81/api/Emcee/android_lists";
	}
}
