/*
 * Backs a grid with its own copy of an Expression list. Each cell is a SquareImageView loaded from
 * the expression's preview path.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgdetail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;

import java.util.ArrayList;
import java.util.List;

/**
 * The expressions of a package in the detail page's grid: one square image each, its preview
 * (the long press preview reads the item's dynamic path).
 */
public class ExpressionPkgDetailGridAdapter extends BaseAdapter {

    private final List<Expression> list = new ArrayList<>();

    /**
     * Copies the given items, so later changes to the caller's list do not show; null clears the
     * grid. Either way, the grid is told to redraw.
     */
    public void setList(List<Expression> expressions) {
        list.clear();
        if (expressions != null) {
            list.addAll(expressions);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Expression getItem(int position) {
        return list.get(position);
    }

    /**
     * Ids are positions, so they change whenever setList replaces the items.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes any recycled view came from this method. A new cell spans the column
        // width, and its height is left to the view.
        SquareImageView imageView = (SquareImageView) convertView;
        if (imageView == null) {
            imageView = new SquareImageView(parent.getContext());
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        Expression expression = getItem(position);
        imageView.setImageUrl(expression.getPreviewPath());
        return imageView;
    }
}
