package com.fm1031.app.shop;

/**
 * HttpURLConnection 请求工具; 车系页只创建它, 不调用任何方法.
 */
public class HttpConnectionUtil {
}
