/*
 * Supplies one grid cell per ChatInputItemVO. For each cell it picks an image view or an iconfont
 * view from the item's type, fixes the cell at 64dp wide, and binds the icon, title, new-tip badge
 * and content description. When a lifecycle listener is set, getView calls it after a view is
 * first created, and again before and after each bind. The item list is read on every call, so its
 * size and order decide the cells.
 */
package com.taobao.message.ui.chatinput.extend.expand;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.ui.chatinput.view.icon.ToolExpandIconFont;
import com.taobao.message.ui.chatinput.view.icon.ToolExpandImageView;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * 扩展面板adapter
 *
 */
public class ExtendIconAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The list passed to the constructor is stored as given, not copied.
	 */
	private List<ChatInputItemVO> mIconInfoList;
	private ExtendIconViewLifecyleListener lifecyleListener;

	public ExtendIconAdapter(Context context,List<ChatInputItemVO> data){
		this.mContext = context;
		this.mIconInfoList=data;
	}
	@Override
	public int getCount() {
		return mIconInfoList.size();
	}
	@Override
	public Object getItem(int position) {
		return mIconInfoList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every item id is 0, so ids can't tell items apart.
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// There are three view types, matching TYPE_ICON 0, TYPE_BTN 1 and TYPE_ICONFONT 2.
		// getItemViewType returns the type as is, so every item's type must lie in 0..2 for
		// BaseAdapter's recycling.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		ChatInputItemVO iconInfo = mIconInfoList.get(position);
		return iconInfo.type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled convertView comes from an item with the same view type, which keeps the casts
		// below valid.
		View tool = convertView;
		ChatInputItemVO iconInfo = mIconInfoList.get(position);
		
		// Icon items get an image view; every other type, such as TYPE_BTN, gets an iconfont view.
		if(convertView == null) {
			if(iconInfo.type != ChatInputItemVO.TYPE_ICON) {
				tool = new ToolExpandIconFont(mContext);
			} else {
				tool = new ToolExpandImageView(mContext);
			}
			
			// Each cell is a fixed 64dp wide and wraps its content in height.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(DensityUtil.dip2px(mContext,64), AbsListView.LayoutParams.WRAP_CONTENT);
			tool.setLayoutParams(params);
			if(lifecyleListener != null) {
			    // onViewCreated fires only for new views, while the bind callbacks below fire on
			    // every getView call, including reused views.
			    lifecyleListener.onViewCreated(position,tool);
            }
		}
        if(lifecyleListener != null) {
            lifecyleListener.onViewBindBefore(position,tool);
        }
		RelativeLayout bg = null;
		
		TIconFontTextView icon = null;
		TUrlImageView uicon = null;

		TextView nameTV = null;
		ImageView newImg =null;
		
		// TYPE_BTN and TYPE_ICONFONT share the iconfont view here. Only TYPE_ICON takes the image
		// branch.
		if(iconInfo.type != ChatInputItemVO.TYPE_ICON) {
			ToolExpandIconFont t=(ToolExpandIconFont) tool;
			t.setChatInputItem(iconInfo);
			bg = t.background;
			icon = t.iconFontTextView;
			nameTV = t.textView;
			newImg = t.newIcon;
		} else {
			ToolExpandImageView t=(ToolExpandImageView) tool;
			t.setChatInputItem(iconInfo);
			bg = t.background;
			uicon = t.tUrlImageView;
			nameTV = t.textView;
			newImg = t.newIcon;
			
		}

		// For an iconfont item, iconURL holds the glyph text rather than a URL. A TYPE_BTN item
		// sets no icon and shows only its title.
		if(iconInfo.type == ChatInputItemVO.TYPE_ICONFONT) {
			icon.setText(iconInfo.iconURL);
		} else if(iconInfo.type == ChatInputItemVO.TYPE_ICON) {
			uicon.setImageUrl(iconInfo.iconURL);
		}
		
		if(iconInfo.showNewTip) {
			newImg.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so the layout doesn't shift when
			// the tip toggles.
			newImg.setVisibility(View.INVISIBLE);
		}

        nameTV.setText(iconInfo.title);
        tool.setContentDescription(iconInfo.contentDescription);

        if(lifecyleListener != null) {
            lifecyleListener.onViewBindAfter(position,tool);
        }
		
		return tool;
	}
	
	/**
	 * The callbacks for one position run in this order: onViewCreated (new views only), then
	 * onViewBindBefore, then onViewBindAfter.
	 */
	public interface ExtendIconViewLifecyleListener {
	    /**
         * 这个是view第一次被创建出来时
         * @param position
         * @param view
         */
	    void onViewCreated(int position,View view);
	    /**
         * 当有数据View要重新绑定数据了
         * @param position
         * @param view
         */
	    void onViewBindBefore(int position,View view);
        /**
         * 当数据View绑定数据了
         * @param position
         * @param view
         */
	    void onViewBindAfter(int position,View view);
    }
}
