/*
 * Lists group-creation entries in a RecyclerView, each showing a title and a content line and
 * passing its url to Nav when clicked. Every row uses the single layout resource given to the
 * constructor. onBindViewHolder checks the list, the index and the entry in turn, and logs and
 * skips the row when any check fails.
 */
package com.taobao.message.group.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.kit.util.LocalLog;

import java.util.List;

import message.taobao.com.biz_tb_logic.R;

public class MsgCenterCreateGroupAdapter extends RecyclerView.Adapter<MsgCenterCreateGroupAdapter.CreateGroupViewHolder> {
    public static final String TAG = "MsgCenterGoodsRecyclerAdapter";

    /**
     * Entries may be null. onBindViewHolder skips them.
     */
    protected List<CreateGroupDataObject> mDataList;
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected int mResourceId;

    public static class CreateGroupViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitleView;
        public TextView tvContentView;
        public View viewParent;

        public CreateGroupViewHolder(View view) {
            super(view);
            tvTitleView = (TextView) view.findViewById(R.id.msgcenter_create_group_title);
            tvContentView = (TextView) view.findViewById(R.id.msgcenter_create_group_content);
            viewParent = view;
        }
    }

    /**
     * Plain row data. The url is handed to Nav when the row is clicked.
     */
    public static class CreateGroupDataObject {
        public String title;
        public String content;
        public String url;
    }

    public MsgCenterCreateGroupAdapter(Context context, int resource, List<CreateGroupDataObject> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataList = list;
        mResourceId = resource;
    }

    @Override
    public CreateGroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored, since every row shares mResourceId.
        return new CreateGroupViewHolder(mInflater.inflate(mResourceId, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(CreateGroupViewHolder createGroupViewHolder, int index) {
        if (mDataList == null || mDataList.size() == 0) {
            LocalLog.e(TAG, "onBindViewHolder: mDataList is null");
            return;
        }

        // Both ends are checked. For example, index 3 with 3 entries, or index -1, is logged and
        // skipped.
        if (index < 0 || index >= mDataList.size()) {
            LocalLog.e(TAG, "onBindViewHolder: index error");
            return;
        }
        final CreateGroupDataObject data = mDataList.get(index);
        if (data == null) {
            LocalLog.e(TAG, "onBindViewHolder: position:", index, " data is null");
            return;
        }
        createGroupViewHolder.tvTitleView.setText(data.title);
        createGroupViewHolder.tvContentView.setText(data.content);
        // The listener is replaced on every bind, so a reused holder opens the url of the entry it
        // currently shows rather than an earlier one.
        createGroupViewHolder.viewParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured entry's url is read at click time, so a change to that field after
                // binding is what gets opened.
                Nav.a(mContext).b(data.url);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (mDataList != null) {
            return mDataList.size();
        }
        return 0;
    }
}
