/*
 * Turns an OfficialTextFuncCardBody into the flat items the card view binds: title, date, desc and
 * content become TextCardItem, remark keeps its icon, attach and btn become tappable items with
 * their own URLs, and each field becomes a list row. Each part is copied only when the body has
 * it, so an absent part stays null here, and a null body leaves every field null. The message view
 * reads these public fields while binding and hides or skips whatever is null.
 */
package com.taobao.message.ui.messageflow.view.extend.official.textfunccard;

import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialTextCardListItem;
import com.taobao.message.extmodel.message.msgbody.imba.OfficialTextFuncCardBody;
import com.taobao.message.ui.messageflow.view.extend.official.textcard.TextCardItem;
import com.taobao.message.ui.messageflow.view.extend.official.textcard.TextCardListItem;
import com.taobao.message.ui.messageflow.view.extend.official.textcard.TextCardRemarkItem;

import java.util.ArrayList;
import java.util.List;

public class OfficialTextFuncCardContent {
    public TextCardItem title;
    public TextCardItem date;
    public TextCardItem desc;
    public TextCardItem content;
    public List<TextCardListItem> fields;
    public TextCardRemarkItem remark;
    public String actionUrl;
    public JumpItem attach;
    public JumpBtn btn;
    /**
     * The source body is kept alongside the converted items; it stays null when the constructor
     * gets null.
     */
    public OfficialTextFuncCardBody body;

    /**
     * Each optional part is checked on its own, so a body with only a title yields a content
     * object where every other item is null.
     */
    public OfficialTextFuncCardContent(OfficialTextFuncCardBody body) {
        if (body != null) {
            this.body = body;
            // The card-level URL is copied even when it is null; the view and presenter both
            // navigate with it on taps.
            actionUrl = body.actionUrl;
            if (body.title != null) {
                title = new TextCardItem(body.title.value, body.title.color);
            }
            if (body.date != null) {
                date = new TextCardItem(body.date.value, body.date.color);
            }
            if (body.desc != null) {
                desc = new TextCardItem(body.desc.value, body.desc.color);
            }
            if (body.content != null) {
                content = new TextCardItem(body.content.value, body.content.color);
            }
            if (body.remark != null) {
                remark = new TextCardRemarkItem(body.remark.value, body.remark.color, body.remark.icon);
            }
            if (body.attach != null) {
                attach = new JumpItem(body.attach.value, body.attach.color, body.attach.actionUrl);
            }
            if (body.btn != null) {
                btn = new JumpBtn(body.btn.value, body.btn.color, body.btn.actionUrl, body.btn.bgNormalColor);
            }
            // A null field list stays null, while an empty one becomes an empty ArrayList; the
            // view treats both the same and clears its list.
            if (body.fields != null) {
                fields = new ArrayList<>();
                for (OfficialTextCardListItem field: body.fields) {
                   TextCardListItem item = new TextCardListItem(field.name, field.value, field.color);
                   fields.add(item);
                }
            }
        }
    }

    /**
     * The button variant of JumpItem, adding the colour the view paints onto the button
     * background.
     */
    public static class JumpBtn extends JumpItem {
        public String bgNormalColor;

        public JumpBtn(String value, String color, String actionUrl, String bgNormalColor) {
            super(value, color, actionUrl);
            this.bgNormalColor = bgNormalColor;
        }
    }

    /**
     * Text, text colour and target URL for a tappable part of the card, such as the bottom attach
     * row.
     */
    public static class JumpItem {
        public String value;
        public String color;
        public String actionUrl;

        public JumpItem(String value, String color, String actionUrl) {
            this.value = value;
            this.color = color;
            this.actionUrl = actionUrl;
        }
    }
}
