/*
 * Renders messages whose content is a DynamicTemplate, inflating the template text into views
 * through a DynamicInflater that is built at mount. Each message gets a key from the template
 * content hash plus the message and client ids. getItemViewType uses that key to assign a view
 * type and sort it into left, center or right sets. onCreateViewHolder and getLayoutParams read
 * those sets to choose the bubble style and the alignment. Inflated views are cached by the same
 * key, so a rebind reuses them. Binding tags each view with its MessageVO and position, which the
 * action handler and the long-click handler read back. Any view that leaves the cache has its
 * WebView destroyed.
 */
package com.taobao.message.ui.messageflow.view.extend.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.extmodel.message.MessageExtUtil;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.MessageViewHolder;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageView;
import com.taobao.message.ui.messageflow.view.extend.template.protocal.ITemplateMessageViewHandler;
import com.taobao.message.uibiz.service.dynamiccard.IDynamicCardService;
import com.taobao.message.uikit.other.PageHelper;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.wangxin.inflater.data.adapter.IActionHandler;
import com.taobao.wangxin.inflater.data.adapter.IImageLoader;
import com.taobao.wangxin.inflater.data.bean.Template;
import com.taobao.wangxin.inflater.dynamic.DynamicInflater;
import com.taobao.wangxin.inflater.dynamic.DynamicInflaterBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import message.taobao.com.message_ui.R;

@ExportComponent(name = DynamicMessageView.NAME,preload = true,register = true)
public class DynamicMessageView extends BizMessageView<DynamicTemplate,DynamicMessageView.DynamicViewHolder> implements View.OnLongClickListener{

    private static final String TAG = "DynamicMessageView";
    public static final String NAME = "component.message.flowItem.dynamic";
    private String identity;
    private String type;
    private PageHelper pageHelper;
    private Activity mContext;
    /**
     * Maps a fastKey to the view type allocated for it. Only getItemViewType writes to it.
     */
    private Map<String,Integer> template2typeMap = new HashMap<>();
    /**
     * Together with the next two sets, this records where each allocated view type is placed. A
     * type is added to one set at most, and to none when its layout is not side, wideside,
     * fullscreen or center.
     */
    private Set<Integer> leftHeadSet = new HashSet<>();
    private Set<Integer> centerHeadSet = new HashSet<>();
    private Set<Integer> rightHeadSet = new HashSet<>();
    private DynamicInflater dynamicInflater;
    /**
     * Checked for each action before the card service, in HashSet order, so the handlers have no
     * fixed priority.
     */
    private Set<ITemplateMessageViewHandler> handlers = new HashSet<>();

    /**
     * Caches template content against its MD5 string, at most 60 entries. fastKey runs on every
     * type lookup, bind and layout, so this avoids hashing the same content again.
     */
    @SuppressLint("NewApi")
    private LruCache<String,String> md5Cache = new LruCache<String,String>(60);

    /**
     * Holds up to 60 inflated card views by fastKey. entryRemoved also fires on evictAll and when
     * put replaces a key, not only on size eviction.
     */
    @SuppressLint("NewApi")
    private LruCache<String,View> viewCache = new LruCache<String,View>(60){
        @Override
        protected void entryRemoved(boolean evicted, String key, View oldValue, View newValue) {
            releaseWebView(oldValue);
        }
    };

    /**
     * The constructor only logs; all setup waits for componentWillMount.
     */
    public DynamicMessageView(){
        MessageLog.i(TAG,"DynamicMessageView");
    }

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        mContext = props.getOpenContext().getContext();
        // init builds the inflater with mContext, so the context has to be set on the line before.
        init();
        this.identity = props.getIdentify();
        this.type = props.getDataSource();
        pageHelper = new PageHelper(mContext);
    }

    @SuppressLint("NewApi")
    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // evictAll calls entryRemoved for every cached view, which destroys any embedded WebView.
        viewCache.evictAll();
        md5Cache.evictAll();
    }

    private void init(){
        /*Register the extension point */
        dynamicInflater = new DynamicInflaterBuilder(mContext)
                .setImageLoader(new IImageLoader() {
                    @Override
                    public void loadImage(ImageView view, String url) {

                        // isNetworkUrl accepts http and https. Any other string is treated as the
                        // name of a drawable resource in this package.
                        if(URLUtil.isNetworkUrl(url)){
                            Phenix.a().a(url).a(view);
                        }else{
                            Phenix.a().a(SchemeInfo.a(getDrawableIdByName(mContext,url))).a(view);
                        }
                    }
                })
                .setActionHandler(new IActionHandler() {
                    @Override
                    public void callActions(View view,Context context, Template template, List<String> actions) {

                        // Reads the MessageVO that onBindContentHolder tagged on the bound view.
                        // It can be null for a view that was never tagged, and handlers receive it
                        // either way.
                        MessageVO messageVO = (MessageVO) view.getTag(R.id.message_flow_vo_tag_id);

                        if(actions != null){
                            for(String action : actions){
                                // Empty action strings are skipped for handlers, but they are
                                // still in the list that goes to the card service.
                                if(TextUtils.isEmpty(action)){
                                    continue;
                                }

                                for(ITemplateMessageViewHandler handler : handlers){
                                    if(handler.onAction(view,mContext,messageVO,action)){
                                        // The first handler that returns true ends the whole call.
                                        // Any remaining actions are dropped and the card service
                                        // is never reached.
                                        return;
                                    }
                                }
                            }
                        }

                        // The service is looked up by the identity and data source from mProps.
                        // When none is registered, actions no handler claimed are dropped.
                        IDynamicCardService dynamicService = DelayInitContainer.getInstance().get(IDynamicCardService.class, mProps.getIdentify(), mProps.getDataSource());
                        if (dynamicService == null) {
                            return;
                        }

                        // All three callbacks are empty, so the result and any error are ignored.
                        dynamicService.callActions(mContext,actions, mProps.getIdentify(), view, template, new IDynamicCardService.IActionCallback() {
                            @Override
                            public void onError(int errCode, String msg) {
                            }

                            @Override
                            public void onSuccessResultIntent(int requestCode, Intent data) {
                            }

                            @Override
                            public void onSuccess(Map<String, Object> data) {
                            }
                        });
                    }
                })
                .setOnLongClickListener(this)
                .build();

    }

    public int getDrawableIdByName(Context context, String name) {
        // getIdentifier returns 0 when no drawable of that name exists.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutType;

        // 1: left head, 0: center, 2: right head
        if(leftHeadSet.contains(viewType)){
            layoutType = 1;
        }else if(centerHeadSet.contains(viewType)){
            layoutType = 0;
        }else{
            layoutType = 2;
        }

        // The outer bubble holder comes from wrapViewHolderHelper, and this class's content holder
        // goes inside its tvContent layout.
        MessageViewHolder messageViewHolder = (MessageViewHolder) wrapViewHolderHelper.onCreateViewHolder(parent.getContext(), parent, layoutType);
        messageViewHolder.setContent(onCreateContentHolder(messageViewHolder.tvContent,viewType));
        return messageViewHolder;
    }

    @Override
    public DynamicViewHolder onCreateContentHolder(RelativeLayout contentLayout, int viewType) {
        // Only an empty container is created here. The card view is added at bind time, because it
        // depends on the message.
        View viewGroup = LayoutInflater.from(contentLayout.getContext()).inflate(R.layout.mp_chat_item_msg_dynamic,contentLayout,false);
        DynamicViewHolder dynamicViewHolder = new DynamicViewHolder(viewGroup);
        return dynamicViewHolder;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindContentHolder(DynamicViewHolder holder, MessageVO<DynamicTemplate> vo, int position) {
        DynamicTemplate dynamicTemplate = vo.content;

        IDynamicCardService dynamicService = DelayInitContainer.getInstance().get(IDynamicCardService.class, mProps.getIdentify(), mProps.getDataSource());
        if (dynamicService != null) {
            // Each bind asks the service to load card content. Success and failure both refresh
            // every row, so rows rebind with whatever the service changed.
            dynamicService.loadCardContent(vo, new IDynamicCardService.ILoadLisenter() {
                @Override
                public void onSuccess() {
                    messageFlow.notifyAllRangeChanged();
                }

                @Override
                public void onFail() {
                    messageFlow.notifyAllRangeChanged();
                }
            });
        }

        // Null or empty template content skips the card entirely and goes to the fallback text
        // below.
        if(!TextUtils.isEmpty(dynamicTemplate.templateContent)){
            boolean useDynamic = true;

            // tmpid picks the rendering path. Only the three ids handled below render a card; any
            // other id falls back to text.
            int tmpid = dynamicTemplate.mTemplate.getTmpid();
            String layout = dynamicTemplate.mTemplate.getLayout();

            // This branch keeps the holder's padding and adds no long-click listener of its own,
            // unlike the 20001/20002 branch.
            if(tmpid == 20014){
                String key = fastKey(dynamicTemplate,(Message)vo.originMessage);
                View view = viewCache.get(key);
                RelativeLayout.LayoutParams layoutParams= null;

                if(view != null){
                    // A cached view may still sit in another recycled row. A View can have only
                    // one parent, so addView would throw IllegalStateException if it were not
                    // detached first.
                    ViewParent parent = view.getParent();
                    if(parent != null && ViewGroup.class.isInstance(parent)){
                        ((ViewGroup)parent).removeView(view);
                    }
                }else{
                    // On a cache miss, the view is inflated and stored so later binds of the same
                    // message reuse it.
                    view = dynamicInflater.inflate(dynamicTemplate.templateContent);
                    viewCache.put(key,view);
                }

                // Clears whatever the recycled holder showed for an earlier message.
                holder.view.removeAllViews();
                layoutParams = getLayoutParams(dynamicTemplate,vo);
                getParentWidth(holder,layout);
                // Params are null for side layouts whose type is in neither the left nor the right
                // set. The view is then added with the container's default params.
                if(layoutParams == null){
                    holder.view.addView(view);
                }else{
                    holder.view.addView(view, layoutParams);
                }
                // These tags are what callActions and onLongClick read to find the message and its
                // row.
                view.setTag(R.id.message_flow_vo_tag_id, vo);
                view.setTag(R.id.message_vo_position_tag,position);
            }else if(tmpid == 20002 || tmpid == 20001){
                String key = fastKey(dynamicTemplate,(Message)vo.originMessage);
                View view = viewCache.get(key);
                RelativeLayout.LayoutParams layoutParams= null;

                if(view != null){
                    ViewParent parent = view.getParent();
                    if(parent != null && ViewGroup.class.isInstance(parent)){
                        ((ViewGroup)parent).removeView(view);
                    }
                }else{
                    view = dynamicInflater.inflate(dynamicTemplate.templateContent);
                    viewCache.put(key,view);
                }

                holder.view.removeAllViews();
                // Padding is zeroed so the card fills the content area.
                holder.view.setPadding(0,0,0,0);
                layoutParams = getLayoutParams(dynamicTemplate,vo);
                getParentWidth(holder,layout);
                // Sets the long-click listener on the card's root view as well as through the
                // inflater.
                view.setOnLongClickListener(this);
                if(layoutParams == null){
                    holder.view.addView(view);
                }else{
                    holder.view.addView(view, layoutParams);
                }
                view.setTag(R.id.message_flow_vo_tag_id, vo);
                view.setTag(R.id.message_vo_position_tag,position);
            }else{
                useDynamic = false;
            }

            if(useDynamic){
                return;
            }
        }

        // Fallback for empty content or an unknown tmpid: the row shows a plain text view instead
        // of a card.
        holder.view.removeAllViews();
        holder.view.setPadding(0,0,0,0);
        TextView textView = new TextView(mContext);
        textView.setText(R.string.mp_get_degrade_text);
        // Tagged like the card views so that code reading the tags finds the message and position
        // here too.
        textView.setTag(R.id.message_flow_vo_tag_id, vo);
        textView.setTag(R.id.message_vo_position_tag,position);
        holder.view.addView(textView);
    }

    /**
     * Sets the holder's own width rather than reading a parent: MATCH_PARENT for fullscreen or
     * center, WRAP_CONTENT otherwise. It does nothing while the holder has no layout params yet.
     */
    private void getParentWidth(DynamicViewHolder holder,String layout){
        if(holder.view.getLayoutParams() == null){
            return;
        }
        if(TextUtils.equals(layout, "fullscreen") || TextUtils.equals(layout, "center")) {
            holder.view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }else{
            holder.view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Centers fullscreen and center layouts. Other layouts align left or right by the set their
     * view type was put in; e.g. a side card from a sent message was placed in rightHeadSet, so it
     * gets ALIGN_PARENT_RIGHT. Returns null when no type is recorded or the type is in neither
     * side set.
     */
    private RelativeLayout.LayoutParams getLayoutParams(DynamicTemplate dynamicTemplate, MessageVO<DynamicTemplate> vo){
        RelativeLayout.LayoutParams layoutParams ;
        String layout = dynamicTemplate.mTemplate.getLayout();

        if(TextUtils.equals(layout, "fullscreen") || TextUtils.equals(layout, "center")) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            return layoutParams;
        }else{
            // Builds the same key getItemViewType stored, so the lookup finds the type allocated
            // for this message.
            String key = fastKey(dynamicTemplate,(Message)vo.originMessage);
            Integer viewType = template2typeMap.get(key);
            if(viewType != null) {
                if (leftHeadSet.contains(viewType)) {
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    return layoutParams;
                } else if (rightHeadSet.contains(viewType)) {
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    return layoutParams;
                }
            }
        }
        return null;
    }

    private String fastKey(DynamicTemplate dynamicTemplate,Message message){
        // Empty or null content falls back to hashing the empty string, so all such cards share
        // one hash prefix.
        String md5Key = "";

        if(!TextUtils.isEmpty(dynamicTemplate.templateContent)) {
            md5Key = dynamicTemplate.templateContent;
        }

        String temp = md5Cache.get(md5Key);
        // A miss in md5Cache computes the hash once and stores it.
        if(TextUtils.isEmpty(temp)){
            temp = MD5Util.getInstance().getMD5String(md5Key);
            md5Cache.put(md5Key,temp);
        }

        // Adding the message and client ids makes each message its own key. Two messages with the
        // same template get separate cached views and separate view types.
        return temp + message.getMsgCode().getMessageId() + message.getMsgCode().getClientId();
    }

    private void releaseWebView(View view){
        // Runs inside LruCache callbacks, so any Throwable is logged and swallowed to keep
        // eviction from failing.
        try{
            // isInstance is false for null as well, so only a ViewGroup passes.
            if(view == null || !ViewGroup.class.isInstance(view)){
                return;
            }

            ViewGroup viewGroup = (ViewGroup)view;
            View webViewView = viewGroup.findViewById(R.id.webview);
            // Only a child with the webview id that really is a WebView is released; other views
            // are left as they are.
            if(webViewView == null || !WebView.class.isInstance(webViewView)){
                return;
            }

            WebView webView = (WebView) webViewView;
            ViewParent parent = webView.getParent();
            // The WebView is detached from its parent before destroy().
            if(parent != null && ViewGroup.class.isInstance(parent)){
                ViewGroup p = (ViewGroup)parent;
                p.removeView(webView);
            }

            webView.destroy();

        } catch (Throwable ex) {
            MessageLog.e(TAG, ex);
        }
    }

    @Override
    public int getItemViewType(MessageVO<DynamicTemplate> vo, @NonNull IComponentizedListItem.ItemViewTypeHelper typeHelper) {
        DynamicTemplate dynamicTemplate = vo.content;
        Message message = (Message) vo.originMessage;

        String key = fastKey(dynamicTemplate,message);
        // Each key keeps the first type it was given. Later calls skip the classification below,
        // even if the message changes.
        if(template2typeMap.containsKey(key)){
            return template2typeMap.get(key);
        }

        int viewType = typeHelper.allocateItemType();
        template2typeMap.put(key,viewType);

        Template template = dynamicTemplate.mTemplate;
        
        // Cards without a parsed Template are treated as left-aligned.
        if(template == null){
            leftHeadSet.add(viewType);
            return viewType;
        }

        String layout = dynamicTemplate.mTemplate.getLayout();
        // Side layouts follow the message direction: SEND goes right and everything else goes
        // left. With no message, the card is centered.
        if(TextUtils.equals(layout, "side") || TextUtils.equals(layout, "wideside")) {
            if(message != null){
                int direction = MessageExtUtil.getDirection(message);

                if(MessageExtUtil.Direction.SEND.getValue() == direction){
                    rightHeadSet.add(viewType);
                }else{
                    leftHeadSet.add(viewType);
                }
            }else{
                centerHeadSet.add(viewType);
            }
        }else if(TextUtils.equals(layout,"fullscreen") || TextUtils.equals(layout,"center")){
            centerHeadSet.add(viewType);
        }

        return viewType;
    }

    @Override
    public boolean isSupportType(MessageVO message) {
        // A null message is rejected. A null content also fails instanceof, so that returns false
        // too.
        if(message == null){
            return false;
        }

        return message.content instanceof DynamicTemplate;
    }


    @Override
    public boolean onLongClick(View v) {
        // Collects the message, the source view and, when tagged, the position into the event
        // data. Returning true consumes the long press.
        BubbleEvent bubbleEvent = new BubbleEvent<MessageVO>("MPMMIEventBubbleLongPress");
        bubbleEvent.data = new HashMap<>(4);

        bubbleEvent.data.put("MPMMLMessageVO", v.getTag(R.id.message_flow_vo_tag_id));
        bubbleEvent.data.put("MPMMLSourceBubble",v);
        Object position = v.getTag(com.taobao.message.ui.messageflow.R.id.message_vo_position_tag);
        if(position != null){
            bubbleEvent.data.put("MPMMLMessagePosition",position);
        }

        // The same MessageVO goes into object, so receivers can use either field.
        bubbleEvent.object = (MessageVO<DynamicTemplate>) v.getTag(com.taobao.message.ui.messageflow.R.id.message_flow_vo_tag_id);
        dispatch(bubbleEvent);
        return true;
    }

    public static class DynamicViewHolder extends  RecyclerView.ViewHolder{
        ViewGroup view;
        DynamicViewHolder(View itemView) {
            super(itemView);
            // The inflated root is kept as a ViewGroup because binding adds the card or fallback
            // view to it.
            view = (ViewGroup) itemView;
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public MessageFlowViewContract.Interface getParentComponent() {
        return null;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }
}
