/*
 * Handles bubble events named "url" whose object is a ChatInputItemVO with a non-empty actionUrl.
 * It copies the runtime params into a Bundle, adds a sessionType derived from the biz type, binds
 * them onto the URL and hands the result to Nav. If building the parameters fails, the bare URL is
 * used instead. Every event is then passed on to the base handler.
 */
package com.taobao.message.chat.component.chatinput;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;

@ExportExtension
public class NavPanelUrlFeature extends ComponentExtension<InputComponent> {
    public static final String NAME = "extension.message.chat.navPanelUrl";
    private static final String TAG = "NavPanelUrlFeature";

    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        if ("url".equals(bubbleEvent.name)) {
            // Starts empty, so an event without an item object fails the emptiness check below.
            String url = "";
            if (bubbleEvent.object instanceof ChatInputItemVO) {
                url = ((ChatInputItemVO)bubbleEvent.object).actionUrl;
            }
            if (!TextUtils.isEmpty(url) && this.mComponent != null) {
                Activity context = this.mComponent.getRuntimeContext().getContext();
                try {
                    // Any throwable from this lookup, from building the bundle or from binding
                    // goes to the catch, which uses the URL unchanged.
                    ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(String.valueOf(mComponent.getProps().getBizType()));
                    Bundle bundle = new Bundle();
                    // Runtime params are copied first, so the sessionType set below overrides a
                    // param with the same key.
                    if (mComponent.getRuntimeContext().getParam() != null) {
                        bundle.putAll(mComponent.getRuntimeContext().getParam());
                    }
                    bundle.putString("sessionType",getOldSessionType(types.dataSourceType,types.entityType));
                    Nav.a(context).b(URLUtil.bindParamWith$(url,bundle));
                }catch (Throwable throwable) {
                    MessageLog.e(TAG, throwable);
                    Nav.a(context).b(url);
                }
            }
        }
        return super.handleEvent(bubbleEvent);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public long delayInitTime() {
        return 300L;
    }

    /**
     * Examples: "im_cc" gives "1" for entity "U" and "3" for "G", and "im_bc" gives "2". Anything
     * unmatched gives "0", including "im_cc" with another entity type or null inputs.
     */
    public static String getOldSessionType(String dataSource, String entityType) {
        if ("im_cc".equals(dataSource)) {
            if ("U".equals(entityType)) {
                return "1";
            } else if ("G".equals(entityType)) {
                return "3";
            }
        } else if ("im_bc".equals(dataSource)) {
            return "2";
        } else if ("im_dingtalk".equals(dataSource)) {
            return "10";
        }
        return "0";
    }
}
