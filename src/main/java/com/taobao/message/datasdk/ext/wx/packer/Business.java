/*
 * Plain holder of display fields for a business card: title, summary, icon, group and degrade
 * settings, all public and mutable.
 */
package com.taobao.message.datasdk.ext.wx.packer;

public class Business {
    public String mTitle = "";
    public String mSummary = "";
    public String mIcon = "";
    public String mActionJson;
    public String mGroupid = "";
    public int mGroupType = 0;
    public int mDegradeDefaultType = 0;
    public String mDegreeType;
    public String mDegreeText = "";
    public int mExpTime = 0;
}
