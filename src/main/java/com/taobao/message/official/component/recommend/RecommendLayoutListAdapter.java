/*
 * RecyclerView adapter for one section's recommended accounts: each row shows icon, title,
 * description and a follow button styled by the item's subscription state. Rows and buttons share
 * the click listener passed in by RecommendLayout, and each row root carries its item as a tag so
 * that listener can find the data.
 */
package com.taobao.message.official.component.recommend;

import android.content.Context;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.message.uikit.util.UiUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import message.taobao.com.biz_tb_logic.R;

public class RecommendLayoutListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so getItemCount is 0 before setData; setData swaps in the caller's list object.
     */
    private ObservableList<RecommendViewObject> itemList = new ObservableArrayList<>();
    /**
     * Indexed by item status, so status must be 0 or 1 or binding throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] btnStr = new String[]{"关注","已关注"};
    private Context mContext;
    private View.OnClickListener clickListener;
    public RecommendLayoutListAdapter(Context context,View.OnClickListener clickListener){
        mContext = context;
        this.clickListener = clickListener;
    }

    public void setData(ObservableList<RecommendViewObject> data) {
        itemList = data;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.official_recommend_item, parent, false);
        return new RecommendViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendViewObject data = itemList.get(position);
        RecommendViewHolder hold = (RecommendViewHolder) holder;

        UiUtils.setImageUrl(hold.icon,data.iconUrl, R.drawable.default_icon,R.drawable.default_icon);
        hold.title.setText(data.name);
        Button added = hold.button;

        // A subscribed item gets a disabled button, so it cannot be followed again.
        if (data.isSubScribed()) {
            added.setTextColor(mContext.getResources().getColor(R.color.F));
            added.setBackgroundResource(R.drawable.shape_recommend_f_stroke);
            added.setEnabled(false);
        } else {
            added.setTextColor(mContext.getResources().getColor(R.color.F_G));
            added.setBackgroundResource(R.drawable.shape_recommend_o_stroke);
            added.setEnabled(true);
        }
        // After a successful follow sets status to 1, rebinding the row shows the second label.
        added.setText(btnStr[data.status]);
        TextView content = hold.content;
        if(content!=null){
            content.setText(data.desc);
        }
        // Read back by RecommendLayout's listener for row clicks, and through the parent for
        // button clicks.
        holder.itemView.setTag(data);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder {
        public TUrlImageView icon;
        public TextView title;
        public Button button;
        public TextView content;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            icon = (TUrlImageView) itemView.findViewById(R.id.msgcenter_router_icon);
            title = (TextView) itemView.findViewById(R.id.msgcenter_router_title);
            button = (Button) itemView.findViewById(R.id.msgcenter_router_btn_add);
            content = (TextView) itemView.findViewById(R.id.msgcenter_router_content);
            // Row and button share one listener, which tells them apart by view id.
            itemView.setOnClickListener(clickListener);
            button.setOnClickListener(clickListener);
        }
    }

}
