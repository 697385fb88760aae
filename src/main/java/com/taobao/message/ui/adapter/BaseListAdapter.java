/*
 * Supplies a reusable ListView adapter built on the view-holder pattern. Subclasses build a holder
 * from a freshly inflated row and fill it from one list element. getView inflates a row only when
 * no recycled view is offered, stores the holder as the view's tag, and then binds on every call.
 */
package com.taobao.message.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, V> extends BaseAdapter{

	protected Context mContext;
	/**
	 * Starts as an empty list so that a null list passed to the constructor still gives a usable,
	 * empty adapter; a non-null list is kept by reference instead.
	 */
	protected List<V> mDataList = new ArrayList<V>();
	protected LayoutInflater mInflater;
	protected int mResourceId;

	public BaseListAdapter(Context context,int resouceId,List<V> dataList){
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResourceId = resouceId;
		mContext = context;
		if(dataList!=null){
			mDataList = dataList;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		V datum = mDataList.get(position);
		if(convertView == null){
			//自己构造，让继承它的子类能修改
			convertView = inflateByResourceId(mResourceId,parent);
			// The holder is built once per inflated row; a recycled convertView already carries
			// its holder in the tag, so only binding runs for it.
			T holder = view2Holder(convertView,position);
			convertView.setTag(holder);
		}
		T holder =(T) convertView.getTag();
		// Binding runs on both paths, so bindViewHolder must reset every view it touches, because
		// the holder may still show another position's data.
		bindViewHolder(holder,datum,position);
		return convertView;
	}
	
	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	protected abstract T view2Holder(View rootView,int position);
	
	protected abstract void bindViewHolder(T holder, V datum, int position);
	
	protected View inflateByResourceId(int resourceId,ViewGroup parent){ //能让子类重写
		return mInflater.inflate(resourceId, parent, false);
	}

}
