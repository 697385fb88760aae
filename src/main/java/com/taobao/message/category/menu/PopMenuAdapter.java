/*
 * Concrete BaseListAdapter for a pop menu of MsgMenuItem rows. view2Holder looks up the four row
 * views once per inflated row. bindViewHolder shows the icon only when the item has one, sets the
 * title and passes tipNum to HeadTitleBar.processIconNum for the unread badge. changeData swaps
 * the whole list and redraws.
 */
package com.taobao.message.category.menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.message.category.headbar.HeadTitleBar;
import com.taobao.message.ui.category.view.ItemViewObject;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

import message.taobao.com.biz_tb_logic.R;

public class PopMenuAdapter extends BaseListAdapter<MenuViewHolder, MsgMenuItem> {

    public PopMenuAdapter(Context context, int textViewResourceId, List<MsgMenuItem> listData) {
        super(context, textViewResourceId, listData);
    }

    @Override
    protected MenuViewHolder view2Holder(View convertView, int position) {
        // The base getView always passes a newly inflated view here, so this branch is not taken
        // on that path.
        if (convertView == null) {
            return null;
        } else {
            MenuViewHolder holder = new MenuViewHolder();
            holder.mIconView = (TUrlImageView) convertView.findViewById(R.id.msgcenter_pop_menu_item_image);
            holder.mTextView = (TextView) convertView.findViewById(R.id.msgcenter_pop_menu_item_title);
            holder.unReadView = (TextView) convertView.findViewById(R.id.msgcenter_router_new_count);
            holder.unReadIcon = (ImageView) convertView.findViewById(R.id.msgcenter_router_new_icon);
            return holder;
        }
    }

    @Override
    protected void bindViewHolder(MenuViewHolder holder, MsgMenuItem entity, int position) {
        // Rows are recycled, so each bind must set visibility both ways. An empty or null icon
        // sets GONE, so the icon takes no space.
        if (!TextUtils.isEmpty(entity.icon)) {
            holder.mIconView.setVisibility(View.VISIBLE);
            ItemViewObject.setIconOrImg(holder.mIconView, entity.icon, UiUtils.getColor(R.color.D), 20);
        } else {
            holder.mIconView.setVisibility(View.GONE);
        }
        holder.mTextView.setText(entity.title);
        HeadTitleBar.processIconNum(holder.unReadView,holder.unReadIcon,entity.tipNum);
    }


    /**
     * Keeps the passed reference rather than a copy; a null list makes getCount return 0.
     */
    public void changeData(List<MsgMenuItem> lists) {
        mDataList = lists;
        notifyDataSetChanged();
    }
}
