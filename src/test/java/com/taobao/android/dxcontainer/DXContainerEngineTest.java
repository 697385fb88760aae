/*
 * Builds a DXContainerEngine on a Robolectric activity and feeds it the PAGE JSON, which
 * AliDXContainerDataChange.b turns into a model tree. The hierarchy names the sections, the data
 * gives each node a type and fields, and the container list maps each type to a stored template.
 * Each typed node then shows as an item of the engine's RecyclerView. setUp initialises the global
 * DinamicX engine and stores both templates before any test builds an engine. The tests check
 * rendering, the two-column waterfall section, in-place model updates, and the load-more item
 * appended at the end.
 */
package com.taobao.android.dxcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dxcontainer.life.EngineMainLoadMoreListener;
import com.taobao.android.dxcontainer.loadmore.IDXContainerLoadMoreController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DXContainerEngineTest {
    /**
     * page holds two sections: head, of type title, and goods, a two-column waterfall holding g1
     * to g3 of type good. Templates c_title and c_good at version 1 serve those types. page and
     * goods have no type, and the tests expect four items, one per typed node.
     */
    private static final String PAGE = "{\"data\":{"
            + "\"hierarchy\":{\"root\":\"page\",\"structure\":{\"page\":[\"head\",\"goods\"],\"goods\":[\"g1\",\"g2\",\"g3\"]}},"
            + "\"data\":{\"page\":{},\"head\":{\"type\":\"title\",\"fields\":{\"text\":\"Today\"}},"
            + "\"goods\":{\"layout\":\"waterfall\",\"style\":{\"column\":2}},"
            + "\"g1\":{\"type\":\"good\",\"fields\":{\"text\":\"A\"}},\"g2\":{\"type\":\"good\",\"fields\":{\"text\":\"B\"}},"
            + "\"g3\":{\"type\":\"good\",\"fields\":{\"text\":\"C\"}}},"
            + "\"container\":{\"data\":[{\"name\":\"c_title\",\"version\":\"1\",\"type\":[\"title\"]},"
            + "{\"name\":\"c_good\",\"version\":\"1\",\"type\":[\"good\"]}]}}}";

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.taobao.android.dinamicx.DinamicXEngine.a(activity, (com.taobao.android.dinamicx.DXGlobalInitConfig) null);
        store("c_title", "<TextView text=\"@data{fields.text}\"/>");
        store("c_good", "<TextView text=\"@data{fields.text}\" height=\"40\"/>");
    }

    /**
     * Writes version 1, the version PAGE gives for each template.
     */
    private void store(String name, String xml) throws Exception {
        File dir = new File(new File(activity.getFilesDir(), "dinamicx"), name);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "1.xml"))) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Follows first children down until it reaches a TextView, since an item may wrap its text in
     * layouts.
     */
    private static String textOf(View item) {
        View v = item;
        while (v instanceof ViewGroup && !(v instanceof TextView)) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        return String.valueOf(((TextView) v).getText());
    }

    @Test
    public void showsPageSectionsThroughTemplates() {
        DXContainerEngine engine = new DXContainerEngine(activity, new DXContainerEngineConfig.Builder("test").a());
        RecyclerView list = engine.getContentView();
        // Gives the list a 1080 by 1920 size in the activity, matching the explicit measure and
        // layout below.
        activity.setContentView(list, new ViewGroup.LayoutParams(1080, 1920));
        DXContainerModel root = AliDXContainerDataChange.b(JSON.parseObject(PAGE));
        engine.a(root);
        // Measure and layout are called explicitly so the RecyclerView creates and places its item
        // views before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // Four items: head and the three goods.
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(list.getChildAt(0) instanceof DXRootView);
        assertEquals("Today", textOf(list.getChildAt(0)));
        assertEquals("C", textOf(list.getChildAt(3)));
        // two goods share a row of the waterfall section
        assertEquals(list.getChildAt(1).getTop(), list.getChildAt(2).getTop());

        // The test fetches g2's model, changes its text field, calls a() on it and lays the list
        // out again, then expects position 2 to show B2.
        DXContainerModel good = engine.a("g2");
        assertNotNull(good);
        good.e().put("text", "B2");
        good.a();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("B2", textOf(list.getChildAt(2)));
    }

    @Test
    public void reachingTheEndAsksForMoreUntilNoMore() {
        DXContainerEngine engine = new DXContainerEngine(activity, new DXContainerEngineConfig.Builder("test").a());
        RecyclerView list = engine.getContentView();
        activity.setContentView(list, new ViewGroup.LayoutParams(1080, 1920));
        List<IDXContainerLoadMoreController> asked = new ArrayList<>();
        // Load more is enabled with a bottom view, and onLoadMore records the controller and sets
        // its state to 2.
        engine.a(new EngineMainLoadMoreListener() {
            @Override
            public boolean isEnableLoadMore() {
                return true;
            }

            @Override
            public boolean isShowBottomView() {
                return true;
            }

            @Override
            public void onLoadMore(IDXContainerLoadMoreController controller) {
                asked.add(controller);
                controller.setState(2);
            }
        });
        engine.a(AliDXContainerDataChange.b(JSON.parseObject(PAGE)));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The list is scrolled twice, yet asked must end with one controller, so onLoadMore ran
        // only once.
        list.scrollBy(0, 10);
        list.scrollBy(0, 10);

        // The fifth item is the bottom load-more view, added after head and the three goods.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(1, asked.size());
        assertEquals(2, asked.get(0).getState());
        // The load-more item's data carries the controller's state as loadMoreState, so the 2 set
        // in onLoadMore appears there.
        JSONObject loadMoreData = engine.getItems().get(4).getData();
        assertEquals(2, loadMoreData.getIntValue("loadMoreState"));
    }
}
