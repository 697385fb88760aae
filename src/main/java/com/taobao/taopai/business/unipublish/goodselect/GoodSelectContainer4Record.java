/*
 * Adapts the goods-selection component to the record screen's dialog container. The action
 * callback, the arguments and show requests are forwarded to one GoodsSelectComponent, whose
 * FloatWeexFragment serves as the dialog.
 */
package com.taobao.taopai.business.unipublish.goodselect;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.container.record.container.IRecordBaseDialogContainer;

import java.util.List;

public class GoodSelectContainer4Record extends IRecordBaseDialogContainer {

    private GoodsSelectComponent component = new GoodsSelectComponent();

    @Override
    public void setRecordFragmentCallback(RecordActionCallback callback) {
        super.setRecordFragmentCallback(callback);
        component.setActionCallback(callback);
    }

    @Override
    public DialogFragment getDialog() {
        return component.getDialogFragment();
    }

    @Override
    public void setArguments2(Bundle args) {
        // The super call runs first, and the inherited params and extend fields read below are
        // then copied into the component.
        super.setArguments2(args);

        component.setCanSkip(params.canSkip);
        component.setSellerId(params.sellerId);
        component.setItemIds(params.itemIds);
        component.setItemMax(params.maxItemCount);
        component.setGuideVisible(params.guideVisible);

        List<OnionSelectGood> selectGoods = extend.selectGoodsItem;
        // selectGoods reads the first element, so it is only called with a non-empty list;
        // otherwise the component keeps its empty preselection.
        if (selectGoods != null && selectGoods.size() > 0) {
            component.selectGoods(extend.selectGoodsItem);
        }
    }

    @Override
    public void show2(FragmentManager manager, String tag) {
        component.show(manager, tag);
    }
}
