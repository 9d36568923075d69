/*
 * Holds one question or comment row parsed by Gson, and can go through Java serialization. pushId
 * and answercontent carry no @Expose, so Gson limited to exposed fields skips them and only code
 * sets them.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class Question implements Serializable{

	
	private static final long serialVersionUID = 1L;
	/**
	 * 数据可能为评论或问题
	 */
	//注：这是主键不是提问id, 评论id, 不能作为提问id传入评论请求接口中
	@Expose
	public int id;
	@Expose
	public int questionId;//用questionId
	@Expose
	public String Brand_logo_name;//汽车品牌logo
	@Expose
	public String avatar;//用户头像
	@Expose
	public int sex;//用户性别
	@Expose
	public String series;//用户车系
	@Expose
	public String userName;
	@Expose
	public String content;//问题
	@Expose
	public String cityCode;
	@Expose
	public String level;
	@Expose
	public String createtime;
	@Expose
	public int collectTimes;
	@Expose
	public String Brand_Series_type;
	@Expose
	public int total;
	@Expose
	public int count;
	@Expose
	public int is_public;
	@Expose
	public String toUserName;
	@Expose
	public int solve; //是否已解决
	@Expose
	public int userId;
	@Expose
	public int role;
	@Expose
	public int isCarPic;
	@Expose
	public String status;//处理状态
	@Expose
	public ArrayList<ImageInfoModel> pic;
	@Expose
    public String signature;
	@Expose
    public String view;
	public int pushId;///<推送(PushMeassage)数据结构中的ID,用于在推送列表中删除该条问题
	
	public String answercontent; //最新回复内容
	/**
	 * Declared explicitly because declaring Question(int) removes Java's implicit no-argument
	 * constructor.
	 */
	public Question(){
		
	}
	/**
	 * Builds an instance with only id set and is_public forced to 1. Every other field keeps its
	 * default of 0 or null, whereas the no-argument constructor leaves is_public at 0.
	 */
	public Question(int id) {
		this.id = id;
		this.is_public = 1;
	}
	/**
	 * Unlike the JSON mapping, this text also includes pushId and answercontent.
	 */
	@Override
	public String toString() {
		return "Question [id=" + id + ", questionId=" + questionId
				+ ", Brand_logo_name=" + Brand_logo_name + ", sex=" + sex
				+ ", series=" + series + ", userName=" + userName
				+ ", content=" + content + ", cityCode=" + cityCode
				+ ", level=" + level + ", createtime=" + createtime
				+ ", collectTimes=" + collectTimes + ", Brand_Series_type="
				+ Brand_Series_type + ", avatar=" + avatar + ", total=" + total
				+ ", count=" + count + ", is_public=" + is_public
				+ ", toUserName=" + toUserName + ", solve=" + solve
				+ ", userId=" + userId + ", role=" + role + ", pic=" + pic
				+ ", isCarPic=" + isCarPic + ", status=" + status
				+ ", signature=" + signature + ", view=" + view + ", pushId="
				+ pushId + ", answercontent=" + answercontent + "]";
	}
	
}
