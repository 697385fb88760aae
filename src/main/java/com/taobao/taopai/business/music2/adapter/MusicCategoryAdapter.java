/*
 * Shows at most eight music categories as cells with a logo image and a bold name, and passes taps
 * on a cell to an OnCategorySelectListener. updateData replaces the adapter's own list and redraws
 * every cell. A null or empty list is ignored, so the categories already shown stay on screen.
 * Each MusicTypeHolder looks up its logo and name views once, and onBindViewHolder fills them for
 * the category at that position.
 */
package com.taobao.taopai.business.music2.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music2.request.category.MusicCategoryModel;
import com.taobao.taopai.embed.ImageSupport;

import java.util.ArrayList;
import java.util.List;

public class MusicCategoryAdapter extends RecyclerView.Adapter<MusicCategoryAdapter.MusicTypeHolder> {

    private List<MusicCategoryModel.CategoryInfo> list = new ArrayList<>();

    private OnCategorySelectListener itemSelectedListener;


    /**
     * Because the count is capped, onBindViewHolder is only asked for positions below eight. For
     * example, with 12 categories the count is 8, so entries 8 to 11 are never bound.
     */
    @Override
    public int getItemCount() {
        if (this.list == null){
            return 0;
        }
        // at most 8 categories are shown
        return this.list.size() > 8?8:this.list.size();
    }

    public void setSelectedListener(OnCategorySelectListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }


    /**
     * The elements are added to the adapter's own ArrayList rather than keeping the caller's list.
     * Later changes to the caller's list object therefore do not change the rows.
     */
    public void updateData(List<MusicCategoryModel.CategoryInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (this.list != null) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

    }


    @Override public MusicTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.tp_music_category, parent, false);

        return new MusicTypeHolder(view);
    }


    @Override public void onBindViewHolder(MusicTypeHolder holder, final int position) {
        final MusicCategoryModel.CategoryInfo category = list.get(position);

        // Logo and name are applied only when they are non-empty.
        if (!TextUtils.isEmpty(category.logo)) {
            ImageSupport.setImage(holder.categoryLogo, category.logo);
        }
        if (!TextUtils.isEmpty(category.name)) {
            holder.categoryName.setText(category.name);
        }
        // The listener field is read when the click happens, not at bind time. A listener set
        // after binding therefore still receives clicks, with the position and category captured
        // at bind time.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.categorySelected(position,category);
                }
            }
        });


    }


    public static class MusicTypeHolder extends RecyclerView.ViewHolder {
        private ImageView categoryLogo;

        private TextView categoryName;

        private View view;

        public MusicTypeHolder(View view) {
            super(view);
            this.view = view;
            categoryLogo = view.findViewById(R.id.category_logo);
            categoryName = view.findViewById(R.id.category_name);
            categoryName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

    }


}
