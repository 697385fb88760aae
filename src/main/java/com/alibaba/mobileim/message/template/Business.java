/*
 * Holds header fields that TemplateMsgPacker parses from a template message and then copies onto
 * the message.
 */
package com.alibaba.mobileim.message.template;

class Business {
	String mTitle = "";
	String mSummary = "";
	String mIcon = "";	
	String mActionJson;
	String mDegreeType;
	String mGroupid = "";
	int mGroupType = 0;
	int mDegradeDefaultType = 0; //strategy中没有当前appId时使用的降级类型
	String mDegreeText = ""; //降级备选项
	int mExpTime = 0;	
}
