package com.fm1031.app.util;

import com.fm1031.app.model.Answer;

import java.util.LinkedList;
import java.util.List;

/**
 * 黑名单过滤: 去掉服务器标为屏蔽的回复 (status "black").
 */
public class BlackListHelper {

	public static LinkedList<Answer> answerFilter(List<Answer> answers) {
		LinkedList<Answer> result = new LinkedList<Answer>();
		for (Answer answer : answers) {
			if (answer != null && !"black".equals(answer.status)) {
				result.add(answer);
			}
		}
		return result;
	}
}
