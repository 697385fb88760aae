// Stand-in for the WangXin inflater SDK's parsed template: the template JSON an inflated view came from.
package com.taobao.wangxin.inflater.data.bean;

public class Template {
    public String data;
}
