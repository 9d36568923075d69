/*
 * Deletes FAQ questions, private messages and answers, marks questions as read, posts questions
 * and photos, and reports spam, all as POST requests on the shared AHttp request queue. Each
 * delete method first shows a confirmation dialog that cannot be cancelled. Only the confirm
 * action shows a LoadingDialog, reads the current MobileUser and sends the request. Success and
 * failure are reported through toasts. The image and state helpers at the end are pure checks on
 * model fields.
 */
package com.fm1031.app.faq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fm1031.app.BaseApp;
import com.fm1031.app.http.AHttpParams;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.MobileUser;
import com.fm1031.app.model.Question;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.UserUtil;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.yt.czfw.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.AStringRequest;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All members are static, so callers never create an instance; there is no shared mutable state
 * here apart from FaqHome.questions, which the question deletes replace.
 */
public class FaqHelper {
	public static final String TAG = "FaqHelper";

	/**
	 * Values of Question.is_public as sent to the server; a stored 0 is always sent as
	 * PUB_QUSTION.
	 */
	public static final int PUB_QUSTION = 1;//公共问题
	public static final int PRIVATE_QUSTION = 2;//私人问题

	/**
	 * Deletes a private message for the given question after confirmation. On success it empties
	 * FaqHome.questions and passes tag to BaseApp.exitActivity, so tag serves both as the log tag
	 * and as the argument for that call.
	 */
	public static void delPrivateMsg(final Activity activity,final Question question,final String tag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.com_confirm_del).setTitle(R.string.dialog_tag)
		.setPositiveButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The loading dialog is final so both response callbacks can dismiss it; every
				// path that finishes the request closes it.
				final LoadingDialog probar = new LoadingDialog(activity);
				probar.setLoadText(R.string.com_pud_uploading);
				probar.show();
	
				// initUser runs before getInstance so that user.id comes from the current user
				// state when the request is built.
				UserUtil.initUser();
				MobileUser user = MobileUser.getInstance();
	
				HashMap<String, String> params = AHttpParams.getInstance();
				params.put("userId", user.id+"");
				params.put("id", question.id+"");
				// A question with is_public 0 is sent as 1 and any other value unchanged, e.g. 0
				// gives "1" and 2 gives "2", the same rule as getQuestionState.
				int is_public=question.is_public==0?1:question.is_public;
				params.put("is_public", is_public+"");
				Log.d(tag, " params is :" + params.toString());
	
				GsonRequest<JsonHolder<String>> ugr = new GsonRequest<JsonHolder<String>>(
						Request.Method.POST, 
						"http://api.service.example:81/api/Questions/deleteMessage", 
						new TypeToken<JsonHolder<String>>() {},
						new Response.Listener<JsonHolder<String>>() {
							public void onResponse(JsonHolder<String> holder) {
								probar.dismiss();
								Log.d(tag, " http response :" + holder);

								// Only a state of exactly 200 in the JSON holder counts as
								// success; a parsed reply with any other state still reaches this
								// listener and is treated as a failure.
								if(holder.state==200){
									//成功
									ToastFactory.toast(activity, R.string.com_del_success,"success");
									FaqHome.questions=new ArrayList<>();
									BaseApp.exitActivity(tag);
								}else{
									//失败
									String info=StringUtil.empty(holder.msg)?activity.getString(R.string.com_del_failed):holder.msg;
									ToastFactory.toast(activity, info,"error");
								}
							}
						},
						new Response.ErrorListener() {
							// Transport or parse errors land here; the dialog is closed and a
							// generic failure toast is shown, with the error itself ignored.
							public void onErrorResponse(VolleyError arg0) {
								probar.dismiss();
								ToastFactory.toast(activity, R.string.com_del_failed,"error");
							}
						}
						, params);
				ugr.setShouldCache(false);
				AHttp.getRequestQueue().add(ugr);
			}
		});
		Dialog confirm = builder.create();
		// A non-cancelable dialog cannot be dismissed with the back key or an outside tap, so the
		// user must press one of the two buttons.
		confirm.setCancelable(false);
		confirm.show();
	}


	/**
	 * Same flow and parameters as delPrivateMsg but aimed at the question delete endpoint; success
	 * likewise empties FaqHome.questions and calls BaseApp.exitActivity with tag.
	 */
	public static void delQuestionDialog(final Activity activity,final Question question,final String tag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.com_confirm_del).setTitle(R.string.dialog_tag)
		.setPositiveButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				final LoadingDialog probar = new LoadingDialog(activity);
				probar.setLoadText(R.string.com_pud_uploading);
				probar.show();
				UserUtil.initUser();
				MobileUser user = MobileUser.getInstance();
				HashMap<String, String> params = AHttpParams.getInstance();
				params.put("userId", user.id+"");
				params.put("id",question.id+"");
				int is_public=question.is_public==0?1:question.is_public;
				params.put("is_public",is_public+"");
				Log.d(tag, " params is :" + params.toString());
				GsonRequest<JsonHolder<String>> ugr = new GsonRequest<JsonHolder<String>>(
						Request.Method.POST, 
						"http://api.service.example:81/api/Questions/delete", 
						new TypeToken<JsonHolder<String>>() {},
						new Response.Listener<JsonHolder<String>>() {
							public void onResponse(JsonHolder<String> holder) {
								probar.dismiss();
								Log.d(tag, " http response :" + holder);

								if(holder.state==200){
									//成功
									ToastFactory.toast(activity, R.string.com_del_success,"success");
									FaqHome.questions=new ArrayList<>();
									BaseApp.exitActivity(tag);
								}else{
									//失败
									String info=StringUtil.empty(holder.msg)?activity.getString(R.string.com_del_failed):holder.msg;
									ToastFactory.toast(activity, info,"error");
								}
							}
						},
						new Response.ErrorListener() {
							public void onErrorResponse(VolleyError arg0) {
								probar.dismiss();
								ToastFactory.toast(activity, R.string.com_del_failed,"error");
							}
						}
						, params);
				ugr.setShouldCache(false);
				AHttp.getRequestQueue().add(ugr);
			}
		});
		Dialog confirm = builder.create();
		confirm.setCancelable(false);
		confirm.show();
	}

	/**
	 * Callback for delAnswerDialog; it receives the index the caller passed in, so the caller can
	 * remove that row from its own list.
	 */
	public interface OnDelAnswerSuccessListener{
		public void delSuccess(int index);
	}
	/**
	 * Deletes answer aid after confirmation. Unlike the question deletes, it neither empties
	 * FaqHome.questions nor exits; it only notifies onDelAnswerSuccess.
	 */
	public static void delAnswerDialog(final Activity activity,final int aid,final int qtype,
			final int index,final String tag,final OnDelAnswerSuccessListener onDelAnswerSuccess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.com_confirm_del_answer).setTitle(R.string.dialog_tag)
		.setPositiveButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				final LoadingDialog probar = new LoadingDialog(activity);
				probar.setLoadText(R.string.com_pud_uploading);
				probar.show();
				UserUtil.initUser();
				MobileUser user = MobileUser.getInstance();
				HashMap<String, String> params = AHttpParams.getInstance();
				params.put("userId", user.id+"");
				params.put("id",aid+"");
				// qtype follows the is_public rule: 0 becomes "1", and any other value is sent as
				// its own digits.
				params.put("is_public",qtype==0?"1":qtype+"");
				Log.d(tag, " params is :" + params.toString());
				GsonRequest<JsonHolder<String>> ugr = new GsonRequest<JsonHolder<String>>(
						Request.Method.POST, 
						"http://api.service.example:81/api/Answer/delete", 
						new TypeToken<JsonHolder<String>>() {},
						new Response.Listener<JsonHolder<String>>() {
							public void onResponse(JsonHolder<String> holder) {
								probar.dismiss();
								Log.d(tag, " http response :" + holder);
								if(holder.state==200){
									ToastFactory.toast(activity, R.string.com_del_success,"success");
									// onDelAnswerSuccess is called without a null check, so
									// callers must pass a listener.
									onDelAnswerSuccess.delSuccess(index);
								}else{
									//失败
									String info=StringUtil.empty(holder.msg)?activity.getString(R.string.com_del_failed):holder.msg;
									ToastFactory.toast(activity, info,"error");
								}
							}
						},
						new Response.ErrorListener() {
							public void onErrorResponse(VolleyError arg0) {
								probar.dismiss();
								ToastFactory.toast(activity, R.string.com_del_failed,"error");
							}
						}
						, params);
				ugr.setShouldCache(false);
				AHttp.getRequestQueue().add(ugr);
			}
		});
		Dialog confirm = builder.create();
		confirm.setCancelable(false);
		confirm.show();
	}


	//标记问题为已读
	public static void doMarkedQuestion(Question question) {
		// Marks a question as read, with no dialog and no user feedback. pushId is sent as id and
		// the question's own id as questionId. The reply is only logged and errors are swallowed,
		// so the call is fire-and-forget.
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("id", question.pushId+"");
		params.put("questionId", question.id+"");
		UserUtil.initUser();
		MobileUser user = MobileUser.getInstance();
		params.put("userId", user.id+"");
		int is_public=question.is_public==0?1:question.is_public;
		params.put("is_public", is_public+"");

		Log.d(TAG," 标记问题已读参数:"+params.toString());

		AStringRequest asr = new AStringRequest(
				Request.Method.POST, 
				"http://api.service.example:81/api/Message/ReadNew", 
				new Response.Listener<String>() {
					public void onResponse(String response) { 
						Log.d(TAG," 标记问题返回数据:"+response);
					}
				}, 
				new Response.ErrorListener() {
					public void onErrorResponse(VolleyError arg0) { }
				}, 
				params);
		asr.setShouldCache(false);
		AHttp.getRequestQueue().add(asr);
	}



	//发布问题
	public static void postQuestion(final Context  context,HashMap<String, String> params,
			Response.Listener<JsonHolder<String>> listener,final LoadingDialog pgb) {
		// The caller owns both success handling and pgb. This method only dismisses pgb and toasts
		// on a network or parse error, so the given listener must dismiss pgb itself when a reply
		// arrives.
		GsonRequest<JsonHolder<String>> getDataResponse = new GsonRequest<JsonHolder<String>>(
				Request.Method.POST,"http://api.service.example:81/api/Questions/iPhoneAsk",
				new TypeToken<JsonHolder<String>>() {}, 
				listener, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						pgb.dismiss();
						ToastFactory.toast(context, "发布失败", "error");
					}
				}
				, params);
		Log.i(TAG, "---------tag:"+"PubQuestion");
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
	}


	/**
	 * Same contract as postQuestion, aimed at the snapshot add endpoint: the caller's listener
	 * handles replies and must close pgb, while errors close it here.
	 */
	public static void postPhoto(final Context context,HashMap<String, String> params,
			Response.Listener<JsonHolder<String>> listener,final LoadingDialog pgb) {
		GsonRequest<JsonHolder<String>> getDataResponse = new GsonRequest<JsonHolder<String>>(
				Request.Method.POST,"http://api.service.example:81/api/Snapshot/Add",
				new TypeToken<JsonHolder<String>>() {}, 
				listener, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						pgb.dismiss();
						ToastFactory.toast(context, "发布失败", "error");
					}
				}
				, params);
		Log.i(TAG, "---------tag:"+"PubQuestion");
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
	}
	//举报垃圾信息
	public static void reportRubbishMsg(HashMap<String, String> params) {
		// params is built entirely by the caller and sent unchanged. The success toast uses
		// BaseApp.mApp instead of an activity, so no activity reference is needed.
		Log.e(TAG,"----举报参数---："+params.toString());
		GsonRequest<JsonHolder<String>> greq = new GsonRequest<JsonHolder<String>>(
				Request.Method.POST,"http://api.service.example:81/api/Questions/Accusation", 
				new TypeToken<JsonHolder<String>>(){}, 
				new Response.Listener<JsonHolder<String>>() {
					@Override
					public void onResponse(JsonHolder<String> response) {
						Log.e(TAG,"-----举报----");
						// A null holder or any state other than 200 shows nothing, so the user
						// only hears about success.
						if(response!=null&&response.state==200){
							ToastFactory.toast(BaseApp.mApp, "举报成功", "success");
						}
					}
				}, 
				null, 
				params);
		greq.setShouldCache(false);
		AHttp.getRequestQueue().add(greq);
	}
	
	//是否有单个图片
	public static boolean isSingleImageExist(ArrayList<ImageInfoModel> pics){
		// True only when the list is non-null, has at least one element and its first element has
		// a non-empty pic_url; later elements are never checked.
		if(pics!=null&&pics.size()>0&&!StringUtil.empty(pics.get(0).pic_url)){
			return true;
		}
		return false;
	}
	/**
	 * Returns the first pic_url when isSingleImageExist holds, otherwise an empty string, so the
	 * result is never null.
	 */
	public static String getSingleImageUrl(ArrayList<ImageInfoModel> pics){
		return isSingleImageExist(pics)?pics.get(0).pic_url:"";
	}
	/**
	 * Only the exact string "1" counts as allowed; null, "" or "0" all return true.
	 */
	public static boolean isForbited(String curState){
		return !"1".equals(curState);
	}
	/**
	 * A null question or one with is_public 0 yields 1 (PUB_QUSTION); any other value, e.g. 2, is
	 * returned as it is.
	 */
	public static int getQuestionState(Question q){
		if(q==null||q.is_public==0) return 1;
		return q.is_public;
	}
}
