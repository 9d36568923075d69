/*
 * Serializable pair of a voice file key and its length, both kept as strings, so no numeric
 * parsing happens here.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 语音介绍
 */
public class AudioInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	@Expose
	public String voiceKey;//语音文件id
	@Expose
	public String voiceLen;//语音时长
}
