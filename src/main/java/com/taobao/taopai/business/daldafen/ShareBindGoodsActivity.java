/*
 * Shows a paged list of goods fetched with an Mtop request, lets the user pick several of them up
 * to a limit passed in by the caller, and returns the picks in the result intent. init binds the
 * views and starts the first-page request through refreshData, whose response arrives in this
 * activity's onSuccess or onFailure and replaces the whole list. Scrolling to the end triggers
 * onLoadMore, which sends the next page through its own LoadMoreMtopListener and appends the rows.
 * Rows whose itemId matches an entry in the caller's "selected_items" extra start out selected on
 * every page. The OK button hands the adapter's multi-selected list back under the same extra key.
 */
package com.taobao.taopai.business.daldafen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ShareBaseActivity;
import com.taobao.taopai.business.module.upload.GoodsListItemModel;
import com.taobao.taopai.business.daldafen.request.FetchGoodsListBusiness;
import com.taobao.taopai.business.daldafen.request.FetchGoodsListParams;
import com.taobao.taopai.business.daldafen.request.FetchGoodsResultModel;
import com.taobao.taopai.business.daldafen.view.IRecyclerView;
import com.taobao.taopai.business.daldafen.view.LoadMoreFooterView;
import com.taobao.taopai.business.daldafen.view.OnLoadMoreListener;
import com.taobao.taopai.business.daldafen.view.OnRefreshListener;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.logging.Log;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class ShareBindGoodsActivity extends ShareBaseActivity
	implements MtopRequestListener<FetchGoodsResultModel>,OnRefreshListener,OnLoadMoreListener, GoodsListAdapter.OnItemSelectedListener {
	
	/**
	 * When true, refreshData skips the network and feeds the fixed JSON from fake() straight into
	 * onSuccess.
	 */
	public static boolean isDebug = false;
	
	private static final String TAG = "BindGoods";
	
	/**
	 * Builds a result from a fixed JSON literal holding 20 items, with hasNext false, so the list
	 * and selection paths can run without a request.
	 */
	private FetchGoodsResultModel fake(){
		String dataString = "{\n" +
				"\t\t\"data\": [{\n" +
				"\t\t\t\"category\": \"衬衫\",\n" +
				"\t\t\t\"categoryId\": \"162104\",\n" +
				"\t\t\t\"itemId\": \"549300410008\",\n" +
				"\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i2/2432558160/TB25nC0sVXXXXalXXXXXXXXXXXX_!!2432558160.jpg\",\n" +
				"\t\t\t\"title\": \"测试宝贝请不要拍我是女装\"\n" +
				"\t\t}, {\n" +
				"\t\t\t\"category\": \"打底裤\",\n" +
				"\t\t\t\"categoryId\": \"50007068\",\n" +
				"\t\t\t\"itemId\": \"549280869005\",\n" +
				"\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i3/2432558160/TB2jjZupVXXXXXIXFXXXXXXXXXX_!!2432558160.jpg\",\n" +
				"\t\t\t\"title\": \"测试宝贝请不要拍我是女装测试宝贝请不要拍我是女装\"\n" +
				"\t\t}, {\n" +
				"\t\t\t\"category\": \"大码女装\",\n" +
				"\t\t\t\"categoryId\": \"1629\",\n" +
				"\t\t\t\"itemId\": \"549300410007\",\n" +
				"\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i2/2432558160/TB28ZmitXXXXXaNXpXXXXXXXXXX_!!2432558160.jpg\",\n" +
				"\t\t\t\"title\": \"测试宝贝请不要拍我是女装\"\n" +
				"\t\t}, {\n" +
				"\t\t\t\"category\": \"连衣裙\",\n" +
				"\t\t\t\"categoryId\": \"50010850\",\n" +
				"\t\t\t\"itemId\": \"549280869004\",\n" +
				"\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i3/2432558160/TB2_v._eXXXXXaUXXXXXXXXXXXX-2432558160.jpg\",\n" +
				"\t\t\t\"title\": \"测试宝贝请不要拍我是女装\"\n" +
				"\t\t}, {\n" +
				"\t\t\t\"category\": \"骑行服\",\n" +
				"\t\t\t\"categoryId\": \"50010616\",\n" +
				"\t\t\t\"itemId\": \"548421067013\",\n" +
				"\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i2/2432558160/TB2u6U2iB0kpuFjSsziXXa.oVXa_!!2432558160.png\",\n" +
				"\t\t\t\"title\": \"测试宝贝请不要拍，测试，请不要拍\"\n" +
				"\t\t}, {\n" +
				"\t\t\t\"category\": \"凉鞋\",\n" +
				"\t\t\t\"categoryId\": \"50011745\",\n" +
				"\t\t\t\"itemId\": \"541758385099\",\n" +
				"\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i2/2432558160/TB2f5shcM1J.eBjy0FaXXaXeVXa_!!2432558160.png\",\n" +
				"\t\t\t\"title\": \"测试宝贝请不要拍测试宝贝请不要拍\"\n" +
				"\t\t}, {\n" +
				"\t\t\t\"category\": \"凉鞋\",\n" +
				"\t\t\t\"categoryId\": \"50011745\",\n" +
				"\t\t\t\"itemId\": \"541745000095\",\n" +
				"\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i4/2432558160/TB2uJaEbCiJ.eBjSspfXXbBKFXa_!!2432558160.gif\",\n" +
				"\t\t\t\"title\": \"测试宝贝请不要拍\"\n" +
				"\t\t}, {\n" +
				"\t\t\t\"category\": \"凉鞋\",\n" +
				"\t\t\t\"categoryId\": \"50012346\",\n" +
				"\t\t\t\"itemId\": \"535589993744\",\n" +
				"\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i1/2432558160/TB2OY4.rVXXXXXtXpXXXXXXXXXX_!!2432558160.jpg\",\n" +
				"\t\t\t\"title\": \"&rdquo;测试&rdquo;, &rdquo;请不要拍&rdquo;-童鞋\"\n" +
				"\t\t}, {\n" +
				"\t\t\t\"category\": \"半身裙\",\n" +
				"\t\t\t\"categoryId\": \"1623\",\n" +
				"\t\t\t\"itemId\": \"535464039782\",\n" +
				"\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i1/2432558160/TB2b2igrVXXXXc4XXXXXXXXXXXX_!!2432558160.jpg\",\n" +
				"\t\t\t\"title\": \"改个标题&rdquo;测试&rdquo;, &rdquo;请不要拍&rdquo;-童鞋\"\n" +
				"\t\t}, {\n" +
				"\t\t\t\"category\": \"半身裙\",\n" +
				"\t\t\t\"categoryId\": \"1623\",\n" +
				"\t\t\t\"itemId\": \"535541045956\",\n" +
				"\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i3/2432558160/TB2mVdyrVXXXXaeXFXXXXXXXXXX_!!2432558160.jpg\",\n" +
				"\t\t\t\"title\": \"测试宝贝，请不要拍 - mingyu\"\n" +
				"\t\t}, {\n" +
				"\t\t\t\"category\": \"风衣\",\n" +
				"\t\t\t\"categoryId\": \"50008901\",\n" +
				"\t\t\t\"itemId\": \"531432318271\",\n" +
				"\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i4/2432558160/TB2Etl0oFXXXXbhXpXXXXXXXXXX_!!2432558160.jpg\",\n" +
				"\t\t\t\"title\": \"测试宝贝，请不要拍\"\n" +
				"\t\t}, {\n" +
				"\t\t\t\"category\": \"风衣\",\n" +
				"\t\t\t\"categoryId\": \"50008901\",\n" +
				"\t\t\t\"itemId\": \"528273246748\",\n" +
				"\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i2/2432558160/TB2t6eOfctnpuFjSZFvXXbcTpXa_!!2432558160.jpg\",\n" +
				"\t\t\t\"title\": \"测试宝贝请不要拍长ssssssssssssssssssssssssssssssssssssssssss\"\n" +
				"\t\t}, {\n" +
				"\t\t\t\"category\": \"拖鞋\",\n" +
				"\t\t\t\"categoryId\": \"50012033\",\n" +
				"\t\t\t\"itemId\": \"527434754718\",\n" +
				"\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i2/2432558160/TB22Vp6kVXXXXXTXXXXXXXXXXXX_!!2432558160.jpg\",\n" +
				"\t\t\t\"title\": \"测试宝贝，请不要拍\"\n" +
				"\t\t}, {\n" +
				"\t\t\t\"category\": \"灭鼠/杀虫剂\",\n" +
				"\t\t\t\"categoryId\": \"50017083\",\n" +
				"\t\t\t\"itemId\": \"521174811024\",\n" +
				"\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i3/TB1RHczIVXXXXagXXXXXXXXXXXX_!!0-item_pic.jpg\",\n" +
				"\t\t\t\"title\": \"测试宝贝，请不要拍，测试宝贝，不要拍\"\n" +
				"\t\t}, {\n" +
				"\t\t\t\"category\": \"其它\",\n" +
				"\t\t\t\"categoryId\": \"50011150\",\n" +
				"\t\t\t\"itemId\": \"44751424916\",\n" +
				"\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i3/T15g61FbVdXXXXXXXX_!!0-item_pic.jpg\",\n" +
				"\t\t\t\"title\": \"测试宝贝，请不要拍，测试宝贝，不要拍\"\n" +
				"\t\t}, {\n" +
				"\t\t\t\"category\": \"其它\",\n" +
				"\t\t\t\"categoryId\": \"50011150\",\n" +
				"\t\t\t\"itemId\": \"44667227643\",\n" +
				"\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i3/T1.FibFKFaXXXXXXXX_!!0-item_pic.jpg\",\n" +
				"\t\t\t\"title\": \"测试宝贝，请不要拍，测试宝贝，不要拍\"\n" +
				"\t\t}, {\n" +
				"\t\t\t\"category\": \"其它\",\n" +
				"\t\t\t\"categoryId\": \"50011150\",\n" +
				"\t\t\t\"itemId\": \"44751424841\",\n" +
				"\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i4/TB1NjcUHpXXXXXbXFXXXXXXXXXX_!!0-item_pic.jpg\",\n" +
				"\t\t\t\"title\": \"测试宝贝，请不要拍，测试宝贝，不要拍\"\n" +
				"\t\t}, {\n" +
				"\t\t\t\"category\": \"其它\",\n" +
				"\t\t\t\"categoryId\": \"50011150\",\n" +
				"\t\t\t\"itemId\": \"44732100365\",\n" +
				"\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i1/TB1woMOHpXXXXbLXFXXXXXXXXXX_!!0-item_pic.jpg\",\n" +
				"\t\t\t\"title\": \"测试宝贝，请不要拍，测试宝贝，不要拍\"\n" +
				"\t\t}, {\n" +
				"\t\t\t\"category\": \"赠品\",\n" +
				"\t\t\t\"categoryId\": \"50023728\",\n" +
				"\t\t\t\"itemId\": \"44667654560\",\n" +
				"\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i3/T1bWVeFDpeXXXXXXXX_!!0-item_pic.jpg\",\n" +
				"\t\t\t\"title\": \"测试宝贝，请不要拍，测试宝贝，不要拍\"\n" +
				"\t\t}, {\n" +
				"\t\t\t\"category\": \"照明电筒\",\n" +
				"\t\t\t\"categoryId\": \"50009210\",\n" +
				"\t\t\t\"itemId\": \"43836368726\",\n" +
				"\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i1/TB1IU_KFVXXXXb3XpXXXXXXXXXX_!!0-item_pic.jpg\",\n" +
				"\t\t\t\"title\": \"测试宝贝请不要拍\"\n" +
				"\t\t}],\n" +
				"\t\t\"hasNext\": \"false\",\n" +
				"\t\t\"pageIndex\": \"1\",\n" +
				"\t\t\"pageSize\": \"20\",\n" +
				"\t\t\"totalNum\": \"20\"\n" +
				"\t}";
		// fastjson maps the keys onto FetchGoodsResultModel, converting the quoted "false" and the
		// number strings to the model's field types where they differ.
		FetchGoodsResultModel resultModel = JSON.parseObject(dataString, FetchGoodsResultModel.class);
		return resultModel;
	}
	
	/**
	 * Reads back the "selected_items" extra that the OK button puts on the result intent, so a
	 * caller can call this on the intent it gets in its activity result.
	 */
	public static ArrayList<GoodsListItemModel> getGoodsList(Intent inent) {
		ArrayList<GoodsListItemModel> list = (ArrayList<GoodsListItemModel>) inent.getExtras().get("selected_items");
		return list;
	}
	
	private static final int PAGE_SIZE = 20;
	/**
	 * Last page merged into the list: refreshData resets it to 1 and each successful load-more
	 * raises it by one, so a failed load-more asks for the same page again.
	 */
	private int mCurrentPage = 1;
	private TextView mTvRefresh;
	private List<GoodsListItemModel> mGoodsList = new ArrayList<>();
	/**
	 * Load-more listeners still waiting for a reply. refreshData empties this list, so a reply
	 * that arrives after a refresh fails its remove(this) check and is dropped instead of
	 * appending rows from the old list.
	 */
	private List<LoadMoreMtopListener> mLoadMoreMtopListeners = new ArrayList<>();
	private LoadMoreFooterView loadMoreFooterView;
	private View mContainerError;
	private ProgressBar mProgressBar;
	private ImageView mImgError;
	private TextView mTvErrorTip;
	private GoodsListAdapter mAdapter;
	private IRecyclerView mGoodsListRecyclerView;
	private LinearLayoutManager mLinearLayoutManager;
	private Button mBtnOk;
	private TextView tvNum;
	private TextView tvMaxNum;
	/**
	 * Overwritten in init from the "tag_max_count" extra, and 6 is kept when that extra is absent;
	 * it is passed to the adapter as the selection limit.
	 */
	private int maxCount = 6;
	// 上次选择内容
	private ArrayList<GoodsListItemModel> selectedItemIds = new ArrayList<GoodsListItemModel>(8);
	
	/**
	 * Every view is bound before the final refreshData call, because the callbacks it triggers
	 * write to the footer, error views, progress bar and adapter; in the isDebug case onSuccess
	 * even runs synchronously inside this method.
	 */
	protected void init() {
		setContentView(R.layout.taopai_share_bindgoods);
		initToolbar(R.id.toolbar_taopai_gooods_decoration, R.id.toolbar_taopai_gooods_decoration_title, this.getResources().getString(R.string.tp_share_bind_goods));
		
		    mProgressBar = (ProgressBar) findViewById(R.id.pb_taopai_goods_decoration_gooods_list);
		
		    tvNum = (TextView) findViewById(R.id.tv_select_count);
		    tvMaxNum = (TextView) findViewById(R.id.tv_max_count_info);
		    // The value is shown as the denominator of the count label, which onItemSelected fills
		    // with the "n/" part.
		    maxCount = getIntent().getIntExtra("tag_max_count", 6);
		    tvMaxNum.setText("" + maxCount);
		
		    mBtnOk = (Button) findViewById(R.id.btn_ok);
		    mBtnOk.setOnClickListener(new View.OnClickListener() {
		        @Override public void onClick(View v) {
		            // selectedItemIds mirrors the list last passed to onItemSelected, so tracking
		            // records the picks as of the last selection change.
		            TPUTUtil.QNBindGoods.trackGoodsItemSure(selectedItemIds);
		            Intent intent = new Intent();
		            // The adapter's multi-selected list, not selectedItemIds, is what the caller
		            // receives.
		            intent.putExtra("selected_items", mAdapter.getMultiSelectedList());
		            setResult(RESULT_OK, intent);
		            ShareBindGoodsActivity.this.finish();
		        }
		    });
		
		    mContainerError = findViewById(R.id.ll_taopai_goods_list_request_error);
		    mImgError = (ImageView) findViewById(R.id.img_taopai_goods_list_request_error);
		    mTvErrorTip = (TextView) findViewById(R.id.tv_taopai_goods_list_request_error);
		    mTvRefresh = (TextView) findViewById(R.id.tv_taopai_goods_list_resend_request);
		    mTvRefresh.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		            // The error panel is hidden before the retry, and onSuccess or onFailure shows
		            // it again if the new request also comes back empty or failed.
		            mContainerError.setVisibility(View.GONE);
		            refreshData();
		        }
		    });
		    mGoodsListRecyclerView = (IRecyclerView) findViewById(R.id.rv_taopai_goods_decoration_goods_goods_list);
		    mLinearLayoutManager = new LinearLayoutManager(this);
		    mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		    mGoodsListRecyclerView.setLayoutManager(mLinearLayoutManager);
		
		    // The footer belongs to the recycler view and is used as the load-more state:
		    // refreshData hides it, onLoadMore checks it, and the load-more listener sets ERROR,
		    // THE_END or GONE.
		    loadMoreFooterView = (LoadMoreFooterView) mGoodsListRecyclerView.getLoadMoreFooterView();
		    mAdapter = new GoodsListAdapter(this, true);
		    mAdapter.setOnItemSelectedListener(this);
		    mGoodsListRecyclerView.setIAdapter(mAdapter);
		    mGoodsListRecyclerView.setOnRefreshListener(this);
		    mGoodsListRecyclerView.setOnLoadMoreListener(this);
		
		    // Issues the first-page request as soon as the screen is built.
		    refreshData();
	}
	
	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	/**
	 * Refreshes the count label and the OK button after each selection change. For example, with
	 * two rows picked and a limit of 6 the label reads "2/" next to "6" and OK is enabled; with
	 * none picked OK is disabled, so an empty selection cannot be confirmed.
	 */
	@Override public void onItemSelected(GoodsListItemModel item, ArrayList<GoodsListItemModel> list) {
		ArrayList<GoodsListItemModel> itemsList = mAdapter.getMultiSelectedList();
		if (itemsList != null) {
			tvNum.setText(mAdapter.getMultiSelectedList().size() + "/");
		}
		selectedItemIds.clear();
		// Copied rather than kept as a reference, so selectedItemIds keeps the last reported list
		// even if the adapter reuses the one it passed.
		selectedItemIds.addAll(list);
		
		if (itemsList.size() > 0) {
			mBtnOk.setEnabled(true);
		} else {
			mBtnOk.setEnabled(false);
		}
	}
	
	@Override public void onLoadMore() {
		
		// A load-more only starts when the footer allows it and the list already has rows, so an
		// empty or failed first page never asks for page 2. The footer is set to LOADING before
		// the request goes out.
		if (loadMoreFooterView.canLoadMore() && mAdapter.getItemCount() > 0) {
			loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
			loadMore();
		}
	}
	
	@Override protected void onPause() {
		super.onPause();
	}
	
	@Override public void onRefresh() {
		refreshData();
	}
	
	/**
	 * The analytics page name and properties are set again on every resume, so returning to this
	 * screen is recorded under the same page.
	 */
	@Override protected void onResume() {
		super.onResume();
		UTTracker mTracker = UTAnalytics.getInstance().getDefaultTracker();
		mTracker.updatePageName(this, "Page_itemlist");
		mTracker.updatePageProperties(this, new TPUTUtil.CommonMap<>());
	}
	
	@Override public void onSystemFailure(MtopResponse mtopResponse) {
		onFailure(mtopResponse);
	}
	
	/**
	 * Handles a failed first-page request (and, through onSuccess, a null result): it stops the
	 * pull-to-refresh spinner and shows the error panel with its retry link, which calls
	 * refreshData.
	 */
	@Override public void onFailure(MtopResponse mtopResponse) {
		mGoodsListRecyclerView.setRefreshing(false);
		mImgError.setImageResource(R.drawable.taopai_image_goods_list_request_error);
		mTvErrorTip.setText("任务列表加载失败");
		mContainerError.setVisibility(View.VISIBLE);
		mTvRefresh.setVisibility(View.VISIBLE);
		
		showLoading(false);
	}
	
	/**
	 * Handles the first-page reply. A null result counts as a failure; a reply with no items shows
	 * the "no items" panel and leaves the old rows in place; otherwise the rows are rebuilt from
	 * scratch.
	 */
	@Override public void onSuccess(FetchGoodsResultModel result) {
		if (result == null) {
			onFailure(null);
			return;
		}
		List<FetchGoodsResultModel.GoodsItemDTO> dataList = result.data;
		if (dataList == null || dataList.isEmpty()) {
			mImgError.setImageResource(R.drawable.taopai_image_goods_list_no_items);
			mTvErrorTip.setText("店铺当前没有可选商品");
			mContainerError.setVisibility(View.VISIBLE);
			mGoodsListRecyclerView.setRefreshing(false);
			
			showLoading(false);
			return;
		}
		// On a non-empty reply the list and adapter are emptied first, so a refresh never keeps
		// rows from the previous load.
		mContainerError.setVisibility(View.GONE);
		mGoodsList.clear();
		mAdapter.clear();
		// Rows are restored as selected on every page. Items appended by load-more are checked
		// against the caller's picks the same way.
		ArrayList<GoodsListItemModel> selectedItems = new ArrayList<GoodsListItemModel>();
		ArrayList<GoodsListItemModel> selectedItem = getCallerSelectedItems();
		for (FetchGoodsResultModel.GoodsItemDTO goodsItem : dataList) {
			mGoodsList.add(newRow(goodsItem, selectedItem, selectedItems));
		}
		// The selection is replaced by the matches found for the new rows, so the shown selection
		// after a refresh comes from the caller's picks only.
		mAdapter.setMultiSelectedList(selectedItems);
		mAdapter.setMaxSelectedCount(maxCount);
		mAdapter.setList(mGoodsList);
		mAdapter.notifyDataSetChanged();
		mGoodsListRecyclerView.setRefreshing(false);
		
		showLoading(false);
	}
	
	/**
	 * The caller's earlier picks, from the "selected_items" extra, or null when there are none.
	 */
	private ArrayList<GoodsListItemModel> getCallerSelectedItems() {
		// Read fresh from the intent on each call. The list is cast without a check, so the extra
		// must hold an ArrayList of GoodsListItemModel when present.
		if (getIntent() != null && getIntent().getExtras() != null) {
			return (ArrayList<GoodsListItemModel>) getIntent().getExtras().get("selected_items");
		}
		return null;
	}
	
	/**
	 * Builds the row for goodsItem. The caller's picks are matched to fresh rows by itemId, so the
	 * restored selection refers to the new objects: a match both marks the row and adds it to
	 * selectedRows, so the two stay consistent for display.
	 */
	private static GoodsListItemModel newRow(FetchGoodsResultModel.GoodsItemDTO goodsItem,
			ArrayList<GoodsListItemModel> callerPicks, ArrayList<GoodsListItemModel> selectedRows) {
		// For example, if callerPicks holds items A and C and the page brings A, B, C, then rows A
		// and C are marked selected and appended to selectedRows in page order, while B stays
		// unselected.
		GoodsListItemModel g = new GoodsListItemModel(goodsItem);
		if (callerPicks != null) {
			for (GoodsListItemModel m : callerPicks) {
				if (TextUtils.equals(g.itemId, m.itemId)) {
					selectedRows.add(g);
					g.selected = true;
				}
			}
		}
		return g;
	}
	
	/**
	 * The listener is registered before the request is sent, so that when the reply comes it can
	 * find itself in mLoadMoreMtopListeners and be accepted.
	 */
	private void loadMore() {
		LoadMoreMtopListener listener = new LoadMoreMtopListener();
		mLoadMoreMtopListeners.add(listener);
		
		// Stays -1 when the login adapter's id cannot be parsed as a long; this path swallows the
		// exception without logging, unlike refreshData.
		long userId = -1;
		try {
			userId = Long.parseLong(TPAdapterInstance.loginAdapter.getUserId());
		} catch (Exception e) {
		}
		
		// Asks for the page after the last merged one; mCurrentPage itself only changes when the
		// reply succeeds.
		FetchGoodsListParams params = new FetchGoodsListParams(mCurrentPage + 1, PAGE_SIZE, userId);
		new FetchGoodsListBusiness().execute(params, listener);
	}
	
	/**
	 * One instance per load-more request. It acts only while it is still registered in
	 * mLoadMoreMtopListeners, which is how replies that outlive a refresh are ignored.
	 */
	private class LoadMoreMtopListener implements MtopRequestListener<FetchGoodsResultModel> {
		
		@Override public void onFailure(MtopResponse mtopResponse) {
			// A false return means refreshData already cleared this listener, so the footer
			// belongs to the new list and must not be marked as failed.
			if (!mLoadMoreMtopListeners.remove(this)) {
				return;
			}
			loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
		}
		
		@Override public void onSuccess(FetchGoodsResultModel result) {
			
			// A missing result or data list goes through onFailure, which also deregisters this
			// listener and shows the footer's ERROR state.
			if (result == null || result.data == null) {
				onFailure(null);
				return;
			}
			if (!mLoadMoreMtopListeners.remove(this)) {
				return;
			}
			// The page counter moves forward only once the reply is accepted, so the next
			// load-more asks for the following page.
			mCurrentPage++;
			List<GoodsListItemModel> list = new ArrayList<>();
			List<FetchGoodsResultModel.GoodsItemDTO> dataList = result.data;
			ArrayList<GoodsListItemModel> selectedItem = getCallerSelectedItems();
			// New matches are appended to the adapter's current selection list, so picks made on
			// earlier pages are kept alongside those restored on this page.
			ArrayList<GoodsListItemModel> multiSelected = mAdapter.getMultiSelectedList();
			for (FetchGoodsResultModel.GoodsItemDTO goodsItem : dataList) {
				list.add(newRow(goodsItem, selectedItem, multiSelected));
			}
			mAdapter.setMultiSelectedList(multiSelected);
			
			mAdapter.append(list);
			// With no further pages the footer shows THE_END; otherwise it is hidden (GONE) until
			// the next scroll to the end calls onLoadMore.
			if (!result.hasNext) {
				loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
			} else {
				loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
			}
			
		}
		
		@Override public void onSystemFailure(MtopResponse mtopResponse) {
			onFailure(mtopResponse);
		}
	}
	
	/**
	 * Restarts the list from page 1. In the isDebug branch the footer reset, listener clearing and
	 * progress bar are all skipped.
	 */
	private void refreshData() {
		if (isDebug) {
			onSuccess(fake());
			return;
		}
		
		loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
		mCurrentPage = 1;
		// Dropping pending load-more listeners makes any of their late replies fail the remove
		// check, so they cannot append to the list built by this refresh.
		mLoadMoreMtopListeners.clear();
		
		long userId = -1;
		try {
			userId = Long.parseLong(TPAdapterInstance.loginAdapter.getUserId());
		} catch (Exception e) {
			// On a parse failure the error is logged and the request still goes out with userId
			// -1.
			Log.error(TAG, "", e);
		}
		
		FetchGoodsListParams params = new FetchGoodsListParams(mCurrentPage, PAGE_SIZE, userId);
		new FetchGoodsListBusiness().execute(params, this);
		
		// The progress bar is shown after the request is sent; onSuccess and onFailure hide it
		// again when the reply arrives.
		showLoading(true);
	}
	
	private void showLoading(boolean show) {
		mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
}
