/*
 * Drives one tab of a paged goods list. The constructor wires a list that loads on pull-up, an
 * empty view and an error view. refresh sends either a page-numbered request or a time-cursor
 * request to IShareGoodsService, with this controller as the callback. The success callbacks wrap
 * each GoodCard, mark it checked if the change listener's selection holds its id, append it to the
 * adapter's list and index it by id. Paging fields change only in the callbacks, and
 * mIsDownloading keeps at most one request in flight.
 */
package com.taobao.message.chatbiz.sharegoods.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.message.chatbiz.sharegoods.listener.GetShareGoodsMsgListListener;
import com.taobao.message.chatbiz.sharegoods.listener.ListChangeDetectorListener;
import com.taobao.message.chatbiz.sharegoods.model.ShareGoodsDataObject;
import com.taobao.message.chatbiz.sharegoods.service.IShareGoodsService;
import com.taobao.message.chatbiz.sharegoods.view.MsgShareGoodsListAdapter;
import com.taobao.message.chatbiz.sharegoods.view.SwipeDetectorListView;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.ui.viewpager.BaseViewController;
import com.taobao.message.ui.viewpager.CustomTabPage;
import com.taobao.tao.msgcenter.GoodCard;
import com.taobao.tao.msgcenter.mtop.MtopGetGoodsByPageRequest;
import com.taobao.tao.msgcenter.mtop.MtopGetGoodsByTimeRequest;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.feature.features.SmoothScrollFeature;
import com.taobao.uikit.feature.features.PullToRefreshFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.taobao.com.biz_tb_logic.R;

public class MsgCenterShareListViewController extends BaseViewController
		implements AdapterView.OnItemClickListener, GetShareGoodsMsgListListener {
	private SwipeDetectorListView mListView;
	private MsgShareGoodsListAdapter mAdapter;
	protected CustomTabPage mFeedTabPage;
	private PullToRefreshFeature mPullToRefreshFeature;
	private List<ShareGoodsDataObject> mListData;
	private View mMaskView;
	/**
	 * Set when refresh sends a request and cleared by setDoneState, so a second refresh during a
	 * load sends nothing.
	 */
	private boolean mIsDownloading = false;
	private boolean mIsInited = false;
	private TBErrorView mErrorView, mEmptyLayout;

	private boolean mSingleMode = false;

	/**
	 * 保存在msg屋的sourceid,0：收藏的宝贝 1：购物车宝贝 2:已购买宝贝 3:浏览宝贝
	 */
	private int mSourceID = 0;
	private ListChangeDetectorListener mListChangeDetectorListener;

	/**
	 * Page cursor for the by-page request: starts at 1 and is then replaced by the nextPageNum
	 * that each page callback returns.
	 */
	private int mNextPageNum = 1;
	/**
	 * Time cursor for the by-time request: 0 on the first request, then the endTime from the last
	 * time callback.
	 */
	private long mEndTime = 0;
	/**
	 * A by-page or by-time request; any other type sends nothing, and null makes refresh stop at
	 * its guard.
	 */
	private Object mBaseRequest;
	/**
	 * Once mIsEnd equals y, every later refresh stops at the guard and only resets the done state.
	 */
	private String mIsEnd = "n", mIsHistory = "n";
	/**
	 * Keyed by goods id; a later item with the same id replaces the earlier entry, so
	 * setItemCheckState reaches only the newest one.
	 */
	private Map<String, ShareGoodsDataObject> mContacinItem;
	private String mSysTag;

	public MsgCenterShareListViewController(Context context, View rootView, CustomTabPage tabPage,
			ListChangeDetectorListener listchangelistener, int sourceid, Object baseRequest, boolean singleMode, String sysTag) {
		super(rootView);
		mFeedTabPage = tabPage;
		mSourceID = sourceid;
		mBaseRequest = baseRequest;
		mSingleMode = singleMode;
		mSysTag=sysTag;
		mListChangeDetectorListener = listchangelistener;
		mContacinItem = new HashMap<String, ShareGoodsDataObject>();
		mListView = (SwipeDetectorListView) rootView.findViewById(R.id.msgcenter_share_list);
		mListView.setSwipeListener(listchangelistener);
		mPullToRefreshFeature = new PullToRefreshFeature(context);
		// Rows load only by pulling up at the end of the list; pull-down is off and its callback
		// below is empty.
		mPullToRefreshFeature.enablePullUpToRefresh(true);
		mPullToRefreshFeature.enablePullDownToRefresh(false);
		mListView.addFeature(mPullToRefreshFeature);
		mListView.addFeature(new SmoothScrollFeature());
		mListView.setOnItemClickListener(this);
		mListData = new ArrayList<ShareGoodsDataObject>();
		mAdapter = new MsgShareGoodsListAdapter(context, R.layout.msgcenter_share_goods_list_item, mListData,
				mSingleMode);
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
		mMaskView = rootView.findViewById(R.id.msgcenter_share_progressLayout);
		mEmptyLayout = (TBErrorView) rootView.findViewById(R.id.msgcenter_share_empty_bg_layout);
		mEmptyLayout.setIcon(R.drawable.erro_icon_no_data);
		mEmptyLayout.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);
		mEmptyLayout.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
		mErrorView = (TBErrorView) rootView.findViewById(R.id.msgcenter_share_error_bg_layout);
		mErrorView.setButton(TBErrorView.ButtonType.BUTTON_POSITIVE, "重新加载", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh(true);
			}
		});
		// Until this is set, refresh only resets the done state.
		mIsInited = true;
	}

	@Override
	public void doRefresh() {
		refresh(true);
	}

	/**
	 * 数据固换时更新ui
	 */
	@Override
	public void notifyDataChange() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The list is shown and the empty and error views hidden before the in-flight check, so a call
	 * during a load changes visibility but neither sends nor calls setDoneState.
	 */
	public void refresh(boolean showMask) {
		if (!mIsInited || "y".equals(mIsEnd) || mBaseRequest == null) {
			setDoneState();
			return;
		}
		mListView.setVisibility(View.VISIBLE);
		mEmptyLayout.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		if (mIsDownloading) {
			return;
		}
		mIsDownloading = true;
		if (showMask) {
			mMaskView.setVisibility(View.VISIBLE);
		}
		// request data
		if (mBaseRequest instanceof MtopGetGoodsByPageRequest) {
			MtopGetGoodsByPageRequest request = (MtopGetGoodsByPageRequest) mBaseRequest;
			request.setPageNo(mNextPageNum);
			request.setIsHistory(mIsHistory);
			request.setSysTag(mSysTag);
			DelayInitContainer.getInstance().get(IShareGoodsService.class).getShareGoodsListByPage(request, this);
		} else if (mBaseRequest instanceof MtopGetGoodsByTimeRequest) {
			MtopGetGoodsByTimeRequest request = (MtopGetGoodsByTimeRequest) mBaseRequest;
			request.setStartTime(mEndTime);
			request.setSysTag(mSysTag);
			DelayInitContainer.getInstance().get(IShareGoodsService.class).getShareGoodsListByTime(request, this);
		}
	}

	/**
	 * Runs at the start of each callback and on the early-exit path of refresh, clearing the mask
	 * and the pull indicator.
	 */
	private void setDoneState() {
		mIsDownloading = false;
		mMaskView.setVisibility(View.GONE);
		mPullToRefreshFeature.onPullRefreshComplete();
	}

	private void setReloadLayout(String error) {
		mListView.setVisibility(View.GONE);
		mEmptyLayout.setVisibility(View.GONE);
		mErrorView.setVisibility(View.VISIBLE);
		// A null or empty server message falls back to a fixed title.
		mErrorView.setTitle(TextUtils.isEmpty(error) ? "网络竟然崩溃了" : error);
		mErrorView.setSubTitle("别紧张，试试看刷新页面~");
	}

	private void setNoDataLayout() {
		mListView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		mEmptyLayout.setVisibility(View.VISIBLE);
		mEmptyLayout.setSubTitle(" ");
		// Source ids 0 to 4 each get their own title; any other id keeps the title the view
		// already had.
		if (mSourceID == 0) {
			mEmptyLayout.setTitle("当前没有收藏的宝贝");
		} else if (mSourceID == 1) {
			mEmptyLayout.setTitle("当前购物车里没有宝贝");
		} else if (mSourceID == 2) {
			mEmptyLayout.setTitle("当前还未购买过宝贝");
		} else if (mSourceID == 3) {
			mEmptyLayout.setTitle("当前还未浏览过宝贝");
		} else if (mSourceID == 4) {
			mEmptyLayout.setTitle("群主还没有宝贝");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks on rows whose goods id is empty are ignored; others go to the list's swipe
		// listener.
		ShareGoodsDataObject object = (ShareGoodsDataObject) parent.getItemAtPosition(position);
		if (null != object 
				&& !TextUtils.isEmpty(object.getGoods().getId())) {
			mListView.getSwipeListener().onListItemClicked(object, view);
		}
	}

	@Override
	public void onPageSuccess(List<GoodCard> data, int nextPageNum, String isend, String isHistory) {
		setDoneState();
		mIsEnd = isend;
		mIsHistory = isHistory;
		mNextPageNum = nextPageNum;
		if (data == null || data.size() <= 0) {
			// The empty layout appears only when nothing has loaded yet; an empty later page keeps
			// the rows already shown.
			if (mListData.isEmpty()) {
				setNoDataLayout();
			}
			mIsEnd = "y";
			return;
		}
		List<ShareGoodsDataObject> tempList = new ArrayList<ShareGoodsDataObject>();
		for (int i = 0; i < data.size(); i++) {
			ShareGoodsDataObject object = new ShareGoodsDataObject();
			data.get(i).setSourceID(mSourceID);
			object.setGoods(data.get(i));
			// Restores the checked state of goods that are already in the listener's selection
			// map, matched by id.
			if (mListChangeDetectorListener != null && mListChangeDetectorListener.getSelectData() != null
					&& mListChangeDetectorListener.getSelectData().containsKey(data.get(i).getId())) {
				object.setChecked(true);
			}
			tempList.add(object);
			mContacinItem.put(object.getGoods().getId(), object);
		}
		mListData.addAll(tempList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onTimeSuccess(List<GoodCard> data, long endTime, String isend) {
		setDoneState();
		mEndTime = endTime;
		mIsEnd = isend;
		if (data == null || data.size() <= 0) {
			if (mListData.isEmpty()) {
				setNoDataLayout();
			}
			return;
		}
		List<ShareGoodsDataObject> tempList = new ArrayList<ShareGoodsDataObject>();
		for (int i = 0; i < data.size(); i++) {
			ShareGoodsDataObject object = new ShareGoodsDataObject();
			data.get(i).setSourceID(mSourceID);
			object.setGoods(data.get(i));
			if (mListChangeDetectorListener != null && mListChangeDetectorListener.getSelectData() != null
					&& mListChangeDetectorListener.getSelectData().containsKey(data.get(i).getId())) {
				object.setChecked(true);
			}
			tempList.add(object);
			mContacinItem.put(object.getGoods().getId(), object);
		}
		mListData.addAll(tempList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		setDoneState();
		if (mListData.isEmpty()) {
			setReloadLayout(errorMsg);
		}
	}

	/**
	 * Ids that were never loaded are ignored and cause no redraw.
	 */
	public void setItemCheckState(boolean check, String goodid) {
		ShareGoodsDataObject dataObject = mContacinItem.get(goodid);
		if (dataObject != null) {
			dataObject.setChecked(check);
			mAdapter.notifyDataSetChanged();
		}
	}
}
