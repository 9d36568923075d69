/*
 * Runs the personal-centre screen inside a MainFrame parent. On every resume it fills the profile
 * header from the MobileUser singleton, using one layout when the user is logged in and a
 * placeholder layout when not. It also toggles red tag views from RedHint flags and asks the
 * parent to refresh its own hints. Clicks on the injected views all go to btnClick, which opens
 * other screens (most only after a login check) or starts an invite share. A back press is handed
 * to ExitDoubleClick and consumed.
 */
package com.fm1031.app.v3.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fm1031.app.AppConfig;
import com.fm1031.app.BaseApp;
import com.fm1031.app.MyActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.http.UrlProduce;
import com.fm1031.app.image.ImageHelper;
import com.fm1031.app.member.MyPersonInfo;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.ui.MainFrame;
import com.fm1031.app.util.DisplayHelp;
import com.fm1031.app.util.ExitDoubleClick;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.v3.setting.Setting;
import com.fm1031.app.web.AdWebDetail;
import com.fm1031.app.widget.CircleImageView;
import com.fm1031.app.widget.MemberLevelView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

import java.util.HashMap;

public class MyCenter extends MyActivity {
	public static final String TAG = "MyCenter";

	/**
	 * The click attribute names btnClick as the handler, so each view with it must get a matching
	 * branch there to react; the two tag views declared without it only display text.
	 */
	@ViewInject(click = "btnClick", id = R.id.user_head_rl)
	RelativeLayout userHeadRl;

	@ViewInject(click = "btnClick", id = R.id.user_name)
	TextView newUserName;

	@ViewInject(click = "btnClick", id = R.id.user_avatar)
	CircleImageView userHead;

	@ViewInject(click = "btnClick", id = R.id.mpi_user_level_v)
	MemberLevelView userLevel;

	@ViewInject(id = R.id.mcv_setting_tag_tv)
	TextView settingBtnTagTv;

	@ViewInject(id = R.id.mcv_vip_tag_tv)
	TextView myVipCardNameTv;

	@ViewInject(click = "btnClick", id = R.id.mcv_illegal_tv)
    TextView myIllegalBtn;

	@ViewInject(click = "btnClick", id = R.id.mcv_setting_rl)
	RelativeLayout settingBtn;

	@ViewInject(click = "btnClick", id = R.id.mcv_vipcard_ll)
	LinearLayout myVipCardBtn;

	@ViewInject(click = "btnClick", id = R.id.mcv_vipgoods_rl)
	RelativeLayout myGoodsBtn;

	@ViewInject(click = "btnClick", id = R.id.mcv_vipgoods_tag_tv)
	TextView myGoodsTagTv;

	@ViewInject(click = "btnClick", id = R.id.mcv_vipgoods_divider_iv)
	ImageView myGoodDivider;

	@ViewInject(click = "btnClick", id = R.id.mcv_share_tv)
	TextView shareBtn;

	@ViewInject(click = "btnClick", id = R.id.info_change_btn)
	ImageButton changeInfoIb;

	/**
	 * Singleton captured once at construction; onResume and the share branch read its current
	 * fields each time rather than a copy.
	 */
	private MobileUser user = MobileUser.getInstance();

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Null until doBeforSetUI assigns it; onResume passes it to the image loader for the avatar.
	 */
	private DisplayImageOptions options;
	/**
	 * Null until the first onResume, so the mark methods must only run after that assignment.
	 */
	private RedHint redHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_center_v);
	}

	@Override
	public void doBeforSetUI() {
		options = DisplayHelp.getLogoDisplay(R.drawable.default_car, true);
	}

	@Override
	public void initListener() {
		super.initListener();
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden tag takes no layout space.
	 */
	private void markNewGoodRedHint() {
		if (redHint.isMyGoodShow) {
			myGoodsTagTv.setVisibility(View.VISIBLE);
		} else {
			myGoodsTagTv.setVisibility(View.GONE);
		}
	}

	private void markUpdateRedHint() {
		if (redHint.isUpdateShow) {
			settingBtnTagTv.setVisibility(View.VISIBLE);
		} else {
			settingBtnTagTv.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume before either mark method reads its flags.
		redHint = RedHint.getInstance();
		if (UserUtil.isUserLogin()) {
			Log.i(TAG, user.toString());
			newUserName.setText(user.userName);
			// With an empty logo name no load is started, and the avatar keeps whatever image it
			// already shows.
			if (!StringUtil.empty(user.Brand_logo_name)) {
				imageLoader.displayImage(
						ImageHelper.getThumbImageUrl(user.Brand_logo_name),
						userHead, options);
			}

			if (user.level != null) {
				userLevel.setLevel(user.level);
			}

			// Comparing from the literal side keeps a null sex from throwing; any value other than
			// "1", null included, gets the female icon.
			if ("1".equals(user.sex)) {
				newUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.comment_male, 0);
			} else {
				newUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.comment_femal, 0);
			}

			markNewGoodRedHint();
		} else {
			// The goods tag is not touched in this branch, so it keeps its last visibility after
			// logout.
			newUserName.setText(R.string.my_user_name);
			userLevel.setLevel("0000");
			userHead.setImageResource(R.drawable.default_car);
		}

		// Runs in both branches. The following cast needs the activity to be hosted in a
		// MainFrame; any other parent throws ClassCastException.
		markUpdateRedHint();

		((MainFrame) getParent()).initRedHint();
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("我");
		navLeftBtn.setVisibility(View.GONE);
		// Turns the right nav button into the scan entry handled by rightBtnClick.
		navRightBtn.setBackgroundResource(R.drawable.bar_code_selector);
		((TextView) navRightBtn).setText("扫码");
		myVipCardNameTv.setText("我的优享卡");
	}

	@Override
	protected void rightBtnClick(View v) {
		Intent intent = new Intent(this, MipcaActivityCapture.class);
		startActivity(intent);
	}

	@Override
	public void btnClick(View v) {
		// Branches compare view references against the injected fields, so only the exact injected
		// instances match.
		if (v == myIllegalBtn) {
			// 石家庄 南宁 武汉
			if (BaseApp.city == AppConfig.CityName.SJZ
					|| BaseApp.city == AppConfig.CityName.NAN_NING
					|| BaseApp.city == AppConfig.CityName.WU_HAN) {
				Intent intent = new Intent(this, AdWebDetail.class);
				intent.putExtra("title", "违章查询");

				// The outer condition already limits the city to these three, so one of the two
				// URLs is always set.
				if (BaseApp.city == AppConfig.CityName.SJZ) {
					intent.putExtra("cur_url", "http://m.hbgajg.com/");
				} else if (BaseApp.city == AppConfig.CityName.NAN_NING
						|| BaseApp.city == AppConfig.CityName.WU_HAN) {
					intent.putExtra("cur_url", "http://m.weizhang8.cn/");
				}

				intent.putExtra("from", AdWebDetail.MY_ILLEGAL);
				startActivity(intent);
			} else {// 其他地区
				// In other cities the illegal-info screen opens only when userLimitVertify returns
				// true.
				if (UserUtil.userLimitVertify(this)) {
					Intent intent = new Intent(this, MyIllegalInfo.class);
					startActivity(intent);
				}
			}
		} else if (v == settingBtn) {
			Intent intent = new Intent(this, Setting.class);
			startActivity(intent);
		} else if (v == myVipCardBtn) {
			// Each of these gated branches does nothing when isUserLogin(this) returns false.
			if (UserUtil.isUserLogin(this)) {
				Intent intent = new Intent(this, MyVipCardNew.class);
				startActivity(intent);
			}
		} else if (v == myGoodsBtn) {
			if (UserUtil.isUserLogin(this)) {
				Intent intent = new Intent(this, GoodsList.class);
				startActivity(intent);
			}
		} else if (v == shareBtn) {
			ShareModel shareInfo = new ShareModel();

			HashMap<String, String> sharePara = AHttpParams.getInstance();
			sharePara.put("id", "0");

			// The id is appended to an empty string, so the user id is sent as its string form.
			sharePara.put("uid", user.id + "");

			shareInfo.url = UrlProduce.getUrl("http://app.example",
					sharePara);
			Log.i(TAG, shareInfo.url);

			shareInfo.dialogTitle = "邀请好友赚金币";
			shareInfo.title = getString(R.string.mycenter_share_btn_title);
			shareInfo.content = getString(R.string.mycenter_share_btn_content);

			shareInfo.type = ShareHelper.ShareType.SHARE_URL;
			// No separator goes before the URL: title "A", content "B" and url "U" give "A , BU".
			shareInfo.shareStr = new StringBuilder(shareInfo.title).append(
					" , ").append(shareInfo.content).append(shareInfo.url)
					.toString();

			ShareHelper.begin(this, shareInfo);
		} else if (v == newUserName || v == userHead || v == userLevel
				|| v == userHeadRl) {
			if (UserUtil.isUserLogin(this)) {
				Intent intent = new Intent(this, LoveCar.class);
				startActivity(intent);
			}
		} else if (v == changeInfoIb) {
			if (UserUtil.isUserLogin(this)) {
				Intent intent = new Intent(this, MyPersonInfo.class);
				startActivity(intent);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back key-down is consumed. Other keys, including back key-up events, go to the
		// superclass.
		boolean result = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Returning true below keeps the default back handling (finishing the activity) from
			// running.
			ExitDoubleClick.getInstance(this).doDoubleClick(2500, null);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
