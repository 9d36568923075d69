/*
 * Describes one picture by URL and float size from JSON. index and rotation carry no @Expose, so
 * Gson limited to exposed fields neither reads nor writes them.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 *  图片
 */
public class ImageInfoModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public int index;
	public int rotation;//旋转角度
	@Expose
	public String pic_url;
	@Expose
	public float pic_height;
	@Expose
	public float pic_width;
	
	@Override
	public String toString() {
		return "ImageUploadSuccessMessage [index=" + index + ", pic_url="
				+ pic_url + ", pic_height=" + pic_height + ", pic_width=" + pic_width + "]";
	}
}
