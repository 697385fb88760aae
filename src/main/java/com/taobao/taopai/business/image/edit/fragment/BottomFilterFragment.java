/*
 * Shows a horizontal list of filters in a bottom panel and reports the user's pick to an
 * OnFilterChangedListener. The filter manager comes from the editor component, and the list is
 * filled through its initFilterList. The manager reports changes back through materialCallback,
 * which forwards them to the adapter. The adapter is built only once, either early through
 * prefetchFilterRes or in onViewCreated. setSelected lets the host drive the selection from
 * outside, but it does nothing until the adapter exists.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.taopai.business.EditorComponent;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautyfilter.FilterBeautyAdapter;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.filter.FilterItemDecoration;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;

import java.util.ArrayList;

public class BottomFilterFragment extends BaseFragment {
    private View.OnClickListener mOnCloseClickListener;

    private RecyclerView mRecyclerView;
    /**
     * Starting position handed to the adapter constructor; nothing in this class assigns it again.
     */
    private int mFilterIndex = 0;
    private OnFilterChangedListener mOnFilterChangedListener;
    /**
     * Starts empty. Each initFilterList call receives it, and the returned list replaces this
     * reference. The adapter keeps whichever list was current when it was built.
     */
    private ArrayList<FilterRes1> resArrayList = new ArrayList<FilterRes1>();
    private FilterRes1 filterRes;
    FilterManager filterManager;
    public FilterBeautyAdapter filterBeautyAdapter;
    /**
     * Registered on the manager in onCreate. Each method forwards to the adapter only if it
     * exists, so updates that arrive before the adapter is built are dropped.
     */
    private final FilterManager.MaterialCallback materialCallback = new FilterManager.MaterialCallback() {
        @Override
        public void onFilterUpdate(ArrayList<FilterRes1> filterResArray) {
            if (null != filterBeautyAdapter) {
                filterBeautyAdapter.updateChooseStatus();
                filterBeautyAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFaceUpdate() {

        }

        @Override
        public void onItemOnClick(FilterRes1 res, int index) {
            if (null != filterBeautyAdapter) {
                filterBeautyAdapter.onItemOnClick(res,index);
            }
        }

        @Override
        public void updateFilterItemStatus(String url) {
            if (null != filterBeautyAdapter){
                filterBeautyAdapter.updateFilterItemStatus(url);
            }
        }
    };
    private TrackRecyclerViewHelper helper;

    private void initAdapter(Context context) {
        // Built only once. onViewCreated after an earlier prefetchFilterRes reuses the prefetched
        // adapter instead of replacing it.
        if (filterBeautyAdapter != null) return;
        filterBeautyAdapter = new FilterBeautyAdapter(context, filterManager, resArrayList, mFilterIndex, filterRes, FilterBeautyAdapter.TYPE_EDIT);
        filterBeautyAdapter.setFilterInterface(new FilterBeautyAdapter.FilterInterface() {

            @Override
            public void onItemChoosed(int position) {
                if (mOnFilterChangedListener != null) {
                    // The adapter position is used directly as an index into resArrayList.
                    mOnFilterChangedListener.onFilterChanged(resArrayList.get(position), position);
                }

                TPUTUtil.VideoEdit.trackFilterSelected(resArrayList.get(position).name);
            }
        });
    }


    /**
     * Returns -1 while no manager has been obtained, that is before onCreate or prefetchFilterRes;
     * otherwise returns whatever findFilterIndex reports.
     */
    public int getIndexByName(String name) {
        if (filterManager == null){
            return -1;
        }
        return filterManager.findFilterIndex(name);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_bottom_filter_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterManager = getComponent().getFilterManager();
        // The callback is set before the list is initialised, so updates from the manager reach
        // this fragment.
        filterManager.setMaterialCallback(materialCallback);
        resArrayList = filterManager.initFilterList(resArrayList);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.close).setOnClickListener(mOnCloseClickListener);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new FilterItemDecoration(getContext()));

        // Does nothing if prefetchFilterRes already built the adapter.
        initAdapter(getContext());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Visible items are tracked only when scrolling settles. The null check covers the
                // gap before the helper is created below.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && helper != null) {
                    helper.trackVisibleItems();
                }
            }
        });
        mRecyclerView.setAdapter(filterBeautyAdapter);

        // The helper is created after the adapter is attached, so it tracks the same adapter and
        // layout manager.
        helper = new TrackRecyclerViewHelper(filterBeautyAdapter, manager, mRecyclerView);
    }

    /**
     * 预拉取滤镜资源列表并初始化适配器
     */
    public void prefetchFilterRes(Context context, EditorComponent component) {
        // The component is passed in explicitly, because this may run before onCreate has taken
        // the manager from getComponent().
        if (filterManager == null) {
            filterManager = component.getFilterManager();
        }
        resArrayList = filterManager.initFilterList(resArrayList);
        initAdapter(context);
    }

    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        mOnCloseClickListener = onCloseClickListener;
    }

    public void setOnFilterChangedListener(OnFilterChangedListener listener) {
        mOnFilterChangedListener = listener;
    }


    public void setSelected(FilterRes1 filterRes, int filterIndex) {
        // Ignored until an adapter exists, whether built by prefetch or by view creation.
        if (filterBeautyAdapter == null) {
            return;
        }
        // Rejects only indexes greater than the item count.
        if (filterBeautyAdapter.getItemCount() < filterIndex) {
            return;
        }
        // A null filter at index 0 is replaced by the first entry of the manager's list, so the
        // adapter always receives a resource.
        if (filterRes==null&&filterIndex==0){
            filterRes = filterManager.getFilterList().get(0);
        }

        filterBeautyAdapter.onItemOnClick(filterRes, filterIndex);

        // When only a prefetch has happened there is no view yet, so the item is selected without
        // scrolling.
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(filterIndex);
        }
    }

    public interface OnFilterChangedListener {
        void onFilterChanged(FilterRes1 filter, int position);
    }
}
