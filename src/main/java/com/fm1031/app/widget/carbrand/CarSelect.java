/*
 * A single shared holder for the chosen brand, series and model with their codes and image, used
 * by all the car-selection screens.
 */
package com.fm1031.app.widget.carbrand;

/**
 * 选车结果（品牌、车系、车型），各选车页面共用
 */
public class CarSelect {
	private static CarSelect instance = new CarSelect();

	public String Brand, Brand_code;
	public String Brand_Series, Brand_Series_code, Brand_Series_image;
	public String Brand_Series_type, Brand_Series_type_code;
	/** 车型已保存，选车页面返回时关闭 */
	public boolean closeCarSelect;

	public static CarSelect getInstance() {
		return instance;
	}

	/**
	 * Resets the selection fields but leaves closeCarSelect as it is.
	 */
	public void clear() {
		Brand = Brand_code = null;
		Brand_Series = Brand_Series_code = Brand_Series_image = null;
		Brand_Series_type = Brand_Series_type_code = null;
	}
}
