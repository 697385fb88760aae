/*
 * List item component that renders a banner row. It inflates the banner layout into a
 * BannerViewHolder, loads the image URL from the item's data map, and on tap opens the action URL
 * through Nav. A single view type is allocated lazily and reused for every banner item. It has no
 * standalone view; it only supplies rows to the componentized list.
 */
package com.taobao.message.chat.component.category.view.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.kit.util.Env;

@ExportComponent(name=ComponentBannerItem.NAME,preload = true,register = true)
public class ComponentBannerItem extends AbsComponent<Object>
        implements IComponentizedListItem<ItemViewObject, Object> {
    public static final String NAME = "component.message.category.banner";

    private int mType = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.msgcenter_router_banner_item, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public int getItemViewType(ItemViewObject viewObject, @NonNull ItemViewTypeHelper helper) {
        // mType starts at -1, so the first call allocates an id from the helper and caches it.
        // Every later call returns that id, keeping all banner rows in one view-type pool.
        if (mType < 0) {
            mType = helper.allocateItemType();
        }
        return mType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final ItemViewObject viewObject, int position) {

        BannerViewHolder viewHolder = (BannerViewHolder) holder;
        viewHolder.mImageView.setImageUrl(ObjectUtil.toString(viewObject.data.get("view.imageUrl"), ""));
        // The listener is replaced on every bind, so a recycled holder always navigates for the
        // item it currently shows.
        viewHolder.mImageView.setOnClickListener((v)->{

            // The URL is read at tap time, not bind time. An empty result makes the tap do
            // nothing.
            String url = ObjectUtil.toString(viewObject.data.get("view.actionUrl"), null);

            if(!TextUtils.isEmpty(url)){
                Nav.a(Env.getApplication()).b(url);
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
        // Returns null because the banner is drawn only through the list's view holders.
        return null;
    }
}
