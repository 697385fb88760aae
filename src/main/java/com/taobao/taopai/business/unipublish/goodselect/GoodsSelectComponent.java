/*
 * Shows a floating Weex page for picking goods and reports the result to the record screen. The
 * setters fill the page's query parameters. show then builds the URL, registers a dismiss listener
 * and a Weex callback, and opens the dialog. Weex calls replace the selected goods or close the
 * dialog. On dismiss the listeners are removed, and the action callback either finishes the record
 * screen or updates and restores it.
 */
package com.taobao.taopai.business.unipublish.goodselect;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.unipublish.OnionWeexModule;
import com.taobao.taopai.business.unipublish.util.OnionUtil;
import com.taobao.taopai.business.unipublish.widget.FloatWeexFragment;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.container.record.RecordActionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsSelectComponent implements OnionWeexModule.OnWeexCallback {

    private RecordActionCallback actionCallback;

    private FloatWeexFragment.OnFloatWeexCallback externalCallback;

    public void setExternalCallback(FloatWeexFragment.OnFloatWeexCallback externalCallback) {
        this.externalCallback = externalCallback;
    }

    private List<OnionSelectGood> selectedGoods = new ArrayList<>();
    private boolean canSkip = false;
    private boolean guideVisible = true;
    private String sellerId = "";
    private String itemIds = "";
    /**
     * Holds the ids of goods chosen before the page opens. Only setSelectedItemIds and selectGoods
     * change it, so goods picked in the page do not affect it.
     */
    private String selectedItemIds = "";
    private String itemMax;
    private String itemId = "";
    /**
     * Set by a back press and read on dismiss to decide whether the record screen is finished
     * instead of restored.
     */
    private boolean closeRecord = false;

    private FloatWeexFragment weexFragment = new FloatWeexFragment();

    private FloatWeexFragment.OnFloatWeexCallback floatCallback =
        new FloatWeexFragment.OnFloatWeexCallback() {

            @Override
            public void onBack() {
                // Example: with no preselected ids and canSkip false, closeRecord becomes true;
                // with canSkip true it stays false. When ids exist, the flag is left as it is.
                if (TextUtils.isEmpty(selectedItemIds)) {
                    closeRecord = !canSkip;
                }
            }

            @Override
            public void onDismiss() {
                // Unregisters both listeners that show added, so this component stops receiving
                // Weex calls once the page has closed.
                OnionWeexModule.removeWeexCallback(GoodsSelectComponent.this);
                weexFragment.removeFloatWeexCallback(this);
                if (externalCallback != null) {
                    externalCallback.onDismiss();
                }
                if (actionCallback != null) {
                    if (closeRecord) {
                        actionCallback.onAction("record_action_finishvccurrent", null);
                    } else {
                        // The goods update is sent only when the page reported at least one item.
                        // After it, the views are shown again and the goods container is removed.
                        if (selectedGoods != null && selectedGoods.size() > 0) {
                            actionCallback.onAction("record_action_update_goodsinfo", selectedGoods);
                        }
                        actionCallback.onAction("record_action_showview",
                            "record_view_all");
                        actionCallback.onAction("record_action_removecontainer",
                            "goods_weex");
                    }

                }
            }
        };

    @Override
    public void onWeexCall(int action, Object data) {
        switch (action) {
            case 10001:
                // Action 10001 carries the chosen goods as a list of string maps. Action 10000
                // closes the dialog, which then leads to onDismiss.
                ArrayList<Map<String, String>> goods = (ArrayList<Map<String, String>>)data;
                updateGoods(goods);
                return;
            case 10000:
                dismiss();
                return;
        }
    }

    private void updateGoods(ArrayList<Map<String, String>> goods) {
        // The list is replaced rather than appended to, so it always mirrors the latest report. A
        // missing key leaves the matching field null.
        selectedGoods.clear();
        for (int i = 0; i < goods.size(); i++) {
            Map<String, String> goodsItem = goods.get(i);
            OnionSelectGood good = new OnionSelectGood();
            good.setDesc(goodsItem.get("desc"));
            good.setItemId(goodsItem.get("itemId"));
            good.setItemUrl(goodsItem.get("itemUrl"));
            good.setPicUrl(goodsItem.get("picUrl"));
            good.setTitle(goodsItem.get("title"));
            selectedGoods.add(good);
        }
    }

    public DialogFragment getDialogFragment() {
        return weexFragment;
    }

    public void setItemMax(String max) {
        this.itemMax = max;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    private String buildWeexUrl() {
        // The base URL comes from Orange configuration and the fields become query parameters;
        // with the defaults, canskip is "false" and guidevisible is "true".
        String originUrl = OrangeUtil.getGoodsChoiceWeexUrl(OrangeConfig.getInstance());
        Uri.Builder uriBuilder = Uri.parse(originUrl).buildUpon();
        uriBuilder
            .appendQueryParameter("canskip", String.valueOf(canSkip))
            .appendQueryParameter("guidevisible", String.valueOf(guideVisible))
            .appendQueryParameter("sellerId", OnionUtil.orDefault(sellerId, ""))
            .appendQueryParameter("itemMax", itemMax)
            .appendQueryParameter("itemId", OnionUtil.orDefault(itemId, ""))
            .appendQueryParameter("selectedItemIds", OnionUtil.orDefault(selectedItemIds, ""))
            .appendQueryParameter("itemIds", OnionUtil.orDefault(itemIds, ""));
        return uriBuilder.build().toString();
    }

    public void setGuideVisible(boolean guideVisible) {
        this.guideVisible = guideVisible;
    }

    public List<OnionSelectGood> getSelectedGoods() {
        return selectedGoods;
    }

    public void setActionCallback(RecordActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public void setItemIds(String itemIds) {
        this.itemIds = itemIds;
    }

    public void show(FragmentManager manager, String tag) {
        Bundle bundle = new Bundle();
        // Arguments are set and both listeners registered before the fragment is shown, so the
        // page gets the current URL and its dismissal is observed.
        bundle.putString("wxUrl", buildWeexUrl());
        bundle.putString("wxPageName", "onion_publish");
        weexFragment.setArguments(bundle);
        weexFragment.addFloatWeexCallback(floatCallback);
        OnionWeexModule.addWeexCallback(this);
        weexFragment.show(manager, tag);

    }

    public void dismiss() {
        weexFragment.dismiss();
    }

    public void setCanSkip(boolean canSkip) {
        this.canSkip = canSkip;
    }

    public void setSelectedItemIds(String selectedItemIds) {
        this.selectedItemIds = selectedItemIds;
        // Here itemId mirrors the whole id string, whereas selectGoods sets it to the first good's
        // id only.
        this.itemId = selectedItemIds;
    }

    public void selectGoods(List<OnionSelectGood> selectGoods) {
        // Example: for goods with ids A and B, selectedItemIds is what joinItemIds builds from
        // both, while itemId is A.
        this.selectedItemIds = OnionUtil.joinItemIds(selectGoods);
        this.itemId = selectGoods.get(0).getItemId();
    }

}
