/*
 * App-wide constants: the log switch and the city editions that BaseApp.city chooses from.
 */
package com.fm1031.app;

/**
 * 应用配置
 */
public class AppConfig {

	/** 是否输出日志 */
	public static final boolean IS_DEBUG = true;

	/** 各城市版本 */
	public enum CityName {
		JI_NAN, YAN_TAI, WEI_FAN, LIN_YI, SJZ, NAN_NING, WU_HAN
	}
}
