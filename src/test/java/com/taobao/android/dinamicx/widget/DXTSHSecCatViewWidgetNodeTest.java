/*
 * Registers the DXTSHSecCatViewWidgetNode builder in the global config under a key. It then writes
 * a template whose root tag names that key and holds two TextViews, and creates and renders that
 * template. The rendered widget is a RecyclerView. The test measures and lays it out at 300 by 60
 * so its items are bound, then checks that the first item holds the first child, shoes.
 */
package com.taobao.android.dinamicx.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.AliDinamicX;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXGlobalInitConfig;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DXTSHSecCatViewWidgetNodeTest {

    @Test
    public void listRendersItsChildrenIntoItems() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DXGlobalInitConfig.Builder builder = new DXGlobalInitConfig.Builder();
        DXLongSparseArray<IDXBuilderWidgetNode> widgets = new DXLongSparseArray<>();
        // The template's root tag uses k followed by this same number, which is how the template
        // selects this widget.
        widgets.put(-390849934028405046L, new DXTSHSecCatViewWidgetNode.Builder());
        builder.c(widgets);
        AliDinamicX.b(app, builder, false);
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig.Builder("test").a(1).a());
        File dir = new File(new File(app.getFilesDir(), "dinamicx"), "cats");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "1.xml"))) {
            out.write(("<k-390849934028405046 width=\"300\" height=\"60\">"
                    + "<TextView text=\"shoes\"/><TextView text=\"bags\"/>"
                    + "</k-390849934028405046>").getBytes(StandardCharsets.UTF_8));
        }
        DXTemplateItem wanted = new DXTemplateItem();
        wanted.a = "cats";
        wanted.b = 1;
        // Lookup comes first and its result goes straight into creation, so a missing template
        // would fail here.
        DXRootView root = engine.a(app, engine.a(wanted)).a;
        // Empty data is enough because both texts are literals.
        engine.a(root, new JSONObject());

        RecyclerView list = (RecyclerView) root.getChildAt(0);
        // A RecyclerView creates its item views only during layout, so without measure and layout
        // getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 60);
        // Each item is a ViewGroup wrapping the rendered child, so the TextView is its first
        // child.
        TextView first = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertEquals("shoes", first.getText().toString());
    }
}
