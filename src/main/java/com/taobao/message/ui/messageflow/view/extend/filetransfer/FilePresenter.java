/*
 * Handles clicks on file rows. A bubble-click event whose view object holds a File marks the
 * message read remotely. It then asks the plugin factory for a transfer kit and hands it the
 * message, the Android context, a user context built from the current account, and the
 * conversation's target id. The event counts as handled only when a plugin factory is present.
 */
package com.taobao.message.ui.messageflow.view.extend.filetransfer;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.callback.CallBack1;
import com.taobao.message.kit.param.UserContext;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageViewModel;
import com.taobao.message.ui.messageflow.view.extend.filetransfer.interfacex.IXFileTransferKit;
import com.taobao.message.ui.messageflow.view.extend.filetransfer.interfacex.IXFileTransferPluginKitFactory;

public class FilePresenter extends BaseReactPresenter<BaseState> {

    private final BizMessageViewModel model;
    private MessageFlowViewContract.Props props;

    public FilePresenter(MessageFlowViewContract.Props props, BizMessageViewModel model) {
        this.props = props;
        this.model = model;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Other event names, or a payload whose content is not a File, return false and are left
        // unhandled.
        if ("MPMMIEventBubbleClicked".equals(event.name)) {
            Object msgObj = event.data.get("MPMMLMessageVO");
            int position = (Integer) event.data.get("MPMMLMessagePosition");
            if(msgObj instanceof MessageVO && ((MessageVO)msgObj).content instanceof File) {
                return onContentClick((MessageVO<File>)msgObj,position);
            }
        }
        return false;
    }

    private boolean onContentClick(final MessageVO<File> vo, int position) {
        // Read marking happens before the plugin check, so the message is marked read even when no
        // factory exists and false is returned.
        model.markReadRemote(vo);
        File FileBody = vo.content;
        IXFileTransferKit ixFileTransferKit;
        IXFileTransferPluginKitFactory pluginFactory =
                FileTransferPluginKitFactoryMgr.getInstance().getPluginFactory();
        // Without a factory nothing opens, and the click is reported as unhandled.
        if (pluginFactory != null) {
            ixFileTransferKit = pluginFactory
                    .createFileTransferKit();
        } else {
            return false;
        }
        IAccount account = AccountContainer.getInstance().getAccount(props.getIdentify());
        // The callback ignores both success and failure, so the kit's outcome never changes the
        // return value.
        ixFileTransferKit.onClickFileTransferItem(FileBody.getMsg(), new CallBack1() {
            @Override
            public void onSucess(String s) {

            }

            @Override
            public void onFail(String s, String s1) {

            }
        }, props.getOpenContext().getContext(), new UserContext(account.getLongNick(),props.getIdentify(), props.getDataSource()), props.getTarget().getTargetId());
        return true;
    }

    /**
     * Nothing runs on start; this presenter acts only through handleEvent.
     */
    @Override
    public void start() {

    }

}
