/*
 * Renders tnode layouts in ContainerActivity from a JSON file whose file: URI rides in the page
 * URL's "tnode" query. Other query parameters feed the bindings. Rendering completes
 * asynchronously, so each test polls the main looper until the rendered root appears as the second
 * child of container_root. The tests then read its text views. A third test opens an address with
 * no path and no tnode, and expects the container delegate to exist.
 */
package com.taobao.android.layoutmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.ContainerDelegate;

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

@RunWith(RobolectricTestRunner.class)
public class ContainerActivityTest {
    /**
     * Each test writes its layout into a fresh temporary folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rendersTheLayoutOfTheTnodeUrlThroughTheResolvers() throws Exception {
        File layout = folder.newFile("page.json");
        // With name=Tom the bindings work out as follows. "Hello ${name}" gives "Hello Tom". The
        // second text's condition 'Tom' == 'Ann' is false, so that node is dropped. isNotEmpty
        // holds, giving "Tom!". ${name|len} gives "3 letters".
        Files.write(layout.toPath(), ("{\"main\":{\"type\":\"view\",\"children\":["
                + "{\"type\":\"text\",\"bindattrs\":{\"text\":\"Hello ${name}\"}},"
                + "{\"type\":\"text\",\"bindattrs\":{\"if\":\"'${name}' == 'Ann'\",\"text\":\"Ann\"}},"
                + "{\"type\":\"text\",\"bindattrs\":{\"if\":\"${name|isNotEmpty}\",\"text\":\"${name}!\"}},"
                + "{\"type\":\"text\",\"bindattrs\":{\"text\":\"${name|len} letters\"}}]}}")
                .getBytes(StandardCharsets.UTF_8));
        // Uri.Builder encodes the file URI so that it survives as one query value beside name=Tom.
        Uri uri = new Uri.Builder().scheme("https").authority("h5.example").path("tnode/page")
                .appendQueryParameter("name", "Tom")
                .appendQueryParameter("tnode", Uri.fromFile(layout).toString()).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).setData(uri);

        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        LinearLayout containerRoot = activity.findViewById(R.id.container_root);
        // Each round drains the main looper and sleeps 10 ms. The loop stops once the rendered
        // root exists, which is the second child, or after 500 rounds. That is about five seconds
        // of sleep at most.
        for (int i = 0; i < 500 && containerRoot.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Child 0 of container_root is not the page; the rendered layout is at index 1.
        ViewGroup root = (ViewGroup) containerRoot.getChildAt(1);
        assertEquals("Hello Tom", ((TextView) root.getChildAt(0)).getText().toString());
        // Three children, not four, shows that the failed 'Ann' condition removed its node instead
        // of leaving an empty view.
        assertEquals(3, root.getChildCount());
        assertEquals("Tom!", ((TextView) root.getChildAt(1)).getText().toString());
        assertEquals("3 letters", ((TextView) root.getChildAt(2)).getText().toString());
        // The delegate's root view resolver must hand out this same rendered view instance.
        assertTrue(activity.getContainerDelegate().getRootViewResolver().getView() == root);
    }

    @Test
    public void listRowsWhoseValuesDifferButMeetTheSameConditionGetThatTemplate() throws Exception {
        File layout = folder.newFile("list.json");
        // The view's _data supplies two items, so the cell repeats once per item. Prices 1 and 2
        // both satisfy "> 0" and both fail "== 0". Each row therefore gets the "paid" text, even
        // though the two rows bind different values.
        Files.write(layout.toPath(), ("{\"main\":{\"type\":\"view\",\"_data\":{\"items\":[{\"price\":1},{\"price\":2}]},\"children\":["
                + "{\"type\":\"listview\",\"attrs\":{\"height\":\"300np\"},\"children\":["
                + "{\"type\":\"cell\",\"bindattrs\":{\"repeat\":\"${items}\"},\"children\":["
                + "{\"type\":\"text\",\"bindattrs\":{\"if\":\"${price} > 0\",\"text\":\"paid ${price}\"}},"
                + "{\"type\":\"text\",\"bindattrs\":{\"if\":\"${price} == 0\",\"text\":\"free\"}}]}]}]}}")
                .getBytes(StandardCharsets.UTF_8));
        Uri uri = new Uri.Builder().scheme("https").authority("h5.example").path("tnode/list")
                .appendQueryParameter("tnode", Uri.fromFile(layout).toString()).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).setData(uri);

        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        LinearLayout containerRoot = activity.findViewById(R.id.container_root);
        // The wait also requires the list, which is the first child of the rendered root, to hold
        // both rows. The rows can arrive after the root does.
        for (int i = 0; i < 500 && (containerRoot.getChildCount() < 2
                || ((ViewGroup) ((ViewGroup) containerRoot.getChildAt(1)).getChildAt(0)).getChildCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        ViewGroup list = (ViewGroup) ((ViewGroup) containerRoot.getChildAt(1)).getChildAt(0);
        // Each row shows only the branch whose condition held, with its own price bound in.
        assertEquals("paid 1", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("paid 2", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void aPageAddressWithoutPathOpensTheContainer() {
        // The address has no path and no tnode query.
        Uri uri = new Uri.Builder().scheme("https").authority("h5.example").build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).setData(uri);

        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Passing only needs the activity to come up and install a ContainerDelegate.
        assertTrue(activity.getContainerDelegate() instanceof ContainerDelegate);
    }
}
