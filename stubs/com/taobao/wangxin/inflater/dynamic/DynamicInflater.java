// Stand-in for the WangXin inflater SDK's template inflater: the template engine is not in this build, so a card's data (JSON) becomes a plain text view of its "title" and "text" values (the raw data when it has neither).
package com.taobao.wangxin.inflater.dynamic;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class DynamicInflater {
    private final Context context;

    DynamicInflater(Context context) {
        this.context = context;
    }

    public View inflate(String data) {
        TextView view = new TextView(context);
        String text = data;
        try {
            JSONObject object = JSON.parseObject(data);
            if (object != null && (object.containsKey("title") || object.containsKey("text"))) {
                StringBuilder builder = new StringBuilder();
                if (object.containsKey("title")) {
                    builder.append(object.getString("title"));
                }
                if (object.containsKey("text")) {
                    if (builder.length() > 0) {
                        builder.append('\n');
                    }
                    builder.append(object.getString("text"));
                }
                text = builder.toString();
            }
        } catch (RuntimeException ignored) {
        }
        view.setText(text);
        return view;
    }
}
