/*
 * Generic envelope that callers parse with a TypeToken such as JsonHolder<MyCarInfo>, then check
 * state before reading data.
 */
package com.fm1031.app.model;

import java.io.Serializable;

/**
 * 服务器返回数据的统一格式 {"state":200,"msg":"...","data":...}，state 200 为成功
 */
public class JsonHolder<T> implements Serializable {
	public int state;
	public String msg;
	public T data;

	@Override
	public String toString() {
		return "JsonHolder [state=" + state + ", msg=" + msg + ", data=" + data + "]";
	}
}
