/*
 * Checks CommonContainerActivity rendering the tnode page named by the container URL. The layout
 * file's absolute path is given in the tnode address's localPath query, and the container URL's
 * own query is bound as "query". The test swaps in a recording navigator after the engine's first
 * init, so the page's link command reaches it. It then checks the bound text, the click route, and
 * the flex row's geometry.
 */
package com.taobao.android.layoutmanager.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.INavigator;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonContainerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rendersTheLayoutOfTheTnodeUrlBoundToThePageQuery() throws Exception {
        File layout = folder.newFile("page.json");
        // The text attribute is a postfix expression: 'Hello ' and query.name joined by "+", which
        // gives "Hello Tom". The row splits its width between two flex:1 children inside the
        // root's 10np padding.
        Files.write(layout.toPath(), ("{\"type\":\"view\",\"attrs\":{\"padding\":\"10np\"},\"children\":["
                + "{\"type\":\"text\",\"attrs\":{\"text\":[\"'Hello '\",\"{{query.name}}\",\"+\"],"
                + "\"onclick\":{\"command\":\"link\",\"params\":{\"url\":\"https://h5.example/u/${query.name}\"}}}},"
                + "{\"type\":\"view\",\"attrs\":{\"flex-direction\":\"row\",\"height\":\"20np\"},\"children\":["
                + "{\"type\":\"view\",\"attrs\":{\"flex\":1}},{\"type\":\"view\",\"attrs\":{\"flex\":1}}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        // localPath points the tnode address at the temporary file by absolute path.
        String tnode = "https://h5.example/tnode/demo?localPath=" + layout.getAbsolutePath();
        // The tnode address is nested as an encoded query value. "name" is what query.name reads.
        Uri uri = new Uri.Builder().scheme("https").authority("h5.example").path("container")
                .appendQueryParameter("name", "Tom").appendQueryParameter("tnode", tnode).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonContainerActivity.class).setData(uri);

        // The app's adapters go in on the engine's first init; this page's navigator replaces them after.
        TNodeEngine.init(RuntimeEnvironment.getApplication());
        final List<String> opened = new ArrayList<>();
        // The navigator is set after init; set earlier, the app's adapters installed by init would
        // replace it.
        AdapterFactory.getInstance().setNavigator(new INavigator() {
            @Override
            public void openURL(Context context, String url, Bundle extras) {
                opened.add(url);
            }
        });

        CommonContainerActivity activity = Robolectric.buildActivity(CommonContainerActivity.class, intent).setup().get();

        // A page that loads must keep the activity open.
        assertFalse(activity.isFinishing());
        ViewGroup fragmentContainer = activity.findViewById(R.id.fragment_container);
        // The nesting is: the fragment container's first child, then that child's first child as
        // the tnode container, then its first child as the root view.
        ViewGroup tnodeContainer = (ViewGroup) ((ViewGroup) fragmentContainer.getChildAt(0)).getChildAt(0);
        ViewGroup root = (ViewGroup) tnodeContainer.getChildAt(0);
        assertEquals("Hello Tom", ((TextView) root.getChildAt(0)).getText().toString());
        // The click runs the link command, and ${query.name} in its url resolves to Tom.
        root.getChildAt(0).performClick();
        assertEquals(Collections.singletonList("https://h5.example/u/Tom"), opened);
        ViewGroup row = (ViewGroup) root.getChildAt(1);
        ViewGroup.MarginLayoutParams left = (ViewGroup.MarginLayoutParams) row.getChildAt(0).getLayoutParams();
        ViewGroup.MarginLayoutParams right = (ViewGroup.MarginLayoutParams) row.getChildAt(1).getLayoutParams();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The padding removes 10 pixels on each side and the rest is halved. For example, a
        // 320-pixel-wide screen gives 150.
        assertEquals((width - 20) / 2, left.width);
        // Children are placed by margins, so the right view starts where the left one ends.
        assertEquals(left.width, right.leftMargin);
        assertEquals(10, ((ViewGroup.MarginLayoutParams) row.getLayoutParams()).leftMargin);
        // The row sits below the text, so its top margin exceeds the 10-pixel padding.
        assertTrue(((ViewGroup.MarginLayoutParams) row.getLayoutParams()).topMargin > 10);
    }
}
