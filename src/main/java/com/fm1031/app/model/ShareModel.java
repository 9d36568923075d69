/*
 * Serializable bundle of what to share and how to present it: text, link, image address, the
 * dialog title and a ShareHelper.ShareType; toString lists every field for logging.
 */
package com.fm1031.app.model;

import com.fm1031.app.util.ShareHelper;

import java.io.Serializable;

/**
 * 分享内容
 */
public class ShareModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public String title;
	public String content;
	public String url;
	public String shareStr;//分享文字
	public String imgUrl;
	public String dialogTitle;
	public ShareHelper.ShareType type;

	@Override
	public String toString() {
		return "ShareModel [title=" + title + ", content=" + content + ", url=" + url + ", shareStr=" + shareStr
				+ ", imgUrl=" + imgUrl + ", dialogTitle=" + dialogTitle + ", type=" + type + "]";
	}
}
