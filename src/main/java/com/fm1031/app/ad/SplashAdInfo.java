/*
 * Splash advert model that AdHelper stores in the cache as JSON; dayNum is filled in by AdHelper
 * on receipt.
 */
package com.fm1031.app.ad;

import com.fm1031.app.model.ImageInfoModel;

import java.io.Serializable;
import java.util.List;

/**
 * 闪屏页广告
 */
public class SplashAdInfo implements Serializable {
	public int id;
	/** 广告所属日期（当天的天数），缓存时写入 */
	public int dayNum;
	/** 广告图片 */
	public List<ImageInfoModel> url;

	@Override
	public String toString() {
		return "SplashAdInfo [id=" + id + ", dayNum=" + dayNum + ", url=" + url + "]";
	}
}
