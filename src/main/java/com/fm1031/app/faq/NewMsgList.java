/*
 * Shows the user's new messages as a list of questions. Pages come from the message endpoint into
 * msgList and are drawn by FaqHome's QuestionAdapter given that list. Tapping a row opens the
 * answer detail with the Question and a flag saying it came from here. Back, by button or system
 * key, returns to the main screen when the page was opened from a push, and otherwise just closes.
 */
package com.fm1031.app.faq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fm1031.app.AListActivity;
import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.Question;
import com.fm1031.app.util.UserUtil;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的新消息
 */
public class NewMsgList extends AListActivity {
	public static final String TAG = "NewMsgList";
	private static final int PAGE_SIZE = 15;
	private ArrayList<Question> msgList = new ArrayList<Question>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_list_usual_v);
	}

	@Override
	protected void setCurAdapter() {
		// Passing msgList keeps this adapter off FaqHome's static questions.
		mAdapter = new FaqHome.QuestionAdapter(this, msgList);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("新消息");
		navRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof Question) {
					Intent it = new Intent(NewMsgList.this, NewAnswerDetail.class);
					it.putExtra("question", (Question) item);
					// Lets NewAnswerDetail tell that it was started from this list.
					it.putExtra("act_from_nml", true);
					startActivity(it);
				}
			}
		});
	}

	@Override
	protected void loadData(int next) {
		UserUtil.initUser();
		HashMap<String, String> params = AHttpParams.getInstance();
		// Only userId is sent here; unlike the home list, no cityCode.
		params.put("userId", MobileUser.getInstance().id + "");
		loadPage(next, "http://api.service.example:81/api/Message/Lists", params,
				new TypeToken<JsonHolder<ArrayList<Question>>>() {}, msgList, PAGE_SIZE);
	}

	@Override
	protected void leftBtnClick(View v) {
		// 从推送进入时返回首页
		if (getIntent().getBooleanExtra("from_push", false)) {
			BaseApp.back2Main(this);
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// System back takes the same path as the left button, so a push-started screen goes to
		// main instead of only finishing; the null view is never read by leftBtnClick.
		leftBtnClick(null);
	}
}
