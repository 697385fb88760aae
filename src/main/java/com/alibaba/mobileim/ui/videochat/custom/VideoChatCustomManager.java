/*
 * Process-wide singleton that holds the pluggable parts of voice and video chat (custom UI, custom
 * service, message sender, custom operation and push handler), set through register methods and
 * read back through getters. init subscribes to a message service's arrive events. Arriving
 * batches whose first message has a custom body of type 101 or 102 are converted and passed to the
 * registered push handler, along with a UserContext built for that account. The UI and sender
 * getters first ask InitUIService to initialise video-chat detail.
 */
package com.alibaba.mobileim.ui.videochat.custom;

import com.alibaba.mobileim.vchat.presenter.IVideoChatPushHandler;
import com.alibaba.mobileim.vchat.utils.ModelConverter;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.constant.MessageConstant;
import com.taobao.message.extmodel.message.msgbody.CustomMsgBody;
import com.taobao.message.extmodel.message.util.CustomMsgBodyExtUtil;
import com.taobao.message.kit.InitUIService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.param.UserContext;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.ArrayList;

public class VideoChatCustomManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static VideoChatCustomManager instance = new VideoChatCustomManager();

    private VideoChatCustomManager(){
    }

    public static VideoChatCustomManager getInstance(){
        return instance;
    }
    private VideoChatCustomUI mVideoChatCustomUI;
    private IVideoChatCustomService mVideoChatCustomService;
    private IVideoChatMsgSender mVideoChatMsgSender;
    private VideoChatCustomOperation mVideoChatCustomOperation;
    private IVideoChatPushHandler mVideoChatPushHandler;

    public void registerVideoChatCustomOperation(VideoChatCustomOperation videoChatCustomOperation){
        mVideoChatCustomOperation = videoChatCustomOperation;
    }

    /**
     * This overload takes a VideoChatCustomUI and sets the UI field, while the one below takes an
     * IVideoChatCustomService and sets the service field.
     */
    public void registerVideoChatCustomService(VideoChatCustomUI videoChatCustomUI){
        mVideoChatCustomUI = videoChatCustomUI;
    }

    public void registerVideoChatCustomService(IVideoChatCustomService iVideoChatCustomService){
        mVideoChatCustomService = iVideoChatCustomService;
    }

    public void registerVideoChatPushHandler(IVideoChatPushHandler videoChatPushHandler){
        mVideoChatPushHandler = videoChatPushHandler;
    }

    public void registerVideoChatMsgSender(IVideoChatMsgSender videoChatMsgSender){
        mVideoChatMsgSender = videoChatMsgSender;
    }

    public VideoChatCustomOperation getVideoChatCustomOperation(){
        return mVideoChatCustomOperation;
    }


    /**
     * Clears only the operation, UI and service; the message sender and push handler stay
     * registered.
     */
    public void recycle(){
        mVideoChatCustomOperation = null;
        mVideoChatCustomUI = null;
        mVideoChatCustomService = null;
    }


    /**
     * The push handler must be registered before a type 101 or 102 message arrives, because
     * handleVideoChatPushMsg calls it without a null check. Each call to init adds another
     * listener.
     */
    public void init(final String identifier,final String identifierType){
        DataSDKService dataService = GlobalContainer.getInstance().get(DataSDKService.class,identifier,identifierType);
        dataService.getMessageService().addEventListener(new EventListener() {
            @Override
            public void onEvent(Event<?> event) {
                // Only message-arrival events are handled, and their content is treated as a list
                // of Message objects.
                if(event.type == MessageConstant.Event.MESSAGE_ARRIVE_EVENT_TYPE){
                    ArrayList messages = (ArrayList) event.content;
                    handleVideoChatPushMsg(messages,identifier,identifierType);
                }
            }
        });
    }

    public void handleVideoChatPushMsg(ArrayList messages,String identifier,String identifierType){
        if(messages == null || messages.size()==0){
            return;
        }
        // Only the first message of a batch is inspected; later messages in the same event are not
        // handled here.
        Message message = (Message) messages.get(0);
        // 109: custom message body
        if(message.getMsgType()!=109){
            return;
        }
        CustomMsgBody customMsgBody = (CustomMsgBody)message.getMsgContent();
        int type=CustomMsgBodyExtUtil.getCustomMsgType(customMsgBody);
        // 101 / 102: voice / video chat request
        if(type==101||type==102) {
            // The account is looked up by identifier, and its long nick together with the
            // identifier pair forms the UserContext for the handler.
            IAccount account = AccountContainer.getInstance().getAccount(identifier);
            mVideoChatPushHandler.handleVideoChatPushMessage(ModelConverter.getVideoChatPushParam(message),new UserContext(account.getLongNick(),identifier,identifierType));
        }
    }


    public IVideoChatCustomService getVideoChatCustomService(){
        return mVideoChatCustomService;
    }

    /**
     * On every call, if an InitUIService is available, initVideoChatDetail runs first; the field
     * is then returned and may still be null.
     */
    public VideoChatCustomUI getVideoChatCustomUI(){
        InitUIService initUIService = GlobalContainer.getInstance().get(InitUIService.class);
        if(initUIService != null){
            initUIService.initVideoChatDetail();
        }
        return mVideoChatCustomUI;
    }

    public IVideoChatMsgSender getVideoChatMsgSender(){
        InitUIService initUIService = GlobalContainer.getInstance().get(InitUIService.class);
        if(initUIService != null ){
            initUIService.initVideoChatDetail();
        }
        return mVideoChatMsgSender;
    }

    /**
     * Unlike the getters, the has methods do not run initVideoChatDetail first, so they report
     * only what is registered right now.
     */
    public boolean hasVideoChatCustomUI(){
        return (mVideoChatCustomUI!=null);
    }

    public boolean hasVideoChatMsgSender(){
        return (mVideoChatMsgSender != null);
    }

    public IVideoChatPushHandler getVideoChatPushHandler(){
        return mVideoChatPushHandler;
    }
}
