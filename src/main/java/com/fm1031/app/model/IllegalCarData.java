/*
 * Serializable so a pushed plate number and engine number can travel inside an Intent extra, as
 * the "car_data" extra does.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 推送的违章车辆
 */
public class IllegalCarData implements Serializable {

	private static final long serialVersionUID = 1L;
	@Expose
	public String carNo;
	@Expose
	public String carEengine;
}
