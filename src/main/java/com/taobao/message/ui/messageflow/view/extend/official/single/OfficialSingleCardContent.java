/*
 * Copies the title, image, text, action URL and tip fields of an official single-card message body
 * into public fields that the single-card view reads when it binds. A null body leaves every
 * field, including body, null.
 */
package com.taobao.message.ui.messageflow.view.extend.official.single;

import com.taobao.message.extmodel.message.msgbody.imba.OfficialSingleCardBody;

public class OfficialSingleCardContent {
    public String title;
    public String imageUrl;
    public String content;
    public String actionUrl;
    public String tipIcon;
    public String tipText;

    public OfficialSingleCardBody body;
    public OfficialSingleCardContent(OfficialSingleCardBody body){
        if(body != null){
            this.body = body;
            this.title = body.title;
            this.imageUrl = body.imageUrl;
            this.content = body.content;
            this.actionUrl = body.actionUrl;
            this.tipIcon = body.tipIcon;
            this.tipText = body.tipText;
        }
    }
}
