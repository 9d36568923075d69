/*
 * Reply to a plate edit: callers accept it only when code is 0, then fill index, carNo and
 * carEengine themselves before passing it to updateEditCar.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

/**
 * 编辑车牌返回的车辆信息
 */
public class MyCarInfo {
	@Expose
	public int code;//0 验证通过
	public String index;//编辑的是第几辆车 "1" / "2"
	@Expose
	public String carNo;
	@Expose
	public String carColor;
	@Expose
	public String carEengine;
	@Expose
	public String default1;
	@Expose
	public String Brand_Series;
	@Expose
	public String Brand_Series_type;
	@Expose
	public String Manufacturer_logo_name;
	@Expose
	public String Brand_logo_name;
}
