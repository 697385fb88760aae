/*
 * Holds the checked and enabled flags that the goods and shop data objects in this package read
 * when binding their check icon.
 */
package com.taobao.message.chatbiz.sharegoods.model;

public class ShareCheckDataObject {

	/**
	 * 设置bindview时，是否需要展示勾选所需要的
	 */
	private boolean isChecked = false;

	/**
	 * 是否可用；为 false 时，bindview 中勾选状态使用 G 颜色展示
	 */
	private boolean isEnable = true;

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}


	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean enable) {
		isEnable = enable;
	}
}
