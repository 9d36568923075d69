/*
 * Value holder for a single-choice dialog: a string-array resource id for the options, its title
 * and the preselected index.
 */
package com.fm1031.app.v3.discover.usedcar;

/**
 * 单选对话框的数据：选项数组、标题和当前选中项
 */
public class RadioDialogData {
	public int stringArrayId;
	public String title;
	public int selectIndex;

	public RadioDialogData(int stringArrayId, String title, int selectIndex) {
		this.stringArrayId = stringArrayId;
		this.title = title;
		this.selectIndex = selectIndex;
	}
}
