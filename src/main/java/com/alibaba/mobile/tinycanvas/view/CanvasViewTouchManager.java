/*
 * Lets several child views share one touch listener installed on a common container view.
 * bindTouchEvent looks up the view two levels above the child, creates and installs a
 * RootViewTouchListener for that container the first time, and records the child's listener in it.
 * When the container is touched, the shared listener offers the event to the recorded listeners
 * from the end of their sorted list, stops at the first that handles it, and always runs the
 * container's own onTouchEvent as well. unbindTouchEvent removes a child's listener and drops the
 * container's entry once no listeners remain.
 */
package com.alibaba.mobile.tinycanvas.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobile.tinycanvas.util.TinyCanvasUtil;
import com.alibaba.mobile.tinycanvas.util.TinyLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Canvas触摸管理器
 *
 */
public class CanvasViewTouchManager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static CanvasViewTouchManager instance;
    /**
     * One shared listener per container view, and so one entry per container however many children
     * are bound to it.
     */
    private Map<View, RootViewTouchListener> viewListeners;

    private CanvasViewTouchManager() {
        viewListeners = new HashMap<View, RootViewTouchListener>();
    }

    /**
     * Synchronized so that two threads calling this for the first time still end up with a single
     * instance.
     */
    public synchronized static CanvasViewTouchManager getInstance() {
        if (instance == null) {
            instance = new CanvasViewTouchManager();
        }
        return instance;
    }

    /**
     * 绑定 touch 事件
     *
     * @param v             child view
     * @param l             的触摸事件
     * @param isRootContent view 是否容器直接 view
     */
    public boolean bindTouchEvent(View v, View.OnTouchListener l, boolean isRootContent) {
        // Returns false only when no container is found; an exception thrown while binding is
        // logged and the method still returns true.
        try {
            View grandpaView = null;
            if (!isRootContent) {
                grandpaView = TinyCanvasUtil.getGrandparentView(v);// 1 父容器 2 爷容器
            }
            if (grandpaView == null) {
                TinyLogUtils.logInfoWithTag("Canvas:Tiny", "bindTouchEvent fail:find rootView null");
                return false;
            }
            if (!isRootContent) {
                findChildIndex(v, (ViewGroup) grandpaView);
            }


            RootViewTouchListener gl;
            // The first binding for a container installs the shared listener on it, which replaces
            // any touch listener that container had before; later bindings reuse that same
            // listener.
            if (viewListeners.containsKey(grandpaView)) {
                gl = viewListeners.get(grandpaView);
            } else {
                gl = new RootViewTouchListener(grandpaView);
                viewListeners.put(grandpaView, gl);
                grandpaView.setOnTouchListener(gl);
            }
            // Every binding uses priority -1, and Collections.sort is stable, so the list keeps
            // insertion order; because onTouch walks the list backwards, the most recently bound
            // child is asked first.
            gl.addListener(v, l, -1);
        } catch (Exception e) {
            TinyLogUtils.logErrorWithThrowable("Canvas:Tiny", e);
        }
        return true;
    }

    /**
     * 移除指定 view 不处理 touch 事件
     */
    public void unbindTouchEvent(View v) {
        // The match is by reference against v's grandparent as it is now, so if v has been
        // detached or moved, nothing is removed. Breaking right after the map removal keeps the
        // loop from advancing the key-set iterator after a change.
        for (View gv : viewListeners.keySet()) {
            if (gv == TinyCanvasUtil.getGrandparentView(v)) {
                RootViewTouchListener gl = viewListeners.get(gv);
                gl.removeListener(v);
                if (!gl.hasListeners()) {
                    viewListeners.remove(gv);
                }
                break;
            }
        }
    }

    /**
     * 获取子 view 层级
     * TODO 需要有排序功能,比如FragmentLayout等有z-index的时候
     */
    private int findChildIndex(View childView, ViewGroup rootView) {
        // Returns the index of the child's parent among the container's children, or -1 when there
        // is no container or the parent is not a direct child.
        if (rootView == null) {
            rootView = (ViewGroup) TinyCanvasUtil.getGrandparentView(childView);
        }
        if (rootView == null) {
            return -1;
        }
        int childIndex = -1;
        View pv = TinyCanvasUtil.getParentView(childView);
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View cv = rootView.getChildAt(i);
            if (cv == pv) {// 找到
                childIndex = i;
                break;
            }
        }
        return childIndex;
    }

    /**
     * 监听 Touch 的 bind 和 handler
     */
    public class RootViewTouchListener implements View.OnTouchListener {
        private View rootView = null;
        /**
         * Kept in ascending priority order by addListener, which re-sorts after every change.
         */
        private List<ViewTouchListenerWrap> wraps = null;

        public RootViewTouchListener(View grandpaView) {
            this.rootView = grandpaView;
            wraps = new ArrayList<ViewTouchListenerWrap>();
        }

        // TODO 若\异常 传入 priority 可以排序了
        public void addListener(View v, View.OnTouchListener l, int priority) {
            ViewTouchListenerWrap wrap = null;
            boolean exist = false;
            // A view already present is matched by reference and updated in place, so binding the
            // same view twice replaces its listener instead of adding a second entry.
            for (int i = 0; i < wraps.size(); i++) {
                wrap = wraps.get(i);
                if (wrap.view == v) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                wrap = new ViewTouchListenerWrap();
                wraps.add(wrap);
            }

            wrap.view = v;
            wrap.listener = l;
            wrap.priority = priority;
            if (wraps.size() > 0) {
                Collections.sort(wraps);// 从小到大值较小的优先处理
            }
        }

        @Override
        public boolean onTouch(View onTouchView, MotionEvent event) {
            // Views with no parent, or views that are not ViewGroups, get only their own
            // onTouchEvent and no child listener is consulted.
            if (onTouchView.getParent() == null || !(onTouchView instanceof ViewGroup)) {// root view
                return onTouchView.onTouchEvent(event);
            } else {
                ViewGroup grandpaView = (ViewGroup) onTouchView;
                if (grandpaView.getChildCount() == 0) {// 防止 grandpaView 已经是非容器
                    return onTouchView.onTouchEvent(event);
                }
                // Events from any view other than the container this listener was built for skip
                // the child listeners.
                if (grandpaView != rootView) {
                    return onTouchView.onTouchEvent(event);
                }
                boolean handled = false;
                int i;
                // Example: wraps [A, B] with equal priority; B is tried first, and A is tried only
                // if B returns false.
                for (i = wraps.size() - 1; i >= 0; i--) {// 层级倒排
                    if (wraps.get(i).listener.onTouch(onTouchView, event)) {
                        handled = true;
                        break;
                    }
                }
                // Both branches run the root view's own onTouchEvent; when a child handled the
                // event, true is returned so that the rest of the gesture keeps arriving.
                if (handled) {
                    onTouchView.onTouchEvent(event);
                    return true;
                } else {
                    return onTouchView.onTouchEvent(event);
                }
            }
        }

        /**
         * Removes the first entry whose view is v by reference; if there is none, the list is left
         * unchanged.
         */
        public void removeListener(View v) {
            ViewTouchListenerWrap wrap = null;
            for (int i = 0; i < wraps.size(); i++) {
                wrap = wraps.get(i);
                if (wrap.view == v) {
                    wraps.remove(wrap);
                    wrap = null;
                    break;
                }
            }
        }

        public boolean hasListeners() {
            return wraps.size() > 0;
        }

    }

    /**
     * wraper 有排序
     */
    public class ViewTouchListenerWrap implements Comparable<ViewTouchListenerWrap> {
        public View view;
        public int priority;
        public View.OnTouchListener listener;

        @Override
        public int compareTo(ViewTouchListenerWrap another) {
            if (another == null) {
                return 1;
            }
            if (priority > another.priority) {
                return 1;
            } else if (priority < another.priority) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
