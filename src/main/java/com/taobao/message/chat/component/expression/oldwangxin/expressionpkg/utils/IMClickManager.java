/*
 * Throttles repeated clicks per integer key and enlarges the touch area of small views. The three
 * isClickable methods share one time map, so a key accepted by one is checked against that same
 * time by the others. The tap-area methods mark each view with a tag under clickReginExpandedFlag
 * and post their work to the parent, so measuring happens later on the UI thread rather than
 * during the call.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils;

import android.graphics.Rect;
import android.os.SystemClock;
import android.util.LruCache;
import android.view.TouchDelegate;
import android.view.View;

import com.taobao.message.chat.R;

public class IMClickManager {
    public static int clickReginExpandedFlag = R.drawable.abc_ratingbar_indicator_material;
    /**
     * Last accepted click time per key, in SystemClock.elapsedRealtime milliseconds; it holds at
     * most 100 keys, and a key evicted as least recently used counts as never clicked, so its next
     * call returns true.
     */
    private LruCache<Integer, Long> laskClickTimeMap = new LruCache<>(100);
    public static volatile IMClickManager mInstance = null;

    /**
     * Lazy singleton with double-checked locking; the volatile field lets the unlocked first read
     * see a fully built instance.
     */
    public static IMClickManager getInstance() {
        if (mInstance == null) {
            synchronized (IMClickManager.class) {
                if (mInstance == null) {
                    mInstance = new IMClickManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns true and stores the current time when the key is absent or its last accepted click
     * is at least 1000 ms old; a rejected call leaves the stored time alone, so the window counts
     * from the last accepted click. Example: accepted at 5000, a call at 5600 returns false, a
     * call at 6000 returns true and stores 6000.
     */
    public boolean isClickable1s(Integer key) {
        Long lastClickTime = laskClickTimeMap.get(key);
        if (lastClickTime == null) {
            laskClickTimeMap.put(key, SystemClock.elapsedRealtime());
            return true;
        }
        if (SystemClock.elapsedRealtime()-lastClickTime<1000) {
            return false;
        }
        laskClickTimeMap.put(key, SystemClock.elapsedRealtime());
        return true;
    }

    /**
     * Same rule with a 200 ms window: accepted at 5000, rejected at 5199, accepted at 5200.
     */
    public boolean isClickable200ms(Integer key) {
        Long lastClickTime = laskClickTimeMap.get(key);
        if (lastClickTime == null) {
            laskClickTimeMap.put(key, SystemClock.elapsedRealtime());
            return true;
        }
        if (SystemClock.elapsedRealtime() - lastClickTime < 200) {
            return false;
        }
        laskClickTimeMap.put(key, SystemClock.elapsedRealtime());
        return true;
    }

    /**
     * Same rule with a 700 ms window.
     */
    public boolean isClickable700ms(Integer key) {
        Long lastClickTime = laskClickTimeMap.get(key);
        if (lastClickTime == null) {
            laskClickTimeMap.put(key, SystemClock.elapsedRealtime());
            return true;
        }
        if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
            return false;
        }
        laskClickTimeMap.put(key, SystemClock.elapsedRealtime());
        return true;
    }

    /**
     * Grows the view's hit rectangle by the gaps and installs it as the parent's TouchDelegate;
     * e.g. hit rect (100,100,140,140) with every gap 20 becomes (80,80,160,160). The parent must
     * be a View.
     */
    public void setEasyierToTap(final View smallIcon, final int leftGp, final int RightGap, final int topGap, final int bottomGap) {
        if (null == smallIcon) {
            return;
        }

        Object isExpanded = smallIcon.getTag(clickReginExpandedFlag);

        if (isExpanded == null) {
            final View parent = (View) smallIcon.getParent();
            // The tag is written only when this task runs, so calls made before then each post
            // their own task.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    Rect rect = new Rect();
                    smallIcon.getHitRect(rect);
                    rect.top -= topGap;
                    rect.bottom += bottomGap;
                    rect.left -= leftGp;
                    rect.right += RightGap;
                    // A parent holds one TouchDelegate, so this replaces any delegate a sibling
                    // set earlier.
                    parent.setTouchDelegate(new TouchDelegate(rect, smallIcon));
                    smallIcon.setTag(clickReginExpandedFlag, true);
                }
            });
        }
    }

    /**
     * For a parent shared by several small children: each child caches its own TouchDelegate in
     * its tag, and a later call swaps that cached delegate straight back onto the parent.
     */
    public void setEasyierToTapWhenBigIconHasMulutipleChildren(final View smallIcon, final int leftGp, final int RightGap, final int topGap, final int bottomGap) {
        if (null == smallIcon) {
            return;
        }

        final View parent = (View) smallIcon.getParent();
        TouchDelegate touchDelegate = (TouchDelegate) smallIcon.getTag(clickReginExpandedFlag);
        if (null != touchDelegate) {
            parent.setTouchDelegate(touchDelegate);
        } else {
            parent.post(new Runnable() {
                @Override
                public void run() {
                    // Re-read because another queued task for the same view may already have
                    // cached a delegate, so the rectangle is built once per view.
                    TouchDelegate touchDelegate = (TouchDelegate) smallIcon.getTag(clickReginExpandedFlag);
                    if (touchDelegate == null) {
                        Rect rect = new Rect();
                        smallIcon.getHitRect(rect);
                        rect.top -= topGap;
                        rect.bottom += bottomGap;
                        rect.left -= leftGp;
                        rect.right += RightGap;
                        touchDelegate = new TouchDelegate(rect, smallIcon);
                        smallIcon.setTag(clickReginExpandedFlag, touchDelegate);
                    }
                    parent.setTouchDelegate(touchDelegate);
                }
            });
        }
    }

    /**
     * Adds the gaps to the existing padding instead of using a TouchDelegate, e.g. left padding 4
     * with leftGap 10 becomes 14; the tag stops a second call from adding them again.
     */
    public void setPaddingMakeItEasyierToTap(final View smallIcon, final int leftGap, final int rightGap, final int topGap, final int bottomGap) {
        if (null == smallIcon) {
            return;
        }

        Object isExpanded = smallIcon.getTag(clickReginExpandedFlag);

        if (isExpanded == null) {
            final View parent = (View) smallIcon.getParent();
            parent.post(new Runnable() {
                @Override
                public void run() {
                    smallIcon.setPadding(smallIcon.getPaddingLeft() + leftGap, smallIcon.getPaddingTop() + topGap, smallIcon.getPaddingRight() + rightGap, smallIcon.getPaddingBottom() + bottomGap);
                    smallIcon.setTag(clickReginExpandedFlag, true);
                }
            });
        }
    }

}
