/*
 * Tells whether a scrollable view sits at its top or bottom edge, using the ScrollView scroll
 * offset or the positions of AdapterView children.
 */
package com.taobao.message.zhouyi.databinding.anim.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ScrollView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ViewUtils {


    public static boolean isAllowToBottom(View view) {
        if (view == null)
            return false;

        // A ScrollView counts as at the top when its scroll offset is zero or less; any view that
        // is neither a ScrollView nor an AdapterView gives false.
        if (view instanceof ScrollView) {
            return view.getScrollY() <= 0;
        }

        if (view instanceof AdapterView<?>) {
            return isFirstItemVisible((AdapterView<?>) view);
        }

        return false;
    }

    public static boolean isFirstItemVisible(AdapterView<? extends Adapter> adapterView) {
        final Adapter adapter = adapterView.getAdapter();

        // A missing or empty adapter counts as visible, so an empty list is at both edges.
        if (null == adapter || adapter.isEmpty()) {
            return true;
        }


        // First visible position 0 or 1 passes. Child 0's top is then compared with getY() minus
        // getTop(), which equals the list's translationY; with no translation the child's top must
        // be 0 or more.
        if (adapterView.getFirstVisiblePosition() <= 1) {
            final View firstVisibleChild = adapterView.getChildAt(0);

            if (firstVisibleChild != null) {

                String result = " fTop = " + firstVisibleChild.getTop() + " aTop = " + adapterView.getTop() + "ay = " + adapterView.getY();
                return firstVisibleChild.getTop() >= (adapterView.getY() - adapterView.getTop());
            }

        }

        return false;

    }

    public static boolean isLastItemVisible(AdapterView<? extends Adapter> adapterView) {

        final Adapter adapter = adapterView.getAdapter();

        if (null == adapter || adapter.isEmpty()) {
            return true;
        }


        final int lastItemPosition = adapterView.getCount() - 1;
        final int lastVisiblePosition = adapterView.getLastVisiblePosition();

        // The last or second-to-last item passes: with 10 items, last visible position 8 or 9
        // qualifies, and with first visible 3 and last visible 8 the child index is 5.
        if (lastVisiblePosition >= lastItemPosition - 1) {
            final int childIndex = lastVisiblePosition - adapterView.getFirstVisiblePosition();
            final View lastVisibleChild = adapterView.getChildAt(childIndex);

            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= adapterView.getBottom();
            }

        }

        return false;
    }
}
