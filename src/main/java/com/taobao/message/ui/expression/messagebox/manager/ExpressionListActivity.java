/*
 * Shows a list of expression packages in one of two modes, picked by an int intent extra: mode 0
 * fetches the remote catalog and lets the user download packages, and mode 1 lists locally
 * installed packages and lets the user remove them. Every onResume reloads the data through
 * getExpressionList. Results arrive on network or download threads and are posted as messages to a
 * main-looper Handler. handleMessage then redraws the adapter or fills the error view. Clicks on
 * rows, row buttons and error buttons all go through onBtnClick. Shared preferences record which
 * packages no longer show their "new" label.
 */
package com.taobao.message.ui.expression.messagebox.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.ui.expression.messagebox.ExpressionManager;
import com.taobao.message.chat.component.expression.messagebox.ExpressionPackage;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.mini.UTAnalytics;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import message.taobao.com.message_expression.R;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class ExpressionListActivity extends Activity implements Handler.Callback{
    private static final String TAG = "ExpressionListActivity";
    private static final String[] str_Title = {"淘表情","表情管理"};
    /**
     * Button labels indexed by row state: 0 download, 1 downloading, 2 installed, 3 remove.
     */
    private static final String[] str_Button = {"下载","下载中","已安装","移除"};
    /**
     * Analytics page names indexed by mType.
     */
    private static final String[] str_UTPage = {"Page_EmojiList","Page_MyEmoji"};

    private RecyclerView mRecyclerView;
    private ExpListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private Handler mSafeHandler;
    /**
     * Mode 0 holds the parsed remote catalog. Mode 1 holds the installed list, whose entry 0 is
     * never shown as a row. Set to null in onDestroy.
     */
    private List<ExpressionPackage> mData;
    /**
     * 0 for the catalog and 1 for the installed list. It must stay 0 or 1 because it indexes the
     * two-element str_UTPage.
     */
    private int mType = 0;
    /**
     * Holds one boolean key "new"+id for each package whose "new" label has been dismissed.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Message codes for mSafeHandler. SUCESS can carry arg1 -1 for a failed download, FAIL can
     * carry a server error string in obj, and REC carries a row index in arg1.
     */
    protected static final int ON_DATA_SUCESS = 1001;
    private static final int ON_DATA_FAIL = 1002;
    private static final int ON_DATA_REC = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = new ArrayList<ExpressionPackage>();
        setContentView(R.layout.activity_expression_list);

        // Must run before the views are built, because the adapter and the loaders branch on
        // mType.
        processIntent();

        mRecyclerView = findViewById(R.id.exp_list);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Uses the main looper so callbacks from request or download threads touch views only on
        // the UI thread.
        mSafeHandler = new Handler(Looper.getMainLooper(), this);
        mAdapter = new ExpListAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }
    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Replaces the stored intent so processIntent reads the new mode and does not reuse the
        // old one.
        setIntent(intent);
        processIntent();
    }

    private void processIntent(){
        Intent intent = getIntent();
        if(intent != null){
            mType = intent.getIntExtra(PageExpressionListConstant.FUNCTION_KEY, 0);
        }
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this,str_UTPage[mType]);
        mSharedPreferences = this.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    /**
     * Mode 1 reads the installed packages synchronously. Mode 0 sends a remote request that needs
     * a session. Either path ends in a SUCESS or FAIL message.
     */
    private void getExpressionList(){
        if(mType == 1) {
            mData = ExpressionManager.getInstance().getExpressions();
            // Needs more than one entry because the first installed entry is hidden. For example,
            // a list holding only that entry counts as empty.
            if(mData != null && mData.size() > 1) {
                mSafeHandler.sendEmptyMessage(ON_DATA_SUCESS);
            }else{
                mSafeHandler.sendEmptyMessage(ON_DATA_FAIL);
            }
            return;
        }
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName("mtop.amp.message.getEmoticonList");
        mtopRequest.setVersion("1.0");
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
        CMRemoteBusiness.build(mtopRequest,Env.getTTID()).registeListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                try {
                    // Takes the "list" array from the response data and reparses it as JSON text
                    // into ExpressionPackage objects.
                    JSONArray list = mtopResponse.getDataJsonObject().getJSONArray("list");
                    List<ExpressionPackage> array = JSON.parseArray(list.toString(), ExpressionPackage.class);
                    // A null parse result sends no message, so the screen keeps its previous
                    // state.
                    if (array != null) {
                        mData = array;
                        mSafeHandler.sendEmptyMessage(ON_DATA_SUCESS);
                    }
                }catch (Exception e){
                    // Any exception while reading the response lands here with no obj.
                    // handleMessage then sees empty error text and shows the network retry button.
                    mSafeHandler.sendEmptyMessage(ON_DATA_FAIL);
                }
            }
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                LocalLog.d(TAG, "getExpressionList error");
                Message msg = mSafeHandler.obtainMessage(ON_DATA_FAIL);
                // The server's message text becomes the error view title in handleMessage.
                msg.obj = mtopResponse.getRetMsg();
                mSafeHandler.sendMessage(msg);
            }
        }).startRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list reflects downloads or removals made while the user
        // was away.
        getExpressionList();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        mData = null;
    }

    /**
     * Copies PAGE_NUM from the installed package whose id matches, ignoring case, into each
     * catalog entry. For example, catalog id "A1" with installed "a1" at PAGE_NUM 3 gets 3, so its
     * row shows as installed. Entries with no match keep their parsed value.
     */
    private void mergeList(List<ExpressionPackage> data){
        if(data == null){
            return;
        }
        for(ExpressionPackage pkg2 : data){
            for(ExpressionPackage pkg1 : ExpressionManager.getInstance().getExpressions()){
                if(pkg1.id.equalsIgnoreCase(pkg2.id)){
                    pkg2.PAGE_NUM = pkg1.PAGE_NUM;
                    break;
                }
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public TextView mDes;
        public TUrlImageView mIcon;
        public ImageView mLabel;
        public Button mBtn;
        public ViewHolder(View v) {
            super(v);
            mTitle = v.findViewById(R.id.exp_list_title);
            mDes = v.findViewById(R.id.exp_list_des);
            mIcon = v.findViewById(R.id.exp_list_icon);
            mLabel = v.findViewById(R.id.exp_label);
            mBtn = v.findViewById(R.id.exp_list_button);
        }
    }

    /**
     * Reads mData and mType from the activity directly. getItemCount and onBindViewHolder must
     * agree on the shifted indexing used in mode 1.
     */
    public class ExpListAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
            // create a new view
            final View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.expression_list_item, parent,false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            if(mType == 1) ++position;
            holder.mTitle.setText(mData.get(position).name);
            holder.mDes.setText(mData.get(position).description);
            ExpressionManager expressionManager = ExpressionManager.getInstance();
            if(mType == 1){
                holder.mIcon.setImageUrl(expressionManager.getExpressionPath(mData.get(position).icon));
                holder.mLabel.setVisibility(View.GONE);
                if(position == 0) {
                    holder.mBtn.setText(str_Button[2]);
                    holder.mBtn.setEnabled(false);
                }
                else {
                    holder.mBtn.setText(str_Button[3]);
                    holder.mBtn.setEnabled(true);
                }
            } else {
                holder.mIcon.setImageUrl(mData.get(position).icon);
                // The label shows only for entries tagged "new" (ignoring case) whose id has not
                // been recorded by setNewTag.
                holder.mLabel.setVisibility(("new".equalsIgnoreCase(mData.get(position).tag) && !mSharedPreferences.contains("new" + mData.get(position).id)) ? View.VISIBLE : View.GONE);
                // The catalog button has three states, checked in order: installed (PAGE_NUM > 0),
                // downloading (the id is in the manager's request map), otherwise downloadable.
                // Only the last state is clickable.
                if (mData.get(position).PAGE_NUM > 0) {
                    holder.mBtn.setBackgroundResource(0);
                    holder.mBtn.setTextColor(Env.getApplication().getResources().getColor(R.color.C4));
                    holder.mBtn.setText(str_Button[2]);
                    holder.mBtn.setClickable(false);
                } else if (expressionManager.getRequsetList().containsKey(mData.get(position).id)) {
                    holder.mBtn.setBackgroundResource(0);
                    holder.mBtn.setText(str_Button[1]);
                    holder.mBtn.setTextColor(Env.getApplication().getResources().getColor(R.color.A_orange));
                    holder.mBtn.setClickable(false);
                } else {
                    holder.mBtn.setBackgroundResource(R.drawable.alimp_button_round_orange);
                    holder.mBtn.setTextColor(Env.getApplication().getResources().getColor(R.color.white));
                    holder.mBtn.setText(str_Button[0]);
                    holder.mBtn.setClickable(true);
                }
            }
            // Stores the data index, which is already shifted in mode 1. onBtnClick uses it
            // directly to index mData.
            holder.mBtn.setTag(position);
        }

        @Override
        public int getItemCount() {
            if(mData != null){
                // One row fewer than the data in mode 1, matching the shift applied in
                // onBindViewHolder.
                return (mType == 1) ? mData.size() -1 : mData.size();
            }
            return 0;
        }
    }

    /**
     * Dispatches on the view id. A row click opens the detail page, the error button retries, and
     * any other view is treated as a row button whose tag is a data index.
     */
    public void onBtnClick(View view) {
        if(view.getId() == R.id.exp_list_item){
            // Reads the index from the row's child button, which onBindViewHolder tagged.
            Object tag = view.findViewById(R.id.exp_list_button).getTag();
            if(tag != null){
                int position = (int)tag;
                // Guards against a stale tag after mData has been replaced by a shorter list.
                if(position < mData.size()) {
                    // Opening the details also dismisses the row's "new" label.
                    setNewTag(mData.get(position).id);
                    mAdapter.notifyItemChanged(position);
                    TBS.Page.ctrlClicked(CT.Button, "ClickEmoticonDetail");
                    Nav.a(this).b("http://h5.m.taobao.com/alone/emotionDetail.html?cid=" + mData.get(position).id);
                }
            }
            return;
        }else if(view.getId() == R.id.uik_errorButtonPos){
            // With nothing installed, the error button opens the catalog page in mode 0 instead of
            // retrying.
            if(mType == 1){
                Intent intent = new Intent(ExpressionListActivity.this,ExpressionListActivity.class);
                intent.putExtra(PageExpressionListConstant.FUNCTION_KEY,0);
                startActivity(intent);
            }else{
                getExpressionList();
            }
            return;
        }
        // Only row buttons reach this point, so the cast assumes a Button with an Integer tag.
        final int position = (int)((Button)view).getTag();
        if(position >= mData.size()){
            return;
        }
        if(mType == 1){
            // In mode 1 the button removes the package. Finishing posts SUCESS so the list is
            // redrawn, or switches to the empty view if too few packages remain.
            ExpressionManager.getInstance().deletePackage(mData.get(position).id, new ExpressionManager.DownloadPackageListener() {
                @Override
                public void onRecive(String id, int size) {

                }
                @Override
                public void onFinished(String local) {
                    mSafeHandler.sendEmptyMessage(ON_DATA_SUCESS);
                }
            });
            TBS.Page.ctrlClicked(CT.Button, "RemoveEmoticonDetail");
            return;
        }
        ExpressionManager.getInstance().downloadPackage(mData.get(position).zipUrl, mData.get(position).id, new ExpressionManager.DownloadPackageListener() {
            @Override
            public void onRecive(String id, int size) {
                // Each progress callback redraws the clicked row, for example to show the
                // downloading state.
                Message msg = mSafeHandler.obtainMessage(ON_DATA_REC);
                msg.arg1 = position;
                mSafeHandler.sendMessage(msg);
            }
            @Override
            public void onFinished(String local) {
                Message msg = mSafeHandler.obtainMessage(ON_DATA_SUCESS);
                if("Fail".equalsIgnoreCase(local)){
                    // The manager reports failure with the string "Fail". arg1 -1 makes
                    // handleMessage show an error toast.
                    msg.arg1 = -1;
                }
                mSafeHandler.sendMessage(msg);
            }
        });
        // Redraws the row right away so it can move to the downloading state before any callback
        // arrives.
        setNewTag(mData.get(position).id);
        mAdapter.notifyItemChanged(position);
        TBS.Page.ctrlClicked(CT.Button, "DownloadEmoticon");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            TBS.Page.ctrlClicked(CT.Button, "ClickBack");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TBS.Page.ctrlClicked(CT.Button, "ClickBack");
        }
        //如果没有finish掉，则继续往下传递事件
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The error layout is hidden before every message is handled, including unknown ones that
        // return false. Only the FAIL branch shows it again.
        View layout = findViewById(R.id.error_layout);
        layout.setVisibility(View.GONE);
        if(msg.what == ON_DATA_REC){
            mAdapter.notifyItemChanged(msg.arg1);
        }else if(msg.what == ON_DATA_SUCESS){
            if(mType == 0){
                // Re-applies the installed page counts to a freshly parsed catalog. It also runs
                // after a download finishes, so the row turns into "installed".
                mergeList(mData);
            }else if(mType == 1){
                // After a removal leaves only the hidden entry, the screen switches to the empty
                // state instead of showing zero rows.
                if(mData != null && mData.size() < 2){
                    mSafeHandler.sendEmptyMessage(ON_DATA_FAIL);
                    return true;
                }
            }
            if(msg.arg1 == -1) {
                TBToast.a(this, "=____=下载错误,请稍后重试").a();
            }
            mAdapter.notifyDataSetChanged();
        }else if(msg.what == ON_DATA_FAIL){
            TBErrorView errorView = findViewById(R.id.error_content);
            if(mType == 1) {
                errorView.setStatus(TBErrorView.Status.STATUS_EMPTY);
                errorView.setIcon(R.drawable.erro_icon_no_data);
                errorView.setTitle("竟然没有下载过表情包");
                errorView.setSubTitle("聊天，斗图怎么可以没有表情包~");
                errorView.setButton(TBErrorView.ButtonType.BUTTON_POSITIVE, "去下载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBtnClick(v);
                    }
                });
            }else {
                String error_msg = (String) msg.obj;
                // When the device is offline or no server text arrived, only a network retry
                // button is set. Otherwise the server text becomes the title, next to a refresh
                // button.
                if (!NetworkUtil.isNetworkAvailable(Env.getApplication()) || TextUtils.isEmpty(error_msg)) {
                    errorView.setButton(TBErrorView.ButtonType.BUTTON_POSITIVE, getString(R.string.network_err_btn_txt), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBtnClick(v);
                        }
                    });
                } else {
                    errorView.setIcon(R.drawable.erro_icon_no_data);
                    errorView.setTitle(error_msg);
                    errorView.setSubTitle(" ");
                    errorView.setButton(TBErrorView.ButtonType.BUTTON_POSITIVE, getString(R.string.error_btn_refresh), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBtnClick(v);
                        }
                    });
                }
            }
            layout.setVisibility(View.VISIBLE);
        }else{
            return false;
        }
        return true;
    }
    /**
     * Marks the package's "new" label as dismissed. apply() writes to disk in the background, but
     * the in-memory preferences change at once, so the following rebind already hides the label.
     */
    private void setNewTag(String id){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("new" + id, true);
        editor.apply();
    }
}
