/*
 * Shows the Q&A home page as a paged list of questions. The list lives in the static questions
 * field: loadData fills it through the base class's loadPage, and QuestionAdapter reads it.
 * onResume updates the new-message banner from RedHint. It reloads page 1 only when questions is
 * empty and no swipe refresh is running; otherwise it just redraws. The nav buttons open the
 * car-friend page and, for a logged-in user, the question composer. The banner opens NewMsgList,
 * and a row opens the answer detail with its Question.
 */
package com.fm1031.app.faq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fm1031.app.AListActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.Question;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.util.UserUtil;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 问答首页
 */
public class FaqHome extends AListActivity {
	public static final String TAG = "FaqHome";
	/**
	 * Rows requested per page; passed to loadPage on every request of this list.
	 */
	private static final int PAGE_SIZE = 15;

	/** 问题列表，清空后回到本页时重新加载 */
	public static ArrayList<Question> questions = new ArrayList<>();

	@ViewInject(id = R.id.fh_new_msg_tv, click = "btnClick")
	TextView newMsgTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_home_v);
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new QuestionAdapter(this);
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText("问答");
		((TextView) navLeftBtn).setText("车友");
		((TextView) navRightBtn).setText("提问");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The banner text is always set, but the banner is shown only for a positive count, so
		// with 0 messages it is hidden.
		int msgNum = RedHint.getInstance().message;
		newMsgTv.setText("你有" + msgNum + "条新消息");
		newMsgTv.setVisibility(msgNum > 0 ? View.VISIBLE : View.GONE);
		// A non-empty static list is kept across visits, so only a redraw is needed then. The
		// refreshing check avoids starting a second page-1 load while a pull-to-refresh is already
		// running.
		if (questions.size() == 0 && !mSwipeLayout.isRefreshing()) {
			// mPage is set back to 1 along with loadData(1) so paging restarts from the first
			// page.
			mPage = 1;
			loadData(1);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void leftBtnClick(View v) {
		startActivity(new Intent(this, CarFriend.class));
	}

	@Override
	protected void rightBtnClick(View v) {
		// The composer opens only when isUserLogin returns true.
		if (UserUtil.isUserLogin(this)) {
			startActivity(new Intent(this, CopyOfPubQuestion.class));
		}
	}

	@Override
	public void btnClick(View v) {
		if (v == newMsgTv) {
			startActivity(new Intent(this, NewMsgList.class));
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition accounts for list header views, and the instanceof check skips
				// any row whose item is not a Question.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof Question) {
					Intent it = new Intent(FaqHome.this, NewAnswerDetail.class);
					it.putExtra("question", (Question) item);
					startActivity(it);
				}
			}
		});
	}

	@Override
	protected void loadData(int next) {
		// initUser is called before the MobileUser singleton is read, so its id and cityCode are
		// taken afterwards.
		UserUtil.initUser();
		MobileUser user = MobileUser.getInstance();
		HashMap<String, String> params = AHttpParams.getInstance();
		// AHttpParams hands out a fresh map, so these keys never carry over into another request.
		params.put("userId", user.id + "");
		params.put("cityCode", user.cityCode + "");
		// The anonymous TypeToken subclass keeps the full generic type for parsing, and the static
		// questions list is given as the target.
		loadPage(next, "http://api.service.example:81/api/Questions/questionsIndex", params,
				new TypeToken<JsonHolder<ArrayList<Question>>>() {}, questions, PAGE_SIZE);
	}

	/** 问题行：用户名与内容（NewMsgList 同用，列表为 null 时取 questions） */
	static class QuestionAdapter extends BaseAdapter {
		private final Context context;
		private final ArrayList<Question> list;

		QuestionAdapter(Context context) {
			this(context, null);
		}

		QuestionAdapter(Context context, ArrayList<Question> list) {
			this.context = context;
			this.list = list;
		}

		/**
		 * Uses the list passed to the constructor, or the static questions when none was given.
		 * FaqHome's own adapter therefore always follows the current contents of questions.
		 */
		private ArrayList<Question> data() {
			return list != null ? list : questions;
		}

		@Override
		public int getCount() {
			return data().size();
		}

		@Override
		public Object getItem(int position) {
			return data().get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and simple_list_item_2 is inflated only when there is no
			// convertView.
			View view = convertView != null ? convertView
					: View.inflate(context, android.R.layout.simple_list_item_2, null);
			Question q = data().get(position);
			((TextView) view.findViewById(android.R.id.text1)).setText(q.userName);
			((TextView) view.findViewById(android.R.id.text2)).setText(q.content);
			return view;
		}
	}
}
