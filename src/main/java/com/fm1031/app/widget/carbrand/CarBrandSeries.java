/*
 * Shows the car series of one manufacturer as a list grouped under section headers, and can save
 * the series the user picks to their profile. initData starts a pool task that first looks up the
 * series JSON in the private file series.txt under the key factory_code. If the file has no entry,
 * the task sends a POST request and appends the returned JSON to that file. Both paths fill the
 * shared titles and composers arrays, build all through BrandData and post SUCCESS to mHandler,
 * which attaches SectionComposerAdapter. A click stores the series in CarSelect; with intent code
 * 5 it also posts the choice, and on success updates MobileUser and closes the screen.
 */
package com.fm1031.app.widget.carbrand;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fm1031.app.MyActivity;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.BrandSeriesRef;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.shop.HttpConnectionUtil;
import com.fm1031.app.shop.MyThreadPool;
import com.fm1031.app.util.GsonUtil;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarBrandSeries extends MyActivity {
	public static final String TAG = "CarBrandSeries";

	@ViewInject(id=R.id.brand_series)
	SosUniversalListView seriesListView;

	/**
	 * Selection state shared with other screens: this screen reads Brand and closeCarSelect and
	 * writes the Brand_Series fields.
	 */
	private CarSelect carSelect = CarSelect.getInstance();

	private BrandData brandData;

	/**
	 * Parallel to composers: titles[i] is the header of group i and composers[i] holds its series.
	 */
	private String[] titles = null;

	private Composer[][] composers = null;

	/**
	 * Stays null until a load succeeds, so the adapter is only created on SUCCESS, because every
	 * adapter method walks this list.
	 */
	List<Pair<String, List<Composer>>> all = null;
	
	private HttpConnectionUtil hcu;

	private ThreadPoolExecutor mThreadPool = MyThreadPool.createThreadPool();

	/**
	 * Read from the "intent" extra with default 0; only the value 5 makes a click save the
	 * selection.
	 */
	private int intentCode;
	
	private String factory_code;
	
	/**
	 * Handler message codes; they must differ from SUCCESS (1) and FAILED (2) because one switch
	 * handles all four.
	 */
	public static final int UPDATE = 3;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in initImgLoading, which initData calls before any row can be bound.
	 */
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	@ViewInject(id=R.id.nav_right_pbar,click="btnClick")
	ProgressBar myProgressBar;
	public static final int UPDATE_FAILED = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_brand_series);
	}
 
	private void initImgLoading() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_car)
				.showImageForEmptyUri(R.drawable.default_car)
				.showImageOnFail(R.drawable.default_car).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public void initData() {
		super.initData();
		((TextView) navTitleTv).setText(carSelect.Brand + "");
		navRightBtn.setVisibility(View.GONE);
		intentCode = getIntent().getIntExtra("intent", 0);
		factory_code = getIntent().getExtras().getString("factory_code");
		hcu = new HttpConnectionUtil();
		initImgLoading();
		// Stays visible until mHandler receives SUCCESS, FAILED, UPDATE or UPDATE_FAILED.
		myProgressBar.setVisibility(View.VISIBLE);
		mThreadPool.execute(new LoadBrandSeriesThread());
	}

	 
	/**
	 * Each call appends one record, so a key saved twice has two lines; readFile returns the first
	 * match, so the earlier line wins.
	 */
	public void saveAppend(String filename, String fileContent) throws Exception {
		// 加了常量Context.MODE_APPEND后，输出流直接在已有文件内容后添加新内容。
		FileOutputStream outStream = openFileOutput(filename,
				Context.MODE_APPEND);
		outStream.write(fileContent.getBytes("UTF-8"));
		outStream.close();
	}
 
	/**
	 * Returns the text after the first '=' on the first line starting with tag and '=', or "" when
	 * the file is missing, no line matches, or reading throws.
	 */
	public String readFile(String filename,String tag) throws Exception {
		try {
			File file=new File(getFilesDir(),filename);
			if(!file.exists()){
				return "";
			}
			InputStreamReader inputReader = new InputStreamReader(
					openFileInput(filename));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				// Matching on tag plus "=" keeps tag "12" from matching a line such as
				// "123=[...]".
				if(line.startsWith(tag + "=")){
					bufReader.close();
					return line.split("=")[1];
				}
			}
			bufReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ""; 
	}

	private final int SUCCESS = 1;

	private final int FAILED = 2;
	
	class LoadBrandSeriesThread implements Runnable {

		@Override
		public void run() {

			Log.d(TAG,"--LoadBrandSeriesThread");
			String response = null;
			try {
				// The cache is checked first; a non-empty result skips the network request
				// entirely.
				response=readFile("series.txt",factory_code);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d(TAG,"car factory respone is :"+response);
			if(!"".equals(response)){
				seriesSettings(response);
				return;
			}
			Map<String,String> map = AHttpParams.getInstance();
			// The manufacturer code is both the request parameter and the cache key.
			map.put("factory", factory_code);
			Log.e(TAG, "F_CODE"+factory_code); 
			GsonRequest<JsonHolder<List<BrandSeriesRef>>> getDataResponse = new GsonRequest<JsonHolder<List<BrandSeriesRef>>>(
					Request.Method.POST, "http://api.carservice.example:81/api/CarType/series",
					new TypeToken<JsonHolder<List<BrandSeriesRef>>>() {
					}, new Response.Listener<JsonHolder<List<BrandSeriesRef>>>() {

						@Override
						public void onResponse(JsonHolder<List<BrandSeriesRef>> response) {
							Log.i(TAG, response + "");
							if (response != null && response.state == 200) {
								if (response.data != null) {
									// The data is serialized back to a JSON string so the same
									// text can be cached and parsed the same way as a cache hit.
									String result = GsonUtil.objectToJson(response.data);
									if (!StringUtil.empty(result)) {
										try {
											// Writes a record such as "12=[...]" followed by CRLF;
											// readLine drops the line ending on the next read. A
											// failed write is only logged, and parsing still goes
											// ahead.
											saveAppend("series.txt",factory_code+"="+result+"\r\n");
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											// Example:
											// [{"brand":"A","series":[s1,s2]},{"brand":"B","series":[]}]
											// gives titles {"A","B"}, composers[0] with two
											// entries and composers[1] left null.
											JSONArray jsonArray = new JSONArray(result);
											for (int i = 0; i < jsonArray.length(); i++) {

												int length = jsonArray.length();

												// Both arrays are sized once, on the first brand, to
												// the brand count. A brand whose series list is
												// empty keeps a null row in composers.
												if (i == 0) {
													titles = new String[length];
													composers = new Composer[length][];
												}
												// 获取每个数组中的数据
												JSONObject brandJson = jsonArray.getJSONObject(i);
												titles[i] = brandJson.getString("brand");
												JSONArray seriesArray = brandJson.getJSONArray("series");
												if (seriesArray == null
														|| seriesArray.length() == 0) {
													Log.d(TAG,
															"--series is null");
													continue;
												}
												for (int j = 0; j < seriesArray
														.length(); j++) {
													if (j == 0) {
														int series_length = seriesArray.length();
														// A row is only allocated once its brand is known to
														// have at least one series.
														composers[i] = new Composer[series_length];
													}
													JSONObject seriesJson = seriesArray
															.getJSONObject(j);
													String brand_series = seriesJson
															.getString("Brand_Series");
													String Brand_Series_code = seriesJson
															.getString("Brand_Series_code");
													composers[i][j] = new Composer(
															brand_series,
															Brand_Series_code);
												}
											}
											brandData = new BrandData(titles, composers);
											all = brandData.getAllData();
											// Posting a message hands the UI work over to
											// mHandler.
											mHandler.sendEmptyMessage(SUCCESS);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}else{
										mHandler.sendEmptyMessage(FAILED);
									}
								}else{
									mHandler.sendEmptyMessage(FAILED);
								}
							}else{
								mHandler.sendEmptyMessage(FAILED);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mHandler.sendEmptyMessage(FAILED);  
						}
					},map);
			// The tag lets the request queue cancel this request by tag; caching is off so each
			// call reaches the server.
			getDataResponse.setTag(1001);
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		}
	}

	class UpdateImageThread implements Runnable {
		/**
		 * Holds userId and series, filled by saveSelectCar.
		 */
		private HashMap<String, String> params;
		
		public UpdateImageThread(HashMap<String, String> params) {
			this.params=params;
		}
		@Override
		public void run() {
			GsonRequest<JsonHolder<String>> getDataResponse = new GsonRequest<JsonHolder<String>>(
					Request.Method.POST, "http://api.carservice.example:81/api/Car/modifyLogo",
					new TypeToken<JsonHolder<String>>() {
					}, new Response.Listener<JsonHolder<String>>() {

						@Override
						public void onResponse(JsonHolder<String> response) {
							if (response != null && response.state == 200) {
								Log.i(TAG, carSelect.Brand_code);
								Log.i(TAG, carSelect.Brand_Series_code);
								// With Brand_code "12" the logo name becomes "logo_12.png";
								// Brand_logo_name receives the series code, not a file name.
								mobileUser.Manufacturer_logo_name = "logo_"+ carSelect.Brand_code + ".png";
								mobileUser.Brand_Series = carSelect.Brand_Series;
								mobileUser.Brand_Series_type = carSelect.Brand_Series_type;
								mobileUser.Brand_logo_name = carSelect.Brand_Series_code;
								// The profile is updated locally only after the server answers
								// with state 200, and before UPDATE closes the screen.
								UserUtil.doUpdateUser();
								Log.i(TAG, mobileUser.Brand_logo_name+"mobileUser="+mobileUser.toString());
								mHandler.sendEmptyMessage(UPDATE);
							} else {
								mHandler.sendEmptyMessage(UPDATE_FAILED);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mHandler.sendEmptyMessage(UPDATE_FAILED);
						}
					},params);
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		}
	}

	/**
	 * A Handler made without a Looper binds to the thread that creates the activity, so messages
	 * posted from pool threads run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS:

				// Inflating with the list as parent but attach false gives the pinned header
				// correct layout params without adding it as a child.
				seriesListView.setPinnedHeaderView(LayoutInflater.from(
						CarBrandSeries.this).inflate(
						R.layout.item_composer_header, seriesListView, false));

				seriesListView.setAdapter(new SectionComposerAdapter());
				myProgressBar.setVisibility(View.GONE);
				break;
			case FAILED:
				myProgressBar.setVisibility(View.GONE);
				break;
			case UPDATE:
				myProgressBar.setVisibility(View.GONE);
				// This flag makes onResume finish this screen whenever it comes back to the front.
				carSelect.closeCarSelect=true;
				finish();
				break;
			case UPDATE_FAILED:
				ToastFactory.toast(CarBrandSeries.this, "车型设置失败,稍后再试", "error", false);
				myProgressBar.setVisibility(View.GONE);
				break;
			}
		};
	}; 
	private MobileUser mobileUser = MobileUser.getInstance();

	class SectionComposerAdapter extends SosUniversalAdapter {
		
		@Override
		public int getCount() {
			// Total rows is the sum of all group sizes, e.g. sizes 3, 0 and 2 give 5.
			int res = 0;
			for (int i = 0; i < all.size(); i++) {
				res += all.get(i).second.size();
			}
			return res;
		}

		@Override
		public Composer getItem(int position) {

			// c is the flat index of the current group's first row; with sizes 3 and 2, position 4
			// falls in group 1 at index 4 - 3 = 1. Positions past the end give null.
			int c = 0;
			for (int i = 0; i < all.size(); i++) {
				if (position >= c && position < c + all.get(i).second.size()) {
					return all.get(i).second.get(position - c);
				}
				c += all.get(i).second.size();
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * No paging: the whole list arrives in one response.
		 */
		@Override
		protected void onNextPageRequested(int page) {
		}

		@Override
		protected void bindSectionHeader(View view, int position,
				boolean displaySectionHeader) {
			// The base adapter decides whether this row starts a section; if it does, the row's
			// own header shows the group title.
			if (displaySectionHeader) {
				view.findViewById(R.id.header).setVisibility(View.VISIBLE);

				TextView lSectionTitle = ((TextView) view
						.findViewById(R.id.header));
				lSectionTitle.setText(getSections()[getSectionForPosition(position)]);

			} else {
				view.findViewById(R.id.header).setVisibility(View.GONE);
			}

		}

		class CarViewHolder {
			ImageView car_icon;

			TextView brand;
		}

		@Override
		public View getAmazingView(int position, View convertView,
				ViewGroup parent) {
			final Composer composer = getItem(position);
			View res = convertView;
			CarViewHolder holder ;
			// New views are inflated once and keep their child views in a CarViewHolder; recycled
			// views reuse that holder.
			if (res == null) {
				res = getLayoutInflater().inflate(
						R.layout.item_series_composer, null);
				holder = new CarViewHolder();
				holder.car_icon = (ImageView) res.findViewById(R.id.car_icon);
				holder.brand = (TextView) res.findViewById(R.id.brand);
				res.setTag(holder);
			} else {
				holder = (CarViewHolder) res.getTag();
			}
			// Tags the icon with the series code of the row it now shows.
			holder.car_icon.setTag(composer.code);
			final String imageUrl ="http://media.carservice.example/get.php?id=brand_"+composer.code;
			// An empty code skips the loader, so no request is made for it.
			if(!StringUtil.empty(composer.code)){
			Log.i(TAG, imageUrl);
			imageLoader.displayImage(imageUrl, holder.car_icon, options,
					animateFirstListener);
			}
			holder.brand.setText(composer.name);
			// A new listener is set on each bind so a recycled view acts on the composer it
			// currently shows.
			res.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					carSelect.Brand_Series = composer.name;
					carSelect.Brand_Series_code = composer.code;
					carSelect.Brand_Series_image = imageUrl;
					// For other intent codes the click only updates the shared selection and the
					// screen stays open.
					if (intentCode == 5) {
						// Brand name and code come from this screen's extras, so the saved brand
						// matches the series list shown.
						carSelect.Brand = getIntent().getStringExtra("brandName");
						carSelect.Brand_code = factory_code;
						saveSelectCar();
					} 
				}
			});
			return res;
		}

		private void saveSelectCar() {
			// The map holds the user id and the chosen series code; the request runs on the pool,
			// and its result comes back through UPDATE or UPDATE_FAILED.
			HashMap<String, String> params = AHttpParams.getInstance();
			params.put("userId",mobileUser.id+"");
			params.put("series",carSelect.Brand_Series_code);
			Log.d(TAG, params.toString());
			mThreadPool.execute(new UpdateImageThread(params));
			
		}

		@Override
		public void configurePinnedHeader(View header, int position, int alpha) {
			// The header is used as a TextView, matching the item_composer_header view set in the
			// SUCCESS case.
			TextView mTopHeader = (TextView) header;
			mTopHeader
					.setText(getSections()[getSectionForPosition(position)]);

		}

		@Override
		public String[] getSections() {
			// Section titles come in the same order as the groups, so section index i is group i.
			String[] res = new String[all.size()];
			for (int i = 0; i < all.size(); i++) {
				res[i] = all.get(i).first;
			}
			return res;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Same walk as getItem, but returns the group index; positions past the end give -1.
			int c = 0;
			for (int i = 0; i < all.size(); i++) {
				if (position >= c && position < c + all.get(i).second.size()) {
					return i;
				}
				c += all.get(i).second.size();
			}
			return -1;
		}

		@Override
		public int getPositionForSection(int section) {
			// Out-of-range sections are clamped; with sizes 3, 2 and 4, section 5 becomes 2 and
			// returns 3 + 2 = 5.
			if (section < 0) {
				section = 0;
			}
			if (section >= all.size()) {
				section = all.size() - 1;
			}
			int c = 0;
			for (int i = 0; i < all.size(); i++) {
				if (section == i) {
					return c;
				}
				c += all.get(i).second.size();
			}
			return 0;
		}

	}

	@Override
	protected void onResume() {
		// Leaves as soon as it resumes if a save has set closeCarSelect.
		if (carSelect.closeCarSelect) {
			finish();
		}
		super.onResume();
	};
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by all instances and safe for loader callbacks
		 * on other threads; each URI fades in only on its first load.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override 
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		} 
	} 
	/**
	 * Parses the cached JSON the same way as the network path and runs on the pool thread; only
	 * the handler message touches the UI.
	 */
	private void seriesSettings(String response){
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				// 获取数组的长度
				int length = jsonArray.length();

				if (i == 0) {
					titles = new String[length];
					composers = new Composer[length][];
				}
				// 获取每个数组中的数据
				JSONObject brandJson = jsonArray.getJSONObject(i);
				titles[i] = brandJson.getString("brand");
				JSONArray seriesArray = brandJson.getJSONArray("series");
				if (seriesArray == null || seriesArray.length() == 0) {
					Log.d(TAG, "--series is null");
					continue;
				}
				for (int j = 0; j < seriesArray.length(); j++) {
					if (j == 0) {
						int series_length = seriesArray.length();
						composers[i] = new Composer[series_length];
					}
					JSONObject seriesJson = seriesArray.getJSONObject(j);
					String brand_series = seriesJson
							.getString("Brand_Series");
					String Brand_Series_code = seriesJson
							.getString("Brand_Series_code");
					composers[i][j] = new Composer(brand_series,
							Brand_Series_code);
				}
			}
			brandData = new BrandData(titles, composers);
			all = brandData.getAllData();
			mHandler.sendEmptyMessage(SUCCESS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
