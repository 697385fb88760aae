/*
 * Resolves fourteen string keys to chat and category UI component classes, and the return type
 * makes each of them extend IComponentized. The same keys appear three times. The getClassByName
 * switch answers a lookup on one instance. The static preload hands every key, with the
 * application from Env, to the shared ClassPool. The static register puts every key with its class
 * into that pool. All three lists hold the same keys in the same order, so a component added or
 * dropped in one list must be changed in the other two, or a key will resolve through one path and
 * not another.
 */
package com.taobao.message.ui.precompile;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.component.ExportComponentService;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.audiofloat.AudioFloatOpenComponent;
import com.taobao.message.ui.audioinput.AudioRecordComponent;
import com.taobao.message.ui.category.ComponentCategoryList;
import com.taobao.message.ui.category.view.banner.ComponentBannerItem;
import com.taobao.message.ui.category.view.conversation.ComponentConversationItem;
import com.taobao.message.ui.category.view.error.ComponentErrorItem;
import com.taobao.message.ui.category.view.head.ComponentCategoryHead;
import com.taobao.message.ui.category.view.head.ComponentHeadItem;
import com.taobao.message.ui.category.view.head.ComponentHeadItem2;
import com.taobao.message.ui.category.view.title.ComponentTitleItem;
import com.taobao.message.ui.chatinput.ChatInputOpenComponent;
import com.taobao.message.ui.expression.ExpressionComponent;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;
import com.taobao.message.ui.recentimage.RecentImageComponent;

/**
 * Declares no fields of its own; the whole key-to-class table lives in the three method bodies
 * below.
 */
public class MessageUIExportCService extends ExportComponentService{
    public MessageUIExportCService(){
        super();
    }

    /**
     * Matches the whole key, case-sensitively: "component.message.category.headitem2" returns
     * ComponentHeadItem2.class, while "component.message.category.headItem2" or a bare prefix such
     * as "component.message.category" falls to default. A null name throws NullPointerException,
     * because a switch on a String calls hashCode on it first.
     */
    @Override
    public Class<? extends IComponentized> getClassByName(String name) {
        // Duplicate case labels would not compile, so each key here maps to one class; the order
        // of the cases does not affect which one matches.
        switch (name){
            case "component.message.chat.audioRecord":
                return AudioRecordComponent.class;
            case "component.message.category.banner":
                return ComponentBannerItem.class;
            case "component.message.category.head":
                return ComponentCategoryHead.class;
            // "headitem" and "headitem2" are separate keys, and neither one matches the other,
            // since nothing here matches by prefix.
            case "component.message.category.headitem":
                return ComponentHeadItem.class;
            case "component.message.category.headitem2":
                return ComponentHeadItem2.class;
            case "component.message.category.title":
                return ComponentTitleItem.class;
            case "component.message.category.error":
                return ComponentErrorItem.class;
            case "component.message.category.conversation":
                return ComponentConversationItem.class;
            case "component.message.category.list":
                return ComponentCategoryList.class;
            case "component.message.chat.expression":
                return ExpressionComponent.class;
            case "component.message.chat.audioFloat":
                return AudioFloatOpenComponent.class;
            case "component.message.chat.recentImage":
                return RecentImageComponent.class;
            case "component.message.chat.input":
                return ChatInputOpenComponent.class;
            case "component.message.chat.flow":
                return MessageFlowOpenComponent.class;
            // An unknown key yields null rather than an exception, so a caller has to check the
            // result before using the class.
            default:
                return null;
        }
    }

        /**
         * Static, so it needs no instance. It fetches Env.getApplication() and
         * ClassPool.instance() again for each of the fourteen keys, in the same order as the
         * switch.
         */
        public static void preload(){

                // Passes only the key string; in this file, the class that goes with each key is
                // given only by the switch above and by register below.
                ClassPool.instance().preload(Env.getApplication(),"component.message.chat.audioRecord");

                ClassPool.instance().preload(Env.getApplication(),"component.message.category.banner");

                ClassPool.instance().preload(Env.getApplication(),"component.message.category.head");

                ClassPool.instance().preload(Env.getApplication(),"component.message.category.headitem");

                ClassPool.instance().preload(Env.getApplication(),"component.message.category.headitem2");

                ClassPool.instance().preload(Env.getApplication(),"component.message.category.title");

                ClassPool.instance().preload(Env.getApplication(),"component.message.category.error");

                ClassPool.instance().preload(Env.getApplication(),"component.message.category.conversation");

                ClassPool.instance().preload(Env.getApplication(),"component.message.category.list");

                ClassPool.instance().preload(Env.getApplication(),"component.message.chat.expression");

                ClassPool.instance().preload(Env.getApplication(),"component.message.chat.audioFloat");

                ClassPool.instance().preload(Env.getApplication(),"component.message.chat.recentImage");

                ClassPool.instance().preload(Env.getApplication(),"component.message.chat.input");

                ClassPool.instance().preload(Env.getApplication(),"component.message.chat.flow");

        }
        /**
         * Pairs every key with its class in ClassPool directly, without going through
         * getClassByName, so a change to the switch does not reach the pool unless it is made here
         * too.
         */
        public static void register(){

                ClassPool.instance().put("component.message.chat.audioRecord", AudioRecordComponent.class);

                ClassPool.instance().put("component.message.category.banner", ComponentBannerItem.class);

                ClassPool.instance().put("component.message.category.head", ComponentCategoryHead.class);

                ClassPool.instance().put("component.message.category.headitem", ComponentHeadItem.class);

                ClassPool.instance().put("component.message.category.headitem2", ComponentHeadItem2.class);

                ClassPool.instance().put("component.message.category.title", ComponentTitleItem.class);

                ClassPool.instance().put("component.message.category.error", ComponentErrorItem.class);

                ClassPool.instance().put("component.message.category.conversation", ComponentConversationItem.class);

                ClassPool.instance().put("component.message.category.list", ComponentCategoryList.class);

                ClassPool.instance().put("component.message.chat.expression", ExpressionComponent.class);

                ClassPool.instance().put("component.message.chat.audioFloat", AudioFloatOpenComponent.class);

                ClassPool.instance().put("component.message.chat.recentImage", RecentImageComponent.class);

                ClassPool.instance().put("component.message.chat.input", ChatInputOpenComponent.class);

                // Last of the fourteen pairs; a new component needs an import, a case, a preload
                // call and a put here to keep the three lists aligned.
                ClassPool.instance().put("component.message.chat.flow", MessageFlowOpenComponent.class);

        }
        }
