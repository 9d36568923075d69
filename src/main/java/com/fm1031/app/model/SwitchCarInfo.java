/*
 * Both car slots after switching the default car, each slot's plate, colour and engine under
 * suffix 1 or 2, plus default1.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

/**
 * 切换默认车后的两辆车
 */
public class SwitchCarInfo {
	@Expose
	public String carNo1;
	@Expose
	public String carColor1;
	@Expose
	public String carEengine1;
	@Expose
	public String carNo2;
	@Expose
	public String carColor2;
	@Expose
	public String carEengine2;
	@Expose
	public String default1;
}
