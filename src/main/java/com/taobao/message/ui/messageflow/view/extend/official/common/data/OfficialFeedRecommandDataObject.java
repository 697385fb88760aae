/*
 * Plain holder for an image URL, tag title, title and action URL.
 */
package com.taobao.message.ui.messageflow.view.extend.official.common.data;

public class OfficialFeedRecommandDataObject {
    public String imageUrl;
    public String tipTitle;
    public String title;
    public String actionUrl;
}
