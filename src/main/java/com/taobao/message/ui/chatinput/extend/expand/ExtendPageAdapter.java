/*
 * Splits the tool list into pages of eight, one ViewPager page each. Each page is a FrameLayout
 * holding a four-column, two-row GridView, backed by an ExtendIconAdapter over that page's slice
 * of the list. Row spacing and side margins come from the keyboard height and the screen width,
 * which are read once at construction. A click is reported to the listener with its index in the
 * whole list. changedMap records the pages built since the last notifyDataSetChanged, so the pager
 * keeps those pages and rebuilds any older ones.
 */
package com.taobao.message.ui.chatinput.extend.expand;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.uikit.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.taobao.com.message_ui.R;

/**
 * 扩展面板Pager adapter
 * 
 */
public class ExtendPageAdapter extends PagerAdapter {

	public static final String TAG = "ExtendPageAdapter";

	public static final int EXTEND_TOOL_PAGE_SIZE = 8;

	/**
	 * This is the page count, ceil(size / 8). For example, 17 items give 3 pages and 0 items give
	 * 0 pages.
	 */
	private int									mCount	= 0;									// 页数
	private Context								mContext = null;
	private List<ChatInputItemVO>						mData	= new ArrayList<ChatInputItemVO>();
	
	/**
	 * mHeight is the keyboard height minus the indicator height, fixed when the adapter is built.
	 */
	private final int							mHeight;
	private final int							mWidth;
	
	private OnExtendToolselectedListener		mListener;

	/**
	 * Maps each page view built since the last clear to POSITION_UNCHANGED. A page missing from
	 * the map reports POSITION_NONE, which makes the ViewPager destroy it and build it again.
	 */
	private Map<Object, Integer>				changedMap		= new HashMap<Object, Integer>();
	
	public interface OnExtendToolselectedListener {
		
		//当扩展面板的工具被选中
		public void onExtendToolsSelected(int position,ChatInputItemVO item);
	}


	public ExtendPageAdapter(@NonNull Context context, @NonNull List<ChatInputItemVO> data,
			OnExtendToolselectedListener listener) {
		mContext = context;
		mData = data;
		mListener = listener;
		// Dividing by 8.0 forces floating-point division so ceil can round up. The literal 8 must
		// stay equal to EXTEND_TOOL_PAGE_SIZE.
		mCount = (int) Math.ceil(data.size() / 8.0); // 8个一页,清除小数点
		mHeight = (int)(UiUtils.getKeyBoardHeight() - mContext.getResources().getDimension(R.dimen.exp_indicator_h));
		mWidth = DensityUtil.getScreenWidth(context);
	}

	/**
	 * setData only swaps the list and recounts the pages. The pager sees the change only after
	 * notifyDataSetChanged, which ExtendPanel.refresh calls.
	 */
	public void setData(List<ChatInputItemVO> data) {
		mData = data;
		mCount = (int) Math.ceil(data.size() / 8.0);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		Integer position = changedMap.get(object);
		return position != null ? Integer.valueOf(position) : POSITION_NONE;
	}

	
	@NonNull
	public List<ChatInputItemVO> getData(){
		return mData;
	}
	

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public void notifyDataSetChanged() {
		// The map is cleared before super runs, so every existing page reports POSITION_NONE while
		// the pager recomputes and is rebuilt from the current data.
		changedMap.clear();
		super.notifyDataSetChanged();
	}

	// Returns an object representing the given page position
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		Log.d(TAG, "instantiateItem " + position);
		final FrameLayout frag = new FrameLayout(mContext);
		frag.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		// The side margin is a tenth of the width left after four 68dp columns. For example, a
		// 1080px screen at density 3 gives (1080 - 816) / 10 = 26px on each side.
		final int sidemargin=(mWidth - DensityUtil.dip2px(mContext,68) * 4)/10;
		final GridView grid= new GridView(mContext);
		grid.setGravity(Gravity.CENTER);
		grid.setNumColumns(4);
		grid.setVerticalScrollBarEnabled(false);
		// The height left after two 85dp rows is split into three equal gaps. Only the gap between
		// the rows is applied here.
		final int verticalsSacing=  calGridBetween(DensityUtil.dip2px(mContext,85),2,mHeight);
		grid.setVerticalSpacing(verticalsSacing);
		grid.setSelector(R.drawable.exp_bar_item_bg);
		// The grid is as tall as two rows plus one gap. Centering it vertically leaves the rest of
		// the height split above and below.
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(mContext,85)*2+verticalsSacing);
		layout.gravity = Gravity.CENTER_VERTICAL;
		layout.setMargins(sidemargin, 0, sidemargin, 0);
		grid.setLayoutParams(layout);
		// Returning true for ACTION_MOVE consumes moves, so the grid itself doesn't scroll. Other
		// actions reach the grid as usual.
		grid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_MOVE){
					return true;
				}
				return false;
			}
		});
		
		
		// A freshly built GridView has no adapter, so this branch runs for every page.
		if(grid.getAdapter() == null){
			final int start = EXTEND_TOOL_PAGE_SIZE * position;
			// The last page ends at the list size, and every other page holds exactly eight items.
			// For example, with 17 items page 2 covers 16 to 17, one item.
			final int end = (position == getCount()-1 )? mData.size():(position+1)*EXTEND_TOOL_PAGE_SIZE;
			
			// subList is a view into mData, not a copy.
			grid.setAdapter(new ExtendIconAdapter(mContext, mData.subList(start, end)));
			
			grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
					Log.d(TAG, "onItemLongClick");
					// Returning false leaves the long press unconsumed, so it only logs.
					return false;
				}
			});

			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					// Clicks that UiUtils treats as a fast double click are dropped.
					if (UiUtils.isFastDoubleClick()) {
						return;
					}
					ChatInputItemVO extToolItem = (ChatInputItemVO) grid.getAdapter().getItem(pos);
					if (mListener != null) {
						// The index within the page becomes an index in the whole list. For
						// example, page 1, cell 3 gives 1 * 8 + 3 = 11.
						mListener.onExtendToolsSelected(position * EXTEND_TOOL_PAGE_SIZE + pos,extToolItem);
					}
				}
			});
			
		}
			
			frag.addView(grid);
			container.addView(frag);
			// The page is marked unchanged until the next notifyDataSetChanged clears the map.
			changedMap.put(frag, POSITION_UNCHANGED);
			return frag;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page view is removed from the container, but its changedMap entry stays until the
		// next notifyDataSetChanged.
		container.removeView((View) object);
	}
	
	private int calGridBetween(int itemHeight,int raw,int height){
		// Each gap is (height - rows * itemHeight) / (rows + 1), and a negative result becomes 0.
		// For example, (600 - 2 * 255) / 3 = 30.
		int spacing = (height - itemHeight * raw ) / (raw+1);
		spacing = spacing < 0 ? 0 : spacing;
		return spacing;
	}
}
