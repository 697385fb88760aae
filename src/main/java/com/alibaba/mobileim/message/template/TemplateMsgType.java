/*
 * Integer ids naming template message kinds, such as URL, HTML, text, trade, audio, music, video,
 * location, image-text layouts, cloud auto-reply and flex grid, all within 20001 to 20014.
 */
package com.alibaba.mobileim.message.template;

public class TemplateMsgType {
    public final static int TYPE_URL_V2 = 20001;
    public final static int TYPE_HTML_V2 = 20002;
    public final static int TYPE_TEXT_V2 = 20003;
    public final static int TYPE_TRADE = 20004;
    public final static int TYPE_AUDIO = 20006;
    public final static int TYPE_MUSIC = 20007;
    public final static int TYPE_VIDEO = 20008;
    public final static int TYPE_LOCATION = 20009;
    public final static int TYPE_IMAGE_TEXT_H = 20010; //横向图文
    public final static int TYPE_IMAGE_TEXT_V = 20011;//竖向图文
    public final static int TYPE_IMAGE_TEXT_MULTI_H = 20012; //内含多个图文元素的模版
    public final static int TYPE_CLOUD_AUTO_REPLY = 20013;
    public final static int TYPE_FLEX_GRID = 20014;


}
