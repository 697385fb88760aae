/*
 * Renders small JSON layouts from temporary files through TNodeEngine in a Robolectric activity
 * and checks flexbox positions, data binding and component choice. Each test writes its layout,
 * calls TNodeEngine.init with the activity before render, and then looks nodes up by numeric id on
 * the same engine instance. The first test checks centred and absolutely placed children and
 * rebinding the root's data. The second checks that new text resizes a node and moves its flex
 * sibling. The third checks that a web node is drawn by WebViewComponent.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.component.WebViewComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TNodeEngineTest {
    /**
     * TemporaryFolder creates a fresh folder for each test and deletes it afterwards, so layout
     * files from different tests never clash.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void laysOutTheTreeAndRebindsItToNewData() throws Exception {
        File layout = folder.newFile("page.json");
        // The root is 300 by 100 np, a row centred on both axes. Child 1 is a 40 by 20 box. Child
        // 2 is text bound to ${title} and placed absolutely 5 from the right and 0 from the
        // bottom, so it takes no part in the flex flow.
        Files.write(layout.toPath(), ("{\"type\":\"view\",\"attrs\":{\"width\":\"300np\",\"height\":\"100np\","
                + "\"flex-direction\":\"row\",\"justify-content\":\"center\",\"align-items\":\"center\"},\"children\":["
                + "{\"type\":\"view\",\"attrs\":{\"id\":1,\"width\":\"40np\",\"height\":\"20np\"}},"
                + "{\"type\":\"text\",\"attrs\":{\"id\":2,\"text\":\"${title}\",\"position\":\"absolute\",\"right\":\"5np\",\"bottom\":\"0np\"}}]}")
                .getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TNodeEngine.init(activity);
        JSONObject data = new JSONObject();
        data.put("title", "first");
        // A one-element array lets the anonymous callback store the node, because a local captured
        // by an inner class must be effectively final.
        final TNode[] rendered = new TNode[1];
        TNodeEngine engine = new TNodeEngine();
        engine.render(new TNodeEngine.TNodeRenderContext.Builder(activity).setLocalPath(layout.getAbsolutePath())
                .setInitData(data).build(), new TNodeEngine.RenderCallback() {
            @Override
            public void onRenderComplete(TNode node) {
                rendered[0] = node;
            }
        });

        // This check right after render expects the callback to have run before render returned.
        assertNotNull(rendered[0]);
        TNode box = engine.findNodeById(1);
        // Only the box is in the row, so centring gives x = (300 - 40) / 2 = 130 and y = (100 -
        // 20) / 2 = 40.
        assertEquals(130f, box.getLayoutX(), 0.01f);
        assertEquals(40f, box.getLayoutY(), 0.01f);
        TNode text = engine.findNodeById(2);
        // With right 5, the text's left edge is 300 - 5 - width, and with bottom 0 its top is 100
        // - height. Width and height come from the measured text, so they are read back rather
        // than fixed.
        assertEquals(300f - 5f - text.getLayoutWidth(), text.getLayoutX(), 0.01f);
        assertEquals(100f - text.getLayoutHeight(), text.getLayoutY(), 0.01f);
        assertEquals("first", ((TextView) text.getView()).getText().toString());

        // The root's data object is fetched, changed and set back. The child's text view then
        // shows the new value, so the binding reaches descendants.
        JSONObject newData = rendered[0].getData();
        newData.put("title", "second");
        rendered[0].setData(newData, false);
        assertEquals("second", ((TextView) text.getView()).getText().toString());
    }

    @Test
    public void newDataOnATextNodeResizesItAndMovesItsSibling() throws Exception {
        File layout = folder.newFile("grow.json");
        // Here the text is in the flex flow, so the row centres the box and the text together, and
        // the box's x depends on the text's width.
        Files.write(layout.toPath(), ("{\"type\":\"view\",\"attrs\":{\"width\":\"300np\",\"height\":\"100np\","
                + "\"flex-direction\":\"row\",\"justify-content\":\"center\"},\"children\":["
                + "{\"type\":\"view\",\"attrs\":{\"id\":1,\"width\":\"40np\",\"height\":\"20np\"}},"
                + "{\"type\":\"text\",\"attrs\":{\"id\":2,\"text\":\"${title}\"}}]}")
                .getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TNodeEngine.init(activity);
        JSONObject data = new JSONObject();
        data.put("title", "a");
        TNodeEngine engine = new TNodeEngine();
        engine.render(new TNodeEngine.TNodeRenderContext.Builder(activity).setLocalPath(layout.getAbsolutePath())
                .setInitData(data).build(), new TNodeEngine.RenderCallback() {
            @Override
            public void onRenderComplete(TNode node) {
            }
        });
        TNode box = engine.findNodeById(1);
        TNode text = engine.findNodeById(2);
        // The width is recorded before the change because the exact measured width depends on the
        // font.
        float shortWidth = text.getLayoutWidth();

        JSONObject newData = new JSONObject();
        newData.put("title", "a much longer title");
        // setData is called on the text node itself, not on the root.
        text.setData(newData, false);

        // The longer title must widen the node. Because the centred group grows, the box is pushed
        // left.
        assertTrue(text.getLayoutWidth() > shortWidth);
        // the box is centred with the text, so it moves left and its view follows
        assertEquals(Math.round(box.getLayoutX()), ((FrameLayout.LayoutParams) box.getView().getLayoutParams()).leftMargin);
    }

    @Test
    public void webNodeIsDrawnByTheRegisteredWebComponent() throws Exception {
        File layout = folder.newFile("web.json");
        // A web node of 300 by 80 sits inside the root, with its src bound to ${url}.
        Files.write(layout.toPath(), ("{\"type\":\"view\",\"attrs\":{\"width\":\"300np\",\"height\":\"100np\"},\"children\":["
                + "{\"type\":\"web\",\"attrs\":{\"id\":3,\"src\":\"${url}\",\"width\":\"300np\",\"height\":\"80np\"}}]}")
                .getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the host's LayoutManagerInitializer, run by init, registers the "web" component
        TNodeEngine.init(activity);
        JSONObject data = new JSONObject();
        data.put("url", "https://m.example/page.html");
        TNodeEngine engine = new TNodeEngine();
        engine.render(new TNodeEngine.TNodeRenderContext.Builder(activity).setLocalPath(layout.getAbsolutePath())
                .setInitData(data).build(), new TNodeEngine.RenderCallback() {
            @Override
            public void onRenderComplete(TNode node) {
            }
        });

        TNode web = engine.findNodeById(3);
        assertTrue(web.getComponent() instanceof WebViewComponent);
        // The view is a WVUCWebView whose URL equals the data value, showing that ${url} was
        // replaced before loading.
        assertEquals("https://m.example/page.html", ((WVUCWebView) web.getView()).getUrl());
    }
}
