/*
 * Shows one question with its answer list under a header, and lets the signed-in user post an
 * answer or reply to a specific answer. loadData drives a small state machine in loadingState: the
 * first call sends the question request (doGetFirstData), and its success listener fills the
 * header and the first answers and switches to LOAD_ANSWER, after which further pages come from
 * doGetAnswerData using the last loaded answer id. Tapping an answer puts an "@name：" prefix in
 * the editor and remembers it in curAnswer. Publishing runs doMyAnswer, contentFilter,
 * getPubAnswerParams and isSayToOther in that order. The first touch on the editor also starts a
 * reverse geocode whose result is sent as the street.
 */
package com.fm1031.app.faq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ahedy.app.view.LoadingFooter;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.fm1031.app.AListActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.adapter.UrlCoverImageAdapter;
import com.fm1031.app.emotion.EmoteInputView;
import com.fm1031.app.emotion.EmoticonsEditText;
import com.fm1031.app.emotion.EmoticonsTextView;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.image.ImageHelper;
import com.fm1031.app.image.ScreenCapEditActivity;
import com.fm1031.app.member.CarFriendDetail;
import com.fm1031.app.member.Login;
import com.fm1031.app.model.Answer;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.Question;
import com.fm1031.app.util.BlackListHelper;
import com.fm1031.app.util.FileUtil;
import com.fm1031.app.util.ImageAnimateDisplayFactory;
import com.fm1031.app.util.ImageDisplayOptionFactory;
import com.fm1031.app.util.LocationUtil;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.MyClipboardManager;
import com.fm1031.app.util.ScreenCapUtil;
import com.fm1031.app.util.ScreenUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.MemberLevelView;
import com.fm1031.app.widget.NoScrollGridView;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class NewAnswerDetail extends AListActivity implements
		View.OnTouchListener, GeocodeSearch.OnGeocodeSearchListener {
	/**
	 * Shared user singleton; its id is sent as a string and replaced by "0" whenever
	 * StringUtil.isUserEmpty reports no user.
	 */
	private MobileUser mobileUser = MobileUser.getInstance();
	public static final String TAG = "NewAnswerDetail";
	/**
	 * Values of loadingState: READY_LOAD_FIRST means the question request may be sent,
	 * LOADING_FIRST means it is in flight, and LOAD_ANSWER means only answer pages are fetched
	 * from now on.
	 */
	private static final int LOADING_FIRST = 2;
	private static final int READY_LOAD_FIRST = 1;
	private static final int LOAD_ANSWER = 3;
	/**
	 * Backs AnswerAdapter; because the list has one header view, list position p maps to
	 * answers.get(p - 1), and position 0 is the question itself.
	 */
	private LinkedList<Answer> answers = new LinkedList<Answer>();
	private Question question;
	/**
	 * Read from the "act_from_nml" extra; when true the question is passed to
	 * FaqHelper.doMarkedQuestion once the first response succeeds.
	 */
	private boolean isActFromNewMsgList = false;

	/**
	 * Holds the header views found in initCurHeadView so that initNewHeadViewData can fill them
	 * after the question arrives.
	 */
	public class MyHeadView {
		RelativeLayout headView;
		RelativeLayout headRl;
		TextView browseNum;
		TextView hName;
		TextView hCarName;
		ImageView hAvatar;
		EmoticonsTextView hContent;
		TextView hCreateTime;
		TextView hCityName;
		TextView hDelBtn;
		TextView hReplyCount;
		NoScrollGridView mGridView;
		MemberLevelView hLevelV;
	}

	private GeocodeSearch geocoderSearch;

	/**
	 * Prevents a second reverse-geocode query while one is pending; reset in onRegeocodeSearched
	 * whatever the result.
	 */
	private boolean isGeocoding = false;
	/**
	 * Short "district + first road + nearby" text built in onRegeocodeSearched; stays null until a
	 * lookup succeeds, and then it is sent as "street" with each post.
	 */
	private String curAddress;
	@ViewInject(id = R.id.chat_eiv_inputview)
	EmoteInputView mInputView;
	@ViewInject(click = "btnClick", id = R.id.chat_textditor_ib_emote)
	ImageButton mIbTextDitorEmote;
	@ViewInject(click = "btnClick", id = R.id.chat_textditor_ib_keyboard)
	ImageButton mIbTextDitorKeyBoard;

	@ViewInject(click = "btnClick", id = R.id.qst_editor_container_ll)
	LinearLayout pubContainerLl;
	@ViewInject(click = "btnClick", id = R.id.qst_content_et)
	EmoticonsEditText pubContentEt;
	@ViewInject(click = "btnClick", id = R.id.qst_pub_btn)
	ImageView pubBtn;

	private GsonRequest<JsonHolder<String>> doPubAnswersRequest;
	private LoadingDialog mProgressDialog;
	/**
	 * Text being published; getPubAnswerParams overwrites it with the version that has the reply
	 * prefix removed.
	 */
	private String mPubContent;
	private static final int PAGE_SIZE = 12;
	private Answer curAnswer;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = ImageDisplayOptionFactory
			.getInstance(1);
	private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory
			.getInstance(1);
	private MyHeadView myHead;
	/**
	 * Starts at READY_LOAD_FIRST so the first loadData sends the question request rather than an
	 * answer page.
	 */
	private int loadingState = READY_LOAD_FIRST;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_detail_v);
	}

	@Override
	protected void setCurAdapter() {
		this.mAdapter = new AnswerAdapter();
	}

	@Override
	protected void setPreLoadNum() {
		PRE_AUOT_LOAD_NUM = 4;
	}

	@Override
	protected View initCurHeadView() {
		myHead = new MyHeadView();
		View view = LayoutInflater.from(this).inflate(
				R.layout.question_detail_head, null);
		myHead.headView = (RelativeLayout) view.findViewById(R.id.head_rv);
		myHead.headRl = (RelativeLayout) view
				.findViewById(R.id.qdh_head_p_rl);
		myHead.hName = (TextView) view.findViewById(R.id.qdh_uname_tv);
		myHead.hAvatar = (ImageView) view
				.findViewById(R.id.qdh_avatar_iv);
		myHead.hCarName = (TextView) view
				.findViewById(R.id.qdh_car_name_tv);
		myHead.hContent = (EmoticonsTextView) view
				.findViewById(R.id.qdh_content_tv);
		myHead.hCreateTime = (TextView) view
				.findViewById(R.id.qdh_time_tv);
		myHead.hCityName = (TextView) view.findViewById(R.id.qdh_city_tv);
		myHead.mGridView = (NoScrollGridView) view
				.findViewById(R.id.qdh_imgs_gv);
		myHead.hDelBtn = (TextView) view.findViewById(R.id.qdh_del_tv);
		myHead.hReplyCount = (TextView) view
				.findViewById(R.id.qdh_answer_tv);
		myHead.hLevelV = (MemberLevelView) view
				.findViewById(R.id.qdh_user_level_v);
		myHead.browseNum = (TextView) view
				.findViewById(R.id.sli_praise_tv);
		myHead.headView.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void doGetBundleData() {
		// The question from the intent may hold only partial data; its id and is_public build the
		// first request, and the full question from the server then replaces it.
		question = (Question) getIntent().getSerializableExtra("question");
		isActFromNewMsgList = getIntent().getBooleanExtra("act_from_nml",
				false);
	}

	@Override
	public void initUi() {
		super.initUi();

	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText(R.string.detail);
		navRightBtn
				.setBackgroundResource(R.drawable.nav_scrawl_selector);
		((TextView) navRightBtn).setText("截图");

		mProgressDialog = new LoadingDialog(NewAnswerDetail.this);
		// Binds the emoticon panel to the reply editor so picked emoticons go into pubContentEt.
		mInputView.setEditText(pubContentEt);

		// This activity is the geocode listener, so results come back through onRegeocodeSearched.
		geocoderSearch = new GeocodeSearch(NewAnswerDetail.this);
		geocoderSearch.setOnGeocodeSearchListener(this);

	}

	@Override
	public void initListener() {
		super.initListener();
		// A tap on an answer row starts a reply to that answer's author.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 0 is the header, so only positions 1 to answers.size() reach an answer;
				// with 3 answers, positions 1, 2 and 3 map to indices 0, 1 and 2.
				if (answers != null && position > 0
						&& position - 1 < answers.size()) {
					Answer answer = answers.get(position - 1); // 因为有一个head
					// Replies to answers with userId 0 or with the current user's id are refused;
					// Integer.valueOf parses the user id string for the comparison.
					if (answer.userId == 0
							|| answer.userId == Integer
									.valueOf(mobileUser.id)) {
						ToastFactory.toast(NewAnswerDetail.this, "你不能对自己回复",
								"info");
					} else {
						// The prefix uses a full-width colon; isSayToOther and getPubAnswerParams
						// rebuild this exact text to detect it and strip it, so the three must
						// stay in step.
						String indexString = "@" + answer.userName + "："; // 这里面定死了“@
																	// ”
																	// 和“：”，注意就可以了
						pubContentEt.setText(indexString);
						pubContentEt.setSelection(indexString.length());
						showKeyBoard();
						// curAnswer is recorded after the prefix is in place, and a later post
						// only counts as a reply while the text still starts with "@name".
						curAnswer = answer;
					}
				}
			}
		});

		// listview 长按事件
		this.registerForContextMenu(mListView);

		// The publish button shows its active image only while the text is not blank as judged by
		// StringUtil.emptyAll.
		pubContentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = s.toString();
				Log.e(TAG, "-----textwatch---" + str.length());
				if (!StringUtil.emptyAll(str)) {
					pubBtn.setImageResource(R.drawable.answer_pub_btn_p);
				} else {
					pubBtn.setImageResource(R.drawable.answer_pub_btn_n);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The emoticon button's image follows the editor's focus.
		pubContentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mIbTextDitorEmote
							.setImageResource(R.drawable.ic_chat_emote_normal);
				} else {
					mIbTextDitorEmote
							.setImageResource(R.drawable.ic_chat_emote_unfocus);
				}
			}
		});

		// Touch goes to onTouch, which switches to the keyboard and starts the one-off address
		// lookup.
		pubContentEt.setOnTouchListener(this);

	}

	@Override
	protected void loadData(int next) {
		if (!mSwipeLayout.isRefreshing() && 1 == next) {
			mSwipeLayout.setRefreshing(true);
		}
		Log.e(TAG, "---load data---");
		if (loadingState == READY_LOAD_FIRST) {
			doGetFirstData(next);
		}
		// Answer pages need question.id, hence the null check.
		if (loadingState == LOAD_ANSWER && question != null) {
			doGetAnswerData(next);
		}
	}

	@Override
	protected void rightBtnClick(View v) {

		super.rightBtnClick(v);
		ScreenCapUtil.GetandSaveCurrentImage(NewAnswerDetail.this);
		navRightBtn.setClickable(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				navRightBtn.setClickable(true);
				File file = new File(FileUtil.FILE_MY_SNAPSHOT
						+ "/ahedy__screen.png");
				if (file.exists()) {
					Intent it = new Intent(NewAnswerDetail.this,
							ScreenCapEditActivity.class);
					startActivity(it);
				}
			}
		}, 400);

	}

	/**
	 * On failure the state goes back to READY_LOAD_FIRST, so the next loadData retries the
	 * question request instead of asking for answers.
	 */
	public Response.ErrorListener getQestionErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Log.e(TAG, "-----------failed------------");
			loadingState = READY_LOAD_FIRST;
			mSwipeLayout.setRefreshing(false);
			mListView.setState(LoadingFooter.State.Idle);
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Requests the question together with its first page of answers. Setting LOADING_FIRST first
	 * blocks duplicate sends from loadData. The id is sent only when a known non-zero id exists.
	 */
	private void doGetFirstData(int next) {
		loadingState = LOADING_FIRST;
		Log.e(TAG, "当前页码：" + next);
		Map<String, String> params = AHttpParams.getInstance();
		if (question != null && question.id != 0) {
			params.put("id", question.id + "");
		}
		params.put("pagesize", String.valueOf(PAGE_SIZE));
		params.put("is_public", FaqHelper.getQuestionState(question) + "");
		params.put(
				"userId",
				StringUtil.isUserEmpty(mobileUser.id) ? "0" : mobileUser.id
						+ "");
		Log.d(TAG, "  获取问题详情参数: " + params.toString());
		GsonRequest<JsonHolder<PushQuestionData>> getFirstDataResponse = new GsonRequest<JsonHolder<PushQuestionData>>(
				Request.Method.POST, "http://api.app.example:81/api/Push/QuestionInfoList",
				new TypeToken<JsonHolder<PushQuestionData>>() {
				}, getQuestionDetailSuccessListener(),
				this.getQestionErrorListener, params);
		getFirstDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getFirstDataResponse);
	}

	/**
	 * Requests the next page of answers as a cursor: "lastid" is the id of the last answer already
	 * held, or "0" when the list is empty, alongside the base class's mPage.
	 */
	private void doGetAnswerData(int next) {
		Log.e(TAG, "当前页码：" + next);
		Map<String, String> params = AHttpParams.getInstance();
		params.put("page", String.valueOf(mPage));
		params.put("pagesize", String.valueOf(PAGE_SIZE));
		params.put("id", String.valueOf(question.id));
		params.put("lastid", "0");
		if (answers != null && answers.size() > 0) {
			int lastId = answers.get(answers.size() - 1).id;
			params.put("lastid", lastId + "");
		}
		params.put(
				"userId",
				StringUtil.isUserEmpty(mobileUser.id) ? "0" : mobileUser.id
						+ "");
		params.put("is_public", FaqHelper.getQuestionState(question) + "");
		Log.d(TAG, "发布回复参数:" + params.toString());
		// Uses the base class's errorListener, not getQestionErrorListener, so a failure here
		// leaves loadingState at LOAD_ANSWER.
		getDataResponse = new GsonRequest<JsonHolder<LinkedList<Answer>>>(
				Request.Method.POST, "http://api.app.example:81/api/Answer/answerList",
				new TypeToken<JsonHolder<LinkedList<Answer>>>() {
				}, getAnswerListSuccessListener(), this.errorListener, params);
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	/**
	 * Fills the header from the question returned by the server and makes it visible; it must run
	 * after question has been replaced in the success listener.
	 */
	protected void initNewHeadViewData() {
		myHead.headView.setVisibility(View.VISIBLE);

		myHead.headRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewAnswerDetail.this,
						CarFriendDetail.class);
				intent.putExtra("car_friend_id", question.userId);
				intent.putExtra("address", question.cityCode);
				startActivity(intent);
			}
		});
		// The level is applied only when it has exactly four characters; the view is reset to
		// "0000" first so the new level is not combined with the previous one.
		if (!StringUtil.empty(question.level)
				&& question.level.length() == 4) {
			myHead.hLevelV.setLevel("0000");
			myHead.hLevelV.setLevel(question.level);
		}

		if (question.pic != null && question.pic.size() > 0) {
			// A single picture with an empty URL counts as no picture, so the grid is hidden,
			// although the adapter is still set below.
			if (question.pic.size() == 1
					&& StringUtil.empty(question.pic.get(0).pic_url)) {
				myHead.mGridView.setVisibility(View.GONE);
			} else {
				myHead.mGridView.setVisibility(View.VISIBLE);
			}
			int resId = 0;
			// The picture count sets the grid: 1 picture gives one column 480 dp wide, 2 or 4 give
			// a 2-column grid 90 dp wide (4 becomes 2x2), and 3, 5 or more give 3 columns 60 dp
			// wide.
			switch (question.pic.size()) {
			case 1:
				myHead.mGridView.setNumColumns(1);
				resId = R.layout.faq_gv_item_one;
				myHead.mGridView.setColumnWidth(ScreenUtil.dip2px(this,
						480.0F));
				break;
			case 2:
			case 4:
				myHead.mGridView.setNumColumns(2);
				resId = R.layout.faq_gv_item_two;
				myHead.mGridView.setColumnWidth(ScreenUtil.dip2px(this,
						90.0F));
				break;
			default:
				myHead.mGridView.setNumColumns(3);
				resId = R.layout.faq_gv_item_three;
				myHead.mGridView.setColumnWidth(ScreenUtil.dip2px(this,
						60.0F));
				break;
			}

			UrlCoverImageAdapter picAdapter = new UrlCoverImageAdapter(this,
					resId, question.pic);

			myHead.mGridView.setAdapter(picAdapter);
		} else {
			myHead.mGridView.setVisibility(View.GONE);
		}

		// The avatar shows the brand logo when a logo name exists, otherwise the default car
		// image.
		if (!StringUtil.empty(question.Brand_logo_name)) {
			imageLoader.displayImage(ImageHelper.getBrandLogoPath(question.Brand_logo_name), myHead.hAvatar,
					options, animateFirstListener);
		} else {
			myHead.hAvatar.setImageResource(R.drawable.default_car);
		}
		if (1 == question.sex) {
			myHead.hName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.comment_male, 0);
		} else {
			myHead.hName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.comment_femal, 0);
		}
		myHead.hName.setText(question.userName);
		String carSeries;
		// The car series falls back to a fixed label when it is blank, and the signature, when
		// present, takes its place entirely.
		if (StringUtil.emptyAll(question.series)) {
			carSeries = "未知车型";
		} else {
			carSeries = question.series;
		}
		if (StringUtil.empty(question.signature)) {
			myHead.hCarName.setText(carSeries);
		} else {
			myHead.hCarName.setText(question.signature);
		}

		// The question's author, or the user it was addressed to as a private message, sees the
		// delete button and the view count in place of the city.
		if (UserUtil.isUserLogin()
				&& (UserUtil.isMyself(question.userId) || isMyPrivateMsg(question.toUserName))) {
			myHead.hDelBtn.setVisibility(View.VISIBLE);
			myHead.browseNum.setVisibility(View.VISIBLE);
			myHead.hCityName.setVisibility(View.GONE);
			myHead.browseNum.setText(question.view + "人来过");
		} else {
			myHead.hDelBtn.setVisibility(View.GONE);
			myHead.browseNum.setVisibility(View.GONE);
			myHead.hCityName.setVisibility(View.VISIBLE);
		}

		// The delete action depends on the same test: a private message addressed to the current
		// user goes through delPrivateMsg, anything else through delQuestionDialog.
		myHead.hDelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isMyPrivateMsg(question.toUserName)){
					FaqHelper.delPrivateMsg(NewAnswerDetail.this, question, TAG);
				}else{
					FaqHelper.delQuestionDialog(NewAnswerDetail.this, question, TAG);
				}
				
			}
		});

		// 如果有@谁
		String newContent = question.content;
		// When the question is addressed to someone, "@name " is prepended and tinted with a fixed
		// color.
		if (!StringUtil.emptyAll(question.toUserName)) {
			// The span covers the "@" plus the name but not the following space; for toUserName
			// "Li" the text becomes "@Li hello" and the span covers indices 0 to 3, "@Li".
			int length = question.toUserName.length() + 1;
			newContent = "@" + question.toUserName + " " + newContent;
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
					newContent);
			stringBuilder.setSpan(new ForegroundColorSpan(-0xb97144), 0,
					length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			myHead.hContent.setText(stringBuilder);
		} else {
			myHead.hContent.setText(newContent);
		}

		myHead.hCreateTime.setText(question.createtime);
		myHead.hCityName.setText(question.cityCode);
		myHead.hReplyCount.setText("车友回复:" + question.count);
	}

	/**
	 * True only when userName is non-empty and equals the current user's name.
	 */
	private boolean isMyPrivateMsg(String userName) {
		Log.e(TAG, (userName != null && userName.equals(mobileUser.userName))+"   || "+userName);
		if (!StringUtil.empty(userName)&&userName.equals(mobileUser.userName)) {
			return true;
		}
		return false;
	}

	/**
	 * Item id 1 copies text and id 2 reports it; onContextItemSelected switches on these ids.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 1, 0, R.string.copy);
		menu.add(0, 2, 0, R.string.inform); // 添加一个“举报”的选项
		menu.setHeaderTitle(R.string.dialog_tag);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * The menu info is cast to AdapterContextMenuInfo; if it is another type, false is returned
	 * and nothing is done.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = null;
		try {
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			Log.e(TAG, "position is :" + info.position);
		} catch (ClassCastException e) {
			return false;
		}
		
		// As with taps, position 0 is the question and positions 1 to answers.size() are answers
		// at position - 1.
		int curPosition = info.position;
		String copyContent = null;
		switch (item.getItemId()) {
		// Only non-empty text reaches the clipboard; a position outside both ranges leaves
		// copyContent null and nothing is copied.
		case 1: // 复制
			if (question != null && curPosition == 0) {
				// 车友问题
				copyContent = question.content;
			}
			if (answers != null && curPosition > 0
					&& curPosition <= answers.size()) {
				copyContent = answers.get(curPosition - 1).content;
			}
			if (!StringUtil.empty(copyContent))
				MyClipboardManager.copy(copyContent, this);
			break;
		case 2: // 举报
			// Reports are only sent when is_public is 1; for other values the selection is
			// consumed by returning true, without any request.
			if (question != null && question.is_public !=1) {
				return true;
			}
			if (question != null && curPosition == 0) {
				int qid = question.id;
				HashMap<String, String> params = AHttpParams.getInstance();
				params.put("userId", mobileUser.id + "");
				params.put("questionId", qid + "");
				FaqHelper.reportRubbishMsg(params);
			}
			if (answers != null && curPosition > 0
					&& curPosition <= answers.size()) {
				int aid = answers.get(curPosition - 1).id;
				HashMap<String, String> params = AHttpParams.getInstance();
				params.put("userId", mobileUser.id + "");
				params.put("answerId", aid + "");
				FaqHelper.reportRubbishMsg(params);
			}
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Row adapter over answers; the list's header is added separately, so getView positions here
	 * are answer indices with no offset.
	 */
	public class AnswerAdapter extends BaseAdapter {
		private LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private int sayToTagColor = getResources().getColor(R.color.v3_font_l_blue);
		/**
		 * A single holder field is reused: each getView call first points it at the holder of the
		 * row it is binding.
		 */
		private ViewHolder itemHolder;

		@Override
		public int getCount() {
			return answers.size();
		}

		@Override
		public Object getItem(int position) {
			return answers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				itemHolder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.answer_list_item, null);
				itemHolder.avatarIv = (ImageView) convertView
						.findViewById(R.id.ali_avatar_tv);
				itemHolder.uName = (TextView) convertView
						.findViewById(R.id.ali_uname_tv);
				itemHolder.carName = (TextView) convertView
						.findViewById(R.id.ali_car_name_tv);
				itemHolder.contentTv = (EmoticonsTextView) convertView
						.findViewById(R.id.ali_content_tv);
				itemHolder.createTime = (TextView) convertView
						.findViewById(R.id.ali_time_tv);
				itemHolder.cityName = (TextView) convertView
						.findViewById(R.id.ali_city_tv);
				itemHolder.delAnswerBtn = (TextView) convertView
						.findViewById(R.id.ali_del_tv);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ViewHolder) convertView.getTag();
			}
			// Named like the activity field but local; the click listeners below capture this
			// row's answer, not the reply target.
			final Answer curAnswer = answers.get(position);
			if (curAnswer != null) {
				if (!StringUtil.emptyAll(curAnswer.avatar)) {
					imageLoader.displayImage(
									ImageHelper
											.getThumbImageUrl(curAnswer.avatar),
									itemHolder.avatarIv, options,
									animateFirstListener);
				} else {
					itemHolder.avatarIv.setImageResource(R.drawable.default_car);
				}

				itemHolder.avatarIv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewAnswerDetail.this,
								CarFriendDetail.class);
						intent.putExtra("car_friend_id", curAnswer.userId);
						intent.putExtra("address", curAnswer.cityCode);
						startActivity(intent);
					}
				});

				itemHolder.uName.setText(curAnswer.userName);
				// Compound drawables are cleared before the sex icon is set, because a recycled
				// row may still carry the previous one.
				itemHolder.uName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						0, 0);
				if (1 == curAnswer.sex) {
					itemHolder.uName
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.comment_male, 0);
				} else {
					itemHolder.uName.setCompoundDrawablesWithIntrinsicBounds(0,
							0, R.drawable.comment_femal, 0);
				}
				itemHolder.carName.setText(StringUtil.getRealStr(curAnswer.series, "未知车型"));
				// 添加指示「@某人」的标识
				String content = curAnswer.content;
				if (!StringUtil.emptyAll(curAnswer.toUserName)) {
					int length = curAnswer.toUserName.length() + 1;
					content = "@" + curAnswer.toUserName + " " + content;
					SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
							content);
					stringBuilder.setSpan(new ForegroundColorSpan(sayToTagColor),
							0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					itemHolder.contentTv.setText(stringBuilder);
				} else {
					itemHolder.contentTv.setText(content);
				}
				itemHolder.createTime.setText(curAnswer.createtime);
				// Only the answer's own author sees the delete button, and the city text is hidden
				// for them.
				if (UserUtil.isUserLogin()
						&& UserUtil.isMyself(curAnswer.userId)) {
					itemHolder.cityName.setVisibility(View.GONE);
					itemHolder.delAnswerBtn.setVisibility(View.VISIBLE);
				} else {
					itemHolder.cityName.setText(curAnswer.cityCode);
					itemHolder.delAnswerBtn.setVisibility(View.GONE);
				}
				
				// The adapter index is passed to the delete dialog, and onDelAnswerSuccessListeren
				// later removes that index from answers.
				final int curAnsswerIndex = position;
				itemHolder.delAnswerBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FaqHelper.delAnswerDialog(NewAnswerDetail.this,
								curAnswer.id, question.is_public,curAnsswerIndex, TAG,onDelAnswerSuccessListeren);
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Removes the deleted answer by index only while the index is still inside the list, then
	 * redraws.
	 */
	private FaqHelper.OnDelAnswerSuccessListener onDelAnswerSuccessListeren = new FaqHelper.OnDelAnswerSuccessListener() {
		@Override
		public void delSuccess(int index) {
			if (answers != null && answers.size() > index) {
				answers.remove(index);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	static class ViewHolder {
		ImageView avatarIv;
		TextView uName;
		TextView carName;
		EmoticonsTextView contentTv;
		TextView createTime;
		TextView cityName;
		TextView delAnswerBtn;
	}

	class PushQuestionData {

		@Expose
		public int total;
		@Expose
		public Question question;
		@Expose
		public LinkedList<Answer> answer;
	}

	/**
	 * isRefreshFromTop is captured when the request is built, so it reflects whether mPage was 1
	 * at send time, not when the response arrives.
	 */
	private Response.Listener<JsonHolder<PushQuestionData>> getQuestionDetailSuccessListener() {
		final boolean isRefreshFromTop = 1 == mPage;
		return new Response.Listener<JsonHolder<PushQuestionData>>() {
			@Override
			public void onResponse(JsonHolder<PushQuestionData> response) {
				if (isRefreshFromTop) {
					answers.clear();
					mSwipeLayout.setRefreshing(false);
				}
				// mPage advances and loadingState becomes LOAD_ANSWER even when the payload is
				// unusable, so later loads request answer pages.
				mPage++;
				loadingState = LOAD_ANSWER;
				Log.e(TAG, "----第一次请求返回值----" + response.toString());
				if (response != null && response.data != null
						&& response.data.question != null
						&& response.data.answer != null
						&& response.data.question.id > 0) {
					if (isActFromNewMsgList) {
						FaqHelper.doMarkedQuestion(question);
					}

					// The server copy of the question replaces the intent copy, but is_public is
					// kept from the intent.
					int isPublic = question.is_public;
					question = response.data.question;
					question.is_public = isPublic;
					Log.e(TAG, "---head count" + mListView.getHeaderViewsCount());
					initNewHeadViewData();
					Log.e(TAG, "---head count" + mListView.getHeaderViewsCount());
					// The adapter is set again after the header has been filled.
					mListView.setAdapter(mAdapter);
					answers.addAll(BlackListHelper.answerFilter(response.data.answer));
					// The answer count before blacklist filtering decides paging: fewer than
					// PAGE_SIZE (12), e.g. 7, marks the end, while a full 12 leaves the footer
					// idle.
					if (response.data.answer.size() < PAGE_SIZE) {
						mListView.setState(LoadingFooter.State.TheEnd);
					} else {
						mListView.setState(LoadingFooter.State.Idle);
					}
				} else {
					if (response != null) {
						// Falls back to a fixed string when the server gives no message.
						String s = StringUtil.emptyAll(response.msg) ? getString(R.string.nad_get_failed) : response.msg;
						ToastFactory.toast(NewAnswerDetail.this, s, "failed", false);
					}
					mListView.setState(LoadingFooter.State.TheEnd);
				}
				mAdapter.notifyDataSetChanged();
			}
		};
	}

	/**
	 * Same refresh logic as the question listener: a response to a page-1 request clears the list
	 * first.
	 */
	private Response.Listener<JsonHolder<LinkedList<Answer>>> getAnswerListSuccessListener() {
		final boolean isRefreshFromTop = 1 == mPage;
		return new Response.Listener<JsonHolder<LinkedList<Answer>>>() {
			@Override
			public void onResponse(JsonHolder<LinkedList<Answer>> response) {
				if (isRefreshFromTop) {
					answers.clear();
					mSwipeLayout.setRefreshing(false);
				}
				mPage++;
				if (response != null && response.data != null
						&& response.data.size() != 0) {
					answers.addAll(BlackListHelper.answerFilter(response.data));
					// A page of fewer than 10 answers marks the end; 9 gives TheEnd, 12 keeps
					// loading. An empty or missing page also ends paging.
					if (response.data.size() < 10) {
						mListView.setState(LoadingFooter.State.TheEnd);
					} else {
						mListView.setState(LoadingFooter.State.Idle);
					}
				} else {
					mListView.setState(LoadingFooter.State.TheEnd);
				}
				mAdapter.notifyDataSetChanged();
			}
		};
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.qst_content_et:
			Log.e(TAG, "---------touch editext -----------");
			mIbTextDitorKeyBoard.setVisibility(View.GONE);
			mIbTextDitorEmote.setVisibility(View.VISIBLE);
			showKeyBoard();
			if (StringUtil.empty(curAddress) && !isGeocoding) {
				isGeocoding = true;
				getAddress();
			}
			break;
		}
		// Returning false lets the EditText handle the touch itself, so the cursor and focus still
		// work.
		return false;
	}

	/**
	 * Both branches first dismiss the progress dialog and re-enable the publish button disabled in
	 * doMyAnswer.
	 */
	private Response.Listener<JsonHolder<String>> pubSuccessListener() {
		return new Response.Listener<JsonHolder<String>>() {
			@Override
			public void onResponse(final JsonHolder<String> response) {
				mProgressDialog.dismiss();
				pubBtn.setClickable(true);
				// Success requires state 200 and non-blank data; the reply target is then dropped,
				// the editor cleared and both input panels closed.
				if (response.state == 200 && !StringUtil.emptyAll(response.data)) {
					loadFirst();
					curAnswer = null;
					pubContentEt.setText("");
					mInputView.setVisibility(View.GONE);
					ViewUtils.setKeyboardVisible(pubContentEt, false);
					ToastFactory.toast(NewAnswerDetail.this,
							R.string.qdh_pub_success, "success", false);
				} else {
					String s = StringUtil.emptyAll(response.msg) ? getString(R.string.qdh_pub_failed) : response.msg;
					ToastFactory.toast(NewAnswerDetail.this, s, "failed", false);
				}
			}
		};
	}

	/**
	 * The emoticon button shows the emoticon panel and swaps itself for the keyboard button; the
	 * keyboard button does the opposite.
	 */
	@Override
	public void btnClick(View v) {
		if (v == pubBtn) {
			doMyAnswer();
		} else if (v == mIbTextDitorEmote) {
			mIbTextDitorKeyBoard.setVisibility(View.VISIBLE);
			mIbTextDitorEmote.setVisibility(View.GONE);
			pubContentEt.requestFocus();
			// The keyboard is hidden in both cases; if the panel is already shown it simply stays
			// open.
			if (mInputView.isShown()) {
				hideKeyBoard();
			} else {
				hideKeyBoard();
				mInputView.setVisibility(View.VISIBLE);
			}
		} else if (v == mIbTextDitorKeyBoard) {
			mIbTextDitorKeyBoard.setVisibility(View.GONE);
			mIbTextDitorEmote.setVisibility(View.VISIBLE);
			showKeyBoard();
		}
	}

	/**
	 * The emoticon panel is hidden before the keyboard opens, so the two never show together.
	 */
	protected void showKeyBoard() {
		if (mInputView.isShown()) {
			mInputView.setVisibility(View.GONE);
		}
		pubContentEt.requestFocus();
		ViewUtils.setKeyboardVisible(pubContentEt, true);
	}

	protected void hideKeyBoard() {
		ViewUtils.setKeyboardVisible(pubContentEt, false);
	}

	/**
	 * Users who are not signed in are sent to Login. Otherwise the text must pass contentFilter
	 * before a request is built.
	 */
	private void doMyAnswer() {
		if (!UserUtil.isUserLogin()) {
			ToastFactory.toast(NewAnswerDetail.this,
					R.string.no_login, "info", false);
			Intent it = new Intent(NewAnswerDetail.this,
					Login.class);
			startActivity(it);
		} else {
			String curContent = pubContentEt.getText().toString();
			if (contentFilter(curContent)) {
				mPubContent = curContent;
				mProgressDialog.setLoadText("正在发布");
				mProgressDialog.show();
				// The button stays disabled until the success or error listener runs, which blocks
				// duplicate posts while one is in flight.
				pubBtn.setClickable(false);
				Map<String, String> params = getPubAnswerParams();
				doPubAnswersRequest = new GsonRequest<JsonHolder<String>>(
						Request.Method.POST, "http://api.app.example:81/api/Answer/answer",
						new TypeToken<JsonHolder<String>>() {
						}, pubSuccessListener(),
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								mProgressDialog.dismiss();
								pubBtn.setClickable(true);
								ToastFactory.toast(NewAnswerDetail.this, R.string.net_busy, "error");
							}
						}, params);
				doPubAnswersRequest.setShouldCache(false);
				AHttp.getRequestQueue().add(doPubAnswersRequest);
			}
		}
	}

	/**
	 * Defaults describe a plain answer (answer_type "0", answerId "0"); isSayToOther switches
	 * these fields to reply values.
	 */
	private Map<String, String> getPubAnswerParams() {
		Map<String, String> params = AHttpParams.getInstance();
		params.put("userId", mobileUser.id + "");
		params.put("content", mPubContent);
		params.put("cityCode", mobileUser.cityCode);
		params.put("questionId", question.id + "");
		params.put("answer_type", "0");
		params.put("answerId", "0");
		
		// is_public 0 is sent as 1; any other value passes through unchanged.
		int isPublic = question.is_public == 0 ?  1 : question.is_public;
		params.put("is_public", isPublic+"");
		
		// The street goes out only when the "location_is_open" setting is on, which is the
		// default, and an address has been resolved.
		if (BaseApp.mApp.kv.getBoolean("location_is_open", true)
				&& !StringUtil.empty(curAddress)) {
			params.put("street", curAddress);
		}
		if (isSayToOther()) {
			Log.e(TAG, "---curAnswer---:" + curAnswer.toString());
			params.put("toId", curAnswer.userId + "");
			// The label must match the prefix inserted on row tap, full-width colon included, or
			// it would stay in the posted content.
			String indexLable = "@" + curAnswer.userName + "："; // 这里面定死了“@ ” 和“：”
			String newContent = mPubContent.replace(indexLable, "");
			params.put("content", newContent);
			params.put("answer_type", curAnswer.role + "");
			params.put("answerId", curAnswer.id + "");
			// answer_type is derived from the target's role: 1 or 6 become 5, 2 becomes 3, 4 stays
			// 4, and any other role is sent as is; a role of 2, for example, sends "3".
			if (curAnswer.role == 1
					|| curAnswer.role == 6) {
				params.put("answer_type", "5");
			}
			if (curAnswer.role == 2) {
				params.put("answer_type", "3");
			}
			if (curAnswer.role == 4) {
				params.put("answer_type", "4");
			}
			// mPubContent keeps the stripped text so later uses see the content without the
			// prefix.
			mPubContent = newContent; // 记得期间一定要再用回正确的替换
		}
		Log.d(TAG, " 发布回复参数:" + params.toString());
		return params;
	}

	private boolean isSayToOther() {
		if (curAnswer != null) {
			String curEditText = pubContentEt.getText().toString();
			String indexLable = "@" + curAnswer.userName;
			Log.e(TAG, "----||----" + indexLable);
			if (curAnswer != null && curAnswer.userName != null
					&& curEditText.startsWith(indexLable)) {
				Log.e(TAG, "----||----" + indexLable);
				return true;
			} else {
				curAnswer = null;
			}
		}
		return false;
	}

	private boolean contentFilter(String content) {
		if (content == null || content.length() == 0) {
			ToastFactory.toast(NewAnswerDetail.this,
					R.string.qdh_content_null, "info", false);
		} else {
			if (curAnswer != null) { // 说到某人
				String title = "@" + curAnswer.userName + ":";
				int title_legth = title.length();
				if (content.length() == title_legth) {
					ToastFactory.toast(NewAnswerDetail.this, "您还没有填写评论内容", "info",false);
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Reverse-geocodes the stored location within a 200-meter radius; the result comes back
	 * asynchronously in onRegeocodeSearched.
	 */
	public void getAddress() {
		LatLonPoint latLonPoint = new LatLonPoint(
				LocationUtil.getLatitude(this),
				LocationUtil.getLongitude(this));
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		isGeocoding = false;
		// Only rCode 0 with a formatted address builds an address; every other outcome leaves
		// curAddress as it was.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				try {
					RegeocodeAddress regeocodeAddress = result
							.getRegeocodeAddress();
					StringBuilder sb = new StringBuilder();
					// The address is the district, then the first road's name when there are any
					// roads, then the "nearby" string.
					sb.append(regeocodeAddress.getDistrict());
					if (regeocodeAddress.getRoads().size() > 0) {
						Iterator<RegeocodeRoad> iterator = result
								.getRegeocodeAddress().getRoads().iterator();
						if (iterator.hasNext()) {
							RegeocodeRoad road = iterator.next();
							sb.append(road.getName());
						}
					}
					sb.append(getString(R.string.nearby));
					curAddress = sb.toString();
					Log.e(TAG, "---my postion is--" + curAddress);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mInputView.isShown()) {
				mInputView.setVisibility(View.GONE);
				return true;
			} else {
				BaseApp.exitActivity(TAG);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
