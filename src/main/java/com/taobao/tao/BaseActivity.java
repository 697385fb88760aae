/*
 * An AppCompat base activity that creates its public menu and system bar decorator on first
 * request and then reuses them for its lifetime. getToolbar searches the window's whole view tree
 * depth-first and returns the first Toolbar it finds.
 */
package com.taobao.tao;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tao.util.SystemBarDecorator;
import com.taobao.uikit.actionbar.TBPublicMenu;

/**
 * 页面基类 (带 ActionBar 的 AppCompat 页面)
 */
public class BaseActivity extends AppCompatActivity {
    private TBPublicMenu publicMenu;
    private SystemBarDecorator systemBarDecorator;

    public TBPublicMenu getPublicMenu() {
        if (publicMenu == null) {
            publicMenu = new TBPublicMenu(this);
        }
        return publicMenu;
    }

    /**
     * The toolbar the action bar runs on, null when the window has none.
     */
    public Toolbar getToolbar() {
        // Starting from the decor view covers the whole window, including views outside the
        // content area.
        return findToolbar(getWindow().getDecorView());
    }

    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        // Children are searched in index order, so when there are two toolbars, the one reached
        // first in that order wins, even if it is nested more deeply.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar toolbar = findToolbar(group.getChildAt(i));
                if (toolbar != null) {
                    return toolbar;
                }
            }
        }
        // A leaf that is not a Toolbar ends that branch of the search, and the loop above moves on
        // to the next sibling.
        return null;
    }

    public SystemBarDecorator getSystemBarDecorator() {
        if (systemBarDecorator == null) {
            systemBarDecorator = new SystemBarDecorator(this);
        }
        return systemBarDecorator;
    }
}
