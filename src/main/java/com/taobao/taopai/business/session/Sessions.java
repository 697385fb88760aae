/*
 * Static factories that hand out the session's default implementations: bootstraps, a fastjson
 * parser configuration, timeline edits and camera clients.
 */
package com.taobao.taopai.business.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.parser.ParserConfig;
import com.taobao.tixel.android.quirk.QuirkPolicy;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.dom.nle.impl.AbstractTrack;
import com.taobao.tixel.dom.nle.impl.DefaultTimeRangeTimeEdit;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.v1.TimeRangeTimeEdit;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.nle.TypedObjectDeserializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Sessions {
    public static SessionBootstrap createBootstrap(Activity activity, Bundle extras) {
        return new DefaultSessionBootstrap(activity, extras);
    }

    public static SessionBootstrap bootstrap(Context context, Intent intent, Bundle extras) {
        return new DefaultSessionBootstrap(context, intent, extras);
    }

    public static ParserConfig createParserConfig() {
        final Map<Type, Class<?>> registry = new HashMap<>();
        // Registers AbstractTrack for the Track interface, so the TypedObjectDeserializer
        // registered below can handle values declared as Track.
        registry.put(Track.class, AbstractTrack.class);
        TypedObjectDeserializer typedObjectDeserializer = new TypedObjectDeserializer(registry);
        ParserConfig config = new ParserConfig();
        typedObjectDeserializer.registerDeserializers(config);
        return config;
    }

    @Deprecated
    public static TixelDocument createDocument() {
        return new DefaultTixelDocument(null);
    }

    public static <T> T createEdit(Class<T> clazz) {
        // Only TimeRangeTimeEdit is supported; any other class, or null, returns null.
        if (TimeRangeTimeEdit.class == clazz) {
           return (T)new DefaultTimeRangeTimeEdit();
        }

        return null;
    }

    public static CameraClient createCameraClient(Context context, CameraClient.Callback callback, boolean enableQuirks) {
        // Because of the OR, a caller can request quirks but cannot turn them off when QuirkPolicy
        // requires them.
        enableQuirks |= QuirkPolicy.requiresCameraQuirks();
        return new com.taobao.taopai.camera.CameraClient(context, callback, enableQuirks);
    }
}
