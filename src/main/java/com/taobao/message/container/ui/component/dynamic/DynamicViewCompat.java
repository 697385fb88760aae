/*
 * Converts a flat map in an older key layout into a DynamicViewVO with attr, style and action
 * filled. Each field is read as a string, defaulting to an empty string when absent, and the style
 * entry is itself parsed as a JSON object. A null map, or any exception while converting, gives
 * null rather than a partial object.
 */
package com.taobao.message.container.ui.component.dynamic;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;

import java.util.Map;

public class DynamicViewCompat {

  /**
   * Converts old map data into a {@link DynamicViewVO}.
   */
  public static DynamicViewVO map2VO(Map<String, Object> dynamicStr) {
    if (dynamicStr != null) {
      try {
          Boolean show = true;
          if(dynamicStr.get("show") != null) {
              // "show" is true only for the text "true" in any letter case, so "yes" or "1" give
              // false; an absent key keeps true.
              show = Boolean.valueOf(String.valueOf(dynamicStr.get("show")));
          }
          // attr
          String viewValue;
          if(dynamicStr.get("viewValue") != null) {
              viewValue = String.valueOf(dynamicStr.get("viewValue"));
          } else {
              viewValue = "";
          }

          String viewType;
          if(dynamicStr.get("viewType") != null) {
              viewType = String.valueOf(dynamicStr.get("viewType"));
          } else {
              viewType = "";
          }

          String text;
          if(dynamicStr.get("text") != null) {
              text = String.valueOf(dynamicStr.get("text"));
          } else {
              text = "";
          }

          String textType;
          if(dynamicStr.get("textType") != null) {
              textType = String.valueOf(dynamicStr.get("textType"));
          } else {
              textType = "";
          }

          String image;
          if(dynamicStr.get("image") != null) {
              image = String.valueOf(dynamicStr.get("image"));
          } else {
              image = "";
          }

          String imageType;
          if(dynamicStr.get("imageType") != null) {
              imageType = String.valueOf(dynamicStr.get("imageType"));
          } else {
              imageType = "";
          }

          //action
          String actionType;
          if(dynamicStr.get("actionType") != null) {
              actionType = String.valueOf(dynamicStr.get("actionType"));
          } else {
              actionType = "";
          }

          String actionValue;
          if(dynamicStr.get("actionValue") != null) {
              actionValue = dynamicStr.get("actionValue").toString();
          } else {
              actionValue = "";
          }

          //style
          String style;
          if(dynamicStr.get("style") == null) {
            style = "";
          } else {
            style = dynamicStr.get("style").toString();
          }

          DynamicViewVO vo = new DynamicViewVO();
          vo.attr = new Attr();
          vo.attr.show = show;
          // An explicit viewType wins, and it is also used, with viewValue, when neither textType
          // nor imageType is given. Otherwise textType pairs with text, and imageType with image
          // only when textType is empty. Example: viewType "", textType "text" and imageType
          // "webImage" give type "text" with the text field.
          if (!viewType.isEmpty() || (textType.isEmpty() && imageType.isEmpty())) {
            vo.attr.viewType = viewType;
            vo.attr.viewValue = viewValue;
          } else if (!textType.isEmpty()) {
            vo.attr.viewType = textType;
            vo.attr.viewValue = text;
          } else {
            vo.attr.viewType = imageType;
            vo.attr.viewValue = image;
          }
        // Numeric style keys missing from the parsed object read as 0 through getIntValue.
        JSONObject jsonObject = JSON.parseObject(style);
        vo.style = new Style();
        vo.style.width = jsonObject.getIntValue("width");
        vo.style.height = jsonObject.getIntValue("height");
        vo.style.fontSize = jsonObject.getIntValue("fontSize");
        vo.style.fontColor = jsonObject.getString("fontColor");
        vo.style.fontFamily = jsonObject.getString("fontFamily");
        vo.style.bgColor = jsonObject.getString("bgColor");
        // A gradient object is always attached, with colorArr taken from the "bgGradientColor"
        // key; style2Gradient draws nothing unless that list holds at least two colors.
        vo.style.bgGradientColor = new Style.BgGradientColor();
        vo.style.bgGradientColor.colorArr = JSON.parseArray(jsonObject.getString("bgGradientColor"), String.class);
        vo.style.bgCornerRadius = jsonObject.getInteger("bgCornerRadius");
        vo.action = new Action();
        vo.action.actionType = actionType;
        vo.action.actionValue = actionValue;
        return vo;
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }
    return null;
  }

}
