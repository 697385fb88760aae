/*
 * Shows Expression items in a RecyclerView, with a check box on each item in management mode that
 * reflects whether the item is in the selected list. Items whose dynamic path is all digits get
 * the fixed add-expression drawable, and all others load that path as an image URL. Clicks and
 * long clicks come to this adapter, which gets the holder from the view tag and gives its position
 * to listeners set from outside. The presenter sends selection changes back through
 * updateSelectedExpressions.
 */
package com.taobao.message.chat.component.expression.oldwangxin.customexpression;

import com.taobao.message.ui.expression.wangxin.customexpression.OnRecyclerViewItemClickListener;
import com.taobao.message.ui.expression.wangxin.customexpression.OnRecyclerViewItemLongClickListener;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.message.chat.R;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ExpressionPkgManager;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义表情管理的adapter
 */
public class CustomExpressionManageAdapter extends RecyclerView.Adapter<CustomExpressionManageAdapter.ViewHolder> implements
        CustomExpressionManagePresenter.AdapterView, View.OnClickListener, View.OnLongClickListener{
    /**
     * View types from getItemViewType: RES is for entries whose dynamic path holds only digits,
     * and URL is for the rest.
     */
    private final static int VIEW_TYPE_RES = 1;
    private final static int VIEW_TYPE_URL = 2;

    private boolean mIsManagementMode;
    private List<Expression> mExpressionList;
    /**
     * updateSelectedExpressions replaces the whole list. Membership is checked with contains, so
     * it depends on Expression equality.
     */
    private List<Expression> mSelectedExpressions;
    private Activity mActivity;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private OnRecyclerViewItemLongClickListener mOnItemLongClickListener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TUrlImageView mImageView;
        private ImageView mCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public CustomExpressionManageAdapter(Activity activity, List<Expression> expressionList) {
        this.mActivity = activity;
        this.mExpressionList = expressionList;
        this.mSelectedExpressions = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mExpressionList == null ? 0 : mExpressionList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // For example, a path of "123" gives VIEW_TYPE_RES, while a path containing letters or
        // "://" gives VIEW_TYPE_URL.
        if (TextUtils.isDigitsOnly(mExpressionList.get(position).getDynamicPath())) {
            return VIEW_TYPE_RES;
        } else {
            return VIEW_TYPE_URL;
        }
    }

    @Override
    public void notifyDataSetChange() {
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        // onBindViewHolder sets the holder as the tag. getAdapterPosition gives the current
        // position even if items have moved since binding.
        mOnItemClickListener.onItemClick(v, viewHolder.getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        mOnItemLongClickListener.onItemLongClick(v, viewHolder.getAdapterPosition());
        return true;
    }

    /**
     * This only stores the flag; the owner must refresh the list before check boxes appear or
     * disappear.
     */
    public void setManagementMode(boolean isManagementMode) {
        this.mIsManagementMode = isManagementMode;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener itemLongClickListener) {
        this.mOnItemLongClickListener = itemLongClickListener;
    }

    @Override
    public void updateSelectedExpressions(List<Expression> selectedExpressions, int position) {
        mSelectedExpressions = selectedExpressions;
        // Only the item at this position is rebound, so callers must pass the position whose
        // selection changed.
        notifyItemChanged(position);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        int viewType = viewHolder.getItemViewType();
        Expression expression = mExpressionList.get(position);
        if (viewType == VIEW_TYPE_RES) {
            viewHolder.mImageView.setImageResource(R.drawable.add_custom_expression);
            viewHolder.mImageView.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            viewHolder.mImageView.setImageUrl(expression.getDynamicPath());
            viewHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        if (mIsManagementMode) {
            viewHolder.mCheckBox.setVisibility(View.VISIBLE);
            // Selected items use the checkbox drawable from the customizer held by
            // ExpressionPkgManager, so their look follows that customizer's resource id.
            if (!mSelectedExpressions.contains(expression)) {
                viewHolder.mCheckBox.setImageResource(R.drawable.aliwx_common_checkbox_normal_20);
            } else {
                viewHolder.mCheckBox.setImageResource(
                    ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getSelectedCheckboxResId());
            }
        } else {
            viewHolder.mCheckBox.setVisibility(View.GONE);
        }
        viewHolder.itemView.setTag(viewHolder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.alimp_expression_custom_expression_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);

        holder.mImageView = (TUrlImageView) view.findViewById(R.id.expression);
        // When a load succeeds and the result is an AnimatedImageDrawable, the listener makes one
        // extra call on it; non-animated bitmaps are left unchanged.
        holder.mImageView.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent sEvent) {
                final BitmapDrawable drawable = sEvent.c();
                if (drawable instanceof AnimatedImageDrawable) {
                    final AnimatedImageDrawable animatedImageDrawable = (AnimatedImageDrawable) drawable;
                    animatedImageDrawable.j();
                }
                return false;
            }
        });
        holder.mCheckBox = (ImageView) view.findViewById(R.id.check_box);
        // All item views share this adapter as their click and long-click listener. The link from
        // a view to its holder comes from the tag set at bind time.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return holder;
    }
}
