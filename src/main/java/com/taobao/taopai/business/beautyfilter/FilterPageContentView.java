/*
 * Builds the content of one tab in the record screen's beauty panel. The type string of the
 * BeautyFilterType at the tab position picks one of three pages: a horizontal filter strip, two
 * beauty sliders, or a face-shaping template list with a per-feature detail editor. The
 * constructor stores its collaborators and then calls initPage, which inflates exactly one layout
 * into rootView. Each page sends its changes onward: filter choices and beauty values go to
 * CompositorBridge, and face-shape edits go to FaceTemplateManager.setCurrentFace. The face page's
 * taps, reset button and slider all share selectedFaceInfo, selectedFaceIndex and
 * selectedDetailIndex. bindTrackingHelper may be called afterwards and does anything only on the
 * filter page.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.CompositorBridge;
import com.taobao.taopai.business.filter.FilterItemDecoration;
import com.taobao.taopai.business.project.SimpleFaceInfo;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

public class FilterPageContentView implements View.OnClickListener {

    private final FaceTemplateManager faceTemplateManager;
    public Context context;

    private TaopaiParams params;
    private int tabIndex;
    public View rootView;
    /**
     * Read when the face page is inflated and again on every later edit event. Because initPage
     * runs from the constructor, the face page is always built with this still true, so it loads
     * its templates through loadTpFaceInfos.
     */
    public boolean amMode = true;

    private RecyclerView filterList;
    private FilterBeautyAdapter filterAdapter;
    /**
     * Filled in initPage from FilterManager.getFilterList, before inflateFilterPage reads it; the
     * adapter and the item callbacks index into this same list.
     */
    private ArrayList<FilterRes1> filterItems;
    private LinearLayoutManager layoutManager;
    private TrackRecyclerViewHelper trackingHelper;

    private TextView cameraBeautyText;

    private final FilterManager filterManager;

    private BeautyData beautyData;

    private List<FaceTemplateManager.TPFaceInfo> faceInfos;
    private FaceTemplateManager.TPFaceInfo selectedFaceInfo;
    private final List<BeautyFilterType> beautyFilterTypes;
    /**
     * Position in faceInfos of the template last tapped; starts at the first template.
     */
    private int selectedFaceIndex = 0;
    /**
     * Row in the detail editor whose value the slider edits. It starts at 1 but is reset to 0
     * whenever a different face template is chosen.
     */
    private int selectedDetailIndex = 1;

    private RecyclerView faceList;
    private FaceBeautyAdapter faceAdapter;
    private SeekBar faceProcessSeekBar;

    private TextView faceResetView;
    private LinearLayout faceDetailLayout;
    private RelativeLayout faceResetLayout;
    private TextView faceTypeTipView;

    private RecyclerView faceDetailList;
    private FaceDetailEditAdapter faceDetailAdapter;

    private final CompositorBridge compositorBridge;
    private SeekBar faceBeautySeekBar;
    private SeekBar skinBeautySeekBar;
    /**
     * Created lazily on the first face tap and registered once with the compositor; later taps
     * only overwrite its templateID and name.
     */
    private SimpleFaceInfo faceShaperInfo;

    public FilterPageContentView(
        final ViewGroup container, final int position, final CompositorBridge compositorBridge,
        final List<BeautyFilterType> beautyFilterTypes, FaceTemplateManager templateManager,
        FilterManager filterManager, TaopaiParams params) {

        context = container.getContext();
        tabIndex = position;
        this.compositorBridge = compositorBridge;
        this.beautyFilterTypes = beautyFilterTypes;
        this.filterManager = filterManager;
        this.faceTemplateManager = templateManager;

        this.params = params;

        initPage(container);

    }

    private void inflateFilterPage(final ViewGroup container) {
        final View filterLayout = LayoutInflater.from(context).inflate(R.layout.taopai_record_filter,
            container, false);
        filterLayout.setOnClickListener(v->{
            //防止子视图的事件穿透过来
        });
        rootView = filterLayout;

        filterList = filterLayout.findViewById(R.id.taopai_record_filter_pop_list);
        cameraBeautyText = filterLayout.findViewById(R.id.tv_beauty_camera);

        if (OrangeUtil.isSupportTextHidden()) {
            cameraBeautyText.setText("");
        }
        filterList.addItemDecoration(new FilterItemDecoration(context));

        // A layout manager may already exist if bindTrackingHelper ran first, so one is created
        // only when missing.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            filterList.setLayoutManager(layoutManager);
        }

        // An empty list is handed to FilterManager to be filled. The adapter below reads element 0
        // as its initial choice, so the list must hold at least one item from here on.
        if (filterItems.isEmpty()) {
            filterItems = filterManager.initFilterList(filterItems);
        }

        filterAdapter = new FilterBeautyAdapter(context,
            filterManager,
            filterItems,
            0, filterItems.get(0), FilterBeautyAdapter.TYPE_RECORD);

        filterAdapter.setFilterInterface(new FilterBeautyAdapter.FilterInterface() {
            @Override
            public void onItemChoosed(int i) {
                FilterRes1 filterRes1 = filterItems.get(i);
                // Stamps the list position into the item before it reaches the compositor.
                filterRes1.filterIndex = i;
                compositorBridge.setFilter(filterRes1);
            }
        });
        filterList.setAdapter(filterAdapter);

        // Scrolls the strip so that the first item already flagged as chosen is in view when the
        // page opens.
        for (FilterRes1 filterRes1 : filterItems) {
            if (filterRes1.choosed) {
                scrollFilterTo(filterItems.indexOf(filterRes1));
                break;
            }
        }
    }

    private void inflateBeautyPage(ViewGroup container) {
        final View beauty = LayoutInflater.from(context).inflate(R.layout.taopai_record_pop_beauty,
            container, false);
        rootView = beauty;

        beauty.setOnClickListener(v->{
            //防止子视图的事件穿透过来
        });

        // Both slider listeners write into this same BeautyData instance, so slider moves and
        // compositor updates stay in step.
        beautyData = faceTemplateManager.getBeautyData();

        faceBeautySeekBar = beauty.findViewById(R.id.tp_face_beauty);
        // Going by the code, this bar drives skinBeauty (value index 0) and the bar below drives
        // skinType (index 15).
        faceBeautySeekBar.setOnSeekBarChangeListener(skinBeautyListener);

        skinBeautySeekBar = beauty.findViewById(R.id.tp_skin_beauty);
        skinBeautySeekBar.setOnSeekBarChangeListener(skinTypeListener);

        // An index of -1 takes the default branch and sets both bars from beautyData. The
        // listeners are attached before this, so these programmatic changes can reach them; the
        // first-change flags keep that first call out of tracking.
        syncBeautyProgress(-1);
    }

    private void inflateFacePage(ViewGroup container) {
        final View face = LayoutInflater.from(context).inflate(R.layout.taopai_record_face_beauty,
            container, false);
        rootView = face;
        face.setOnClickListener(v->{
            // 防止上层的事件穿透过来
        });

        faceProcessSeekBar = face.findViewById(R.id.tp_face_process);
        faceProcessSeekBar.setOnSeekBarChangeListener(faceProcessListener);

        faceResetView = face.findViewById(R.id.taopai_face_reset_textview);
        faceResetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (null != selectedFaceInfo) {
                    if (!amMode) {
                        // Outside AM mode the detail row number is used directly as the shape
                        // index.
                        int type = selectedDetailIndex;
                        float value = selectedFaceInfo.defaultShape.getRateValueByIndex(type);
                        selectedFaceInfo.shapeData.setValueByIndex(value, type);

                    } else {
                        // In AM mode the detail row is first mapped to its shape type through the
                        // adapter's item list.
                        int type = faceDetailAdapter.itemInfos.get(selectedDetailIndex).getType();
                        float value = selectedFaceInfo.defaultShape.getAMValueByIndex(type);
                        selectedFaceInfo.shapeData.setAMValueByIndex(value, type);
                    }
                    // Pushes the restored default value, then moves the slider to show it.
                    faceTemplateManager.setCurrentFace(selectedFaceInfo);
                    updateFaceProcessProgress();
                }
            }
        });

        faceList = face.findViewById(R.id.taopai_record_face_pop_list);

        if (amMode) {
            faceInfos = faceTemplateManager.loadTpFaceInfos();
        } else {
            faceInfos = faceTemplateManager.loadFaceTemplates();
        }

        if (null != faceInfos && faceInfos.size() > 0) {
            // Starts on the template at selectedFaceIndex, which is 0 for a fresh page.
            selectedFaceInfo = faceInfos.get(selectedFaceIndex);
        }

        faceList.addItemDecoration(new FilterItemDecoration(context));

        initFaceDetail(face, amMode);

        // Finds the template whose level equals the compositor's current filter index and marks it
        // used, treating that level as a list position.
        for (FaceTemplateManager.TPFaceInfo info : faceInfos) {
            if (info.level == compositorBridge.getFilterIndex()) {
                markFaceUsed(info.level);
                break;
            }
        }

        faceAdapter = new FaceBeautyAdapter(context, faceInfos);
        faceAdapter.setFilterInterface(
            new FaceBeautyAdapter.FilterInterface() {
                @Override
                public void onItemChoosed(int i) {
                    RecordPageTracker.INSTANCE.trackFaceBeauty(faceInfos.get(i).order + "", params);
                    // A version of 1 means this template was already applied by an earlier tap.
                    // For example, a first tap on item 3 (version 0) takes the else branch, and
                    // markFaceUsed sets item 3 to 1 and all others to 0. A second tap on item 3
                    // then lands here and swaps the face list for the detail editor.
                    if (faceInfos.get(i).version == 1) {
                        selectedFaceInfo = faceInfos.get(i);
                        faceDetailAdapter.setFilterInfo(faceInfos.get(i), i, selectedDetailIndex);
                        faceList.setVisibility(View.GONE);
                        faceDetailLayout.setVisibility(View.VISIBLE);
                        faceResetLayout.setVisibility(View.INVISIBLE);
                        faceTypeTipView.setVisibility(View.GONE);

                    } else {
                        if (faceInfos != null && faceInfos.size() > 0) {
                            selectedFaceInfo = faceInfos.get(i);
                            faceTemplateManager.setCurrentFace(selectedFaceInfo);
                        }
                        markFaceUsed(i);
                        // Refreshes the row that was selected before, so it redraws with its
                        // cleared version.
                        faceAdapter.notifyItemChanged(selectedFaceIndex);
                    }

                    // Changing to another template starts the detail editor at row 0 rather than
                    // keeping the old row.
                    if (selectedFaceIndex != i) {
                        selectedDetailIndex = 0;
                    }
                    faceAdapter.notifyItemChanged(i);
                    // Updated only after both rows have been refreshed, so the comparison above
                    // still sees the previous selection.
                    selectedFaceIndex = i;

                    if (null == faceShaperInfo) {
                        faceShaperInfo = new SimpleFaceInfo();
                        compositorBridge.setFaceShaper(faceShaperInfo);
                    }
                    FaceTemplateManager.TPFaceInfo tpFaceInfo = faceInfos.get(i);
                    faceShaperInfo.templateID = tpFaceInfo.tid;
                    faceShaperInfo.name = tpFaceInfo.title;
                }
            }
        );
        faceList.setAdapter(faceAdapter);

    }

    /**
     * Keeps a chosen item roughly centred. For i below 2 the strip returns to the start. Otherwise
     * it anchors two items earlier and shifts left by half of (96 dp plus s). For i = 2 that is
     * 114 dp, so it scrolls to position 0 with an offset of minus half that width in pixels. For i
     * = 5, s is 7.5, so it anchors at position 3 with half of 103.5 dp as the offset.
     */
    private void scrollFilterTo(final int i) {
        if (i >= 2) {
            final int item = 18 + 78;
            final float s = i == 2 ? 18 : 7.5f;
            int scrolledX = ScreenUtils.dpToPx(context, item + s);
            ((LinearLayoutManager)filterList.getLayoutManager())
                .scrollToPositionWithOffset(i - 2, -scrolledX / 2);
        } else {
            ((LinearLayoutManager)filterList.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }

    }

    private void initPage(final ViewGroup container) {
        // A tab index beyond the list, or a null list, leaves rootView null and inflates nothing.
        // An unknown type string does the same.
        if (null != beautyFilterTypes && beautyFilterTypes.size() > tabIndex) {
            final BeautyFilterType type = beautyFilterTypes.get(tabIndex);
            if (TextUtils.equals(type.type, "filter")) {
                // Registered before the page is inflated, so each callback method below checks for
                // a null adapter.
                filterManager.setMaterialCallback(materialCallback);
                filterItems = filterManager.getFilterList();
                inflateFilterPage(container);
            } else if (TextUtils.equals(type.type, "beauty")) {
                inflateBeautyPage(container);
            } else if (TextUtils.equals(type.type, "face")) {
                inflateFacePage(container);
            }
        }
    }

    private final FilterManager.MaterialCallback materialCallback = new FilterManager.MaterialCallback() {

        @Override
        public void onFilterUpdate(final ArrayList<FilterRes1> newList) {
            if (null != filterAdapter) {
                filterAdapter.notifyDataSetChanged();
                filterAdapter.updateChooseStatus();
            }
        }

        @Override
        public void onFaceUpdate() {

        }

        @Override
        public void onItemOnClick(final FilterRes1 item, final int position) {
            if (filterAdapter != null) {
                filterAdapter.onItemOnClick(item, position);
                // Re-centres the strip on the item chosen from outside this view.
                scrollFilterTo(position);
            }
        }

        @Override
        public void updateFilterItemStatus(final String filterID) {
            if (filterAdapter != null) {
                filterAdapter.updateFilterItemStatus(filterID);
            }
        }
    };

    @Override
    public void onClick(final View v) {

    }

    /**
     * Callback contract that passes a float value for face, skin and teeth adjustments.
     */
    public interface IProcessChangedListener {
        void onFaceBeauty(float val);

        void onSkinBeauty(float val);

        void onTeethBeauty(float value);
    }

    private void updateFaceProcessProgress() {
        // The slider's maximum comes from the adapter's EditInfo for the current detail row. The
        // shape value is cast to int, so 37.9 shows as 37.
        final FaceDetailEditAdapter.EditInfo editInfo = faceDetailAdapter.getTypePosition(selectedDetailIndex);
        faceProcessSeekBar.setMax(editInfo.getMax());
        if (!amMode) {

            faceProcessSeekBar.setProgress((int)selectedFaceInfo.shapeData.getRateValueByIndex(selectedDetailIndex));
        } else {
            final int type = faceDetailAdapter.itemInfos.get(selectedDetailIndex).getType();
            faceProcessSeekBar.setProgress(
                (int)selectedFaceInfo.shapeData.getAMValueByIndex(type)
            );
        }
    }

    /**
     * Binds the detail-editor views and their two callbacks. faceAdapter is used inside the first
     * callback but is created later in inflateFacePage, which is fine because the callback runs
     * only after a user action.
     */
    private void initFaceDetail(final View face, final boolean amMode) {

        faceDetailLayout = face.findViewById(R.id.taopai_face_detail);
        faceResetLayout = face.findViewById(R.id.taopai_face_reset_process);
        faceTypeTipView = face.findViewById(R.id.taopai_facetype_support_tip);
        faceDetailList = face.findViewById(R.id.taopai_record_face_detail_list);

        faceDetailAdapter = new FaceDetailEditAdapter(context, faceTemplateManager, amMode);
        faceDetailAdapter.setFilterInterface(new FaceDetailEditAdapter.FaceDetailEditInterface() {
            @Override
            public void onCallback(final int faceTypePosition) {
                // Leaving the editor marks that template as the single selected one, saves it
                // through FaceTemplateManager, and shows the face list and tip again.
                markFaceSelected(faceTypePosition);
                faceTemplateManager.saveCurrentFace();

                faceAdapter.notifyDataSetChanged();
                faceList.setVisibility(View.VISIBLE);
                faceDetailLayout.setVisibility(View.GONE);
                faceTypeTipView.setVisibility(View.VISIBLE);
            }
        });

        if (OrangeUtil.isSupportTextHidden()) {
            faceTypeTipView.setText("");
        }

        faceDetailAdapter.setOnItemLitener(new FaceDetailEditAdapter.OnItemListener() {
            @Override
            public void onItemClick(final View v, final int position) {
                selectedDetailIndex = position;
                updateFaceProcessProgress();
                // Row 0 hides the reset control but keeps its layout space (INVISIBLE). Any other
                // row shows it.
                if (position > 0) {
                    faceResetLayout.setVisibility(View.VISIBLE);
                } else {
                    faceResetLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        faceDetailList.setAdapter(faceDetailAdapter);

    }

    /**
     * 皮肤美颜监听器
     */
    private boolean skinBeautyFirstChange = true;        //第一次调整默认操作不计数

    private final SeekBar.OnSeekBarChangeListener skinBeautyListener =
        new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar sb, final int progress, final boolean user) {
                // The first value change, including one set by code during inflation, is not
                // tracked; every later change is.
                if (!skinBeautyFirstChange) {
                    RecordPageTracker.INSTANCE.trackBeauty("meifu", params);
                }
                skinBeautyFirstChange = false;
                // setBeautyValue writes the value at index 0, pushes beautyData to the compositor,
                // and re-syncs this bar. The assignment below then stores progress in skinBeauty
                // again.
                setBeautyValue(progress, 0);
                if (null != beautyData) {
                    beautyData.skinBeauty = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }
        };

    /**
     * 美肤监听器
     */
    private boolean skinTypeFirstChange = true;        //第一次调整默认操作不计数

    private final SeekBar.OnSeekBarChangeListener skinTypeListener =
        new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar sb, final int progress, final boolean user) {
                // Index 15 is written and synced first; tracking and the skinType assignment
                // follow the same first-change rule as the other bar.
                setBeautyValue(progress, 15);
                if (!skinTypeFirstChange) {
                    RecordPageTracker.INSTANCE.trackBeauty("fuse", params);
                }
                skinTypeFirstChange = false;
                if (null != beautyData) {
                    beautyData.skinType = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }
        };

    /**
     * 同步美颜进度条
     * @param index 值改变索引
     */
    private void syncBeautyProgress(int index) {
        // The indexes match those given to setBeautyValue. Index 0 syncs one bar and 15 the other;
        // 16 syncs neither. Any other value, such as -1 at inflation, syncs both. beautyData must
        // be non-null here, because unlike setBeautyValue this method does not check it.
        switch (index) {
            case 0:
                faceBeautySeekBar.setProgress((int)beautyData.skinBeauty);
                break;
            case 15:
                skinBeautySeekBar.setProgress((int)beautyData.skinType);
                break;
            case 16:

                break;
            default:
                faceBeautySeekBar.setProgress((int)beautyData.skinBeauty);
                skinBeautySeekBar.setProgress((int)beautyData.skinType);
                break;
        }
    }

    /**
     * 美颜值修改
     * @param val
     * @param index 值改变索引
     */
    private void setBeautyValue(int val, int index) {
        // With no BeautyData, nothing reaches the compositor, but the bar sync below still runs.
        if (null != beautyData) {
            beautyData.setValueByIndex(val, index);
            compositorBridge.setFaceBeautifier(beautyData);
        }
        syncBeautyProgress(index);
    }

    /**
     * 美牙监听器
     */
    private boolean teethFirstChange = true;        //第一次调整默认操作不计数

    private final SeekBar.OnSeekBarChangeListener teethListener =
        new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar sb, final int progress, final boolean user) {
                // Index 16 syncs no bar in syncBeautyProgress, so only beautyData and the
                // compositor change; whitenTeeth is then set from progress.
                setBeautyValue(progress, 16);
                if (!teethFirstChange) {
                    RecordPageTracker.INSTANCE.trackBeauty("meiya", params);
                }
                teethFirstChange = false;
                if (null != beautyData) {
                    beautyData.whitenTeeth = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }
        };

    /**
     * 微整型监听器
     */
    private final SeekBar.OnSeekBarChangeListener faceProcessListener =
        new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar sb, final int progress, final boolean user) {
                // Uses the same index choice as the reset button: the raw detail row outside AM
                // mode, or the mapped type in AM mode. setProgress calls from
                // updateFaceProcessProgress can also arrive here, which writes the integer
                // progress back into the shape.
                if (!amMode) {
                    selectedFaceInfo.shapeData.setValueByIndex(progress, selectedDetailIndex);
                } else {
                    final int type = faceDetailAdapter.itemInfos.get(selectedDetailIndex).getType();
                    selectedFaceInfo.shapeData.setAMValueByIndex(progress, type);
                }
                faceTemplateManager.setCurrentFace(selectedFaceInfo);
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }
        };

    /**
     * Keeps at most one template with a non-zero version: the given position is incremented and
     * every other one is zeroed. This is what makes a repeat tap read version 1 in the face list
     * callback.
     */
    private void markFaceUsed(int level) {
        if (faceInfos != null) {
            faceInfos.get(level).version++;
            for (int i = 0; i < faceInfos.size(); i++) {
                if (i != level) {
                    faceInfos.get(i).version = 0;
                }
            }
        }
    }

    /**
     * Leaves exactly one template selected when faceInfos is present. A position outside the list
     * throws before any flag is cleared.
     */
    private synchronized void markFaceSelected(final int index) {
        if (null != faceInfos) {
            faceInfos.get(index).selected = true;
            for (int i = 0; i < faceInfos.size(); i++) {
                if (i != index) {
                    faceInfos.get(i).selected = false;
                }
            }
        }
    }

    public void bindTrackingHelper() {
        // Only the filter page sets filterList, so on the other pages this returns with no effect.
        if (filterList == null || filterList == null) {
            return;
        }
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            filterList.setLayoutManager(layoutManager);
        }
        // Built over the filter adapter and the same layout manager that the strip scrolls with.
        trackingHelper = new TrackRecyclerViewHelper(filterAdapter, layoutManager);
        filterList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                // Visible items are reported only when scrolling comes to rest, not on every
                // scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (trackingHelper != null) {
                        trackingHelper.trackVisibleItems();
                    }

                }
            }
        });

    }
}
