/*
 * Sends a delete request for one lost-property entry on behalf of the current user, and declares
 * click callback interfaces that carry a view and an id. The request is queued only when the
 * network check passes; otherwise the method does nothing and the caller gets no signal. Replies
 * arrive asynchronously: a failed request shows a toast, and a reply that is null or has a state
 * other than 200 is only logged.
 */
package com.fm1031.app.v3.discover.lost;

import android.content.Context;
import android.view.View;

import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.HashMap;

public class LostHelper {
	public static final String TAG = "LostHelper";
	
	/**
	 * Builds POST parameters from the shared parameter map plus the user id and entry id, then
	 * queues a Gson request whose body is parsed as JsonHolder<String>; it returns at once, before
	 * any reply.
	 */
	public static void del(final Context mContext, int lostId){
		if(NetUtil.isConnected(mContext, null)){
			//网络可用
			HashMap<String, String> params = AHttpParams.getInstance();
			// Runs before MobileUser.getInstance() so the id read next comes after user
			// initialisation.
			UserUtil.initUser();
			MobileUser user = MobileUser.getInstance();
			// Ids are appended to "" because the parameter map holds only String values.
			params.put("userId", user.id+"");
			params.put("id", lostId+"");
			Log.d(TAG, "--lost-- praise params:" + params.toString()+" || url:http://api.app.example:81/api/LostProperty/Delete");
			GsonRequest<JsonHolder<String>> getDataResponse = new GsonRequest<JsonHolder<String>>(Request.Method.POST,"http://api.app.example:81/api/LostProperty/Delete", 
					new TypeToken<JsonHolder<String>>(){}, new Response.Listener<JsonHolder<String>>() {
				@Override
				public void onResponse(final JsonHolder<String> response) {
					// Only state 200 counts as success; null or any other state falls through to
					// the log line.
					if(response != null && response.state == 200){
					} else {
						Log.d(TAG, "del --response："+response);
					} 
				}
				
			}, new Response.ErrorListener() { 
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastFactory.toast(mContext, R.string.net_busy, "error");
				}
			},
			
			params);
			
			// With caching off, a repeated delete goes to the server instead of being answered
			// from a cached reply.
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		}
	}


	/**
	 * All three interfaces share the same (view, id) callback shape.
	 */
	interface OnMoreClick{
		public void onclick(View v,int id);
	}

	interface OnShareClick{
		public void onclick(View v,int id);
	}
	interface OnGoodClick{
		public void onclick(View v,int id);
	}
}
