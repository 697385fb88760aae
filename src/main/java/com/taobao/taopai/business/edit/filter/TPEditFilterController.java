/*
 * Builds and runs the horizontal filter picker for the video editor. The constructor registers a
 * material callback with the FilterManager and then builds the RecyclerView, whose adapter shows
 * the list that the manager fills. Choosing an item passes the filter and its position to the
 * optional listener, and records the filter name as a selection event. Visible-item tracking runs
 * when scrolling stops, but it starts disabled. It is switched on only when the manager reports a
 * filter update, which also refreshes the adapter's chosen state.
 */
package com.taobao.taopai.business.edit.filter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautyfilter.FilterBeautyAdapter;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.filter.FilterItemDecoration;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;

import java.util.ArrayList;

public class TPEditFilterController {

    private Context context;
    private LinearLayout container;
    private int filterIndex = 0;

    private RecyclerView filterRecyclerView;
    private TextView beautyCameraText;
    private LinearLayoutManager layoutManager;

    private FilterBeautyAdapter filterAdapter;
    private FilterRes1 initialFilter;
    private ArrayList<FilterRes1> filters = new ArrayList<>();
    private final FilterManager filterManager;
    private IFilterChangedListener filterListener;

    private TrackRecyclerViewHelper trackHelper;

    public TPEditFilterController(Context context, int filterIndex, FilterRes1 initialFilter, LinearLayout container, FilterManager filterManager) {
        this.context = context;
        this.filterIndex = filterIndex;
        this.initialFilter = initialFilter;
        this.container = container;
        this.filterManager = filterManager;
        // materialCallback is a field initializer, so it is already set when the constructor body
        // runs. Its null checks cover manager updates that arrive before initViews has created the
        // adapter and the tracking helper.
        this.filterManager.setMaterialCallback(materialCallback);
        initViews();
    }

    private void initViews() {
        filterRecyclerView = container.findViewById(R.id.tp_edit_video_filter);
        beautyCameraText = container.findViewById(R.id.tv_beauty_camera);
        // When the remote switch asks for hidden text, the label stays in the layout but shows an
        // empty string.
        if (OrangeUtil.isSupportTextHidden()) {
            beautyCameraText.setText("");
        }
        filterRecyclerView.addItemDecoration(new FilterItemDecoration(context));
        // The manager's returned list replaces the field. The adapter and the click handler read
        // this same list, so an adapter position indexes it directly.
        filters = filterManager.initFilterList(filters);
        filterAdapter = new FilterBeautyAdapter(context, filterManager, filters, filterIndex, initialFilter, FilterBeautyAdapter.TYPE_EDIT);
        filterAdapter.setFilterInterface(new FilterBeautyAdapter.FilterInterface() {

            @Override
            public void onItemChoosed(int position) {
                if (filterListener != null) {
                    // The listener is optional; without one, only the tracking call below runs.
                    filterListener.filterChanged(filters.get(position), position);
                }
                TPUTUtil.VideoEdit.trackFilterSelected(filters.get(position).name);
            }
        });
        filterRecyclerView.setAdapter(filterAdapter);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        filterRecyclerView.setLayoutManager(layoutManager);
        filterRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Tracking only when the scroll settles avoids recording items that merely pass by
                // during a fling.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    if (trackHelper != null) {
                        trackHelper.trackVisibleItems();
                    }
                }
            }
        });
        // The helper is built from the adapter, layout manager and RecyclerView, all of which must
        // already exist at this point.
        createTrackHelper();
        if (trackHelper != null) {
            // Tracking stays off until onFilterUpdate reports that the filter list has been
            // loaded.
            trackHelper.setEnabled(false);
        }
    }


    /**
     * Replaces any existing helper with a new one. It returns without a helper when there is no
     * context, and it creates a layout manager only if none was made before.
     */
    public void createTrackHelper() {
        if (context == null) {
            return;
        }
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
        }
        trackHelper = new TrackRecyclerViewHelper(filterAdapter, layoutManager, filterRecyclerView);
    }

    public void setFilterChangedListener(IFilterChangedListener listener) {
        this.filterListener = listener;
    }

    public interface IFilterChangedListener {
        void filterChanged(FilterRes1 filter, int index);

        void changed(int result);
    }

    private final FilterManager.MaterialCallback materialCallback = new FilterManager.MaterialCallback() {
        @Override
        public void onFaceUpdate() {

        }

        @Override
        public void onFilterUpdate(ArrayList<FilterRes1> filters) {
            // Both the adapter and the helper may still be null if the manager reports before
            // initViews has finished.
            if (null != filterAdapter) {
                filterAdapter.updateChooseStatus();
                filterAdapter.notifyDataSetChanged();
            }
            if (trackHelper != null) {
                trackHelper.setEnabled(true);
            }
        }

        @Override
        public void onItemOnClick(FilterRes1 bean, int position) {
            if (null != filterAdapter) {
                filterAdapter.onItemOnClick(bean, position);
            }
        }

        @Override
        public void updateFilterItemStatus(String id) {
            if (null != filterAdapter) {
                filterAdapter.updateFilterItemStatus(id);
            }
        }

    };


}
