/*
 * Lists car friends in a fragment, paging from the endpoint that url() returns. Each request sends
 * the user's id and current coordinates. loadData fills mCarFriendList through the base class's
 * loadPage, and CarFriendAdapter reads that same list, so both must keep using this one instance.
 * Subclasses override only url() and share the paging, row layout and click handling. Tapping a
 * row opens CarFriendDetail with that friend's userId.
 */
package com.fm1031.app.faq;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fm1031.app.AListFragment;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.image.ImageHelper;
import com.fm1031.app.member.CarFriendDetail;
import com.fm1031.app.model.CarFriendModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.ImageDisplayOptionFactory;
import com.fm1031.app.util.LocationUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yt.czfw.app.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的车友（附近车友、主播们继承本类，只换接口）
 */
public class MyCarFriendFragment extends AListFragment {

	private final int PAGE_SIZE = 15;
	private ArrayList<CarFriendModel> mCarFriendList = new ArrayList<CarFriendModel>();

	/** 列表接口 */
	protected String url() {
		// The default endpoint; the compere and nearby subclasses replace it and change nothing
		// else.
		return "http://api.app-service.example:81/api/Nearby/My";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so no layout params from container apply; initUi gets the
		// inflated tree before it is returned.
		View view = inflater.inflate(R.layout.v3_list_fg_usual_v, null);
		initUi(view);
		return view;
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new CarFriendAdapter();
	}

	@Override
	public void initListener() {
		// Rows whose item is not a CarFriendModel are ignored by the instanceof check below.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击某个车友进入该车友个人主页
				Object item = parent.getItemAtPosition(position);
				if (item instanceof CarFriendModel) {
					Intent it = new Intent(getActivity(), CarFriendDetail.class);
					it.putExtra("car_friend_id", ((CarFriendModel) item).userId);
					startActivity(it);
				}
			}
		});
	}

	@Override
	protected void loadData(int next) {
		UserUtil.initUser();
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("userId", MobileUser.getInstance().id + "");
		// Coordinates are read from LocationUtil on every load, so each page uses the position at
		// the time of its own request.
		params.put("longitude", String.valueOf(LocationUtil.getLongitude(getActivity())));
		params.put("latitude", String.valueOf(LocationUtil.getLatitude(getActivity())));
		// url() is resolved at call time, so a subclass override picks the endpoint without
		// touching this method.
		loadPage(next, url(), params, new TypeToken<JsonHolder<ArrayList<CarFriendModel>>>() {}, mCarFriendList, PAGE_SIZE);
	}

	class CarFriendAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mCarFriendList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCarFriendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: getActivity().getLayoutInflater().inflate(R.layout.car_fg_list_item_v, null);
			TextView midTv = (TextView) view.findViewById(R.id.cfli_mid_tv);
			CarFriendModel data = mCarFriendList.get(position);
			// A fallback text is given for when userName has no usable value, and likewise for
			// series on the next line.
			midTv.setText(StringUtil.getRealStr(data.userName, "未知用户"));
			((TextView) view.findViewById(R.id.cfli_right_tv)).setText(StringUtil.getRealStr(data.series, "未知"));
			// With an avatar, the image is loaded from getFrdHeadUrl. Without one, any pending
			// load on this recycled view is cancelled first, so a late image from an earlier row
			// cannot replace the default picture.
			if (!StringUtil.empty(data.avatar)) {
				ImageLoader.getInstance().displayImage(ImageHelper.getFrdHeadUrl(data.avatar),
						(ImageView) view.findViewById(R.id.cfli_thum_iv), ImageDisplayOptionFactory.getInstance(1));
			} else {
				ImageLoader.getInstance().cancelDisplayTask((ImageView) view.findViewById(R.id.cfli_thum_iv));
				((ImageView) view.findViewById(R.id.cfli_thum_iv)).setImageResource(R.drawable.default_car);
			}
			// Only sex == 1 gets the male icon; any other value, 0 included, shows the female one.
			// The icon sits at the right end of the name.
			midTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 1 == data.sex ? R.drawable.comment_male : R.drawable.comment_femal, 0);
			return view;
		}
	}
}
