/*
 * Turns an official text-card message body into the content the text-card view binds: four colored
 * text lines, the action URL, footer text and icon, and the list of field rows. Each part is
 * copied only when present, so a missing part stays null. The view treats a null or empty title as
 * a card with nothing to show.
 */
package com.taobao.message.ui.messageflow.view.extend.official.textcard;

import com.taobao.message.extmodel.message.msgbody.imba.OfficialTextCardBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialTextCardListItem;

import java.util.ArrayList;
import java.util.List;

public class OffiicialTextCardContent {

    public TextCardItem title;

    public TextCardItem date;


    public TextCardItem desc;


    public TextCardItem remark;
    public String actionUrl;
    public String footText;

    public String footIcon;
    public List<TextCardListItem> fields;


    public OfficialTextCardBody body;

    public OffiicialTextCardContent(OfficialTextCardBody body){
        if(body != null){
            this.body = body;
            // Each line is copied into a new TextCardItem, which holds the same value and color
            // strings as the body.
            if(body.title != null){
                title = new TextCardItem(body.title.value, body.title.color);
            }

            if(body.date != null){
                date = new TextCardItem(body.date.value, body.date.color);
            }

            if(body.desc != null){
                desc = new TextCardItem(body.desc.value, body.desc.color);
            }

            if(body.remark != null){
                remark = new TextCardItem(body.remark.value, body.remark.color);
            }

            this.actionUrl = body.actionUrl;

            this.footText = body.footText;

            this.footIcon = body.footIcon;

            // A null body list leaves fields null, while an empty list gives an empty fields list;
            // the view shows an empty list in both cases.
            if (body.fields != null) {
                fields = new ArrayList<>();
                for (OfficialTextCardListItem item : body.fields) {
                    TextCardListItem listItem = new TextCardListItem(item.name, item.value, item.color);
                    fields.add(listItem);
                }
            }
        }
    }
}
