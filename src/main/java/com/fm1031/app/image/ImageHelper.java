/*
 * Builds image URLs from ids and uploads images as multipart POSTs through a Volley request on the
 * app's multimedia queue. Both public upload methods go through upload(), which tags each
 * UploadRequest with TAG so cancelUploadRequest can drop all pending ones. The body is built in
 * getBody, compressing first when asked, and the reply is parsed into an ImageInfoModel. Results
 * go to the caller's Handler: 2049 on success, or the failure code chosen by the entry point. Each
 * carries the caller's index so the caller can tell which image finished.
 */
package com.fm1031.app.image;

import android.content.Context;
import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fm1031.app.BaseApp;
import com.fm1031.app.model.ImageInfo;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.ImageUtils;
import com.fm1031.app.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zm.ahedy.AHttp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 图片地址与图片上传. 上传: upload.php, multipart (type, file), 回 JsonHolder<ImageInfoModel>;
 * 请求在多媒体队列里, tag 为 "ImageHelper". 成功发 2049 (obj: ImageInfoModel),
 * 失败发 2050 (头像) 或 2052 (obj: 带 index 的 ImageInfoModel).
 */
public class ImageHelper {

	public static final String TAG = "ImageHelper";
	private static final String IMG_PREFIX = "http://media.app.example/get.php?id=";
	private static final String IMG_UPLOAD = "http://media.app.example/upload.php";

	/**
	 * Counts calls to uploadFailedTag for the log; it lives for the whole process and is never
	 * reset here.
	 */
	private static int failedCount;

	/**
	 * Each URL helper prepends the same prefix to the id or name unchanged.
	 */
	public static String getThumbImageUrl(String id) {
		return IMG_PREFIX + id;
	}

	/** 主播头像 */
	public static String getCompereHeadThumb(String id) {
		return IMG_PREFIX + id;
	}

	/** 车标 */
	public static String getBrandLogoPath(String name) {
		return IMG_PREFIX + name;
	}

	/** 车友头像 */
	public static String getFrdHeadUrl(String id) {
		return IMG_PREFIX + id;
	}

	/**
	 * 上传头像文件, 失败发 2050.
	 */
	public static void uploadImage(Context context, File file, Handler handler, int index, int type) {
		// Sends the file as it is, without compression; context is not used.
		upload(file.getAbsolutePath(), false, handler, index, type, 2050);
	}

	/**
	 * 压缩后上传选中的图片, 失败发 2052.
	 */
	public static void startUploadImage(Context context, ImageInfo imageInfo, Handler handler, int index, int type) {
		// getData is the picked image's file path; it is compressed into a temporary JPEG later,
		// when the body is built.
		upload(imageInfo.getData(), true, handler, index, type, 2052);
	}

	/**
	 * 记一次上传失败.
	 */
	public static void uploadFailedTag() {
		failedCount++;
		Log.e(TAG, "上传失败次数:" + failedCount);
	}

	/**
	 * 取消所有还没完成的上传.
	 */
	public static void cancelUploadRequest() {
		// Cancels by tag, which reaches only requests on the multimedia queue tagged TAG, namely
		// those added by upload().
		AHttp.getMultiRequestQueue(BaseApp.mApp).cancelAll(TAG);
	}

	private static void upload(String path, boolean compress, final Handler handler, final int index, int type,
			final int failWhat) {
		UploadRequest request = new UploadRequest(path, compress, type, index, handler, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "上传失败:" + error);
				// The failure message carries an otherwise empty model whose only set field is
				// index, so the caller knows which image failed.
				ImageInfoModel failed = new ImageInfoModel();
				failed.index = index;
				handler.obtainMessage(failWhat, failed).sendToTarget();
			}
		});
		request.setTag(TAG);
		// Uploads are never cached. The retry policy allows one 30-second attempt and no retries,
		// so a slow upload fails rather than being sent twice.
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
		AHttp.getMultiRequestQueue(BaseApp.mApp).add(request);
	}

	private static class UploadRequest extends Request<ImageInfoModel> {
		/**
		 * The boundary is fixed per request from the current time and kept in a final field.
		 * getBodyContentType and getBody must use the same value.
		 */
		private final String boundary = "----ahedy" + System.currentTimeMillis();
		private final String path;
		private final boolean compress;
		private final int type;
		private final int index;
		private final Handler handler;

		UploadRequest(String path, boolean compress, int type, int index, Handler handler,
				Response.ErrorListener errorListener) {
			super(Method.POST, IMG_UPLOAD, errorListener);
			this.path = path;
			this.compress = compress;
			this.type = type;
			this.index = index;
			this.handler = handler;
		}

		@Override
		public String getBodyContentType() {
			return "multipart/form-data; boundary=" + boundary;
		}

		// 在网络线程里执行, 压缩也放在这里
		@Override
		public byte[] getBody() throws AuthFailureError {
			try {
				String upPath = path;
				if (compress) {
					// The temporary name includes index and time so concurrent uploads do not
					// overwrite each other's files.
					upPath = ImageUtils.getTmpImgPath() + "upload_" + index + "_" + System.currentTimeMillis() + ".jpg";
					ImageUtils.createImageThumbnail(BaseApp.mApp, path, upPath, 720, 80);
				}
				File file = new File(upPath);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The plain type field comes first, then the file part header, the raw bytes and
				// the closing boundary, each separated by CRLF as multipart/form-data requires.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"type\"\r\n\r\n" + type
						+ "\r\n").getBytes("UTF-8"));
				// Content-Type is always image/jpeg, also for files sent without compression.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				byte[] buf = new byte[8192];
				int n;
				// The whole file is copied into memory before the request is sent; the loop ends
				// when read returns -1 at the end of the file.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
				return out.toByteArray();
			} catch (Exception e) {
				// Any compression or read failure is wrapped in AuthFailureError, the only checked
				// exception getBody's signature allows.
				throw new AuthFailureError("图片读取失败: " + e);
			}
		}

		@Override
		protected Response<ImageInfoModel> parseNetworkResponse(NetworkResponse response) {
			try {
				String json = new String(response.data, "UTF-8");
				JsonHolder<ImageInfoModel> holder = new Gson().fromJson(json,
						new TypeToken<JsonHolder<ImageInfoModel>>() {
						}.getType());
				// Anything but state 200 with non-null data becomes an error carrying the raw
				// JSON, which reaches the error listener. A null holder, which Gson gives for an
				// empty body, counts as an error too.
				if (holder == null || holder.state != 200 || holder.data == null) {
					return Response.error(new ParseError(new Exception(json)));
				}
				// No cache entry is passed, matching setShouldCache(false).
				return Response.success(holder.data, null);
			} catch (Exception e) {
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(ImageInfoModel model) {
			// The caller's index is copied onto the server's model so the handler can match the
			// reply to the image sent.
			model.index = index;
			handler.obtainMessage(2049, model).sendToTarget();
		}
	}
}
