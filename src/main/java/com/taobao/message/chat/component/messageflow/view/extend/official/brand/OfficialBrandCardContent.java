/*
 * Turns an OfficialBrandCardBody into plain public fields that the brand card view reads when it
 * binds. It copies the scalar fields directly. It rebuilds each recommendation item as an
 * OfficialFeedRecommandDataObject and the bottom block as an OfficialFeedBottomDataObject. With a
 * null body, every field stays null.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.brand;

import com.taobao.message.ui.messageflow.view.extend.official.common.data.OfficialFeedBottomDataObject;
import com.taobao.message.ui.messageflow.view.extend.official.common.data.OfficialFeedRecommandDataObject;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialBrandCardBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.imba.OfficialRecommandItem;

import java.util.ArrayList;
import java.util.List;

public class OfficialBrandCardContent {
  public OfficialBrandCardBody body;
  public String title;
  public String imageUrl;
  public String content;
  public String avatarUrl;
  public String level;
  public String actionUrl;
  public List<OfficialFeedRecommandDataObject> recommand;
  public OfficialFeedBottomDataObject bottom;
  /**
   * Fields are filled only when body is non-null. The nested objects are new instances, so later
   * changes to them do not touch the body's item objects.
   */
  public OfficialBrandCardContent(OfficialBrandCardBody body){
    if(body != null){
      this.body = body;
      this.title = body.getTitle();
      this.imageUrl = body.getImageUrl();
      this.content = body.getContent();
      this.avatarUrl = body.getAvatarUrl();
      this.level = body.getLevel();
      this.actionUrl = body.getActionUrl();
      // recommand stays null when the body has no list. An empty body list gives an empty list,
      // and the view hides its list for both cases.
      if(body.getRecommand() != null){
        this.recommand = new ArrayList<>();
        for (OfficialRecommandItem item : body.getRecommand()){
          OfficialFeedRecommandDataObject recommandDataObject = new OfficialFeedRecommandDataObject();
          // Only these four item fields are copied, one data object per item, in the body's order.
          recommandDataObject.title = item.title;
          recommandDataObject.tipTitle = item.tipTitle;
          recommandDataObject.imageUrl = item.imageUrl;
          recommandDataObject.actionUrl = item.actionUrl;
          this.recommand.add(recommandDataObject);
        }
      }
      // bottom stays null when the body has none. Its name, logo and actionUrl are copied field by
      // field.
      if (body.getBottom() != null){
        this.bottom = new OfficialFeedBottomDataObject();
        this.bottom.name = body.getBottom().name;
        this.bottom.logo = body.getBottom().logo;
        this.bottom.actionUrl = body.getBottom().actionUrl;
      }
    }
  }

}
