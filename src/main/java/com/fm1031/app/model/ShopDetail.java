/*
 * Adds detail fields to Shop, all as strings, including coordinates as text beside the inherited
 * float gps point; it is Serializable through Shop.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

public class ShopDetail extends Shop {
	@Expose public String Business_tele;
	@Expose public String Business_content;
	@Expose public String Business_Latitude_new;
	@Expose public String Business_Longitude_new;
	@Expose public String Business_type_code;
	@Expose public String Business_activity_content;
	@Expose public String flag;
	@Expose public String endtime;
	@Expose public String Business_image;
	
	/**
	 * Prints only the fields declared here, so inherited Shop values such as id and name do not
	 * appear.
	 */
	@Override
	public String toString() {
		return "ShopDetail [Business_tele=" + Business_tele
				+ ", Business_content=" + Business_content
				+ ", Business_Latitude_new=" + Business_Latitude_new
				+ ", Business_Longitude_new=" + Business_Longitude_new
				+ ", Business_type_code=" + Business_type_code
				+ ", Business_activity_content=" + Business_activity_content
				+ ", flag=" + flag + ", endtime=" + endtime
				+ ", Business_image=" + Business_image + "]";
	}
	
}
