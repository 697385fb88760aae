/*
 * Registers a list-item component that renders banner rows inside a componentized RecyclerView
 * list. The list asks it for a view type, then creates BannerViewHolder rows from the banner
 * layout, then binds each ItemViewObject by reading image and action URLs from its data map.
 * Tapping the image navigates to the action URL. It supplies no standalone view of its own.
 */
package com.taobao.message.ui.category.view.banner;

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
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.category.view.ItemViewObject;
import com.taobao.message.ui.utils.ObjectUtil;

import message.taobao.com.message_ui.R;

@ExportComponent(name = ComponentBannerItem.NAME, preload = true, register = true)
public class ComponentBannerItem extends AbsComponent<BaseProps> implements IComponentizedListItem<ItemViewObject, BaseProps> {

    public static final String NAME = "component.message.category.banner";

    private int mType = -1;
    private ModelBannerItem mModel;

    @Override
    public int getItemViewType(ItemViewObject object, @NonNull ItemViewTypeHelper helper) {
        // The type is allocated lazily on the first call and then cached, so every banner item
        // shares one view type for this component instance.
        if(mType < 0) {
            mType = helper.allocateItemType();
        }
        return mType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new BannerViewHolder(inflater.inflate(R.layout.msgcenter_router_banner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final ItemViewObject object, int position) {
        BannerViewHolder bannerHolder = (BannerViewHolder) holder;
        // A missing image URL falls back to an empty string rather than null.
        bannerHolder.mImageView.setImageUrl(ObjectUtil.toString(object.data.get("view.imageUrl"), ""));
        bannerHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String action = ObjectUtil.toString(object.data.get("view.actionUrl"),null);
                // Taps with no action URL, whether null or empty, do nothing instead of calling
                // Nav.
                if(!TextUtils.isEmpty(action)) {
                    Nav.a(Env.getApplication()).b(action);
                }
            }
        });
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Nullable
    @Override
    public View getUIView() {
        // No standalone view; content appears only through onCreateViewHolder and
        // onBindViewHolder.
        return null;
    }
}
