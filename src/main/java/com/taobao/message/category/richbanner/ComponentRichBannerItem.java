/*
 * Registered list item component that renders banner rows in a RecyclerView. Each row becomes
 * either a picture or a tips box with an action and a close button, chosen by the row's
 * "view.type" value. Both kinds share one allocated view type and one holder layout whose parts
 * are shown or hidden on each bind. A "component_banner" event supplies the WXSDKInstance used for
 * click and close callbacks. The same event shows or hides the tips box of the last bound tips
 * row.
 */
package com.taobao.message.category.richbanner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.kit.util.Env;
import com.taobao.message.privacy.IntentUtil;
import com.taobao.message.ui.category.view.ItemViewObject;
import com.taobao.message.ui.utils.ObjectUtil;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

import message.taobao.com.message_ui.R;

@ExportComponent(name = "component.message.category.richbanner", register = true, preload = true)
public class ComponentRichBannerItem extends AbsComponent<BaseProps> implements IComponentizedListItem<ItemViewObject, BaseProps> {

    public static final String NAME = "component.message.category.richbanner";
    private WXSDKInstance mInstance;
    private View mContainer;

    /**
     * -1 means not yet allocated; the first call allocates, and every later row of this component
     * reuses the same type.
     */
    private int mType = -1;

    @Override
    public int getItemViewType(ItemViewObject type, @NonNull ItemViewTypeHelper helper) {
        if(mType < 0){
            mType = helper.allocateItemType();
        }
        return mType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new RichBannerViewHolder(inflater.inflate(R.layout.msgcenter_router_rich_banner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, ItemViewObject itemViewObject, int position) {
        // A final copy lets the click listeners read the item bound at this time.
        final ItemViewObject itemViewObject_final = itemViewObject;
        final RichBannerViewHolder holder = (RichBannerViewHolder) viewHolder;
        // Only TYPE_TIPS (1) takes the tips branch; TYPE_PIC and any other value render as a
        // picture.
        int viewType = ObjectUtil.toInt(itemViewObject.data.get("view.type"));
        if (viewType == RichBannerViewObject.TYPE_TIPS) { // 提示框
            // Only the most recently bound tips box is remembered, and onReceive toggles that one
            // view.
            mContainer = holder.mTipsLayout;
            // A holder recycled from a picture row gets its tips box back; a box closed on this
            // row stays closed.
            if (holder.mImageView.getVisibility() == View.VISIBLE) {
                holder.mTipsLayout.setVisibility(View.VISIBLE);
            }
            holder.mImageView.setVisibility(View.GONE);
            holder.mTitleView.setText(ObjectUtil.toString(itemViewObject.data.get("view.title"), ""));
            // Listeners are set again on every bind, so a recycled holder acts on the current
            // item's url.
            holder.mActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = ObjectUtil.toString(itemViewObject_final.data.get("view.actionUrl"), null);
                    if (!TextUtils.isEmpty(url)) {
                        // A url starting with "#" is handled in place: "#notification" opens
                        // notification settings, and every "#" url then hides the tips box. Other
                        // urls open through Nav.
                        if(url.startsWith("#")){
                            if("notification".equals(url.replace("#",""))){
                                IntentUtil.gotoNotificationSetting(ComponentRichBannerItem.this.getProps().getOpenContext().getContext(),1);
                            }
                            holder.mTipsLayout.setVisibility(View.GONE);
                        } else {
                            Nav.a(Env.getApplication()).b(url);
                        }
                    }
                    // The instance exists only after a component_banner event; before that, clicks
                    // fire no callback.
                    if (mInstance != null) {
                        Map<String, Object> mapData = new HashMap<String, Object>();
                        mapData.put("test","test");
                        mInstance.fireGlobalEventCallback("richbanner.click", mapData);
                    }
                }
            });
            holder.mCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mTipsLayout.setVisibility(View.GONE);
                    if (mInstance != null) {
                        Map<String, Object> mapData = new HashMap<String, Object>();
                        mapData.put("test","test");
                        mInstance.fireGlobalEventCallback("richbanner.close", mapData);
                    }
                }
            });
        } else {
            // Picture rows hide the tips box and show the image, the reverse of the tips branch.
            holder.mTipsLayout.setVisibility(View.GONE);
            holder.mImageView.setVisibility(View.VISIBLE);
            holder.mImageView.setImageUrl(ObjectUtil.toString(itemViewObject.data.get("view.imageUrl"), ""));
            holder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = ObjectUtil.toString(itemViewObject_final.data.get("view.actionUrl"), null);
                    // An empty or missing actionUrl makes the tap do nothing.
                    if (!TextUtils.isEmpty(url)) {
                        Nav.a(Env.getApplication()).b(url);
                    }
                }
            });
        }

    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        super.onReceive(event);
        // boolArg0 chooses VISIBLE or GONE. With no tips row bound yet, only the instance is
        // stored.
        if("component_banner".equals(event.name)){
            mInstance = (WXSDKInstance) event.object;
            if(mContainer != null){
                mContainer.setVisibility(event.boolArg0?View.VISIBLE: View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Nullable
    @Override
    public View getUIView() {
        // No standalone view; rows are built through onCreateViewHolder.
        return null;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
