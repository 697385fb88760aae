/*
 * Creates one set of chat business services and UI components per chat identifier and identifier
 * type, and attaches chosen components to a parent component group on demand. The constructor
 * builds the services and components. addBizComponents then stores the parent and props, fills a
 * name-keyed map, creates the helper, and attaches the input menu and the background. When the
 * "isLightChat" param is true, the map leaves out the background, input menu and recommend item.
 * Other mapped components are attached only when assembleBizComponents is later called with their
 * name, and bubble events reach the helper only after addBizComponents has created it.
 */
package com.taobao.message.chatbiz;

import com.taobao.message.chatbiz.associationinput.BcAssociationInputAdapter;
import com.taobao.message.chatbiz.chatbg.BcChatBackgroundAdapter;
import com.taobao.message.chatbiz.gifexpression.BcEmotionSearchAdapter;
import com.taobao.message.chatbiz.goodsrecommend.BcRecommendItemAdapter;
import com.taobao.message.chatbiz.helper.BcChatBizComponentHelper;
import com.taobao.message.chatbiz.selfhelpmenu.BcInputMenuAdapter;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.associateinput.MPAssociationInputComponent;
import com.taobao.message.uibiz.chat.chatbg.MPChatBackgroundComponent;
import com.taobao.message.uibiz.chat.drawermenu.MPDrawerMenuComponent;
import com.taobao.message.uibiz.chat.gifexpression.MPEmotionSearchComponent;
import com.taobao.message.uibiz.chat.goodsrecommend.MPRecommendItemComponent;
import com.taobao.message.uibiz.chat.selfhelpmenu.MPInputMenuComponent;
import com.taobao.message.uibiz.service.chatext.MPAssociationInputService;
import com.taobao.message.uibiz.service.chatext.MPChatBackgroundService;
import com.taobao.message.uibiz.service.chatext.MPChatBizComponentService;
import com.taobao.message.uibiz.service.chatext.MPEmotionSearchService;
import com.taobao.message.uibiz.service.chatext.MPInputMenuService;
import com.taobao.message.uibiz.service.chatext.MPRecommendItemService;

import java.util.HashMap;
import java.util.Map;

public class BcChatBizComponentAdapter implements MPChatBizComponentService {

    private final static String TAG = "BcBizComponentAdapter";

    private final String identifier;
    private final String identifierType;
    /**
     * Stays null until addBizComponents runs, so events passed to handleEvent before then are
     * dropped.
     */
    private BcChatBizComponentHelper chatBizComponentHelper;
    //需要assembly的component map
    private Map<String,BaseComponent> componentMap = new HashMap<>(10);

    private MPChatBackgroundComponent chatBackgroundComponent;
    private MPAssociationInputComponent mpAssociationInputComponent;
    private MPInputMenuComponent mpInputMenuComponent;
    private MPDrawerMenuComponent mpDrawerMenuComponent;
    private MPRecommendItemComponent mpRecommendItemComponent;
    private MPEmotionSearchComponent mpEmotionSearchComponent;

    private MPChatBackgroundService chatBackgroundService;
    private MPAssociationInputService associationInputService;
    private MPInputMenuService inputMenuService;
    private MPEmotionSearchService emotionSearchService;
    private MPRecommendItemService recommendItemService;

    /**
     * Set by addBizComponents; assembleBizComponents attaches to this group, so addBizComponents
     * must have run first.
     */
    private BaseComponentGroup parent;
    private BaseProps props;


    /**
     * Services are built before components; neither step reads the other, and both are done before
     * any getter or addBizComponents call can see them.
     */
    public BcChatBizComponentAdapter(String identifier, String identifierType){
        this.identifier = identifier;
        this.identifierType = identifierType;
        initBizService();
        initBizComponents();
    }

    private void initBizService() {
        // 创建 biz层的服务
        chatBackgroundService = new BcChatBackgroundAdapter(identifierType);
        // Only the association input service gets the identifier as well as the type; the
        // recommend item service below takes neither.
        associationInputService = new BcAssociationInputAdapter(identifier,identifierType);
        inputMenuService = new BcInputMenuAdapter(identifierType);
        emotionSearchService = new BcEmotionSearchAdapter(identifierType);
        recommendItemService = new BcRecommendItemAdapter();
    }

    private void initBizComponents() {
        chatBackgroundComponent = new MPChatBackgroundComponent();
        mpAssociationInputComponent = new MPAssociationInputComponent();
        mpInputMenuComponent = new MPInputMenuComponent();
        mpDrawerMenuComponent = new MPDrawerMenuComponent();
        mpRecommendItemComponent = new MPRecommendItemComponent();
        mpEmotionSearchComponent = new MPEmotionSearchComponent();
    }

    /**
     * Registers components under the same name strings that assembleBizComponents looks up. With
     * "isLightChat" true (false when absent), the background, input menu and recommend item are
     * left out, so later lookups of those names only log an error.
     */
    private void assembleComponents(BaseProps props) {
        if(!props.getParam().getBoolean("isLightChat",false)) {
            componentMap.put("MPChatBackgroundComponent", chatBackgroundComponent);
            componentMap.put("MPInputMenuComponent", mpInputMenuComponent);
            componentMap.put("MPRecommendItemComponent", mpRecommendItemComponent);
            // Refreshes the input menu model from these props, repeating what init may already
            // have done.
            preloadInputMenuData(props);
        }
        componentMap.put("MPAssociationInputComponent",mpAssociationInputComponent);
        componentMap.put("MPDrawerMenuComponent",mpDrawerMenuComponent);
        componentMap.put("MPEmotionSearchComponent",mpEmotionSearchComponent);
    }

    @Override
    public MPChatBackgroundService getChatBackgroundService() {
        return chatBackgroundService;
    }

    @Override
    public MPAssociationInputService getAssociationInputService() {
        return associationInputService;
    }

    @Override
    public MPInputMenuService getInputMenuService() {
        return inputMenuService;
    }

    @Override
    public MPEmotionSearchService getEmotionSearchService() {
        return emotionSearchService;
    }

    @Override
    public MPRecommendItemService getRecommendItemService() {
        return recommendItemService;
    }

    @Override
    public void init(BaseProps props) {
        // Copies the data source, identify value and "targetId" param into the input menu model
        // before any assembly happens.
        preloadInputMenuData(props);
    }

    @Override
    public void onReceiveNotifyEvent(NotifyEvent notifyEvent) {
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
        // The map must be filled before the two assembleBizComponents calls below, since they find
        // components by name.
        assembleComponents(props);
        chatBizComponentHelper = new BcChatBizComponentHelper(identifier, identifierType);
        chatBizComponentHelper.setProps(props);
        chatBizComponentHelper.setComponentGroup(componentGroup);

        // Input menu is attached before the background; in light chat both names are missing from
        // the map, so each call only logs an error.
        assembleBizComponents("MPInputMenuComponent");
        assembleBizComponents("MPChatBackgroundComponent");
    }

    @Override
    public void assembleBizComponents(String compName) {
        BaseComponent component = componentMap.get(compName);
        if (component != null) {
            // A component that already has a parent is skipped, so calling this twice with the
            // same name attaches it and runs the helper step only once.
            if (component.getParent() == null) {
                parent.assembleComponent(component);
                // Only four names get an extra helper step; drawer menu and recommend item are
                // attached to the group with no helper call.
                switch (compName) {
                    case "MPChatBackgroundComponent":
                        chatBizComponentHelper.addChatBackgroundComponent(parent);
                        break;
                    case "MPInputMenuComponent":
                        chatBizComponentHelper.addInputMenuComponent(parent);
                        break;
                    case "MPAssociationInputComponent":
                        chatBizComponentHelper.addAssociationInputComponent(parent);
                        break;
                    case "MPEmotionSearchComponent":
                        chatBizComponentHelper.addEmotionSearchComponent(parent);
                        break;
                    default:
                }
            }
        } else {
            MessageLog.e(TAG, "componentMap.get(" + compName + ") is null!!!");
        }
    }

    @Override
    public BaseProps getBizComponentProps(String name, BaseProps props) {

        // Returns the given props unchanged, whatever the name.
        return props;
    }

    private void preloadInputMenuData(BaseProps props){
        // Writes into the model of the input menu component created in the constructor, so this
        // works before that component has been attached anywhere.
        mpInputMenuComponent.getModelImpl().setIdentifierType(props.getDataSource());
        mpInputMenuComponent.getModelImpl().setIdentifier(props.getIdentify());
        mpInputMenuComponent.getModelImpl().setTargetId(props.getParam().getString("targetId"));
    }

}
