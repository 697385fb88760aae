/*
 * Groups the contract of the chat expression component: a State with the list of expression
 * packages, request code constants, the control Interface, and IExpression, which joins that
 * Interface with IComponentized under a fixed name string.
 */
package com.taobao.message.chat.api.component.expression;

import com.taobao.message.ui.expression.base.ExpressionPackageVO;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.mvp.BaseState;

import java.util.List;

public class ExpressionContract {

    public static class State extends BaseState {
        public List<ExpressionPackageVO> expressionPackageVOList;
    }

    public static class Event {
        //添加表情
        public static final int REQUEST_CODE_ADD_SHOP = 1;
        //管理表情
        public static final int REQUEST_CODE_MANAGER = 2;
        //添加自定义
        public static final int REQUEST_CODE_ADD_CUSTOM = REQUEST_CODE_MANAGER + 1;
    }

    //对外接口
    public interface Interface {
        public void setCurrentBarItem(int index);

        public void enableBar(boolean enable);

        public void setGifSearchBtnVisibility(boolean visible);

        public void notifyUpdate();

        /**
         * Reports how many expression packages the component currently holds.
         */
        public int getExpressioPackageVOSize();
    }

    public interface IExpression extends com.taobao.message.chat.api.component.expression.ExpressionContract.Interface, IComponentized<Object> {
        /**
         * Identifier string for this component.
         */
        public static final String NAME = "component.message.chat.expression";
    }
}
