// Stand-in for the WangXin inflater SDK's action hook: the actions of a tapped view of an inflated template.
package com.taobao.wangxin.inflater.data.adapter;

import android.content.Context;
import android.view.View;

import com.taobao.wangxin.inflater.data.bean.Template;

import java.util.List;

public interface IActionHandler {
    void callActions(View view, Context context, Template template, List<String> actions);
}
