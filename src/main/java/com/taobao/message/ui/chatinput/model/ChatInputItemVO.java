/*
 * Describes one chat input tool: its display type, an action name that serves as its identity,
 * normal and selected titles, icons and descriptions, a new-tip badge flag, a size, a position and
 * an action URL. fastjson maps the annotated fields to the JSON names given. equals and hashCode
 * both use only actionName, so two items with the same action name count as the same item in lists
 * and maps.
 */
package com.taobao.message.ui.chatinput.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.ui.chatinput.view.IChatInputView;

/**
 * 聊天窗口Input工具的定义
 * 
 */
public class ChatInputItemVO {

	/**
	 * These values also serve as ExtendIconAdapter's view types, which must lie in 0..2.
	 */
	public static final int TYPE_ICON = 0;// 图片
	public static final int TYPE_BTN = 1;// 文字
	public static final int TYPE_ICONFONT = 2;// 图标字体

	@JSONField(name = "iconType")
	public int type = TYPE_ICON;// 0，图片，1，文字,(图标字体）2

	@JSONField(name = "actionName")
	public String	actionName	= "";	// 动作名称，如图片，小视频
	
	@JSONField(name = "title")
	public String	title;// 文字描述
	
	/**
	 * 下角标，通知tip
	 */
	@JSONField(name = "showRedPoint")
	public boolean	showNewTip	=	false;
	
	@JSONField(name = "newTipUrl")
	public String	newTipUrl	=	"";

	public boolean  showNewTipGif;
	
	/**
	 * The constructor overwrites both -2 defaults with 30.
	 */
	public int				width		= -2;
	public int				height		= -2;
	
	@JSONField(name = "selectTitle")
	public String			selectTitle;	// 当选中时的名称；
	
	@JSONField(name = "iconURL")
	public String iconURL; // 图片地址
	
	@JSONField(name = "selectIconURL")
	public String selectIconURL;	//当选中时的图片地址；

	/**
	 * Items at PANEL go into ChatInputModel's panel list, and any other position goes into the
	 * input list.
	 */
	@JSONField(name = "position")
	public IChatInputView.ChatInputPosition position=IChatInputView.ChatInputPosition.LEFT;
	
	
	
	public String actionUrl		= "";	//action动作的URI
	
	// 控件描述
	public String contentDescription = "";
	public String selectContentDescription = "";

	public ChatInputItemVO(int type, String action, IChatInputView.ChatInputPosition position) {
		this.type = type;
		this.actionName = action;
		this.position=position;
		this.height = 30 ;
		this.width = 30 ;
	}

	public void setIconUrl(String iconURL, String selectIconURL) {
		this.iconURL = iconURL;
		this.selectIconURL = selectIconURL;
	}

	public void setTitle(String title, String selectTitle) {
		this.title = title;
		this.selectTitle = selectTitle;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	public void setActionUrl(String actionUrl){
		this.actionUrl = actionUrl;
	}

	/*控件描述 - 普通描述 && 选中态描述*/
	public void setContentDescription(String contentDescription , String selectContentDescription ){
    	this.contentDescription = contentDescription;
    	this.selectContentDescription = selectContentDescription;
	}
	
	// 用于按照Item ID查找map
	@Override
	public int hashCode() {
		// actionName must be non-null here, or hashCode throws a NullPointerException.
		return this.actionName.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// isInstance also accepts subclasses. TextUtils.equals counts two null action names as
		// equal.
		if(o == null || !(ChatInputItemVO.class.isInstance(o)))
			return false;
		// 如果相等则认为是同一个Item
		return TextUtils.equals(this.actionName, ((ChatInputItemVO) o).actionName);
	}

}
