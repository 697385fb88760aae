/*
 * Converts an OfficialBrandCardBody into the flat data that OfficialBrandCardMessageView binds.
 * Scalar fields are copied directly, and each recommended item becomes an
 * OfficialFeedRecommandDataObject. The bottom block becomes an OfficialFeedBottomDataObject. A
 * null body leaves every field null, including body itself.
 */
package com.taobao.message.ui.messageflow.view.extend.official.brand;

import com.taobao.message.extmodel.message.msgbody.imba.OfficialBrandCardBody;
import com.taobao.message.extmodel.message.msgbody.imba.OfficialRecommandItem;
import com.taobao.message.ui.messageflow.view.extend.official.common.data.OfficialFeedBottomDataObject;
import com.taobao.message.ui.messageflow.view.extend.official.common.data.OfficialFeedRecommandDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Description: 大牌活动消息
 */
public class OfficialBrandCardContent {

    public String title;                                  //标题
    public String imageUrl;                               //图片url
    public String content;                                //文本内容
    public String avatarUrl;                              //头像链接
    public String level;                                  //官方认证用的等级
    public String actionUrl;                              //跳转链接
    public List<OfficialFeedRecommandDataObject> recommand;            //模块处理用来承载子项数据的obj
    public OfficialFeedBottomDataObject bottom;

    public OfficialBrandCardBody body;

    public OfficialBrandCardContent(OfficialBrandCardBody body){
        if (body != null) {
            this.body = body;
            title = this.body.title;
            imageUrl = this.body.imageUrl;
            content = this.body.content;
            avatarUrl = this.body.avatarUrl;
            level = this.body.level;
            actionUrl = this.body.actionUrl;

            // recommand stays null when the body has no list. An empty body list gives an empty
            // list. The view hides its list in both cases because it checks for null and for a
            // size above zero.
            if(this.body.recommand != null){
                recommand = new ArrayList<>();
                // Item order is kept, and only title, tipTitle, imageUrl and actionUrl are carried
                // over.
                for (OfficialRecommandItem item : this.body.recommand){
                    OfficialFeedRecommandDataObject t = new OfficialFeedRecommandDataObject();
                    t.title = item.title;
                    t.tipTitle = item.tipTitle;
                    t.imageUrl = item.imageUrl;
                    t.actionUrl = item.actionUrl;
                    recommand.add(t);
                }
            }
            // The bottom object is built whenever the body has one, even with an empty name. The
            // view shows the bottom bar only when name is non-empty.
            if(this.body.bottom != null){
                bottom = new OfficialFeedBottomDataObject();
                bottom.name = this.body.bottom.name;
                bottom.logo = this.body.bottom.logo;
                bottom.actionUrl = this.body.bottom.actionUrl;
            }
        }
    }
}
