/*
 * Renders a card-style message row in the message flow. The component is exported for preloading,
 * warms a view pool with the card layout when it is constructed, and creates a presenter, a
 * message service and an event helper when it mounts. Creating a row takes a pooled view or
 * inflates a new one and wraps it in a holder. Binding then picks the title, description, icon and
 * footer text from the card content, with a separate set of rules when the card carries a mail
 * number. The context captured while creating a holder is reused during binding to resolve the
 * title color, so binding relies on creation having run first.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.compat.def;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.ui.preload.MessageViewRenderType;
import com.taobao.message.ui.messageflow.view.extend.official.compat.OfficialCompatCardContent;
import com.taobao.message.ui.messageflow.view.extend.official.compat.OfficialCompatCardPresenter;
import com.taobao.message.ui.messageflow.view.extend.official.compat.OfficialCompatMessageViewHolder;
import com.taobao.message.chat.component.messageflow.view.util.TimeUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.chatinput.extend.expand.DensityUtil;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

@ExportComponent(name = OfficialCompatDefCardMessageView.NAME, preload = true, register = true)
public class OfficialCompatDefCardMessageView extends BizMessageView<OfficialCompatCardContent, OfficialCompatMessageViewHolder> {
    /**
     * Serves both as the component name and as the key for registering and acquiring pooled views,
     * so these uses must stay in step.
     */
    public static final String NAME = "component.message.official.compat.def.card";
    private static final String TAG = "OfficialCompatDefCardMessageView";
    private static final String KEY_DATASOURCE_TYPE = "datasourceType";
    /**
     * Set from the parent each time a content holder is created and read during binding for the
     * title color; it stays null until the first holder is created.
     */
    private Context mParentContext;

    private OfficialCompatCardPresenter presenter;
    private IMessageServiceFacade messageService;
    private MessageViewHelper helper;

    /**
     * Each component instance owns its own pool and registers and pre-renders its own views.
     */
    private MessageViewRenderPool renderPool = new MessageViewRenderPool();

    public OfficialCompatDefCardMessageView() {
        super();
        // Registers the card layout under this component's name with no special render type, then
        // asks the pool to build four views ahead of time so the first rows need not inflate.
        renderPool.register(NAME, MessageViewRenderType.NONE, R.layout.official_msg_item);
        renderPool.preRender(NAME, MessageViewRenderType.NONE, 4);
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return messageFlow;
    }

    @NonNull
    @Override
    public String getName() {
        return OfficialCompatDefCardMessageView.NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        // Null until componentWillMount creates the presenter.
        return presenter;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        // Each dependency is created only on the first mount, so a remount keeps the same service,
        // presenter and helper. The service is looked up by the runtime identifier and by the data
        // source type read from the runtime parameters.
        if ( messageService == null ) {
            messageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(getRuntimeContext().getParam())).getMessageService();
        }
        if ( presenter == null ) {
            // Created after the service lookup because the presenter takes the service in its
            // constructor.
            presenter = new OfficialCompatCardPresenter(this, getRuntimeContext().getContext(), messageService);
        }
        if ( helper == null ) {
            helper = new MessageViewHelper(this);
        }
    }

    @Override
    protected OfficialCompatMessageViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        // Kept for binding, which resolves the title color from it.
        mParentContext = parent.getContext();
        com.taobao.message.kit.util.MessageLog.e("official", " start OfficialCompatMessageViewHolder");
        // A null result means the pool had no prepared view, so the layout is inflated against the
        // parent without attaching it.
        View itemView = renderPool.acquire(NAME, MessageViewRenderType.NONE);
        if (itemView == null) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.official_msg_item, parent, false);
        } else {
            // Pooled views were built without this parent, so they get row layout params here:
            // full width, wrapped height and a 15dp margin on each side. For example, at density 3
            // that margin is 45px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int leftMargin = DensityUtil.dip2px(parent.getContext(), 15);
            params.leftMargin = leftMargin;
            params.rightMargin = leftMargin;
            itemView.setLayoutParams(params);
        }
        OfficialCompatMessageViewHolder holder = new OfficialCompatMessageViewHolder(itemView);
        com.taobao.message.kit.util.MessageLog.e("official", " end OfficialCompatMessageViewHolder");
        return holder;
    }
    @Override
    protected void onBindContentHolder(final OfficialCompatMessageViewHolder holder, final MessageVO<OfficialCompatCardContent> content, int pos) {
        // Runs on every bind before the null checks below, so the listeners and the tag are set
        // even when the content is null.
        helper.initEventListener(holder.itemView);
        //绑定数据
        holder.itemView.setTag(content);
        if (holder == null || content == null) {
            return;
        }
        if ( holder.mNewTimeTextView != null ) {
            // An empty formatted string hides the time view instead of leaving stale text from an
            // earlier bind.
            String timeStr = TimeUtil.formatTimeForMsgCenterCategory(content.sendTime);
            if( !TextUtils.isEmpty(timeStr) ){
                holder.mNewTimeTextView.setVisibility(View.VISIBLE);
                holder.mNewTimeTextView.setText(timeStr);
            }else{
                holder.mNewTimeTextView.setVisibility(View.GONE);
            }
        }
        // This default only matters when a logistics card has no action title and its action code
        // parses.
        OfficialCompatDefStateEnum stateEnum = OfficialCompatDefStateEnum.CONSIGN;
        OfficialCompatCardContent officialNotifyCardContent = content.content;
        // A read status of zero counts as unread and shows the new-message dot; any other value
        // hides the dot.
        boolean unread = content.readStatus == 0;
        if (officialNotifyCardContent != null) {
            String title = officialNotifyCardContent.title;
            String desc = officialNotifyCardContent.text;
            String iconUrl = officialNotifyCardContent.picUrl;
            String txt = officialNotifyCardContent.source;
            boolean isLogisticsCard = false;
            String mailNo = null;

            // Newer fields override the base ones when they are non-empty. For example, name "A",
            // title "B", an empty content and text "C" give the title "A" and the description "C".
            if (!TextUtils.isEmpty(officialNotifyCardContent.name)) {
                title = officialNotifyCardContent.name;
            }
            if (!TextUtils.isEmpty(officialNotifyCardContent.logo)) {
                iconUrl = officialNotifyCardContent.logo;
            }
            if (!TextUtils.isEmpty(officialNotifyCardContent.content)) {
                desc = officialNotifyCardContent.content;
            }

            // A non-empty mail number switches to logistics rules. The title becomes the action
            // title even if that is empty, the original title becomes the description, and the
            // picture URL becomes the icon, overriding the logo.
            if (!TextUtils.isEmpty(officialNotifyCardContent.mailNo)) {
                isLogisticsCard = true;
                mailNo = officialNotifyCardContent.mailNo;
                title = officialNotifyCardContent.actionTitle;
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(officialNotifyCardContent.actionCode)) {
                    try {
                        // valueOf needs the action code to match an enum constant name exactly;
                        // for example, the code "CONSIGN" gives that constant's text as the title.
                        // An unknown code throws. In debug builds the error is rethrown; otherwise
                        // the title stays empty and the state stays at its default.
                        stateEnum = OfficialCompatDefStateEnum.valueOf(officialNotifyCardContent.actionCode);
                        title = stateEnum.getText();
                    } catch (Throwable t) {
                        if (Env.isDebug()) {
                            throw t;
                        }
                    }
                }
                if (!TextUtils.isEmpty(officialNotifyCardContent.title)) {
                    desc = officialNotifyCardContent.title;
                }
                if (!TextUtils.isEmpty(officialNotifyCardContent.picUrl)) {
                    iconUrl = officialNotifyCardContent.picUrl;
                }
            }

            // The placeholder and the error image are set before the URL so that they apply to
            // this load.
            holder.mIconView.setPlaceHoldForeground(holder.mIconView.getContext().getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
            holder.mIconView.setErrorImageResId(R.drawable.defalut_tao);
            holder.mIconView.setImageUrl(iconUrl);
            // The success listener only logs in debug builds, and it returns false.
            holder.mIconView.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    if(Env.isDebug()){
                        MessageLog.e(TAG,"消息上屏图片预加载成功！url="+succPhenixEvent.b()+
                                ", 是否从内存缓存加载="+succPhenixEvent.e()+
                                ", 宽="+succPhenixEvent.c().getBitmap().getWidth()+
                                ", 高="+succPhenixEvent.c().getBitmap().getHeight());
                    }
                    return false;
                }
            });

            holder.mNewMsgDot.setVisibility(unread ? View.VISIBLE : View.GONE);

            holder.mTitleView.setText(title);
            holder.mContentView.setText(desc);

            // The footer line shares space with the description: when the footer is shown the
            // description is capped at two lines, otherwise at three.
            if (isLogisticsCard) {
                if (TextUtils.isEmpty(mailNo)) {
                    holder.mMailNum.setVisibility(View.GONE);
                    holder.mContentView.setMaxLines(3);
                } else {
                    holder.mMailNum.setVisibility(View.VISIBLE);
                    holder.mMailNum.setText("运单编号: " + mailNo);
                    holder.mContentView.setMaxLines(2);
                }
            } else {
                if (TextUtils.isEmpty(txt)) {
                    holder.mMailNum.setVisibility(View.GONE);
                    holder.mContentView.setMaxLines(3);
                } else {
                    holder.mMailNum.setVisibility(View.VISIBLE);
                    holder.mMailNum.setText(txt);
                    holder.mContentView.setMaxLines(2);
                }
                // Only non-logistics cards set the title color here, using the context captured in
                // onCreateContentHolder.
                holder.mTitleView.setTextColor(mParentContext.getResources().getColor(R.color.chat_text));
            }
        }
    }
}
