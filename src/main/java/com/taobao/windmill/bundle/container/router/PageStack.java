/*
 * Keeps the ordered list of pages as StackItem entries, the last being the current page;
 * PageManager pushes and pops it and uses entry indexes as fragment tags. Proxy entries stand for
 * pages outside the container and have no manager, and ChildStack entries carry a nested list of
 * page models. toString renders the stack as a JSON array.
 */
package com.taobao.windmill.bundle.container.router;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class PageStack {
    private ArrayList<StackItem> mPageStack = new ArrayList<>();

    public void add(String pagePath, IWMLPageManager pageManager) {
        StackItem bs = new StackItem();
        bs.pagePath = pagePath;
        bs.pageManager = pageManager;
        mPageStack.add(bs);
    }

    /**
     * Consecutive proxies collapse into one entry: when the top is already a proxy only its path
     * is updated, and an empty path keeps the old one. The stack must not be empty here, since
     * getCurrentPage then returns null.
     */
    public void addProxy(String pagePath) {
        if (getCurrentPage().isProxy) {
            if (!TextUtils.isEmpty(pagePath)) {
                getCurrentPage().pagePath = pagePath;
            }
        } else {
            StackItem bs = new StackItem();
            bs.pagePath = pagePath;
            bs.pageManager = null;
            bs.isProxy = true;
            mPageStack.add(bs);
        }
    }

    public void clear() {
        mPageStack.clear();
    }

    public StackItem get(int i) {
        return mPageStack.get(i);
    }

    public StackItem getCurrentPage() {
        if (mPageStack.isEmpty()) {
            return null;
        }
        return mPageStack.get(mPageStack.size() - 1);
    }

    public String getPagePath(int i) {
        StackItem bs = get(i);
        if (bs != null) {
            return bs.pagePath;
        } else {
            return null;
        }
    }

    public StackItem getPrePage() {
        if (mPageStack.size() > 1) {
            return mPageStack.get(mPageStack.size() - 2);
        }
        return null;
    }

    /**
     * Returns the backing list itself, so changes made through it change this stack.
     */
    public List<StackItem> getStackItemList(){
        return mPageStack;
    }

    public int indexOf(StackItem si) {
        return mPageStack.indexOf(si);
    }

    /**
     * Removes the top entry; on an empty stack remove(-1) throws IndexOutOfBoundsException.
     */
    public StackItem pop() {
        return mPageStack.remove(mPageStack.size() - 1);
    }

    /**
     * Keeps only the bottom entry and returns it; for example, [A, B, C] becomes [A].
     */
    public StackItem popToHome() {
        StackItem si = mPageStack.remove(0);
        clear();
        mPageStack.add(si);
        return si;
    }


    public int size() {
        return mPageStack.size();
    }

    @Override
    public String toString() {
        JSONArray ja = new JSONArray();
        for (StackItem si : mPageStack) {
            // A ChildStack is written as a nested array of its page names instead of its path.
            if (si instanceof ChildStack) {
                JSONArray cja = new JSONArray();
                for (WMLPageModel m : ((ChildStack) si).cStack) {
                    cja.add(m.getPageName());
                }
                ja.add(cja);
            } else {
                ja.add(si.pagePath);
            }
        }
        return ja.toJSONString();
    }

    /**
     * Replaces the top entry with a ChildStack that keeps the same path.
     */
    public void updateCurrentPage(ArrayList<WMLPageModel> cStack, IWMLPageManager pageManager) {
        StackItem si = pop();
        add(si.pagePath, cStack, pageManager);
    }

    /**
     * Replaces the top entry with a plain entry under a new path.
     */
    public void updateCurrentStack(String pagePath, IWMLPageManager pageManager) {
        pop();
        add(pagePath, pageManager);
    }

    public void add(String pagePath, ArrayList<WMLPageModel> cStack, IWMLPageManager pageManager) {
        ChildStack bs = new ChildStack();
        bs.cStack = cStack;
        bs.pageManager = pageManager;
        bs.pagePath = pagePath;
        mPageStack.add(bs);
    }

    public static class StackItem {
        String pagePath;
        boolean isProxy = false;
        IWMLPageManager pageManager;
    }

    public class ChildStack extends StackItem {
        ArrayList<WMLPageModel> cStack;
    }
}
