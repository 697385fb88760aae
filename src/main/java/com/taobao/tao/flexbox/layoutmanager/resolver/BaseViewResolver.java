/*
 * Turns one node of a template tree into Android output by binding JSON data to it, laying it out
 * with Yoga, and rendering it. Each resolver evaluates its binding expressions against the data
 * and styles a Yoga node from the result. After layout it creates either a View or a set of
 * drawables and attaches that into the nearest ancestor owning a view. bindData drives the
 * sequence: updateViewHierarchy expands repeat clones and binds data through doBindData and
 * onBindData, layout runs Yoga, then render creates, styles and attaches. An "if" binding toggles
 * isShown and removes or reinserts the Yoga node, and a "repeat" binding keeps the template at
 * index 0 with clones for later items. handleEvent routes "$://" events to a pop layer or the
 * action service, and other events to reflective handlers, the parent chain and LayoutManager.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaConstants;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaOverflow;
import com.taobao.android.layoutmanager.utils.Utils;
import com.taobao.tao.flexbox.layoutmanager.CSSStyle;
import com.taobao.tao.flexbox.layoutmanager.Env;
import com.taobao.tao.flexbox.layoutmanager.ErrorViewUtils;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.ViewModel;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.ViewResolverFactory;
import com.taobao.tao.flexbox.layoutmanager.actionservice.ActionService;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.databinding.DataBinding;
import com.taobao.tao.flexbox.layoutmanager.drawable.DrawableFactory;
import com.taobao.tao.flexbox.layoutmanager.event.EventHandlerCallback;
import com.taobao.tao.flexbox.layoutmanager.event.EventHandlerManager;
import com.taobao.tao.flexbox.layoutmanager.expression.ExpressionEvaluator;
import com.taobao.tao.flexbox.layoutmanager.log.TNodeLog;
import com.taobao.tao.flexbox.layoutmanager.resolver.viewparam.ViewParams;
import com.taobao.tao.flexbox.layoutmanager.usertracker.UserTracker;
import com.taobao.tao.flexbox.layoutmanager.util.CacheUtil;
import com.taobao.tao.flexbox.layoutmanager.util.ReflectUtil;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;
import com.taobao.tao.flexbox.layoutmanager.view.FlatViewGroup;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.component.error.Error;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Abstract resolver that subclasses specialise through onCreateView or onCreateDrawable and the
 * apply and hook methods. Clones for repeated data are built reflectively from the same class by
 * cloneViewResolver.
 */
@Keep
public abstract class BaseViewResolver implements ViewResolver {
    /**
     * Values evaluated from the binding template for the current data, keyed by attribute or style
     * name; they override cachedAttr and cachedStyle in getAttrs and getStyles. copyLayoutResult
     * moves this map from the source and nulls the source's field.
     */
    protected HashMap<String, Object> boundDataMap;
    /**
     * Set by attach and cleared by detach; once true, attach only syncs size and position instead
     * of adding the view again.
     */
    protected boolean attached;
    protected Context context;
    protected YogaNode node;
    protected JSONObject options;
    protected Component component;
    /**
     * Template resolver this one was cloned from; set only on repeat clones, and followed by
     * findRootViewResolver and isGridChild when the clone has no parent.
     */
    protected BaseViewResolver cloneFrom;
    private String resolverId;
    /**
     * Position inside a repeat: the template is 0 and clones are numbered 1..n-1; passed as the
     * data index to DataBinding.
     */
    protected int index;
    /**
     * Index of the enclosing repeated cell, worked out by updateCellIndex and used as the index
     * for most binding evaluations.
     */
    protected int cellIndex;
    protected int uid;
    protected ViewGroupResolver parent;
    protected View view;
    /**
     * View this resolver was actually added to, which may be a higher ancestor's view when the
     * direct parent has none; updatePosition stops its offset walk here.
     */
    protected View attachedParent;
    /**
     * True on clones, so updateViewHierarchy does not expand them again and only rebinds them.
     */
    protected boolean isExpandedView = false;
    /**
     * Cleared when an "if" condition is false or a repeat has no items; a hidden resolver skips
     * layout and binding and is detached on render.
     */
    protected boolean isShown = true;
    protected boolean isRootView = false;
    protected ArrayList<Object> filterHandler;
    /**
     * Map from attribute or style key to binding expression; the keys "if" and "repeat" are read
     * separately and skipped when values are bound.
     */
    protected HashMap<String, String> dataBindingTemplate;
    /**
     * Expressions containing "$.index" on template roots; getBoundData evaluates them with the
     * parent's cellIndex instead of this resolver's.
     */
    private HashMap<String, String> indexDataBindingTemplate;
    protected HashMap<String, String> eventHandlerCallbacks;
    /**
     * Three slots used when the resolver renders as drawables: 0 is the background, 1 is the
     * content from onCreateDrawable, 2 is the foreground overlay.
     */
    protected Drawable[] drawables;
    private Object tag;
    private ViewModel viewModel;
    private View emptyView;
    private Error error;
    private TBErrorView errorView;
    /**
     * -1 means unset; applyStyleForNode falls back to these only when they are positive and the
     * style gives no size.
     */
    private float nodeWidth = -1;
    private float nodeHeight = -1;
    /**
     * Holds the "databinding" expression and outer-attribute key-to-path mappings, used by
     * getBindingData and mergeData.
     */
    private JSONObject outAttrMapping;
    /**
     * Keeps onCreateView from being called a second time once creation has happened, even if view
     * later becomes null.
     */
    private boolean viewDrawableCreateCalled = false;
    private String pageName;
    private LayoutManager layoutManager;
    private LayoutManager rootLayoutManager;
    protected JSONObject data;
    protected JSONObject defaultValue;

    /**
     * Stays true while no style key is bound; it lets setupViewParams skip reparsing and render
     * skip reapplying styles on a plain rebind.
     */
    boolean hasFixedStyles = true;

    protected boolean listItemView = false;

    /**
     * Static style map; handleNinePatchPadding may add padding entries to it.
     */
    protected HashMap<String, Object> cachedStyle;
    protected JSONObject cachedAttr;

    protected ViewParams viewParams;

    private boolean skipExposureTrack = false;

    /**
     * Kept public with a Context argument because cloneViewResolver looks this constructor up
     * reflectively and calls it with the context.
     */
    @Keep
    public BaseViewResolver(Context context) {
        this.context = context;
        viewModel = new ViewModel(this);
    }

    public boolean isSkipExposureTrack() {
        return skipExposureTrack;
    }

    public void setSkipExposureTrack(boolean skipExposureTrack) {
        this.skipExposureTrack = skipExposureTrack;
    }

    public Context getContext() {
        return context;
    }


    public void setOptions(JSONObject options) {
        this.options = options;
    }

    public JSONObject getOptions() {
        return options;
    }

    /**
     * Returns null when no options map has been set.
     */
    public Object getOption(String key) {
        if (options != null) {
            return options.get(key);
        } else {
            return null;
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Resolved once and cached; findRootViewResolver climbs parents and, for clones, the
     * template's parents.
     */
    public LayoutManager getRootLayoutManager() {
        if (rootLayoutManager == null) {
            rootLayoutManager = findRootViewResolver().getLayoutManager();
        }
        return rootLayoutManager;
    }

    @Override
    public final View getView() {
        return view;
    }

    /**
     * Leaf resolvers reject children; container subclasses override this.
     */
    public void addChild(BaseViewResolver child) {
        throw new UnsupportedOperationException(this + " can not add child");
    }

    public void removeChild(BaseViewResolver resolver) {
        throw new UnsupportedOperationException(this + " can not remove child");
    }

    protected void layoutExtra() {}

    public boolean isShown() {
        return isShown;
    }

    /**
     * False makes the resolver create a View; subclasses returning true are drawn as drawables
     * inside a FlatViewGroup.
     */
    protected boolean canbeDrawable() {
        return false;
    }

    public abstract View onCreateView();

    public abstract Drawable onCreateDrawable();

    /**
     * Fires the "oncreate" handler once, right after the view or drawable is first created and
     * styled.
     */
    protected void onViewOrDrawableCreated() {
        if (eventHandlerCallbacks != null) {
            String onCreate = eventHandlerCallbacks.get("oncreate");
            if (onCreate != null) {
                handleEvent(this, onCreate);
            }
        }
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean hasCacheView() {
        return false;
    }

    /**
     * Builds the background from viewParams, sizes it to the Yoga layout, adds a foreground
     * overlay unless foregroundColor equals 1, and applies alpha to every slot. With borderRadius
     * 8, an existing ColorDrawable overlay is replaced by a GradientDrawable with corner radius 8;
     * an existing overlay of a fitting type is reused. Alpha 0.5 gives (int)127.5 = 127.
     */
    protected void applyStyleForDrawable() {
        int width = (int) node.getLayoutWidth();
        int height = (int) node.getLayoutHeight();
        drawables[0] = DrawableFactory.createBackground(drawables[0], viewParams);
        if (drawables[0] != null) {
            drawables[0].setBounds(0, 0, width, height);
        }
        if (viewParams.foregroundColor != 1) {
            if (drawables[2] == null || (viewParams.borderRadius > 0 && !(drawables[2] instanceof GradientDrawable))) {
                if (viewParams.borderRadius > 0) {
                    drawables[2] = new GradientDrawable();
                    ((GradientDrawable)drawables[2]).setColor(viewParams.foregroundColor);
                } else {
                    drawables[2] = new ColorDrawable(viewParams.foregroundColor);
                }
            }
            if (viewParams.borderRadius > 0) {
                ((GradientDrawable)drawables[2]).setCornerRadius(viewParams.borderRadius);
            }
            drawables[2].setBounds(0, 0, width, height);
        }
        int alpha = (int) (viewParams.alpha * 255.0F);
        if (drawables[0] != null) {
            drawables[0].setAlpha(alpha);
        }
        if (drawables[1] != null) {
            drawables[1].setAlpha(alpha);
        }
        if (drawables[2] != null) {
            drawables[2].setAlpha(alpha);
        }
    }

    protected void applyAttrForView(HashMap attrs) {}

    protected void applyAttrForDrawable(HashMap attrs) {}

    /**
     * Creates layout params if missing: MarginLayoutParams for normal children, RecyclerView
     * params for cells in a grid, AbsListView params for other cells and headers. It then sizes
     * them from the Yoga layout, applies padding, margins and background, and sets alpha,
     * visibility and enabled state. setLayoutParams is called only when something changed, to
     * avoid needless relayout.
     */
    protected void applyStyleForView() {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        boolean paramsChanged = false;
        if (layoutParams == null) {
            if (!isCellChild() && !(this instanceof HeaderResolver)) {
                layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (isGridChild()) {
                layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            paramsChanged = true;
        }
        // A view can be created before any data was bound, so the params are parsed here on
        // demand.
        if (viewParams == null) {
            setupViewParams();
        }
        layoutParams.width = (int) node.getLayoutWidth();
        layoutParams.height = (int) node.getLayoutHeight();
        // Yoga may report 0 for a node it could not size; the style size is used then, e.g. Yoga
        // width 0 with style width 100 gives 100.
        if (layoutParams.width == 0 && viewParams.width >= 0) {
            layoutParams.width = viewParams.width;
        }
        if (layoutParams.height == 0) {
            if (viewParams.height >= 0) {
                layoutParams.height = viewParams.height;
            }
            // A flex 1 child still at height 0 fills its parent instead of vanishing.
            if (layoutParams.height == 0 && viewParams.flex == 1.0F) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        // Compared against the last measured size; a 100x40 layout on a view measured at 100x30
        // counts as changed.
        boolean sizeChanged = layoutParams.width != view.getMeasuredWidth() || layoutParams.height != view.getMeasuredHeight();
        if (sizeChanged) {
            paramsChanged = true;
        }
        // Scroll containers measure children themselves, so a resized child is measured with exact
        // specs here.
        if (isScrollChild() && sizeChanged) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
            view.measure(widthSpec, heightSpec);
        }
        // Lists left at 0 or undefined fill their parent so they have room to show rows.
        if (isList()) {
            if (layoutParams.width == 0 || YogaConstants.isUndefined(layoutParams.width)) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                paramsChanged = true;
            }
            if (layoutParams.height == 0 || YogaConstants.isUndefined(layoutParams.height)) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                paramsChanged = true;
            }
        }
        if (isRootView && layoutParams.height == 0) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            paramsChanged = true;
        }
        // Container groups other than lists leave padding to their Yoga node, where
        // applyStyleForNode puts it, so only leaves and lists pad the view.
        if (!(this instanceof ViewGroupResolver) || isList()) {
            view.setPadding(viewParams.paddingLeft, viewParams.paddingTop, viewParams.paddingRight, viewParams.paddingBottom);
        }
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)layoutParams).setMargins((int) node.getMargin(YogaEdge.LEFT).value,
                    (int) node.getMargin(YogaEdge.TOP).value, (int) node.getMargin(YogaEdge.RIGHT).value,
                    (int) node.getMargin(YogaEdge.BOTTOM).value);
        }
        if (paramsChanged) {
            view.setLayoutParams(layoutParams);
        }
        // The background is rebuilt from the current one, giving DrawableFactory the chance to
        // update it rather than start over.
        Drawable background = DrawableFactory.createBackground(view.getBackground(), viewParams);
        if (Util.isBelowJellyBean()) {
            view.setBackgroundDrawable(background);
        } else {
            view.setBackground(background);
        }
        if (viewParams.autoFocus && viewParams.enabled) {
            view.requestFocus();
        }
        view.setAlpha(viewParams.alpha);
        view.setVisibility(viewParams.visibility ? View.VISIBLE : View.GONE);
        view.setEnabled(viewParams.enabled);
    }

    public void setDefaultValue(JSONObject value) {
        this.defaultValue = value;
    }

    public JSONObject getDefaultValue() {
        return this.defaultValue;
    }

    public void setRootView(boolean isRoot) {
        this.isRootView = isRoot;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public JSONObject getClickTrack() {
        return clickTrack;
    }

    /**
     * Sets cellIndex to the index of the nearest repeated cell. A child of a repeated parent, or
     * of a clone of one, takes the parent's index. A template root repeated itself takes its own
     * index. Everything else inherits the parent's cellIndex. List item views keep whatever was
     * set on them.
     */
    private void updateCellIndex() {
        if (!listItemView && parent != null) {
            if (parent.getRepeat() != null || (parent.cloneFrom != null && parent.cloneFrom.getRepeat() != null)) {
                cellIndex = parent.index;
            } else {
                if (isRootView) {
                    if (getRepeat() != null || (cloneFrom != null && cloneFrom.getRepeat() != null)) {
                        cellIndex = index;
                    } else {
                        cellIndex = parent.cellIndex;
                    }
                } else {
                    cellIndex = parent.cellIndex;
                }
            }
        }
    }

    /**
     * Evaluates the "if" binding to a string, then runs it through ExpressionEvaluator to get a
     * Boolean. An unparsable result counts as false and is logged, and no "if" counts as true. A
     * template root inside a repeated parent, outside a cell, evaluates against the parent's data
     * and index, unless json is null and the root repeats itself.
     */
    boolean checkIfExpressionStateInternal(JSONObject json, int dataIndex) {
        if (dataBindingTemplate != null) {
            String condition = dataBindingTemplate.get("if");
            Boolean state;
            if (condition != null) {
                String ret;
                if (isRootView && parent != null && parent.getRepeat() != null && !isCellChild()) {
                    if (json != null || getRepeat() == null) {
                        ret = (String) DataBinding.evaluate(condition, parent.getData(), options, parent.index, filterHandler);
                    } else {
                        ret = (String) DataBinding.evaluate(condition, json, options, dataIndex, filterHandler);
                    }
                } else {
                    ret = (String) DataBinding.evaluate(condition, json, options, dataIndex, filterHandler);
                }
                try {
                    state = (Boolean)ExpressionEvaluator.evaluate(ret);
                } catch (Exception e) {
                    state = false;
                    TNodeLog.log("LayoutManager", ret + " is not valid expression!");
                }
                return state;
            }
        }
        return true;
    }

    boolean checkIfExpressionStateInternal(JSONObject json) {
        return checkIfExpressionStateInternal(json, cellIndex);
    }


    /**
     * Acts only when an "if" binding exists, so resolvers without one keep their current shown
     * state.
     */
    void checkIfExpressionState(JSONObject json) {
        if (dataBindingTemplate != null && dataBindingTemplate.containsKey("if")) {
            boolean state = checkIfExpressionStateInternal(json);
            if (state) {
                showNode();
            } else {
                hideNode();
            }
        }
    }

    /**
     * Marks the resolver shown, makes the view visible and reinserts the Yoga node into the parent
     * node. Visibility is changed directly on the main thread and posted to the view otherwise.
     */
    void showNode() {
        isShown = true;

        if (view != null && view.getVisibility() != View.VISIBLE) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        // A node already in a tree, or no node at all, needs no reinsertion.
        if (node != null && node.getParent() != null) {
            return;
        }
        if (node == null) {
            return;
        }
        if (parent == null || parent.node == null ||  parent.node.indexOf(node) != -1) {
            return;
        }
        // The insert position counts earlier siblings that are shown and attached: with siblings A
        // (shown, attached), B (hidden), then this, the node goes in at index 1.
        int shownIndex = 0;
        for (BaseViewResolver resolver : parent.children) {
            if (resolver == this) {
                parent.node.addChildAt(node, shownIndex);
                return;
            }

            if (resolver.isShown && resolver.node != null && resolver.node.getParent() != null) {
                shownIndex++;
            }
        }
    }

    /**
     * Mirror of showNode: hides the view, on the main thread or via post, and removes the Yoga
     * node from the parent node so it takes no space in layout.
     */
    void hideNode() {
        isShown = false;
        if (view != null && view.getVisibility() != View.GONE) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                view.setVisibility(View.GONE);
            } else {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                    }
                });
            }
        }

        if (node != null && node.getParent() == null) {
            return;
        }
        if (node == null) {
            return;
        }
        if (parent == null || parent.node == null) {
            return;
        }
        int shownIndex = parent.node.indexOf(node);
        if (shownIndex != -1) {
            parent.node.removeChildAt(shownIndex);
        }
    }

    /**
     * Decides whether data bound to a top-level root should show the empty view. A payload with
     * "list" or "header" is empty unless the header is a non-empty object or the list a non-empty
     * array. Otherwise keys "config", "pagination", "pageId" and "success" are ignored, and any
     * other scalar or non-empty container counts as content. So {"success":true,"config":{}} and
     * {"list":[]} are empty, while {"title":"x"} is not.
     */
    private boolean isEmptyData(JSONObject data) {
        if (data.isEmpty()) {
            return true;
        }
        if (data.containsKey("list") || data.containsKey("header")) {
            boolean hasContainOrProp = false;
            Object header = data.get("header");
            Object list = data.get("list");
            hasContainOrProp |= header instanceof JSONObject && !((JSONObject)header).isEmpty();
            hasContainOrProp |= list instanceof JSONArray && !((JSONArray)list).isEmpty();
            return !hasContainOrProp;
        } else {
            boolean hasProps = false;
            Iterator<Map.Entry<String, Object>> it = data.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                String key = entry.getKey();
                if (key.equals("config") || key.equals("pagination") || key.equals("pageId") || key.equals("success")) {
                    continue;
                }
                Object value = entry.getValue();
                if (value instanceof JSONObject) {
                    JSONObject jo = (JSONObject)value;
                    if (!jo.isEmpty()) {
                        hasProps = true;
                        break;
                    }
                } else if (value instanceof JSONArray) {
                    JSONArray ja = (JSONArray)value;
                    if (!ja.isEmpty()) {
                        hasProps = true;
                        break;
                    }
                } else {
                    hasProps = true;
                    break;
                }
            }
            return !hasProps;
        }
    }

    /**
     * Layout must finish before render, because render reads Yoga sizes. Only a top-level root
     * toggles the error and empty views: a stored error wins over the empty view, and non-empty
     * data removes both.
     */
    @Override
    public final void bindData(JSONObject data) {
        calculateLayout(data);
        render(false);
        if (isRootView && parent == null) {
            if (data == null || isEmptyData(data)) {
                if (error != null) {
                    showErrorView();
                } else {
                    showEmptyView();
                }
            } else {
                hideErrorOrEmptyView();
            }
        }
    }


    /**
     * Binds and lays out on the calling thread, then renders on the UI thread; the context must be
     * an Activity because of the cast.
     */
    public final void asyncBindData(JSONObject data) {
        calculateLayout(data);
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                render(false);
            }
        });
    }

    /**
     * Rebinds the nearest template root or repeated ancestor. The work starts from the enclosing
     * cell or root so layout covers the whole tree; exceptions are printed rather than thrown.
     */
    public void refresh() {
        BaseViewResolver refreshResolver = findRootParentInTemplateOrRepeat();
        if (refreshResolver != null) {
            try {
                BaseViewResolver root = findRootOrCellViewResolver();
                root.refreshViewResolver(refreshResolver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TNodeLog.log("resolver:" + this + " failed to refresh");
        }
    }

    /**
     * When this is the target it rebinds fully. Otherwise a group updates only the target's
     * subtree through the two-argument updateViewHierarchy, and a leaf rebinds itself; the whole
     * tree is then laid out again and rendered.
     */
    public final void refreshViewResolver(BaseViewResolver refreshResolver) {
        if (this == refreshResolver) {
            bindData(data);
        } else {
            if (this instanceof ViewGroupResolver) {
                ((ViewGroupResolver)this).updateViewHierarchy(data, refreshResolver);
            } else {
                updateViewHierarchy(data);
            }
            layout();
            render(false);
        }
    }

    /**
     * Same as the one-argument form, except that the render pass after layout runs only on
     * renderResolver.
     */
    public final void refreshViewResolver(BaseViewResolver refreshResolver, BaseViewResolver renderResolver) {
        if (this == refreshResolver) {
            bindData(data);
        } else {
            if (this instanceof ViewGroupResolver) {
                ((ViewGroupResolver)this).updateViewHierarchy(data, refreshResolver);
            } else {
                updateViewHierarchy(data);
            }
            layout();
            renderResolver.render(false);
        }
    }

    /**
     * A resolver hidden by its own binding skips the Yoga pass.
     */
    void calculateLayout(JSONObject data) {
        updateViewHierarchy(data);
        if (!isShown) {
            return;
        }
        layout();
    }

    public void relayout() {
        layout();
        render(true);
    }

    /**
     * Stored so applyStyleForNode can reapply it when the node is recreated and the style gives no
     * width.
     */
    public void setNodeWidth(float width) {
        this.nodeWidth = width;
        if (node != null) {
            node.setWidth(width);
        }
    }

    public void setNodeHeight(float height) {
        this.nodeHeight = height;
        if (node != null) {
            node.setHeight(height);
        }
    }

    /**
     * NaN leaves the available width and height undefined, so the root's own style sizes bound the
     * layout; layoutExtra lets subclasses adjust afterwards.
     */
    void layout() {
        node.calculateLayout(Float.NaN, Float.NaN);
        layoutExtra();
    }

    /**
     * Off the main thread this only logs and still renders.
     */
    @UiThread
    protected void render(boolean isRelayout) {
        if (!Util.isMainThread()) {
            TNodeLog.log("LayoutManager", "render must run in main thread");
        }

        doRender(isRelayout);
    }

    /**
     * Hidden resolvers are detached; shown ones are created or refreshed and then attached with
     * zero offsets, which attach grows while it climbs past viewless parents.
     */
    void doRender(boolean isRelayout) {
        if (!isShown) {
            detach(parent);
            return;
        }

        createViewOrDrawableIfNeeded(isRelayout);

        attach(parent, 0 , 0, isRelayout);
    }

    private void createViewOrDrawableIfNeeded(boolean isRelayout) {
        if (canbeDrawable()) {
            onCreateOrBindDrawable(isRelayout);
        } else {
            onCreateOrBindView(isRelayout);
        }
    }

    /**
     * True when no event handlers were bound, or the map is empty.
     */
    protected boolean withoutEventHandler() {
        return eventHandlerCallbacks == null || eventHandlerCallbacks.isEmpty();
    }

    public String getEventHandler(String event) {
        if (eventHandlerCallbacks != null) {
            return eventHandlerCallbacks.get(event);
        }

        return null;
    }

    boolean isSliderChild() {
        return parent instanceof SliderResolver;
    }

    boolean isViewPagerChild() {
        return parent instanceof ViewPagerResolver;
    }

    boolean isCellChild() {
        return listItemView || parent instanceof CellResolver;
    }

    /**
     * A cell inside a RecyclerView: the grandparent is checked, and a parentless clone uses its
     * template's grandparent.
     */
    boolean isGridChild() {
        if (parent == null) {
            return cloneFrom.parent.parent instanceof RecycleViewResolver;
        }

        return parent.parent instanceof RecycleViewResolver;
    }

    boolean isScrollChild() {
        return parent instanceof ScrollViewResolver;
    }

    boolean isTabHostChild() {
        return parent instanceof TabbarHostResolver;
    }

    /**
     * True for a child of a child of a ScrollViewResolver.
     */
    boolean isScrollDescendant() {
        return parent != null && parent.isScrollChild();
    }

    boolean isNonChild() {
        return parent == null;
    }

    /**
     * Creates the view once and wires the "link", "onclick" and "onlongpress" handlers. Both link
     * and onclick use setOnClickListener, and the later call replaces the earlier listener, so
     * onclick wins when both are bound. Styles are reapplied on creation, for dynamic styles, or
     * on relayout; attributes are reapplied on every bind that is not a relayout.
     */
    private void onCreateOrBindView(boolean isRelayout) {
        boolean isCreate = false;
        if (view == null && !viewDrawableCreateCalled) {
           view = onCreateView();
            if (view != null) {
                // Clears any default background so applyStyleForView builds it from the style
                // alone.
                view.setBackgroundDrawable(null);
            }

            if (eventHandlerCallbacks != null) {
                String link = eventHandlerCallbacks.get("link");
                if (link != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String realLink = link;
                            // The link is evaluated at click time, so it reflects the data bound
                            // last.
                            if (DataBinding.hasBinding(link)) {
                                realLink = (String)DataBinding.evaluate(link, data, options, index, filterHandler);
                            }
                            if (!TextUtils.isEmpty(realLink)) {
                                if (realLink.startsWith("$://")) {
                                    // For "$://tab?{"name":"home"}" the split yields ["tab",
                                    // "{\"name\":\"home\"}"], and a "tab" event is raised with
                                    // name "home".
                                    String[] tmpPage = realLink.substring("$://".length()).split("\\?");
                                    if (tmpPage[0].equals("tab") && tmpPage.length > 1) {
                                        String tabName = JSON.parseObject(tmpPage[1]).getString("name");
                                        handleEvent(BaseViewResolver.this, "tab", tabName);
                                    }
                                } else {
                                    // Plain links open through the navigator. A pop layer root is
                                    // dismissed first, and a "link" event is raised on the root.
                                    AdapterFactory.getInstance().getNavigator().openURL(context, realLink, null);
                                    BaseViewResolver root = findRootViewResolver();
                                    if (root instanceof PopLayerResolver) {
                                        PopLayerResolver popLayer = (PopLayerResolver)root;
                                        popLayer.dismiss();
                                    }
                                    handleEvent(root, "link", realLink);
                                }
                            }
                            trackClickEvent();
                        }
                    });
                }

                String onclick = eventHandlerCallbacks.get("onclick");
                if (onclick != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleEvent(BaseViewResolver.this, onclick);
                            trackClickEvent();
                        }
                    });
                }

                String onLongPress = eventHandlerCallbacks.get("onlongpress");
                if (onLongPress != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            handleEvent(BaseViewResolver.this, onLongPress);
                            return true;
                        }
                    });
                }
            }

            isCreate = true;
        }
        if (isCreate || !hasFixedStyles || isRelayout) {
            applyStyleForView();
        }

        if (!isRelayout) {
            applyAttrForView(getAttrs());
        }

        // The create hook runs after the style and attributes are applied, so "oncreate" handlers
        // see a configured view.
        if (isCreate) {
            onViewOrDrawableCreated();
            viewDrawableCreateCalled = true;
        }
    }

    /**
     * Adopts another resolver's bound state and layout without recomputing them. boundDataMap and
     * data are moved, and the source's fields are nulled. viewParams and the Yoga layout are
     * copied, creating a node if needed. A hidden source only copies isShown.
     */
    protected void copyLayoutResult(BaseViewResolver source) {
        isShown = source.isShown;
        if (!isShown) {
            return;
        }
        boundDataMap = source.boundDataMap;
        source.boundDataMap = null;
        if (viewParams == null) {
            viewParams = generateViewParams();
        }
        viewParams.copy(source.viewParams);
        index = source.index;
        cellIndex = source.cellIndex;
        pageName = source.pageName;
        clickTrack = source.clickTrack;
        exposureTrack = source.exposureTrack;
        data = source.data;
        source.data = null;
        if (node == null) {
            initYogaNode();
        }
        node.copyLayout(source.node);
        onDataReady(source);
    }

    protected void onDataReady(BaseViewResolver other) {}

    /**
     * Drawable counterpart of onCreateOrBindView: the slots array is created once with the content
     * in slot 1, and the same style and attribute rules apply.
     */
    private void onCreateOrBindDrawable(boolean isRelayout) {
        boolean isCreate = false;
        if (drawables == null) {
            drawables = new Drawable[3];
            drawables[1] = onCreateDrawable();
            isCreate = true;
        }

        if (isCreate || !hasFixedStyles || isRelayout) {
            applyStyleForDrawable();
        }

        if (!isRelayout) {
            applyAttrForDrawable(getAttrs());
        }

        if (isCreate) {
            onViewOrDrawableCreated();
            viewDrawableCreateCalled = true;
        }
    }

    /**
     * cachedAttr overlaid by boundDataMap in a new map; null when both are absent.
     */
    protected HashMap getAttrs() {
        HashMap attrMap = null;
        if (cachedAttr == null) {
            if (boundDataMap != null) {
                attrMap = new HashMap(boundDataMap);
            }
        } else {
            attrMap = new HashMap(cachedAttr);
            if (boundDataMap != null) {
                attrMap.putAll(boundDataMap);
            }
        }
        return attrMap;
    }

    /**
     * Merges in rising priority cachedStyle, cachedAttr, then boundDataMap, so bound values win.
     * The background colour is dropped when it repeats the nearest ancestor's and Util disallows
     * that. The result is a new, non-null map.
     */
    protected HashMap getStyles() {
        HashMap styleMap = null;
        if (cachedStyle == null) {
            if (cachedAttr != null) {
                styleMap = new HashMap(cachedAttr);
            }
        } else {
            styleMap = new HashMap(cachedStyle);
            if (cachedAttr != null) {
                styleMap.putAll(cachedAttr);
            }
        }


        if (boundDataMap != null) {
            if (styleMap == null) {
                styleMap = new HashMap(boundDataMap);
            } else {
                styleMap.putAll(boundDataMap);
            }
        }

        if (hasSameBackgroundWithParent() && !Util.isSameBackgroundAllowed()) {
            styleMap.remove("background-color");
        }

        return styleMap != null ? styleMap : new HashMap();
    }

    /**
     * Adds up the Yoga offsets of viewless ancestors until reaching attachedParent, then moves the
     * view or drawables inside that FlatViewGroup. Example: a viewless parent at (10,20) below the
     * attached view gives (x+10, y+20).
     */
    private void updatePosition(int x, int y) {
        BaseViewResolver iter = parent;
        while (iter != null && iter.view != attachedParent) {
            x += iter.node.getLayoutX();
            y += iter.node.getLayoutY();
            iter = iter.parent;
        }

        if (iter != null && attachedParent instanceof FlatViewGroup) {
            if (view != null) {
                ((FlatViewGroup)attachedParent).updateNewPositionForView(view, x, y);
            } else if (drawables != null) {
                ((FlatViewGroup)attachedParent).updateNewPositionForDrawable(drawables, x, y);
            }
        }
    }

    /**
     * Adds the view or drawables to the nearest ancestor owning a view. Through a viewless parent,
     * absLeft and absTop grow by that parent's Yoga offset. A viewless cell or TBNav parent just
     * marks the resolver attached, and so does having no parent. Drawables are only added to a
     * FlatViewGroup.
     */
    protected void attach(BaseViewResolver parentResolver, int absLeft, int absTop, boolean isRelayout) {
        if (attached) {
            // Cell children without a fixed height style get their params resized directly; on
            // relayout the view is asked to lay out again.
            if (isRelayout || (isCellChild() && cachedStyle != null && cachedStyle.get("height") == null)) {
                if (view != null && (view.getMeasuredHeight() != node.getLayoutHeight() || view.getMeasuredWidth() != node.getLayoutWidth())) {
                    if (isRelayout) {
                        view.requestLayout();
                    } else {
                        view.getLayoutParams().width = (int) node.getLayoutWidth();
                        view.getLayoutParams().height = (int) node.getLayoutHeight();
                    }
                }
            }

            updatePosition(absLeft, absTop);

            return;
        }

        if (parentResolver != null) {
            if (parentResolver.view != null) {
                if (view != null) {
                    if (parentResolver.view instanceof FlatViewGroup) {
                        ((FlatViewGroup)parentResolver.view).addView(view, node, absLeft, absTop);
                    } else if (parentResolver.view instanceof ListView && this instanceof HeaderResolver) {
                        ((ListView)parentResolver.view).addHeaderView(((HeaderResolver)this).getInternalViewResolver().getView());
                    } else {
                        ((ViewGroup)parentResolver.view).addView(view);
                    }
                } else if (drawables != null) {
                    ((FlatViewGroup)parentResolver.view).addDrawable(drawables, node, absLeft, absTop);
                }
                attachedParent = parentResolver.view;
                attached = true;
            } else if (isCellChild() || parentResolver instanceof TBNavResolver) {
                attached = true;
            } else {
                attach(parentResolver.parent, (int)(absLeft + parentResolver.node.getLayoutX()), (int)(absTop + parentResolver.node.getLayoutY()), isRelayout);
            }
        } else {
            attached = true;
        }
    }

    /**
     * Undoes attach by walking to the same ancestor. A viewless group also detaches its children
     * from that ancestor, because their views or drawables were added there rather than to it.
     */
    protected void detach(BaseViewResolver parentResolver) {
        if (!attached) {
            return;
        }

        if (parentResolver != null) {
            if (parentResolver.view != null) {
                if (view != null) {
                    if (parentResolver.view instanceof FlatViewGroup) {
                        ((FlatViewGroup)parentResolver.view).removeView(view);
                    } else if (parentResolver.view instanceof ListView && this instanceof HeaderResolver){
                        ((ListView)parentResolver.view).removeHeaderView(((HeaderResolver)this).getInternalViewResolver().getView());
                    } else {
                        ((ViewGroup)parentResolver.view).removeView(view);
                    }
                } else {
                    if (drawables != null) {
                        ((FlatViewGroup)parentResolver.view).removeDrawable(drawables);
                    }

                    if (this instanceof ViewGroupResolver) {
                        ArrayList<BaseViewResolver> children = ((ViewGroupResolver)this).children;
                        if (children != null) {
                            for (BaseViewResolver child : children) {
                                child.detach(parentResolver);
                            }
                        }
                    }
                }
                attached = false;
                attachedParent = null;
            }  else if (isCellChild() || parentResolver instanceof TBNavResolver) {
                attached = false;
            } else {
                detach(parentResolver.parent);
            }
        } else {
            attached = false;
        }
    }

    /**
     * True only for a template root whose outer attributes carry a "databinding" expression.
     */
    boolean hasDataBinding() {
        return isRootView && outAttrMapping != null && outAttrMapping.getString("databinding") != null;
    }

    /**
     * Evaluates the "databinding" expression at this index; a result that is not a JSON object
     * gives null and a log entry.
     */
    public JSONObject getBindingData(JSONObject json) {
        if (outAttrMapping != null) {
            String bindingExpression = outAttrMapping.getString("databinding");
            if (bindingExpression != null) {
                Object objData = DataBinding.evaluate(bindingExpression, json, options, index, filterHandler);
                if (objData instanceof JSONObject) {
                    return (JSONObject)objData;
                }

                TNodeLog.log("LayoutManager", "databinding is empty");
            }
        }

        return null;
    }

    /**
     * Fills a template root's data with default values for missing keys, leaving the caller's
     * object untouched. Null data returns defaultValue itself, and non-roots pass data through. A
     * key mapped in outAttrMapping is renamed to the first segment of its path. A dotted key
     * creates nested objects, so default {"a.b":1} with data {} gives {"a":{"b":1}}. Values
     * already present always win.
     */
    JSONObject mergeData(JSONObject json) {
        if (!isRootView) {
            return json;
        }
        if (json == null) {
            json = defaultValue;
        } else {
            if (defaultValue != null) {
                JSONObject data = new JSONObject();
                data.putAll(json);

                Iterator<Map.Entry<String, Object>> it = defaultValue.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    String key = entry.getKey();
                    if (outAttrMapping != null && outAttrMapping.containsKey(key)) {
                        String path = outAttrMapping.getString(key);
                        String[] subKeys = DataBinding.splitPath(path);
                        String subKey = subKeys[0];
                        if (subKey != null) {
                            key = subKey;
                        }
                    }

                    if (!key.contains(".")) {
                        if(!data.containsKey(key)) {
                            try {
                                data.put(key, entry.getValue());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        continue;
                    }

                    String[] props = key.split("\\.");
                    JSONObject iterData = data;
                    for (int i = 0; i < props.length; i++) {
                        String prop = props[i];
                        if (!iterData.containsKey(prop)) {
                            if (i == props.length - 1) {
                                try {
                                    iterData.put(prop, entry.getValue());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            } else {
                                try {
                                    iterData.put(prop, new JSONObject());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Descends one level for every segment except the last.
                        if (i != props.length - 1) {
                            try {
                                iterData = (JSONObject)iterData.get(prop);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                json = data;
            }
        }

        return json;
    }

    String getRepeat() {
        return dataBindingTemplate != null ? dataBindingTemplate.get("repeat") : null;
    }

    /**
     * Picks the item at this resolver's index. An object item gets bound values merged in for keys
     * it lacks, which changes the item inside the array. A scalar is wrapped under ".", so
     * ["x","y"] at index 1 gives {".":"y"}. Any failure, such as an index out of range, returns
     * null.
     */
    JSONObject getRepeatData(JSONObject rootData, JSONArray data) {
        if (data == null) {
            return null;
        }

        Object itemData = null;
        try {
            itemData = data.get(index);
            if (itemData instanceof JSONObject) {
                HashMap boundDataMap = getBoundData(rootData);
                if (boundDataMap != null) {
                    mergeMap((Map)itemData, boundDataMap);
                }
                return (JSONObject) itemData;
            } else {
                JSONObject iterData = new JSONObject();
                iterData.put(".", itemData);

                HashMap boundDataMap = getBoundData(rootData);
                if (boundDataMap != null) {
                    mergeMap(iterData, boundDataMap);
                }

               return iterData;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies base entries into in only for keys not already present, so existing values win.
     */
    private void mergeMap(Map in, Map<String, Object> base) {
        Iterator<Map.Entry<String, Object>> it = base.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            if (!in.containsKey(entry.getKey())) {
                in.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Null data clears the tracking info. The "if" check runs before binding so hidden resolvers
     * skip the rest.
     */
    protected void doBindData(JSONObject json) {
        data = json;
        if (json == null) {
            clickTrack = null;
            exposureTrack = null;
            pageName = null;
        }
        checkIfExpressionState(json);
        if (!isShown) {
            return;
        }
        onBindData();
    }

    protected ViewParams generateViewParams() {
        return new ViewParams();
    }

    /**
     * Order matters: bound values come first so getStyles sees them when parsing viewParams, and
     * the Yoga node and tracking info are derived from them; interceptData lets subclasses adjust
     * data before parsing.
     */
    protected void onBindData() {
        doBindDataInternal(data);
        interceptData();
        setupViewParams();
        applyStyleForNode();
        setupTrackInfo();
        onDataReady(null);
    }

    /**
     * Parses styles into viewParams, creating them if absent; with fixed styles only the first
     * call parses.
     */
    void setupViewParams() {
        boolean needCreateParams = false;
        if (viewParams == null) {
            viewParams = generateViewParams();
            needCreateParams = true;
        }
        // 优化，避免重复计算
        if (hasFixedStyles && !needCreateParams) {
            return;
        }
        HashMap styleMap = getStyles();
        if (styleMap != null) {
            viewParams.parseViewParams(context, styleMap);
        }
    }

    /**
     * For a "./" background resource that is a nine-patch, copies its padding into cachedStyle.
     * The padding is converted from px to dp strings and overwrites any padding entries. Clones
     * return at once, because they share the template's style map, which already holds the
     * padding.
     */
    private void handleNinePatchPadding() {
        if (cloneFrom != null) {
            return;
        }

        HashMap styleMap = getStyles();
        if (styleMap == null) {
            return;
        }

        String bg = (String)styleMap.get("background-image");
        if (bg != null && bg.startsWith("./")) {
            int resId = ResUtil.getResourceId(context, bg);
            if (resId != 0) {
                Drawable d = context.getResources().getDrawable(resId);
                if (d instanceof NinePatchDrawable) {
                    NinePatchDrawable np = (NinePatchDrawable)d;
                    Rect padding = new Rect();
                    np.getPadding(padding);

                    if (cachedStyle == null) {
                        cachedStyle = new HashMap<String, Object>();
                    }
                    cachedStyle.put("padding-left", String.valueOf(ResUtil.px2dp(context, padding.left)));
                    cachedStyle.put("padding-right", String.valueOf(ResUtil.px2dp(context, padding.right)));
                    cachedStyle.put("padding-top", String.valueOf(ResUtil.px2dp(context, padding.top)));
                    cachedStyle.put("padding-bottom", String.valueOf(ResUtil.px2dp(context, padding.bottom)));
                }
            }
        }
    }

    protected void interceptData() {}

    /**
     * Parsed from the bound "trackinfo" value; used by trackClickEvent, trackExposureEvent and
     * exceedMaxExposureNum.
     */
    private JSONObject clickTrack;
    private JSONObject exposureTrack;

    /**
     * Reads "trackinfo" from bound values, either as an object or as a JSON string. It takes the
     * "click" and "exposure" objects and the "page" name, and clears all three when the key is
     * absent. A string that fails to parse is logged and leaves the previous values. pageName
     * falls back to options' "pageName".
     */
    void setupTrackInfo() {
        if (boundDataMap != null) {
            Object trackInfo = boundDataMap.get("trackinfo");
            if (trackInfo != null) {
                if (trackInfo instanceof String) {
                    try {
                        trackInfo = JSON.parseObject((String)trackInfo);
                    } catch (JSONException e) {
                        TNodeLog.log("setupTrackInfo:" + e.getMessage());
                    }
                }
                if (trackInfo instanceof JSONObject) {
                    JSONObject jtrackInfo = (JSONObject)trackInfo;
                    clickTrack = jtrackInfo.getJSONObject("click");
                    Util.normalizeTrack(clickTrack);
                    exposureTrack = jtrackInfo.getJSONObject("exposure");
                    Util.normalizeTrack(exposureTrack);
                    pageName = jtrackInfo.getString("page");
                }
            } else {
                exposureTrack = null;
                clickTrack = null;
                pageName = null;
            }
        }
        if (pageName == null && options != null) {
            pageName = options.getString("pageName");
        }
    }

    /**
     * Counts exposures in the data's "currentExposureNum". With maxNum 2 the first two calls raise
     * it to 1 and 2 and return false, and the third returns true. Without maxNum the limit is -1
     * and nothing is counted.
     */
    boolean exceedMaxExposureNum() {
        if (data == null) {
            return false;
        }
        int maxExposureNum = getMaxExposureNum();
        if (maxExposureNum > -1) {
            int exposureNum = data.getIntValue("currentExposureNum");
            if (exposureNum < maxExposureNum) {
                data.put("currentExposureNum", exposureNum + 1);
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * maxNum may be an Integer or a numeric string; -1 means no limit.
     */
    private int getMaxExposureNum() {
        if (exposureTrack != null) {
            Object maxNum = exposureTrack.get("maxNum");
            if (maxNum != null) {
                if (maxNum instanceof Integer) {
                    return (Integer)maxNum;
                } else {
                    return Integer.parseInt((String)maxNum);
                }
            }
        }
        return -1;
    }

    private boolean isSavedKey(String key) {
        return CSSStyle.isCssStyle(key);
    }

    /**
     * Evaluates binding expressions for non-CSS keys, skipping "if" and "repeat". The main
     * template uses cellIndex and the "$.index" template uses the parent's cellIndex. Null results
     * are dropped, and the result is null when no key qualifies. getRepeatData merges these values
     * into repeat items.
     */
    HashMap getBoundData(JSONObject data) {
        HashMap boundDataMap = null;
        if (dataBindingTemplate != null) {
            Iterator<Map.Entry<String, String>> it =  dataBindingTemplate.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String bindingExpr = entry.getValue();
                if (key.equals("repeat") || key.equals("if")) {
                    continue;
                }

                if (isSavedKey(key)) {
                    continue;
                }

                if (boundDataMap == null) {
                    boundDataMap = new HashMap();
                }

                Object value = DataBinding.evaluate(bindingExpr, data, options, cellIndex, filterHandler);
                if (value != null) {
                    if (value instanceof Character) {
                        if (!TextUtils.isEmpty((CharSequence)value)) {
                            boundDataMap.put(key, value);
                        }
                    } else {
                        boundDataMap.put(key, value);
                    }
                }
            }
        }

        if (indexDataBindingTemplate != null) {
            Iterator<Map.Entry<String, String>> it =  indexDataBindingTemplate.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String bindingExpr = entry.getValue();
                if (key.equals("repeat") || key.equals("if")) {
                    continue;
                }

                if (isSavedKey(key)) {
                    continue;
                }

                if (boundDataMap == null) {
                    boundDataMap = new HashMap();
                }

                Object value = DataBinding.evaluate(bindingExpr, data, options, parent.cellIndex, filterHandler);
                if (value != null) {
                    if (value instanceof Character) {
                        if (!TextUtils.isEmpty((CharSequence)value)) {
                            boundDataMap.put(key, value);
                        }
                    } else {
                        boundDataMap.put(key, value);
                    }
                }
            }
        }
        return boundDataMap;
    }

    /**
     * Formats every binding expression against the data. A "class" result resolves class styles
     * through the template root and marks styles dynamic. Other keys are stored only when the
     * expression really is a binding. An empty string is skipped when a static style or attribute
     * has the same key, so the static value stays visible in getStyles and getAttrs.
     */
    void doBindDataInternal(JSONObject data) {
        if (dataBindingTemplate != null) {
            Iterator<Map.Entry<String, String>> it =  dataBindingTemplate.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String bindingExpr = entry.getValue();
                if (key.equals("repeat") || key.equals("if")) {
                    continue;
                }

                Object value = null;
                DataBinding.FormatResult result = DataBinding.format(bindingExpr, data, options, cellIndex, filterHandler);
                if (key.equals("class")) {
                    value = result.value;
                    if (value != null && value instanceof String) {
                        setupDynamicStyles((String)value);
                        hasFixedStyles = false;
                    }
                    continue;
                } else {
                    if (result.isBinding) {
                        if (boundDataMap == null) {
                            boundDataMap = new HashMap();
                        }
                        value = result.value;
                        if (value == null) {
                            continue;
                        } else {
                            if (value instanceof String && TextUtils.isEmpty((String) value) && ((cachedStyle != null && cachedStyle.containsKey(key)) || (cachedAttr != null && cachedAttr.containsKey(key)))) {
                                continue;
                            }
                            boundDataMap.put(key, value);
                        }
                    }
                }
            }
        }
    }

    /**
     * Class styles are looked up in the template root's layout manager and replace cachedStyle
     * through setStyle; without a template root it only logs.
     */
    private void setupDynamicStyles(String className) {
        BaseViewResolver rootInTemplate = findRootParentInTemplate();
        if (rootInTemplate != null) {
            setStyle(rootInTemplate.layoutManager.resolveClassStyles(className));
        } else {
            TNodeLog.log("setupDynamicStyles rootInTemplate is NULL");
        }
    }

    /**
     * Any event dismisses an open pop layer root before it is handled.
     */
    private void interceptEvent(BaseViewResolver resolver, String event, Object... args) {
        BaseViewResolver root = findRootViewResolver();
        if (root instanceof PopLayerResolver) {
            PopLayerResolver popLayer = (PopLayerResolver)root;
            popLayer.dismiss();
        }
    }

    /**
     * Packs attributes, data, page data, card data, options, environment, params, time, card index
     * and the source view's geometry into an "event" object and passes it to an action service.
     * Inside a pop layer the anchor resolver acts as the source. A dotted name goes as is to the
     * shared service. Otherwise it is prefixed with the root manager's name and sent to the
     * per-context service, e.g. "buy" under manager "page" becomes "page.buy".
     */
    private void handleActionServiceEvent(String event, JSONObject params, EventHandlerCallback callback) {
        JSONObject eventObj = new JSONObject();
        BaseViewResolver sourceResolver = this;
        BaseViewResolver root = findRootViewResolver();
        if (root instanceof PopLayerResolver) {
            PopLayerResolver popLayer = (PopLayerResolver)root;
            sourceResolver = popLayer.getAnchorResolver();
            root = sourceResolver.findRootViewResolver();
        }
        eventObj.put("attrs", getAttrs());
        eventObj.put("data", sourceResolver.getData());
        eventObj.put("pageData", root.getData());
        boolean pageIsEmpty = root.getData() == null;
        BaseViewResolver cell = sourceResolver.findRootOrCellViewResolver();
        if (cell != null && cell.isCellChild()) {
            eventObj.put("cardData", cell.getData());
        }
        eventObj.put("options", root.getOptions());
        eventObj.put("env", Env.getEnvInfo());
        if (params != null) {
            eventObj.put("params", params);
        }
        eventObj.put("eventTime", System.currentTimeMillis());
        JSONObject dataInfo = new JSONObject();
        dataInfo.put("cardIndex", cellIndex);
        eventObj.put("dataInfo", dataInfo);

        if (sourceResolver.getView() != null) {
            JSONObject viewInfo = new JSONObject();
            viewInfo.put("x", sourceResolver.getView().getX());
            viewInfo.put("y", sourceResolver.getView().getY());
            viewInfo.put("width", sourceResolver.getView().getWidth());
            viewInfo.put("height", sourceResolver.getView().getHeight());
            int[] pos = new int[2];
            sourceResolver.getView().getLocationInWindow(pos);
            viewInfo.put("windowX", pos[0]);
            viewInfo.put("windowY", pos[1]);
            sourceResolver.getView().getLocationOnScreen(pos);
            viewInfo.put("screenX", pos[0]);
            viewInfo.put("screenY", pos[1]);

            viewInfo.put("scale", ResUtil.getDensity(this.context));
            eventObj.put("view", viewInfo);
        }

        JSONObject arg = new JSONObject();
        arg.put("event", eventObj);
        ActionService.ActionServiceContext serviceContext = new ActionService.ActionServiceContext(getContext(), "native");
        final BaseViewResolver finalSourceResolver = sourceResolver;
        final boolean finalPageIsEmpty = pageIsEmpty;
        final BaseViewResolver finalRoot = root;
        ActionService.ActionServiceCallback serviceCallback = new ActionService.ActionServiceCallback() {

            };


        ActionService actionService = null;
        String serviceName = event;
        if (event.contains(".")) {
            actionService = ActionService.getInstance();
        } else {
            serviceName = sourceResolver.getRootLayoutManager().getName() + "." + event;
            actionService = ActionService.getOrCreateActionService(this.context);
        }

        actionService.handleAction(serviceName, serviceContext, arg, true, serviceCallback);
    }

    /**
     * Climbs the parent chain looking for a TBNavResolver, continuing through the template when
     * the top is a clone.
     */
    private boolean isTBNavChild(BaseViewResolver resolver) {
        while (resolver != null && resolver.parent != null) {
            resolver = resolver.parent;
            if (resolver instanceof TBNavResolver) {
                return true;
            }
        }

        if (resolver.cloneFrom != null) {
            return isTBNavChild(resolver.cloneFrom);
        }
        return false;
    }

    /**
     * Loads the sub-layout named by "src" from the card's layout manager and lays it out at screen
     * height minus the status bar. It then shows it over this view, with the card as anchor so
     * events raised in the pop layer see the card's data.
     */
    private void handlePopLayer(BaseViewResolver resolver, JSONObject params) {
        if (params == null) {
            return;
        }
        String src = params.getString("src");
        BaseViewResolver cardResolver = resolver.findRootOrCellViewResolver();
        LayoutManager subLayoutManager = cardResolver.getLayoutManager().getManager(src);
        if (subLayoutManager != null) {
            PopLayerResolver popLayer = (PopLayerResolver)subLayoutManager.layout(resolver.getView().getContext(), resolver.getData(), ResUtil.getScreenHeight() - ResUtil.getStatusBarHeight(resolver.getView().getContext()));
            popLayer.setAnchorResolver(cardResolver);
            popLayer.show(resolver.getView(), true);
        }
    }

    /**
     * Dispatch order: dismiss any pop layer, then handle "$://name?params". There the params are
     * evaluated as a binding and parsed as JSON, "poplayer" opens a pop layer and other names go
     * to the action service. For other events, each handler registered for the root gets its
     * matching method invoked reflectively, then the event bubbles through handleChildEvent and
     * finally to LayoutManager.dispatchEvent.
     */
    private void handelEventInternal(BaseViewResolver resolver, String event, EventHandlerCallback callback, Object... args) {
        interceptEvent(resolver, event, args);
        if (event.startsWith("$://")) {
            String tmpEvent = event.substring("$://".length());
            JSONObject params = null;
            int index = tmpEvent.indexOf("?");
            if (index != -1) {
                String paramStr = (String) DataBinding.evaluate(tmpEvent.substring(index + 1), data, options, cellIndex, filterHandler);
                try {
                    params = JSON.parseObject(paramStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tmpEvent = tmpEvent.substring(0, index);
            }
            if (tmpEvent.equals("poplayer")) {
                handlePopLayer(this, params);
                return;
            }

            handleActionServiceEvent(tmpEvent, params, callback);
            return;
        }
        ArrayList<Object> tmpHandler = EventHandlerManager.getHandlers(findRootViewResolver());
        if (tmpHandler == null || tmpHandler.isEmpty()) {
        } else {
            // String args holding bindings are replaced in place by their evaluated values, which
            // changes the caller's varargs array.
            if (event != null && args != null) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] instanceof String && DataBinding.hasBinding((String)args[i])) {
                        try {
                            args[i] = DataBinding.evaluate((String)args[i], data, options, cellIndex, filterHandler);
                        } catch (Exception e) {
                            TNodeLog.log("handleEvent: " + e.getMessage());
                        }
                    }
                }
            }

            Iterator<Object> ownerIterator = tmpHandler.iterator();
            while (ownerIterator.hasNext()) {
                Object handler = ownerIterator.next();
                Method m = EventHandlerManager.findMethod(handler.getClass(), event);
                if (m != null) {
                    try {
                        if (args == null || args.length == 0 ) {
                            m.invoke(handler, resolver);
                        } else {
                            m.invoke(handler, resolver, args);
                        }
                    } catch (IllegalAccessException e) {
                        TNodeLog.log("LayoutManager", "handleEvent: " + e.getMessage());
                    } catch (InvocationTargetException e) {
                        TNodeLog.log("LayoutManager", "handleEvent: " + e.getMessage());
                    }
                }
            }
        }

        handleChildEvent(resolver, event, args);

        LayoutManager.dispatchEvent(resolver, event, args);
    }

    public void handleEventWithCallback(BaseViewResolver resolver, String event, EventHandlerCallback callback, Object... args) {
        handelEventInternal(resolver, event, callback, args);
    }

    public void handleEvent(BaseViewResolver resolver, String event, Object... args) {
        handelEventInternal(resolver, event, null, args);
    }

    /**
     * Bubbles up to the top of the tree; containers override this to react to events from
     * descendants.
     */
    protected void handleChildEvent(BaseViewResolver resolver, String event, Object... args) {
        if (parent != null) {
            parent.handleChildEvent(resolver, event, args);
        }
    }

    /**
     * Sends the track's name, args, nextPage and argsEx under this resolver's pageName; null does
     * nothing and failures are only logged.
     */
    public void trackClickEvent(JSONObject track) {
        if (track == null) {
            return;
        }
        try {
            String name = track.getString("name");
            String args = track.getString("args");
            String nextPage = track.getString("nextPage");
            String argsEx = track.getString("argsEx");

            UserTracker.trackClick(pageName, name, args, nextPage, argsEx);
        } catch (Exception e) {
            TNodeLog.log("trackClickEvent: " + e.getMessage());
        }
    }

    protected void trackClickEvent() {
        trackClickEvent(clickTrack);
    }

    /**
     * Hidden resolvers report no exposure; without exposure info nothing is sent.
     */
    protected void trackExposureEvent() {
        if (!isShown) {
            return;
        }

        if (exposureTrack != null) {
            try {
                String name = exposureTrack.getString("name");
                String args = exposureTrack.getString("args");
                String argsEx = exposureTrack.getString("argsEx");
                UserTracker.trackExposure(pageName, name, args, argsEx);
            } catch (Exception e) {
                TNodeLog.log("LayoutManager", "trackExposureEvent: " + e.getMessage());
            }
        }
    }

    public void bindFilter(ArrayList<Object> handler) {
        this.filterHandler = handler;
    }

    public ArrayList<Object> getFilterHandler() {
        return filterHandler;
    }

    public void bindEvent(HashMap<String, String> eventHandlerCallbacks) {
        this.eventHandlerCallbacks = eventHandlerCallbacks;
    }

    /**
     * anchorResolver is where new clones are inserted after. clonedResolvers holds either new
     * clones (clonesAdded true) or surplus clones for the parent to remove (clonesAdded false).
     */
    static class RepeatResult {
        BaseViewResolver anchorResolver;
        ArrayList<BaseViewResolver> clonedResolvers;
        boolean clonesAdded;
    }

    /**
     * Keeps the template at index 0 plus clones 1..n-1 for n repeat items. Empty data returns
     * every clone for removal and hides the template. With 2 clones and 5 items, 2 new clones get
     * indices 3 and 4, anchored after the last existing clone. With 4 clones and 2 items, clones
     * 4, 3 and 2 are returned for removal and clone 1 keeps index 1. After this, every resolver
     * binds its own data.
     */
    protected RepeatResult updateViewHierarchy(JSONObject json) {
        updateCellIndex();

        String repeat = getRepeat();
        RepeatResult result = null;
        JSONArray data = null;
        // Only a template with a parent expands; clones skip this and just rebind.
        if (repeat != null && parent != null && !isExpandedView) {
            result = new RepeatResult();
            result.clonedResolvers = new ArrayList<BaseViewResolver>();
            if (json != null) {
                Object iterData = DataBinding.evaluate(repeat, json, options, index, filterHandler);
                if (iterData instanceof JSONArray) {
                    data = (JSONArray) iterData;
                }
            }

            ArrayList<BaseViewResolver> cloned = parent.getClonedChildren(this);
            int curCloneSize = cloned == null ? 0 : cloned.size();
            if (data == null || data.size() == 0) {
                if (cloned != null) {
                    result.clonedResolvers.addAll(cloned);
                    result.clonesAdded = false;
                }
                hideNode();
            } else {
                showNode();
                if (data.size() > curCloneSize + 1) {
                    for (int i = 0; i < data.size() - curCloneSize - 1; i++){
                        BaseViewResolver resolver = cloneViewResolver();
                        resolver.isExpandedView = true;
                        result.clonedResolvers.add(resolver);
                    }
                    if (curCloneSize == 0) {
                        index = 0;
                        result.anchorResolver = this;
                    } else {
                        result.anchorResolver = cloned.get(curCloneSize - 1);
                    }
                    for (int i = 0; i < result.clonedResolvers.size(); i++) {
                        result.clonedResolvers.get(i).index = curCloneSize + i + 1;
                    }
                    result.clonesAdded = true;
                } else {
                    if (data.size() < curCloneSize + 1) {
                        for (int i = curCloneSize - 1; i > data.size() - 2; i--) {
                            result.clonedResolvers.add(cloned.get(i));
                        }
                        for (int i = 0; i < data.size() - 1; i++) {
                            BaseViewResolver resolver = cloned.get(i);
                            resolver.index = i + 1;
                        }
                        result.clonesAdded = false;
                    } else {
                        index = 0;
                        for (int i = 0; i < curCloneSize; i++) {
                            BaseViewResolver resolver = cloned.get(i);
                            resolver.index = i + 1;
                        }
                    }
                }
            }
        }

        // Clones evaluate the repeat array themselves, since only the template branch computed it;
        // each then binds its own item.
        if (repeat != null) {
            if (isExpandedView) {
                if (json != null) {
                    Object iterData = DataBinding.evaluate(repeat, json, options, index, filterHandler);
                    if (iterData instanceof JSONArray) {
                        data = (JSONArray) iterData;
                    }
                }
            }
            doBindData(getRepeatData(json, data));
        } else {
            // Template roots with a databinding expression bind the evaluated sub-object after the
            // "if" check; other resolvers bind the given data.
            if (hasDataBinding()) {
                checkIfExpressionState(json);
                if (!isShown) {
                    return result;
                }
                this.data = getBindingData(json);
                onBindData();
            } else {
                doBindData(json);
            }
        }

        return result;
    }

    /**
     * Builds a resolver of the same class through the factory constructor. It shares, rather than
     * copies, this one's templates, handlers, options and style maps. cloneFrom is set before
     * setStyle, so handleNinePatchPadding returns early for the clone. It returns null when no
     * constructor is found or instantiation fails.
     */
    BaseViewResolver cloneViewResolver() {
        BaseViewResolver resolver = null;
        try {
            Constructor constructor = ViewResolverFactory.getConstructor(this.getClass());
            if (constructor == null) {
                return null;
            }
            resolver = (BaseViewResolver)constructor.newInstance(context);
            resolver.cloneFrom = this;
            resolver.outAttrMapping = this.outAttrMapping;
            resolver.isExpandedView = this.isExpandedView;
            resolver.isRootView = this.isRootView;
            resolver.layoutManager = layoutManager;
            resolver.defaultValue = defaultValue;
            resolver.uid = uid;
            resolver.hasFixedStyles = this.hasFixedStyles;
            resolver.resolverId = resolverId;
            resolver.options = options;

            if (cachedStyle != null) {
                resolver.setStyle(cachedStyle);
            }

            if (cachedAttr != null) {
                resolver.setAttr(cachedAttr);
            }

            resolver.dataBindingTemplate = dataBindingTemplate;
            resolver.indexDataBindingTemplate = indexDataBindingTemplate;
            resolver.filterHandler = filterHandler;
            resolver.bindEvent(eventHandlerCallbacks);
            return resolver;
        } catch (IllegalAccessException e) {
            TNodeLog.log("cloneViewResolver: " + e.getMessage());
            return null;
        } catch (InstantiationException e) {
            TNodeLog.log("cloneViewResolver: " + e.getMessage());
            return null;
        } catch (InvocationTargetException e) {
            TNodeLog.log("cloneViewResolver: " + e.getMessage());
        }
        return resolver;
    }

    public final void setId(String id) {
        this.resolverId = id;
    }

    /**
     * A leaf matches only its own id; id is dereferenced, so it must be non-null.
     */
    @Override
    public ViewResolver findViewResolverById(String id) {
        if (id.equals(resolverId)) {
            return this;
        }

        return null;
    }

    /**
     * Exact class match; subclasses of clazz do not match.
     */
    public ViewResolver findViewResolverByType(Class clazz) {
        if (getClass() == clazz) {
            return this;
        }

        return null;
    }

    /**
     * Nearest resolver, this one included, that is a template root or repeats; null when there is
     * none.
     */
    public BaseViewResolver findRootParentInTemplateOrRepeat() {
        BaseViewResolver root = this;
        while (root != null && !root.isRootView && root.getRepeat() == null) {
            root = root.parent;
        }

        if (root != null && (root.isRootView || root.getRepeat() != null)) {
            return root;
        }

        return null;
    }

    /**
     * Nearest template root, this one included; null when there is none.
     */
    public BaseViewResolver findRootParentInTemplate() {
        BaseViewResolver root = this;
        while (root != null && !root.isRootView) {
            root = root.parent;
        }

        if (root != null && root.isRootView) {
            return root;
        }

        return null;
    }

    /**
     * Top of the parent chain; if that top is a clone, the search continues from its template so
     * clones share the real root.
     */
    public BaseViewResolver findRootViewResolver() {
        BaseViewResolver resolver = this;
        while (resolver != null && resolver.parent != null) {
            resolver = resolver.parent;
        }

        if (resolver.cloneFrom != null) {
            return resolver.cloneFrom.findRootViewResolver();
        }

        return resolver;
    }

    /**
     * Nearest cell child, this one included; otherwise the tree's root as found by
     * findRootViewResolver.
     */
    public BaseViewResolver findRootOrCellViewResolver() {
        BaseViewResolver resolver = this;
        while (resolver != null) {
            if (resolver.isCellChild() || resolver.parent == null) {
                break;
            }
            resolver = resolver.parent;
        }

        if (resolver.isCellChild()) {
            return resolver;
        }
        return resolver.findRootViewResolver();
    }

    @Override
    public ViewModel getViewModel() {
        return viewModel;
    }

    public JSONObject getData() {
        return data;
    }

    /**
     * Always returns a new map, so callers can change it without touching the resolver's state.
     */
    @Override
    public HashMap<String, Object> getAttribute() {
        HashMap attrMap = cachedAttr != null ? new HashMap(cachedAttr) : new HashMap();
        if (boundDataMap != null) {
            attrMap.putAll(boundDataMap);
        }
        return attrMap;
    }

    @Override
    public int getIndexInParent() {
        return index;
    }

    @Override
    public ViewResolver getParent() {
        return parent;
    }

    public void setAttr(JSONObject attr) {
        this.cachedAttr = attr;
    }


    /**
     * Splits bound attributes into the normal template and, for template roots, the "$.index"
     * template; values must be strings. A bound style key turns hasFixedStyles off for good, since
     * nothing sets it back to true.
     */
    public void setBindAttr(JSONObject attr) {
        if (dataBindingTemplate == null) {
            dataBindingTemplate = new HashMap<String, String>();
        }
        Iterator<Map.Entry<String, Object>> entries = attr.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Object> entry = entries.next();
            String key = entry.getKey();
            String v = (String)entry.getValue();
            if (v.contains("$.index") && isRootView) {
                if (indexDataBindingTemplate == null) {
                    indexDataBindingTemplate = new HashMap<String, String>();
                }
                indexDataBindingTemplate.put(key, v);
            } else {
                dataBindingTemplate.put(key, v);
            }

            if (hasFixedStyles) {
                // a bound style key makes the styles dynamic
                hasFixedStyles = !isStyleKey(key);
            }
        }
    }

    /**
     * Text and html-text are treated like style keys, so binding them also makes styles dynamic.
     */
    private boolean isStyleKey(String key) {
        return key.equals("html-text") || key.equals("text") || isCSSStyleKey(key);
    }

    private boolean isCSSStyleKey(String key) {
        return (key.equals("width") || key.equals("height") || key.startsWith("background")
                || key.startsWith("padding") || key.startsWith("margin") || key.startsWith("border")
                || key.startsWith("font") || key.contains("color") || key.equals("enabled") || key.equals("top")
                || key.equals("left") || key.equals("right") || key.equals("bottom") || key.equals("animation"));
    }

    /**
     * Copies a holder's "if", "repeat", "link" and "databinding" onto this template root;
     * non-roots and null holders are ignored.
     */
    void passOuterAttr(JSONObject holder) {
        if (!isRootView || holder == null) {
            return;
        }
        String ifExpression = holder.getString("if");
        if (ifExpression != null) {
            if (dataBindingTemplate == null) {
                dataBindingTemplate = new HashMap<String,String>();
            }
            dataBindingTemplate.put("if", ifExpression);
        }
        String repeatExpression = holder.getString("repeat");
        if (repeatExpression != null) {
            if (dataBindingTemplate == null) {
                dataBindingTemplate = new HashMap<String,String>();
            }
            dataBindingTemplate.put("repeat", repeatExpression);
        }
        String link = holder.getString("link");
        if (link != null) {
            if (eventHandlerCallbacks == null) {
                eventHandlerCallbacks = new HashMap<String, String>();
            }
            eventHandlerCallbacks.put("link", link);
            bindEvent(eventHandlerCallbacks);
        }
        String bindingExpr = holder.getString("databinding");
        if (bindingExpr != null) {
            if (outAttrMapping == null) {
                outAttrMapping = new JSONObject();
            }
            outAttrMapping.put("databinding", bindingExpr);
        }
    }

    /**
     * A template root merges the mapping into outAttrMapping, keeping keys already there. Every
     * binding expression is rewritten in place through DataBinding.bindOuterAttrs, and clones
     * share the same template map.
     */
    protected void updateOuterAttr(JSONObject mapping) {
        if (isRootView && mapping != null) {
            if (outAttrMapping == null) {
                outAttrMapping = mapping;
            } else {
                mergeMap(outAttrMapping, mapping);
            }
        }

        if (dataBindingTemplate != null && mapping != null) {
            Iterator<Map.Entry<String, String>> it =  dataBindingTemplate.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String bindingExpr = entry.getValue();
                bindingExpr = DataBinding.bindOuterAttrs(bindingExpr, mapping);
                entry.setValue(bindingExpr);
            }
        }
    }

    private boolean hasDynamicSize() {
        return boundDataMap != null ? (boundDataMap.containsKey("width") || boundDataMap.containsKey("height")) : false;
    }

    /**
     * Inserts the node under the parent's node when the parent asks for Yoga children. A slider
     * parent holds a single node child, so later nodes are not added. Otherwise the position
     * counts earlier shown and attached siblings, as in showNode.
     */
    void attachNode() {
        if (parent == null || parent.node == null || !parent.needAddYogaNodeChild()) {
            return;
        }

        if (parent instanceof SliderResolver) {
            if (parent.node.getChildCount() == 0) {
                parent.node.addChildAt(node, parent.node.getChildCount());
            }
            return;
        }

        int shownIndex = 0;
        for (BaseViewResolver resolver : parent.children) {
            if (resolver == this) {
                parent.node.addChildAt(node, shownIndex);
                return;
            }

            if (resolver.isShown && resolver.node != null && resolver.node.getParent() != null) {
                shownIndex++;
            }
        }
    }

    /**
     * Nodes come from CacheUtil's pool and go back through cleanYogaNode.
     */
    protected void initYogaNode() {
        node = CacheUtil.obtainYogaNode();
        attachNode();
    }

    protected void cleanYogaNode() {
        CacheUtil.recycleYogaNode(node);
        node = null;
    }

    /**
     * Copies layout properties from viewParams onto the Yoga node. Unset values (null, zero or
     * less, or -1 for positions) leave the node's current value untouched, while margins are
     * always written. A style width of 0 or more wins over nodeWidth, which is used only when
     * positive; height works the same way.
     */
    void applyStyleForNode() {
        if (!needNode()) {
            return;
        }
        if (node == null) {
            initYogaNode();
        }

        if (viewParams.flexWrap != null) {
            node.setWrap(viewParams.flexWrap);
        }
        node.setFlexDirection(viewParams.flexDirection);

        if (this instanceof ScrollViewResolver) {
            node.setOverflow(YogaOverflow.SCROLL);
        }

        if (viewParams.justifyContent != null) {
            node.setJustifyContent(viewParams.justifyContent);
        }
        if (viewParams.alignItems != null) {
            node.setAlignItems(viewParams.alignItems);
        }
        if (viewParams.alignContent != null) {
            node.setAlignContent(viewParams.alignContent);
        }

        if (viewParams.width >= 0) {
            node.setWidth(viewParams.width);
        } else if (nodeWidth > 0) {
            node.setWidth(nodeWidth);
        }
        if (viewParams.height >= 0) {
            node.setHeight(viewParams.height);
        } else if (nodeHeight > 0) {
            node.setHeight(nodeHeight);
        }

        if (viewParams.alignSelf != null) {
            node.setAlignSelf(viewParams.alignSelf);
        }
        if (viewParams.minWidth > 0) {
            node.setMinWidth(viewParams.minWidth);
        }
        if (viewParams.minHeight > 0) {
            node.setMinHeight(viewParams.minHeight);
        }
        if (viewParams.maxWidth > 0) {
            node.setMaxWidth(viewParams.maxWidth);
        }
        if (viewParams.maxHeight > 0) {
            node.setMaxHeight(viewParams.maxHeight);
        }
        if (viewParams.flex > 0) {
            node.setFlex(viewParams.flex);
        }
        if (viewParams.flexGrow > 0) {
            node.setFlexGrow(viewParams.flexGrow);
        }
        if (viewParams.flexShrink > 0) {
            node.setFlexShrink(viewParams.flexShrink);
        }

        node.setMargin(YogaEdge.LEFT, viewParams.marginLeft);
        node.setMargin(YogaEdge.TOP, viewParams.marginTop);
        node.setMargin(YogaEdge.RIGHT, viewParams.marginRight);
        node.setMargin(YogaEdge.BOTTOM, viewParams.marginBottom);

        if (viewParams.position != null) {
            node.setPositionType(viewParams.position);
        }
        if (viewParams.left != -1) {
            node.setPosition(YogaEdge.LEFT, viewParams.left);
        }
        if (viewParams.top != -1) {
            node.setPosition(YogaEdge.TOP, viewParams.top);
        }
        if (viewParams.right != -1) {
            node.setPosition(YogaEdge.RIGHT, viewParams.right);
        }
        if (viewParams.bottom != -1) {
            node.setPosition(YogaEdge.BOTTOM, viewParams.bottom);
        }

        // lists apply their padding on the view instead
        if (!isList()) {
            node.setPadding(YogaEdge.LEFT, viewParams.paddingLeft);
            node.setPadding(YogaEdge.TOP, viewParams.paddingTop);
            node.setPadding(YogaEdge.RIGHT, viewParams.paddingRight);
            node.setPadding(YogaEdge.BOTTOM, viewParams.paddingBottom);
        }
    }

    /**
     * Setting a style also derives nine-patch padding into it.
     */
    public void setStyle(HashMap<String, Object> style) {
        this.cachedStyle = style;
        handleNinePatchPadding();
    }

    /**
     * The style width must be an integer string; a missing width gives 0.
     */
    public int getStyleWidth() {
        if (cachedStyle != null) {
            String width = (String)cachedStyle.get("width");
            if (width != null) {
                return Integer.parseInt(width);
            }
        }
        return 0;
    }

    public int getStyleHeight() {
        if (cachedStyle != null) {
            String height = (String)cachedStyle.get("height");
            if (height != null) {
                return Integer.parseInt(height);
            }
        }
        return 0;
    }

    /**
     * Requires a node; unlike getLayoutX it has no null fallback.
     */
    public int getLayoutWidth() {
        return (int) node.getLayoutWidth();
    }

    public int getLayoutX() {
        return node != null ? (int) node.getLayoutX() : 0;
    }

    public ViewParams getViewParams() {
        return viewParams;
    }

    public int getLayoutY() {
        return node != null ? (int) node.getLayoutY() : 0;
    }

    public int getLayoutHeight() {
        return (int) node.getLayoutHeight();
    }

    /**
     * Subclasses returning false keep applyStyleForNode from creating or styling a node.
     */
    protected boolean needNode() {
        return true;
    }

    boolean isList() {
        return (this instanceof ListViewResolver || this instanceof RecycleViewResolver);
    }

    /**
     * Compares this style's background-color with the nearest ancestor that declares one, as plain
     * strings. Ancestors without styles or without a colour are skipped, so "#fff" and "#FFF"
     * count as different.
     */
    private boolean hasSameBackgroundWithParent() {
        if (cachedStyle == null) {
            return false;
        }

        String backgroundColor = (String)cachedStyle.get("background-color");
        if (backgroundColor != null) {
            BaseViewResolver iter = parent;
            while (iter != null) {
                if (iter.cachedStyle == null) {
                    iter = iter.parent;
                    continue;
                }
                String parentBackgroundColor = (String)iter.cachedStyle.get("background-color");
                if (parentBackgroundColor != null) {
                    if (parentBackgroundColor.equals(backgroundColor)) {
                        return true;
                    } else {
                        return false;
                    }
                }

                iter = iter.parent;
            }
        }

        return false;
    }

    /**
     * Lifecycle hooks for subclasses; the base does nothing.
     */
    protected void pause() {}


    protected void resume(boolean isShow) {}

    protected void onVisibilityChanged(boolean isVisible, int detectorType) {
    }

    /**
     * Calls View's removePerformClickCallback by reflection through ReflectUtil; if the method is
     * not found nothing happens, and invocation failures are logged.
     */
    void removePerformClickCallback() {
        if (view != null) {
            Method m = ReflectUtil.getMethod("removePerformClickCallback", View.class);
            if (m != null) {
                try {
                    m.invoke(view);
                } catch (IllegalAccessException e) {
                    TNodeLog.log("LayoutManager", "failed to removePerformClick" + e.getMessage());
                } catch (InvocationTargetException e) {
                    TNodeLog.log("LayoutManager", "failed to removePerformClick" + e.getMessage());
                }
            }
        }
    }

    /**
     * Appends a text dump of this resolver and, for groups, each child in order between start and
     * end markers.
     */
    public void dump(StringBuilder builder) {
        buildInfo(builder);
        if (this instanceof ViewGroupResolver) {
            ViewGroupResolver root = (ViewGroupResolver)this;
            builder.append("--- children start ---\n");
            for (BaseViewResolver child : root.children) {
                child.dump(builder);
            }
            builder.append("--- children end ---\n");
        }
    }

    private void buildInfo(StringBuilder builder) {
        builder.append("--- info start ---\n");
        builder.append("type: " + getClass().getSimpleName() + "\n");
        builder.append("view: " + view + "   drawable:" + drawables + " \n");
        builder.append("isShown: " + isShown + "\n");
        if (node != null) {
            builder.append("x:" + node.getLayoutX() + " y:" + node.getLayoutY() + " width:" + node.getLayoutWidth() + " height:" + node.getLayoutHeight());
        } else {
            builder.append("node is empty");
        }
        builder.append("\n");

        builder.append("attached:" + attached + "   attachedView:" + attachedParent + "\n");
        builder.append("--- info end ---\n");
    }

    /**
     * Only a top-level root keeps an error. The error view is created once and reused. The stored
     * error makes bindData show it instead of the empty view when the data is empty.
     */
    public void setError(Error error, String btText, View.OnClickListener clickListener) {
        if (!isRootView) {
            return;
        }

        if (parent != null) {
            return;
        }

        if (errorView == null) {
            errorView = ErrorViewUtils.createErrorView(context);
        }
        this.error = error;
        errorView.setError(error);
        if (clickListener != null) {
            errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, btText, clickListener);
        }
    }

    /**
     * Converts the network response into an Error and delegates.
     */
    public void setError(MtopResponse response, String btText, View.OnClickListener clickListener) {
        setError(Utils.toError(response), btText, clickListener);
    }

    /**
     * Only a top-level root accepts an empty view; a replaced one is removed from this view if it
     * was shown.
     */
    public void setEmptyView(View view) {
        if (!isRootView) {
            return;
        }

        if (parent != null) {
            return;
        }

        if (emptyView != view && emptyView != null && emptyView.getParent() != null) {
            if(this.view instanceof ListView) {
                ((ListView)this.view).removeFooterView(emptyView);
            } else {
                ((ViewGroup)this.view).removeView(emptyView);
            }
        }
        emptyView = view;
    }

    /**
     * Does nothing without an error view or when it is already attached. A ListView gets it as a
     * non-selectable footer, a FlatViewGroup as a float view, and other groups as a child.
     */
    private void showErrorView() {
        if (errorView == null || errorView.getParent() != null) {
            return;
        }

        if (view instanceof ListView) {
            ((ListView)view).addFooterView(errorView, null, false);
        } else if (view instanceof FlatViewGroup) {
            ((FlatViewGroup)view).addFloatView(errorView, true);
        } else {
            ((ViewGroup)view).addView(errorView);
        }
    }

    /**
     * Like showErrorView, but a FlatViewGroup that already has children receives the empty view
     * with an extra argument of 1.
     */
    private void showEmptyView() {
        if (emptyView == null || emptyView.getParent() != null) {
            return;
        }

        if (view instanceof ListView) {
            ((ListView)view).addFooterView(emptyView, null, false);
        } else if (view instanceof FlatViewGroup) {
            if (((FlatViewGroup)view).getChildCount() >= 1) {
                ((FlatViewGroup)view).addFloatView(emptyView, false, 1);
            } else {
                ((FlatViewGroup)view).addFloatView(emptyView, false);
            }
        } else {
            ((ViewGroup)view).addView(emptyView);
        }
    }

    /**
     * Clears the stored error, so the next empty bind shows the empty view instead, and removes
     * whichever of the two views is attached.
     */
    public void hideErrorOrEmptyView() {
        error = null;
        if (errorView != null && errorView.getParent() != null) {
            if(view instanceof ListView) {
                ((ListView)view).removeFooterView(errorView);
            } else {
                ((ViewGroup)view).removeView(errorView);
            }
        }

        if (emptyView != null && emptyView.getParent() != null) {
            if(view instanceof ListView) {
                ((ListView)view).removeFooterView(emptyView);
            } else {
                ((ViewGroup)view).removeView(emptyView);
            }
        }
    }

    /**
     * Activity lifecycle hook for subclasses; the base ignores it.
     */
    public void onActivityStateChanged(LayoutManager.ActivityStatus status) {}
}
