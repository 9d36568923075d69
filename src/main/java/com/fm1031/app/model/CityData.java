/*
 * LinkedHashMap keeps each group's code-to-name entries in the order Gson reads them, so iteration
 * follows the received list.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 城市列表: province 为分组名, city 每组一个 cityCode -> 城市名 (按服务器顺序)
 */
public class CityData {
	@Expose
	public ArrayList<String> province;
	@Expose
	public ArrayList<LinkedHashMap<String, String>> city;
}
