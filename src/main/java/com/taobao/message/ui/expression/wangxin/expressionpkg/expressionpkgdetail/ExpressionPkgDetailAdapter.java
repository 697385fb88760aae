/*
 * Adapter for the detail list, which always shows exactly one row holding the package banner,
 * texts, action button and a grid of its expressions. The presenter hands in data through setData.
 * Each bind then builds a fresh grid adapter and a fresh button handler for that row. A local
 * broadcast receiver is registered in the constructor and unregistered by the fragment's
 * onDestroy. It routes download status and progress updates for this package to the current button
 * handler.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgdetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgstore.ExpressionPkgBtnHandler;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.Utils;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

import message.taobao.com.message_expression.R;

/**
 *
 * @Desc: 表情包详情
 */

public class ExpressionPkgDetailAdapter extends RecyclerView.Adapter {

    private ExpressionPkgDetailContract.View mView;
    private ExpressionPkgDetailContract.Presenter mPresenter;

    /**
     * Replaced on every bind of the row and null until data has been bound, which both the
     * receiver and updateActionBtn check.
     */
    private ExpressionPkgBtnHandler expressionPkgBtnHandler;
    private ExpressionPkg expressionPkg;
    private List<Expression> list;

    private Account account;

    public ExpressionPkgDetailAdapter(Account account, ExpressionPkgDetailContract.View mView, ExpressionPkgDetailContract.Presenter mPresenter) {
        this.account = account;
        this.mView = mView;
        this.mPresenter = mPresenter;
        // Registering here needs the view's fragment to be attached to an activity already; the
        // fragment creates this adapter from onCreateView.
        registerBroadcastReceiver(mView.getFragment().getActivity());
    }

    public void updateActionBtn() {
        if (expressionPkgBtnHandler != null) {
            // Re-applies the handler's current status with progress -1, so the button label is
            // redrawn without a progress value.
            expressionPkgBtnHandler.updateActionBtn(expressionPkgBtnHandler.getExpressionPkgStatus(), -1);
        }
    }

    public ExpressionPkg getExpressionPkg() {
        return expressionPkg;
    }

    public void setData(ExpressionPkg expressionPkg, List<Expression> list) {
        this.expressionPkg = expressionPkg;
        this.list = list;
        notifyItemChanged(0);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(Env.getApplication()).inflate(R.layout.content_expression_detail_bottom_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        // A new grid adapter is set on each bind, so refreshBaseInfo must run after it to fill
        // that adapter; until data arrives the grid stays empty.
        initGridView(mHolder);
        if (expressionPkg != null) {
            refreshBaseInfo(mHolder, expressionPkg, list);
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    private void initGridView(ViewHolder mHolder) {
        ExpressionPkgDetailGridAdapter adapter = new ExpressionPkgDetailGridAdapter();
        mHolder.gridView.setAdapter(adapter);
    }

    private void refreshBaseInfo(ViewHolder holder, ExpressionPkg expressionPkg, List<Expression> list) {
        // Fixes the button height at 36dp converted to pixels for the screen density, e.g. 108 px
        // at density 3.
        holder.btnAction.getLayoutParams().height = DisplayUtil.dip2px(holder.btnAction.getContext(), 36);
        // A new handler in detail style is built per bind and owns the button's label and click
        // state from here on.
        expressionPkgBtnHandler = new InnerExpressionPkgBtnHandler(holder.btnAction, account, ExpressionPkgBtnHandler.DETAIL_STYLE);

        holder.txtName.setText(expressionPkg.getTitle());
        holder.imgAdv.setImageUrl(expressionPkg.getBannerUrl());
        holder.txtDesc.setText(expressionPkg.getDescription());
        holder.txtSize.setText(Utils.formatFileSizeM(expressionPkg.getSize(), false));
        holder.txtSize.setVisibility(View.GONE);
        holder.txtPrice.setText(Utils.formatFileSizeM(expressionPkg.getSize(), false));

        expressionPkgBtnHandler.setExpressionPkg(expressionPkg);
        // The cast holds because initGridView set this adapter type just before, in the same bind.
        ExpressionPkgDetailGridAdapter adapter = (ExpressionPkgDetailGridAdapter) holder.gridView.getAdapter();
        adapter.setList(list);
    }

    /**
     * Detail-page button handler that overrides only the label and the clickability for each
     * status.
     */
    private static class InnerExpressionPkgBtnHandler extends ExpressionPkgBtnHandler {

        public InnerExpressionPkgBtnHandler(Button btnAction, Account userContext, int style) {
            super(btnAction, userContext, style);
        }

        @Override
        protected String getTextContent(int expressionPkgStatus) {

            // Statuses 2 to 5 each map to a label; any other status returns null.
            switch (expressionPkgStatus) {
                case 2:
                    return Env.getApplication().getString(R.string.expression_download_blank);
                case 3:
                    return Env.getApplication().getString(R.string.device_file_downloaded);
                case 4:
                    return "下载中";
                case 5:
                    return Env.getApplication().getString(R.string.device_file_paused);
            }
            return null;
        }

        @Override
        protected boolean clickable(int expressionPkgStatus) {
            // Only status 3, whose label is the downloaded string, makes the button unclickable.
            return 3 != expressionPkgStatus;
        }
    }

    private void registerBroadcastReceiver(Activity activity) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("USER_EXPRESSION_PKGS");
        LocalBroadcastManager.getInstance(activity).registerReceiver(UIReceiver, intentFilter);
    }

    public void unRegisterBroadcastReceiver(Activity activity) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(UIReceiver);
    }

    private BroadcastReceiver UIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String intentAction = intent.getAction();
            if ("USER_EXPRESSION_PKGS".equals(intentAction)) {
                // Missing extras default to -1; the id is boxed so it can be compared with equals
                // against the package's shop id below.
                Long pkgId = intent.getLongExtra("pkgId", -1);
                int mProgress = intent
                        .getIntExtra("progress", -1);
                int mstatus = intent.getIntExtra("expressionPkgStatus", -1);
                // Broadcasts that arrive before the row was first bound with data are dropped.
                if (expressionPkgBtnHandler == null) {
                    return;
                }

                ExpressionPkg expressionPkg = expressionPkgBtnHandler.getExpressionPkg();
                // A package whose shop id equals Integer.MAX_VALUE never takes broadcast updates.
                if (expressionPkg.getShopId().longValue() == Integer.MAX_VALUE) {
                    return;
                }
                if (pkgId.equals(expressionPkg.getShopId())) {
                    // An update for the same package id is still ignored when the package's user
                    // id differs from the current account's lid.
                    if (!account.getLid().equals(expressionPkg.getUserId())) {
                        return;
                    }
                    expressionPkgBtnHandler.updateActionBtn(mstatus, mProgress);
                }
            }

        }
    };

    /**
     * Looks up the row's child views once per inflated row so each bind reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TUrlImageView imgAdv;
        TextView txtName;
        TextView txtPrice;
        TextView txtSize;
        TextView txtDesc;
        Button btnAction;
        GridView gridView;
        View line1, line2;

        public ViewHolder(View itemView) {
            super(itemView);
            imgAdv = (TUrlImageView) itemView.findViewById(R.id.img_adv);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtPrice = (TextView) itemView.findViewById(R.id.txt_price);
            txtSize = (TextView) itemView.findViewById(R.id.txt_size);
            txtDesc = (TextView) itemView.findViewById(R.id.txt_des);
            btnAction = (Button) itemView.findViewById(R.id.btn_action);
            gridView = (GridView) itemView.findViewById(R.id.grid_content);
            line1 = itemView.findViewById(R.id.line_1);
            line2 = itemView.findViewById(R.id.line_2);
        }
    }

}
