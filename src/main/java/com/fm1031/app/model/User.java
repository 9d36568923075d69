/*
 * Holds a user's profile and car data as parsed by Gson. It is not Serializable itself; MobileUser
 * extends it to add that and a shared instance.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

/**
 * 用户信息对于类
 */
public class User {

	@Expose
	public String userName;
	/**
	 * sex is text here, while the other models keep it as an int.
	 */
	@Expose
	public String sex;
	@Expose
	public String cityCode;
	@Expose
	public String cityname;
	@Expose
	public String gid;
	@Expose
	public String mobile;
	@Expose
	public int id;
	@Expose
	public String userPic; //用户logo
	@Expose
	public String Manufacturer_logo_name; //用户车系logo
	@Expose
	public String Brand_Series_type;  //车系名称
	@Expose
	public String Brand_Series; //汽车型号
	@Expose
	public String Brand_logo_name;  //汽车logo
	@Expose
	public String signature;  //用户签名
	@Expose
	public String level;  //用户等级
	@Expose
	public String avatar;  //用户头像
	
	// CAR INFO
	@Expose
	public String carNo;
	@Expose
	public String carColor;
	@Expose
	public String carEengine;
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
	/**
	 * Only "1" and "2" select a slot in MobileUser; other values leave the active car fields
	 * alone.
	 */
	@Expose
	public String default1;  //默认车
	@Expose
	public AudioInfo audio; //语音
	@Expose
	public String subid; //消息推送id
	@Expose
	public int vipState;
	@Expose
	public int is_public; //隐私设置
	@Expose
	public int hover_type;
	/**
	 * 如果error不为空,那么车牌号、颜色、发动机没有填写。
	 */
	@Expose
	public String error;

	/**
	 * Builds a debug text listing every field, with audio printed through its own toString.
	 */
	@Override
	public String toString() {
		return "User [userName=" + userName + ", sex=" + sex + ", vipState="
				+ vipState + ", cityCode=" + cityCode + ", cityname="
				+ cityname + ", gid=" + gid + ", mobile=" + mobile + ", id="
				+ id + ", userPic=" + userPic + ", Manufacturer_logo_name="
				+ Manufacturer_logo_name + ", Brand_Series_type="
				+ Brand_Series_type + ", Brand_Series=" + Brand_Series
				+ ", Brand_logo_name=" + Brand_logo_name + ", signature="
				+ signature + ", level=" + level + ", avatar=" + avatar
				+ ", carNo=" + carNo + ", carColor=" + carColor + ", carEengine="
				+ carEengine + ", carNo1=" + carNo1 + ", carColor1=" + carColor1
				+ ", carEengine1=" + carEengine1 + ", carNo2=" + carNo2
				+ ", carColor2=" + carColor2 + ", carEengine2=" + carEengine2
				+ ", default1=" + default1 + ", audio=" + audio + ", subid="
				+ subid + ", is_public=" + is_public + ", error=" + error
				+ ", hover_type=" + hover_type
				+ "]";
	}
	
	
}
