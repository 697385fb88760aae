/*
 * Shows a horizontal list of filters and applies the tapped one to the editing session.
 * onViewCreated registers with the FilterManager, loads the list, notes which entry was chosen on
 * entry and wires the adapter's pick callback to EffectEditor.applyEffect. The material callback
 * refreshes the adapter and turns on visible-item tracking when filter data updates. rollback uses
 * the positions noted on entry and on pick to reset the chosen flags in the shared list.
 */
package com.taobao.taopai.container.edit.impl.modules.filter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautyfilter.FilterBeautyAdapter;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.filter.FilterItemDecoration;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;
import com.taobao.taopai.container.edit.mediaeditor.EffectEditor;
import com.taobao.taopai.container.edit.module.show.fragment.EditorFragment;

import java.util.ArrayList;

public final class FilterPanelFragment extends EditorFragment<FilterPanelFragmentEditorModule> {
    private FilterBeautyAdapter filterBeautyAdapter;
    private RecyclerView mFilterRecyclerView;
    private EffectEditor mEffectEditor;
    private FilterManager mFilterManager;
    private TrackRecyclerViewHelper helper;
    /**
     * Shared by the adapter, the pick callback and rollback; replaced by whatever initFilterList
     * returns.
     */
    private ArrayList<FilterRes1> resArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_filter_panel, null);
    }

    /**
     * Index of the latest pick in this session; stays -1 until a pick happens.
     */
    private int mCurrentPosition = -1;
    /**
     * Index of the first entry flagged choosed when the list was loaded, or -1 if none was.
     */
    private int mPrePosition = -1;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEffectEditor = mEditorModule.getSession().getEffectEditor();

        mFilterManager = getComponent().getFilterManager();
        // The callback field is set at construction, so it is non-null here; its methods check
        // adapter and helper for null because both are still null at this point.
        mFilterManager.setMaterialCallback(materialCallback);
        mFilterRecyclerView = (RecyclerView) view.findViewById(R.id.tp_edit_video_filter);
        mFilterRecyclerView.addItemDecoration(new FilterItemDecoration(this.getContext()));

        resArrayList = mFilterManager.initFilterList(resArrayList);
        // The scan stops at the first chosen entry, so flags [false, true, true] give mPrePosition
        // 1.
        for (int i = 0; i < resArrayList.size(); i++) {
            if (resArrayList.get(i).choosed) {
                mPrePosition = i;
                break;
            }
        }
        filterBeautyAdapter = new FilterBeautyAdapter(this.getContext(), mFilterManager, resArrayList, 0, null, FilterBeautyAdapter.TYPE_EDIT_NEW);
        filterBeautyAdapter.setFilterInterfaceV2(new FilterBeautyAdapter.FilterInterfaceV2() {
            @Override
            public void onItemChoosed(int category, int position) {
                // Each pick builds a new filter effect targeting the FilterRes1 at that position
                // and applies it at once; mCurrentPosition keeps only the latest pick, so picks 2
                // then 4 leave it at 4.
                EffectEditor.Effect effect = new EffectEditor.Effect();
                effect.type = "type_filter";
                effect.target = resArrayList.get(position);
                mEffectEditor.applyEffect(effect);
                mCurrentPosition = position;
                TPUTUtil.VideoPreview.trackFilterSelected(mEditorModule.getParams(), resArrayList.get(position).name);
            }
        });
        mFilterRecyclerView.setAdapter(filterBeautyAdapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterRecyclerView.setLayoutManager(mLayoutManager);
        mFilterRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Visible items are tracked each time scrolling settles, and only once helper
                // exists.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && helper != null) {
                    helper.trackVisibleItems();
                }
            }
        });


        helper = new TrackRecyclerViewHelper(filterBeautyAdapter, mLayoutManager, mFilterRecyclerView);
        // Starts disabled; onFilterUpdate enables it after the adapter has refreshed.
        helper.setEnabled(false);

    }

    private final FilterManager.MaterialCallback materialCallback = new FilterManager.MaterialCallback() {
        @Override
        public void onFilterUpdate(ArrayList<FilterRes1> arrayList) {
            if (filterBeautyAdapter != null) {
                // Choose status is recomputed before the redraw so the list shows the updated
                // selection.
                filterBeautyAdapter.updateChooseStatus();
                filterBeautyAdapter.notifyDataSetChanged();
            }
            if (helper != null) {
                helper.setEnabled(true);
            }
        }

        @Override
        public void onFaceUpdate() {

        }

        @Override
        public void onItemOnClick(FilterRes1 res1, int position) {
            // Forwarded only once the adapter is built; earlier events are dropped.
            if (filterBeautyAdapter != null) {
                filterBeautyAdapter.onItemOnClick(res1, position);
            }
        }

        @Override
        public void updateFilterItemStatus(String filterPath) {
            if (filterBeautyAdapter != null) {
                filterBeautyAdapter.updateFilterItemStatus(filterPath);
            }
        }
    };

    @Override
    public void rollback() {
        super.rollback();
        
        if (resArrayList == null)
            return;
        
        // Flag the original filter, then clear the user's pick unless it is the original filter
        // itself, which stays chosen.
        if (mPrePosition != -1) {
            resArrayList.get(mPrePosition).choosed = true;
        }

        // Example: entered on 1 and picked 3, so 1 becomes true and 3 false; had the pick been 1,
        // it would stay true.
        if (mCurrentPosition != -1 && mCurrentPosition != mPrePosition) {
            resArrayList.get(mCurrentPosition).choosed = false;
        }
    }
}
