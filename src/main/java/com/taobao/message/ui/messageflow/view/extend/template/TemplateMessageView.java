/*
 * Renders template-based chat messages in a recycler-view message flow. getItemViewType gives each
 * distinct template/message pair its own item type and files that type into a left, center or
 * right head set. onCreateViewHolder and getLayoutParams read those sets, and onBindContentHolder
 * switches on the template id to inflate the template (or reuse it from an LRU view cache),
 * delegate to the cloud auto-reply helper, or show fallback text. Keys from fastKey index both the
 * type map and the view cache. Template actions go to the registered handlers first, then to the
 * dynamic card service. init must run, through either construction path, before any binding.
 */
package com.taobao.message.ui.messageflow.view.extend.template;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.extmodel.message.MessageExtUtil;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.chatinput.extend.expand.DensityUtil;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.MessageViewHolder;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageView;
import com.taobao.message.ui.messageflow.view.extend.template.model.FlexTemplate;
import com.taobao.message.ui.messageflow.view.extend.template.protocal.ITemplateMessageViewHandler;
import com.taobao.message.uibiz.service.dynamiccard.IDynamicCardService;
import com.taobao.message.uikit.view.RoundRectRelativeLayout;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.wangxin.inflater.data.adapter.IActionHandler;
import com.taobao.wangxin.inflater.data.adapter.IImageLoader;
import com.taobao.wangxin.inflater.data.bean.Template;
import com.taobao.wangxin.inflater.dynamic.DynamicInflater;
import com.taobao.wangxin.inflater.dynamic.DynamicInflaterBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import message.taobao.com.message_ui.R;

/**
 * Exported under NAME as a preloaded, registered component; it is also the long-click listener for
 * inflated templates and cloud auto-reply views.
 */
@ExportComponent(name = TemplateMessageView.NAME, preload = true, register = true)
public class TemplateMessageView extends BizMessageView<FlexTemplate, TemplateMessageView.TemplateViewHolder> implements View.OnLongClickListener, CloudAutoReplyHelper.OnCloudAutoReplyLongClickLisenter {
    public static final String NAME = "component.message.flowItem.template";
    private static final String TAG = "TemplateMessageView";
    private Activity mContext;
    private DynamicInflater dynamicInflater;
    /**
     * Height in pixels forced onto coupon template content layouts; 0 means not yet known, and the
     * value is then loaded from shared preferences or measured once by a layout listener.
     */
    private int hackH5Height = 0;
    private MessageService messageService;
    private static final String PREF_HACK_H5_HEIGHT = "hackH5Height";
    private static final String KEY_HACK_H5_HEIGHT = "keyhackH5Height";
    /**
     * Consulted in iteration order for each non-empty action; a HashSet gives no defined order,
     * and the first handler returning true stops all further action handling.
     */
    private Set<ITemplateMessageViewHandler> handlers = new HashSet<>();
    /**
     * Maps fastKey strings to allocated item types; nothing here removes entries, so a pair keeps
     * its type for the life of this component.
     */
    private Map<String, Integer> template2typeMap = new HashMap<>();
    /**
     * Item types sorted by bubble side in getItemViewType; onCreateViewHolder, getLayoutParams and
     * hongBaoHack read these sets.
     */
    private Set<Integer> leftHeadSet = new HashSet<>();
    private Set<Integer> centerHeadSet = new HashSet<>();
    private Set<Integer> rightHeadSet = new HashSet<>();
    @SuppressLint("NewApi")
    private LruCache<String, String> md5Cache = new LruCache<>(60);
    @SuppressLint("NewApi")
    private LruCache<String, View> viewCache = new LruCache<String, View>(60) {
        @Override
        protected void entryRemoved(boolean evicted, String key, View oldValue, View newValue) {
            //cache移除时，释放webview
            releaseWebView(oldValue);
        }
    };
    private String h5HackHeightKey = "templateH5Height";
    /**
     * Ensures only one layout listener is attached to measure coupon height; it is set to true and
     * never reset here.
     */
    private boolean isLisentingHeight = false;
    private MessageFlowViewContract.Props props;
    private CloudAutoReplyHelper cloudAutoReplyHelper;

    /**
     * Leaves mContext null; onCreate then takes the context from OpenContext and runs init.
     */
    public TemplateMessageView(){

    }

    public TemplateMessageView(Activity context) {
        mContext = context;
        init();
    }

    /**
     * Needs a non-null mContext, since the helper, the image loader and the inflater builder all
     * use it.
     */
    private void init(){
        cloudAutoReplyHelper = new CloudAutoReplyHelper(mContext);
        dynamicInflater = new DynamicInflaterBuilder(mContext)
                .setImageLoader(new IImageLoader() {
                    @Override
                    public void loadImage(ImageView imageView, String url) {
                        // Network URLs load directly; any other string is treated as a drawable
                        // resource name and resolved through getDrawableIdByName.
                        if (URLUtil.isNetworkUrl(url)) {
                            Phenix.a()
                                    .a(url)
                                    .a(imageView);
                        } else {
                            Phenix.a()
                                    .a(SchemeInfo.a(getDrawableIdByName(mContext, url)))
                                    .a(imageView);
                        }
                    }
                })
                .setActionHandler(new IActionHandler() {

                    @Override
                    public void callActions(View viewContainingAction, Context context, Template template, List<String> url) {
                        // Reads the MessageVO that onBindContentHolder stored under
                        // message_flow_vo_tag_id on the view passed in.
                        MessageVO messageVO = (MessageVO) viewContainingAction.getTag(R.id.message_flow_vo_tag_id);
                        if (url != null) {
                            // Each non-empty action is offered to every handler; once any handler
                            // returns true the method returns, so the dynamic card service is
                            // skipped for the whole list.
                            for (String action : url) {
                                if (TextUtils.isEmpty(action)) {
                                    continue;
                                } else {
                                    for (ITemplateMessageViewHandler handler : handlers) {
                                        if (handler.onAction(viewContainingAction, mContext, messageVO, action)) {
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        // Reached when url is null or no handler claimed an action; the whole url
                        // list then goes to the dynamic card service looked up for this identify
                        // and data source.
                        IDynamicCardService dynamicCardService = DelayInitContainer.getInstance().get(IDynamicCardService.class, props.getIdentify(), props.getDataSource());
                        if (dynamicCardService == null) {
                            return;
                        }
                        // The callback does nothing on success, on a result intent, or on error.
                        dynamicCardService.callActions(mContext, url, ((MessageFlowViewContract.Props) mProps).getIdentify(), viewContainingAction, template, new IDynamicCardService.IActionCallback() {
                            @Override public void onSuccess(Map<String, Object> map) {

                            }

                            @Override public void onSuccessResultIntent(int resultCode, Intent data) {

                            }

                            @Override public void onError(int resultCode, String resultMsg) {

                            }
                        });
                    }
                })
                .setOnLongClickListener(this)
                .build();
    }

    @Override
    public void onCreate(OpenContext openContext) {
        // super runs first; init runs here only if the Activity constructor did not already set
        // mContext.
        super.onCreate(openContext);
        if(mContext == null) {
            mContext = openContext.getContext();
            init();
        }
    }

    /**
     * Handlers added here are offered every action in callActions.
     */
    public void registerHandler(ITemplateMessageViewHandler handler) {
        handlers.add(handler);
    }

    public void unregisterHandler(ITemplateMessageViewHandler handler) {
        handlers.remove(handler);
    }

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        cloudAutoReplyHelper.setProps(props);
        // Takes the message service for the same identify and data source that the props carry.
        messageService = GlobalContainer.getInstance().get(DataSDKService.class, props.getIdentify(), props.getDataSource()).getMessageService();
        this.props = props;
    }

    @SuppressLint("NewApi")
    @Override public void componentWillUnmount() {
        super.componentWillUnmount();
        // Evicting all views fires entryRemoved for each one, destroying their web views.
        viewCache.evictAll();
        md5Cache.evictAll();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        // head type: 1 for left, 0 for center, 2 otherwise
        int headType = 0;
        // leftHeadSet is checked first. A type that getItemViewType put in rightHeadSet, or in no
        // set at all (a layout that is neither side, wideside, fullscreen nor center), falls
        // through to 2.
        if (leftHeadSet.contains(itemType)){
            headType = 1;
        } else if (centerHeadSet.contains(itemType)){
            headType = 0;
        } else {
            headType = 2;
        }
        // The wrapper builds the bubble frame for the head type, and the template holder goes into
        // its tvContent layout.
        MessageViewHolder messageViewHolder = wrapViewHolderHelper.onCreateViewHolder(parent.getContext(), parent, headType);
        messageViewHolder.setContent(onCreateContentHolder(messageViewHolder.tvContent, itemType));
        return messageViewHolder;
    }

    @Override
    protected TemplateViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        // Inflated without attaching; the actual template view is added later, at bind time.
        RoundRectRelativeLayout itemView = (RoundRectRelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_template, parent, false);
        TemplateViewHolder viewHolder = new TemplateViewHolder(itemView);
        return viewHolder;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onBindContentHolder(TemplateViewHolder holder, MessageVO<FlexTemplate> flexTemplateMessageVO, int position) {
        FlexTemplate content = flexTemplateMessageVO.content;
        Template template = content.getTemplate();
        String layout = template.getLayout();
        View itemView = null;
        // The template id selects the rendering path from the WXMsgTemplateType constants; for
        // example 20014 takes the FlexGrid branch, and any unlisted id shows the degrade text.
        int code = (int)content.getTemplate().getTmpid();
        switch (code) {
            case WXMsgTemplateType.PluginNotifyTypeHTML_V2:
            case WXMsgTemplateType.PluginNotifyTypeURL_V2:
                // Recycled holders keep the children added by a previous bind, so they are cleared
                // first.
                holder.itemView.removeAllViews();
                holder.itemView.setPadding(0, 0, 0, 0);
                // -1 when getItemViewType never typed this key, which makes getLayoutParams return
                // null for side layouts.
                int itemType = getItemTypeFromCache(content, flexTemplateMessageVO);
                RelativeLayout.LayoutParams layoutParams = getLayoutParams(itemType, content, flexTemplateMessageVO);
                String templateKey = fastKey(content, (Message) flexTemplateMessageVO.originMessage);
                // A cached view may still sit in another holder's container; a view can have only
                // one parent, so it is detached before being added here.
                itemView = viewCache.get(templateKey);
                if (itemView != null) {
                    ViewParent remoteViewParent = itemView.getParent();
                    if (remoteViewParent != null && ViewGroup.class.isInstance(remoteViewParent)) {
                        ((ViewGroup) remoteViewParent).removeView(itemView);
                    }
                } else {
                    // On a cache miss the template is inflated fresh; the put may evict the oldest
                    // entry and destroy its web view.
                    itemView = dynamicInflater.inflate(content.getTemplateContent());
                        viewCache.put(templateKey, itemView);
                }
                // Runs before the view is attached, so a known coupon height is already set when
                // it is laid out.
                hackSetAndGetH5Height(flexTemplateMessageVO, layoutParams, content, itemView);
                // These tags let onLongClick and callActions find the message and its adapter
                // position.
                itemView.setTag(R.id.message_flow_vo_tag_id, flexTemplateMessageVO);
                itemView.setTag(R.id.message_vo_position_tag, position);
                getParentWidth(holder, layout);
                // Null params (side layout with an unknown or center type) mean the view is added
                // with default RelativeLayout params.
                if (layoutParams == null) {
                    holder.itemView.addView(itemView);
                } else {
                    holder.itemView.addView(itemView, layoutParams);
                }
                break;
            case WXMsgTemplateType.PluginNotifyTypeCloudAutoReply:
                // Radius 0 removes the rounded corners for the cloud auto-reply bubble.
                holder.itemView.setRadius(0);
                int cloudAutoReplyItemTYpe = getItemTypeFromCache(content, flexTemplateMessageVO);
                RelativeLayout.LayoutParams cloudAutoReplyLayoutParams = getLayoutParams(cloudAutoReplyItemTYpe, content, flexTemplateMessageVO);
                // The helper receives this view as its long-click listener and returns the view to
                // add.
                itemView = cloudAutoReplyHelper.handleCloudAutoReply(holder,position,content,this);
                itemView.setTag(R.id.message_flow_vo_tag_id, flexTemplateMessageVO);
                itemView.setTag(R.id.message_vo_position_tag, position);
                itemView.setOnLongClickListener(this);
                getParentWidth(holder, layout);
                if (cloudAutoReplyLayoutParams == null) {
                    holder.itemView.addView(itemView);
                } else {
                    holder.itemView.addView(itemView, cloudAutoReplyLayoutParams);
                }
                break;
            case WXMsgTemplateType.PluginNotifyTypeFlexGrid:
                holder.itemView.removeAllViews();
                holder.itemView.setPadding(0, 0, 0, 0);
                int itemType2 = getItemTypeFromCache(content, flexTemplateMessageVO);
                RelativeLayout.LayoutParams layoutParams2 = getLayoutParams(itemType2, content, flexTemplateMessageVO);
                String templateKey2 = fastKey(content, (Message) flexTemplateMessageVO.originMessage);
                itemView = viewCache.get(templateKey2);
                if (itemView != null) {
                    ViewParent remoteViewParent = itemView.getParent();
                    if (remoteViewParent != null && ViewGroup.class.isInstance(remoteViewParent)) {
                        ((ViewGroup) remoteViewParent).removeView(itemView);
                    }
                } else {
                    itemView = dynamicInflater.inflate(content.getTemplateContent());
                    viewCache.put(templateKey2, itemView);
                }
                itemView.setTag(R.id.message_flow_vo_tag_id, flexTemplateMessageVO);
                itemView.setTag(R.id.message_vo_position_tag, position);
                // May return a new container wrapping itemView, so the returned value is the one
                // added; the tags stay on the inner view.
                itemView = hongBaoHack(flexTemplateMessageVO, itemType2, template, itemView);
                getParentWidth(holder, layout);
                if (layoutParams2 == null) {
                    holder.itemView.addView(itemView);
                } else {
                    holder.itemView.addView(itemView, layoutParams2);
                }

                break;
            default:
                holder.itemView.removeAllViews();
                holder.itemView.setPadding(0, 0, 0, 0);
                // Fallback for template ids with no branch: plain degrade text, tagged the same
                // way as the other branches.
                TextView tv = new TextView(mContext);
                tv.setText(R.string.mp_get_degrade_text);
                tv.setTag(R.id.message_flow_vo_tag_id, flexTemplateMessageVO);
                tv.setTag(R.id.message_vo_position_tag, position);
                holder.itemView.addView(tv);
                break;
        }

    }

    @SuppressLint("NewApi")
    private void hackSetAndGetH5Height(MessageVO<FlexTemplate> flexTemplateMessageVO, RelativeLayout.LayoutParams layoutParams, FlexTemplate content, View itemView) {
        if( content == null){
            return;
        }
        if(!content.getTemplateContent().contains("http://taoquan.taobao.com/coupon/unify_apply.htm")){
            //优惠券的链接
            return;
        }
        if(!content.getTemplateContent().contains("优惠券")){
            return;
        }
        if(itemView == null){
            return;
        }
        final View contentView = itemView.findViewById(R.id.content_layout);
        if(contentView == null){
            return;
        }
        // A known height is applied directly and skips the preference read.
        if(hackH5Height != 0){
            if(contentView.getLayoutParams() != null){
                contentView.getLayoutParams().height = hackH5Height;
            }
            return;
        }
        hackH5Height = SharedPreferencesUtil.getIntSharedPreference(PREF_HACK_H5_HEIGHT,KEY_HACK_H5_HEIGHT,0);
        if(hackH5Height != 0){
            if(contentView.getLayoutParams() != null){
                contentView.getLayoutParams().height = hackH5Height;
            }
            return;
        }
        // Only one listener measures at a time; later binds made before a height is known leave
        // their layout unchanged.
        if(isLisentingHeight){
            return;
        }
        isLisentingHeight = true;
        MessageLog.e(TAG,"addOnLayoutChangeListener set ");

        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = contentView.getMeasuredHeight();
                MessageLog.e(TAG,"onLayoutChange height= "+ height);
                // Heights under 200 px are ignored, so the listener stays attached until it sees a
                // height of at least 200.
                if(height<200){
                    return;
                }
                // When the stored height already matches, the listener detaches without writing
                // again.
                if(hackH5Height == height){
                    contentView.removeOnLayoutChangeListener(this);
                    MessageLog.e(TAG,"addOnLayoutChangeListener1 height= "+ height + " object=" + this + " view=" +String.valueOf(contentView));
                    return;
                }
                // Persists the measured height for later sessions. For example, a 480 measurement
                // sets both the preference and the field to 480, and the nonzero check then
                // removes the listener.
                SharedPreferencesUtil.addIntSharedPreference(PREF_HACK_H5_HEIGHT,KEY_HACK_H5_HEIGHT,height);
                hackH5Height = height;
                if(hackH5Height != 0){
                    contentView.removeOnLayoutChangeListener(this);
                    MessageLog.e(TAG,"addOnLayoutChangeListener2 height= "+ height + " object=" + this + " view=" +String.valueOf(contentView));
                }
            }
        });

    }

    /**
     * Despite its name, sets the holder container width: MATCH_PARENT for fullscreen or center
     * layouts, so a CENTER_IN_PARENT child is centered across the row, and WRAP_CONTENT otherwise.
     */
    private void getParentWidth(TemplateViewHolder holder, String layout){
        if(holder.itemView.getLayoutParams() == null){
            return;
        }
        if (TextUtils.equals(layout, "fullscreen")
                || TextUtils.equals(layout, "center")) {
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return;
    }

    private View hongBaoHack(MessageVO<FlexTemplate> flexTemplateMessageVO, int itemType, Template template, View itemView) {
        if (leftHeadSet.contains(itemType)) {
            String bgLeft = template.getBgLeft();
            if (!TextUtils.isEmpty(bgLeft)
                    && bgLeft.startsWith("drawable://")
                    && TextUtils.equals("aliwx_hongbao_bubble_left_bg", bgLeft.substring(11))) {
                int drawableId = getDrawableIdByName(mContext, "aliwx_hongbao_bubble_left_bg");
                if (drawableId != -1) {
                    RoundRectRelativeLayout roundRectRelativeLayout = new RoundRectRelativeLayout(mContext);
                    float hongbaoRatio = 10;
                    roundRectRelativeLayout.setRadius((float)3*hongbaoRatio);
                    // Only when the screen width is exactly 840 is the drawable's bitmap rescaled
                    // to 50x50 before use; other widths use the resource as is.
                    if ( 840 == DensityUtil.getScreenWidth(mContext)){
                        Bitmap srcbmp = ((BitmapDrawable) mContext.getResources().getDrawable(drawableId)).getBitmap();
                        BitmapDrawable bitmappDrawable=new BitmapDrawable(mContext.getResources(), Bitmap.createScaledBitmap(srcbmp, 50, 50, true));
                        roundRectRelativeLayout.setBackgroundDrawable(bitmappDrawable);
                    } else{
                        roundRectRelativeLayout.setBackgroundResource(drawableId);
                    }
                    roundRectRelativeLayout.addView(itemView);
                    // Walks first children two levels down and clears that view's background so
                    // the bubble drawable shows through; if the structure does not match, the
                    // exception is swallowed and the wrapping still happens.
                    try{
                        RelativeLayout relativeLayout1 = (RelativeLayout)((RelativeLayout) itemView).getChildAt(0);
                        RelativeLayout relativeLayout2 = (RelativeLayout)relativeLayout1.getChildAt(0);
                        View webView = relativeLayout2.getChildAt(0);
                        webView.setBackgroundDrawable(null);
                    }catch (Throwable e){
                    }
                    itemView = roundRectRelativeLayout;
                }
            }
        }
        // Repeats the left-side steps with the right bubble, and also marks the message as needing
        // read status.
        if (rightHeadSet.contains(itemType)) {
            String bgRight = template.getBgRight();
            if (!TextUtils.isEmpty(bgRight)
                    && bgRight.startsWith("drawable://")
                    && TextUtils.equals("aliwx_hongbao_bubble_right_bg", bgRight.substring(11))) {
                int drawableId = getDrawableIdByName(mContext, "aliwx_hongbao_bubble_right_bg");
                if (drawableId != -1) {
                    RoundRectRelativeLayout roundRectRelativeLayout = new RoundRectRelativeLayout(mContext);
                    float hongbaoRatio = 10;
                    roundRectRelativeLayout.setRadius((float)3*hongbaoRatio);
                    if ( 840 == DensityUtil.getScreenWidth(mContext)){
                        Bitmap srcbmp = ((BitmapDrawable) mContext.getResources().getDrawable(drawableId)).getBitmap();
                        BitmapDrawable bitmappDrawable=new BitmapDrawable(mContext.getResources(), Bitmap.createScaledBitmap(srcbmp, 50, 50, true));
                        roundRectRelativeLayout.setBackgroundDrawable(bitmappDrawable);
                    } else{
                        roundRectRelativeLayout.setBackgroundResource(drawableId);
                    }
                    roundRectRelativeLayout.addView(itemView);
                    try{
                        RelativeLayout relativeLayout1 = (RelativeLayout)((RelativeLayout) itemView).getChildAt(0);
                        RelativeLayout relativeLayout2 = (RelativeLayout)relativeLayout1.getChildAt(0);
                        View webView = relativeLayout2.getChildAt(0);
                        webView.setBackgroundDrawable(null);
                    }catch (Throwable e){
                    }
                    itemView = roundRectRelativeLayout;
                    if(flexTemplateMessageVO != null){
                        flexTemplateMessageVO.needReadStatus = true;
                    }
                }
            }
        }
        return itemView;
    }

    /**
     * Looks up the name among drawables in the app's own package; Resources.getIdentifier returns
     * 0 when no such resource exists.
     */
    public int getDrawableIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Only looks up and never allocates, so a message whose type getItemViewType never assigned
     * gives -1.
     */
    private int getItemTypeFromCache(FlexTemplate content, MessageVO<FlexTemplate> flexTemplateMessageVO) {
        String templateKey = fastKey(content, (Message) flexTemplateMessageVO.originMessage);
        Integer value = template2typeMap.get(templateKey);
        if (value == null) {
            return -1;
        }
        return value.intValue();
    }

    /**
     * For example, layout side with a type in rightHeadSet gives ALIGN_PARENT_RIGHT, while layout
     * side with type -1 or a center-set type gives null. Fullscreen and center layouts get
     * CENTER_IN_PARENT regardless of type.
     */
    private RelativeLayout.LayoutParams getLayoutParams(int itemType, FlexTemplate content, MessageVO<FlexTemplate> flexTemplateMessageVO) {
        RelativeLayout.LayoutParams layoutParams = null;
        String layout = content.getTemplate().getLayout();
        if (TextUtils.equals(layout, "fullscreen") || TextUtils.equals(layout, "center")) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            if (itemType == -1) {
                return layoutParams;
            }
            if (leftHeadSet.contains(itemType)) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else if (rightHeadSet.contains(itemType)) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }
        return layoutParams;
    }

    /**
     * Key is the MD5 of the template content followed by the message id and the client id, so
     * identical templates in different messages get separate types and cached views. Null or empty
     * content hashes the empty string, and originMessage and its msg code must be non-null.
     */
    private String fastKey(FlexTemplate flexTemplate, Message originMessage) {
        String content = "";
        if (!TextUtils.isEmpty(flexTemplate.getTemplateContent())){
            content = flexTemplate.getTemplateContent();
        }
        String md5Key = md5Cache.get(content);
        // An empty cached value counts as a miss and is recomputed.
        if(TextUtils.isEmpty(md5Key)){
            md5Key = MD5Util.getInstance().getMD5String(content);
            md5Cache.put(content,md5Key);
        }
        String key = md5Key + originMessage.getMsgCode().getMessageId() + originMessage.getMsgCode().getClientId();
        return key;
    }

    /**
     * Finds the view with id webview inside an evicted cache entry, detaches it from its parent,
     * then destroys it. Non-matching views are ignored, and any exception is logged rather than
     * thrown.
     */
    private void releaseWebView(View view){
        try{
            if(view == null || !ViewGroup.class.isInstance(view)){
                return;
            }
            ViewGroup viewGroup = (ViewGroup) view;
            View webView = viewGroup.findViewById(R.id.webview);
            if(webView == null || !WebView.class.isInstance(webView)){
                return;
            }
            WebView webView1 = (WebView)webView;
            ViewParent viewParent = webView1.getParent();
            if(viewParent != null && ViewGroup.class.isInstance(viewParent)){
                ((ViewGroup)viewParent).removeView(webView1);
            }
            webView1.destroy();
        }catch (Throwable e){
            MessageLog.e(TAG,e);
        }


    }

    /**
     * Returns the stored type for the fastKey, or allocates a new one and records it in at most
     * one head set. Side and wideside go right when the message was sent and left otherwise;
     * fullscreen and center go to center; any other layout joins no set.
     */
    @Override public int getItemViewType(MessageVO<FlexTemplate> model, @NonNull IComponentizedListItem.ItemViewTypeHelper itemViewTypeHelper) {
        FlexTemplate content = model.content;
        Message originMessage = (Message) model.originMessage;
        String templateKey = fastKey(content, originMessage);
        Integer value = template2typeMap.get(templateKey);
        if (value != null) {
            return value.intValue();
        }
        // Each new key takes a fresh type from the helper, so the number of types grows with the
        // number of distinct template/message pairs.
        int itemType = itemViewTypeHelper.allocateItemType();
        template2typeMap.put(templateKey, itemType);
        if(content.getTemplate() == null){
            // no template: fall back to the left-head type
            leftHeadSet.add(itemType);
            return itemType;
        }
        String layout = content.getTemplate().getLayout();
        if (TextUtils.equals(layout, "side") || TextUtils.equals(layout, "wideside")) {
            if(originMessage != null) {
                int direction = MessageExtUtil.getDirection(originMessage);
                if (MessageExtUtil.Direction.SEND.getValue() == direction) {
                    rightHeadSet.add(itemType);
                } else {
                    leftHeadSet.add(itemType);
                }
            } else {
                // no origin message: direction unknown, show centered
                centerHeadSet.add(itemType);
            }
        } else if (TextUtils.equals(layout, "fullscreen")
                || TextUtils.equals(layout, "center")) {
            centerHeadSet.add(itemType);
        }
        return itemType;
    }

    /**
     * Accepts any message whose content is a FlexTemplate; the template id is checked only at bind
     * time.
     */
    @Override public boolean isSupportType(MessageVO messageVO) {
        if (messageVO == null) {
            return false;
        }
        if (!(messageVO.content instanceof FlexTemplate)) {
            return false;
        }
        return true;
    }

    /**
     * Turns a long press into a bubble event carrying the tagged MessageVO, the source view and,
     * if tagged, the position; returning true consumes the press.
     */
    @Override public boolean onLongClick(View v) {
        BubbleEvent event = new BubbleEvent("MPMMIEventBubbleLongPress");
        event.data = new HashMap<>(4);
        event.data.put("MPMMLMessageVO", v.getTag(R.id.message_flow_vo_tag_id));
        event.data.put("MPMMLSourceBubble", v);
        Object position = v.getTag(com.taobao.message.ui.messageflow.R.id.message_vo_position_tag);
        if (position != null) {
            event.data.put("MPMMLMessagePosition", position);
        }
        event.object = (MessageVO) v.getTag(com.taobao.message.ui.messageflow.R.id.message_flow_vo_tag_id);
        dispatch(event);
        return true;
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

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Override
    public MessageFlowViewContract.Interface getParentComponent() {
        return null;
    }

    /**
     * The field narrows RecyclerView.ViewHolder.itemView to the rounded container, so binding can
     * call setRadius and removeAllViews directly.
     */
    static final class TemplateViewHolder extends RecyclerView.ViewHolder {
        RoundRectRelativeLayout itemView;

        TemplateViewHolder(RoundRectRelativeLayout itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
