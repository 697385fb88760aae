/*
 * RecyclerView adapter that lists store packages and keeps each row's action button in step with
 * progress broadcasts. setExpressionPkgList replaces the list and addExpressionPkgList appends to
 * it; both refresh the cached itemCount before notifying. Binding stores each holder under its
 * shop id in a weak-reference map. The local receiver uses that map to find the row for a
 * USER_EXPRESSION_PKGS intent and pass the new status and progress to its button handler. The
 * receiver is registered in the constructor, and the owner must remove it with
 * unRegisterBroadcastReceiver.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgstore;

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
import android.widget.TextView;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.Utils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.taobao.com.message_expression.R;

/**
 * Adapter for Expression shop pkg items
 */
class ExpressionPkgsStoreAdapter extends RecyclerView.Adapter{
    private ExpressionPkgsContract.Presenter presenter;
    private ExpressionPkgsContract.View view;
    private AdapterCallBack adapterCallBack;
    private List<ExpressionPkg> expressionPackageList;
    /**
     * 记下个itemPos
     */
    private int lastItemPos = -1;

    /**
     * ItemCount
     */
    private int itemCount;
    private Account account;


    /**
     * Maps a shop id to the holder last bound for it. The references are weak, so dropped holders
     * can be collected. A recycled holder may still sit under its old id, which is why the
     * receiver rechecks the package id.
     */
    private Map<Long,WeakReference<ExpressionPkgItemHolder>> expressionPkgItemHolderCache = new HashMap<>();
    /**
     * Per-shop overrides read by updateByCache; null means there are no overrides.
     */
    private Map<Long,ExpressionPkg> updateCache;



    /**
     * Receives the shop id of a tapped row. The click listener reads the holder's shopId at tap
     * time, so it follows rebinding.
     */
    public static interface AdapterCallBack{
        void onItemClick(long shopId);
    }


    public ExpressionPkgsStoreAdapter(ExpressionPkgsContract.Presenter presenter,
                                      ExpressionPkgsContract.View view,AdapterCallBack adapterCallBack) {
        this.adapterCallBack = adapterCallBack;
        account = presenter.getAccount();
        this.presenter = presenter;
        this.view = view;
        // The receiver is registered here and stays active until unRegisterBroadcastReceiver is
        // called.
        registerBroadcastReceiver(view.getFragment().getActivity());
    }

    public void setExpressionPkgList(List<ExpressionPkg> expressionPackageList){
        this.expressionPackageList = expressionPackageList;
        updateItemCount();
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored without a refresh. If a list already exists, it is appended
     * in place, so a list passed to setExpressionPkgList must be modifiable.
     */
    public void addExpressionPkgList(List<ExpressionPkg> expressionPackageList){
        if(expressionPackageList == null || expressionPackageList.size() == 0){
            return;
        }
        if(this.expressionPackageList == null){
            this.expressionPackageList = new ArrayList<>(expressionPackageList.size());
        }
        this.expressionPackageList.addAll(expressionPackageList);
        updateItemCount();
        notifyDataSetChanged();
    }

    public int getLastItemPos() {
        return lastItemPos;
    }

    public ExpressionPkg getItem(int position){
        // Returns null when no list is set; an out-of-range position throws from List.get.
        return expressionPackageList != null ? updateByCache(expressionPackageList.get(position)) : null;
    }

    private void updateItemCount() {
        itemCount = expressionPackageList == null ? 0 : expressionPackageList.size();
    }

    /**
     * A pending override for the item's shop id is removed from updateCache and its shop status
     * copied onto the item. Each override therefore applies once, on the first lookup for that
     * shop.
     */
    private ExpressionPkg updateByCache(ExpressionPkg item){
        if(item == null){
            return null;
        }
        ExpressionPkg updateItem = null;
        if(updateCache != null){
            updateItem = updateCache.remove(item.getShopId());
        }
        if(updateItem != null){
            item.setShopStatus(updateItem.getShopStatus());
        }
        return item;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int resource = R.layout.item_expression_store_layout;
        // Utils.isTB() selects an alternate row layout. Both layouts must provide every id the
        // holder looks up.
        if (Utils.isTB()) {
            resource = R.layout.item_expression_store_layout_st;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(
                resource, parent, false);
        ExpressionPkgItemHolder holder = new ExpressionPkgItemHolder(view,adapterCallBack);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Recorded before the null check, so it tracks the last requested position even when
        // nothing is bound.
        lastItemPos = position;
        final ExpressionPkg expressionPkg = getItem(position);
        if(expressionPkg == null){
            return;
        }
        // Stamps the current account's lid on the package. The receiver later drops updates whose
        // package user does not match this lid.
        expressionPkg.setUserId(account.getLid());

        ExpressionPkgItemHolder holder = (ExpressionPkgItemHolder)viewHolder;
        holder.shopId = expressionPkg.getShopId();
        // Overwrites any older holder for the same shop id, so only the most recently bound row
        // receives broadcast updates.
        expressionPkgItemHolderCache.put(holder.shopId,new WeakReference<ExpressionPkgItemHolder>(holder));
        holder.imgIcon.setImageUrl(expressionPkg.getLogoUrl());
        holder.txtName.setText(expressionPkg.getTitle());
        holder.txtSize.setText(Utils.formatFileSizeM(expressionPkg.getSize().longValue(),false));
        // Only the final row shows the bottom divider. For example, with 5 items, position 4 gets
        // itemLineBottom and positions 0–3 get itemLine.
        if(position == itemCount - 1){
            holder.itemLineBottom.setVisibility(View.VISIBLE);
            holder.itemLine.setVisibility(View.GONE);
        }else {
            holder.itemLineBottom.setVisibility(View.GONE);
            holder.itemLine.setVisibility(View.VISIBLE);
        }
        ExpressionPkgBtnHandler expressionPkgBtnHandler = holder.expressionPkgBtnHandler;
        // The handler is created once per holder and reused on rebinding; only its package is
        // swapped.
        if(expressionPkgBtnHandler == null){
            expressionPkgBtnHandler = new ExpressionPkgBtnHandler(holder.btnAction,account,ExpressionPkgBtnHandler.STORE_STYLE);
            holder.expressionPkgBtnHandler = expressionPkgBtnHandler;
        }
        expressionPkgBtnHandler.setExpressionPkg(expressionPkg);



    }

    private static class ExpressionPkgItemHolder extends RecyclerView.ViewHolder{
        private long shopId;
        TUrlImageView imgIcon;
        TextView txtName;
        TextView txtSize;
        View itemLine;
        View itemLineBottom;
        Button btnAction;
        private ExpressionPkgBtnHandler expressionPkgBtnHandler;

        public ExpressionPkgItemHolder(View itemView,final AdapterCallBack adapterCallBack) {
            super(itemView);
            imgIcon = (TUrlImageView) itemView.findViewById(R.id.img_icon);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtSize = (TextView) itemView.findViewById(R.id.txt_size);
            itemLine = itemView.findViewById(R.id.item_line);
            itemLineBottom = itemView.findViewById(R.id.item_line_bottom);
            btnAction = (Button) itemView.findViewById(R.id.btn_action);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallBack.onItemClick(shopId);
                }
            });
        }
    }

    private BroadcastReceiver UIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("USER_EXPRESSION_PKGS".equals(action)){
                // Boxed to Long so the lookup matches the map's Long keys. A missing extra yields
                // -1, as do progress and status below.
                final Long shopId = intent.getLongExtra("pkgId", -1L);
                final int progress = intent.getIntExtra("progress", -1);
                final int expressionPkgStatus = intent.getIntExtra("expressionPkgStatus", -1);
                WeakReference<ExpressionPkgItemHolder> expressionPkgItemHolderWeakReference = expressionPkgItemHolderCache.get(shopId);
                if(expressionPkgItemHolderWeakReference == null){
                    return;
                }
                ExpressionPkgItemHolder itemHolder = expressionPkgItemHolderWeakReference.get();
                if(itemHolder == null){
                    return;
                }
                ExpressionPkgBtnHandler expressionPkgBtnHandler = itemHolder.expressionPkgBtnHandler;
                ExpressionPkg expressionPkg = expressionPkgBtnHandler.getExpressionPkg();
                if(expressionPkg.getShopId().longValue() == Integer.MAX_VALUE){
                    return;
                }
                // The holder may have been rebound to another package since it was cached, so the
                // update applies only while its handler still shows this shop id.
                if(!expressionPkg.getShopId().equals(shopId)){
                    return;
                }
                // Updates for a package stamped with a different account's lid are ignored.
                if(!account.getLid().equals(expressionPkg.getUserId())){
                    return;
                }
                expressionPkgBtnHandler.updateActionBtn(expressionPkgStatus,progress);
            }
        }
    };

    private void registerBroadcastReceiver(Activity context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("USER_EXPRESSION_PKGS");
        LocalBroadcastManager.getInstance(context).registerReceiver(UIReceiver, filter);
    }

    public void unRegisterBroadcastReceiver(Activity context){
        LocalBroadcastManager.getInstance(context).unregisterReceiver(UIReceiver);
    }
}
