/*
 * Reports the outcome of the goods picker through the event bus: onCreate only sets the title from
 * an Intent extra, and finish builds a SelectGoodsEvent from mSelectedGoods and posts it before
 * the activity closes.
 */
package com.taobao.message.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.message.util.EventBusHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择宝贝页：标题取 msg_share_displayname。可选的宝贝来自商品服务，本构建连不到它，所以没有宝贝可选；
 * 离开页面时把选择结果以 SelectGoodsEvent 发给等待它的一方（如 MsgWeexBaseModule.showSelectGoodsPage）。
 */
public class ShareGoodsActivity extends Activity {

    /**
     * 选择结果：result 为是否选了宝贝，goodsList 为选中的宝贝。
     */
    public static class SelectGoodsEvent {
        public boolean result;
        public List<Object> goodsList = new ArrayList<>();
    }

    /**
     * The current selection; finish copies its entries into the event's own list.
     */
    private final List<Object> mSelectedGoods = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String displayName = getIntent().getStringExtra("msg_share_displayname");
        if (!TextUtils.isEmpty(displayName)) {
            setTitle(displayName);
        }
    }

    @Override
    public void finish() {
        SelectGoodsEvent event = new SelectGoodsEvent();
        event.goodsList.addAll(mSelectedGoods);
        // result follows the list, so two selected goods give true and none gives false.
        event.result = !event.goodsList.isEmpty();
        EventBusHelper.getEventBusInstance().post(event);
        // The event is posted before super.finish; a back press, which calls finish by default,
        // posts one too.
        super.finish();
    }
}
