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
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.my.GsonRequest;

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
					it.putExtra("act_from_nml", true);
					startActivity(it);
				}
			}
		});
	}

	@Override
	protected void loadData(int next) {
		if (!mSwipeLayout.isRefreshing() && 1 == next) {
			mSwipeLayout.setRefreshing(true);
		}
		UserUtil.initUser();
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("userId", MobileUser.getInstance().id + "");
		params.put("pagesize", PAGE_SIZE + "");
		params.put("page", mPage + "");
		final boolean isRefreshFromTop = 1 == mPage;
		getDataResponse = new GsonRequest<JsonHolder<ArrayList<Question>>>(1,
				"http://api.service.example:81/api/Message/Lists",
				new TypeToken<JsonHolder<ArrayList<Question>>>() {},
				new Response.Listener<JsonHolder<ArrayList<Question>>>() {
					@Override
					public void onResponse(JsonHolder<ArrayList<Question>> response) {
						onPage(msgList, response, isRefreshFromTop, PAGE_SIZE);
					}
				}, errorListener, params);
		getDataResponse.setShouldCache(false);
		getDataResponse.setTag(1001);
		AHttp.getRequestQueue().add(getDataResponse);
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
		leftBtnClick(null);
	}
}
