/*
 * Binds a list of Expression items to grid cells on the custom expression screen and reports taps
 * to listeners set from outside. Items whose dynamic path is all digits show a local add image,
 * and all others load their path as an image URL. In management mode each cell shows a checkbox
 * whose state comes from the selected list. The presenter replaces that list through
 * updateSelectedExpressions, passing the index of the cell to redraw.
 */
package com.taobao.message.ui.expression.wangxin.customexpression;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.message.ui.expression.wangxin.custom.YWExpressionPkgCustomizer;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ExpressionPkgManager;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

import message.taobao.com.message_expression.R;

/**
 * 自定义表情详情列表的Adapter
 */
public class CustomExpressionManageAdapter extends RecyclerView.Adapter<CustomExpressionManageAdapter.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener, CustomExpressionManagePresenter.AdapterView{

    /**
     * The list is held by reference, not copied, so changes the owner makes show up after
     * notifyDataSetChange.
     */
    private List<Expression> mExpressionList;
    private List<Expression> mSelectedExpressions;
    private Activity mActivity;
    /**
     * Read only during binding, so after toggling it the caller has to refresh the list for the
     * checkboxes to appear or hide.
     */
    private boolean mIsManagementMode;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private OnRecyclerViewItemLongClickListener mOnItemLongClickListener;

    private static final int VIEW_TYPE_RES = 1;
    private static final int VIEW_TYPE_URL = 2;

    public class ViewHolder extends RecyclerView.ViewHolder{
       private TUrlImageView mImageView;
       private ImageView mCheckBox;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public CustomExpressionManageAdapter(Activity activity,List<Expression> expressions) {
        mActivity = activity;
        mExpressionList = expressions;
        mSelectedExpressions = new ArrayList<>();
    }

    public void setManagementMode(boolean mManagementMode) {
        this.mIsManagementMode = mManagementMode;
    }


    @Override
    public CustomExpressionManageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell uses the same layout; the view type only decides which image is set at bind
        // time.
        View view = mActivity.getLayoutInflater().inflate(R.layout.aliwx_expression_custom_expression_item,parent,false);
        ViewHolder holder = new ViewHolder(view);
        holder.mImageView = (TUrlImageView) view.findViewById(R.id.expression);
        holder.mImageView.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                BitmapDrawable drawable = event.a();
                // Only animated results get the extra drawable call; static images are left as
                // loaded.
                if (drawable instanceof AnimatedImageDrawable) {
                    ((AnimatedImageDrawable)drawable).d();
                }
                return false;
            }
        });
        holder.mCheckBox = (ImageView) view.findViewById(R.id.check_box);
        // The adapter itself is the click and long-click listener for every cell. onBindViewHolder
        // tags each view with its ViewHolder so the handlers can find the item.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(CustomExpressionManageAdapter.ViewHolder holder, int position) {
        int itemViewType = holder.getItemViewType();
        Expression expression = mExpressionList.get(position);
        if (itemViewType == VIEW_TYPE_RES) {
            holder.mImageView.setImageResource(R.drawable.add_custom_expression);
            holder.mImageView.setScaleType(ImageView.ScaleType.CENTER);
        }else {
            holder.mImageView.setImageUrl(expression.getDynamicPath());
            holder.mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        if (mIsManagementMode) {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            // Selection is tested with List.contains, so it relies on Expression equality. The
            // selected checkbox image comes from the shared customizer, so a subclass can restyle
            // it.
            if (!mSelectedExpressions.contains(expression)) {
                holder.mCheckBox.setImageResource(R.drawable.aliwx_common_checkbox_normal_20);
            } else {
                YWExpressionPkgCustomizer expressionPkgCustomizer = ExpressionPkgManager.getInstance().getExpressionPkgCustomizer();
                holder.mCheckBox.setImageResource(expressionPkgCustomizer.getSelectedCheckboxResId());
            }
        } else {
            holder.mCheckBox.setVisibility(View.GONE);
        }
        holder.itemView.setTag(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // A path made only of digits is treated as a resource item; a path with any other
        // character is loaded as a URL.
        if (TextUtils.isDigitsOnly(mExpressionList.get(position).getDynamicPath())) {
            return VIEW_TYPE_RES;
        }
        return VIEW_TYPE_URL;
    }

    @Override
    public int getItemCount() {
        return mExpressionList == null ? 0 : mExpressionList.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The position passed is always -1, so the listener has to find the item from the clicked
        // view, whose tag holds its ViewHolder.
        mOnItemClickListener.onItemClick(v, -1);
    }

    @Override
    public boolean onLongClick(View v) {
        mOnItemLongClickListener.onItemLongClick(v, -1);
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }

    @Override
    public void notifyDataSetChange() {
        notifyDataSetChanged();
    }

    /**
     * 选择删除后处理
     */
    @Override
    public void updateSelectedExpressions(List<Expression> seletedList,int index){
        // The list is taken by reference and only the cell at index is redrawn, so a selection
        // change in any other cell needs its own notify.
        mSelectedExpressions = seletedList;
        notifyItemChanged(index);
    }

}
