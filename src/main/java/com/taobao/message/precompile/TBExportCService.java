/*
 * Maps string names to the layer and component classes exported here, in three parallel ways.
 * getClassByName resolves a name through a switch, preload asks ClassPool to preload each name
 * with the application from Env, and register puts each name with its class into ClassPool. All
 * three list the same eighteen names in the same order. Adding or renaming a component therefore
 * means changing every list, or a name handled by one path will be missing from another.
 */
package com.taobao.message.precompile;

import com.taobao.message.category.headbar.ComponentHeadBar;
import com.taobao.message.category.richbanner.ComponentRichBannerItem;
import com.taobao.message.category.weex.ComponentWeexItem;
import com.taobao.message.chatbiz.layer.LiteChatLayer;
import com.taobao.message.chatbiz.taofriend.ComponentAddFriend;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.component.ExportComponentService;
import com.taobao.message.kit.util.Env;
import com.taobao.message.official.component.menu.OfficialMenuComponent;
import com.taobao.message.official.component.recommend.OfficialRecommendComponent;
import com.taobao.message.official.layer.OfficialChatLayer;
import com.taobao.message.official.layer.OfficialFeedLayer;
import com.taobao.message.ui.gallery.ComponentGallery;
import com.taobao.message.ui.gallery.PictureHistoryLayer;
import com.taobao.message.ui.layer.CategoryLayer;
import com.taobao.message.ui.layer.CategoryListLayer;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.ui.layer.ChatWeexLayer;
import com.taobao.message.ui.layer.TNodeSettingLayer;
import com.taobao.message.ui.search.ComponentSearchBar;
import com.taobao.message.ui.search.WeexSearchLayer;

public class TBExportCService extends ExportComponentService {

    /**
     * Names must match exactly, including case, because a String switch compares with equals; a
     * null name throws NullPointerException.
     */
    @Override
    public Class<? extends IComponentized> getClassByName(String className) {
        switch (className) {
            // Most names are dotted layer or component paths, but one uses the "layer.key" prefix
            // and one is a bare word, so no prefix rule can replace this table.
            case "layer.message.chat.layer":
                return LiteChatLayer.class;
            case "component.message.chat.addFriend":
                return ComponentAddFriend.class;
            case "component.message.category.richbanner":
                return ComponentRichBannerItem.class;
            case "component.message.category.headbar":
                return ComponentHeadBar.class;
            case "component.message.category.weex":
                return ComponentWeexItem.class;
            case "layer.message.search.weex":
                return WeexSearchLayer.class;
            case "component.message.search.bar":
                return ComponentSearchBar.class;
            case "component.message.gallery":
                return ComponentGallery.class;
            case "layer.message.picture.history":
                return PictureHistoryLayer.class;
            case "layer.key.chat.weex":
                return ChatWeexLayer.class;
            case "layer.message.category.category":
                return CategoryLayer.class;
            case "layer.message.tnode.config":
                return TNodeSettingLayer.class;
            case "layer.message.category.list":
                return CategoryListLayer.class;
            case "layer.message.chat.chat":
                return ChatLayer.class;
            // This key is spelled "OfficalRecommend" here and in preload and register, and callers
            // must use that exact spelling to get OfficialRecommendComponent.
            case "OfficalRecommend":
                return OfficialRecommendComponent.class;
            case "component.message.official.menu":
                return OfficialMenuComponent.class;
            case "layer.message.official.feed":
                return OfficialFeedLayer.class;
            case "layer.message.official.chat":
                return OfficialChatLayer.class;
            // Any name not listed, such as a misspelling of one above, yields null rather than an
            // exception.
            default:
                return null;
        }
    }

    /**
     * Passes names only, not classes, to ClassPool's preload: one call per exported name, each
     * with the application from Env, in the same order as the switch.
     */
    public static void preload() {
        ClassPool.instance().preload(Env.getApplication(), "layer.message.chat.layer");
        ClassPool.instance().preload(Env.getApplication(), "component.message.chat.addFriend");
        ClassPool.instance().preload(Env.getApplication(), "component.message.category.richbanner");
        ClassPool.instance().preload(Env.getApplication(), "component.message.category.headbar");
        ClassPool.instance().preload(Env.getApplication(), "component.message.category.weex");
        ClassPool.instance().preload(Env.getApplication(), "layer.message.search.weex");
        ClassPool.instance().preload(Env.getApplication(), "component.message.search.bar");
        ClassPool.instance().preload(Env.getApplication(), "component.message.gallery");
        ClassPool.instance().preload(Env.getApplication(), "layer.message.picture.history");
        ClassPool.instance().preload(Env.getApplication(), "layer.key.chat.weex");
        ClassPool.instance().preload(Env.getApplication(), "layer.message.category.category");
        ClassPool.instance().preload(Env.getApplication(), "layer.message.tnode.config");
        ClassPool.instance().preload(Env.getApplication(), "layer.message.category.list");
        ClassPool.instance().preload(Env.getApplication(), "layer.message.chat.chat");
        ClassPool.instance().preload(Env.getApplication(), "OfficalRecommend");
        ClassPool.instance().preload(Env.getApplication(), "component.message.official.menu");
        ClassPool.instance().preload(Env.getApplication(), "layer.message.official.feed");
        ClassPool.instance().preload(Env.getApplication(), "layer.message.official.chat");
    }

    /**
     * Puts each name and class pair into the pool returned by ClassPool.instance(), the same
     * eighteen pairs that getClassByName returns.
     */
    public static void register() {
        ClassPool.instance().put("layer.message.chat.layer", LiteChatLayer.class);
        ClassPool.instance().put("component.message.chat.addFriend", ComponentAddFriend.class);
        ClassPool.instance().put("component.message.category.richbanner", ComponentRichBannerItem.class);
        ClassPool.instance().put("component.message.category.headbar", ComponentHeadBar.class);
        ClassPool.instance().put("component.message.category.weex", ComponentWeexItem.class);
        ClassPool.instance().put("layer.message.search.weex", WeexSearchLayer.class);
        ClassPool.instance().put("component.message.search.bar", ComponentSearchBar.class);
        ClassPool.instance().put("component.message.gallery", ComponentGallery.class);
        ClassPool.instance().put("layer.message.picture.history", PictureHistoryLayer.class);
        ClassPool.instance().put("layer.key.chat.weex", ChatWeexLayer.class);
        ClassPool.instance().put("layer.message.category.category", CategoryLayer.class);
        ClassPool.instance().put("layer.message.tnode.config", TNodeSettingLayer.class);
        ClassPool.instance().put("layer.message.category.list", CategoryListLayer.class);
        ClassPool.instance().put("layer.message.chat.chat", ChatLayer.class);
        // Same "OfficalRecommend" key as in the switch and in preload; the pairs must stay
        // identical across all three methods.
        ClassPool.instance().put("OfficalRecommend", OfficialRecommendComponent.class);
        ClassPool.instance().put("component.message.official.menu", OfficialMenuComponent.class);
        ClassPool.instance().put("layer.message.official.feed", OfficialFeedLayer.class);
        ClassPool.instance().put("layer.message.official.chat", OfficialChatLayer.class);
    }
}
