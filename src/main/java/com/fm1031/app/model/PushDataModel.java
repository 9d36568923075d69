/*
 * Carries one push message: its id, type, title and text payload, plus an IllegalCarData object in
 * car.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 推送
 */
public class PushDataModel implements Serializable {
	@Expose
	public int id;
	@Expose
	public int type;
	@Expose
	public String title;
	@Expose
	public String data;
	@Expose
	public IllegalCarData car;
}
