/*
 * Web screen that loads the address, title and share data passed in the cur_url, cur_title and
 * cur_share extras, read after the base class's own bundle handling.
 */
package com.fm1031.app.v3.discover.shake;

import android.os.Bundle;

import com.fm1031.app.AWebActivity;
import com.fm1031.app.model.ShareModel;
import com.yt.czfw.app.R;

public class ShakeResultActivity extends AWebActivity {

	public static final String TAG = "ShakeResultActivity"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_web_usual_v);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		
		mUrl = getIntent().getStringExtra("cur_url");
		titleStr = getIntent().getStringExtra("cur_title");
		shareModel = (ShareModel)getIntent().getSerializableExtra("cur_share");
	}
}
