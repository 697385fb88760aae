/*
 * Attaches data to Android views under one shared tag key, so it can be read back when the view is
 * shown. List rows store a ListTraceItem holding the data and its position. When such a row is
 * attached to a window, ListItemOnAttachStateChangeListener reads the item and branches on the
 * data type. Conversation view objects are classified locally, while MessageVO and any other data
 * are forwarded to the static processor set through setListAttachStateTraceProcessor.
 */
package com.taobao.message.helper;

import android.text.TextUtils;
import android.view.View;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.manager.IListAttachStateTraceProcessor;
import com.taobao.message.model.ConversationModel;
import com.taobao.message.model.ConversationType;
import com.taobao.message.model.CvsType;
import com.taobao.message.model.GroupBizType;
import com.taobao.message.ui.category.view.conversation.ConversationViewObject;
import com.taobao.message.ui.category.view.title.TitleViewObject;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.util.LiveAreaUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过tag把view和数据关联起来
 */
public class AttachStateTraceHelper {

    public static final String TAG = "AttachStateTraceHelper";
    /**
     * One key for every store and read here, so setDataToView on a view replaces a ListTraceItem
     * stored by setListDataToView. Android rejects setTag keys whose top byte is below 2, and this
     * value's top byte is 0xff.
     */
    public static int DATA_VIEW_TAG = 0xff000001;
    /**
     * Static and shared by every listener instance. While it is null, MessageVO and other list
     * items are not forwarded anywhere.
     */
    private static IListAttachStateTraceProcessor listAttachStateTraceProcessor;

    public static void setListAttachStateTraceProcessor(IListAttachStateTraceProcessor listAttachStateTraceProcessor) {
        AttachStateTraceHelper.listAttachStateTraceProcessor = listAttachStateTraceProcessor;
    }

    /**
     * Only index and data are filled in; pageName stays null.
     */
    public static void setListDataToView(Object data, int index, View view) {
        ListTraceItem listTraceItem = new ListTraceItem();
        listTraceItem.index = index;
        listTraceItem.data = data;
        setDataToView(listTraceItem, view);
    }

    /**
     * Returns null when nothing was stored, or when the tag holds a non-ListTraceItem object
     * stored via setDataToView.
     */
    public static ListTraceItem getListDataFromView(View view){
        Object object = getDataFromView(view);
        if (object instanceof ListTraceItem) {
            return (ListTraceItem) object;
        }
        return null;
    }

    public static void setDataToView(Object data, View view) {
        // A null data argument returns early, so it cannot clear a tag; the earlier value stays on
        // the view.
        if (view == null || data == null) {
            return;
        }
        view.setTag(DATA_VIEW_TAG, data);
    }

    public static Object getDataFromView(View view) {
        if (view != null) {
            return view.getTag(DATA_VIEW_TAG);
        }
        return null;
    }


    /**
     * Both callbacks are empty, so registering this listener has no effect.
     */
    public static class ViewOnAttachStateChangeListener implements View.OnAttachStateChangeListener {

        public ViewOnAttachStateChangeListener() {

        }

        @Override
        public void onViewAttachedToWindow(View view) {


        }

        @Override
        public void onViewDetachedFromWindow(View v) {

        }
    }


    /**
     * Works only on views that were also given data through setListDataToView before being
     * attached; otherwise onViewAttachedToWindow returns at the null check.
     */
    public static class ListItemOnAttachStateChangeListener implements View.OnAttachStateChangeListener {

        public ListItemOnAttachStateChangeListener() {

        }

        @Override
        public void onViewAttachedToWindow(View view) {
            ListTraceItem listTraceItem = getListDataFromView(view);
            if (listTraceItem == null) {
                return;
            }
            // The data type picks the branch: ConversationViewObject, TitleViewObject, MessageVO,
            // then anything else.
            if (listTraceItem.data instanceof ConversationViewObject) {
                ConversationViewObject viewObject = (ConversationViewObject) listTraceItem.data;
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "onViewAttachedToWindow, ", viewObject.title);
                }
                if (viewObject.dataObject instanceof ConversationModel) {
                    ConversationModel dataObject = (ConversationModel) viewObject.dataObject;
                    // Branches are tried in order and the first match wins. A SERVICE conversation
                    // whose feature is "daren" takes this first branch, not the SERVICE one.
                    if ("daren".equals(dataObject.conversationFeature)
                            || ConversationType.SUBSCRIBE.name()
                            .equals(dataObject.conversationFeature)) {
                        Map map = new HashMap<String, String>();
                        map.put("msgtypeid",
                                TextUtils.isEmpty(dataObject.ccode) ? "" : dataObject.ccode);

                    } else if (GroupBizType.pub.code().equals(dataObject.bizType)
                            && "10".equals(dataObject.bizSubType)) {
                        Map map = new HashMap<String, String>();
                        map.put("ccode",
                                TextUtils.isEmpty(dataObject.ccode) ? "" : dataObject.ccode);

                    } else if (dataObject.conversationType == ConversationType.SERVICE) {
                        Map map = new HashMap<String, String>();
                        map.put("msgtypeid",
                                TextUtils.isEmpty(dataObject.ccode) ? "" : dataObject.ccode);
                        map.put("type", "service");
                    } else if (CvsType.family.code().equals(dataObject.conversationSubType)) {
                        Map map = new HashMap<String, String>();
                        map.put("msgtypeid",
                                TextUtils.isEmpty(dataObject.ccode) ? "" : dataObject.ccode);
                        map.put("cvstype", "family");
                    } else if (LiveAreaUtil.isLiveArea(dataObject.ccode)) {
                        Map map = new HashMap<String, String>();
                        map.put("cvstype", LiveAreaUtil.getLiveAreaGeo());
                    }
                }

            } else if (listTraceItem.data instanceof TitleViewObject) {
                TitleViewObject viewObject = (TitleViewObject) listTraceItem.data;

            } else if (listTraceItem.data instanceof MessageVO) {
                MessageVO messageVO = (MessageVO) listTraceItem.data;
                // MessageVO is passed unwrapped with its list index; other data goes to the
                // two-argument overload as the whole ListTraceItem.
                if (listAttachStateTraceProcessor != null) {
                    listAttachStateTraceProcessor.onViewAttachedToWindow(view, messageVO, listTraceItem.index);
                }
            } else {
                if (listAttachStateTraceProcessor != null) {
                    listAttachStateTraceProcessor.onViewAttachedToWindow(view, listTraceItem);
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {

        }
    }

    public static class TraceItem{
        public Object data;
        public String pageName;
    }

    public static class ListTraceItem extends TraceItem{
        public int index;
    }
}
