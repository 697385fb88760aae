/*
 * Shows the user's favourite shops in a paged list that grows on pull-up, for picking a shop to
 * share. onViewCreated wires the list, the adapter over mListData, the pull-up loader, and the
 * empty and error views, then starts the first load. refresh sends at most one request at a time
 * through MsgCenterRemoteBusiness, passing the current time cursor. onTimeSuccess and onError then
 * clear the loading state, move the cursor, append rows, or switch to the empty or error view.
 * Item clicks go to the list's swipe listener. setListChangeDetectorListener must therefore run
 * before the view is created.
 */
package com.taobao.message.chatbiz.shareshop.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taobao.message.business.mtop.MsgCenterRemoteBusiness;
import com.taobao.message.chatbiz.sharegoods.listener.GetShareShopMsgListListener;
import com.taobao.message.chatbiz.sharegoods.listener.ListChangeDetectorListener;
import com.taobao.message.chatbiz.sharegoods.model.ShareShopDataObject;
import com.taobao.message.chatbiz.sharegoods.view.SwipeDetectorListView;
import com.taobao.message.chatbiz.shareshop.adapter.MsgShareShopListAdapter;
import com.taobao.tao.msgcenter.ShopCard;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.feature.features.SmoothScrollFeature;
import com.taobao.uikit.feature.features.PullToRefreshFeature;

import java.util.ArrayList;
import java.util.List;

import message.taobao.com.biz_tb_logic.R;

public class MsgCenterShareShopFragment extends Fragment implements AdapterView.OnItemClickListener, GetShareShopMsgListListener {

	private SwipeDetectorListView mListView;
	private MsgShareShopListAdapter mAdapter;
	private List<ShareShopDataObject> mListData;
	private TBErrorView mEmptyLayout;
	private TBErrorView mErrorLayout;
	private View mMaskView;
	private PullToRefreshFeature mPullToRefreshFeature;
	/**
	 * Set when a request is sent and cleared by setDoneState in both callbacks. While it is true,
	 * refresh sends no second request.
	 */
	private boolean mIsDownloading = false;
	/**
	 * Paging cursor: 0 for the first page, then replaced by the endTime from each successful
	 * response.
	 */
	private long mEndTime = 0;
	private ListChangeDetectorListener mListChangeDetectorListener;
	/**
	 * Becomes "y" once the server reports the last page. From then on, refresh only stops the
	 * loading indicators.
	 */
	private String mIsEnd = "n";
	
	/**
	 * onViewCreated copies this listener into the list view once, so a listener set after that
	 * never reaches the list.
	 */
	public void setListChangeDetectorListener(ListChangeDetectorListener listener) {
		this.mListChangeDetectorListener = listener;
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
							 @Nullable
							 ViewGroup container,
							 @Nullable
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.msgcenter_share_list_view, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (SwipeDetectorListView) view.findViewById(R.id.msgcenter_share_list);
		// Null here if no listener was set beforehand. onItemClick reads it back from the list
		// view.
		mListView.setSwipeListener(mListChangeDetectorListener);
		mPullToRefreshFeature = new PullToRefreshFeature(getActivity());
		// Only pulling up loads more. The pull-down callback below is empty.
		mPullToRefreshFeature.enablePullUpToRefresh(true);
		mPullToRefreshFeature.enablePullDownToRefresh(false);
		mListView.addFeature(mPullToRefreshFeature);
		mListView.addFeature(new SmoothScrollFeature());
		mListView.setOnItemClickListener(this);
		// This is the list onTimeSuccess appends to. Its emptiness also decides whether onError
		// and onTimeSuccess show the error or empty view.
		mListData = new ArrayList<>();
		mAdapter = new MsgShareShopListAdapter(getActivity(), R.layout.msgcenter_share_shop_list_item, mListData);
		mListView.setAdapter(mAdapter);
		mPullToRefreshFeature.setOnPullToRefreshListener(new PullToRefreshFeature.OnPullToRefreshListener() {
			@Override
			public void onPullDownToRefresh() {

			}

			@Override
			public void onPullUpToRefresh() {
				refresh(false);
			}
		});
		mMaskView = view.findViewById(R.id.msgcenter_share_progressLayout);
		mEmptyLayout = (TBErrorView) view.findViewById(R.id.msgcenter_share_empty_bg_layout);
		mEmptyLayout.setIcon(R.drawable.erro_icon_no_data);
		mErrorLayout = (TBErrorView) view.findViewById(R.id.msgcenter_share_error_bg_layout);
		// The retry button reloads with the full-screen mask, the same as the first load.
		mErrorLayout.setButton(TBErrorView.ButtonType.BUTTON_POSITIVE, "重新加载", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh(true);
			}
		});
		// First page load, using cursor 0 and showing the progress mask.
		refresh(true);
	}

	public void notifyDataChange() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Once the last page is reached, the pull-up animation is ended and no request is sent.
	 * Otherwise the list is made visible again and the empty and error views are hidden. A request
	 * goes out only if none is pending. For example, two quick pull-ups produce one request, and
	 * the second call only resets visibility.
	 */
	public void refresh(boolean showMaskView) {
		if ("y".equals(mIsEnd)) {
			setDoneState();
			return;
		}
		mListView.setVisibility(View.VISIBLE);
		mEmptyLayout.setVisibility(View.GONE);
		mErrorLayout.setVisibility(View.GONE);
		if (!mIsDownloading) {
			mIsDownloading = true;
			if (showMaskView) {
				mMaskView.setVisibility(View.VISIBLE);
			}
			MsgCenterRemoteBusiness.getInstance().getShareShopFromFavorite(mEndTime, this);
		}
	}

	/**
	 * Shared end-of-load step: clears the in-flight flag, hides the mask and ends the pull-up
	 * animation.
	 */
	private void setDoneState() {
		mIsDownloading = false;
		mMaskView.setVisibility(View.GONE);
		mPullToRefreshFeature.onPullRefreshComplete();
	}
	
	private void setReloadLayout(String errorMsg) {
		mListView.setVisibility(View.GONE);
		mEmptyLayout.setVisibility(View.GONE);
		mErrorLayout.setVisibility(View.VISIBLE);
		// An empty or null server message falls back to a fixed default title.
		mErrorLayout.setTitle(TextUtils.isEmpty(errorMsg) ? "网络竟然崩溃了": errorMsg);
		mErrorLayout.setSubTitle("别紧张，试试看刷新页面~");
	}
	
	private void setNoDataLayout() {
		mListView.setVisibility(View.GONE);
		mErrorLayout.setVisibility(View.GONE);
		mEmptyLayout.setVisibility(View.VISIBLE);
		mEmptyLayout.setTitle("当前没有收藏的店铺");
		mEmptyLayout.setSubTitle(" ");
		mEmptyLayout.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT,View.GONE);
		mEmptyLayout.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT,View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ShareShopDataObject item = (ShareShopDataObject) parent.getItemAtPosition(position);
		// Only rows whose shop has a non-empty id are passed to the swipe listener.
		if (item != null && !TextUtils.isEmpty(item.getShop().getId())) {
			mListView.getSwipeListener().onListItemClicked(item, view);
		}
	}

	@Override
	public void onError(int code, String errorMsg) {
		// Rows already loaded stay on screen. The error view with its retry button appears only
		// when nothing has loaded yet.
		setDoneState();
		if (mListData.isEmpty()) {
			setReloadLayout(errorMsg);
		}
	}

	@Override
	public void onTimeSuccess(List<ShopCard> list, long endTime, String isEnd) {
		setDoneState();
		// The cursor and end flag are updated even when this page is empty.
		mEndTime = endTime;
		mIsEnd = isEnd;
		if (list != null && list.size() > 0) {
			// Each ShopCard is wrapped in a ShareShopDataObject and appended after the rows
			// already shown.
			List<ShareShopDataObject> dataList = new ArrayList<ShareShopDataObject>();
			for (int i = 0; i < list.size(); i++) {
				ShareShopDataObject dataObject = new ShareShopDataObject();
				dataObject.setShop(list.get(i));
				dataList.add(dataObject);
			}
			mListData.addAll(dataList);
			mAdapter.notifyDataSetChanged();
		}else {
			// An empty page shows the no-data view only when no earlier page loaded anything.
			// Otherwise the list is left as it is.
			if(mListData.isEmpty()){
				setNoDataLayout();
			}
		}
	}

}
