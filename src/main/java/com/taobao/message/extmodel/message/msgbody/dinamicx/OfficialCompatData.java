/*
 * Public-field holder for a card's display data, grouped by prefix into header, body, item, footer
 * and whole-card action fields, with flags that choose which sections show.
 */
package com.taobao.message.extmodel.message.msgbody.dinamicx;

public class OfficialCompatData {
    public boolean flagShowHeader;
    public boolean flagShowHeaderRedPoint;
    /**
     * The item view is the one section shown by default; the header, red-point and footer flags
     * start false.
     */
    public boolean flagShowItemView = true;
    public boolean flagShowFooter;

    public String headerIconUrl;
    public String headerTitle;
    public String headerRightIconUrl;
    public String headerAction;
    public String bodyTitleIconUrl;
    public String bodyRightTitle;
    public String bodyRightTitleAction;
    public String bodyRightTitleAnimation;
    public String bodyTitle;
    public String bodySubtitle;
    public String bodyNote;
    public String bodyTagText;
    public String itemTextLineNumber;
    public String itemOneLineText;
    public String itemTwoLineText1;
    public String itemTwoLineText2;
    public String itemUrl;
    public String footerLeftTitle;
    public String footerRightIconUrl;
    public String footerAction;
    public String cardAction;
}
