/*
 * Shows share targets in two horizontal rows: group 1 in the first row with a separator line, and
 * group 2 in the second. setData splits the given channel list by group into two reused lists,
 * then rebuilds both rows. Channels of any other group are dropped. Every item click goes through
 * one listener that passes only the channel's target type to the stored view listener.
 */
package com.taobao.tao.share.sharepanelOld;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.tao.contacts.R;
import com.taobao.tao.share.sharepanel.model.ShareChannelInfo;
import com.taobao.tao.share.sharepanelOld.item.TargetItemAdapter;

import java.util.ArrayList;

public class TBShareTargetView extends LinearLayout {
    private TBShareViewListener mListener;
    private ArrayList<ShareChannelInfo> mNativeTargets;
    private ArrayList<ShareChannelInfo> mThirdTargets;
    private Context mContext;

    /**
     * The four-argument LinearLayout constructor needs API level 21 or higher.
     */
    public TBShareTargetView(Context context, AttributeSet attrs, int defStyle, int defStyle2) {
        super(context, attrs, defStyle, defStyle2);
        init(context);
    }

    public TBShareTargetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TBShareTargetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TBShareTargetView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.share_target_view, this);
    }

    /**
     * A null listener leaves the view unchanged. targetList must be non-null. The lists are
     * cleared rather than replaced, so repeated calls reuse the same instances and leave no
     * earlier entries.
     */
    public void setData(TBShareViewListener listener, ArrayList<ShareChannelInfo> targetList) {
        if (listener == null) {
            return;
        }
        mListener = listener;
        if (mNativeTargets == null) {
            mNativeTargets = new ArrayList<>();
        } else {
            mNativeTargets.clear();
        }
        if (mThirdTargets == null) {
            mThirdTargets = new ArrayList<>();
        } else {
            mThirdTargets.clear();
        }
        for (ShareChannelInfo data : targetList) {
            data.getTargetType();
            if (data.getTargetGroup() == 1) {
                mNativeTargets.add(data);
            } else if (data.getTargetGroup() == 2) {
                mThirdTargets.add(data);
            }
        }
        showView();
    }

    private void showView() {
        initTargetViewNative();
        initTargetView3rdApp();
    }

    /**
     * An empty group hides its row and the separator below it; otherwise the row gets a horizontal
     * layout manager and a fresh adapter on each call.
     */
    private void initTargetViewNative() {
        final RecyclerView topListView = (RecyclerView)findViewById(R.id.share_target_native);
        final View vLine = findViewById(R.id.target_seperate_1);
        if (mNativeTargets == null || mNativeTargets.size() <= 0) {
            topListView.setVisibility(GONE);
            vLine.setVisibility(GONE);
        } else {
            topListView.removeAllViews();
            final LinearLayoutManager topListManager =  new LinearLayoutManager(mContext.getApplicationContext());
            topListManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            topListView.setLayoutManager(topListManager);
            TargetItemAdapter topAdapter = new TargetItemAdapter(mContext.getApplicationContext(), mNativeTargets);
            topListView.setAdapter(topAdapter);
            topAdapter.setOnItemClickListener(clickListener);
            topListView.setVisibility(VISIBLE);
            vLine.setVisibility(VISIBLE);
        }
    }

    /**
     * Same as the first row but with no separator; an empty group hides the row.
     */
    private void initTargetView3rdApp() {
        final RecyclerView topListView = (RecyclerView)findViewById(R.id.share_target_app);
        if (mThirdTargets == null || mThirdTargets.size() <= 0) {
            topListView.setVisibility(GONE);
        } else {
            topListView.removeAllViews();
            final LinearLayoutManager topListManager =  new LinearLayoutManager(mContext.getApplicationContext());
            topListManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            topListView.setLayoutManager(topListManager);
            TargetItemAdapter topAdapter = new TargetItemAdapter(mContext.getApplicationContext(), mThirdTargets);
            topListView.setAdapter(topAdapter);
            topAdapter.setOnItemClickListener(clickListener);
            topListView.setVisibility(VISIBLE);
        }
    }

    /**
     * Shared by both rows' adapters; ignored until setData has stored a listener, and it sends no
     * extra data.
     */
    private TargetItemAdapter.OnItemClickListener clickListener = new TargetItemAdapter.OnItemClickListener() {
        @Override
        public void onClick(ShareChannelInfo data) {
            if (mListener == null) {
                return;
            }
            mListener.doAction(data.getTargetType(), null);
        }
    };
}
