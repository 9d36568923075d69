package com.fm1031.app.v3.discover.lost;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fm1031.app.AListFragment;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.UserUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 寻找（招领、鸣谢页面继承本类，只换类型）
 */
public class FindLostFragment extends AListFragment {
	public static final String TAG = "FindLostFragment";
	private final int PAGE_SIZE = 15;
	private ArrayList<Lost> lostList = new ArrayList<Lost>();

	/** 信息类型，同 LostMain 的页面序号 */
	protected int lostType() {
		return LostMain.FIND_LOST_FG_INDEX;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v3_list_fg_usual_v, null);
		initUi(view);
		return view;
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new LostAdapter();
	}

	@Override
	protected void loadData(int next) {
		UserUtil.initUser();
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("type", lostType() + "");
		params.put("userId", MobileUser.getInstance().id + "");
		loadPage(next, "http://api.app.example:81/api/LostProperty/Lists", params,
				new TypeToken<JsonHolder<ArrayList<Lost>>>() {}, lostList, PAGE_SIZE);
	}

	/** 分享 */
	private LostHelper.OnShareClick shareClick = new LostHelper.OnShareClick() {
		@Override
		public void onclick(View v, int position) {
			ShareModel shareInfo = new ShareModel();
			shareInfo.dialogTitle = getString(R.string.dialogTitle);
			shareInfo.title = "103找到了";
			shareInfo.content = lostList.get(position).content;
			shareInfo.shareStr = shareInfo.content;
			shareInfo.type = ShareHelper.ShareType.SHARE_URL;
			ShareHelper.begin(getActivity(), shareInfo);
		}
	};

	/** 更多：删除自己发布的 */
	private LostHelper.OnMoreClick moreClick = new LostHelper.OnMoreClick() {
		@Override
		public void onclick(View v, final int position) {
			new AlertDialog.Builder(getActivity()).setItems(new String[] { "删除" }, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					LostHelper.del(getActivity(), lostList.get(position).id);
					lostList.remove(position);
					mAdapter.notifyDataSetChanged();
				}
			}).show();
		}
	};

	class LostAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return lostList.size();
		}

		@Override
		public Object getItem(int position) {
			return lostList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = getActivity().getLayoutInflater().inflate(R.layout.lost_item_v, null);
			Lost lost = lostList.get(position);
			((TextView) view.findViewById(R.id.lli_content_tv)).setText(lost.content + "\n" + lost.mobile + "  " + lost.createtime);
			view.findViewById(R.id.lli_share_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareClick.onclick(v, position);
				}
			});
			View moreBtn = view.findViewById(R.id.lli_more_btn);
			moreBtn.setVisibility(UserUtil.isMyself(lost.userId) ? View.VISIBLE : View.GONE);
			moreBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moreClick.onclick(v, position);
				}
			});
			return view;
		}
	}

	/** 失物信息 */
	public static class Lost {
		@Expose public int id;
		@Expose public int userId;
		@Expose public int type;
		@Expose public String content;
		@Expose public String mobile;
		@Expose public String createtime;
	}
}
