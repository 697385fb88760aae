/*
 * Builds the stock NDecoratorElement for models whose type is empty or "default". "vlog_label" is
 * also listed as supported, but it gets null here, so the factory moves on to later creators for
 * that type.
 */
package com.taobao.ugcvision.element.decoration;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.ugcvision.script.models.DecorationModel;
import com.taobao.ugcvision.widgets.NDecoratorElement;

import java.util.ArrayList;
import java.util.List;

public class DefaultDecorationCreator implements IDecorationCreator{
    @Override
    public IDecoration createDecoration(Context context, String biz, DecorationModel model, IDecorationEventListener listener) {

        if(TextUtils.isEmpty(model.type) || TextUtils.equals(model.type,"default") ){
            // Runs setData before setting the tag and the listener. The tag is the model's autoId,
            // so the view can be matched to the timestamp id stamped on its scene's decorations.
            NDecoratorElement element = new NDecoratorElement(context,biz);
            element.setData(model);
            element.setTag(model.autoId);
            element.setEventListener(listener);
            return element;
        }

        TextUtils.equals(model.type,"vlog_label");

        return null;
    }

    @Override
    public List<String> getSupportTypes() {
        List<String> list = new ArrayList<>();
        list.add("default");
        list.add("vlog_label");
        return list;
    }
}
