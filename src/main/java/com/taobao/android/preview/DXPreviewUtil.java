/*
 * Builds a fresh engine on each call, then takes one of three outcomes. If engine.a returns no
 * item, a toast names the template. If no view was created, a dialog shows the text of
 * created.a(). Otherwise the view and an empty JSONObject are passed to engine.a, and the view is
 * shown in a dialog titled with item.c().
 */
package com.taobao.android.preview;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXResult;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

/**
 * Shows the newest stored version of a DinamicX template, rendered without data, in a dialog.
 */
public class DXPreviewUtil {

    public static void a(Context context, String templateName) {
        // Each call makes a new engine configured with the name "preview"; nothing is kept between
        // calls.
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig("preview"));
        DXTemplateItem wanted = new DXTemplateItem();
        // Only field a of the fresh item is set, to the name given.
        wanted.a = templateName;
        DXTemplateItem item = engine.a(wanted);
        if (item == null) {
            Toast.makeText(context, "no template " + templateName, Toast.LENGTH_SHORT).show();
            return;
        }
        DXResult<DXRootView> created = engine.a(context, item);
        if (created.a == null) {
            TextView error = new TextView(context);
            error.setText(String.valueOf(created.a()));
            new AlertDialog.Builder(context).setTitle(item.c()).setView(error).show();
            return;
        }
        engine.a(created.a, new JSONObject());
        new AlertDialog.Builder(context).setTitle(item.c()).setView(created.a).show();
    }
}
