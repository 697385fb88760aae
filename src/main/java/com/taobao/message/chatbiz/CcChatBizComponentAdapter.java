/*
 * Attaches a small set of chat components to a parent group for one chat identifier and type,
 * without supplying any business services: every service getter returns null and init does
 * nothing. addBizComponents creates the helper, builds the background, drawer menu and quote input
 * components, and registers them by name. It then attaches the background, and attaches the quote
 * input only when the "entityType" param equals "G". Notify and bubble events are forwarded to the
 * helper once it exists; before addBizComponents they are dropped.
 */
package com.taobao.message.chatbiz;

import com.taobao.message.chatbiz.helper.CcChatBizComponentHelper;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.uibiz.chat.chatbg.MPChatBackgroundComponent;
import com.taobao.message.uibiz.chat.drawermenu.MPDrawerMenuComponent;
import com.taobao.message.uibiz.chat.quote.MPQuoteInputComponent;
import com.taobao.message.uibiz.service.chatext.MPAssociationInputService;
import com.taobao.message.uibiz.service.chatext.MPChatBackgroundService;
import com.taobao.message.uibiz.service.chatext.MPChatBizComponentService;
import com.taobao.message.uibiz.service.chatext.MPEmotionSearchService;
import com.taobao.message.uibiz.service.chatext.MPInputMenuService;
import com.taobao.message.uibiz.service.chatext.MPRecommendItemService;

import java.util.HashMap;
import java.util.Map;

public class CcChatBizComponentAdapter implements MPChatBizComponentService {

    private final static String TAG = "CcBizComponentAdapter";

    private final String identifier;
    private final String identifierType;
    private CcChatBizComponentHelper chatBizComponentHelper;
    //需要assembly的component map
    private Map<String,BaseComponent> componentMap = new HashMap<>(6);

    private MPChatBackgroundComponent chatBackgroundComponent;
    private MPDrawerMenuComponent mpDrawerMenuComponent;
    private MPQuoteInputComponent mpQuoteInputComponent; //引用组件
    /**
     * Set by addBizComponents and used as the attach target by assembleBizComponents, which
     * therefore must run after it.
     */
    private BaseComponentGroup parent;
    private BaseProps props;


    public CcChatBizComponentAdapter(String identifier, String identifierType){
        this.identifier = identifier;
        this.identifierType = identifierType;
    }

    @Override
    public MPChatBackgroundService getChatBackgroundService() {
        // Each service getter in this class returns null, so no business service backs these
        // components.
        return null;
    }

    @Override
    public MPAssociationInputService getAssociationInputService() {
        return null;
    }

    @Override
    public MPInputMenuService getInputMenuService() {
        return null;
    }

    @Override
    public MPEmotionSearchService getEmotionSearchService() {
        return null;
    }

    @Override
    public MPRecommendItemService getRecommendItemService() {
        return null;
    }

    @Override
    public void init(BaseProps props) {

    }

    @Override
    public void onReceiveNotifyEvent(NotifyEvent notifyEvent) {
        // Dropped until addBizComponents has created the helper.
        if(chatBizComponentHelper != null) {
            chatBizComponentHelper.onReceiveNotifyEvent(notifyEvent);
        }
    }

    @Override
    public void handleEvent(BubbleEvent bubbleEvent) {
        if(chatBizComponentHelper != null) {
            chatBizComponentHelper.handleEvent(bubbleEvent);
        }
    }

    @Override
    public void addBizComponents(BaseComponentGroup componentGroup, BaseProps props) {
        this.parent = componentGroup;
        this.props = props;
        // The helper receives only props here; the parent group is handed to it on each add call
        // in assembleBizComponents.
        chatBizComponentHelper = new CcChatBizComponentHelper(identifier, identifierType);
        chatBizComponentHelper.setProps(props);

        // Components are created fresh on every addBizComponents call and replace earlier map
        // entries under the same names, so a repeated call attaches new instances.
        chatBackgroundComponent = new MPChatBackgroundComponent();
        mpDrawerMenuComponent = new MPDrawerMenuComponent();
        mpQuoteInputComponent = new MPQuoteInputComponent();
        // Fixed id given to the quote input component before it is registered.
        mpQuoteInputComponent.setId("id_quote_input_comp");
        componentMap.put("MPChatBackgroundComponent", chatBackgroundComponent);
        componentMap.put("MPDrawerMenuComponent",mpDrawerMenuComponent);
        componentMap.put("MPQuoteInputComponent",mpQuoteInputComponent);

        // Drawer menu is registered but not attached here; it is attached only if
        // assembleBizComponents is later called with its name.
        assembleBizComponents("MPChatBackgroundComponent");
        // Any "entityType" value other than "G" leaves the quote input registered but unattached.
        if(TextUtils.equals("G", props.getParam().getString("entityType"))) {
            assembleBizComponents("MPQuoteInputComponent");
        }
    }

    @Override
    public void assembleBizComponents(String compName) {
        BaseComponent component = componentMap.get(compName);
        if (component != null) {
            // Already-parented components are skipped, so a repeat call with the same name does
            // nothing.
            if (component.getParent() == null) {
                parent.assembleComponent(component);
                // Drawer menu has no case, so it is attached with no helper step.
                switch (compName) {
                    case "MPChatBackgroundComponent":
                        chatBizComponentHelper.addChatBackgroundComponent(parent);
                        break;
                    case "MPQuoteInputComponent":
                        chatBizComponentHelper.addMPQuoteInputComponent(parent);
                        break;
                    default:
                }
            }
        } else {
            MessageLog.e(TAG, "componentMap.get(" + compName + ") is null!!!");
        }
    }

    @Override
    public BaseProps getBizComponentProps(String compName, BaseProps props) {
        // Returns the given props unchanged.
        return props;
    }
}
