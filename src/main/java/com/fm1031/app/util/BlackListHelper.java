/*
 * Copies the answers into a new LinkedList, dropping null entries and those whose status
 * FaqHelper.isForbited flags; the input list is not changed.
 */
package com.fm1031.app.util;

import com.fm1031.app.faq.FaqHelper;
import com.fm1031.app.model.Answer;

import java.util.LinkedList;
import java.util.List;

/**
 * 黑名单过滤: 去掉不可显示的回复. 服务器按请求的 userId 把我黑名单里的人的回复标为非 "1" 的状态.
 */
public class BlackListHelper {

	public static LinkedList<Answer> answerFilter(List<Answer> answers) {
		LinkedList<Answer> result = new LinkedList<Answer>();
		for (Answer answer : answers) {
			if (answer != null && !FaqHelper.isForbited(answer.status)) {
				result.add(answer);
			}
		}
		return result;
	}
}
