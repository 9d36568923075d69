/*
 * A car series: its display name and code.
 */
package com.fm1031.app.widget.carbrand;

/**
 * 车系：名称与编码
 */
public class Composer {
	public String name;
	public String code;

	public Composer(String name, String code) {
		this.name = name;
		this.code = code;
	}
}
