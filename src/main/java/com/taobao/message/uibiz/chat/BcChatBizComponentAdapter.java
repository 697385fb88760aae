/*
 * Builds the BC chat business components and the services behind them, and attaches them to a chat
 * component group. The constructor creates the services and component instances.
 * initBizComponents(parent) then picks which components are offered, either from the
 * "bizComponents" JSON in the runtime context's bizData or from built-in defaults, and records
 * them in componentMap by name. assembleBizComponents attaches a recorded component once and wires
 * it through BcChatBizComponentHelper. Because parent and the helper are set only in
 * initBizComponents, that call must come before any assembly or component-map work.
 */
package com.taobao.message.uibiz.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.associateinput.MPAssociationInputComponent;
import com.taobao.message.uibiz.chat.associateinput.MPAssociationInputService;
import com.taobao.message.uibiz.chat.associateinput.adapter.BcAssociationInputAdapter;
import com.taobao.message.uibiz.chat.chatbg.MPChatBackgroundComponent;
import com.taobao.message.uibiz.chat.chatbg.MPChatBackgroundService;
import com.taobao.message.uibiz.chat.chatbg.adapter.BcChatBackgroundAdapter;
import com.taobao.message.uibiz.chat.drawermenu.MPDrawerMenuComponent;
import com.taobao.message.uibiz.chat.gifexpression.MPEmotionSearchComponent;
import com.taobao.message.uibiz.chat.gifexpression.MPEmotionSearchService;
import com.taobao.message.uibiz.chat.gifexpression.adapter.BcEmotionSearchAdapter;
import com.taobao.message.uibiz.chat.goodsrecommend.MPRecommendItemComponent;
import com.taobao.message.uibiz.chat.goodsrecommend.adapter.BcRecommendItemAdapter;
import com.taobao.message.uibiz.chat.selfhelpmenu.MPInputMenuComponent;
import com.taobao.message.uibiz.chat.selfhelpmenu.adapter.BcInputMenuAdapter;

import java.util.HashMap;
import java.util.Map;

public class BcChatBizComponentAdapter implements MPChatBizComponentService {

    private static final String TAG = "BcBizComponentAdapter";

    /**
     * These six component instances are created once in the constructor; componentMap holds
     * references to them, not copies.
     */
    private MPChatBackgroundComponent chatBackgroundComponent;
    private MPAssociationInputComponent mpAssociationInputComponent;
    private MPInputMenuComponent mpInputMenuComponent;
    private MPDrawerMenuComponent mpDrawerMenuComponent;
    private MPRecommendItemComponent mpRecommendItemComponent;
    private MPEmotionSearchComponent mpEmotionSearchComponent;
    private final String identifier;
    private final String identifierType;
    /**
     * Stays null until initBizComponents(parent) runs; assembleComponents, preloadInputMenuData
     * and assembleBizComponents all dereference it.
     */
    private AbsComponentGroup parent;
    private BcChatBizComponentHelper chatBizComponentHelper;
    /**
     * Maps a simple component class name to its instance, and holds only the components chosen for
     * this chat.
     */
    private Map<String, BaseComponent> componentMap = new HashMap<>(10);
    // service
    private MPAssociationInputService associationInputService;
    private MPChatBackgroundService chatBackgroundService;
    private MPEmotionSearchService emotionSearchService;
    private MPInputMenuService inputMenuService;
    private MPRecommendItemService recommendItemService;

    /**
     * Builds services before components; neither step touches parent, so construction is possible
     * before the group exists.
     */
    public BcChatBizComponentAdapter(String identifier, String identifierType) {
        this.identifier = identifier;
        this.identifierType = identifierType;
        initBizService();
        initBizComponents();
    }

    /**
     * Returns true whenever the parsed config has a "bizComponents" key, even if the array is
     * empty, which suppresses the defaults in assembleComponents. For example,
     * ["MPInputMenuComponent","Foo"] records only the input menu, preloads its model data and
     * ignores "Foo".
     */
    private boolean addComponentsWithConfig(String bizConfig) {

        JSONObject bizConfigJson = JSON.parseObject(bizConfig);
        if (bizConfigJson != null && bizConfigJson.containsKey("bizComponents")) {
            JSONArray bizComponentArr = bizConfigJson.getJSONArray("bizComponents");
            for (int i = 0; i < bizComponentArr.size(); i++) {
                String className = bizComponentArr.getString(i);
                int type = -1;
                // The first switch maps a name to a type code, and the second acts on that code;
                // names that are not listed get -1 and are skipped.
                switch (className) {
                    case "MPChatBackgroundComponent":
                        type = 0;
                        break;
                    case "MPInputMenuComponent":
                        type = 1;
                        break;
                    case "MPRecommendItemComponent":
                        type = 2;
                        break;
                    case "MPAssociationInputComponent":
                        type = 3;
                        break;
                    case "MPDrawerMenuComponent":
                        type = 4;
                        break;
                    case "MPEmotionSearchComponent":
                        type = 5;
                        break;
                    default:
                        type = -1;
                        break;

                }
                switch (type) {
                    case 0:
                        componentMap.put("MPChatBackgroundComponent", chatBackgroundComponent);
                        break;
                    case 1:
                        componentMap.put("MPInputMenuComponent", mpInputMenuComponent);
                        // Only the input menu needs its model identifiers filled before it is
                        // attached.
                        preloadInputMenuData();
                        break;
                    case 2:
                        componentMap.put("MPRecommendItemComponent", mpRecommendItemComponent);
                        break;
                    case 3:
                        componentMap.put("MPAssociationInputComponent", mpAssociationInputComponent);
                        break;
                    case 4:
                        componentMap.put("MPDrawerMenuComponent", mpDrawerMenuComponent);
                        break;
                    case 5:
                        componentMap.put("MPEmotionSearchComponent", mpEmotionSearchComponent);
                        break;
                    default:
                        break;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Falls back to defaults only when there is no config with a "bizComponents" key. Normal chats
     * get all six components. When the "isLightChat" param is true, background, input menu and
     * recommend items are left out, so only association input, drawer menu and emotion search
     * remain.
     */
    private void assembleComponents() {
        if (!addComponentsWithConfig(parent.getRuntimeContext().getComponentInfo() == null
                ? null : parent.getRuntimeContext().getComponentInfo().bizData)) {
            if (!parent.getRuntimeContext().getParam().getBoolean("isLightChat", false)) {
                componentMap.put("MPChatBackgroundComponent", chatBackgroundComponent);
                componentMap.put("MPInputMenuComponent", mpInputMenuComponent);
                componentMap.put("MPRecommendItemComponent", mpRecommendItemComponent);
                preloadInputMenuData();
            }
            componentMap.put("MPAssociationInputComponent", mpAssociationInputComponent);
            componentMap.put("MPDrawerMenuComponent", mpDrawerMenuComponent);
            componentMap.put("MPEmotionSearchComponent", mpEmotionSearchComponent);
        }
    }

    private void initBizComponents() {
        chatBackgroundComponent = new MPChatBackgroundComponent();
        mpAssociationInputComponent = new MPAssociationInputComponent();
        mpInputMenuComponent = new MPInputMenuComponent();
        mpDrawerMenuComponent = new MPDrawerMenuComponent();
        mpRecommendItemComponent = new MPRecommendItemComponent();
        mpEmotionSearchComponent = new MPEmotionSearchComponent();
    }

    private void initBizService() {
        chatBackgroundService = new BcChatBackgroundAdapter(identifier, identifierType);
        associationInputService = new BcAssociationInputAdapter(identifier, identifierType);
        inputMenuService = new BcInputMenuAdapter(identifier, identifierType);
        emotionSearchService = new BcEmotionSearchAdapter(identifierType);
        recommendItemService = new BcRecommendItemAdapter(identifier);
    }

    /**
     * Copies the conversation identifier, the "datasourceType" param and the "targetId" param from
     * the group's runtime context into the input menu model. It can run more than once, and each
     * run overwrites the same fields.
     */
    private void preloadInputMenuData() {
        mpInputMenuComponent.getModelImpl().setIdentifier(parent.getRuntimeContext().getIdentifier());
        mpInputMenuComponent.getModelImpl().setIdentifierType(parent.getRuntimeContext().
                getParam().getString("datasourceType"));
        mpInputMenuComponent.getModelImpl().setTargetId(parent.getRuntimeContext().getParam().
                getString("targetId"));
    }

    @Override
    public void assembleBizComponents(final String componentName) {
        // A name that was not recorded, such as the input menu in a light chat, falls to the error
        // log below and nothing is attached.
        AbsComponent bizComponent = componentMap.get(componentName);
        if (bizComponent != null) {
            // A component that already has a parent is skipped, so repeated calls with the same
            // name attach it only once.
            if (bizComponent.getParent() == null) {
                try {
                    // Each component is created with its own clone of the group's runtime context.
                    // If cloning fails, the stack trace is printed and the component is still
                    // assembled without onCreate.
                    bizComponent.onCreate((RuntimeContext) parent.getRuntimeContext().clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                parent.assembleComponent(bizComponent);
                // Recommend items and the drawer menu need no helper wiring. The input menu is
                // wired only while the shared sEnableSelfInput flag is true.
                switch (componentName) {
                    case "MPChatBackgroundComponent":
                        chatBizComponentHelper.addChatBackgroundComponent(parent);
                        break;
                    case "MPInputMenuComponent":
                        if (sEnableSelfInput) {
                            chatBizComponentHelper.addInputMenuComponent(parent);
                        }
                        break;
                    case "MPAssociationInputComponent":
                        chatBizComponentHelper.addAssociationInputComponent(parent);
                        break;
                    case "MPEmotionSearchComponent":
                        chatBizComponentHelper.addEmotionSearchComponent(parent);
                        break;
                    default:
                        break;
                }
            }
        } else {
            MessageLog.e(TAG, "componentMap.get("+componentName+") is null!!!");
        }
    }

    @Override
    public MPAssociationInputService getAssociationInputService() {
        return associationInputService;
    }

    @Override
    public MPChatBackgroundService getChatBackgroundService() {
        return chatBackgroundService;
    }

    @Override
    public MPEmotionSearchService getEmotionSearchService() {
        return emotionSearchService;
    }

    @Override
    public MPInputMenuService getInputMenuService() {
        return inputMenuService;
    }

    @Override
    public MPRecommendItemService getRecommendItemService() {
        return recommendItemService;
    }


    /**
     * Static, so its value is shared by every adapter in the process; BizBCModule clears it when
     * self input is disabled.
     */
    public static boolean sEnableSelfInput = true;


    @Override
    public void handleEvent(final BubbleEvent event) {
        // The helper exists only after initBizComponents, so events that arrive earlier are
        // dropped.
        if (chatBizComponentHelper != null) {
            chatBizComponentHelper.handleEvent(event);
        }
    }

    @Override
    public void initBizComponents(AbsComponentGroup parent) {
        this.parent = parent;
        // Components are chosen first. The helper is created before the two assembleBizComponents
        // calls, because they call into it.
        assembleComponents();
        chatBizComponentHelper = new BcChatBizComponentHelper(identifier, identifierType);
        chatBizComponentHelper.setComponentGroup(parent);
        // Only the input menu and the chat background are attached eagerly; other recorded
        // components wait until assembleBizComponents is called with their name.
        assembleBizComponents("MPInputMenuComponent");
        assembleBizComponents("MPChatBackgroundComponent");
        // Runs again even if the input menu was not recorded, so its model always carries the
        // current identifiers.
        preloadInputMenuData();
    }

    @Override
    public void onReceiveNotifyEvent(NotifyEvent notifyEvent) {
        // DO nothing
    }
}
