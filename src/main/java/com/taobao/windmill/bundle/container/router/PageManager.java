/*
 * Drives one activity's page stack of support-library fragments. push adds a fragment to the page
 * container, tagged with the index its PageStack entry will get, and hides the old fragment. The
 * pop methods remove fragments and show the one whose tag matches the new top index, and replace
 * pops the current page and then pushes. The PageStack passed in is shared state and must stay in
 * step with the fragments, because fragments are looked up by their stack index. Proxy entries
 * have no fragment: going back skips over them, and the activity is told when the user backs onto
 * one.
 */
package com.taobao.windmill.bundle.container.router;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.fragment.PageFactory;
import com.taobao.windmill.container.R;

import java.util.List;

public class PageManager extends IWMLPageManager<PageStack.StackItem> {
    protected PageStack mPageStack;//自己的栈信息
    /**
     * Fragment of the top page. push hides it, the pops and replace remove it, and each of them
     * then sets it to the fragment that becomes visible.
     */
    protected Fragment mCurrentFragment;

    public PageManager(PageStack pageStack,FragmentActivity activity, WMLAppManifest manifest) {
        super(activity, activity.getSupportFragmentManager(), manifest);
        mPageStack = pageStack;
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public FragmentManager getFragmentManager() {
        return this.mFragmentManager;
    }

    @Override
    public List<PageStack.StackItem> getPageStack() {
        return mPageStack.getStackItemList();
    }

    @Override
    public boolean pop() {
        // Going back needs at least two entries; with one page left nothing changes and false is
        // returned.
        if (mPageStack.size() > 1) {
            // Proxy entries on top have no fragment, so they are dropped first; if that leaves one
            // entry or fewer, there is no page to go back to.
            if (mPageStack.getCurrentPage().isProxy) {
                while (mPageStack.getCurrentPage().isProxy) {
                    mPageStack.pop();
                }
                if (mPageStack.size() <= 1) {
                    return false;
                }
            }
            final PageStack.StackItem pre = mPageStack.getPrePage();
            final FragmentTransaction ft=mFragmentManager.beginTransaction();
            // When the page below is a proxy, onBackToExternalPage tells whether to wait. Both the
            // current entry and the proxy are popped, and the fragment shown is the one under the
            // proxy. Example: [A, P, B] with B on top pops B, finds A at index 0, shows tag "0"
            // and pops P, leaving [A].
            if (pre.isProxy) {
                boolean needDelay=((WMLActivity)mContext).onBackToExternalPage(pre.pagePath);
                mPageStack.pop();//current
                final PageStack.StackItem prePreItem = mPageStack.getPrePage();
                String preInStackTag = "" + mPageStack.indexOf(prePreItem);
                final Fragment preFragment = mFragmentManager.findFragmentByTag(preInStackTag);
                // With a delay, the transaction is built now but committed 200 ms later on the
                // main thread, together with popping the proxy and updating the current fragment;
                // until then the stack already lacks the current entry.
                if(needDelay){
                    ft.remove(mCurrentFragment);
                    if (preFragment != null) {
                        ft.show(preFragment);
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ft.commitAllowingStateLoss();
                            mPageStack.pop();//current
                            mCurrentFragment = preFragment;
                        }
                    }, 200);
                }else{
                    ft.remove(mCurrentFragment);
                    if (preFragment != null) {
                        ft.show(preFragment);
                    }
                    ft.commitAllowingStateLoss();
                    mPageStack.pop();//current
                    mCurrentFragment = preFragment;
                }
            } else {
                ft.setCustomAnimations(R.anim.wml_push_right_in, R.anim.wml_push_right_out);
                // Before this pop the previous entry is at size - 2, which is also the tag its
                // fragment was added under. Example: [A, B, C] shows tag "1" and leaves [A, B].
                String preInStackTag = "" + (mPageStack.size() - 2);
                final Fragment preFragment = mFragmentManager.findFragmentByTag(preInStackTag);
                ft.remove(mCurrentFragment);
                if (preFragment != null) {
                    ft.show(preFragment);
                }
                ft.commitAllowingStateLoss();
                mPageStack.pop();//current
                mCurrentFragment = preFragment;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean push(WMLPageModel pageModel) {
        //每一个page初始化时,将intent的data置为null
        if (mContext.getIntent() != null) {
            mContext.getIntent().setData(null);
        }
        Fragment fragment = PageFactory.makeActionbarFragment(mContext, pageModel);
        // A null fragment from the factory leaves the stack and the container untouched.
        if (fragment == null) {
            return false;
        }
        if (fragment instanceof WMLBaseFragment) {
            ((WMLBaseFragment) fragment).setActivity(mContext);
        }
        FragmentManager fragmentManager = mFragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(pageModel.getEnterAnim(),
                pageModel.getExitAnim(),
                pageModel.getPopEnterAnim(),
                pageModel.getPopExitAnim());
        // Tagged with the current size, which is the index the new entry gets below, so later pops
        // can find the fragment by index.
        transaction.add(R.id.wml_tab_page_container, fragment, "" + mPageStack.size());

        // The previous page is hidden, not removed, so going back can show it again.
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        transaction.commitAllowingStateLoss();
        // Entries pushed here carry no page manager.
        mPageStack.add(pageModel.getEnterUrl(),null);
        mCurrentFragment = fragment;
        return true;
    }

    @Override
    public boolean replace(WMLPageModel pageModel) {
        FragmentManager fragmentManager = mFragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The current fragment is removed in its own committed transaction and its entry is popped
        // before pushing. The new page therefore takes the same index and tag, and push has no
        // current fragment to hide.
        if (mCurrentFragment != null) {
            transaction.remove(mCurrentFragment);
            transaction.commitAllowingStateLoss();
        }
        mPageStack.pop();
        mCurrentFragment = null;
        pageModel.setCustomAnimations(
                R.anim.wml_push_left_in,
                R.anim.wml_push_left_out,
                R.anim.wml_push_right_in,
                R.anim.wml_push_right_out);
        return push(pageModel);
    }

    public void updateCurrentFragment(Fragment current) {
        mCurrentFragment = current;
    }

    /**
     * Goes back to the entry at idx and removes the pages above it; idx must be below the top
     * index, otherwise false is returned. If idx is a proxy, the fragment shown is the nearest
     * non-proxy below it, while the proxies from there up to idx stay on the stack.
     */
    public boolean pop(AnimType animType,int idx){
        if(idx >= mPageStack.size()-1)
            return false;
        int toIdx=idx;
        if(mPageStack.get(idx).isProxy){
            while(mPageStack.get(toIdx).isProxy){
                toIdx--;
            }
        }
        FragmentManager fragmentManager = mFragmentManager;
        Fragment toFragment=mFragmentManager.findFragmentByTag(""+toIdx);
        FragmentTransaction transaction =fragmentManager.beginTransaction();
        // animType only picks the transition; an unlisted type keeps the default.
        if(animType==AnimType.POP){
            transaction.setCustomAnimations(
                    R.anim.wml_fade_in,
                    R.anim.wml_fade_out);
        } else if(animType==AnimType.PUSH){
            transaction.setCustomAnimations(
                    R.anim.wml_push_right_in,
                    R.anim.wml_push_right_out);
        } else if(animType==AnimType.SECOND_FLOOR){
            transaction.setCustomAnimations(
                    R.anim.wml_sf_pop_enter,
                    R.anim.wml_sf_pop_exit
            );
        }
        // Walks from the top down to idx + 1. Proxy entries are just popped; a page entry is
        // popped when its fragment is found by index tag, and that fragment is removed in the same
        // transaction. Example: [A, B, P, C] with idx 2 removes C, shows B at toIdx 1 and leaves
        // [A, B, P].
        for(int i=mPageStack.size()-1;i>idx;i--){
            if(mPageStack.get(i).isProxy){
                mPageStack.pop();
            }else {
                Fragment cur=mFragmentManager.findFragmentByTag(""+i);
                if(cur!=null) {
                    transaction.remove(cur);
                    mPageStack.pop();
                }
            }
        }
        if(toFragment!=null) {
            transaction.show(toFragment);
        }
        transaction.commitAllowingStateLoss();
        mCurrentFragment = toFragment;
        return true;
    }
}
