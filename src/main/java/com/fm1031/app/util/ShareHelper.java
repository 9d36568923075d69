/*
 * Opens the Umeng share panel for WeChat, WeChat Moments and SMS, built from one ShareModel. Each
 * platform gets its own content object. In SHARE_IMG mode only an image is set; in SHARE_URL mode
 * the text, title, target url and image are set. Both WeChat handlers use the same app id, and the
 * second is switched to Moments. The context must be an Activity because of the cast before
 * openShare.
 */
package com.fm1031.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.fm1031.app.model.ShareModel;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.yt.czfw.app.R;

public class ShareHelper {
	/**
	 * Chooses whether WeChat content carries only an image or a link with text.
	 */
	public enum ShareType {
		SHARE_IMG, SHARE_URL
	}

	public static void begin(Context context, ShareModel shareInfo) {
		// The controller is looked up by a fixed descriptor, and every call configures it again.
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		// 去掉人人和豆瓣
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);

		// 分享只需要一个微信的配置就行,但是需要两个分享分别调用.
		String wxAppId = "YOUR_WX_APP_ID";

		// 微信,朋友圈 在设置分享内容时，分别调用WeiXinShareContent类和CircleShareContent类进行设置。
		// 微信平台
		UMWXHandler wxHandler = new UMWXHandler(context, wxAppId);
		wxHandler.addToSocialSDK();
		// 设置微信图片类型
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		if (shareInfo.type == ShareType.SHARE_IMG) {
			if (shareInfo.imgUrl != null) {
				// file: URIs are decoded from their local path into a bitmap; any other string is
				// passed to UMImage as is. In SHARE_URL mode the image string is always passed as
				// is, without this check.
				if(shareInfo.imgUrl.startsWith("file:")){
					weixinContent.setShareImage(new UMImage(context, BitmapFactory.decodeFile(Uri.parse(shareInfo.imgUrl).getPath())));
				}else{
					weixinContent.setShareImage(new UMImage(context, shareInfo.imgUrl));
				}
				
			}  else {
				weixinContent.setShareImage(new UMImage(context, R.drawable.wx_share_icon));
			}
		} else {
			weixinContent.setShareContent(shareInfo.shareStr);
			weixinContent.setTitle(shareInfo.title);
			weixinContent.setTargetUrl(shareInfo.url);
			if (shareInfo.imgUrl != null) {
				weixinContent.setShareImage(new UMImage(context, shareInfo.imgUrl));
			} else {
				weixinContent.setShareImage(new UMImage(context, R.drawable.wx_share_icon));
			}
		}

		mController.setShareMedia(weixinContent);

		// 设置朋友圈图片:
		UMWXHandler wxCircleHandler = new UMWXHandler(context, wxAppId);
		// Marks this second handler as Moments; the first stays a WeChat chat share.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		CircleShareContent circleMedia = new CircleShareContent();
		if (shareInfo.type == ShareType.SHARE_IMG) {
			if (shareInfo.imgUrl != null) {
				if(shareInfo.imgUrl.startsWith("file:")){
					circleMedia.setShareImage(new UMImage(context, BitmapFactory.decodeFile(Uri.parse(shareInfo.imgUrl).getPath())));
				}else{
					circleMedia.setShareImage(new UMImage(context, shareInfo.imgUrl));
				}
				
			}  else {
				circleMedia.setShareImage(new UMImage(context, R.drawable.wx_share_icon));
			}
		} else {
			circleMedia.setShareContent(shareInfo.shareStr);
			circleMedia.setTitle(shareInfo.title);
			circleMedia.setTargetUrl(shareInfo.url);
			if (shareInfo.imgUrl != null) {
				circleMedia.setShareImage(new UMImage(context, shareInfo.imgUrl));
			} else {
				circleMedia.setShareImage(new UMImage(context, R.drawable.wx_share_icon));
			}
		}
		// Sets the target url on Moments content in image mode as well, not only in URL mode.
		circleMedia.setTargetUrl(shareInfo.url);
		mController.setShareMedia(circleMedia);

		// 添加信息分享
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		SmsShareContent smsMedia = new SmsShareContent();
		smsMedia.setShareContent(shareInfo.shareStr);
		mController.setShareMedia(smsMedia);
		// The cast throws ClassCastException when the context is not an Activity.
		mController.openShare((Activity)context, false);

		// The generic text and image are set after openShare returns, on top of the per-platform
		// media configured above.
		mController.setShareContent(shareInfo.shareStr);
		
		if (shareInfo.imgUrl != null) {
			mController.setShareMedia(new UMImage(context, shareInfo.imgUrl));
		} else {
			mController.setShareMedia(new UMImage(context, R.drawable.wx_share_icon));
		}
	}
}
