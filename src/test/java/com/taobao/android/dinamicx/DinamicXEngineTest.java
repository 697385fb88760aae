/*
 * Drives a DinamicXEngine end to end. Templates are written as XML under
 * files/dinamicx/<name>/<version>.xml, looked up by name and version, created into a DXRootView
 * and rendered with JSON data, and then the native views are inspected. setUp registers one extra
 * widget builder under the BADGE key, initialises the global engine with it, and creates a fresh
 * engine for each test. The tests cover data binding and expressions, repeating list children, tap
 * handlers, downloading with notifications, errors for missing templates or widgets, and a preset
 * template read from assets.
 */
package com.taobao.android.dinamicx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.notification.DXNotificationResult;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.template.utils.DXHashUtil;
import com.taobao.android.dinamicx.view.DXNativeTextView;
import com.taobao.android.dinamicx.widget.DXTXPBadgeViewWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DinamicXEngineTest {
    /**
     * A template uses this widget by naming k followed by the same number as a tag, as the card
     * template below does.
     */
    private static final long BADGE = -7815622939633340554L;

    private Application app;
    private DinamicXEngine engine;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DXGlobalInitConfig.Builder builder = new DXGlobalInitConfig.Builder();
        DXLongSparseArray<IDXBuilderWidgetNode> widgets = new DXLongSparseArray<>();
        widgets.put(BADGE, new DXTXPBadgeViewWidgetNode.Builder());
        // The builder is added to the global config before AliDinamicX.b receives it, and the
        // engine is created only after that.
        builder.c(widgets);
        AliDinamicX.b(app, builder, false);
        engine = new DinamicXEngine(new DXEngineConfig.Builder("test").a(1).a());
    }

    /**
     * Writes the template where lookup finds local files: the app's files dir, then dinamicx, the
     * name, and version.xml. This lets render work without downloading.
     */
    private void store(String name, long version, String xml) throws Exception {
        File dir = new File(new File(app.getFilesDir(), "dinamicx"), name);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, version + ".xml"))) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Looks the template up at version 1, creates its root view, then binds the JSON. It fails
     * unless lookup and creation return something and rendered.b() is false, using rendered.a() as
     * the failure message.
     */
    private DXRootView render(String name, String json) {
        DXTemplateItem wanted = new DXTemplateItem();
        wanted.a = name;
        wanted.b = 1;
        DXTemplateItem item = engine.a(wanted);
        assertNotNull(item);
        DXResult<DXRootView> created = engine.a(app, item);
        assertNotNull(created.a);
        DXResult<DXRootView> rendered = engine.a(created.a, JSON.parseObject(json));
        assertTrue(String.valueOf(rendered.a()), !rendered.b());
        return rendered.a;
    }

    @Test
    public void rendersTemplateWithDataIntoNativeViews() throws Exception {
        // The second TextView uses triple as a ternary: vip is false in the data, so guest is
        // chosen. The custom tag binds count to one of its attributes.
        store("card", 1,
                "<LinearLayout orientation=\"vertical\" width=\"match_parent\">"
                        + "<TextView text=\"@data{item.title}\" textColor=\"#ff0000\"/>"
                        + "<TextView text=\"@triple{@data{vip}, 'VIP', 'guest'}\"/>"
                        + "<k-7815622939633340554 k17025252955128=\"@data{count}\" k38200462374=\"1\"/>"
                        + "</LinearLayout>");
        DXRootView root = render("card", "{\"item\":{\"title\":\"Hello\"},\"vip\":false,\"count\":12}");

        LinearLayout column = (LinearLayout) root.getChildAt(0);
        assertEquals(LinearLayout.VERTICAL, column.getOrientation());
        assertEquals("Hello", ((TextView) column.getChildAt(0)).getText().toString());
        // #ff0000 has no alpha digits, so it is read as opaque red, 0xFFFF0000.
        assertEquals(0xFFFF0000, ((TextView) column.getChildAt(0)).getCurrentTextColor());
        assertEquals("guest", ((TextView) column.getChildAt(1)).getText().toString());
        // The custom widget renders as a visible DXNativeTextView showing the bound count, 12.
        DXNativeTextView badge = (DXNativeTextView) column.getChildAt(2);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("12", badge.getText().toString());
        // The root view keeps the JSON it was rendered with, and JSONObject equality compares
        // contents.
        assertEquals(JSON.parseObject("{\"item\":{\"title\":\"Hello\"},\"vip\":false,\"count\":12}"), root.getData());
    }

    @Test
    public void listDataRepeatsChildrenForEachItem() throws Exception {
        // listData binds the goods array, so the TextView child is repeated for each element, with
        // @subdata reading that element's fields. Two goods give two children, and the second
        // shows b.
        store("list", 1, "<FrameLayout listData=\"@data{goods}\"><TextView text=\"@subdata{name}\"/></FrameLayout>");
        DXRootView root = render("list", "{\"goods\":[{\"name\":\"a\"},{\"name\":\"b\"}]}");
        ViewGroup frame = (ViewGroup) root.getChildAt(0);
        assertEquals(2, frame.getChildCount());
        assertEquals("b", ((TextView) frame.getChildAt(1)).getText().toString());
    }

    @Test
    public void tapRunsTheBoundHandlerWithEvaluatedArgs() throws Exception {
        AtomicReference<Object[]> got = new AtomicReference<>();
        // The handler is registered under the hash of myTap, the name that follows @ in the
        // template's onTap.
        engine.a(DXHashUtil.a("myTap"), new DXAbsEventHandler() {
            @Override
            public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
                got.set(args);
            }
        });
        store("tap", 1, "<TextView text=\"go\" onTap=\"@myTap{@data{url}, 'x'}\"/>");
        DXRootView root = render("tap", "{\"url\":\"https://example.invalid/p\"}");
        // The click fires onTap, and the handler receives arguments that are already evaluated:
        // the bound url value and the literal x.
        root.getChildAt(0).performClick();
        assertEquals("https://example.invalid/p", got.get()[0]);
        assertEquals("x", got.get()[1]);
    }

    @Test
    public void downloadStoresTemplateAndNotifies() throws Exception {
        File src = File.createTempFile("tpl", ".xml");
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write("<TextView text=\"@data{t}\"/>".getBytes(StandardCharsets.UTF_8));
        }
        File bad = File.createTempFile("bad", ".xml");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            // The @data{t expression is never closed, so this template cannot be parsed.
            out.write("<TextView text=\"@data{t\"/>".getBytes(StandardCharsets.UTF_8));
        }
        DXTemplateItem good = new DXTemplateItem();
        good.a = "remote";
        good.b = 7;
        good.c = src.toURI().toString();
        DXTemplateItem broken = new DXTemplateItem();
        broken.a = "broken";
        broken.b = 1;
        broken.c = bad.toURI().toString();
        // Before the download, the remote template is not known locally, so lookup gives null.
        assertNull(engine.a(good));

        // Synchronized because notifications may be added from another thread.
        List<DXNotificationResult> results = Collections.synchronizedList(new ArrayList<>());
        engine.a(results::add);
        List<DXTemplateItem> items = new ArrayList<>();
        items.add(good);
        items.add(broken);
        // Both items are passed in one call. The test expects one notification listing the good
        // item as finished and the broken one as failed.
        engine.a(items);
        // Up to 100 rounds of 20 ms, idling the main looper so a notification posted there is
        // delivered.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        assertEquals(Collections.singletonList(good), results.get(0).a);
        assertEquals(Collections.singletonList(broken), results.get(0).b);
        // Lookup now finds the downloaded template at version 7, while the broken one stays
        // unknown.
        assertEquals(7, engine.a(good).b);
        assertNull(engine.a(broken));
    }

    @Test
    public void missingTemplateOrWidgetGivesErrors() throws Exception {
        DXTemplateItem none = new DXTemplateItem();
        none.a = "nothing";
        none.b = 1;
        // A template that was never stored gives no view and an error result.
        DXResult<DXRootView> result = engine.a(app, none);
        assertNull(result.a);
        assertTrue(result.b());

        // An unknown tag makes the render report an error, yet rendering continues: the
        // FrameLayout still ends up with one child, the TextView.
        store("unknown", 1, "<FrameLayout><NoSuchWidget/><TextView text=\"ok\"/></FrameLayout>");
        DXResult<DXRootView> created = engine.a(app, engine.a(item("unknown")));
        DXResult<DXRootView> rendered = engine.a(created.a, new JSONObject());
        assertTrue(rendered.b());
        assertEquals(1, ((ViewGroup) rendered.a.getChildAt(0)).getChildCount());
    }

    @Test
    public void presetSearchBarTemplateComesFromAssets() {
        DXTemplateItem wanted = new DXTemplateItem();
        wanted.a = "txp_homepage_top_search_bar";
        // No file is written for this name; version 100 comes from the app's assets.
        wanted.b = 100L;
        DXTemplateItem item = engine.a(wanted);
        assertEquals(100L, item.b);
        DXRootView root = engine.a(app, item).a;
        DXResult<DXRootView> rendered = engine.a(root, JSON.parseObject(
                "{\"fields\":{\"search\":{\"placeholder\":[{\"displayText\":\"shoes\"}]}}}"));
        assertTrue(String.valueOf(rendered.a()), !rendered.b());
        // The bar is two levels below the root: the root's first child holds it as its own first
        // child.
        ViewGroup bar = (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        assertEquals("shoes", ((TextView) bar.getChildAt(0)).getText().toString());
    }

    /**
     * Builds a lookup request for version 1 of the named template, the version store writes.
     */
    private static DXTemplateItem item(String name) {
        DXTemplateItem item = new DXTemplateItem();
        item.a = name;
        item.b = 1;
        return item;
    }
}
