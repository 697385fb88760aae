/*
 * Builds a tabbed page with one goods-list controller for each enabled source: favorites, cart,
 * bought, footprints and group-owner items. The constructor stores the show flags, request
 * objects, titles, single-select flag and tag, then creates the controllers, so those fields must
 * be set before initView runs. Each controller gets a freshly inflated list view, this page, the
 * shared change listener, its TAB constant and its request. The selected tab position is saved to
 * shared preferences on every tab change and restored at construction. syncItemCheckState passes a
 * check-state change to every controller so the same item matches across tabs.
 */
package com.taobao.message.chatbiz.sharegoods.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.message.chatbiz.sharegoods.listener.ListChangeDetectorListener;
import com.taobao.message.chatbiz.sharegoods.presenter.MsgCenterShareListViewController;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.ui.viewpager.CustomTabPage;

import java.util.ArrayList;
import java.util.List;

import message.taobao.com.biz_tb_logic.R;

public class MsgCenterSharePage extends CustomTabPage {

    /**
     * These constants index isShow, mGoodRequest and mTitles and tell a controller which source it
     * serves. They are not tab-bar positions, because disabled tabs are skipped and the
     * group-owner tab comes first.
     */
    public static final int TAB_COLLECT = 0; //收藏夹
    public static final int TAB_CART = 1;    //购物车
    public static final int TAB_BUYED = 2; //已购买
    public static final int TAB_FOOT = 3;   //我的足迹
    public static final int TAB_GROUP_OWNER = 4; //群主宝贝
    private boolean isSingle = false;

    private LayoutInflater inflater;

    /**
     * Default titles, replaced by the constructor argument.
     */
    private String[] mTitles = {"收藏夹", "购物车", "已购买", "我的足迹", "群主宝贝"};
    /**
     * Controllers in the order their tabs were added.
     */
    private List<MsgCenterShareListViewController> mControllers = new ArrayList();
    private List<Object> mGoodRequest;
    /**
     * Indexed by the TAB constants, so it needs at least five entries, since index 4 is read.
     */
    private boolean[] isShow;//控制tab是否隐藏

    private String mSysTag;

    public MsgCenterSharePage(Context context,  ListChangeDetectorListener itemChangeListener, boolean[] isShow, List<Object> requests, String[] titles, boolean single, String sysTag) {
        super(context);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isShow = isShow;
        mGoodRequest = requests;
        isSingle = single;
        mTitles = titles;
        mSysTag = sysTag;
        initView(itemChangeListener);
    }

    private void initView(ListChangeDetectorListener itemChangeListener) {
        initViewControllers(itemChangeListener);
        // The saved value is a tab-bar position, not a TAB constant. An out-of-range value falls
        // back to 0: a saved 3 with only two tabs gives 3 > 1, so the first tab opens.
        int currentTab = SharedPreferencesUtil.getIntSharedPreference("msg_select_good_index", 0);
        if(currentTab > getPageCount()-1){
            currentTab = 0;
        }
        setCurrentTab(currentTab);
    }

    private void initViewControllers(ListChangeDetectorListener itemChangeListener) {
        int count = 0;
        // The group-owner tab is added first and only when a fifth request exists. The other tabs
        // read indices 0 to 3 without a size check, so mGoodRequest must hold those entries
        // whenever their flags are set.
        if (isShow[TAB_GROUP_OWNER] && mGoodRequest.size() > 4){
            // 初始化群主宝贝页面
            Object request = mGoodRequest.get(4);
            initGroupViewController(itemChangeListener, request);
            count++;
        }
        if(isShow[TAB_COLLECT]) {
            // 初始化收藏夹页面
            Object request = mGoodRequest.get(0);
            initCollectViewController(itemChangeListener, request);
            count++;
        }

        if(isShow[TAB_CART]) {
            // 初始化购物车页面
            Object request = mGoodRequest.get(1);
            initCartViewController(itemChangeListener, request);
            count++;
        }

        if(isShow[TAB_BUYED]) {
            // 初始化已买到页面
            Object request = mGoodRequest.get(2);
            initBuyedViewController(itemChangeListener, request);
            count++;
        }

        if(isShow[TAB_FOOT]) {
            // 初始化我的足迹页面
            Object request = mGoodRequest.get(3);
            initFootViewController(itemChangeListener, request);
            count++;
        }

        // With zero or one tab, the tab bar is hidden.
        if(count < 2) {
            getTabViewBar().setVisibility(View.GONE);
        }

    }

    private void initCollectViewController(ListChangeDetectorListener itemChangeListener, Object request) {
        View viewController;
        // Each tab inflates its own list view with no parent, so controllers never share a view.
        viewController = (View) inflater.inflate(R.layout.msgcenter_share_list_view, null);
        MsgCenterShareListViewController listViewController = new MsgCenterShareListViewController(context, viewController, this, itemChangeListener, TAB_COLLECT, request, isSingle, mSysTag);
        // Index 0 equals TAB_COLLECT, so the title matches the tab constant as in the other init
        // methods.
        addViewController(mTitles[0], listViewController);
        mControllers.add(listViewController);
    }

    private void initCartViewController(ListChangeDetectorListener itemChangeListener, Object request) {
        View viewController;
        viewController = inflater.inflate(R.layout.msgcenter_share_list_view, null);
        MsgCenterShareListViewController listViewController = new MsgCenterShareListViewController(context,viewController, this, itemChangeListener, TAB_CART, request ,isSingle, mSysTag);
        addViewController(mTitles[TAB_CART], listViewController);
        mControllers.add(listViewController);

    }

    private void initBuyedViewController(ListChangeDetectorListener itemChangeListener, Object request) {
        View viewController;
        viewController = inflater.inflate(R.layout.msgcenter_share_list_view, null);
        MsgCenterShareListViewController listViewController = new MsgCenterShareListViewController(context,viewController, this, itemChangeListener, TAB_BUYED, request ,isSingle, mSysTag);
        addViewController(mTitles[TAB_BUYED], listViewController);
        mControllers.add(listViewController);

    }

    private void initFootViewController(ListChangeDetectorListener itemChangeListener, Object request) {
        View viewController;
        viewController = inflater.inflate(R.layout.msgcenter_share_list_view, null);
        MsgCenterShareListViewController listViewController = new MsgCenterShareListViewController(context,viewController, this, itemChangeListener, TAB_FOOT, request ,isSingle, mSysTag);
        addViewController(mTitles[TAB_FOOT], listViewController);
        mControllers.add(listViewController);
    }

    private void initGroupViewController(ListChangeDetectorListener itemChangeListener, Object request) {
        View viewController;
        viewController = inflater.inflate(R.layout.msgcenter_share_list_view, null);
        MsgCenterShareListViewController listViewController = new MsgCenterShareListViewController(context, viewController, this, itemChangeListener, TAB_GROUP_OWNER, request, isSingle, mSysTag);
        addViewController(mTitles[TAB_GROUP_OWNER], listViewController);
        mControllers.add(listViewController);
    }

    @Override
    public boolean onTabClicked(int position) {
        return false;
    }

    @Override
    public void onTabChanged(int previousPosition, int currentPosition) {
        super.onTabChanged(previousPosition, currentPosition);
        // Saving the position here lets the next page open on the same tab.
        SharedPreferencesUtil.addIntSharedPreference("msg_select_good_index", currentPosition);
    }

    @Override
    public void setCurrentTab(int position) {
        super.setCurrentTab(position);
    }

    /**
     * Sent to every controller, including the one where the change started.
     */
    public void syncItemCheckState(boolean isChecked, String id) {
        for (MsgCenterShareListViewController controller : mControllers) {
            controller.setItemCheckState(isChecked, id);
        }
    }

}
