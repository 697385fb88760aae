/*
 * Serves as the base for chat bubble views: it marks messages read when they are bound and folds
 * tall bubbles behind a "load more" control. componentWillMount reads a per-bizType fold ratio
 * from a JSON config and passes the data source and identifier to a lazily created
 * BizMessageViewModel. On each bind, the MessageVO's expandStatus (0 default, 1 expanded, 2
 * folded), together with the expandMsgIds set, decides whether the content view is clipped to a
 * height limit or restored to wrap content. A config switch can turn folding off entirely, while
 * read marking still runs.
 */
package com.taobao.message.chat.component.messageflow;

import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.MessageView;
import com.taobao.message.chat.page.chat.PageConfigManager;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.ui.util.CompatWXViewUtil;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class BizMessageView<Content, VH extends RecyclerView.ViewHolder> extends MessageView<Content, VH> implements IMessageView {

    /**
     * Created on first use by getModelImpl, then configured in componentWillMount.
     */
    private BizMessageViewModel messageViewModel;

    /**
     * When true, each bind asks the model to mark the message read; setMarkReadAuto toggles it.
     */
    private boolean autoMarkRead = true;

    /**
     * Folding is disabled only when the config value is exactly "0"; the default "1" keeps it on.
     * The value is read once, when the view is constructed.
     */
    private boolean close = "0".equals(ConfigCenterManager.getBusinessConfig("validNoticeOpenShowMore", "1"));
    /**
     * Fraction of the parent height above which a default message gets folded; stays 7/8 unless
     * componentWillMount replaces it.
     */
    private double rate = 7.0 / 8.0;
    /**
     * Maps a bizType to a fold ratio in ten-thousandths, for example 8750 means 8.75 out of 10 of the
     * parent height.
     */
    private String rateDictStr = ConfigCenterManager.getBusinessConfig("foldShowMsgFlowHeightRatioBizTypeDict", "{\"20000\":8750}");

    @Override
    public void setMarkReadAuto(boolean autoMarkRead) {
        this.autoMarkRead = autoMarkRead;
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        // The ratio is recomputed only when the dictionary string is non-empty; otherwise the 7/8
        // default stays.
        if (!TextUtils.isEmpty(rateDictStr)) {
            Map rateDict = new HashMap<>(0);
            try {
                // If parsing throws, rateDict stays an empty map, both lookups return -1, and the
                // 8750 fallback applies.
                rateDict = JSON.parseObject(rateDictStr).getInnerMap();
            } catch (Exception e) {
                MessageLog.e(e.toString());
            }

            // Looks for the exact bizType key first, then for the degraded bizType that
            // PageConfigManager maps it to.
            int rateDic = ValueUtil.getInteger(rateDict, String.valueOf(props.getBizType()), -1);
            if (rateDic == -1) {
                rateDic = ValueUtil.getInteger(rateDict, String.valueOf(PageConfigManager.getDegradeBizType(props.getBizType())), -1);
            }
            // Falls back to 8750 when neither key matches, so with a parent 1600 px tall the fold
            // threshold becomes 1600 * 0.875 = 1400 px.
            rate = (rateDic == -1 ? 8750 : rateDic) / 10000.0;
        }
        // The model later uses this data source and identifier to look up the message service when
        // it marks messages read.
        getModelImpl().setDataSource(ChatConstants.getDataSourceType(getRuntimeContext().getParam()));
        getModelImpl().setIdentifier(getRuntimeContext().getIdentifier());
    }

    @Nullable
    @Override
    protected BizMessageViewModel getModelImpl() {
        if (messageViewModel == null) {
            messageViewModel = new BizMessageViewModel();
        }
        return messageViewModel;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, MessageVO rawData, int position) {
        super.onBindViewHolder(holder, rawData, position);
        // Read marking runs before the fold checks, so it still happens when folding is disabled
        // or the holder is of another type.
        if (autoMarkRead) {
            getModelImpl().markReadRemote(rawData);
        }
        if (close) {
            return;
        }
        if (!(holder instanceof BaseMessageViewHolder)) {
            return;
        }

        RelativeLayout contentView = ((BaseMessageViewHolder) holder).getContentView();
        if (contentView == null) {
            return;
        }

        Message message = (Message) rawData.originMessage;
        //消息折叠功能，expandStatus：0 默认，1 已展开，2 已折叠
        if (message.getCode() != null && expandMsgIds.contains(message.getCode().getMessageId())) {
            rawData.expandStatus = 1;
        }

        //未展开
        if (1 != rawData.expandStatus) {
            //获取单个消息的原始高度
            contentView.measure(0, 0);
            // measure(0, 0) passes UNSPECIFIED specs, so this is the bubble's natural, unclipped
            // height.
            int messageOriginHeight = contentView.getMeasuredHeight();
            //折叠后的指定的高度
            int heightLimit = -1;
            Map exts = message.getExt();
            if (!CollectionUtil.isEmpty(exts) && exts.containsKey("showHeightAfterFolded")) {
                // A positive showHeightAfterFolded in the message ext sets the limit directly,
                // converted to pixels by screen width; zero or negative values are ignored.
                int heightLimitTmp = ValueUtil.getInteger(exts, "showHeightAfterFolded");
                heightLimit = heightLimitTmp > 0 ? Math.round(CompatWXViewUtil.getRealPxByWidth(heightLimitTmp)) : -1;
            }
            // Without an ext limit, a parent-based limit applies if the message is already folded,
            // or if it is in the default state and taller than parent height times rate; for
            // example, with a parent of 1600 px and rate 0.875, a 1500 px bubble gets a limit of
            // 1400.
            if (heightLimit == -1 && getParent() != null && getParent().getUIView() != null &&
                    (2 == rawData.expandStatus
                            ||
                            0 == rawData.expandStatus
                                    && messageOriginHeight > getParent().getUIView().getHeight() * rate)) {
                int maxHeigt = getParent().getUIView().getHeight();
                heightLimit = (int) Math.round(maxHeigt * rate);
            }

            // When no limit was found, the limit equals the natural height, so a default message
            // fails the fold test below.
            heightLimit = heightLimit == -1 ? messageOriginHeight : heightLimit;
            //消息折叠
            if (2 == rawData.expandStatus
                    ||
                    0 == rawData.expandStatus && heightLimit < messageOriginHeight) {

                // Folding requires both load-more views in the bubble layout; without them the
                // message is marked expanded instead.
                View loadMoreContainer = contentView.findViewById(R.id.ll_loadmore);
                TUrlImageView ivLoadMore = contentView.findViewById(R.id.iv_loadmore);
                if (loadMoreContainer != null && ivLoadMore != null) {
                    // Brought to front so the control draws over the clipped content it overlaps.
                    loadMoreContainer.bringToFront();
                    //设置“加载更多”的宽度
                    loadMoreContainer.getLayoutParams().width = contentView.getMeasuredWidth();
                    // Clips the bubble to the limit; the load-more width was set to the measured
                    // content width first so the control spans the bubble.
                    contentView.getLayoutParams().height = heightLimit;
                    contentView.requestLayout();

                    // A msgType 101 message in the SEND direction gets the yellow bottom shape;
                    // all others get white.
                    if (rawData.msgType == 101 && NewMessageExtUtil.getDirection((Message) rawData.originMessage) == NewMessageExtUtil.Direction.SEND.getValue()) {
                        loadMoreContainer.setBackgroundDrawable(AppCompatResources.getDrawable(Env.getApplication(), R.drawable.shape_oval_bottom_yellow));
                    } else {
                        loadMoreContainer.setBackgroundDrawable(AppCompatResources.getDrawable(Env.getApplication(), R.drawable.shape_oval_bottom_white));
                    }
                    ivLoadMore.setImageUrl(Env.getApplication().getResources().getString(R.string.item_expand_more_url));

                    loadMoreContainer.setVisibility(View.VISIBLE);
                    // Clicking restores wrap content, hides the control, records the id so later
                    // binds keep it open, and dispatches moreClick.
                    loadMoreContainer.setOnClickListener(view -> {
                        contentView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        contentView.requestLayout();
                        loadMoreContainer.setVisibility(View.GONE);
                        rawData.expandStatus = 1;
                        if (message.getCode() != null) {
                            expandMsgIds.add(message.getCode().getMessageId());
                        }
                        dispatch(new BubbleEvent<MessageVO>("event.message.msgflow.moreClick", rawData));
                    });
                    // Status 2 makes later binds fold again without rechecking the height
                    // threshold; moreShow is dispatched on every such folding bind.
                    rawData.expandStatus = 2;
                    dispatch(new BubbleEvent<MessageVO>("event.message.msgflow.moreShow", rawData));
                } else {
                    // Bubbles without the control are recorded as expanded, so they are never
                    // measured for folding again.
                    rawData.expandStatus = 1;
                    if (message.getCode() != null) {
                        expandMsgIds.add(message.getCode().getMessageId());
                    }
                }
            } else {
                // A short default message may be bound into a holder that still carries a clipped
                // height from an earlier bind, so the height is reset and the control hidden
                // before the message is marked expanded.
                if (rawData.expandStatus == 0) {
                    if (contentView.getLayoutParams().height != LinearLayout.LayoutParams.WRAP_CONTENT) {
                        contentView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        contentView.requestLayout();
                        View loadMoreContainer = contentView.findViewById(R.id.ll_loadmore);
                        if (loadMoreContainer != null) {
                            loadMoreContainer.setVisibility(View.GONE);
                        }
                    }
                    rawData.expandStatus = 1;
                }
            }
        }

        // Covers expanded messages, including ids restored from expandMsgIds, whose holder still
        // has a fixed height left over from a folded bind.
        if (1 == rawData.expandStatus) {
            //点击“加载更多”后，刷新布局
            if (contentView.getLayoutParams().height != LinearLayout.LayoutParams.WRAP_CONTENT) {
                contentView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                contentView.requestLayout();
                View loadMoreContainer = contentView.findViewById(R.id.ll_loadmore);
                if (loadMoreContainer != null) {
                    loadMoreContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Ids of expanded messages for this view instance; entries are only ever added.
     */
    private Set<String> expandMsgIds = new HashSet<>();
}
