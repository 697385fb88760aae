/*
 * Holds the types shared by the expression component, presenter and view. State carries the
 * package list that the panel renders, Props is built from an open context and a root view, and
 * Interface is what ExpressionComponent implements for outside callers. Event holds the header
 * click names and the request codes.
 */
package com.taobao.message.ui.expression.base;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.common.mvp.BaseState;

import java.util.List;

public class ExpressionContract {
    public static class State extends BaseState {
        public List<ExpressionPackageVO> expressionPackageVOList;
    }

    public static class Props extends BaseProps{
        public Props(@NonNull OpenContext openContext, @NonNull ViewGroup rootView) {
            super(openContext, rootView);
        }
    }

    public interface Interface {
        void notifyUpdate();
        void setGifSearchBtnVisibility(boolean visibility);
        void setCurrentBarItem(int index);
        void enableBar(boolean enable);
        /**
         * This name is implemented by ExpressionComponent, which returns the model's count.
         */
        int getExpressioPackageVOSize();
    }

    public static class Event {
        // 点击标题栏特定位置的消息
        public static final String CLICK_TITLE = "com.taobao.msg.header.click.title";

        /**
         * All header click names share the com.taobao.msg.header.click prefix and differ only in
         * their last segment.
         */
        public static final String CLICK_EXTEND = "com.taobao.msg.header.click.extend";
        public static final String CLICK_LEFT = "com.taobao.msg.header.click.left";
        public static final String CLICK_RIGHT = "com.taobao.msg.header.click.right";
        public static final String CLICK_MORE = "com.taobao.msg.header.click.more";

        /**
         * Request codes 1 to 3 tell apart results coming back from the add-shop, manager and
         * add-custom screens.
         */
        public static final int REQUEST_CODE_ADD_SHOP = 1;
        public static final int REQUEST_CODE_MANAGER = 2;
        public static final int REQUEST_CODE_ADD_CUSTOM = 3;

    }

}
