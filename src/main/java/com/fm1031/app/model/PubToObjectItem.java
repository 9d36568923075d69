/*
 * Serializable description of whom a post is addressed to, set once through the constructor with
 * all three fields.
 */
package com.fm1031.app.model;

import java.io.Serializable;

/**
 * 发帖对象 (发给XXX)
 */
public class PubToObjectItem implements Serializable {

	private static final long serialVersionUID = 1L;
	public int toId;
	public int role;//0 车友, 其他为主播
	public String name;

	public PubToObjectItem(int toId, int role, String name) {
		this.toId = toId;
		this.role = role;
		this.name = name;
	}

	/**
	 * is_public: 发给车友为私信 2, 发给主播为公开 1
	 */
	public int getPubType() {
		// Any nonzero role, for example 3, yields 1.
		return role == 0 ? 2 : 1;
	}

	@Override
	public String toString() {
		return "PubToObjectItem [toId=" + toId + ", role=" + role + ", name=" + name + "]";
	}
}
