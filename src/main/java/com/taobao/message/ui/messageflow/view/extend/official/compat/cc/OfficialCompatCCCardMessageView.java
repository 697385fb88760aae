/*
 * Renders a merged customer-card message row in the message flow. componentWillMount lazily builds
 * the message service, the presenter and the view helper; onCreateContentHolder inflates the row
 * and keeps its context; onBindContentHolder fills the row from a MessageVO. Binding builds a
 * merged title and summary, asks initImageSpan to load the icon asynchronously, highlights
 * configured names, and wires the first sub-point button. A click on that button bubbles an
 * EVENT_CLICK_SUB_POINT event up the component tree. The row tag holds the bound MessageVO, so
 * late image callbacks can detect that a recycled row now shows another message.
 */
package com.taobao.message.ui.messageflow.view.extend.official.compat.cc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.extmodel.message.msgbody.imba.OfficialCompatBody;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageView;
import com.taobao.message.ui.messageflow.view.extend.helper.MessageViewHelper;
import com.taobao.message.ui.messageflow.view.extend.official.compat.OfficialCompatCardContent;
import com.taobao.message.ui.messageflow.view.extend.official.compat.OfficialCompatCardPresenter;
import com.taobao.message.ui.messageflow.view.extend.official.compat.OfficialCompatMessageViewHolder;
import com.taobao.message.ui.messageflow.view.extend.official.compat.OfficialCompatSubPointDataObject;
import com.taobao.message.ui.messageflow.view.util.TimeUtil;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.List;

import message.taobao.com.message_ui.R;

@ExportComponent(name = OfficialCompatCCCardMessageView.NAME, preload = true, register = true)
public class OfficialCompatCCCardMessageView extends BizMessageView<OfficialCompatCardContent, OfficialCompatMessageViewHolder> {

    /**
     * Key in the component params whose value is passed with the props identity to look up the
     * DataSDKService.
     */
    private static final String KEY_DATASOURCE_TYPE = "datasourceType";
    /**
     * Name under which the component is exported and that getName returns.
     */
    public static final String NAME = "component.message.official.compat.cc.card";
    private static final String TAG = "OfficialCompatCCCardMessageView";
    /**
     * Event name dispatched when the sub-point button is tapped; the event object carries the
     * tapped sub-point.
     */
    public static final String EVENT_CLICK_SUB_POINT = "event_click_sub_point";
    /**
     * Created once in componentWillMount from the props and the message service; it stays null
     * until then, and getPresenterImpl returns it.
     */
    private OfficialCompatCardPresenter presenter;
    private MessageService messageService;
    /**
     * Set in onCreateContentHolder and read during binding and in the image callback, so a holder
     * must be created before any bind.
     */
    private Context mParentContext;
    private MessageViewHelper helper;

    public OfficialCompatCCCardMessageView() {
    }

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        if (messageService == null) {
            DataSDKService service = GlobalContainer.getInstance().get(DataSDKService.class, mProps.getIdentify(), mProps.getParam().getString(KEY_DATASOURCE_TYPE));
            messageService = service.getMessageService();
        }
        if (presenter == null) {
            presenter = new OfficialCompatCardPresenter(this, props, messageService);
        }

        if(helper == null){
            helper = new MessageViewHelper(this);
        }
    }

    @Override
    protected OfficialCompatMessageViewHolder onCreateContentHolder(RelativeLayout container, int viewType) {
        mParentContext = container.getContext();
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.official_msg_item_cc, container, false);
        return new OfficialCompatMessageViewHolder(view);
    }

    @Override
    protected void onBindContentHolder(final OfficialCompatMessageViewHolder holder, final MessageVO<OfficialCompatCardContent> vo, int position) {
        helper.initEventListener(holder.itemView);
        holder.itemView.setTag(vo);
        if (holder != null && vo != null) {
            if (holder.mNewTimeTextView != null) {
                String msgCategorytimeShowStr = TimeUtil.formatTimeForMsgCenterCategory(vo.sendTime);
                if (!TextUtils.isEmpty(msgCategorytimeShowStr)) {
                    holder.mNewTimeTextView.setVisibility(View.VISIBLE);
                    holder.mNewTimeTextView.setText(msgCategorytimeShowStr);
                } else {
                    holder.mNewTimeTextView.setVisibility(View.GONE);
                }
            }

            // A read status of 0 counts as unread and shows the new-message dot.
            final boolean isUnread = (vo.readStatus == 0);

            final OfficialCompatCardContent content = vo.content;
            if (content != null) {
                String title;
                String abstractContent;
                // An empty title falls back to a fixed placeholder label, and an empty summary
                // falls back to "".
                title = TextUtils.isEmpty(content.title) ? "未知账号" : content.title;
                abstractContent = TextUtils.isEmpty(content.content) ? "" : content.content;
                Message message = (Message) vo.originMessage;
                // Builds the merged title. If the view map holds a messageList, the title of its
                // first entry is appended after a comma, then a count of size + 1 users. For
                // example, title "A" with two listed messages whose first is titled "B" becomes
                // "A,B等3位用户". A mergeDesc in the ext info replaces the summary.
                if (message.getViewMap() != null) {
                    try {
                        if (message.getViewMap().containsKey("messageList")) {
                            List<Message> messageList = (List<Message>) message.getViewMap().get("messageList");
                            if (messageList.size() > 0) {
                                Message mergeMessageVO = messageList.get(0);
                                OfficialCompatBody otherBody = (OfficialCompatBody) mergeMessageVO.getMsgContent();
                                title += "," + otherBody.title;
                            }
                            title += "等" + (messageList.size() + 1) + "位用户";
                        }
                        if (message.getExtInfo().containsKey("mergeDataObject")) {
                            JSONObject jsonObject = JSON.parseObject(String.valueOf(message.getExtInfo().get("mergeDataObject")));
                            if (jsonObject != null && jsonObject.containsKey("mergeDesc")) {
                                abstractContent = jsonObject.getString("mergeDesc");
                            }
                        }
                    } catch (Exception e) {
                        // On any failure, such as an unexpected element type, the title keeps
                        // whatever was appended so far, and the ext info is logged as JSON.
                        MessageLog.e(TAG, JSONObject.toJSON(message.getExtInfo()));
                    }
                }

                String iconUrl = content.iconUrl;
                // After the fallback above, the title is never empty, so the icon setup and
                // initImageSpan run on every bind with content.
                if(!TextUtils.isEmpty(title)) {
                    holder.mIconView.setPlaceHoldForeground(holder.mIconView.getContext().getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
                    holder.mIconView.setErrorImageResId(R.drawable.alimp_default_avatar);
                    holder.mIconView.setImageUrl(iconUrl);

                    initImageSpan(holder, title, abstractContent, iconUrl);
                }
                // Three spaces separate title and summary, matching the text that initImageSpan
                // builds.
                String imageAddButTitle = title + "   " + abstractContent;
                try {
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(imageAddButTitle);
                    String contentHighlight = content.contentHighlight;
                    boolean success = false;
                    if (!TextUtils.isEmpty(contentHighlight)) {
                        // contentHighlight is a comma-separated list. Only the first occurrence of
                        // each name in the combined text is coloured. For example, with "A,B" and
                        // text "A,B等3位用户   x", the spans cover [0,1) and [2,3).
                        String[] userName = contentHighlight.split("[,]");
                        for (int i = 0; i < userName.length; i++) {
                            int indexBuyer = imageAddButTitle.indexOf(userName[i]);
                            if (indexBuyer >= 0) {
                                ForegroundColorSpan span = new ForegroundColorSpan(mParentContext.getResources().getColor(R.color.cc_msg_title_color));
                                spannableString.setSpan(span, indexBuyer, indexBuyer + userName[i].length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                success = true;
                            }
                        }
                        // The title is replaced with the coloured text only when at least one name
                        // matched. Otherwise the icon is hidden and the text set by initImageSpan
                        // stays.
                        if (success) {
                            holder.mIconView.setVisibility(View.VISIBLE);
                            holder.mTitleView.setText(spannableString);
                        } else {
                            holder.mIconView.setVisibility(View.GONE);
                        }
                    } else {
                        holder.mIconView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    holder.mIconView.setVisibility(View.VISIBLE);
                    holder.mTitleView.setText(imageAddButTitle);
                }

                holder.mMainPicView.setPlaceHoldForeground(holder.mMainPicView.getContext().getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
                holder.mMainPicView.setErrorImageResId(R.drawable.defalut_tao);
                // An empty mainPic falls back to a fixed default image URL.
                if (TextUtils.isEmpty(content.mainPic)) {
                    holder.mMainPicView.setImageUrl("https://img.alicdn.com/tps/TB1G93DPpXXXXcbapXXXXXXXXXX-180-180.png");
                } else {
                    holder.mMainPicView.setImageUrl(content.mainPic);
                }
                holder.mMainDescView.setText(TextUtils.isEmpty(content.mainDesc) ? "" : content.mainDesc);

                //卡片未读状态
                holder.mNewMsgDot.setVisibility(isUnread ? View.VISIBLE : View.GONE);
                // With a source label shown, the description is limited to 2 lines instead of 3,
                // keeping the row height in check.
                if (TextUtils.isEmpty(content.source)) {
                    holder.mMailNum.setVisibility(View.GONE);
                    holder.mMainDescView.setMaxLines(3);
                } else {
                    holder.mMailNum.setVisibility(View.VISIBLE);
                    holder.mMailNum.setText(content.source);
                    holder.mMainDescView.setMaxLines(2);
                }

                if (holder.mSubPointView != null) {
                    // Only the first sub-point is rendered; further entries are ignored.
                    if (vo.content.subPoints != null && vo.content.subPoints.size() > 0) {
                        final OfficialCompatSubPointDataObject subP = vo.content.subPoints.get(0);
                        try {
                            // Draws a white pill outlined with the sub-point colour: a 1px stroke
                            // and a 30px corner radius. If the colour string fails to parse, the
                            // text colour falls back to white and no background is set.
                            if (!TextUtils.isEmpty(subP.textColor)) {
                                String color = subP.textColor;
                                holder.mSubPointView.setTextColor(Color.parseColor(color));
                                GradientDrawable background = new GradientDrawable();
                                background.setStroke(1, Color.parseColor(color));
                                background.setColor(Color.parseColor("#ffffff"));
                                background.setCornerRadius(30);
                                holder.mSubPointView.setBackgroundDrawable(background);
                            }
                        } catch (Exception e) {
                            holder.mSubPointView.setTextColor(Color.parseColor("#FFFFFF"));
                        }
                        holder.mSubPointView.setText(subP.displayName);
                        holder.mSubPointView.setVisibility(View.VISIBLE);
                        holder.mSubPointView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BubbleEvent param = new BubbleEvent(EVENT_CLICK_SUB_POINT);
                                param.object = subP;
                                // Dispatches through the outer component, so the event bubbles
                                // with the captured sub-point as its payload.
                                OfficialCompatCCCardMessageView.this.dispatch(param);
                            }
                        });
                    } else {
                        holder.mSubPointView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        // Null until componentWillMount has run.
        return presenter;
    }

    @Override
    public MessageFlowViewContract.Interface getParentComponent() {
        return messageFlow;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        // No separate view implementation is supplied.
        return null;
    }

    /**
     * Puts the icon in front of the title text. With no icon URL, it sets plain "title   content"
     * at once. Otherwise it requests the image with an IPhenixListener and sets the text only when
     * the success callback arrives, so the result may land after other binding steps.
     */
    private void initImageSpan(final OfficialCompatMessageViewHolder viewHolder, final String finalTitle, final String finalContent, String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl)) {
            final Object boundTag = viewHolder.itemView.getTag();
            try {
                Phenix.a().a(iconUrl).b(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        // The row was recycled and rebound to another message, because its tag no
                        // longer matches the captured one. The image is dropped so it cannot
                        // overwrite the new row's title.
                        if (viewHolder.itemView.getTag() != boundTag) {
                            return true;
                        }
                        if (event.a() != null && !event.f()) {
                            Bitmap sourceBitmat = event.a().getBitmap();
                            int width = sourceBitmat.getWidth();
                            int height = sourceBitmat.getHeight();
                            // Scales the bitmap to exactly 20dp square, ignoring aspect ratio. For
                            // example, at density 3 the target is 60px, so a 120x90 source scales
                            // by 0.5 and about 0.667 to give 60x60.
                            int newWidth = DisplayUtil.dip2px(mParentContext, 20);
                            int newHeight = DisplayUtil.dip2px(mParentContext, 20);
                            float scaleWidth = ((float) newWidth) / width;
                            float scaleHeight = ((float) newHeight) / height;
                            Matrix matrix = new Matrix();
                            matrix.postScale(scaleWidth, scaleHeight);
                            Bitmap bitmap = Bitmap.createBitmap(sourceBitmat,
                                    0, 0, width, height, matrix, true);

                            ImageSpan span = new ImageSpan(mParentContext, bitmap);
                            SpannableString spannableString = new SpannableString("   " + finalTitle + "   " + finalContent);
                            // The image replaces the first of the three leading spaces; the other
                            // two pad it from the title.
                            spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            viewHolder.mTitleView.setText(spannableString);
                        }
                        return true;
                    }
                }).e();

            } catch (Exception e) {
                // Any exception from starting the request is only logged, and the title text set
                // during binding remains.
                MessageLog.e(TAG, "image fetch error.");
            }
        } else {
            viewHolder.mTitleView.setText(finalTitle + "   " + finalContent);
        }
    }

    /**
     * Parses a JSON string into an OfficialCompatBody and wraps it as card content. It returns
     * null for an empty input or any parse or construction failure.
     */
    private OfficialCompatCardContent parseStr2Content(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            OfficialCompatBody body = JSONObject.parseObject(s, OfficialCompatBody.class);
            OfficialCompatCardContent content = new OfficialCompatCardContent(body);
            return content;
        } catch (Exception e) {
            return null;
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        // Component version reported to the container; fixed at 1.
        return 1;
    }
}
