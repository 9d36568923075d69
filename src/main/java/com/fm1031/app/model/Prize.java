/*
 * One prize record of the user with its text, creation time and images; toString prints every
 * field, the pic list through ArrayList's own toString.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 我的奖品
 */
public class Prize {
	@Expose
	public int id;
	@Expose
	public String content;
	@Expose
	public String createtime;
	@Expose
	public ArrayList<ImageInfoModel> pic;

	@Override
	public String toString() {
		return "Prize [id=" + id + ", content=" + content + ", createtime=" + createtime + ", pic=" + pic + "]";
	}
}
