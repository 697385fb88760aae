/*
 * Feed row data read by the feed adapter: image, text, tap URL and tag prefix.
 */
package com.taobao.message.ui.messageflow.view.extend.official.common.data;

public class OfficialFeedDataObject {
    public String pic;
    public String text;
    public String url;
    public String tip;
    public Long taskId;
}
