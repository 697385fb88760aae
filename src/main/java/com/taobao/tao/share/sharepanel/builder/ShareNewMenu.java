/*
 * Builds the share panel view from one inflated layout and wires its clicks and a close broadcast
 * when constructed. Callers then call initTemplate to pick the template view, then bindChannels to
 * fill the channel row and bind the template, and bindPromotion for the promotion image.
 * SharePanelController is created here with a back-reference and drives the contacts row and
 * status line through the package-private getters. Channel and contact models get this menu as
 * their container, and its eventHandler forwards their trigger calls to the
 * PanelItemClcikListener. The popup is supplied later through setPanel; until then cancel, the
 * close broadcast and finishShare do nothing.
 */
package com.taobao.tao.share.sharepanel.builder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.share.common.component.ShareComponentContainer;
import com.taobao.share.common.component.ShareComponentEvent;
import com.taobao.share.common.component.ShareEventHandler;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.popup.SharePopupWindow;
import com.taobao.share.promotion.PromotionInfo;
import com.taobao.share.task.GetTaoPasswordTask;
import com.taobao.tao.contacts.R;
import com.taobao.tao.share.sharepanel.item.CommonAdapter;
import com.taobao.tao.share.sharepanel.model.ShareChannelInfo;
import com.taobao.tao.share.sharepanel.model.ShareChannelModel;
import com.taobao.tao.share.sharepanel.model.ShareData;
import com.taobao.tao.share.sharepanel.template.IShareTemplate;
import com.taobao.tao.share.sharepanel.template.ShareCommonTemplate;
import com.taobao.tao.share.sharepanel.template.ShareDetailTemplate;
import com.taobao.tao.share.sharepanel.template.ShareWeexTemplate;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板的视图: 状态行, 模板区和保存图片, 好友列表, 渠道列表, 取消. 格子的点击交给 PanelItemClcikListener.
 */
public class ShareNewMenu implements ShareComponentContainer {

    /**
     * Receives the cell events that eventHandler forwards; its boolean result becomes the result
     * of trigger.
     */
    public interface PanelItemClcikListener {
        boolean panelItemClick(ShareComponentEvent event, Context context, int position);
    }

    /**
     * 面板当前的分享链接
     */
    public String shareUrl;
    /**
     * 分享的有效期, 写在生成的图片上
     */
    public String validityText = "30天内有效";
    /**
     * 收到 action.share_dialog_close 时关闭面板
     */
    public BroadcastReceiver receiver;

    private final Activity activity;
    private final View rootView;
    private final TextView statusView;
    private final FrameLayout templateContainer;
    private final View saveImageView;
    private final View contactsArea;
    private final TextView contactsTips;
    private final RecyclerView contactsList;
    private final RecyclerView channelsList;
    private final TUrlImageView promotionView;
    private final SharePanelController panelController;
    /**
     * Null until setPanel is called; every dismiss path in this class checks it first.
     */
    private SharePopupWindow panel;
    private PanelItemClcikListener panelItemClickListener;
    private View.OnClickListener viewClickListener;
    private String templateId;
    private boolean showFriend;
    /**
     * True only when initTemplate created a template and the id was not "common".
     */
    private boolean withPic;
    /**
     * Null when the template id is not one of the three handled here; bindChannels then skips
     * template binding.
     */
    private IShareTemplate<ShareData> template;

    /**
     * Returns false while no listener is set, so events before setPanelItemClickListener or after
     * destroy count as unhandled.
     */
    private final ShareEventHandler eventHandler = new ShareEventHandler() {
        @Override
        public boolean trigger(ShareComponentEvent event, Context context, int position) {
            return panelItemClickListener != null && panelItemClickListener.panelItemClick(event, context, position);
        }
    };

    public ShareNewMenu(Activity activity) {
        this.activity = activity;
        // Inflated with no parent, so nothing is shown until getView() is added to a window.
        rootView = LayoutInflater.from(activity).inflate(R.layout.share_new_menu_layout, null);
        statusView = (TextView) rootView.findViewById(R.id.share_panel_status);
        templateContainer = (FrameLayout) rootView.findViewById(R.id.share_template_container);
        saveImageView = rootView.findViewById(R.id.fl_save_img);
        contactsArea = rootView.findViewById(R.id.share_contacts_area);
        contactsTips = (TextView) rootView.findViewById(R.id.share_contacts_tips);
        contactsList = (RecyclerView) rootView.findViewById(R.id.share_contacts_list);
        channelsList = (RecyclerView) rootView.findViewById(R.id.share_channels_list);
        promotionView = (TUrlImageView) rootView.findViewById(R.id.share_promotion_image);
        // Both rows scroll horizontally and are not reversed.
        contactsList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        channelsList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The controller only stores this menu; it reads the views through the getters when its
        // methods run, so the fields above must already be set.
        panelController = new SharePanelController(this);
        // Shared by the save-image view and the cancel button: cancel dismisses the panel, and any
        // other id goes to viewClickListener if one is set.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.share_panel_cancel) {
                    if (panel != null) {
                        panel.panelDismiss();
                    }
                } else if (viewClickListener != null) {
                    viewClickListener.onClick(v);
                }
            }
        };
        saveImageView.setOnClickListener(clickListener);
        rootView.findViewById(R.id.share_panel_cancel).setOnClickListener(clickListener);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (panel != null) {
                    panel.panelDismiss();
                }
            }
        };
        // Registered on the application context's LocalBroadcastManager, so a local broadcast with
        // this action from anywhere in the app dismisses the panel if one is set.
        LocalBroadcastManager.getInstance(activity.getApplicationContext())
                .registerReceiver(receiver, new IntentFilter("action.share_dialog_close"));
    }

    /**
     * 按模板 id 放上模板视图 (common, detail, weex); 没有这个模板时不显示模板区和保存图片.
     * 选了带图的模板时分享带上图片.
     */
    public void initTemplate(String templateId, boolean showFriend) {
        this.templateId = templateId;
        this.showFriend = showFriend;
        // Only three ids get a view. For example, "live", "shop" or "group" pass
        // TemplateChecker.isSupported but end here with template null, so the container is hidden
        // and withPic is false.
        if ("common".equals(templateId)) {
            template = new ShareCommonTemplate(activity);
        } else if ("detail".equals(templateId)) {
            template = new ShareDetailTemplate(activity);
        } else if ("weex".equals(templateId)) {
            template = new ShareWeexTemplate(activity);
        } else {
            template = null;
        }
        if (template != null) {
            // Index 0 puts the template view before any child the layout already places in the
            // container.
            templateContainer.addView(template.createView(activity), 0);
            templateContainer.setVisibility(View.VISIBLE);
        } else {
            templateContainer.setVisibility(View.GONE);
        }
        // "detail" or "weex" gives true; "common" or an unknown id gives false.
        withPic = template != null && !"common".equals(templateId);
        contactsArea.setVisibility(showFriend ? View.VISIBLE : View.GONE);
    }

    public View getView() {
        return rootView;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public ShareEventHandler getEventHandler() {
        return eventHandler;
    }

    public void setOnViewClickListener(View.OnClickListener listener) {
        this.viewClickListener = listener;
    }

    public void setPanelItemClickListener(PanelItemClcikListener listener) {
        this.panelItemClickListener = listener;
    }

    public SharePanelController getPanelController() {
        return panelController;
    }

    public SharePopupWindow getPanel() {
        return panel;
    }

    public void setPanel(SharePopupWindow panel) {
        this.panel = panel;
    }

    public boolean isWithPic() {
        return withPic;
    }

    public void bindChannels(List<ShareChannelInfo> channels, TBShareContent content) {
        shareUrl = content != null ? content.url : null;
        // One ShareData is shared by every channel model and the template. It is built even when
        // content is null.
        ShareData shareData = new ShareData(content);
        List<ShareChannelModel> models = new ArrayList<>();
        // Null channels give an empty adapter rather than an error.
        if (channels != null) {
            for (ShareChannelInfo info : channels) {
                ShareChannelModel model = new ShareChannelModel(info);
                model.setContainer(this);
                model.setShareData(shareData);
                models.add(model);
            }
        }
        // Replaces any earlier adapter, so calling this again rebuilds the row.
        channelsList.setAdapter(new CommonAdapter<ShareChannelModel>(activity, models));
        // With null content, shareUrl is also null and the template keeps its earlier data.
        if (template != null && content != null) {
            template.bindData(shareData);
        }
    }

    public void bindPromotion(TBShareContent content, PromotionInfo info) {
        // Shown only for a non-empty URL; nothing here hides it again.
        if (info != null && !TextUtils.isEmpty(info.promotionUrl)) {
            promotionView.setImageUrl(info.promotionUrl);
            promotionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Package-private accessors used by SharePanelController.
     */
    RecyclerView getContactsList() {
        return contactsList;
    }

    TextView getContactsTips() {
        return contactsTips;
    }

    TextView getStatusView() {
        return statusView;
    }

    public void hideContacts() {
        contactsArea.setVisibility(View.GONE);
    }

    /**
     * Shows the area and the tips line but leaves the list's visibility unchanged.
     */
    public void showAllRecommend() {
        contactsArea.setVisibility(View.VISIBLE);
        contactsTips.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the area and the list but leaves the tips' visibility unchanged.
     */
    public void showRecommendUsers(String templateId) {
        contactsArea.setVisibility(View.VISIBLE);
        contactsList.setVisibility(View.VISIBLE);
    }

    /**
     * 这个版本没有引导图, 不显示引导
     */
    public boolean showGuide(Context context, String guideKey) {
        return false;
    }

    public void showPasswordPreview(GetTaoPasswordTask task) {
        // A task with no content shows an empty status line, because TextView treats null text as
        // empty.
        statusView.setText(task.getContent() != null ? task.getContent().title : null);
        statusView.setVisibility(View.VISIBLE);
    }

    /**
     * 要生成分享图片的视图, 没有模板视图时为 null
     */
    public View getShareImageView() {
        // Decided by the container's visibility. After initTemplate with an unhandled id, this
        // returns null.
        return templateContainer.getVisibility() == View.VISIBLE ? templateContainer : null;
    }

    /**
     * Same effect as the cancel button.
     */
    public void finishShare() {
        if (panel != null) {
            panel.panelDismiss();
        }
    }

    /**
     * Only the two listeners are cleared. Afterwards, cell events report false and save-image
     * clicks do nothing, but cancel still dismisses.
     */
    public void destroy() {
        panelItemClickListener = null;
        viewClickListener = null;
    }
}
