/*
 * Keeps one shared user that is updated in place. convertToThis fills it from a User, clean
 * empties it, and the three update methods change its car data. Two stored car slots back the
 * active fields carNo, carColor and carEengine, and default1 "1" or "2" picks which slot they
 * mirror.
 */
package com.fm1031.app.model;

import com.fm1031.app.util.StringUtil;

import java.io.Serializable;

public class MobileUser extends User implements Serializable {
	
	public static final long serialVersionUID = 1L;
	
	/**
	 * Created when the class loads; with the private constructor, getInstance returns this one
	 * object to every caller.
	 */
	private static MobileUser mobileUser = new MobileUser();
	
	private MobileUser(){}
	
	public static MobileUser getInstance()
	{
		return mobileUser;
	}
	

	/**
	 * Copies the profile and both car slots, then derives the active car. With an empty error,
	 * default1 "2" makes carNo equal carNo2, and any value other than "1" or "2" leaves the active
	 * fields as they were. A non-empty error blanks them to "". A null user throws
	 * NullPointerException.
	 */
	public  void convertToThis(User user) {
		this.Brand_Series = user.Brand_Series;
		this.Brand_Series_type = user.Brand_Series_type;
		this.cityCode = user.cityCode;
		this.error = user.error;
		this.gid = user.gid;
		this.id = user.id;
		this.Manufacturer_logo_name = user.Manufacturer_logo_name;
		this.mobile = user.mobile;
		this.sex = user.sex;
		this.userName = user.userName;
		this.userPic = user.userPic;
		this.vipState = user.vipState;
		this.level = user.level;
		this.signature = user.signature;
		this.avatar = user.avatar;
		this.Brand_logo_name = user.Brand_logo_name;
		this.cityname = user.cityname;
		this.carColor1 = user.carColor1;
		this.carNo1 = user.carNo1;
		this.carEengine1 = user.carEengine1;
		this.carColor2 = user.carColor2;
		this.carNo2 = user.carNo2;
		this.carEengine2 = user.carEengine2;
		this.default1 = user.default1;
		this.is_public = user.is_public;
		this.hover_type = user.hover_type;
	    this.audio =user.audio;
		
		if(StringUtil.empty(user.error))
		{
			if("1".equals(user.default1)){
				this.carColor = user.carColor1;
				this.carEengine = user.carEengine1;
				this.carNo = user.carNo1;
			}else if("2".equals(user.default1)){
				this.carColor = user.carColor2;
				this.carEengine = user.carEengine2;
				this.carNo = user.carNo2;
			} 
		}else{
			this.carColor = "";
			this.carEengine = "";
			this.carNo = "";
		}
		this.subid = user.subid;
	}
	
	/**
	 * Resets profile and car fields to null or zero; audio gets a fresh AudioInfo instead of null.
	 */
	public  void clean(){
		this.Brand_Series = null;
		this.Brand_Series_type = null;
		this.carColor = null;
		this.carEengine = null;
		this.avatar = null;
		this.carNo = null;
		this.cityCode = null;
		this.error = null;
		this.gid = null;
		this.id = 0;
		this.Manufacturer_logo_name = null;
		this.mobile = null;
		this.sex = null;
		this.userName = null;
		this.userPic = null;
		this.level = null;
		this.signature = null;
		this.avatar = null;
		this.vipState = 0;
		this.Brand_logo_name = null;
		this.carColor1 = null;
		this.carEengine1 = null;
		this.carNo1 = null;
		this.carColor2 = null;
		this.carEengine2 = null;
		this.carNo2 = null;
		this.default1 = null;
		this.subid = null;
		this.audio = new AudioInfo();
		this.is_public = 0;
		this.hover_type = 0;
	}
	 
	/**
	 * Replaces both slots and default1 from car, then mirrors the chosen slot into the active
	 * fields; brand and profile fields stay untouched.
	 */
	public void updateCarNum(SwitchCarInfo car)
	{
    	carNo1= car.carNo1;
		carEengine1 = car.carEengine1;
		carColor1 = car.carColor1;
		carNo2= car.carNo2;
		carEengine2 = car.carEengine2;
		carColor2 = car.carColor2;
		default1 = car.default1;
		
		if ("1".equals(car.default1)) {
			carColor = car.carColor1;
			carEengine = car.carEengine1;
			carNo = car.carNo1;
		} else if ("2".equals(car.default1)) {
			carColor = car.carColor2;
			carEengine = car.carEengine2;
			carNo = car.carNo2;
		}
	}
	
	/**
	 * index "1" writes slot 1, and any other value, null included, writes slot 2; the active
	 * fields take the edited car's values whatever default1 holds.
	 */
	public void updateEditCar(MyCarInfo car)
	{
		this.Brand_Series = car.Brand_Series;
		this.Brand_Series_type = car.Brand_Series_type;
		this.Manufacturer_logo_name = car.Manufacturer_logo_name;
		this.default1 = car.default1;
		this.Brand_logo_name = car.Brand_logo_name;
		if(("1").equals(car.index))
		{
			carNo1 = car.carNo;
			carEengine1 = car.carEengine;
			carColor1 = car.carColor;
		}else
		{
			carNo2 = car.carNo;
			carEengine2 = car.carEengine;
			carColor2 = car.carColor;
		}
		carColor = car.carColor;
		carEengine = car.carEengine;
		carNo = car.carNo;
	}
	
	/**
	 * Stores index in default1 even when it is not "1" or "2", then copies the matching stored
	 * slot; other values leave the active car unchanged.
	 */
	public void updateSwitchCarData(String index)
	{
		this.default1 = index;
		if ("1".equals(default1)) {
			carColor = carColor1;
			carEengine = carEengine1;
			carNo = carNo1;
		} else if ("2".equals(default1)) {
			carColor = carColor2;
			carEengine = carEengine2;
			carNo = carNo2;
		}
	}

}
