/*
 * Checks how HeaderLayoutManager sizes items in a RecyclerView laid out in a 2000 by 200 area.
 * With three items, all children get one equal width wider than their own 40 pixels and sit edge
 * to edge from the left. With six items, each keeps its 40-pixel width.
 */
package android.support.v7.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderLayoutManagerTest {

    /**
     * Adapter of count plain views, each asking for 40 by 40 with nothing to bind, so any width
     * other than 40 comes from the layout manager.
     */
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> adapter(final int count) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(40, 40));
                return new RecyclerView.ViewHolder(view) { };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return count;
            }
        };
    }

    private static RecyclerView layOut(int count) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new HeaderLayoutManager(activity));
        recyclerView.setAdapter(adapter(count));
        activity.setContentView(recyclerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // AT_MOST lets the view wrap its content up to 2000 by 200 instead of being forced to that
        // size.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        recyclerView.layout(0, 0, 2000, 200);
        // the shared width is known after the first measure; the next pass lays the items out with it
        recyclerView.requestLayout();
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        recyclerView.layout(0, 0, 2000, 200);
        return recyclerView;
    }

    @Test
    public void upToFourItemsShareTheWidthEvenly() {
        RecyclerView recyclerView = layOut(3);
        assertEquals(3, recyclerView.getChildCount());
        int width = recyclerView.getChildAt(0).getWidth();
        assertTrue("width " + width, width > 40);
        assertEquals(width, recyclerView.getChildAt(1).getWidth());
        assertEquals(width, recyclerView.getChildAt(2).getWidth());
        // The second child starting at exactly one width shows that the first starts at 0 with no
        // gap between them.
        assertEquals(width, recyclerView.getChildAt(1).getLeft());
    }

    @Test
    public void moreThanFourItemsKeepTheirOwnWidth() {
        RecyclerView recyclerView = layOut(6);
        // With more than four items no width is shared, so the 40-pixel layout param holds and the
        // second child starts at 40.
        assertEquals(40, recyclerView.getChildAt(0).getWidth());
        assertEquals(40, recyclerView.getChildAt(1).getLeft());
    }
}
