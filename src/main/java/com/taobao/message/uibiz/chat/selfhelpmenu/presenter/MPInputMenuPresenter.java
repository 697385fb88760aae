/*
 * Connects the menu model to the view state. setProps takes the identifier, data source type and
 * target nick from the open context and passes them to the model. start asks the model to load,
 * and the model's callbacks become a new MPInputMenuState. Each callback builds a fresh state
 * rather than editing the previous one.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uibiz.chat.selfhelpmenu.MPInputMenuState;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.IMPInputMenuModel;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenu;

public class MPInputMenuPresenter extends BaseReactPresenter<MPInputMenuState> implements IMPInputMenuPresenter {

    private Context context;
    private IMPInputMenuModel mpInputMenuModel;
    private String targetId;
    /**
     * Registers itself as the model's presenter so that the model's callbacks reach this instance.
     */
    public MPInputMenuPresenter(IMPInputMenuModel model){
        this.mpInputMenuModel = model;
        mpInputMenuModel.setPresenter(this);
    }

    @Override
    public void requestFailed() {
        // On failure, any shown menu is replaced by a state whose label and items are both null.
        MPInputMenuState state = new MPInputMenuState();
        state.label = null;
        state.mpInputMenuItems = null;
        setState(state);
    }

    @Override
    public void requestSuccess(MPInputMenu menu) {
        MPInputMenuState state = new MPInputMenuState();
        // The model only calls this with a non-null menu; its item list is passed on as is.
        state.label = menu.getLabel();
        state.mpInputMenuItems = menu.getMenuItemList();
        setState(state);
    }

    public void setProps(OpenContext openContext) {
        context = openContext.getContext();
        mpInputMenuModel.setIdentifierType(ChatConstants.getDataSourceType(openContext.getParam()));
        mpInputMenuModel.setIdentifier(openContext.getIdentifier());
        // The target id comes from the "targetNick" param; setTargetId then starts the model's
        // one-time database preload.
        targetId = openContext.getParam().getString("targetNick");
        mpInputMenuModel.setTargetId(targetId);
    }

    @Override
    public void start() {
        // Without a target nick nothing is loaded, and debug builds show a toast instead.
        if(!TextUtils.isEmpty(targetId)){
            mpInputMenuModel.requestDataLocal(targetId);
        }else{
            if(Env.isDebug()){
                Toast.makeText(context,"Hi 兄弟，BC聊天竟然没有targetNick！！！",Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void setState(MPInputMenuState state) {
        super.setState(state);
    }
}
