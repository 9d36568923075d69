package com.fm1031.app.config;

/**
 * 城市版本相关常量
 */
public class CityConstant {

	/** 是否显示引导页 */
	public static final boolean IS_SHOW_GUIDE = true;
}
