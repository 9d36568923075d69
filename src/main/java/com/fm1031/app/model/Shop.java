/*
 * Holds one shop entry from JSON, with a float distance, a nested gps point and a list of logo
 * images; createtime is a long rather than text.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *	商家实体类
 */
public class Shop implements Serializable {
	
	@Expose public int id;
	@Expose public long createtime;
	@Expose public int hits;
	@Expose public String name;
	@Expose public String address;
	@Expose public int type_code;
	@Expose public Point gps;
	@Expose public ArrayList<ImageInfoModel> logo;
	@Expose public float distance;
	@Expose public String pic;
	@Expose public int Business_action;
	@Expose public String telephone;
	@Expose public String content;
	
	/**
	 * Static, so it needs no enclosing Shop. It is Serializable because Shop holds it in gps, and
	 * Java serialization of a Shop would otherwise fail.
	 */
	public static class Point implements Serializable {
		@Expose public float x;
		@Expose public float y;
	}
	
	@Override
	public String toString() {
		return "Shop [Business_id=" + id + ", createtime=" + createtime
				+ ", click=" + hits + ", name=" + name + ", address="
				+ address + ", type_code=" + type_code + ", gps=" + gps
				+ ", logo=" + logo + ", distance=" + distance + ", pic=" + pic
				+ ", Business_action=" + Business_action + ", telephone=" + telephone
				+ ", content=" + content + "]";
	}
}
