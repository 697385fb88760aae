/*
 * Extends the holder-based adapter to rows whose layout depends on the data element. mapData2Id
 * gives each element a layout resource id. That id is used both to inflate a new row and to derive
 * a dense ListView view type, so a recycled view always has the layout its element needs.
 */
package com.taobao.message.ui.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseMultiTypesListAdapter<T, V> extends BaseListAdapter<T, V> {

	private SparseIntArray mTypeMap = new SparseIntArray();
	/**
	 * Highest view type handed out so far; the next new layout id gets mMaxType + 1.
	 */
	private int mMaxType = -1;
	private int mViewTypeCount;

	public BaseMultiTypesListAdapter(Context context, int count, List<V> dataList) {
		// The base layout id is passed as 0 because getView below picks the layout per element
		// through mapData2Id.
		super(context, 0, dataList);
		mViewTypeCount = count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		V datum = mDataList.get(position);

		if (convertView == null) {
			convertView = inflateByResourceId(mapData2Id(datum), parent);
			T holder = view2Holder(convertView, position);
			convertView.setTag(holder);
		}

		T holder = (T) convertView.getTag();
		bindViewHolder(holder, datum, position);

		return convertView;
	}

	/**
	 * 组件个数一旦确定不允许更改
	 */
	@Override
	public int getViewTypeCount() {
		// The count comes from the constructor and must be at least the number of distinct layout
		// ids returned by mapData2Id, since types are numbered from 0 upward.
		return mViewTypeCount;
	}

	/**
	 * Returns an integer representing the type of View. Note: Integers must be
	 * in the range 0 to {@link #getViewTypeCount} - 1. IGNORE_ITEM_VIEW_TYPE
	 * can also be returned.
	 */
	@Override
	public int getItemViewType(int position) {
		if (mDataList.size() <= position) {
			return -1;
		}
		int id = mapData2Id(mDataList.get(position));
		// Types are assigned in order of first appearance: if the first element maps to layout A
		// and the second to layout B, A becomes type 0 and B type 1, and later A elements reuse 0.
		if (mTypeMap.get(id, -1) != -1) {
			return mTypeMap.get(id);
		} else {
			mMaxType += 1;
			mTypeMap.put(id, mMaxType);
			return mMaxType;
		}
	}

	protected abstract int mapData2Id(V data);

}
