/*
 * Shows a DXContainerModel tree in one RecyclerView. reload flattens the tree into items and a
 * list of LayoutHelper sections covering consecutive runs of those items. It also appends a
 * load-more row when the listener asks for one, requests DinamicX templates the engine lacks and
 * refreshes the adapter. The grid's span lookup, the Gaps decoration and the adapter all read
 * items and sections by position, so the two lists must be rebuilt together. View types map each
 * position to a registered render, which creates and binds its view, and scrolling to the last
 * item asks the listener for more.
 */
package com.taobao.android.dxcontainer;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dxcontainer.layout.DXContainerLayoutManager;
import com.taobao.android.dxcontainer.life.EngineMainLoadMoreListener;
import com.taobao.android.dxcontainer.loadmore.DXContainerLoadMoreState;
import com.taobao.android.dxcontainer.loadmore.IDXContainerLoadMoreView;
import com.taobao.android.dxcontainer.reload.DXContainerReloadUtils;
import com.taobao.android.dxcontainer.render.DXContainerRenderManager;
import com.taobao.android.dxcontainer.render.DXContainerViewTypeGenerator;
import com.taobao.android.dxcontainer.render.DinamicXRender;
import com.taobao.android.dxcontainer.render.IDXContainerRender;
import com.taobao.android.dxcontainer.render.LoadMoreRender;
import com.taobao.android.dxcontainer.render.NativeXRender;
import com.taobao.android.dxcontainer.render.TabContentRender;
import com.taobao.android.dxcontainer.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A page made of components: a list whose sections (linear, waterfall, sticky, tabcontent) show
 * the model tree's components through the renders (DinamicX templates, native components, the
 * load-more row, tab pages).
 */
public class DXContainerEngine {
    static final String LOAD_MORE = "loadmore";
    /**
     * Each item takes 12 spans divided by its section's column count, with the count clamped to
     * 1..12; e.g. 3 columns give 4 spans each, and 0 columns give one full-width item.
     */
    private static final int SPANS = 12;

    private final Context context;
    private final DXContainerEngineConfig config;
    private final DinamicXEngine dinamicXEngine;
    private final DXContainerRenderManager renderManager = new DXContainerRenderManager();
    private final DXContainerLayoutManager layoutManager = new DXContainerLayoutManager();
    private final DXContainerViewTypeGenerator viewTypes = new DXContainerViewTypeGenerator(renderManager, layoutManager);
    /**
     * Flat adapter order of the tree's models, filled by reload; sectionOf assumes the sections'
     * item counts run over these items in order.
     */
    private final List<DXContainerModel> items = new ArrayList<>();
    private List<LayoutHelper> sections = new ArrayList<>();
    private DXContainerModel root;
    private RecyclerView contentView;
    private final Adapter adapter = new Adapter();
    private EngineMainLoadMoreListener loadMoreListener;
    private final DXContainerLoadMoreState loadMoreState;
    /**
     * Appended as the last item by reload when the listener shows a bottom view; the adapter
     * recognises it by identity to bind the load-more state.
     */
    private final DXContainerModel loadMoreModel = new DXContainerModel();

    public DXContainerEngine(Context context, DXContainerEngineConfig config) {
        this(context, config, new DinamicXEngine(new DXEngineConfig(config.bizType)), true);
    }

    /** A container inside another one (a tab page): same settings and DinamicX engine. */
    DXContainerEngine(Context context, DXContainerEngine outer) {
        // Passes false so only the outer container registers the template listener on the shared
        // DinamicX engine.
        this(context, outer.config, outer.dinamicXEngine, false);
    }

    private DXContainerEngine(Context context, DXContainerEngineConfig config, DinamicXEngine dinamicXEngine, boolean outer) {
        this.context = context;
        this.config = config;
        this.dinamicXEngine = dinamicXEngine;
        renderManager.registerRender("dinamicx", new DinamicXRender(this, dinamicXEngine, false));
        renderManager.registerRender("nativex", new NativeXRender(this, renderManager.getNativeComponentRenderManager()));
        renderManager.registerRender(LOAD_MORE, new LoadMoreRender(this, null));
        renderManager.registerRender("TabContentRender", new TabContentRender(this));
        // Texts keyed by load-more state, going by their resource names: 0 idle, 1 loading, 2 end,
        // 3 failed.
        SparseArray<String> texts = new SparseArray<>();
        texts.put(0, context.getString(R.string.dxc_load_more_idle));
        texts.put(1, context.getString(R.string.dxc_load_more_loading));
        texts.put(2, context.getString(R.string.dxc_load_more_end));
        texts.put(3, context.getString(R.string.dxc_load_more_failed));
        loadMoreState = new DXContainerLoadMoreState(texts);
        loadMoreModel.setId("dxc_load_more");
        loadMoreModel.setRenderName(LOAD_MORE);
        if (outer) {
            // templates that arrive are shown at once
            dinamicXEngine.a(result -> {
                if (result != null && !result.a.isEmpty()) {
                    reload();
                }
            });
        }
    }

    public DinamicXEngine getDinamicXEngine() {
        return dinamicXEngine;
    }

    public DXContainerRenderManager getRenderManager() {
        return renderManager;
    }

    // ---------------------------------------------------------------- views

    /** The container's view. */
    public ViewGroup d() {
        return getContentView();
    }

    public RecyclerView getContentView() {
        // Built once on the first call. A global factory may supply the view and its attributes;
        // when there is no factory or it reports that it did not set them, item animations are
        // turned off.
        if (contentView == null) {
            DXContainerRecyclerViewOption option = new DXContainerRecyclerViewOption(config.bizType);
            IDXContainerRecyclerViewInterface factory = DXContainerGlobalCenter.getRecyclerViewInterface();
            RecyclerView view = factory == null ? null : factory.newRecyclerView(context, option);
            if (view == null) {
                view = new RecyclerView(context);
            }
            if (factory == null || !factory.setRecyclerViewAttr(view, option)) {
                view.setItemAnimator(null);
            }
            GridLayoutManager grid = new GridLayoutManager(context, SPANS);
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    LayoutHelper section = sectionOf(position, null);
                    return section == null ? SPANS : SPANS / Math.max(1, Math.min(SPANS, section.getColumnCount()));
                }
            });
            view.setLayoutManager(grid);
            view.addItemDecoration(new Gaps());
            view.setAdapter(adapter);
            view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    checkLoadMore();
                }
            });
            contentView = view;
        }
        return contentView;
    }

    /** The height a tab page gets: the container's own. */
    public int getTabContentHeight() {
        int h = contentView == null ? 0 : contentView.getMeasuredHeight();
        // Before the container is measured its height is 0, so a tab page is asked to match its
        // parent instead.
        return h > 0 ? h : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    // ---------------------------------------------------------------- data

    /** Shows the model tree. */
    public void a(DXContainerModel model) {
        root = model;
        if (model != null) {
            model.setEngine(this);
        }
        loadMoreState.reset();
        reload();
    }

    /** The model with the id in the tree shown, or null. */
    public DXContainerModel a(String id) {
        return root == null ? null : root.find(id);
    }

    public void a(long eventId, IDXEventHandler handler) {
        dinamicXEngine.a(eventId, handler);
    }

    public void a(EngineMainLoadMoreListener listener) {
        this.loadMoreListener = listener;
        // Reloads because whether the bottom load-more row exists depends on the listener.
        reload();
    }

    /** Lays the current model tree out again. */
    public void reload() {
        items.clear();
        viewTypes.clear();
        sections = new ArrayList<>();
        if (root != null) {
            // items is filled by createLayoutHelpers alongside the sections it returns; a null
            // root leaves both empty.
            sections = DXContainerReloadUtils.createLayoutHelpers(context, root, items, layoutManager, null);
        }
        if (loadMoreListener != null && loadMoreListener.isShowBottomView()) {
            items.add(loadMoreModel);
            // The load-more row gets its own linear section after the tree's sections, matching
            // its place as the last item.
            LayoutHelper row = layoutManager.findLayout("linear").buildHelper(context, null);
            row.b(1);
            sections.add(row);
        }
        List<DXTemplateItem> missing = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            DXContainerModel item = items.get(i);
            DXTemplateItem wanted = item.getTemplateItem();
            if (wanted != null && "dinamicx".equals(item.getRenderName())) {
                DXTemplateItem have = dinamicXEngine.a(wanted);
                // A template is requested when the engine returns none for it or one whose b
                // differs, and only if the wanted item has a c. contains keeps an item from being
                // listed twice, and all of them are requested in one call after the loop.
                if ((have == null || have.b != wanted.b) && wanted.c != null && !missing.contains(wanted)) {
                    missing.add(wanted);
                }
            }
            // Every position gets a view type here, including items without a template.
            viewTypes.assignViewType(i, item);
        }
        if (!missing.isEmpty()) {
            dinamicXEngine.a(missing);
        }
        adapter.notifyDataSetChanged();
    }

    public List<DXContainerModel> getItems() {
        return items;
    }

    private void checkLoadMore() {
        if (loadMoreListener == null || !loadMoreListener.isEnableLoadMore() || contentView == null) {
            return;
        }
        RecyclerView.LayoutManager lm = contentView.getLayoutManager();
        if (!(lm instanceof GridLayoutManager) || items.isEmpty()) {
            return;
        }
        int last = ((GridLayoutManager) lm).findLastVisibleItemPosition();
        // Fires once the last visible position reaches the final item, e.g. position 19 of 20
        // items. It does not fire in state 1 or 2 (loading or end, by the texts above), so
        // scrolling neither repeats a request in flight nor asks past the end.
        if (last >= items.size() - 1 && loadMoreState.getState() != 1 && loadMoreState.getState() != 2) {
            loadMoreListener.onLoadMore(loadMoreState);
        }
    }

    /** The section of the item at the position; index gets the item's place in it. */
    private LayoutHelper sectionOf(int position, int[] index) {
        // Walks the sections, adding up their item counts; e.g. sections of 3 and 4 items put
        // position 5 in the second, with index = {2, 4}. Positions past the last section give
        // null.
        int start = 0;
        for (LayoutHelper section : sections) {
            int count = section.getItemCount();
            if (position < start + count) {
                if (index != null) {
                    index[0] = position - start;
                    index[1] = count;
                }
                return section;
            }
            start += count;
        }
        return null;
    }

    private class Gaps extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int[] index = new int[2];
            LayoutHelper section = position < 0 ? null : sectionOf(position, index);
            if (section == null) {
                return;
            }
            int columns = Math.max(1, section.getColumnCount());
            int[] space = section.getSpace();
            // Places the item in its section's grid; e.g. with 7 items in 3 columns, index 4 is
            // column 1 of row 1, out of 3 rows.
            int column = index[0] % columns;
            int row = index[0] / columns;
            int rows = (index[1] + columns - 1) / columns;
            // Outer edges take the section's space, read here in left, top, right, bottom order.
            // Inner columns split the horizontal gap so that neighbours add up to it; e.g. a gap
            // of 5 gives 2 on one side and 3 on the other. Rows after the first get the vertical
            // gap on top, and only the last row gets bottom space.
            out.left = column == 0 ? space[0] : section.getHGap() / 2;
            out.right = column == columns - 1 ? space[2] : section.getHGap() - section.getHGap() / 2;
            out.top = row == 0 ? space[1] : section.getVGap();
            out.bottom = row == rows - 1 ? space[3] : 0;
        }
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return viewTypes == null ? -1 : viewTypes.getViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            String renderName = viewTypes.getRenderName(viewType);
            // Only positive view types get a render. Any other type, or a name with no registered
            // render, shows an empty Space, which onBindViewHolder then skips.
            IDXContainerRender render = viewType > 0 ? renderManager.getRender(renderName) : null;
            View view = render == null ? new Space(parent.getContext())
                    : render.createView(parent, renderName, viewTypes.getTypeObject(viewType));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            IDXContainerRender render = viewType > 0 ? renderManager.getRender(viewTypes.getRenderName(viewType)) : null;
            if (render == null) {
                return;
            }
            DXContainerModel model = items.get(position);
            // The load-more row is bound to the shared state before its render binds it.
            if (model == loadMoreModel && holder.itemView instanceof IDXContainerLoadMoreView) {
                loadMoreState.bind((IDXContainerLoadMoreView) holder.itemView, model);
            }
            render.bindView(model, holder.itemView, position);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // A recycled holder may no longer have an adapter position (-1), so the render is then
            // given a null model.
            int position = holder.getAdapterPosition();
            int viewType = holder.getItemViewType();
            IDXContainerRender render = viewType > 0 ? renderManager.getRender(viewTypes.getRenderName(viewType)) : null;
            if (render != null) {
                render.onViewRecycled(holder.itemView, position >= 0 && position < items.size() ? items.get(position) : null,
                        viewTypes.getRenderName(viewType), viewTypes.getTypeKey(viewType), viewTypes.getTypeObject(viewType));
            }
        }
    }
}
