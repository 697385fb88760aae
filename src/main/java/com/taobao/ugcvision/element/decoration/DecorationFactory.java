/*
 * Keeps a global, ordered list of decoration creators and builds a decoration from a model. Each
 * creator that lists the model's type is asked in registration order until one returns a non-null
 * decoration. The default creator is added when the class loads, so it is asked first for the
 * types it lists. register appends later creators behind it.
 */
package com.taobao.ugcvision.element.decoration;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.ugcvision.script.models.DecorationModel;

import java.util.ArrayList;
import java.util.List;

public class DecorationFactory {
    private static List<IDecorationCreator> creators = new ArrayList<>();
    //默认注册default元素
    static {
        creators.add(new DefaultDecorationCreator());
    }

    /**
     * Locks on the class, like create, so a registration cannot interleave with a running lookup.
     */
    public static synchronized void register(IDecorationCreator creator) {
        creators.add(creator);
    }

    /**
     * Returns null when no creator lists the type, or when every creator that lists it returns
     * null.
     */
    public static synchronized IDecoration create(Context context, String biz, DecorationModel decorationModel, IDecorationEventListener eventListener) {
        for (IDecorationCreator creator : creators) {
            if (isSupported(creator, decorationModel.type)) {

                IDecoration o = creator.createDecoration(context, biz, decorationModel, eventListener);
                if (o != null) {
                    return o;
                }
            }
        }
        return null;
    }

    private static boolean isSupported(IDecorationCreator creator, String type) {
        // A null or empty type is matched as "default". For example, a model with type "" is
        // offered to creators that list "default".
        String realType = TextUtils.isEmpty(type) ? "default" : type;
        // A creator whose type list is null never matches.
        return creator.getSupportTypes() != null && creator.getSupportTypes().contains(realType);
    }
}
