/**
 * Stand-in for the umeng social share service: openShare shows no panel and sends nothing; it
 * records, per platform set so far, what would be shared in the static list {@link #shared}.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class UMSocialService {

	/** One share as it would have been sent. */
	public static class Share {
		public SHARE_MEDIA platform;
		public String content;
		public String title;
		public String targetUrl;
		public UMImage image;
	}

	public static final List<Share> shared = new ArrayList<Share>();

	private final SocializeConfig config = new SocializeConfig();
	private final LinkedHashMap<SHARE_MEDIA, BaseShareContent> media = new LinkedHashMap<SHARE_MEDIA, BaseShareContent>();
	public String shareContent;
	public UMImage shareImage;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(UMediaObject m) {
		if (m instanceof BaseShareContent) {
			BaseShareContent c = (BaseShareContent) m;
			media.put(c.getTargetPlatform(), c);
		} else if (m instanceof UMImage) {
			shareImage = (UMImage) m;
		}
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void openShare(Activity activity, boolean isDirectShare) {
		for (BaseShareContent c : media.values()) {
			Share s = new Share();
			s.platform = c.getTargetPlatform();
			s.content = c.getShareContent() != null ? c.getShareContent() : shareContent;
			s.title = c.getTitle();
			s.targetUrl = c.getTargetUrl();
			s.image = c.getShareImage() != null ? c.getShareImage() : shareImage;
			shared.add(s);
		}
	}
}
