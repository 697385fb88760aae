/*
 * Abstract page stack over an Android FragmentManager. Subclasses implement replace, push and pop
 * for WMLPageModel pages, each returning a boolean. They also expose the stack as a list of their
 * page type T, using the activity, fragment manager and manifest held here.
 */
package com.taobao.windmill.bundle.container.router;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.taobao.windmill.bundle.container.core.WMLAppManifest;

import java.util.List;

public abstract class IWMLPageManager<T>{

    protected WMLAppManifest mManifest;
    protected Activity mContext;

    /**
     * Stores the activity, fragment manager and manifest for subclasses without checking any of
     * them for null.
     */
    public IWMLPageManager(Activity context,FragmentManager fragmentManager, WMLAppManifest manifest) {
        this.mFragmentManager = fragmentManager;
        this.mManifest = manifest;
        this.mContext = context;
    }

    protected FragmentManager mFragmentManager;


    public abstract boolean replace(WMLPageModel newPage);

    public abstract boolean push(WMLPageModel newPage);

    public abstract boolean pop();

    public abstract List<T> getPageStack();

}
