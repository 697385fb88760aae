/*
 * Holds the props and state types that the category head component is created and drawn with.
 */
package com.taobao.message.ui.category.view.head;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.ui.category.ContractCategoryList;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract for ComponentCategoryHead: the head node it shows, its item addons and whether a
 * divider closes it.
 */
public class ContractCategoryHead {

    public static class Props extends BaseProps {
        /**
         * Both props start empty rather than null, so readers can use them before anything is
         * assigned.
         */
        public String modelCode = "";
        public List<ContractCategoryList.Item> addons = new ArrayList<ContractCategoryList.Item>();

        public Props(@NonNull OpenContext openContext, @NonNull ViewGroup parentView) {
            super(openContext, parentView);
        }
    }

    public static class State extends BaseState {
        public boolean isShowDivider;

        /**
         * Whether the divider shows is passed in when the state is built.
         */
        public State(boolean isShowDivider) {
            this.isShowDivider = isShowDivider;
        }
    }
}
