/*
 * Shows a mostly static About screen: it sets the title, hides the right nav button and labels the
 * cooperation button in code. Each of the two buttons builds an ACTION_DIAL intent, which opens
 * the dialer with the number filled in and leaves placing the call to the user.
 */
package com.fm1031.app.v3.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fm1031.app.MyActivity;
import com.yt.czfw.app.R;
import com.zm.ahedy.annotation.view.ViewInject;

public class About extends MyActivity {

	public static final String TAG = "About";

	@ViewInject(click = "btnClick", id = R.id.about_service_tel_btn)
	Button serviceButton;

	@ViewInject(click = "btnClick", id = R.id.about_teamwork_tel_btn)
	Button teamworkButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_v);
	}
	
	@Override
	public void initData() {
		super.initData();
		
		((TextView) navTitleTv).setText("关于");
		navRightBtn.setVisibility(View.GONE);
		
		// This label is set in code, so it has to match the number dialed for teamworkButton in
		// btnClick.
		teamworkButton.setText("商务合作：0000-00000000");
	}
	
	@Override
	public void btnClick(View v) {
		if (v == serviceButton) {
			Uri uri = Uri.parse("tel:400-000-0000");
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
		} else if (v == teamworkButton) {
			Uri uri = Uri.parse("tel:0000-00000000");
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
		}
	}
	
}
