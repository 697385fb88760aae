/*
 * Mirrors the sub-point fields copied from the body; displayName defaults to empty text.
 */
package com.taobao.message.ui.messageflow.view.extend.official.compat;

/**
 * 参照OfficialCompatSubPoint 定义
 */
public class OfficialCompatSubPointDataObject {
    public String textColor;
    public String displayName = "";
    public String targetUrl;
    public String animationType = null;
}
