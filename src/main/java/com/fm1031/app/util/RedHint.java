/*
 * Process-wide singleton holding badge state. RedHintHelper sets the flags and the latest ids from
 * the server and clears them when content is read; the is*Show methods combine the flags per
 * screen, so a screen badge shows if either of its buttons has one.
 */
package com.fm1031.app.util;

public class RedHint {

	private RedHint() {
	}

	private static RedHint redHint = new RedHint();

	public static RedHint getInstance() {
		return redHint;
	}

	/**
	 * Unread message count; any nonzero value shows the badge.
	 */
	public int message = 0;
	public boolean isNewMessageShow() {
		return message != 0;
	}

	
	//发现下的两个按钮
	public boolean isShakeGoodsShow = false;
	public boolean isActivityShow = false;

	public boolean isDiscoverShow() {
		
		return isShakeGoodsShow || isActivityShow;
	}

	
	//优惠公告
	public boolean isNoticeShow = false;

	// 我的下的两个按钮
	public boolean isMyGoodShow = false;
	public boolean isUpdateShow = false;
	public boolean isMyShow() {
		return isMyGoodShow || isUpdateShow;
	}
	
	public boolean isBusinessShow = false;
	
	/**
	 * Newest ids seen in the last fetch, kept here until the matching mark*Read call saves them; 0
	 * means no newer id was received.
	 */
	public int lastNoticeId;
	public int lastNewGoodId;
	public int lastActivityId;
	public int lastBussinessId;
}
