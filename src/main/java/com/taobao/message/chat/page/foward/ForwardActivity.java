/*
 * Shows the conversations a chat message can be forwarded to, lets the user pick one, or up to
 * nine in multi-select mode, and opens a forwarding dialog for the choice. onCreate reads the
 * controller type and data source from the intent, shows a progress mask and starts a controller.
 * The controller's callbacks post a message to the main-looper handler, which loads the default
 * list on a background task and publishes it on the main thread. In parallel, initData loads the
 * message being forwarded, derives bizType filter rules from remote config and re-filters the list
 * already shown. Search results, the default list and the adapter refresh all pass through
 * decorateResultList, and chooseResultList holds the selection that showSendDialogImpl hands to
 * the dialog.
 */
package com.taobao.message.chat.page.foward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.forward.BaseController;
import com.taobao.message.chat.component.forward.ForwardingData;
import com.taobao.message.chat.component.forward.ForwardingListAdapter;
import com.taobao.message.chat.component.forward.IGetForwardDataListener;
import com.taobao.message.chat.component.forward.MessageForwardController;
import com.taobao.message.chat.component.forward.MessageForwardDialogFragment;
import com.taobao.message.chat.component.forward.MsgCenterForwardingDataObject;
import com.taobao.message.chat.component.forward.MsgCenterForwardingTitleDataObject;
import com.taobao.message.chat.component.forward.SearchViewTemplate;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.message.uikit.ConfigManager;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.features.SmoothScrollFeature;
import com.taobao.uikit.feature.view.TListView;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Takes four roles at once: handler callback for data-loaded messages, list item click target,
 * listener for the controller's data results, and click listener for the multi-select OK button.
 */
public class ForwardActivity extends MessageBaseActivity implements Handler.Callback,
    AdapterView.OnItemClickListener, IGetForwardDataListener, View.OnClickListener {
    
    private static final String TAG = "ForwardActivity";
    
    /**
     * Intent extra holding MESSAGE_FORWARD or FOR_CREATE_NEW_SESSION. Only MESSAGE_FORWARD turns
     * on message loading, the header row, search headings, filtering and the choice menu.
     */
    public static final String CONTROLLER_TYPE = "controllerType";
    
    /**
     * Extra key under which navToCreateNewSessionPage passes a copy of filterBizTypes to the
     * new-session page.
     */
    public static final String KEY_FILTER_BIZTYPES = "filterBizTypes";
    
    /**
     * Used both as a controller type and as the success index given to putMessageToLopper.
     */
    public static final int MESSAGE_FORWARD = 0;
    
    /**
     * Used as a controller type, as the request code for the new-session page, and as the failure
     * index given to putMessageToLopper.
     */
    public static final int FOR_CREATE_NEW_SESSION = 1;
    
    /**
     * The what value of every handler message; arg1 then carries one of the two result codes
     * below.
     */
    private static final int GET_DATA_CALL_BACk = 0x00ffffff;
    private static final int GET_DATA_CALL_BACk_SUCCESS = 0x00fffffe;
    private static final int GET_DATA_CALL_BACk_FAIL = 0x00fffffd;
    /**
     * Config key for the forwarding filter rules. The default maps bizType "1" to [-1]. Because -1
     * matches every message in createFilterBizTypes, conversations of bizType 1 are hidden when no
     * remote value is set.
     */
    private static final String ORANGE_KEY = "forwardRegulation";
    private static final String ORANGE_DEFAULT_VALUE = "{\"1\":[-1]}";
    
    /**
     * Replaced in onCreate by the intent extra, which also defaults to MESSAGE_FORWARD.
     */
    private int controllerType = MESSAGE_FORWARD;
    /**
     * Data source type from the intent. It selects the message service in initData and is passed
     * on to the forwarding dialog.
     */
    private String identifierType;
    
    /**
     * Set on the main thread once initData's lookup returns. It stays null until then, and while
     * it is null filterResultList removes nothing and a single-mode pick is refused.
     */
    Message forwardMessage;
    
    /**
     * Main-looper handler. onDestroy clears it, which stops later posts from putMessageToLopper
     * and showDefaultList.
     */
    private Handler mHandler;
    
    private TListView mListView;
    private SearchViewTemplate searchText;
    private BaseController mBaseController;
    private ForwardingListAdapter mAdapter;
    
    private View progressLayout;
    
    private RelativeLayout mHeaderView;
    private TextView mHeadViewText;
    
    /**
     * Headings for search groups, looked up by the group's numeric key, so group "0" gets the
     * first heading and group "1" the second.
     */
    CharSequence[] mTitle = {"联系人", "群聊"};
    
    private Context mContext;
    
    /**
     * Reused across searches: it is cleared rather than reallocated before each result set is
     * rebuilt.
     */
    private List<Object> searchedResultList;
    
    /**
     * Current selection. In multi mode items are toggled in and out of it; showSendDialog(list)
     * replaces its content with one freshly built entry.
     */
    private List<MsgCenterForwardingDataObject> chooseResultList = new ArrayList<MsgCenterForwardingDataObject>();
    
    /**
     * BizType strings whose conversations filterResultList hides. createFilterBizTypes fills it,
     * and it is also sent to the new-session page.
     */
    private List<String> filterBizTypes = new ArrayList<String>();
    
    /**
     * 多选模式
     */
    private boolean isMultiChoiceMode;
    /*顶部多选状态条*/
    private RelativeLayout mMultiChooseTipBar;
    /**
     * Counter label and OK button of the multi-select tip bar. updateMultiChooseTipBar rewrites
     * them after each toggle.
     */
    private TextView mMultiChooseTipLabel, mMultiChooseOkBtn;
    
    /**
     * Links the search view to the controller and reacts to its text and result events. Clearing
     * the text restores the header and reloads the unfiltered default list.
     */
    private void bindSearchView() {
        searchText.setControllerNew(this.mBaseController);
        searchText.setTextSearchListener(new SearchViewTemplate.TextSearchListener<Object>() {
            @Override
            public void onTextChanged(String text) {
                // An empty query brings the header text back and reloads the default list; any
                // other text hides it with a negative top padding equal to its own height.
                if (TextUtils.isEmpty(text)) {
                    mHeadViewText.setPadding(0, 0, 0, 0);
                    mHeadViewText.setVisibility(View.VISIBLE);
                    showDefaultList();
                } else {
                    mHeadViewText.setPadding(0, mHeadViewText.getHeight() * -1, 0, 0);
                    mHeadViewText.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void afterTextChanged(String text) {
                if (TextUtils.isEmpty(text)) {
                    // The whole header row is restored or hidden the same way, but the hiding
                    // offset is taken from the header text's height.
                    mHeaderView.setPadding(0, 0, 0, 0);
                    mHeaderView.setVisibility(View.VISIBLE);
                    showDefaultList();
                } else {
                    mHeaderView.setPadding(0, mHeadViewText.getHeight() * -1, 0, 0);
                    mHeaderView.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void onSearchCompleted(ConcurrentHashMap<String, List<Object>> map) {
                // Reuses one list so the adapter is handed the same object on every search.
                if(searchedResultList == null) {
                    searchedResultList = new ArrayList<Object>();
                } else {
                    searchedResultList.clear();
                }
                // Copies only the map. The lists are the search view's own objects, so the
                // headings inserted below go into those same lists.
                ConcurrentHashMap<String, List<Object>> resultLists = new ConcurrentHashMap<String, List<Object>>(map);
                int size = resultLists.size();
                // Groups are read by keys "0" up to size-1. With keys "0" and "1", the result is
                // contacts and then group chats, each led by its heading in forward mode.
                for(int i = 0; i < size; i++) {
                    // decorateResultList filters the group in place and returns it unchanged in
                    // identity, so the later get calls see the filtered group.
                    List decorateResultList = decorateResultList(resultLists.get(String.valueOf(i)));
                    if(decorateResultList != null && decorateResultList.size() > 0) {
                        // Headings are inserted only after a group is known to be non-empty, so an
                        // empty group adds neither a heading nor rows.
                        if(controllerType == MESSAGE_FORWARD) {
                            MsgCenterForwardingTitleDataObject msgCenterForwardingTitleDataObject = new MsgCenterForwardingTitleDataObject();
                            msgCenterForwardingTitleDataObject.setTitle(mTitle[i].toString());
                            resultLists.get(String.valueOf(i)).add(0, msgCenterForwardingTitleDataObject);
                        }
                        searchedResultList.addAll(resultLists.get(String.valueOf(i)));
                    }
                }
                // The adapter receives the flattened list: headings, then the rows of each group
                // in key order.
                mAdapter.changeData(searchedResultList);
            }
            
            @Override
            public void onSearchCancel() {
                showDefaultList();
            }
            
            @Override
            public void onSearchClick(View view) {
                TBS.Adv.ctrlClickedOnPage("Page_ChooseTransObject", CT.Button, "ClickSearch");
            }
        });
    }
    
    /**
     * Reads the config JSON, which maps bizType strings to lists of message type or template IDs.
     * An entry's key goes into filterBizTypes when its list holds the message type, -1 or the
     * template ID. Example: with {"1":[-1],"3":[105]} and message type 105, both "1" and "3" are
     * added. Values that are not lists are skipped.
     */
    private void createFilterBizTypes(Message message) {
        if (message == null) {
            return;
        }
        int msgType = message.getMsgType();
        long templateId = getTemplateId(message.getExt());
        // The default rules apply when the config center has no value for the key.
        String forwardRegulation = ConfigCenterManager.getBusinessConfig(ORANGE_KEY,ORANGE_DEFAULT_VALUE);
        JSONObject forward = JSON.parseObject(forwardRegulation);
        
        if(forward != null) {
            Set<Map.Entry<String, Object>> entrySet = forward.entrySet();
            for (Map.Entry<String, Object> entry : entrySet) {
                boolean reslut = false;
                // Only list values can match; a scalar or an object under a key never adds that
                // key.
                if(entry.getValue() instanceof List) {
                    List<Integer> list = (List) entry.getValue();
                    if(!CollectionUtil.isEmpty(list)) {
                        
                        // Parsed JSON numbers may be Integer or Long, so the templateId check
                        // compares numeric values rather than boxed types.
                        if (list.contains(msgType) || list.contains(-1) || containsNumber(list, templateId)) {
                            reslut = true;
                        }
                    }
                }
                if(reslut) {
                    filterBizTypes.add(entry.getKey());
                }
            }
        }
        
    }
    
    /**
     * Compares by long value, so an Integer 7 parsed from JSON matches templateId 7L.
     * List.contains with a Long would not find it.
     */
    private static boolean containsNumber(List<?> list, long value) {
        for (Object o : list) {
            if (o instanceof Number && ((Number) o).longValue() == value) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Marks rows that are already in chooseResultList as selected, matching with equals, so a
     * selection survives a list reload. It then filters the same list in place. A null or empty
     * list is returned as it came.
     */
    private List decorateResultList(List<Object> list) {
        if (list != null && list.size() > 0) {
            for (Object obj : chooseResultList) {
                if (obj instanceof MsgCenterForwardingDataObject && list.contains(obj)) {
                    ((MsgCenterForwardingDataObject) list.get(list.indexOf(obj))).setSelected(true);
                }
            }
            
            filterResultList(list);
        }
        return list;
    }

    /**
     * Resets the selection in both directions: it clears the flags and the list, switches the
     * adapter and the tip bar, and sets the title. When entering, the counter shows zero and OK
     * stays disabled until updateMultiChooseTipBar enables it.
     */
    private void enterMultiChooseMode(boolean isEnter){
        for(MsgCenterForwardingDataObject d1 : chooseResultList){
            d1.setSelected(false);
        }
        chooseResultList.clear();
        mAdapter.enterMultiChooseMode(isEnter);
        mMultiChooseTipBar.setVisibility(isEnter?View.VISIBLE:View.GONE);
        String title = "选择一个聊天";
        if (isEnter) {
            mMultiChooseTipLabel.setText("已选择:0人");
            mMultiChooseOkBtn.setText(String.format("确定(%1$s)", 0));
            mMultiChooseOkBtn.setEnabled(false);
            title = "选择多个聊天";
        }
        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Removes rows in place, and only after forwardMessage is known. Rows are collected into
     * removeList first, because removing from the list while iterating it would throw
     * ConcurrentModificationException.
     */
    private void filterResultList(List<Object> list) {
        if (list != null && list.size() > 0) {
            if (forwardMessage != null) {
                // The half-size capacity is only a sizing hint; removeList grows as needed.
                List<Object> removeList = new ArrayList<Object>(list.size() / 2);
                // For any message type outside these five, conversations whose identifier bizType
                // is 11001 are dropped. Messages of the listed types keep them.
                if(forwardMessage.getMsgType() != 101
                    && forwardMessage.getMsgType() != 102
                    && forwardMessage.getMsgType() != 103
                    && forwardMessage.getMsgType() != 105
                    && forwardMessage.getMsgType() != 111
                            ){
                    for (Object obj : list) {
                        if (obj instanceof MsgCenterForwardingDataObject 
                            && ((MsgCenterForwardingDataObject)obj).getForwardingData().getConversationIdentifier() != null) {
                            MsgCenterForwardingDataObject msgCenterForwardingDataObject = (MsgCenterForwardingDataObject) obj;
                            // The string concatenation compares bizType as text, whatever type the
                            // identifier returns.
                            if("11001".equals(""+msgCenterForwardingDataObject.getForwardingData().getConversationIdentifier().getBizType())){
                                removeList.add(obj);
                            }
                        }
                    }
                }
                // The second rule checks the forwarding data's own bizType against the
                // config-derived filter list. A row matching both rules is added to removeList
                // twice, which removeAll handles.
                if (!CollectionUtil.isEmpty(filterBizTypes)) {
                    for (Object obj : list) {
                        if (obj instanceof MsgCenterForwardingDataObject && filterBizTypes.contains("" + ((MsgCenterForwardingDataObject) obj).getForwardingData()
                            .getBizType())) {
                            removeList.add(obj);
                        }
                    }
                    
                }
                list.removeAll(removeList);
            }
        }
    }

    /** 取模板ID，为0时退回原消息类型ID */
    public static long getTemplateId(Map<String, Object> ext) {
        // A result of 0 means both keys yielded 0, and containsNumber then matches only a 0 in a
        // config list.
        long templateId = ValueUtil.getLong(ext, "oriTemplateId");
        if (templateId == 0) {
            templateId = ValueUtil.getLong(ext, "oriMsgTypeId");
        }
        return templateId;
    }
    
    /**
     * Builds one ConversationIdentifier from a new-session result and goes straight to the send
     * dialog. Person targets ("U") use the bizType extra or 10001 when it is empty; group targets
     * ("G") use "0". Both callers catch exceptions, including one from a missing entityType extra.
     */
    private void handleForwardIntentData(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        String targetId = intent.getStringExtra("targetId");
        String entityType = intent.getStringExtra("entityType");
        String targetType = intent.getStringExtra("targetType");
        ConversationIdentifier identifier = null;
        if (entityType.equals("U")) {
            String bizType = intent.getStringExtra("bizType");
            String resolvedBizType = TextUtils.isEmpty(bizType) ? "10001" : bizType;
            identifier = new ConversationIdentifier(Target.obtain(targetType, targetId), resolvedBizType, entityType);
        } else if (entityType.equals("G")) {
            identifier = new ConversationIdentifier(Target.obtain(targetType, targetId), "0", entityType);
        }
        showSendDialog(Arrays.asList(new ConversationIdentifier[]{identifier}));
    }
    
    /**
     * Accessor used by initData's main-thread callback to re-filter the rows that are already
     * displayed.
     */
    protected ForwardingListAdapter getAdapter() {
        return this.mAdapter;
    }
    
    protected String getDataSourceType() {
        return this.identifierType;
    }
    
    /**
     * The size argument is unused. Either outcome is handed to putMessageToLopper so the list work
     * happens on the main looper.
     */
    @Override
    public void getForwardDataSuccess(int size) {
        putMessageToLopper(MESSAGE_FORWARD);
        
    }
    
    @Override
    public void getForwardFailed(String message) {
        putMessageToLopper(FOR_CREATE_NEW_SESSION);
    }
    
    /**
     * Runs on the main looper. A success reloads the default list, which hides the mask when it
     * finishes; a failure hides the mask and shows the empty view. It always returns false, and
     * messages arriving after destruction are ignored.
     */
    @Override public boolean handleMessage(android.os.Message msg) {
        if (Env.isDebug()) {
            MessageLog.d(TAG, "handleMessage:" + msg.what);
        }
        if (this.isDestroyed()) {
            return false;
        }
        switch (msg.what) {
            case GET_DATA_CALL_BACk:
                switch (msg.arg1) {
                    case GET_DATA_CALL_BACk_SUCCESS:
                        showDefaultList();
                        break;
                    case GET_DATA_CALL_BACk_FAIL:
                        hideMaskView();
                        showEmptyView();
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
        
        return false;
    }
    
    /**
     * Starts the recent-list load on a background task before returning. onCreate then registers
     * this activity as the controller's data listener.
     */
    protected BaseController initController() {
        BaseController controller = new MessageForwardController();
        final BaseController baseController = controller;
        Coordinator.doBackGroundTask(new BaseRunnable() {
            
            @Override public void execute() {
                baseController.getRecentList();
                
            }
        });
        return controller;
    }
    
    /**
     * Forward mode only. It turns the serialized message codes into MsgLocate entries sharing the
     * intent's ccode, asks the message service for them with composed data, and uses only the
     * first message returned. Errors and completion are ignored, so a failed lookup leaves
     * forwardMessage null.
     */
    protected void initData(Intent intent) {
        if (MESSAGE_FORWARD == controllerType) {
            //消息转发
            List<MsgCode> messageCodeList = (List<MsgCode>) intent.getSerializableExtra("com.taobao.tao.msgcenter.activity.AmpMsgListActivity.forwardingDataObject");
            String ccode = intent.getStringExtra("ccode");
            List<MsgLocate> messageIndexList = new ArrayList<MsgLocate>();
            for(MsgCode code:messageCodeList){
                MsgLocate messageIndex = new MsgLocate();
                messageIndex.setCode(code);
                messageIndexList.add(messageIndex);
                messageIndex.setCid(ccode);
            }
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("needComposeData", true);
            MsgSdkAPI.getInstance().getDataService(this.getIdentifier(), this.getDataSourceType()).getMessageService()
                .listMessageByMessageCode(messageIndexList, param, new DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> data) {
                        if(data != null && data.size() > 0){
                            // Later results are ignored; filtering and the dialog rely on this
                            // single message.
                            final Message message = data.get(0);
                            // The data callback may not run on the main thread, so the message,
                            // filter rules and adapter refresh are applied on the main looper.
                            new Handler(Looper.getMainLooper()).post(new BaseRunnable() {
                                @Override
                                public void execute() {
                                    forwardMessage = message;
                                    createFilterBizTypes(message);
                                    // Re-filters the rows loaded before the message arrived, so
                                    // rows that the new rules exclude disappear from the list.
                                    getAdapter().changeData(decorateResultList(getAdapter().getData()));
                                }
                            });
                            
                        }
                    }
                    
                    @Override public void onError(String code, String message, Object error) {
                    }
    
                    @Override
                    public void onComplete() {
                    }
                });
            
        }
    }
    
    /**
     * Looks the view up lazily because showMaskView runs in onCreate before initViews assigns
     * progressLayout.
     */
    private void hideMaskView() {
        if (progressLayout == null) {
            progressLayout = findViewById(R.id.forwardingProgressLayout);
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Invalidating the options menu makes onPrepareOptionsMenu add the multi- or single-choice
     * action.
     */
    private void initActionBar() {
        getSupportActionBar().setTitle("选择一个聊天");
        getSupportActionBar().setCustomView(R.layout.alimp_actionbar_cancel_menu);
        supportInvalidateOptionsMenu();
    }
    
    /**
     * Runs before setAdapter in onCreate, which addHeaderView needs on older ListView versions.
     * The header is inflated in forward mode, but it is added to the list only when the send
     * provider allows creating a new chat.
     */
    private void initViews() {
        mListView = (TListView) this.findViewById(R.id.forwardingListView);
        searchText = (SearchViewTemplate) this.findViewById(R.id.msgCenterSearchText);
        progressLayout = findViewById(R.id.forwardingProgressLayout);
        mHeaderView = (RelativeLayout) getLayoutInflater().inflate(R.layout.forwarding_header_view, null);
        mHeadViewText = (TextView) mHeaderView.findViewById(R.id.create_new_session_text);
        if (MESSAGE_FORWARD == controllerType) {//消息转发
            mHeaderView.setVisibility(View.VISIBLE);
            if (ConfigManager.getInstance().getForwardingSendProvider()!=null && ConfigManager.getInstance().getForwardingSendProvider().isShowCreateNewChat()){
                mListView.addHeaderView(mHeaderView);
            }
            mHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TBS.Adv.ctrlClickedOnPage("Page_ChooseTransObject", CT.Button, "ClickTransToNewChat");
                    navToCreateNewSessionPage(v);
                }
            });
        }
        mMultiChooseTipBar = (RelativeLayout)findViewById(R.id.forwarding_choose_tip_bar);
        mMultiChooseTipLabel = (TextView)findViewById(R.id.forwarding_choose_tip_label);
        mMultiChooseOkBtn = (TextView)findViewById(R.id.forwarding_choose_ok_btn);
        mMultiChooseOkBtn.setOnClickListener(this);
    }
    
    /**
     * The page's result comes back to onActivityResult under FOR_CREATE_NEW_SESSION. A copy of
     * filterBizTypes goes along so that page can apply the same bizType rules.
     */
    private void navToCreateNewSessionPage(View view) {
        Intent intent = Nav.a(this).a("http://nav.example/n/im/group/member_edit");
        intent.putExtra("member_edit_mode", 4);
        intent.putStringArrayListExtra(KEY_FILTER_BIZTYPES, new ArrayList<String>(filterBizTypes));
        this.startActivityForResult(intent, FOR_CREATE_NEW_SESSION);
        
    }
    
    /**
     * Only successful results in forward mode are handled. The extras are logged and then turned
     * into a send dialog, and any failure while doing so is swallowed.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (controllerType != MESSAGE_FORWARD) {
                return;
            }
            if (requestCode == FOR_CREATE_NEW_SESSION) {
                MessageLog.i(TAG, data.getExtras().toString());
                try {
                    handleForwardIntentData(data);
                } catch (Exception e) {
                    if (Env.isDebug()) {
                        e.printStackTrace();
                    }
                }
                
            }
            
        }
        
    }

    /**
     * Only the multi-select OK button is handled; it opens the dialog for the whole current
     * selection.
     */
    @Override public void onClick(View view) {
        switch (view.getId()){
            case R.id.forwarding_choose_ok_btn:
                showSendDialog();
                break;
        }
    }

    /**
     * The order of steps matters. The handler must exist before the controller can call back, the
     * mask is shown before loading starts, and views are bound before the adapter is attached.
     * enterMultiChooseMode runs last because it needs the adapter and the tip bar views. Failures
     * in setup are printed, not rethrown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.forwarding_listview_new);
        this.mContext = this;
        try {
            Intent intent = getIntent();
            if(intent != null) {
                this.controllerType = intent.getIntExtra(CONTROLLER_TYPE, MESSAGE_FORWARD);
                identifierType = intent.getStringExtra("forwardingDataIdentifierType");
            }
            // Bound to the main looper, so controller callbacks from background threads are
            // processed on the UI thread.
            this.mHandler = new Handler(Looper.getMainLooper(), this);
            showMaskView();
            this.mBaseController = initController();
            mBaseController.setForardDataListener(this);
            this.initActionBar();
            this.initViews();
            bindSearchView();
    
            this.mAdapter = new ForwardingListAdapter(mContext, 2);
            this.mListView.addFeature(new SmoothScrollFeature());
            this.mListView.setAdapter(this.mAdapter);
            this.mListView.setOnItemClickListener(this);
            // Any touch on the list hides the keyboard. Returning false lets scrolling and item
            // clicks go on as usual.
            this.mListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                    return false;
                }
            });
    
            initData(intent);
            //默认单选模式(消息转发入口)
            enterMultiChooseMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Clearing the handler stops queued background work from posting UI updates to a destroyed
     * activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        mHandler = null;
    }
    
    /**
     * Stores the new intent so getIntent returns it, then treats it like a new-session result by
     * sending to the target it describes.
     */
    @Override protected void onNewIntent(Intent intent) {
        setIntent(intent);
        try {
            handleForwardIntentData(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onNewIntent(intent);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows and heading rows are not forwarding objects, so clicking them does nothing.
        // Reading the item through parent's adapter accounts for the header offset.
        MsgCenterForwardingDataObject forwardingObject = parent.getAdapter().getItem(position) instanceof MsgCenterForwardingDataObject?(MsgCenterForwardingDataObject) parent.getAdapter().getItem(position):null;
        ForwardingData forwardingData = forwardingObject!=null ? forwardingObject.getForwardingData() : null;
        if (forwardingData == null) {
            return;
        }
    
        // In multi mode a click toggles the row. With nine already chosen, only rows that are
        // already selected can still be toggled off.
        if(isMultiChoiceMode){
            //多选9人约束
            if(chooseResultList.size() == 9
                    && !chooseResultList.contains(forwardingObject)){
                // Selection stops at nine; the tenth pick shows a notice and changes nothing.
                TBToast.a(this, "最多选择9个联系人").h();
                return;
            }
            forwardingObject.setSelected(!forwardingObject.isSelected());
            if(forwardingObject.isSelected()){
                chooseResultList.add(forwardingObject);
            }else{
                chooseResultList.remove(forwardingObject);
            }
            mAdapter.notifyDataSetChanged();
            updateMultiChooseTipBar();
        }else{
            // In single mode the row is added here, but showSendDialog(list) replaces it with an
            // entry rebuilt from the conversation service once data arrives.
            chooseResultList.add(forwardingObject);
            TBS.Adv.ctrlClickedOnPage("Page_ChooseTransObject", CT.Button, "ClickTransToOne");
            if(controllerType == MESSAGE_FORWARD) {
                
                try {
                    // Sending needs the loaded message, a display name and a conversation code;
                    // without them the page shows a failure notice and closes.
                    if (forwardMessage != null&&!TextUtils.isEmpty(forwardingData.getName())) {
                        if(!TextUtils.isEmpty(forwardingData.getCcCode())) {
                            showSendDialog(Arrays.asList(forwardingData.getConversationIdentifier()));
                        }else {
                            TBToast.a(this, "发送失败,请重试...").h();
                            this.finish();
                        }
                    } else {
                        TBToast.a(this, "发送失败,请重试...").h();
                        this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageLog.e(TAG, e);
                }
                
            }
        }
    
    }
    
    @Override protected void onPause() {
        // Sets the tracking page name each time the page pauses.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "Page_ChooseTransObject");
        super.onPause();
    }
    
    /**
     * The Up button is only logged; the default handling still runs.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                TBS.Adv.ctrlClickedOnPage("Page_ChooseTransObject", CT.Button, "CloseChoosePage");
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * In forward mode both custom items are removed first and then exactly one is added for the
     * current mode, so repeated invalidations never stack items. The multi-choice item appears
     * only when the send provider allows it. Tapping either item flips isMultiChoiceMode, rebuilds
     * the menu and resets the selection.
     */
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        if(controllerType==MESSAGE_FORWARD
                ){
            menu.removeItem(R.id.alimp_action_menu_multi_choice);
            menu.removeItem(R.id.alimp_action_menu_single_choice);
            if(!isMultiChoiceMode){
                if (ConfigManager.getInstance().getForwardingSendProvider()!=null && ConfigManager.getInstance().getForwardingSendProvider().isShowMultiChoose()){
                    MenuItem item = menu.add(0, R.id.alimp_action_menu_multi_choice, 0, "多选");
                    item.setActionView(R.layout.alimp_multi_choose_action_menu);
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.getActionView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isMultiChoiceMode = true;
                            invalidateOptionsMenu();
                            enterMultiChooseMode(true);
                        }
                    });
                    return true;
                }else {
                    return super.onPrepareOptionsMenu(menu);
                }
            }else{
                menu.removeItem(R.id.alimp_action_menu_multi_choice);
                MenuItem item = menu.add(0, R.id.alimp_action_menu_single_choice, 0, "多选");
                item.setActionView(R.layout.alimp_single_choose_action_menu);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isMultiChoiceMode = false;
                        invalidateOptionsMenu();
                        enterMultiChooseMode(false);
                    }
                });
                return true;
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override protected void onReady() {
    }
    
    @Override protected void onResume() {
        super.onResume();
    }
    
    /**
     * Maps a result index to arg1. Example: getForwardFailed passes FOR_CREATE_NEW_SESSION (1),
     * which becomes GET_DATA_CALL_BACk_FAIL and shows the empty view. Any other index leaves arg1
     * at 0, which handleMessage ignores. Nothing is sent after onDestroy.
     */
    private void putMessageToLopper(int msgIndex) {
        android.os.Message msg = android.os.Message.obtain();
        msg.what = GET_DATA_CALL_BACk;
        switch (msgIndex) {
            case MESSAGE_FORWARD:
                msg.arg1 = GET_DATA_CALL_BACk_SUCCESS;
                break;
            case FOR_CREATE_NEW_SESSION:
                msg.arg1 = GET_DATA_CALL_BACk_FAIL;
                break;
            default:
                break;
        }
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are only logged; super still handles them.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            TBS.Adv.ctrlClickedOnPage("Page_ChooseTransObject", CT.Button, "CloseChoosePage");
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Loads the default rows on a background task, then filters them and swaps them into the
     * adapter on the handler's main thread. The mask is hidden only after the rows are in place.
     * The adapter is created here if it is still missing.
     */
    private void showDefaultList() {
        if (mAdapter == null) {
            mAdapter = new ForwardingListAdapter(mContext, 2);
        }
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override public void execute() {
                final List list = mBaseController.getDataDefault();
                // mHandler is null after onDestroy, so a fetch still running then drops its result.
                Handler handler = mHandler;
                if (handler == null) {
                    return;
                }
                handler.post(new BaseRunnable() {
                    @Override public void execute() {
                        mAdapter.changeData(decorateResultList(list));
                        hideMaskView();
                    }
                });
            }
        });

    }
    
    /**
     * Shows the empty-state layout; a failure path calls it right after hiding the mask.
     */
    private void showEmptyView() {
        RelativeLayout raltive = (RelativeLayout) findViewById(R.id.msg_forwarding_friend_empty);
        raltive.setVisibility(View.VISIBLE);
    }
    
    private void showMaskView() {
        if (progressLayout == null) {
            progressLayout = findViewById(R.id.forwardingProgressLayout);
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the conversation for the first identifier, using the data source that the mapper
     * provider resolves from its bizType. On data, a selected entry is built from the first
     * conversation's view map and becomes the whole selection. If no conversation comes back,
     * chooseResultList keeps its earlier entries, and onComplete still opens the dialog when it is
     * non-empty.
     */
    private void showSendDialog(List<ConversationIdentifier> list){
        if(list==null || list.size()==0){
            return;
        }
        /** 构建conversationCode */
        ICvsBizTypeMapperProvider.Types types = com.taobao.message.kit.ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(""+list.get(0).getBizType());
        // The service is resolved per bizType, so group and person targets can come from different
        // data sources.
        IConversationServiceFacade service = MsgSdkAPI.getInstance().
                getDataService(ForwardActivity.this.getIdentifier(),types.dataSourceType).getConversationService();
        if(service!=null) {
            Map<String, Object> param = new HashMap<String, Object>(1);
            param.put("needComposeData",true);
            // needComposeData asks for view data such as displayName and avatarURL, which the
            // entry is built from.
            service.listConversationByIdentifiers(list, param, new DataCallback<List<Conversation>>() {
                @Override
                public void onData(List<Conversation> data) {
                    if (data != null&& data.size()>0) {
                        Conversation conversation = data.get(0);
                        MsgCenterForwardingDataObject forwardingObject = new MsgCenterForwardingDataObject();
                        ForwardingData forwardingData = new ForwardingData();
                        forwardingData.setName((String) conversation.getViewMap().get("displayName"));
                        forwardingData.setNickName((String) conversation.getViewMap().get("displayName"));
                        String url = String.valueOf(conversation.getViewMap().get("avatarURL"));
                        // An empty avatar URL falls back to a fixed default image.
                        forwardingData.setHeadUrl(TextUtils.isEmpty(url)?"https://img.example/mt/TB1uLAxeAPoK1RjSZKbXXX1IXXa-144-144.png":url);
                        forwardingData.setConversationIdentifier(conversation.getConversationIdentifier());
                        forwardingData.setCcCode(conversation.getConversationCode());
                        try {
                            // Contact type 2 marks a group and 1 a person, which
                            // updateMultiChooseTipBar counts. A missing identifier or entity type
                            // is logged and leaves the type unset.
                            if (conversation.getConversationIdentifier().getEntityType().equals("G")) {
                                forwardingData.setContactType(2);
                            } else if (conversation.getConversationIdentifier().getEntityType().equals("U")) {
                                forwardingData.setContactType(1);
                            }
                        } catch (Exception e) {
                            MessageLog.e(TAG, e);
                        }
                        // The rebuilt entry is marked selected so it matches how multi-select
                        // entries reach the dialog.
                        forwardingObject.setSelected(true);
                        forwardingObject.setForwardingData(forwardingData);
                        chooseResultList.clear();
                        chooseResultList.add(forwardingObject);
                    }
                }

                @Override
                public void onComplete() {
                    /**
                     * 弹出分享面板
                     */
                    if(chooseResultList.size() > 0){
                        // The callback may run off the main thread, so this overload moves the
                        // dialog to the UI thread.
                        showSendDialog();
                    }

                }

                @Override
                public void onError(String s, String s1, Object o) {

                }
            });
        }

    }

    
    private void showSendDialog(){

        // Posts to the UI thread only when needed; on the main thread the dialog opens
        // synchronously.
        if(Thread.currentThread() != Looper.getMainLooper().getThread()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSendDialogImpl();
                }
            });
        }else{
            showSendDialogImpl();
        }
    }
    
    private void showSendDialogImpl(){
        // Guards the thread again: debug builds fail loudly, while release builds log and skip the
        // dialog.
        if(Thread.currentThread() != Looper.getMainLooper().getThread()){
            if (Env.isDebug()){
                throw new IllegalStateException("请检查调用线程!");
            }else{
                MessageLog.e(TAG, "请检查调用线程!");
                return;
            }
        }
        List<ForwardingData> forwardingDatas ;
       // Selection order is kept, so the dialog lists targets in the order they were picked.
       forwardingDatas = new ArrayList<>(chooseResultList.size());
        for (MsgCenterForwardingDataObject forwardingObject : chooseResultList) {
            forwardingDatas.add(forwardingObject.getForwardingData());
        }
        // The dialog receives the targets, the loaded message (which may still be null) and the
        // data source type.
        DialogFragment hf = MessageForwardDialogFragment.newInstance(forwardingDatas, forwardMessage, identifierType);
        try {
            // Showing can throw once the activity state is saved; the exception is swallowed and
            // the dialog simply does not appear.
            hf.show(getSupportFragmentManager(), "MessageForwardDialogFragment");
        } catch (Exception e) {
        }
    }
    
    /**
     * Refreshes the counter and the OK button in multi mode only. Example: two persons and one
     * group show "已选择:2人，1群组" and "确定(3)". Any contact type other than 1 counts as a group, and an
     * empty selection falls to the group text with 0 and disables OK.
     */
    private void updateMultiChooseTipBar(){
        if(!isMultiChoiceMode){
            return;
        }
        int personCount = 0,groupCount=0;
        for(MsgCenterForwardingDataObject forwardingDataObject : chooseResultList){
            if(forwardingDataObject.getForwardingData().getContactType() == 1){
                personCount++;
            }else{
                groupCount++;
            }
        }
        if(groupCount>0 && personCount>0){
            mMultiChooseTipLabel.setText(String.format("已选择:%1$s人，%2$s群组",personCount,groupCount));
        }else if(personCount > 0){
            mMultiChooseTipLabel.setText(String.format("已选择:%1$s人", personCount));
        }else{
            mMultiChooseTipLabel.setText(String.format("已选择:%1$s群组", groupCount));
        }
        mMultiChooseOkBtn.setText(String.format("确定(%1$s)", chooseResultList.size()));
        mMultiChooseOkBtn.setEnabled(chooseResultList.size() > 0);
    }

    @Override
    public void finish() {
        // Applies the slide transition on every close, including the closes after a failed send.
        super.finish();
        overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);
    }
}
