/*
 * Presenter for the goods share picker: it holds per-tab show flags, titles and request objects,
 * all indexed by tab position, and on start passes them to the view as a ShareGoodsVO along with
 * any preselected items. The short constructor fills default requests for the first four tabs,
 * while the long one uses the caller's arrays and list as given. When a "selected_finish" event
 * arrives, it collects the picked goods and asks IShareGoodsService for their details. It copies
 * each detail's attr onto the matching card and hands the cards to the finish listener, on success
 * and on error alike.
 */
package com.taobao.message.chatbiz.sharegoods.presenter;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chatbiz.sharegoods.listener.GetGoodsDetailListener;
import com.taobao.message.chatbiz.sharegoods.model.ShareCheckDataObject;
import com.taobao.message.chatbiz.sharegoods.model.ShareGoodsDataObject;
import com.taobao.message.chatbiz.sharegoods.model.ShareGoodsVO;
import com.taobao.message.chatbiz.sharegoods.service.IShareGoodsService;
import com.taobao.message.chatbiz.sharegoods.view.ShareGoodsView;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.tao.msgcenter.GoodCard;
import com.taobao.tao.msgcenter.mtop.MtopGetGoodsByPageRequest;
import com.taobao.tao.msgcenter.mtop.MtopGetGoodsByTimeRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 宝贝标签页的容器，控制哪些标签页显示
 * 内部存在默认的文案和请求参数
 * 当外部需要某个标签页的文案或者调用的请求不一样时，可以在构造方法里设置
 */

public class ShareGoodsPresenter implements BasePresenter, EventListener {

    /**
     * These are parallel by tab index. By default the fifth tab is hidden and has no entry in
     * mRequests, which holds four requests.
     */
    private boolean[] mShows = {true, true, true, true, false};
    private String[] mTitles = {"收藏夹", "购物车", "已购买", "我的足迹", "群主宝贝"};
    private List<Object> mRequests = new ArrayList<Object>();

    private ShareGoodsView mView;
    private OnSelectedFinishListener mSelectedFinishListener;

    private List<ShareCheckDataObject> mSelectedItem;


    public interface OnSelectedFinishListener {
        void onSelectedFinish(List<GoodCard> shopCard);
        void onCancel();
    }

    public ShareGoodsPresenter(ShareGoodsView view, List<ShareCheckDataObject> selectedItem) {
        mView = view;
        mSelectedItem = selectedItem;
        initData();
    }

    /**
     * Skips initData. The arrays and list are stored by reference, so setPageTitle and enablePage
     * write into the caller's arrays.
     */
    public ShareGoodsPresenter(ShareGoodsView view, boolean[] show, String[] titles, List<Object> requests, List<ShareCheckDataObject> selectedItem) {
        mView = view;
        mShows = show;
        mTitles = titles;
        mRequests = requests;
        mSelectedItem = selectedItem;
    }

    /**
     * Out-of-range indexes are ignored. Since start hands these same arrays to the view, any
     * changes made before start are what the view receives.
     */
    void setPageTitle(int index, String title) {
        if (index >= 0 && index < mTitles.length) {
            mTitles[index] = title;
        }
    }

    void setRequest(int index, Object request) {
        if (index >= 0 && index < mTitles.length) {
            mRequests.set(index, request);
        }
    }

    void enablePage(int index, boolean show) {
        if (index >= 0 && index < mTitles.length) {
            mShows[index] = show;
        }
    }

    @Override
    public void start() {
        ShareGoodsVO vo = new ShareGoodsVO();
        vo.shows = mShows;
        vo.requests = mRequests;
        vo.titles = mTitles;
        mView.setData(vo);

        if(mSelectedItem != null && mSelectedItem.size() > 0) {
            mView.setSelectedItemList(mSelectedItem);
        }


    }

    /**
     * Resets the five show flags to their defaults and adds one request per visible tab, in tab
     * order. The first two tabs get time-based requests and the next two get page-based ones.
     */
    private void initData() {
        mShows[0] = true;
        mShows[1] = true;
        mShows[2] = true;
        mShows[3] = true;
        mShows[4] = false;

        MtopGetGoodsByTimeRequest request1 = new MtopGetGoodsByTimeRequest();
        request1.setAPI_NAME("mtop.amp.message.getgoodsfromfavorite.withtag");

        MtopGetGoodsByTimeRequest request3 = new MtopGetGoodsByTimeRequest();
        request3.setAPI_NAME("mtop.amp.message.getgoodsfromcart.withtag");

        MtopGetGoodsByPageRequest request4 = new MtopGetGoodsByPageRequest();
        request4.setAPI_NAME("mtop.amp.message.getgoodsfromorder.withtag");

        MtopGetGoodsByPageRequest request6 = new MtopGetGoodsByPageRequest();
        request6.setAPI_NAME("mtop.amp.message.getgoodsfrompath.withtag");

        mRequests.add(request1);
        mRequests.add(request3);
        mRequests.add(request4);
        mRequests.add(request6);
    }

    /**
     * Shop picks are skipped; only goods cards are sent and only their ids are requested. Loading
     * is shown before the call and hidden in both callbacks. An empty pick list still calls the
     * service, with no ids.
     */
    public void processShareMessage(final List<ShareCheckDataObject> mSelected) {
        final List<GoodCard> cards = new ArrayList<GoodCard>();
        final List<String> goodsIds = new ArrayList<String>();
        for(ShareCheckDataObject sc : mSelected) {
            if(sc instanceof ShareGoodsDataObject) {
                ShareGoodsDataObject gc = (ShareGoodsDataObject)sc;
                cards.add(gc.getGoods());
                goodsIds.add(gc.getGoods().getId());
            }
        }

        mView.showLoading(true);
        DelayInitContainer.getInstance().get(IShareGoodsService.class).getGoodsDetail(goodsIds, "0", new GetGoodsDetailListener() {
            @Override
            public void onGetGoodsDetailSuccess(Map<String, String> map) {
                mView.showLoading(false);
                for(GoodCard card : cards) {
                    // A card whose id is missing from the response map keeps its attr, as on
                    // failure, and is still shared.
                    JSONObject detail = JSONObject.parseObject(map.get(card.getId()));
                    if (detail != null) {
                        // Overwrites the card's attr with the detail's "attr" field, which is null
                        // when the JSON has no such key.
                        card.setAttr(detail.getString("attr"));
                    }
                }

                if (mSelectedFinishListener != null) {
                    mSelectedFinishListener.onSelectedFinish(cards);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On error the cards are still handed on with their attr unchanged, so sending
                // does not depend on the detail call succeeding.
                mView.showLoading(false);
                if (mSelectedFinishListener != null) {
                    mSelectedFinishListener.onSelectedFinish(cards);
                }
            }
        });

    }

    @Override
    public void onEvent(Event<?> event) {
        switch (event.name) {
            case "selected_finish":

                List<ShareCheckDataObject> mSelected = (List<ShareCheckDataObject>) event.arg1;
                processShareMessage(mSelected);

                break;
        }
    }

    /**
     * Reads the current picks from the view, not from the list passed to the constructor.
     */
    public List<ShareCheckDataObject> getSelectedItem() {
        return mView.getSelectedItemList();
    }

    public void addSelectedItem(ShareCheckDataObject item, boolean addFirst) {
        mView.addSelectedItem(item, addFirst);
    }


    public void setSelectedFinishListener(OnSelectedFinishListener l) {
        this.mSelectedFinishListener = l;
    }

}
