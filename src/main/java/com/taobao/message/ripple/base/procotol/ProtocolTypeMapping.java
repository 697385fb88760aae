/*
 * Keeps a static map from protocol header type to one shared body handler instance. The static
 * block registers five handlers when the class is first initialized, so ProtocolParser lookups
 * already see them. registerProtocolBodyHandler can add or replace entries later.
 */
package com.taobao.message.ripple.base.procotol;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ripple.base.procotol.handler.DownConversationAdapterBodyHandler;
import com.taobao.message.ripple.base.procotol.handler.DownMessageAdapterBodyHandler;
import com.taobao.message.ripple.base.procotol.handler.UpdateConversationAdapterBodyHandler;
import com.taobao.message.ripple.base.procotol.handler.UpdateMessageAdapterBodyHandler;
import com.taobao.message.ripple.base.procotol.handler.v2.SyncRebaseV2AdapterBodyHandler;

public class ProtocolTypeMapping {

    private static final String TAG = "ProtocolTypeMapping";

    private static SparseArray<ProtocolBodyHandler> typeToBodyHandler = new SparseArray<>();

    static {
        ProtocolTypeMapping.registerProtocolBodyHandler(ProtocolConstant.TYPE_DOWN_MESSAGE, DownMessageAdapterBodyHandler.class);
        ProtocolTypeMapping.registerProtocolBodyHandler(ProtocolConstant.TYPE_DOWN_CONVERSATION, DownConversationAdapterBodyHandler.class);
        ProtocolTypeMapping.registerProtocolBodyHandler(ProtocolConstant.TYPE_UPDATE_MESSAGE, UpdateMessageAdapterBodyHandler.class);
        ProtocolTypeMapping.registerProtocolBodyHandler(ProtocolConstant.TYPE_UPDATE_CONVERSATION, UpdateConversationAdapterBodyHandler.class);
        ProtocolTypeMapping.registerProtocolBodyHandler(ProtocolConstant.TYPE_SYNC_V2, SyncRebaseV2AdapterBodyHandler.class);
    }

    @Nullable
    public static ProtocolBodyHandler<?> getProtocolBodyHandler(int type) {
        // Returns null for any type with no registration, which ProtocolParser reports as an
        // unknown type.
        return typeToBodyHandler.get(type);
    }

    public static void registerProtocolBodyHandler(int type, @NonNull Class<? extends ProtocolBodyHandler> handler) {
        try {
            // newInstance needs an accessible no-argument constructor. On failure the error is
            // only logged and the type stays unregistered. Putting a type that is already present
            // replaces its earlier handler.
            ProtocolTypeMapping.typeToBodyHandler.put(type, handler.newInstance());
        } catch (Exception e) {
            MessageLog.e(TAG, e);
        }
    }
}
