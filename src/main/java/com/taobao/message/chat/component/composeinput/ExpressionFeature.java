/*
 * Wires the chat's expression (emoji) panel to the input area and the message list. On an
 * "emotion" bubble event it shows either the expression panel or the soft keyboard, then scrolls
 * the message flow. On an "instantiate_expressionpkg" event it asks the expression service to sync
 * one package and refreshes the panel when that finishes. The component references it uses are
 * captured by observers registered in componentWillMount, and must be set before these events
 * arrive.
 */
package com.taobao.message.chat.component.composeinput;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.ui.expression.base.ExpressionPackageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;

import io.reactivex.functions.Consumer;

@ExportExtension
public class ExpressionFeature extends ChatBizFeature {

    public static final String NAME = "feature.message.chat.expression";

    private static final String TAG = "ExpressionFeature";
    /**
     * Filled by the observer in componentWillMount, and also overwritten by intercept on every
     * "emotion" event when the host is an IChat.
     */
    private ExpressionContract.IExpression mExpressionComponent;
    /**
     * Set by the first IInput observed; later emissions are ignored because of the null check.
     */
    private InputContract.IInput mChatInputOpenComponent;
    private MessageFlowContract.IMessageFlow mMessageFlowOpenComponent;

    /**
     * boolArg0 chooses the mode: true swaps the input content for the expression view, false
     * brings back the keyboard. Expects mChatInputOpenComponent to be set already, and, in the
     * true branch, mExpressionComponent too.
     */
    private void handleExpressionButton(Event<?> event) {
        if (event.boolArg0) {
            // The edit input is replaced with null before the content area is swapped to the
            // expression view.
            mChatInputOpenComponent.replaceEditInput(null);
            mChatInputOpenComponent.replaceContent(mExpressionComponent.getUIView());
            mChatInputOpenComponent.showContent();
        } else {
            mChatInputOpenComponent.showSoftInput();
        }
        // Runs on the UI handler 50 ms after the switch. It scrolls to the bottom only when
        // smartReload returns false, and does nothing if no message flow has been observed.
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMessageFlowOpenComponent != null && !mMessageFlowOpenComponent.smartReload()) {
                    mMessageFlowOpenComponent.scrollToBottom();
                }
            }
        }, 50);
    }

    /**
     * event.object must be an ExpressionPackageVO or null. A null package returns without any
     * sync.
     */
    private void handleExpressionPkgInstantiate(BubbleEvent<?> event, final ExpressionContract.IExpression expressionComponent) {
        final ExpressionPackageVO expressionPackageVO = (ExpressionPackageVO) event.object;
        if (expressionPackageVO == null) {
            return;
        }
        // The service is looked up by this feature's identity and data source. The parameter
        // object reads pid and roamId from the captured package when called.
        DelayInitContainer.getInstance().get(IExpressionService.class,mIdentity,mDataSource).syncExpressionPkg(new IExpressionService.IRoamPackageParam() {

            @Override
            public Long getPid() {
                return expressionPackageVO.pid;
            }

            @Override
            public String getRoamId() {
                return expressionPackageVO.roamId;
            }

            @Override
            public void onNotifyUpdate() {
                //回调表情分包成功，刷新UI
                expressionComponent.notifyUpdate();
            }
        });
    }


    /**
     * Both recognised event names return true, so they are consumed. "instantiate_expressionpkg"
     * is consumed even when no expression component exists, and then nothing is synced. Any other
     * name goes to the superclass.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if(TextUtils.equals(event.name, "instantiate_expressionpkg")) {
            if (mExpressionComponent != null) {
                handleExpressionPkgInstantiate(event, mExpressionComponent);
            }
            return true;
        } else if(TextUtils.equals(event.name, "emotion")) {
            handleExpressionButton(event);
            return true;
        }

        return super.handleEvent(event);
    }

    @Override
    public boolean intercept(BubbleEvent<?> event) {
        if(TextUtils.equals(event.name, "emotion")) {
            // Unlike the observer, this replaces mExpressionComponent even when it is already set.
            if (mComponent instanceof ChatContract.IChat) {
                mExpressionComponent = ((ChatContract.IChat) mComponent).getExpressionInterface();
            }
            return false;//不消费,交由chatinput处理
        }
        return super.intercept(event);
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        // The superclass setup runs first, before the observers are registered.
        super.componentWillMount(component);
        // Each of the three subscriptions keeps only the first component emitted, and logs stream
        // errors under TAG instead of rethrowing them.
        observeComponentByClass(ExpressionContract.IExpression.class).subscribe(new Consumer<ExpressionContract.IExpression>() {
            @Override
            public void accept(ExpressionContract.IExpression expressionComponent) throws Exception {
                if (mExpressionComponent == null) {
                    mExpressionComponent = expressionComponent;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable.toString());
            }
        });
        observeComponentByClass(InputContract.IInput.class).subscribe(new Consumer<InputContract.IInput>() {
            @Override
            public void accept(InputContract.IInput chatInputComponent) throws Exception {
                if (mChatInputOpenComponent == null) {
                    mChatInputOpenComponent = chatInputComponent;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable.toString());
            }
        });
        observeComponentByClass(MessageFlowContract.IMessageFlow.class).subscribe(new Consumer<MessageFlowContract.IMessageFlow>() {
            @Override
            public void accept(MessageFlowContract.IMessageFlow messageFlowComponent) throws Exception {
                if (mMessageFlowOpenComponent == null) {
                    mMessageFlowOpenComponent = messageFlowComponent;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable.toString());
            }
        });

    }

    /**
     * Returns NAME, the key that identifies this feature.
     */
    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
