/*
 * Exposes the system clipboard to script callers through two bridge methods: readText returns the
 * first item of the primary clip as text, and writeText stores a plain-text clip. Reading turns an
 * item into text by trying its text first, then the content behind its URI, then its intent. Each
 * call reports through the invoke context with success or failed, and every failure carries an
 * empty map.
 */
package com.taobao.windmill.api.basic.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public class ClipboardBridge extends JSBridge {

    /**
     * Key read from writeText's params and written, together with DATA, into readText's result.
     */
    private static final String TEXT = "text";
    private static final String DATA = "data";

    public ClipboardBridge(){

    }

    @Nullable
    private CharSequence coerceToText(Context context, ClipData.Item item) {
        CharSequence text = item.getText();
        if (text != null) {
            return text;
        }

        Uri uri = item.getUri();
        if (uri != null) {
            FileInputStream stream = null;
            InputStreamReader reader = null;
            try {
                AssetFileDescriptor assetFileDescriptor = context.getContentResolver().openTypedAssetFileDescriptor(uri, "text/*", null);
                stream = assetFileDescriptor.createInputStream();
                reader = new InputStreamReader(stream, "UTF-8");

                StringBuilder builder = new StringBuilder(128);
                // Appends 8192-char chunks until read returns -1 at end of stream.
                char[] buffer = new char[8192];
                int len;
                while ((len = reader.read(buffer)) > 0) {
                    builder.append(buffer, 0, len);
                }
                return builder.toString();

            } catch (FileNotFoundException e) {
                // Ignore and fall to default return
            } catch (IOException e) {
                // Ignore and fall to default return

            } finally {
                // The reader is closed before the stream it wraps, and close errors are swallowed
                // so neither the successful return nor the fallback below is replaced by an
                // exception.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // Reached only when opening or reading the content failed.
            return uri.toString();
        }

        Intent intent = item.getIntent();
        if (intent != null) {
            return intent.toUri(Intent.URI_INTENT_SCHEME);
        }

        return null;
    }

    @JSBridgeMethod
    public void readText(Map<String,Object> params, JSInvokeContext invokeContext) {
        Context context = invokeContext.getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        Map<String, Object> successParam = new ArrayMap<>();
        if (clipboard != null) {
            ClipData primaryClip = clipboard.getPrimaryClip();
            // Only the first item of the clip is used. A missing manager, an empty or absent clip,
            // or an item with no text form all report failed.
            if (primaryClip != null && primaryClip.getItemCount() > 0) {
                CharSequence text = coerceToText(context, primaryClip.getItemAt(0));
                if (text != null) {
                    // The same text goes under both keys, so callers may read either.
                    successParam.put(DATA, text);
                    successParam.put(TEXT, text);
                    invokeContext.success(successParam);
                } else {
                    invokeContext.failed(successParam);
                }
            } else {
                invokeContext.failed(successParam);
            }
        } else {
            invokeContext.failed(successParam);
        }
    }

    @JSBridgeMethod
    public void writeText(Map<String,Object> params, JSInvokeContext invokeContext) {
        Map<String, Object> successParam = new ArrayMap<>();
        Object text = params.get(TEXT);
        // A missing text parameter fails; any other value is stored as its toString result.
        if (text == null || text.toString() == null) {
            invokeContext.failed(successParam);
        } else {
            // The label is the class simple name, ClipboardBridge; readText reads back only the
            // text.
            ClipData clip = ClipData.newPlainText(
                    ClipboardBridge.class.getSimpleName(), text.toString());
            ClipboardManager clipboard = (ClipboardManager) invokeContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                invokeContext.success(successParam);
            } else {
                invokeContext.failed(successParam);
            }
        }
    }
}
