/*
 * Drives the add-friend banner shown in a conversation. It first checks whether the target is
 * already a friend; if not, it queries the relation type and then the saved close flags for the
 * conversation, and pushes a show or hide state to the view. Banner button events come back
 * through handleEvent. Accepting either accepts an incoming request and opens a remark-name
 * editing page, or opens an add-friend dialog; closing hides the banner and saves which kind of
 * banner was dismissed. The relation type and close state from the queries are kept in fields for
 * these handlers, so before the relation query answers the handlers act as if there is no received
 * request.
 */
package com.taobao.message.chatbiz.taofriend;

import android.os.Bundle;

import com.taobao.android.nav.Nav;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.manager.FriendFromShareControlImp;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.tao.msgcenter.ContactsConfigureUtils;
import com.taobao.tao.msgcenter.friend.FriendsOperation;
import com.taobao.tao.msgcenter.friend.FriendsOperationListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.json.JSONObject;

public class PresenterAddFriend extends BaseReactPresenter<ContractAddFriend.State> {
    private String TAG = PresenterAddFriend.class.getSimpleName();
    private IModelAddFriend mModel;
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private Target mTarget;
    private ConversationCode mConvCode;
    private String mDisplayName;
    /**
     * Relation code from queryRelationType. It is null until that query answers, and every helper
     * below treats null as matching none of the codes.
     */
    private Integer mRelationType;
    /**
     * Close flags last loaded for this conversation. onClose changes this same object before
     * saving it, so the saved value keeps whichever other flag was loaded.
     */
    private CloseState mCloseState;

    public PresenterAddFriend(ContractAddFriend.Props props, IModelAddFriend model) {
        mTarget = props.target;
        mConvCode = props.conversationCode;
        mDisplayName = props.displayName;
        mModel = model;
    }

    /**
     * The steps run in sequence: only a negative friend check starts the relation query, and only
     * a non-friend relation type starts the close-state query inside display.
     */
    @Override
    public void start() {
        // 先检测是否是好友
        mDisposable.add(mModel.checkFriend(mTarget).e(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isFriend) throws Exception {
                if(!isFriend){
                    // 查询关系
                    mDisposable.add(mModel.queryRelationType(mTarget).a(AndroidSchedulers.a()).a(new Consumer<Result<Integer>>() {
                        @Override
                        public void accept(Result<Integer> result) throws Exception {
                            // If the data is null, display takes the default add-banner path in
                            // getState.
                            mRelationType = result.getData();
                            // 查询关闭状态，并显示
                            display(mRelationType);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MessageLog.e(TAG,throwable.toString());
                            // Release builds only log the failure; debug builds rethrow it so the
                            // error surfaces.
                            if(Env.isDebug()){
                                throw new RuntimeException(throwable);
                            }
                        }
                    }));
                }
            }
        }));
    }

    /**
     * Returns true only for the two banner event names dispatched by ViewAddFriend; any other
     * event name gives false.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        String name = event.name;
        switch (name){
            case ViewAddFriend.ON_BANNER_ADD_ACCEPT:
                onBannerAccept();
                return true;
            case ViewAddFriend.ON_BANNER_CLOSE:
                onClose();
                return true;
        }
        return false;
    }

    private void onClose() {
        //关闭当前状态
        setState(ContractAddFriend.State.hide());
        //更新关闭状态
        CloseState closeState = mCloseState;
        // With no loaded state a fresh CloseState is used, so only the flag set below is saved.
        if(closeState == null){
            closeState = new CloseState();
        }
        // Code 4 marks the incoming-request banner as closed. Every other code, including null,
        // marks the add banner as closed, which matches the flag checks in display.
        if(isReceiveFriendRequest(mRelationType)){
            closeState.isAcceptClosed = true;
        }else{
            closeState.isRequestClosed = true;
        }
        //存储关闭状态
        mModel.saveCloseState(mConvCode,closeState);
    }

    private void onBannerAccept() {
        setState(ContractAddFriend.State.hide());
        if(isReceiveFriendRequest(mRelationType)){
            // 接受好友请求后跳转到备注名编辑页
            long targetUserId = -1L;
            // A non-numeric target id such as "abc" makes Long.valueOf throw, which leaves -1. No
            // accept request is then sent, and the banner just stays hidden.
            try{
                targetUserId = Long.valueOf(mTarget.getTargetId());
            }catch (Exception e){
            }
            if(targetUserId != -1L){
                // On success, a bundle holding the target id and type 0 is passed to Nav to open
                // the remark-name editing page; onFailure does nothing.
                FriendsOperation.acceptFriend(targetUserId,0L,"", new FriendsOperationListener() {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {
                        Bundle bundle = new Bundle();
                        bundle.putString(ContactsConfigureUtils.FRIEND_USERID, mTarget.getTargetId());
                        bundle.putInt(ContactsConfigureUtils.TYPE, 0);
                        Nav.a(Env.getApplication()).b(bundle).b("http://m.taobao.com/go/editfriendname.htm");
                    }

                    @Override
                    public void onFailure(int i, String s) {

                    }
                });
            }
        }else{
            // 展示加淘友的dialog
            FriendFromShareControlImp.instance().showAddTaoFriendDialog(mTarget.getTargetId(),mDisplayName,"",true);
        }
    }

    /**
     * Picks the banner state from the relation code and the saved close flags. Codes 1 and 6 stop
     * here without changing the state.
     */
    private void display(Integer relationType) {
        // 是淘友不要再处理
        if(isFriend(relationType)){
            return;
        }
        // 查询关闭状态
        mDisposable.add(mModel.queryCloseState(mConvCode).a(AndroidSchedulers.a()).c(new Function<CloseState, ContractAddFriend.State>() {
            @Override
            public ContractAddFriend.State apply(CloseState closeState) throws Exception {
                // Stored so that onClose can update and save these same flags later.
                mCloseState = closeState;
                // 如果关闭，则不展示
                if(isReceiveFriendRequest(relationType)){
                    // Example: code 4 with isAcceptClosed false falls through to getState and
                    // shows the accept banner.
                    if(closeState.isAcceptClosed){
                        return ContractAddFriend.State.hide();
                    }
                }else if(isSendFriendRequest(relationType)){
                    // Code 0 always hides the banner, whatever the close flags say.
                    return ContractAddFriend.State.hide();
                }else{
                    // Any other code, including null, shows the add banner unless an earlier close
                    // saved isRequestClosed.
                    if(closeState.isRequestClosed){
                        return ContractAddFriend.State.hide();
                    }
                }
                // 显示回复
                return getState(relationType);
            }
        }).a(new Consumer<ContractAddFriend.State>() {
            @Override
            public void accept(ContractAddFriend.State state) throws Exception {
                setState(state);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors from the close-state query are dropped silently in release builds.
                if(Env.isDebug()){
                    throw new RuntimeException(throwable);
                }
            }
        }));


    }

    private boolean isReceiveFriendRequest(Integer relationType) {
        return relationType != null && relationType.intValue() == 4;
    }

    private boolean isSendFriendRequest(Integer relationType) {
        // 自己主动发送了加好友请求
        return relationType != null && relationType.intValue() == 0;
    }

    private boolean isFriend(Integer relationType) {
        return relationType != null && (relationType.intValue() == 1 || relationType.intValue() == 6);
    }

    /**
     * Incoming requests get a short reply button with sendWidthPlus false, which ViewAddFriend
     * draws at 45dp. Every other code gets the wider 78dp add button.
     */
    private ContractAddFriend.State getState(Integer relationType) {
        if(isReceiveFriendRequest(relationType)){
            return ContractAddFriend.State.display("好",false,"对方想加你为好友");
        }else{
            return ContractAddFriend.State.display("加为淘友",true,"是否添加TA为淘友？");
        }
    }

    /**
     * Disposing the composite disposes the queries still pending, so their consumers no longer
     * call setState after the presenter ends.
     */
    @Override
    public void end() {
        super.end();
        mDisposable.dispose();
    }

}
