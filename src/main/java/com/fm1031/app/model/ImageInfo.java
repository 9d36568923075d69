/*
 * Mutable bean for one local picture, holding its record id, file path and rotation behind plain
 * getters and setters. It is Serializable, so it can go into an Intent or Bundle extra, and
 * toString prints all three fields for logging.
 */
package com.fm1031.app.model;

import java.io.Serializable;

/**
 * 本地图片 (MediaStore 记录); id 为 0 时是列表末尾的"+"按钮
 */
public class ImageInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String data;//文件路径
	private int orientation;//旋转角度

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	@Override
	public String toString() {
		return "ImageInfo [id=" + id + ", data=" + data + ", orientation=" + orientation + "]";
	}
}
