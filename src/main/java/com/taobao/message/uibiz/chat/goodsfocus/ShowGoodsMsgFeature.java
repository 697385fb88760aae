/*
 * Chat-page feature that tracks page enter and leave for an item, puts a focused goods message
 * into the message flow, and handles the goods send button. When the component group mounts, it
 * waits for the DefaultMessageFlowComponent, stores it and registers itself for list-change
 * callbacks. It then asks GoodsFocusManager to show the goods message for user conversations of
 * matching biz types. Later insert callbacks use two flags to decide whether messages added at the
 * top after the goods message should scroll the list to the bottom. Resume and pause commit enter
 * and leave tracking only when an item id is present and the biz type is "11001".
 */
package com.taobao.message.uibiz.chat.goodsfocus;

import android.support.annotation.NonNull;

import com.taobao.android.behavix.UserActionTrack;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.goods.GoodsWithBtn;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import java.util.List;

import io.reactivex.functions.Consumer;

@ExportExtension
public class ShowGoodsMsgFeature extends ChatBizFeature implements OnListChangedCallback<List<MessageVO>>{
    private static final String TAG = "ShowGoodsMsgFeature";
    public static final String NAME = "extension.message.chat.showGoodsMsg";

    private MessageFlowComponent mMessageFlowComponent;

    /**
     * Set after the first handled insertion that is not a lone goods message at position 0; from
     * then on every insert callback returns at once.
     */
    private boolean otherInsert = false;

    /**
     * Set by onItemRangeInserted once a non-empty insertion has passed its early checks.
     */
    private boolean goodInsert = false;

    @Override
    protected void onPagePause() {
        super.onPagePause();
        String itemId = parseItemId();
        String bizType = String.valueOf(mBizType);
        if(!TextUtils.isEmpty(itemId) && "11001".equals(bizType)){
            // Tracking errors are caught and logged, so a failure in UserActionTrack cannot break
            // the page pause.
            try {
                UserActionTrack.commitLeave("Page_Chat", itemId, mContext);
            }catch (Throwable throwable){
                MessageLog.e(TAG, throwable.getMessage());
            }
        }
    }

    /**
     * Reads the item id from the page params, trying the key "itemid" first and falling back to
     * "itemId". When both are empty, it returns whatever the second lookup gives.
     */
    private String parseItemId(){
        String itemId = mParam.getString("itemid");
        if(TextUtils.isEmpty(itemId)){
            itemId = mParam.getString("itemId");
        }
        return itemId;
    }

    @Override
    protected void onPageResume() {
        super.onPageResume();
        String itemId = parseItemId();
        String bizType = String.valueOf(mBizType);
        if(!TextUtils.isEmpty(itemId) && "11001".equals(bizType)){
            try {
                UserActionTrack.commitEnter("Page_Chat", itemId, mContext);
            }catch (Throwable throwable){
                MessageLog.e(TAG, throwable.getMessage());
            }
        }
    }

    /**
     * Shows the focused goods message for user conversations of BC biz types or biz type 10007.
     */
    private void showGoodsMessage(MessageFlowContract.Interface contract, String bizCode){
        // Only entity type "U" gets a goods message; other entity types return silently, while "U"
        // conversations with other biz types are logged.
        if("U".equals(mEntityType)){
            String bizType = String.valueOf(mBizType);
            if(isBcBizType(mBizType) || "10007".equals(bizType)){
                String itemId = parseItemId();
                // A new manager is built on each call; bizCode is the "conversation_code" param
                // passed in from componentWillMount.
                GoodsFocusManager goodsFocusManager = new GoodsFocusManager(mIdentity, mDataSource);
                goodsFocusManager.showTradeFocusGoodsMessage(mTarget ,itemId, contract, mBizType, mEntityType, bizCode, mTargetNick );
            }else{
                MessageLog.e(TAG,"showGoodsMessage bizType "+bizType);
            }
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Only events whose object is a MessageVO with GoodsWithBtn content are handled here. All
        // other events, and unknown names for those messages, go to the parent handler.
        if(event!=null && event.name!=null && event.object!=null && event.object instanceof MessageVO &&
                ((MessageVO) event.object).content instanceof GoodsWithBtn){
            switch (event.name){
                case "MPMMIEventGoodsSendClicked":
                    final MessageVO message = (MessageVO)event.object;
                    final GoodsWithBtn.ButtonInfo info = (GoodsWithBtn.ButtonInfo) event.data.get("MPMMIGoodsBtn");
                    // The clicked goods message is removed from the in-memory list before the
                    // button's action URL is run.
                    mMessageFlowComponent.removeMemoryMessage(message);
                    MessageLog.e(TAG,"send goods:"+info.actionUrl + ", mDataSource:"+mDataSource);
                    // The "im_bc" data source passes the account's long nick; any other source
                    // passes the numeric user id as a string.
                    if("im_bc".equals(mDataSource)){
                        ActionUtils.callSingleAction(mContext, info.actionUrl, mIAccount.getLongNick());
                    }else{
                        ActionUtils.callSingleAction(mContext, info.actionUrl, String.valueOf(mIAccount.getUserId()));
                    }
                    break;
                default:
                    return super.handleEvent(event);
            }
            return true;
        }
        return super.handleEvent(event);
    }

    /**
     * Biz types from 11000 up to 11999 inclusive count as BC, so 11001 passes and 12000 does not.
     */
    private boolean isBcBizType(int bizType){
        return bizType >= 11000 && bizType<12000;
    }

    @Override
    public void onChanged(List<MessageVO> newList) {

    }

    @Override
    public void onItemRangeInserted(List<MessageVO> newList, int positionStart, int itemCount) {
        // Because otherInsert is set in the block below and never cleared here, the scroll to
        // bottom can happen at most once.
        if(otherInsert){
            return;
        }
        if (newList == null || newList.isEmpty() || itemCount==0) {
            return;
        }
        MessageVO newMsg = newList.get(0);
        // A single item inserted at position 0 with GoodsWithBtn content counts as the goods
        // insert. For example, positionStart 0 with itemCount 1 and goods content skips this
        // block, while positionStart 0 with itemCount 3 enters it.
        if(!(positionStart == 0 && itemCount == 1 && newMsg.content instanceof GoodsWithBtn)){
            MessageLog.e(TAG,"插入非商品");
            // The scroll needs an earlier goods insert and new messages landing at the head of the
            // list.
            if(goodInsert && positionStart == 0 && mMessageFlowComponent!=null){
                MessageLog.e(TAG, "商品插入后，前头新增消息，触发滚动到底部");
                mMessageFlowComponent.scrollToBottom();
            }
            otherInsert = true;
        }
        MessageLog.e(TAG,"插入商品");
        // This runs after any insertion that passed the early checks, including one handled by the
        // non-goods block above.
        goodInsert = true;
    }

    @Override
    public void onItemRangeChanged(List<MessageVO> newList, int positionStart, int itemCount) {

    }

    @Override
    public void onItemRangeMoved(List<MessageVO> newList, int fromPosition, int toPosition) {

    }

    @Override
    public void onItemRangeRemoved(List<MessageVO> newList, int positionStart, int itemCount) {

    }


    @Override
    public void onItemLoad(int position) {

    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // The subscription is kept in mDisposables. The consumer stores the message flow
        // component, registers the list callback and then shows the goods message, in that order;
        // errors are only logged.
        mDisposables.add(observeComponentById("DefaultMessageFlowComponent", MessageFlowComponent.class).subscribe(new Consumer<MessageFlowComponent>() {
            @Override
            public void accept(MessageFlowComponent messageFlowComponent) throws Exception {
                mMessageFlowComponent = messageFlowComponent;
                mMessageFlowComponent.addOnListChangedCallback(ShowGoodsMsgFeature.this);
                showGoodsMessage(messageFlowComponent, mParam.getString("conversation_code"));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable.toString());
            }
        }));
    }
}
