/*
 * Throttles repeated clicks and enlarges the touch area of small views. One shared instance keeps,
 * for each view id, the time of the last click it let through, in an LRU cache of 100 entries. The
 * three isClickable methods read and update that same entry and differ only in the minimum gap.
 * The tap-area helpers post their work to the parent's message queue so measurements happen after
 * layout. They tag the view under clickReginExpandedFlag so that repeat calls are skipped or reuse
 * the earlier result.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.utils;

import android.graphics.Rect;
import android.os.SystemClock;
import android.util.LruCache;
import android.view.TouchDelegate;
import android.view.View;

import com.taobao.taoshehui.R;

import java.util.concurrent.TimeUnit;

public class IMClickManager {
    /**
     * Maps view id to the elapsedRealtime of the last accepted click. Past 100 ids the least
     * recently used entry is evicted, and that view's next click is accepted as a first click.
     */
    private LruCache<Integer,Long> laskClickTimeMap = new LruCache<>(100);
    public volatile static IMClickManager mInstance;

    public static IMClickManager getInstance() {
        if (mInstance == null) {
            // Double-checked locking on the volatile field creates exactly one instance even when
            // several threads make the first call at once.
            synchronized (IMClickManager.class) {
                if (mInstance == null) {
                    mInstance = new IMClickManager();
                }
            }
        }
        return mInstance;

    }

    /**
     * 判断View的ClickEvent能否放行，1s放行一次
     *
     * @return true -> 可以置行，false -> 不能放行
     */
    public boolean isClickable1s(Integer viewId) {
        // Rejected clicks do not update the stored time, so the window counts from the last
        // accepted click. Accepted at 1000 ms, a click at 1500 ms is refused, and one at 2000 ms
        // is accepted because 1000 is not below 1000.
        Long lastClickTime = laskClickTimeMap.get(viewId);
        if (lastClickTime == null) {
            laskClickTimeMap.put(viewId, SystemClock.elapsedRealtime());
            return true;
        } else if (SystemClock.elapsedRealtime() - lastClickTime < TimeUnit.SECONDS.toMillis(1)) {
            return false;
        }
        laskClickTimeMap.put(viewId, SystemClock.elapsedRealtime());
        return true;
    }

    /**
     * 判断View的ClickEvent能否放行，700ms放行一次
     *
     * @return true -> 可以放行，false -> 不能放行
     */
    public boolean isClickable700ms(Integer viewId) {
        Long lastClickTime = laskClickTimeMap.get(viewId);
        if (lastClickTime == null) {
            laskClickTimeMap.put(viewId, SystemClock.elapsedRealtime());
            return true;
        } else if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
            return false;
        }
        laskClickTimeMap.put(viewId, SystemClock.elapsedRealtime());
        return true;
    }

    /**
     * 判断View的ClickEvent能否放行，200ms放行一次
     *
     * @return true -> 可以放行，false -> 不能放行
     */
    public boolean isClickable200ms(Integer viewId) {
        Long lastClickTime = laskClickTimeMap.get(viewId);
        if (lastClickTime == null) {
            laskClickTimeMap.put(viewId, SystemClock.elapsedRealtime());
            return true;
        } else if (SystemClock.elapsedRealtime() - lastClickTime < 200) {
            return false;
        }
        laskClickTimeMap.put(viewId, SystemClock.elapsedRealtime());
        return true;
    }

    /**
     * A resource id used only as the key of the view tag that marks views whose tap area was
     * already enlarged.
     */
    public static int clickReginExpandedFlag = R.raw.sound_push;

    /**
     * 需要最少再重写onViewCreated后使用，否则无法正确获取View的宽高
     *
     * @param smallIcon
     * @param leftGp    相对左侧
     * @param RightGap  相对右侧
     * @param topGap    相对上方
     * @param bottomGap 相对下方
     */
    public void setEasyierToTap(final View smallIcon, final int leftGp, final int RightGap, final int topGap, final int bottomGap) {
        if (smallIcon != null && smallIcon.getTag(clickReginExpandedFlag) == null) {//tag表示已经增加过触摸区域了
            // The parent is cast to View, so smallIcon must sit in a View parent; the
            // TouchDelegate is installed on that parent.
            final View parent = (View) smallIcon.getParent();
            parent.post(new Runnable() {   //放到消息队列post，是为了确保th ui尺寸获取正确
                @Override
                public void run() {
                    Rect bounds = new Rect();
                    smallIcon.getHitRect(bounds);

                    // With a hit rect of (10, 10, 50, 50) in the parent and all gaps 5, the
                    // delegate area becomes (5, 5, 55, 55).
                    bounds.top -= topGap;       //增大view可点击的面积。
                    bounds.bottom += bottomGap;
                    bounds.left -= leftGp;
                    bounds.right += RightGap;

                    TouchDelegate touchDelegate = new TouchDelegate(bounds, smallIcon);
                    // A parent holds only one TouchDelegate, so this replaces any delegate it had,
                    // including one set up for a sibling.
                    parent.setTouchDelegate(touchDelegate);
                    smallIcon.setTag(clickReginExpandedFlag, true);
                }
            });
        }
    }

    public void setEasyierToTapWhenBigIconHasMulutipleChildren(final View smallIcon, final int leftGp, final int RightGap, final int topGap, final int bottomGap) {
        if (smallIcon != null) {
            final View parent = (View) smallIcon.getParent();
            // Here the tag holds the TouchDelegate itself, so a later call just reinstalls the
            // cached delegate on the parent. Several children of one parent can then take turns
            // owning the enlarged area.
            TouchDelegate tag = (TouchDelegate) smallIcon.getTag(clickReginExpandedFlag);
            if (tag != null) {
                parent.setTouchDelegate(tag);
            } else {
                parent.post(new Runnable() {   //放到消息队列post，是为了确保the ui尺寸获取正确
                    @Override
                    public void run() {
                        // The tag is checked again inside the runnable, since an earlier posted
                        // call may already have created the delegate.
                        TouchDelegate tag = (TouchDelegate) smallIcon.getTag(clickReginExpandedFlag);
                        if (tag == null) {
                            Rect bounds = new Rect();
                            smallIcon.getHitRect(bounds);

                            bounds.top -= topGap;       //增大view可点击的面积。
                            bounds.bottom += bottomGap;
                            bounds.left -= leftGp;
                            bounds.right += RightGap;

                            tag = new TouchDelegate(bounds, smallIcon);
                            smallIcon.setTag(clickReginExpandedFlag, tag);//相当于手动创建
                        }
                        parent.setTouchDelegate(tag);
                    }
                });
            }
        }
    }

    /**
     * 通过增加内边距扩大View的点击区域
     *
     * @param smallIcon
     * @param leftGap
     * @param rightGap
     * @param topGap
     * @param bottomGap
     */
    public void setPaddingMakeItEasyierToTap(final View smallIcon, final int leftGap, final int rightGap, final int topGap, final int bottomGap) {
        if (smallIcon != null && smallIcon.getTag(clickReginExpandedFlag) == null) {//tag表示已经增加过触摸区域了
            final View parent = (View) smallIcon.getParent();
            parent.post(new Runnable() {   //放到消息队列post，是为了确保th ui尺寸获取正确
                @Override
                public void run() {
                    // The gaps are added on top of the current padding, which grows the view
                    // itself rather than its parent's touch area. The tag keeps the padding from
                    // being added twice.
                    smallIcon.setPadding(smallIcon.getPaddingLeft() + leftGap, smallIcon.getPaddingTop() + topGap, smallIcon.getPaddingRight() + rightGap, smallIcon.getPaddingBottom() + bottomGap);
                    smallIcon.setTag(clickReginExpandedFlag, true);
                }
            });
        }
    }
}
