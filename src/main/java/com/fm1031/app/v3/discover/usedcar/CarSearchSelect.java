/*
 * Eagerly created shared holder for the chosen brand series name and code; both start null.
 */
package com.fm1031.app.v3.discover.usedcar;

/**
 * 二手车搜索时选择的车系（全局共享）
 */
public class CarSearchSelect {
	private static CarSearchSelect instance = new CarSearchSelect();

	public String Brand_Series;
	public String Brand_Series_code;

	public static CarSearchSelect getInstance() {
		return instance;
	}
}
