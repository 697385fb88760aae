/*
 * Manages the pages of a tab container as fragments in one container view, next to a list of page
 * models whose last element is the current page. Each fragment is tagged with its page name and
 * marked with its tab index. push shows an existing fragment for the same tab index and page name,
 * or adds a new one on the fragment back stack. pop and replace reverse the latest back-stack
 * transaction and find the new current fragment again from the top model. A second-floor page can
 * be laid over the current tab and later taken off, which puts the tab back, and remove drops a
 * tab and shifts the tab indexes above it down by one.
 */
package com.taobao.windmill.bundle.container.router;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.fragment.PageFactory;
import com.taobao.windmill.container.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabManager extends IWMLPageManager<WMLPageModel> {

    private Fragment mCurrentTab;
    private ArrayList<WMLPageModel> mPageStack = new ArrayList<WMLPageModel>();
    /**
     * Maps the name of a page that replaced another to the name of the page it replaced; filled by
     * replace and read by getConfigPageName.
     */
    private Map<String, String> mReplacePages = new HashMap<String, String>();

    private boolean mNeedActionBar;

    //二级页面
    private Fragment mSecondFloor;

    public TabManager(Activity activity, FragmentManager fragmentManager, WMLAppManifest manifest, boolean needActionBar) {
        super(activity, fragmentManager, manifest);
        this.mNeedActionBar = needActionBar;
    }

    /**
     * Returns the first fragment in the manager whose tab index equals index and whose page model
     * has the same page name as model. Fragments with tab index -1 never match, a null model
     * matches nothing, and null is returned when nothing matches.
     */
    private Fragment findFragmentByIndexAndPageModel(int index, WMLPageModel model) {
        if (mFragmentManager != null && mFragmentManager.getFragments() != null && !mFragmentManager
            .getFragments().isEmpty()) {
            for (Fragment fragment : mFragmentManager.getFragments()) {
                if (fragment != null
                    && fragment instanceof WMLBaseFragment
                    && ((WMLBaseFragment) fragment).mTabIndex != -1
                    && ((WMLBaseFragment) fragment).mTabIndex == index
                    && model != null
                    && ((WMLBaseFragment) fragment).getPageModel() != null
                    && TextUtils.equals(model.getPageName(),
                    ((WMLBaseFragment) fragment).getPageModel().getPageName())) {
                    return fragment;
                }
            }

        }
        return null;
    }

    /**
     * Removes model itself if the list holds it, otherwise the first entry with the same tab index
     * and page name; with no such entry nothing changes.
     */
    private void removeItemInPageStack(WMLPageModel model) {
        if (mPageStack.isEmpty()) {
            return;
        }
        if (mPageStack.contains(model)) {
            mPageStack.remove(model);
            return;
        }
        WMLPageModel element = null;
        for (WMLPageModel pageModel : mPageStack) {
            if (pageModel.tabIndex == model.tabIndex && TextUtils.equals(pageModel.getPageName(),
                model.getPageName())) {
                element = pageModel;
                break;
            }
        }
        mPageStack.remove(element);
    }

    /**
     * Example: after replace put page B in place of page A, asking for B gives A; names never
     * replaced come back unchanged.
     */
    public String getConfigPageName(String pageName) {
        if (mReplacePages.containsKey(pageName)) {
            return mReplacePages.get(pageName);
        } else {
            return pageName;
        }
    }

    public Fragment getCurrentTab() {
        return mCurrentTab;
    }

    @Override
    public List<WMLPageModel> getPageStack() {
        return mPageStack;
    }

    public boolean isSecondFloorCurrent() {
        return mSecondFloor != null ? true : false;
    }

    @Override
    public boolean pop() {
        int backStackEntryCount = mFragmentManager.getBackStackEntryCount();
        // The last back-stack entry is never popped. The page list drops its top entry, if it has
        // one.
        if (backStackEntryCount > 1) {
            // Reverses the latest back-stack transaction, which for a newly added page removes its
            // fragment and shows the one hidden under it.
            mFragmentManager.popBackStackImmediate();
            if (!mPageStack.isEmpty()) {
                mPageStack.remove(mPageStack.size() - 1);
            }
            if (mPageStack.size() > 0) {
                // The next current tab is the fragment of the top page model.
                WMLPageModel top = mPageStack.get(mPageStack.size() - 1);
                mCurrentTab = findFragmentByIndexAndPageModel(top.tabIndex, top);
            } else {
                mCurrentTab = null;
            }
            return true;
        }
        return false;
    }

    /**
     * 二级页面
     */
    public boolean popSecondFloor() {
        final Fragment sF = mSecondFloor;
        // If the second floor is itself the current tab, only the field is cleared and no
        // transaction runs.
        if (mCurrentTab == sF) {
            mSecondFloor = null;
            return true;
        }

        FragmentManager fragmentManager = mFragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // With no second floor the method only resets the field; it returns true in every case.
        if (sF != null) {
            transaction.setCustomAnimations(
                R.anim.wml_sf_pop_enter,
                R.anim.wml_sf_pop_exit);
            if (mCurrentTab != null) {
                // pushSecondFloor removed the previous tab, so it is added back here under its old
                // tag, without a new back-stack entry.
                transaction
                    .add(R.id.wml_tab_page_container, mCurrentTab, mCurrentTab.getTag());
                transaction.show(mCurrentTab);
            }
            transaction.remove(sF);
            transaction.commitAllowingStateLoss();
        }

        mSecondFloor = null;
        return true;
    }

    @Override
    public boolean push(WMLPageModel pageModel) {
        // A fragment already made for this tab index and page name is reused; if it is already
        // current, nothing happens.
        Fragment alReadyExistFragment = findFragmentByIndexAndPageModel(pageModel.tabIndex, pageModel);
        if (mCurrentTab != null && mCurrentTab == alReadyExistFragment) {
            return true;
        }
        FragmentManager fragmentManager = mFragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Reusing a fragment shows it without adding to the back stack. When there is a current
        // tab, that tab is hidden and the model's older entry is taken out of the list, so the
        // page appears once, at the top.
        if (alReadyExistFragment != null) {
            transaction.show(alReadyExistFragment);
            if (mCurrentTab != null) {
                transaction.hide(mCurrentTab);
                removeItemInPageStack(pageModel);
            }
            transaction.commitAllowingStateLoss();
            mPageStack.add(pageModel);
            mCurrentTab = alReadyExistFragment;
        } else {
            Fragment fragment = null;
            // mNeedActionBar picks the factory method, with or without an action bar.
            if (mNeedActionBar) {
                fragment = PageFactory.makeActionbarFragment(mContext, pageModel);
            } else {
                fragment = PageFactory.makeFragment(mContext, pageModel);
            }
            if (fragment instanceof WMLBaseFragment) {
                ((WMLBaseFragment) fragment).setActivity(mContext);
                ((WMLBaseFragment) fragment).mTabIndex = pageModel.tabIndex;
            }

            // A new page is tagged with its page name and put on the back stack, so pop can later
            // reverse this add and hide.
            transaction.add(R.id.wml_tab_page_container, fragment, pageModel.getPageName()).addToBackStack(null);
            if (mCurrentTab != null) {
                transaction.hide(mCurrentTab);
            }
            transaction.commitAllowingStateLoss();
            mPageStack.add(pageModel);
            mCurrentTab = fragment;
        }
        return true;
    }

    /**
     * Lays a new fragment for pageModel over the container with the second-floor animations;
     * nothing happens if the second floor already is the fragment found for this tab index and
     * page name.
     */
    public boolean pushSecondFloor(WMLPageModel pageModel) {
        Fragment alReadyExistFragment = findFragmentByIndexAndPageModel(pageModel.tabIndex, pageModel);
        if (mSecondFloor != null && mSecondFloor == alReadyExistFragment) {
            return true;
        }
        FragmentManager fragmentManager = mFragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment fragment = null;
        if (mNeedActionBar) {
            fragment = PageFactory.makeActionbarFragment(mContext, pageModel);
        } else {
            fragment = PageFactory.makeFragment(mContext, pageModel);
        }
        if (fragment instanceof WMLBaseFragment) {
            ((WMLBaseFragment) fragment).setActivity(mContext);
            ((WMLBaseFragment) fragment).mTabIndex = pageModel.tabIndex;
        }

        transaction.setCustomAnimations(
                R.anim.wml_sf_push_enter,
                R.anim.wml_sf_push_exit

        );
        transaction
                .add(R.id.wml_tab_page_container, fragment, pageModel.getPageName());
        transaction.show(fragment);
        // The current tab is removed rather than hidden, and mCurrentTab keeps pointing to it so
        // popSecondFloor can add it back; the page list and back stack are left unchanged.
        if (mCurrentTab != null) {
            transaction.remove(mCurrentTab);
        }
        transaction.commitAllowingStateLoss();
        mSecondFloor = fragment;
        return true;
    }

    /**
     * Removes the page of a tab and closes the gap in tab numbering. It does nothing and returns
     * false unless the back stack has more than one entry, and it returns true even when no model
     * matches.
     */
    public boolean remove(int tabIndex, String pageName) {
        int backStackEntryCount = mFragmentManager.getBackStackEntryCount();
        if (backStackEntryCount > 1) {
            WMLPageModel element = null;
            for (WMLPageModel pageModel : mPageStack) {
                if (pageModel.tabIndex == tabIndex && TextUtils.equals(pageModel.getPageName(), pageName)) {
                    element = pageModel;
                    break;
                }
            }
            if (element != null) {
                mPageStack.remove(element);

                // Models and fragments above the removed tab move down by one. Example: removing
                // tab 1 of tabs 0, 1, 2 turns tab 2 into tab 1.
                for (WMLPageModel pageModel : mPageStack) {
                    if (pageModel.tabIndex > tabIndex) {
                        pageModel.tabIndex = pageModel.tabIndex - 1;
                    }
                }
                Fragment fragmentNeedRemove = null;
                if (mFragmentManager != null && mFragmentManager.getFragments() != null && !mFragmentManager
                    .getFragments().isEmpty()) {
                    for (Fragment fragment : mFragmentManager.getFragments()) {
                        // The fragment to remove is matched by tab index alone; if several match,
                        // the last one in the manager's list is taken, and it is removed in a
                        // separate transaction after the scan.
                        if (fragment instanceof WMLBaseFragment && ((WMLBaseFragment) fragment).mTabIndex == tabIndex) {
                            fragmentNeedRemove = fragment;
                        } else if (fragment instanceof WMLBaseFragment
                            && ((WMLBaseFragment) fragment).mTabIndex > tabIndex) {
                            ((WMLBaseFragment) fragment).mTabIndex = ((WMLBaseFragment) fragment).mTabIndex - 1;
                            ((WMLBaseFragment) fragment).getPageModel().tabIndex =
                                ((WMLBaseFragment) fragment).getPageModel().tabIndex - 1;
                        }
                    }
                }

                if (fragmentNeedRemove != null) {
                    mFragmentManager.beginTransaction().remove(fragmentNeedRemove).commitAllowingStateLoss();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean replace(WMLPageModel pageModel) {
        // The current page is taken off first and pageModel is then pushed; push's result is
        // ignored and true is returned.
        int count = mPageStack.size();
        if (count > 0) {
            // With one page left, its back-stack entry is reversed and no tab is current, so the
            // push below hides nothing.
            if (count == 1) {
                mFragmentManager.popBackStackImmediate();
                mPageStack.remove(count - 1);
                mCurrentTab = null;
            } else {
                // The new page's name is mapped to the replaced page's name for getConfigPageName.
                if (mCurrentTab instanceof WMLBaseFragment) {
                    WMLPageModel pageModel1 = ((WMLBaseFragment) mCurrentTab).getPageModel();
                    mReplacePages.put(pageModel.getPageName(), pageModel1.getPageName());
                }
                mFragmentManager.popBackStackImmediate();
                mPageStack.remove(count - 1);
                // The page under the replaced one becomes current again, so push hides it when
                // adding the new page.
                if (mPageStack.size() > 0) {
                    WMLPageModel top = mPageStack.get(mPageStack.size() - 1);
                    mCurrentTab = findFragmentByIndexAndPageModel(top.tabIndex, top);
                } else {
                    mCurrentTab = null;
                }
            }
        }
        push(pageModel);
        return true;
    }
}
