// Stand-in for the WangXin inflater SDK's flex constants: the default template drawn when a card's own does not inflate.
package com.taobao.wangxin.inflater.flex;

public class FlexGridConstants {
    public static final String DefaultTemplate = "{\"text\":\"\u6d88\u606f\u7c7b\u578b\u4e0d\u652f\u6301\"}";
}
