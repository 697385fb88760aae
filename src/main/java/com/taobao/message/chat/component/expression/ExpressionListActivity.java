/*
 * Shows expression packages in one of two modes chosen by the FUNCTION_KEY intent extra: 0 lists
 * the server catalog for download, and 1 lists locally installed packages for removal. Each time
 * the activity resumes, getExpressionList loads mData, either from an mtop request or from
 * ExpressionManager. Network and download callbacks then post messages to a main-looper Handler,
 * and handleMessage either refreshes the RecyclerView or fills the error view. onBtnClick starts
 * downloads, removals, detail navigation and retries. SharedPreferences records which packages
 * have had their "new" label dismissed.
 */
package com.taobao.message.chat.component.expression;

import android.app.Activity;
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
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.messagebox.ExpressionManager;
import com.taobao.message.chat.component.expression.messagebox.ExpressionPackage;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Description :表情列表及表情管理页<br>
 */
public class ExpressionListActivity extends Activity implements Handler.Callback {

    private static final String TAG = "ExpressionListActivity";

    private static final String[] str_Title = {"淘表情", "表情管理"};
    /**
     * These are indexed by onBindViewHolder: 0 is download, 1 is downloading, 2 is installed and 3
     * is remove.
     */
    private static final String[] str_Button = {"下载", "下载中", "已安装", "移除"};
    /**
     * These are indexed by mType, so mType must be 0 or 1.
     */
    private static final String[] str_UTPage = {"Page_EmojiList", "Page_MyEmoji"};


    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ExpListAdapter mAdapter;
    /**
     * 0 is catalog mode and 1 is management mode. It is set from the intent in processIntent.
     */
    private int mType = 0;
    /**
     * This is replaced wholesale on each load, and adapter positions index into it directly. It is
     * null after onDestroy, which getItemCount treats as empty.
     */
    private List<ExpressionPackage> mData = new ArrayList<>();
    /**
     * This is bound to the main looper, so messages sent from network or download callbacks are
     * handled on the UI thread, where views may be touched.
     */
    private Handler mSafeHandler;
    private SharedPreferences mSharedPreferences;

    protected final static int ON_DATA_SUCESS = 1001;
    private final static int ON_DATA_FAIL = 1002;
    private final static int ON_DATA_REC = 1003;

    //加载数据或者表情管理
    private void getExpressionList(){
        // Management mode reads installed packages locally, and the network request is skipped.
        if (mType == 1) {
            mData = ExpressionManager.getInstance().getExpressions();
            // A list with only its first entry counts as empty, because the adapter never shows
            // index 0 in this mode.
            if (null == mData || mData.size() <= 1) {
                mSafeHandler.sendEmptyMessage(ON_DATA_FAIL);
                return;
            }
            mSafeHandler.sendEmptyMessage(ON_DATA_SUCESS);
            return;
        }

        //初始化请求参数
        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.amp.message.getEmoticonList");
        request.setVersion("1.0");
        request.setNeedEcode(true);
        request.setNeedSession(true);

        CMRemoteBusiness.build(request, Env.getTTID()).registeListener( new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                List<ExpressionPackage> list;
                try {
                    // Any parse failure, including a missing "list" array, falls to the catch
                    // block and is reported as failure. That failure message has no obj, so
                    // handleMessage shows the network-error button.
                    list = JSON.parseArray(mtopResponse.getDataJsonObject().getJSONArray("list").toString(), ExpressionPackage.class);
                    // If parseArray yields null, no message is sent, and the screen keeps its
                    // previous content.
                    if (list != null) {
                        ExpressionListActivity.this.mData = list;
                        mSafeHandler.sendEmptyMessage(ON_DATA_SUCESS);
                    }
                }catch (Exception e){
                    mSafeHandler.sendEmptyMessage(ON_DATA_FAIL);
                }
            }
            @Override
            public void onError(int i, MtopResponse mtopResponse,Object o) {
                LocalLog.d(TAG, "getExpressionList error");
                // The server's return message travels in obj, and handleMessage uses it as the
                // error title.
                Message msg = mSafeHandler.obtainMessage(ON_DATA_FAIL);
                msg.obj = mtopResponse.getRetMsg();
                mSafeHandler.sendMessage(msg);
            }
        }).startRequest();
    }

    //检查表情是否已下载
    private void mergeList(List<ExpressionPackage> list) {
        // This copies PAGE_NUM from the installed package with the same id, compared
        // case-insensitively, so onBindViewHolder can treat PAGE_NUM > 0 as installed. Catalog
        // entries with no installed match keep their parsed value.
        if (null == list) return;
        for (ExpressionPackage pkg2 : list) {
            for (ExpressionPackage pkg : ExpressionManager.getInstance().getExpressions()) {
                if (pkg.id.equalsIgnoreCase(pkg2.id)) {
                    pkg2.PAGE_NUM = pkg.PAGE_NUM;
                    break;
                }
            }
        }
    }

    //解析参数
    private void processIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // Without an intent, the previous mType is kept, which starts at 0.
            mType = intent.getIntExtra("FUNCTION_KEY", 0);
        }
        // The analytics page name follows the mode: index 0 is the catalog page and index 1 is the
        // management page.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, str_UTPage[mType]);
        mSharedPreferences = getSharedPreferences(TAG, MODE_PRIVATE);
    }

    //缓存NEW标签状态
    private void setNewTag(String id){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The stored value is never read. Only the presence of the "new"+id key matters:
        // onBindViewHolder hides the label once the key exists.
        editor.putBoolean("new"+id, true);
        editor.apply();
    }

    @Override
    public boolean handleMessage(Message msg) {
        //隐藏错误界面
        View errorLayout = findViewById(R.id.error_layout);
        // Every message first hides the error layout, so a success that follows a failure clears
        // the error screen. ON_DATA_FAIL shows it again at the end.
        errorLayout.setVisibility(View.GONE);

        switch (msg.what){
            case ON_DATA_SUCESS:
                // Only catalog data needs installed state merged in. Management data already comes
                // from the installed list.
                if (mType == 0)
                    mergeList(mData);
                else if (mType == 1){
                    //空数据
                    if (mData != null && mData.size() < 2){
                        mSafeHandler.sendEmptyMessage(ON_DATA_FAIL);
                        return true;
                    }
                }
                // arg1 is -1 only when a download reports "Fail". The list still refreshes so the
                // row leaves the downloading state.
                if (msg.arg1 == -1)
                    TBToast.a(this, "=____=下载错误,请稍后重试").h();
                mAdapter.notifyDataSetChanged();
                return true;

            case ON_DATA_FAIL:
                //加载失败错误界面
                TBErrorView errorView = (TBErrorView)findViewById(R.id.error_content);
                // With nothing installed, the error button opens the catalog mode, as handled in
                // onBtnClick.
                if (mType == 1){
                    errorView.setStatus(TBErrorView.Status.STATUS_EMPTY);
                    errorView.setIcon(R.drawable.erro_icon_no_data);
                    errorView.setTitle("竟然没有下载过表情包");
                    errorView.setSubTitle("聊天，斗图怎么可以没有表情包~");
                    errorView.setButton(TBErrorView.ButtonType.BUTTON_POSITIVE, "去下载", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBtnClick(v);
                        }});

                }else {
                    String errorInfo = (String)msg.obj;
                    //判断网络
                    if (!NetworkUtil.isNetworkAvailable(Env.getApplication())
                            || TextUtils.isEmpty(errorInfo)) {
                        errorView.setButton(TBErrorView.ButtonType.BUTTON_POSITIVE, getString(R.string.network_err_btn_txt), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBtnClick(v);
                            }
                        });
                    }else {
                        errorView.setIcon(R.drawable.erro_icon_no_data);
                        errorView.setTitle(errorInfo);
                        errorView.setSubTitle(" ");
                        errorView.setButton(TBErrorView.ButtonType.BUTTON_POSITIVE, getString(R.string.error_btn_refresh), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBtnClick(v);
                            }
                        });
                    }
                }
                errorLayout.setVisibility(View.VISIBLE);
                return true;

            case ON_DATA_REC:
                // arg1 is the adapter position of the package whose download reported progress, so
                // only that row is rebound.
                mAdapter.notifyItemChanged(msg.arg1);
                return true;

            default:
                break;
        }
        return false;
    }

    ////页面点击事件
    public void onBtnClick(View v){
        if (v.getId() == R.id.exp_list_item) {
            //打开详情H5页面
            View btn = v.findViewById(R.id.exp_list_button);
            Object tag = btn.getTag();
            if (tag != null){
                // The button tag holds the mData index, already shifted by one in management mode,
                // so it can index mData without further adjustment.
                int pos = (int)tag;
                if (pos >= mData.size()) return;
                // Opening the detail page dismisses the "new" label, and the notifyItemChanged
                // call below redraws the row without it.
                setNewTag(mData.get(pos).id);
                mAdapter.notifyItemChanged(pos);
                TBS.Page.ctrlClicked(CT.Button, "ClickEmoticonDetail");
                // This navigates to the H5 detail page, passing the package id as the cid query
                // parameter.
                Nav.a(this).b("http://h5.m.taobao.com/alone/emotionDetail.html?cid="+mData.get(pos).id);
            }
        }else if (v.getId() == R.id.uik_errorButtonPos){
            // In management mode this opens a fresh catalog-mode instance. In catalog mode it
            // retries the request in place.
            if (mType == 1){
                Intent intent = new Intent(this, ExpressionListActivity.class);
                intent.putExtra("FUNCTION_KEY", 0);
                startActivity(intent);
            }else {
                getExpressionList();
            }
        }else {
            // Any other clicked view is treated as a row button, whose tag was set to its mData
            // index in onBindViewHolder.
            int pos = (int)((Button)v).getTag();
            if (pos >= mData.size()) return;
            //下载或移除表情包
            if (mType == 1){
                // When the deletion finishes, a success message is posted so handleMessage can
                // check for the empty case and refresh.
                ExpressionManager.getInstance().deletePackage(mData.get(pos).id, new ExpressionManager.DownloadPackageListener() {
                    @Override
                    public void onFinished(String result) {
                        mSafeHandler.sendEmptyMessage(ON_DATA_SUCESS);
                    }

                    @Override
                    public void onRecive(String id, int process) {
                    }
                });
                TBS.Page.ctrlClicked(CT.Button, "RemoveEmoticonDetail");
            }else {
                // The row is redrawn right after the download starts. If ExpressionManager has
                // registered the id in getRequsetList, the row then shows the downloading state.
                ExpressionManager.getInstance().downloadPackage(mData.get(pos).zipUrl, mData.get(pos).id, new ExpressionManager.DownloadPackageListener() {
                    @Override
                    public void onFinished(String result) {
                        Message msg = mSafeHandler.obtainMessage(ON_DATA_SUCESS);
                        // Only the exact result "Fail", ignoring case, counts as an error. Any
                        // other result is treated as a finished download.
                        if ("Fail".equalsIgnoreCase(result)) {
                            msg.arg1 = -1;
                        }
                        mSafeHandler.sendMessage(msg);
                    }

                    @Override
                    public void onRecive(String id, int process) {
                        Message msg = mSafeHandler.obtainMessage(ON_DATA_REC);
                        // pos is the row clicked, not the id reported by the callback, so progress
                        // always refreshes that row.
                        msg.arg1 = pos;
                        mSafeHandler.sendMessage(msg);
                    }
                });
                setNewTag(mData.get(pos).id);
                mAdapter.notifyItemChanged(pos);
                TBS.Page.ctrlClicked(CT.Button, "DownloadEmoticon");
            }
        }
    }
    ////////////////////////////////////////////////页面生命周期//////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alimp_activity_expression_list);

        processIntent();

        mRecyclerView = (RecyclerView) findViewById(R.id.exp_list);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Callbacks are registered as listeners, so this handler must exist before onResume
        // triggers the first load.
        mSafeHandler = new Handler(Looper.getMainLooper(), this);

        mAdapter = new ExpListAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        // Reloading on every resume keeps installed state current after returning from the detail
        // page or another instance of this list.
        super.onResume();
        //加载数据
        getExpressionList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the new mode, and the reload happens in the
        // onResume that follows.
        setIntent(intent);
        processIntent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            TBS.Page.ctrlClicked(CT.Button, "ClickBack");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TBS.Page.ctrlClicked(CT.Button, "ClickBack");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mData = null;
    }

    ///////////////////////////////////////////Adapter//////////////////////////////////////////////////////////////////////////////
    public class ExpListAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // Management mode hides the first entry. For example, four installed packages give
            // three rows, which bind entries 1 to 3.
            if (mData != null)
                return mType==1?mData.size()-1:mData.size();
            return 0;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // This turns the adapter row into an mData index. In management mode row 0 binds
            // mData[1].
            position=mType==1?position+1:position;
            ExpressionPackage pkg = mData.get(position);
            holder.mTitle.setText(mData.get(position).name);
            holder.mDes.setText(mData.get(position).description);

            ExpressionManager em = ExpressionManager.getInstance();
            if (mType == 1) {
                holder.mIcon.setImageUrl(em.getExpressionPath(mData.get(position).icon));
                holder.mLabel.setVisibility(View.GONE);

                if (position == 0) {
                    holder.mBtn.setText(str_Button[2]);
                    holder.mBtn.setEnabled(false);
                }else {
                    holder.mBtn.setText(str_Button[3]);
                    holder.mBtn.setEnabled(true);
                }
            }else {
                holder.mIcon.setImageUrl(mData.get(position).icon);
                // The label shows only for packages whose tag is "new", ignoring case, and whose
                // "new"+id preference key has never been written.
                holder.mLabel.setVisibility(!("new".equalsIgnoreCase(mData.get(position).tag))||mSharedPreferences.contains("new"+mData.get(position).id)?View.GONE:View.VISIBLE);

                // Installed is checked before downloading, so a package that finished downloading
                // shows as installed even if the manager still lists its request.
                if (pkg.PAGE_NUM > 0) {  //已下载
                    holder.mBtn.setBackgroundResource(0);
                    holder.mBtn.setTextColor(Env.getApplication().getResources().getColor(R.color.C4));
                    holder.mBtn.setText(str_Button[2]);
                    holder.mBtn.setClickable(false);
                }else if (em.getRequsetList().containsKey(mData.get(position).id)){   //下载中
                    holder.mBtn.setBackgroundResource(0);
                    holder.mBtn.setText(str_Button[1]);
                    holder.mBtn.setTextColor(Env.getApplication().getResources().getColor(R.color.alimp_A_orange));
                    holder.mBtn.setClickable(false);
                }else{ //未下载
                    holder.mBtn.setBackgroundResource(R.drawable.alimp_button_round_orange);
                    holder.mBtn.setTextColor(Env.getApplication().getResources().getColor(R.color.aliwx_color_white));
                    holder.mBtn.setText(str_Button[0]);
                    holder.mBtn.setClickable(true);
                }
            }
            // The tag stores the shifted mData index that onBtnClick reads back.
            holder.mBtn.setTag(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.alimp_expression_list_item, parent, false);
            return new ViewHolder(v);
        }

    }

    ///////////////////////////////////////////ViewHolder///////////////////////////////////////////////////////////////////////////////
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView mTitle;
        public TextView mDes;
        public TUrlImageView mIcon;
        public ImageView mLabel;
        public Button mBtn;

        public ViewHolder(View v) {
            super(v);

            mTitle = (TextView) v.findViewById(R.id.exp_list_title);
            mDes = (TextView)v.findViewById(R.id.exp_list_des);
            mIcon = (TUrlImageView)v.findViewById(R.id.exp_list_icon);
            mLabel = (ImageView)v.findViewById(R.id.exp_label);
            mBtn = (Button)v.findViewById(R.id.exp_list_button);
        }
    }
}
