/*
 * Holds one answer entry read from JSON through Gson; every field carries @Expose, so all of them
 * take part when Gson is set to handle only exposed fields. Unlike most of the models beside it,
 * it does not implement Serializable.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

/**
 * 回答
 */
public class Answer {
	@Expose
	public int id;
	@Expose
	public String avatar;
	@Expose
	public String series;
	@Expose
	public String userName;
	@Expose
	public int sex;
	@Expose
	public String content;
	@Expose
	public int questionId;
	@Expose
	public String toUserName;
	@Expose
	public int userId;
	@Expose
	public String cityCode;
	@Expose
	public String createtime;
	@Expose
	public int total;
	@Expose
	public int type;
	@Expose
	public int role;
	@Expose
	public String toId;
	@Expose
	public String status;
	@Expose
	public String Brand_logo_name;
	
	/**
	 * Builds a one-line debug text; toId and status are not part of it.
	 */
	@Override
	public String toString() {
		return "Answer [id=" + id + ", avatar=" + Brand_logo_name + ", series=" + series
				+ ", userName=" + userName + ", sex=" + sex + ", content="
				+ content + ", questionId=" + questionId + ", toUserName="
				+ toUserName + ", userId=" + userId + ", cityCode=" + cityCode
				+ ", createTime=" + createtime + ", total=" + total + ", type="
				+ type + ", role=" + role + "]";
	}
}
