/*
 * Holds a static table from fully qualified Activity and Fragment class names to strings made of a
 * number, "|" and a page label. An Activity and a Fragment for the same page share a value; for
 * example, CartTabActivity and CartFragment both map to the entry starting "6|". The table is
 * filled once when the class initialises. getStatusMap does not return it and instead throws
 * NullPointerException.
 */
package com.taobao.android.hresource;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HResourceEnv {
    private static Map<String, String> statusMap;

    public static Context context;

    public HResourceEnv() {

    }

    /**
     * Receives boolean status updates; HResourceManager implements it to switch its available
     * flag.
     */
    interface StatusListener {
        void onStatusChanged(boolean status);

    }

    static {
        // The initial capacity of 15 is below the 18 entries put here, so the map resizes during
        // this block. A repeated key would overwrite its earlier value.
        statusMap = new HashMap<>(15);
        statusMap.put("com.taobao.search.searchdoor.SearchDoorActivity","2|搜索页面");
        statusMap.put("com.taobao.wetao.home.WeTaoMainActivity", "3|微淘页面");
        statusMap.put("com.taobao.wetao.home.WeTaoTNodeMainFragment", "3|微淘页面");
        statusMap.put("com.taobao.message.category.MsgCenterCategoryTabActivity", "5|消息页面");
        statusMap.put("com.taobao.message.category.MsgCenterCategoryFragment","5|消息页面");
        statusMap.put("com.taobao.android.trade.cart.CartTabActivity","6|购物车页面");
        statusMap.put("com.taobao.android.trade.cart.CartFragment", "6|购物车页面");
        statusMap.put("com.taobao.tao.mytaobao.MyTaoBaoActivity","7|我的淘宝页面");
        statusMap.put("com.taobao.mytaobao.homepage.MyTaobaoFragment", "7|我的淘宝页面");
        statusMap.put("com.taobao.tao.homepage.MainActivity3", "18|首页");
        statusMap.put("com.taobao.tao.homepage.HomepageFragment", "18|首页");
        statusMap.put("com.taobao.taobao.scancode.gateway.activity.ScancodeGatewayActivity", "16|扫描页面");
        statusMap.put("com.taobao.android.detail.wrapper.activity.DetailActivity", "10|宝贝详情页面");
        statusMap.put("com.taobao.tao.detail.activity.DetailActivity", "10|宝贝详情页面");
        statusMap.put("com.taobao.order.list.OrderListActivity", "12|我的订单页面");
        statusMap.put("com.taobao.order.detail.ui.OrderDetailActivity", "13|订单详情页面");
        statusMap.put("com.taobao.ju.android.ui.main.TabMainActivity", "8|聚划算");
        statusMap.put("com.taobao.search.sf.MainSearchResultActivity","19|搜索结果");
    }

    public Map<String,String> getStatusMap(){throw null;}

}
