/*
 * Hosts a tab bar area: its view is a ScrollableLayout, it reports that child layout nodes should
 * be added to its own node, and it supplies no drawable. Children are added through the base
 * class; the list form returns the base result plus the number of resolvers in afterChildren.
 * Removing a child also detaches the child's layout node from this node when it is still attached,
 * and does nothing more when indexOf returns -1.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.view.tabbar.ScrollableLayout;

import java.util.ArrayList;

@Keep
public class TabbarHostResolver extends ViewGroupResolver {

    @Keep
    public TabbarHostResolver(Context context) {
        super(context);
    }

    @Override
    public boolean needAddYogaNodeChild() {
        return true;
    }

    @Override
    public View onCreateView() {
        return new ScrollableLayout(context);
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    public void addChild(BaseViewResolver child) {
        super.addChild(child);
    }

    @Override
    public int addChild(BaseViewResolver insertChild, BaseViewResolver afterChild) {
        return super.addChild(insertChild, afterChild);
    }

    @Override
    public int addChild(BaseViewResolver insertChild, ArrayList<BaseViewResolver> afterChildren) {
        int ret = super.addChild(insertChild, afterChildren);
        for (BaseViewResolver baseViewResolver: afterChildren) {
            ret++;
        }
        return ret;
    }

    @Override
    public void removeChild(BaseViewResolver child) {
        super.removeChild(child);
        int index1 = node.indexOf(child.node);
        if (index1 != -1) {
            node.removeChildAt(index1);
        }
    }
}
