/*
 * Adapts the grid presenter to an Activity: it uses the given list adapter or, when none is given,
 * builds a GridOverviewContentListAdapter over the data and operation lists. Its event handler
 * does nothing.
 */
package com.taobao.message.ui.widget.grid;

import android.app.Activity;

import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.ui.adapter.ConversationListAdapter;
import com.taobao.message.ui.adapter.GridOverviewContentListAdapter;

import message.taobao.com.biz_tb_logic.R;

public class TaoAccountHomeOverviewWidgetPresenter extends GridOverviewWidgetPresenter implements EventListener {
    public static final String TAG = "TaoAccountHomeOverviewWidgetPresenter";
    protected Activity mActivity;

    public TaoAccountHomeOverviewWidgetPresenter(Activity activity) {
        this(activity, null);
    }

    public TaoAccountHomeOverviewWidgetPresenter(Activity activity, ConversationListAdapter apapter) {
        mActivity = activity;
        listAdapter = apapter;
        if(listAdapter == null) {
            // The application context is passed rather than the Activity, together with the
            // presenter's own listItems and operationItems, so this adapter reads the same lists
            // the presenter changes.
            listAdapter = new GridOverviewContentListAdapter(activity.getApplication(), R.layout.msg_widget_overview_listitem, data.listItems, data.operationItems);
        }
    }

    @Override
    public void onEvent(Event event) {

    }

    @Override
    public String getOperationContent(int operator) {
        // Returns the empty string for every operator; the base class compares this value with
        // item content to find buttons.
        return "";
    }
}
