/*
 * Hosts a goods-sharing picker: init inflates the layout, finds the root container, the send
 * controller and the loading mask, and registers this widget as the controller's layout-change
 * listener. setData stores the view object, builds a MsgCenterSharePage once, swaps its content
 * view into the root, and refreshes it only while the page reports it has not yet been refreshed.
 * Taps on the page arrive through the inner SwipeDetector, which either sends one item at once in
 * single mode or adds and removes cards in the controller. The controller reports check changes
 * and sends back here, and a send becomes a "selected_finish" event for the registered
 * EventListener. Page lifecycle events reach the page only once it exists, and setMaxNum must run
 * before the first setData for single mode to reach the page.
 */
package com.taobao.message.chatbiz.sharegoods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taobao.message.chatbiz.sharegoods.listener.ListChangeDetectorListener;
import com.taobao.message.chatbiz.sharegoods.listener.SendLayoutChangeDetectorListener;
import com.taobao.message.chatbiz.sharegoods.model.ShareCheckDataObject;
import com.taobao.message.chatbiz.sharegoods.model.ShareGoodsDataObject;
import com.taobao.message.chatbiz.sharegoods.model.ShareGoodsVO;
import com.taobao.message.chatbiz.sharegoods.presenter.MsgCenterShareSendController;
import com.taobao.message.container.common.custom.lifecycle.OnPageLifecycleEventListener;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import message.taobao.com.biz_tb_logic.R;

public class ShareGoodsWidget extends FrameLayout implements
        SendLayoutChangeDetectorListener, ShareGoodsView, OnPageLifecycleEventListener {

    private RelativeLayout mRootView;
    private View mView;
    private MsgCenterShareSendController mShareSendController;
    /**
     * Created on the first setData; while null, lifecycle forwarding, refresh and check syncing do
     * nothing.
     */
    private MsgCenterSharePage mDarenPage;
    private View mMaskView;
    private EventListener mEventListener;

    public ShareGoodsWidget(Context context) {
        super(context);
        init();
    }

    public ShareGoodsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShareGoodsWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Lifecycle values other than the four handled cases are ignored.
     */
    @Override
    public void onLifecycleEvent(PageLifecycle lifecycle) {
        if (mDarenPage != null) {
            switch (lifecycle) {
                case PAGE_RESUME:
                    mDarenPage.onPageResume();
                    break;
                case PAGE_PAUSE:
                    mDarenPage.onPagePause();
                    break;
                case PAGE_STOP:
                    mDarenPage.onPageStop();
                    break;
                case PAGE_DESTORY:
                    mDarenPage.onPageDestory();
                    break;
            }
        }
    }

    private void init() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.widget_share_goods, this);
        mRootView = (RelativeLayout) mView.findViewById(R.id.msgcenter_share_root);
        mShareSendController = (MsgCenterShareSendController) mView.findViewById(R.id.msgcenter_sharesend_control);
        mShareSendController.setSendType(2);
        mShareSendController.setLayoutChangeListener(this);
        mMaskView = mView.findViewById(R.id.msgcenter_share_progressLayout);
    }

    /**
     * The page's own refreshed flag stops repeated setData calls from refreshing the same page
     * again.
     */
    public void refresh() {
        if (mDarenPage != null && !mDarenPage.isRefreshed()) {
            mDarenPage.refreshPage();
            mDarenPage.setRefreshed(true);
        }
    }

    public View getViewContainer() {
        return mView;
    }

    // =========================================================================================
    // Create the TabContentView from the data object
    // =========================================================================================
    private void setupTabView() {
        // The page is built only once, so later setData calls keep the first page and its shows,
        // requests, titles and isSingle values; only its view is re-attached.
        if (mDarenPage == null) {
            mDarenPage = new MsgCenterSharePage(getContext(), new SwipeDetector(), mShareGoodsVO.shows,
                    mShareGoodsVO.requests, mShareGoodsVO.titles, isSingle, "");
            // The "content" tag lets setTabContentView find and remove the previous content view,
            // so the root never holds two of them.
            mDarenPage.getContentView().setTag("content");
        }
        setTabContentView(mDarenPage.getContentView());
    }

    private void setTabContentView(View view) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        View v = mRootView.findViewWithTag("content");
        if (v != null) {
            mRootView.removeView(v);
        }
        mRootView.addView(view, layoutParams);
    }

    @Override
    public void showLoading(boolean myLoading) {
        if (myLoading) {
            mMaskView.setVisibility(VISIBLE);
        } else {
            mMaskView.setVisibility(GONE);
        }
    }

    @Override
    public void setSelectedItemList(List<ShareCheckDataObject> dataList) {
        if (mShareSendController != null) {
            mShareSendController.setSelectedItem(dataList);
        }
    }

    @Override
    public List<ShareCheckDataObject> getSelectedItemList() {
        // Builds a fresh list from the controller's map values, so callers can change the list
        // without altering that map.
        return new ArrayList<ShareCheckDataObject>(mShareSendController.getSelectedItem().values());
    }

    private int maxNum = 4;

    private ShareGoodsVO mShareGoodsVO;

    @Override
    public void setData(ShareGoodsVO shareGoodsVO) {
        this.mShareGoodsVO = shareGoodsVO;
        setupTabView();
        refresh();

    }

    /**
     * The cast assumes every checked item is a ShareGoodsDataObject; the page matches the item by
     * its goods id to mirror the controller's check state.
     */
    @Override
    public void onItemCheckChanged(ShareCheckDataObject vo) {
        // 要syncDataPage
        if (mDarenPage != null) {
            mDarenPage.syncItemCheckState(vo.isChecked(),
                    ((ShareGoodsDataObject) vo).getGoods().getId());
        }
    }

    @Override
    public void onItemSend(Map<String, ShareCheckDataObject> dataMap) {
        // The mask is shown before the empty check, so a null or empty map returns with the mask
        // visible and no event sent.
        mMaskView.setVisibility(View.VISIBLE);

        if (dataMap == null || dataMap.size() == 0) {
            return;
        }
        List<ShareCheckDataObject> eventDataList = new ArrayList<ShareCheckDataObject>(dataMap.values());
        sendEvent(eventDataList);
    }

    //发送分享商品的事件
    private void sendEvent(List<ShareCheckDataObject> eventDataList) {
        Event event = new Event();
        event.name = "selected_finish";
        event.arg1 = eventDataList;
        TBS.Adv.ctrlClickedOnPage("Page_FriendDialog_ShareItem",
                CT.Button, "SendItem",
                "SendNumbers=" + eventDataList.size());
        if (mEventListener != null) {
            mEventListener.onEvent(event);
        }
    }

    private static final int DEFAULT_MAX_NUM = 4;

    /**
     * Values of zero or less are ignored. A value of 1 turns on single mode and hides the
     * controller, since taps then send immediately; larger values clear single mode without making
     * the controller visible again.
     */
    public void setMaxNum(int num) {
        if (num > 0) {
            if (num == 1) {
                isSingle = true;
                mShareSendController.setVisibility(View.GONE);
            } else {
                isSingle = false;
            }
            mShareSendController.setMaxItems(num);
        }
    }

    @Override
    public void addSelectedItem(ShareCheckDataObject vo,boolean fromSearch) {
        mShareSendController.addShareCard(vo,fromSearch);
    }

    private boolean isSingle;

    /**
     * Listener handed to the page; as an inner class it reads the widget's current isSingle flag
     * and controller on every tap.
     */
    public class SwipeDetector implements ListChangeDetectorListener {

        @Override
        public void onListItemClicked(ShareCheckDataObject vo, View v) {
            // Null items, or a tap before the controller exists, are ignored, and disabled goods
            // are skipped below.
            if (vo == null || mShareSendController == null) {
                return;
            }

            // 如果产品不可点击
            if (((ShareGoodsDataObject) vo).getGoods().isDisabled()) {
                return;
            }

            // In single mode the controller is bypassed and the tapped item is sent alone as a
            // one-element list.
            if (isSingle) {
                List<ShareCheckDataObject> eventDataList = new ArrayList<ShareCheckDataObject>();
                eventDataList.add(vo);
                sendEvent(eventDataList);
            } else {


                // 如果当前没有选中则添加进去
                if (!vo.isChecked()) {

                    // Toggle: an unchecked item is added as a card with fromSearch false, a
                    // checked one is removed.
                    mShareSendController.addShareCard(vo,false);
                } else {
                    // 如果当前是选中状态则移除
                    mShareSendController.removeShareCard(vo);
                }
            }

        }

        /**
         * Swipes are ignored by this listener.
         */
        @Override
        public void onSwipeDetected(int action) {

        }

        @Override
        public Map<String, ShareCheckDataObject> getSelectData() {
            // Returns the controller's map directly; no copy is made here, unlike
            // getSelectedItemList.
            return mShareSendController.getSelectedItem();
        }
    }

}
