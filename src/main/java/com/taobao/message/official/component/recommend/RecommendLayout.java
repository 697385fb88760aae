/*
 * A FrameLayout that shows the first section from a map of recommendations as a header plus a
 * vertical list. setData sorts the map's values in a TreeSet, binds the first section's header,
 * and passes that section's child list to RecommendService.extractData. It applies the result to
 * the adapter on the UI thread. One click listener routes item, follow-button, "more" and close
 * clicks to an outside listener, finding the RecommendViewObject from tags set during binding.
 * Attach and window-visibility callbacks report section appearance and exposure to two further
 * listeners.
 */
package com.taobao.message.official.component.recommend;

import android.app.Activity;
import android.content.Context;
import android.databinding.ObservableList;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import message.taobao.com.biz_tb_logic.R;

public class RecommendLayout extends FrameLayout {

    private TRecyclerView mRecyclerView;

    private LinearLayout layoutView;

    private RecommendLayoutListAdapter mAdapter;

    private OnClickListener4Recommend outListener;

    private OnSectionAppearListener appearListener;

    private OnRecommendExposureListener onExposureListener;

    /**
     * Dispatches by view id and does nothing until setListener supplies a non-null listener.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if(outListener==null){
                return;
            }
            if(v.getId()==R.id.msgcenter_router_main_frame){
                // The tag is the row data set by the adapter's onBindViewHolder.
                RecommendViewObject item = (RecommendViewObject) v.getTag();
                outListener.onItem(item.key,item);
            }else if(v.getId()==R.id.msgcenter_router_btn_add){
                // The button has no tag of its own, so the row object is read from its parent,
                // which the adapter tags as the row root.
                RecommendViewObject item = (RecommendViewObject) ((ViewGroup)v.getParent()).getTag();
                outListener.onItemChild(item.key,item, new onItemChildResult() {
                    @Override
                    public void onSuccess(Object result) {
                        // Refreshes the row at its adapter position in the RecyclerView, so the button
                        // redraws as followed.
                        int position = mRecyclerView.getChildAdapterPosition((View) v.getParent());
                        // getChildAdapterPosition gives -1 (NO_POSITION) when the row has no
                        // adapter position, so no refresh is requested then.
                        if (position >= 0) {
                            mAdapter.notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void onFail(Object result) {
                        // On failure the row is not refreshed; only a toast is shown.
                        Toast.makeText(getContext(),"亲,关注失败,请重新关注！",Toast.LENGTH_SHORT).show();
                    }
                });
            }else if(v.getId()==R.id.section_more){
                // The tag for both section_more and section_remind is the section object set in
                // bindSection.
                RecommendViewObject item = (RecommendViewObject) v.getTag();
                outListener.onSectionMore(item.key,item);
            }else if(v.getId()==R.id.section_remind){
                RecommendViewObject item = (RecommendViewObject) v.getTag();
                outListener.onSectionRemind(item.key,item);
            }
        }
    } ;

    /**
     * Registered on the section container in bindSection, whose tag is the section object passed
     * to onSectionAppear.
     */
    private View.OnAttachStateChangeListener mAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if(appearListener==null){
                return;
            }
            RecommendViewObject item = (RecommendViewObject) v.getTag();
            appearListener.onSectionAppear(item);
        }
        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    };

    public RecommendLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public RecommendLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecommendLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated without attaching to the parent, then added explicitly as the only child.
        layoutView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.official_recommend_layout,this,false);
        this.addView(layoutView);
        mRecyclerView = (TRecyclerView) layoutView.findViewById(R.id.section_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new RecommendLayoutListAdapter(getContext(),mListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setData(@NonNull Map<String, RecommendViewObject> input){
        // TreeSet orders by RecommendViewObject's natural ordering, and values that compare equal
        // collapse into one; only the first element is shown.
        SortedSet<RecommendViewObject> sort = new TreeSet<RecommendViewObject>(input.values());
        if (sort.size()>0) {
            final RecommendViewObject section = sort.first();
            // A section with no children returns early and leaves the current visibility
            // untouched.
            if(section.list==null||section.list.size()==0){
                return;
            }

            bindSection(layoutView,section);
            RecommendService.extractData(section.list, new OnExtractDataListener() {
                @Override
                public void onExtractData(final ObservableList<RecommendViewObject> data) {
                    // The adapter and visibility change only on the UI thread; when the context is
                    // not an Activity the extracted data is never applied.
                    if(getContext()!=null&&getContext() instanceof Activity)
                        ((Activity)getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.setData(data);
                                layoutView.setVisibility(VISIBLE);
                            }
                        });
                }
            });
        } else {
            // An empty map hides the whole section.
            layoutView.setVisibility(GONE);
        }
    }

    public View getView(){
        return layoutView;
    }

    public void setListener(@Nullable OnClickListener4Recommend listener){
        this.outListener = listener;
    }

    public void setAppearListener(@Nullable OnSectionAppearListener onAppearListener){
        this.appearListener = onAppearListener;
    }

    public void setOnExposureListener(OnRecommendExposureListener onExposureListener) {
        this.onExposureListener = onExposureListener;
    }

    private void bindSection(View sectionContainer,RecommendViewObject item){
        sectionContainer.setTag(item);
        TextView title = (TextView) sectionContainer.findViewById(R.id.title);
        title.setText(item.name);
        TUrlImageView icon = (TUrlImageView) sectionContainer.findViewById(R.id.section_icon);
        if (icon != null)
            if(TextUtils.isEmpty(item.iconUrl)){
                icon.setVisibility(GONE);
            }else{
                icon.setImageUrl(item.iconUrl);
                icon.setVisibility(VISIBLE);
            }

        TextView more = (TextView) sectionContainer.findViewById(R.id.section_more);
        // The nested if has no braces, so when the view is missing neither branch runs.
        if (more != null)
        if (item.moreShow&& !TextUtils.isEmpty(item.moreUrl)) {
            more.setVisibility(VISIBLE);
            more.setTag(item);
            more.setOnClickListener(mListener);
        } else {
            more.setVisibility(GONE);
        }
        sectionContainer.addOnAttachStateChangeListener(mAttachListener);
        LinearLayout remind = (LinearLayout) sectionContainer.findViewById(R.id.section_remind);
        if (remind != null) {
            remind.setTag(item);
            remind.setOnClickListener(mListener);
        }
    }

    public void hidView(){
        if(layoutView!=null){
            layoutView.setVisibility(GONE);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Exposure fires only when both the window and the inner container are visible.
        if(layoutView!=null&&layoutView.getVisibility()==VISIBLE&&visibility==VISIBLE&&onExposureListener!=null){
            onExposureListener.onExposure();
        }
    }

    public interface OnClickListener4Recommend{
        void onItem(String key,RecommendViewObject item);
        void onItemChild(String key,RecommendViewObject item,onItemChildResult listener);
        void onSectionMore(String key,RecommendViewObject item);
        void onSectionRemind(String key,RecommendViewObject item);
    }

    /**
     * Lets the owner report the follow result back so the layout can refresh the row or show a
     * toast.
     */
    public interface onItemChildResult{
        void onSuccess(Object result);
        void onFail(Object result);
    }

    public interface OnSectionAppearListener{
        void onSectionAppear(RecommendViewObject item);
    }

    public interface OnRecommendExposureListener{
        void onExposure();
    }

    public interface OnExtractDataListener{
        void onExtractData(ObservableList<RecommendViewObject> data);
    }
}
