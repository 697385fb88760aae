/*
 * Copies text, horizontal alignment and font size from a JSON config onto a TextView, reading
 * alignment and size from the nested style map.
 */
package com.taobao.taopai.dsl.node;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.dsl.BaseViewBindData;
import com.taobao.taopai.utils.MapUtils;

import java.util.HashMap;
import java.util.Map;

public class TextViewBindData extends BaseViewBindData {
    @Override
    public void bind(View controlView, JSONObject configJo) {
        if(controlView instanceof TextView && configJo != null){
            String text = MapUtils.getStringOrDefault(configJo, "text", "");
            TextView textView = (TextView)controlView;
            textView.setText(text);

            Map property = MapUtils.getMapOrDefault(configJo, "style", new HashMap());
            // The default "Center", and any value other than "left" or "right", falls through to
            // horizontal centering; matching is case sensitive.
            String align = MapUtils.getStringOrDefault(property, "vAlign", "Center");
            switch (align){
                case "left":
                    textView.setGravity(Gravity.LEFT);
                    break;
                case "right":
                    textView.setGravity(Gravity.RIGHT);
                    break;
                default:
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    break;
            }

            // A missing fontSize gives 18. The one-argument setTextSize reads the number as scaled
            // pixels (sp).
            int fontsize = MapUtils.getIntegerOrDefault(property, "fontSize", Integer.valueOf(18)).intValue();
            textView.setTextSize(fontsize);
        }
    }
}
