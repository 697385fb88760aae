/*
 * Plain holder of public string fields describing a shared goods card, from picture, title and
 * price to footer parts and stamp, with no behavior.
 */
package com.taobao.message.ui.messageflow.view.extend.sharegoods;

public class ShareGoodsMsgVO {
    public String picUrl;

    public String title;

    public String price;

    public String subDesc;

    public String itemId;

    public String extShareId;

    public String extActionUrl;

    public String tagImgUrl;

    public String footerIcon;
    public String footerText;

    public String footerTip;

    public String footerRightText;

    public String stamp;

}
