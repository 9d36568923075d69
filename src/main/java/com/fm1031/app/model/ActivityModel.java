/*
 * Serializable holder for one radio activity that Gson fills from the server; each field carries
 * @Expose so it is still read when the parser excludes unannotated fields.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 电台活动
 */
public class ActivityModel implements Serializable {

	private static final long serialVersionUID = 1L;
	@Expose
	public int id;
	@Expose
	public String title;
	@Expose
	public String date;
	@Expose
	public int number;//名额
	@Expose
	public int status;//0 已结束 1 进行中 2 暂停中
	@Expose
	public ArrayList<ImageInfoModel> pic_cover;
}
