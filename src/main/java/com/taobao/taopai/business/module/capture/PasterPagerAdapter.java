/*
 * ViewPager adapter with one page per child of the shared category directory, each built as a
 * PasterPageContentView over that child's style directory. The child list supplies the page count
 * and titles and is observed for changes. Pages stay in pageContentViews from creation to
 * destruction, and the primary page is asked to reload its directory.
 */
package com.taobao.taopai.business.module.capture;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.databinding.PagerAdapterListChangedCallback;
import com.taobao.taopai.dlc.CategoryDirectory;
import com.taobao.taopai.dlc.ContentNode;
import com.taobao.taopai.dlc.StyleContentDirectory;

import java.util.ArrayList;
import java.util.List;

public class PasterPagerAdapter extends PagerAdapter {

    private TaopaiParams params;

    /**
     * Live pages, added in instantiateItem and removed in destroyItem.
     */
    List<PasterPageContentView> pageContentViews = new ArrayList<>();

    private final CatalogNavigation navigation;
    private final CategoryDirectory node;

    private final PagerAdapterListChangedCallback onListChanged;

    public PasterPagerAdapter(TaopaiParams params, CatalogNavigation navigation) {
        this.node = navigation.getCategories();
        this.navigation = navigation;
        this.params = params;

        // Changes to the category children reach the pager through this callback.
        this.onListChanged = new PagerAdapterListChangedCallback<>(this);
        this.node.getChildNodes().addOnListChangedCallback(this.onListChanged);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((PasterPageContentView) object).rootView);
        // The object is the page returned by instantiateItem; its root view leaves the container
        // and the page leaves the live list.
        pageContentViews.remove(object);
    }

    @Override
    public int getCount() {
        return this.node.getChildNodes().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The child node's name is the title; TabLayout reads these titles after
        // setupWithViewPager.
        ContentNode categaoryNode = (ContentNode) this.node.getChildNodes().get(position);
        return categaoryNode.getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each category child is cast to StyleContentDirectory; any other type throws
        // ClassCastException.
        StyleContentDirectory contentNode = (StyleContentDirectory) this.node.getChildNodes().get(position);
        PasterPageContentView contentView = PasterPageContentView.create(container, this.params, contentNode, this.navigation);
        container.addView(contentView.rootView);
        pageContentViews.add(contentView);
        return contentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches only its own root view, compared by identity.
        return object instanceof PasterPageContentView && ((PasterPageContentView) object).rootView == view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager calls setPrimaryItem on each layout pass, so the same page may be asked to
        // reload many times.
        super.setPrimaryItem(container, position, object);
        if (object instanceof PasterPageContentView) {
            ((PasterPageContentView)object).reload();
        }
    }
}
