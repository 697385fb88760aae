/*
 * Binds a list of expression packages to rows on the package-management screen and carries out the
 * row-level view changes a presenter requests through its AdapterView interface. Binding sets each
 * row's name and logo and picks which bottom line to show. It also forwards delete clicks and long
 * presses on the row body to the presenter, which decides edit state and dragging. The presenter
 * drives the delete button, the slide handle's right margin (set instantly or animated) and the
 * bottom lines. The list is the reference passed to the constructor, so changes made to that same
 * list appear after notifyDatasetChange.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgmanage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;

import message.taobao.com.message_expression.R;

/**
 * 表情包管理页面,adapter
 */
public class ExpressionPkgsManagerAdapter extends RecyclerView.Adapter<ExpressionPkgsManagerAdapter.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener, ExpressionPkgsManagerPresenter.AdapterView {
    /**
     * The same list object given to the constructor; the adapter never replaces it.
     */
    private ArrayList<ExpressionPkg> mExpressionPkgs;
    private Context mContext;

    private ExpressionPkgsManagerPresenter mExpressionPkgsManagerPresenter;

    /**
     * Right margins in pixels for the slide handle: -14dp when hidden and 16dp when shown. At a
     * density of 2 these are -28 and 32 pixels.
     */
    private int slideBtnStartMarginRight;
    private int slideBtnEndMarginRight;

    /**
     * Animation length in milliseconds, used for both slide directions.
     */
    private int slideDuration = 200;

    public ExpressionPkgsManagerAdapter(ArrayList<ExpressionPkg> expressionPkgs,
                                        Context context, ExpressionPkgsManagerPresenter p) {
        this.mExpressionPkgs = expressionPkgs;
        this.mContext = context;
        this.mExpressionPkgsManagerPresenter = p;

        slideBtnStartMarginRight = DisplayUtil.dip2px(mContext, -14f);
        slideBtnEndMarginRight = DisplayUtil.dip2px(mContext, 16f);
    }

    @Override
    public ExpressionPkgsManagerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.aliwx_expression_manager_item, null);
        ExpressionPkgsManagerAdapter.ViewHolder vh = new ExpressionPkgsManagerAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ExpressionPkgsManagerAdapter.ViewHolder holder, final int position) {
        ExpressionPkg expressionPkg = mExpressionPkgs.get(position);
        holder.expressionPkgName.setText(expressionPkg.getName());
        // A logo string that is not an http or https URL is treated as a decimal drawable resource
        // id. If it does not parse as an integer, the exception is printed and the logo is left as
        // it was.
        boolean isNetworkImage = URLUtil.isNetworkUrl(expressionPkg.getLogoUrl());
        if (isNetworkImage) {
            holder.expressionPkgLogo.setImageUrl(expressionPkg.getLogoUrl());
        } else {
            try {
                holder.expressionPkgLogo.setImageResource(Integer.valueOf(expressionPkg.getLogoUrl()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Lets the presenter apply edit-mode state to this row, such as delete button and slide
        // handle visibility.
        mExpressionPkgsManagerPresenter.onBindViewHolder(holder);

        // The last row shows the second bottom line instead of the first; every other row shows
        // the first.
        if (position == mExpressionPkgs.size() - 1) {
            holder.dragableContentBottomLine2.setVisibility(View.VISIBLE);
            holder.dragableContentBottomLine.setVisibility(View.GONE);
        } else {
            holder.dragableContentBottomLine2.setVisibility(View.GONE);
            holder.dragableContentBottomLine.setVisibility(View.VISIBLE);
        }

        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured when this row was bound.
                mExpressionPkgsManagerPresenter.handleDeleteClick(position);
            }
        });

        holder.dragableContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The presenter's return value decides whether the long press is consumed.
                return mExpressionPkgsManagerPresenter.handleDragableContentLongClick(holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mExpressionPkgs == null ? 0 : mExpressionPkgs.size();
    }

    @Override
    public void showDeleteBtn(ViewHolder viewHolder) {
        viewHolder.deleteBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDeleteBtn(ViewHolder viewHolder) {
        viewHolder.deleteBtn.setVisibility(View.GONE);
    }

    @Override
    public void notifyDatasetChange() {
        // notifyDataSetChanged is posted through UIHandler rather than called inline.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public void animateHideSlideBtn(final ExpressionPkgsManagerAdapter.ViewHolder holder) {
        // clearAnimation and VISIBLE come first so the handle is shown while it moves.
        holder.slideBtn.clearAnimation();
        holder.slideBtn.setVisibility(View.VISIBLE);
        // Moves the right margin linearly from the shown value to the hidden value over
        // slideDuration. With the density-2 numbers (32 to -28 pixels), the margin is about 2
        // pixels at 100 ms.
        ValueAnimator animator = ValueAnimator.ofInt(slideBtnEndMarginRight, slideBtnStartMarginRight);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(slideDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) holder.slideBtn.getLayoutParams();
                margins.rightMargin = (Integer) valueAnimator.getAnimatedValue();
                holder.slideBtn.setLayoutParams(margins);
            }
        });
        animator.start();
    }

    @Override
    public void animateShowSlideBtn(final ExpressionPkgsManagerAdapter.ViewHolder holder) {
        holder.slideBtn.clearAnimation();
        holder.slideBtn.setVisibility(View.VISIBLE);
        // The reverse of animateHideSlideBtn: the margin runs from the hidden value to the shown
        // value.
        ValueAnimator animator = ValueAnimator.ofInt(slideBtnStartMarginRight, slideBtnEndMarginRight);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(slideDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) holder.slideBtn.getLayoutParams();
                margins.rightMargin = (Integer) valueAnimator.getAnimatedValue();
                holder.slideBtn.setLayoutParams(margins);
            }
        });
        animator.start();
    }

    @Override
    public void showSlideBtn(ExpressionPkgsManagerAdapter.ViewHolder holder) {
        // Sets the final shown margin at once, without animation, for rows bound while edit mode
        // is already on.
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) holder.slideBtn.getLayoutParams();
        margins.rightMargin = slideBtnEndMarginRight;
        holder.slideBtn.setLayoutParams(margins);
    }

    @Override
    public void hideSlideBtn(ExpressionPkgsManagerAdapter.ViewHolder holder) {
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) holder.slideBtn.getLayoutParams();
        // Sets the final hidden margin at once, without animation.
        margins.rightMargin = slideBtnStartMarginRight;
        holder.slideBtn.setLayoutParams(margins);
    }

    @Override
    public void showLongLine(RecyclerView.ViewHolder holder) {
        // A null holder, or one from another adapter, is ignored.
        if (holder == null || !(holder instanceof ViewHolder)) {
            return;
        }
        ViewHolder vh = (ViewHolder) holder;
        // Same line swap that the last row gets in onBindViewHolder, applied to any row the
        // presenter chooses.
        vh.dragableContentBottomLine.setVisibility(View.GONE);
        vh.dragableContentBottomLine2.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLongLine(RecyclerView.ViewHolder holder) {
        if (holder == null || !(holder instanceof ViewHolder)) {
            return;
        }
        ViewHolder vh = (ViewHolder) holder;
        vh.dragableContentBottomLine.setVisibility(View.VISIBLE);
        vh.dragableContentBottomLine2.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
        }
        return false;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not search the view
     * tree again.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout dragableContent;
        TextView deleteBtn;
        ImageView slideBtn;
        TextView expressionPkgName;
        TUrlImageView expressionPkgLogo;
        LinearLayout dragableContentBottomLine;
        LinearLayout dragableContentBottomLine2;

        public ViewHolder(View itemView) {
            super(itemView);
            dragableContent = (RelativeLayout) itemView.findViewById(R.id.dragable_content);
            expressionPkgLogo = (TUrlImageView) itemView.findViewById(R.id.expression_pkg_logo);
            expressionPkgName = (TextView) itemView.findViewById(R.id.expression_pkg_name);
            deleteBtn = (TextView) itemView.findViewById(R.id.delete_btn);
            slideBtn = (ImageView) itemView.findViewById(R.id.slide_btn);
            dragableContentBottomLine = (LinearLayout) itemView.findViewById(R.id.dragable_content_bottom_line);
            dragableContentBottomLine2 = (LinearLayout) itemView.findViewById(R.id.dragable_content_bottom_line2);
        }
    }
}
