/*
 * Shows one user's profile, fetched by the user id passed in the intent. initData reads the id and
 * address, wires both image grids and the audio player, then doAction posts the id. The success
 * callback fills the photo and recent-activity lists, sets the enrollment percentage and calls
 * addFriendInfo, which binds the header, level, signature, series, voice clip and the rows that
 * depend on role. Both buttons route to btnClick, which does nothing until the profile has loaded.
 * The message button opens a compose screen, and the block button confirms in a dialog before
 * posting a block request that closes the screen on state 200. One MediaPlayer is shared by the
 * voice-clip click, onPause and onDestroy.
 */
package com.fm1031.app.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fm1031.app.APubActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.adapter.UrlCoverImageAdapter;
import com.fm1031.app.faq.CopyOfPubQuestion;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.http.UrlProduce;
import com.fm1031.app.image.ImageHelper;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.MyCarFriend;
import com.fm1031.app.model.PubToObjectItem;
import com.fm1031.app.model.RecentlyActivity;
import com.fm1031.app.util.AudioRecordUtils;
import com.fm1031.app.util.ImageAnimateDisplayFactory;
import com.fm1031.app.util.ImageDisplayOptionFactory;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.v3.discover.activity.ActivityWeb;
import com.fm1031.app.widget.MemberLevelView;
import com.fm1031.app.widget.NoScrollGridView;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class CarFriendDetail extends APubActivity {

	@ViewInject(id = R.id.table)
	TableLayout tableV;

	@ViewInject(id = R.id.tweet_audio_time)
	TextView audioTime;

	@ViewInject(id = R.id.tweet_audio_layout)
	LinearLayout audioLayout;

	@ViewInject(id = R.id.tweet_audio_controller)
	ImageView audio;

	@ViewInject(id = R.id.bottom_view_holder_ll)
	LinearLayout bottomViewHolder;

	@ViewInject(click = "btnClick", id = R.id.send_personal_btn)
	TextView sendPersonalBtn;

	@ViewInject(id = R.id.divider)
	View divider;

	@ViewInject(click = "btnClick", id = R.id.black_list_btn)
	TextView blackListBtn;

	@ViewInject(id = R.id.qdh_avatar_iv)
	ImageView headImage;

	@ViewInject(id = R.id.qdh_uname_tv)
	TextView uName;

	@ViewInject(id = R.id.qdh_user_level_v)
	MemberLevelView level;

	@ViewInject(id = R.id.current_position_row)
	View positionView;

	@ViewInject(id = R.id.current_position_content)
	TextView curPosition;

	@ViewInject(id = R.id.mcfd_id_tag_tv)
	TextView carModleTag;

	@ViewInject(id = R.id.signature_content)
	TextView signature;

	@ViewInject(id = R.id.car_modle_content)
	TextView carModle;

	@ViewInject(id = R.id.mcfd_img_tag_tv)
	TextView carPhotoTag;

	@ViewInject(id = R.id.lcv_img_gv)
	NoScrollGridView carPhoto;

	@ViewInject(id = R.id.take_act_row)
	View actProbV;

	@ViewInject(id = R.id.take_act_dv)
	View actProbDv;

	@ViewInject(id = R.id.take_act_probability_tv)
	TextView actProbTv;

	@ViewInject(id = R.id.recently_take_act_dv)
	View recentActDv;

	@ViewInject(id = R.id.recently_take_act_v)
	View recentActV;

	@ViewInject(id = R.id.recently_take_act_gv)
	NoScrollGridView recentActGv;

	@ViewInject(id = R.id.main_id)
	FrameLayout mainFl;

	@ViewInject(id = R.id.qst_progress)
	ProgressBar pb;

	
	public static final String TAG = "CarFriendDetail";
	/**
	 * Read from the "car_friend_id" extra, which falls back to 0 when absent. It is sent as userId
	 * in the profile request and written into carFriend.userId once the response arrives.
	 */
	private int myCarFriendId;
	/**
	 * Shown in the position row only when it holds a non-blank value.
	 */
	private String address;
	private UrlCoverImageAdapter adapter;
	private RecentActAdapter recentAdapter;
	MobileUser mobileUser = MobileUser.getInstance();

	/**
	 * Stays null until a profile response arrives with data, so btnClick returns early before
	 * then.
	 */
	private MyCarFriend carFriend;

	/**
	 * Created in initData and handed to AudioRecordUtils.loadVoice on each voice-clip tap. It is
	 * paused in onPause and released in onDestroy.
	 */
	private MediaPlayer player;

	private AnimationDrawable anima;// 播放的动画

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = ImageDisplayOptionFactory.getInstance(2);
	private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_car_friend_detail);
	}

	/**
	 * Backing lists read directly by the photo adapter and by RecentActAdapter. They are filled
	 * only by addAll in the profile response.
	 */
	private ArrayList<ImageInfoModel> carImgs = new ArrayList<ImageInfoModel>();
	private ArrayList<RecentlyActivity> recentActImgs = new ArrayList<RecentlyActivity>();

	@Override
	public void doPost() {
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("个人资料");
		navRightBtn.setVisibility(View.GONE);
		if (!UserUtil.isUserLogin()) {
			bottomViewHolder.setVisibility(View.GONE);
		}
		// Missing extras give an id of 0 and a null address.
		myCarFriendId = getIntent().getIntExtra("car_friend_id", 0);
		address = getIntent().getStringExtra("address");
		// An address made only of whitespace counts as absent. The placeholder text is then shown
		// and positionView keeps the visibility the layout gave it.
		if (address != null && address.trim().length() > 0) {
			positionView.setVisibility(View.VISIBLE);
			curPosition.setText(address);
		} else {
			curPosition.setText("未知");
		}

		// A fully transparent selector removes the pressed highlight from grid cells.
		carPhoto.setSelector(new ColorDrawable(0));
		recentActGv.setSelector(new ColorDrawable(0));

		adapter = new UrlCoverImageAdapter(this,
				R.layout.user_detail_car_img_item_v, carImgs);
		recentAdapter = new RecentActAdapter();

		carPhoto.setAdapter(adapter);
		recentActGv.setAdapter(recentAdapter);

		// The cast needs the audio ImageView's drawable to be an AnimationDrawable, otherwise it
		// throws ClassCastException.
		anima = (AnimationDrawable) audio.getDrawable();

		// The player is created only when none exists, so a repeated initData reuses the same
		// instance.
		if (player == null) {
			player = new MediaPlayer();
		}
		doAction();
	}

	private void doAction() {
		// When offline no request is sent and neither callback runs, so the progress bar and
		// content frame keep their layout state.
		if (NetUtil.isConnected(this, null)) {
			HashMap<String, String> params = AHttpParams.getInstance();
			params.put("userId", String.valueOf(myCarFriendId));
			Log.i(TAG, "userId:" + params);
			getDataResponse = new GsonRequest<JsonHolder<MyCarFriend>>(
					Request.Method.POST, "http://api.example:81/api/User/UserInfoiPhone",
					new TypeToken<JsonHolder<MyCarFriend>>() {
					}, new Response.Listener<JsonHolder<MyCarFriend>>() {

						@Override
						public void onResponse(JsonHolder<MyCarFriend> response) {
							// Success and error both hide the progress bar and show the content,
							// even when the response carries no data.
							pb.setVisibility(View.GONE);
							mainFl.setVisibility(View.VISIBLE);
							if (response != null && response.data != null) {
								carFriend = response.data;
								// The id from the intent replaces whatever userId the response
								// held. btnClick and the block request rely on this value.
								carFriend.userId = myCarFriendId;
								Log.i(TAG, "------------" + carFriend.toString());

								// Guarantees at least one photo entry: a null or empty list
								// becomes a single blank ImageInfoModel. For example, a user with
								// no photos still gets one grid cell.
								if (carFriend.pic == null) {
									carFriend.pic = new ArrayList<ImageInfoModel>();
								}
								if (carFriend.pic.size() == 0) {
									carFriend.pic.add(new ImageInfoModel());
								}

								if (carFriend.pic != null
										&& carFriend.pic.size() > 0) {
									carImgs.addAll(carFriend.pic);
									adapter.notifyDataSetChanged();
								}

								// Activities are appended to the adapter's list only when the
								// server sent a list.
								if (carFriend.activity != null) {
									recentActImgs.addAll(carFriend.activity);
									Log.i(TAG, "recentActImgs:"
											+ recentActImgs.toString());
									recentAdapter.notifyDataSetChanged();
								}

								// A ratio of "35" is shown as "35%". An empty ratio leaves the
								// view's existing text.
								if (!StringUtil.empty(carFriend.EnrollRatio)) {
									actProbTv.setText(carFriend.EnrollRatio
											+ "%");
								}
								// Runs only when response.data is non-null, so addFriendInfo can
								// dereference carFriend.
								addFriendInfo();
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							pb.setVisibility(View.GONE);
							mainFl.setVisibility(View.VISIBLE);
							ToastFactory.toast(CarFriendDetail.this,
									R.string.net_data_error, "error");
						}
					}, params);
			// Tag 1001 labels the request in the shared queue. Turning caching off makes every
			// open fetch a fresh profile.
			getDataResponse.setTag(1001);
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		}
	}

	private void addFriendInfo() {
		// Nothing is loaded when the logo name is empty. A non-zero role builds the URL with
		// getCompereHeadThumb, and role 0 uses getThumbImageUrl.
		if (!StringUtil.empty(carFriend.Brand_logo_name)) {
			if (carFriend.role != 0) {
				imageLoader.displayImage(ImageHelper.getCompereHeadThumb(carFriend.Brand_logo_name),headImage, options, animateFirstListener);
			} else {
				imageLoader.displayImage(ImageHelper.getThumbImageUrl(carFriend.Brand_logo_name), headImage,options, animateFirstListener);
			}
		}
		uName.setText(carFriend.userName);
		// Only sex 1 gets the male icon; any other value, 0 included, gets the female icon.
		if (1 == carFriend.sex) {
			uName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_male, 0);
		} else {
			uName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_femal, 0);
		}
		// A level is applied only when it is exactly four characters, such as "1203". The view is
		// set to "0000" first, then to the real value.
		if (!StringUtil.empty(carFriend.level) && carFriend.level.length() == 4) {
			level.setLevel("0000");
			level.setLevel(carFriend.level);
		}
		signature.setText(carFriend.signature);
		// emptyAll decides when the placeholder series text replaces the server value.
		String s = (StringUtil.emptyAll(carFriend.series) ? "未知车型"
				: carFriend.series);
		carModle.setText(s);
		// The clip row appears only when a voice key exists. The play URL is the media prefix plus
		// that key, and voiceLen is shown as given.
		if (carFriend.audio != null && carFriend.audio.voiceKey != null) {
			final String attach = "http://media.example/get.php?id="
					+ carFriend.audio.voiceKey;
			audioLayout.setVisibility(View.VISIBLE);
			audioTime.setText(carFriend.audio.voiceLen);
			audioLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 加载语音
					AudioRecordUtils.loadVoice(CarFriendDetail.this, player,
							anima, attach, audio, audioLayout, audioTime);
				}
			});
		}

		Log.e(TAG, "role" + carFriend.role + " uid" + carFriend.userId);
		// A non-zero role changes the message button text and hides the block button and its
		// divider. It also relabels the series and photo tags and hides both activity rows.
		if (carFriend.role != 0) {
			// 如果是主播我只能看他们的身份
			sendPersonalBtn.setText("发消息");
			ViewUtils.setGone(true, blackListBtn, divider);
			carModleTag.setText("身份");
			carPhotoTag.setText("主播靓照");
			actProbDv.setVisibility(View.GONE);
			actProbV.setVisibility(View.GONE);
			recentActV.setVisibility(View.GONE);
			recentActDv.setVisibility(View.GONE);
		}
		// Hides the recent-activity row for any role when the list is null or empty.
		if (carFriend.activity == null || carFriend.activity.size() == 0) {
			recentActDv.setVisibility(View.GONE);
			recentActV.setVisibility(View.GONE);
		}
		// On the viewer's own profile the bottom button bar is hidden, whatever the login check
		// did earlier.
		if (UserUtil.isMyself(myCarFriendId)) {
			ViewUtils.setGone(true, bottomViewHolder);
		}
	}

	/**
	 * Reads recentActImgs from the enclosing activity, so it shows whatever the profile response
	 * appended.
	 */
	class RecentActAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// An empty list still reports one cell, so the grid keeps a blank slot. A list of 3
			// reports 3.
			return recentActImgs.size() == 0 ? 1 : recentActImgs.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns "" when position equals the list size, which for an empty list is position
			// 0.
			return (position == recentActImgs.size() ? ""
					: recentActImgs.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new item view is inflated for every position.
			View view = getLayoutInflater().inflate(
					R.layout.user_detail_act_item_v, null);

			ViewHolder itemHolder = new ViewHolder();
			itemHolder.coverIv = (ImageView) view.findViewById(R.id.image);

			// Images and taps are bound only when the list has at most four entries; with five or
			// more every cell stays a bare layout.
			if (recentActImgs.size() <= 4) {
				// The blank slot shown for an empty list gets no image and no tap handler.
				if (position < recentActImgs.size()) {
					final RecentlyActivity activity = recentActImgs
							.get(position);
					if (!StringUtil.empty(activity.pic_url)) {
						Log.i(TAG, "pic_url:" + activity.pic_url);
						imageLoader.displayImage("http://media.example/get.php?id="
								+ activity.pic_url, itemHolder.coverIv,
								options, animateFirstListener);
					}
					itemHolder.coverIv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Bounds and null checks run against carFriend.activity, the list that
							// recentActImgs was filled from.
							if (position < carFriend.activity.size()) {
								if (carFriend.activity.get(position) != null) {
									UserUtil.initUser();
									String tmpUrl = null;
									Log.i(TAG, "tmpUrl:" + tmpUrl);
									Intent it = new Intent(CarFriendDetail.this,
											ActivityWeb.class);
									// Status 1 or 2 builds a detail URL from the activity id, type
									// "1", the current user's id and mobile. Status 0 builds an
									// album URL from the id alone. Any other status sets only the
									// title, so cur_url stays null.
									if (activity.status == 1
											|| activity.status == 2) {
										HashMap<String, String> params = AHttpParams
												.getInstance();
										params.put("id",
												String.valueOf(activity.id));
										params.put("type", "1");
										params.put("userId",
												String.valueOf(mobileUser.id));
										params.put("mobile", mobileUser.mobile);
										tmpUrl = UrlProduce.getUrl(
												"http://api.example:81/api/Activity/DetailNew/",
												params);
										Log.i(TAG, "tmpUrl:" + tmpUrl);
										it.putExtra("title", "活动详情");
									} else if (activity.status == 0) {
										HashMap<String, String> params = AHttpParams
												.getInstance();
										params.put("id",
												String.valueOf(activity.id));
										tmpUrl = UrlProduce
												.getUrl(
														"http://api.example:81/api/Activity/Album/",
														params);
										it.putExtra("title", "活动剪影");
									} else {
										it.putExtra("title", "活动详情");
									}
									it.putExtra("todo", 5);
									Log.e(TAG, "url is :" + tmpUrl);
									it.putExtra("cur_url", tmpUrl);
									startActivity(it);
								}
							}
						}
					});
				}
			}

			return view;
		}

		private class ViewHolder {
			ImageView coverIv;
		}
	}

	public interface OnCarLogoCoverClick {
		void onclick(View view, int position);
	}

	@Override
	public void btnClick(View v) {
		// The injected views are matched by reference, because both buttons route to this one
		// click method. Both need the loaded profile.
		if (carFriend == null) {
			return;
		}
		if (v == sendPersonalBtn) {
			// The compose screen opens only when isUserLogin(this) is true. PubToObjectItem names
			// this profile's id, role and name as the recipient.
			if (UserUtil.isUserLogin(this)) {
				Intent it = new Intent(this, CopyOfPubQuestion.class);
				it.putExtra("pub_2_info", new PubToObjectItem(carFriend.userId,
						carFriend.role, carFriend.userName));
				startActivity(it);
			}
		} else if (v == blackListBtn) {
			// 点击加入黑名单
			showBlackListDialog();
		}
	}

	/**
	 * Builds a confirm dialog; the block request is sent only from its positive button.
	 */
	private void showBlackListDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);// 设置提示图标
		builder.setMessage("屏蔽此人，你将不再看到对方的任何帖子和回复，也不再收到对方发来的私信");
		builder.setTitle("屏蔽此人");// 设置提示标题
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Compares the logged-in user's id with the profile id, so a user cannot block
				// themself.
				if (mobileUser.id == carFriend.userId) {
					ToastFactory.toast(CarFriendDetail.this, "不能将自己屏蔽",
							"error");
				} else {
					HashMap<String, String> params = AHttpParams.getInstance();
					params.put("userId", String.valueOf(mobileUser.id));
					params.put("blackId", String.valueOf(carFriend.userId));
					Log.d(TAG, "请求屏蔽某人params is :" + params.toString());
					// The progress dialog is shown before the request, and each callback dismisses
					// it.
					postDataPgb.show();
					// Replaces the getDataResponse field, which until now held the profile
					// request.
					getDataResponse = new GsonRequest<JsonHolder<String>>(
							Request.Method.POST, "http://api.example:81/api/BlackList/Add",
							new TypeToken<JsonHolder<String>>() {
							}, new Response.Listener<JsonHolder<String>>() {
								@Override
								public void onResponse(JsonHolder<String> response) {
									postDataPgb.dismiss();
									// State 200 shows success and closes this screen through
									// BaseApp.exitActivity(TAG). Otherwise a non-empty data string
									// is shown as the server's message, else a generic failure
									// text.
									if (response != null
											&& response.state == 200) {
										ToastFactory.toast(CarFriendDetail.this,
												"添加成功", "success");
										// 成功关闭当前活动
										BaseApp.exitActivity(TAG);
									} else if (response != null
											&& !StringUtil.empty(response.data)) {
										ToastFactory.toast(CarFriendDetail.this,
												response.data, "error");
									} else {
										ToastFactory.toast(CarFriendDetail.this,
												"添加失败，稍后再试", "error");
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError arg0) {
									ToastFactory.toast(CarFriendDetail.this,
											R.string.request_out_time, "info");
									postDataPgb.dismiss();
								}
							}, params);
					getDataResponse.setShouldCache(false);
					AHttp.getRequestQueue().add(getDataResponse);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setCancelable(false).create().show();
	}

	@Override
	public boolean filter() {
		return false;
	}

	private boolean isVisible;

	@Override
	protected void onPause() {
		isVisible = false;
		// Playback is paused, and the animation stopped, only when the clip is playing and an
		// animation exists. Both are paused together so the icon does not keep animating.
		if (player != null && player.isPlaying()) {
			if (anima != null) {
				player.pause();
				anima.stop();
			}
		}
		// Reports the pause to Umeng analytics before the base class handles it.
		MobclickAgent.onPause(this); 
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Frees the player made in initData, after which it cannot be used again.
		player.release();
		super.onDestroy();
	}

}
