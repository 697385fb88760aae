package com.taobao.tao.flexbox.layoutmanager.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeAPI;
import com.facebook.yoga.YogaPositionType;
import com.facebook.yoga.YogaWrap;
import com.taobao.tao.flexbox.layoutmanager.log.TNodeLog;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader;
import com.taobao.tao.flexbox.layoutmanager.filter.FilterHandlerManager;
import com.taobao.tao.flexbox.layoutmanager.filter.MathUtils;

import java.lang.reflect.Method;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A node of a rendered page: its type ("view", "text", "image"), its attributes bound to the page
 * data ("${a.b}" takes the value at that path), its flex node and its view. Sizes are in dp, "Nnp"
 * in pixels. An "onclick" attribute {"command", "subCommand", "params"} sends that message to the
 * engine when the view is clicked ("link" opens params.url).
 */
public class TNode {
    private final TNodeEngine engine;
    private final String type;
    private final JSONObject attrs = new JSONObject();
    private Component component;
    public final List<TNode> children = new ArrayList<>();
    private TNode parent;
    private final YogaNode yogaNode = new YogaNode();
    private View view;
    private JSONObject config;
    private JSONObject data;
    private Template template;
    private PageInfo pageInfo;
    private static int nextNodeId;
    private final int nodeId = ++nextNodeId;
    private boolean dirty;
    private final MeasureResult measureResult = new MeasureResult();

    private TNode(TNodeEngine engine, String type) {
        this.engine = engine;
        this.type = type == null ? "view" : type;
    }

    /**
     * Builds the node tree of a layout config bound to the data.
     */
    public static TNode create(TNodeEngine engine, JSONObject config, TNode parent, Map data) {
        TNode node = new TNode(engine, config.getString("type"));
        node.config = config;
        node.parent = parent;
        node.bindAttrs(data);
        JSONArray children = config.getJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                TNode child = create(engine, children.getJSONObject(i), node, data);
                node.children.add(child);
                node.yogaNode.addChildAt(child.yogaNode, i);
            }
        }
        return node;
    }

    private void bindAttrs(Map data) {
        this.data = data instanceof JSONObject ? (JSONObject) data : new JSONObject(data);
        attrs.clear();
        JSONObject configAttrs = config.getJSONObject("attrs");
        if (configAttrs != null) {
            for (Map.Entry<String, Object> entry : configAttrs.entrySet()) {
                attrs.put(entry.getKey(), bind(entry.getValue(), data));
            }
        }
        applyStyle();
    }

    /**
     * The layout this node's page was built from.
     */
    public Template getTemplate() {
        return getRoot().template;
    }

    void setTemplate(Template template) {
        this.template = template;
    }

    /**
     * The page this node's tree renders (kept on the root).
     */
    public PageInfo getPageInfo() {
        return getRoot().pageInfo;
    }

    void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * The tracking of the node: for type 1 (exposure) the page name (the nearest "pageName"
     * attribute up the tree) and the node's "exposure" info ({"name", "args", "argsEx"}); null when
     * the node has none.
     */
    public Object getTrackInfo(int type) {
        if (type != 1 || !(attrs.get("exposure") instanceof Map)) {
            return null;
        }
        Object pageName = null;
        for (TNode n = this; n != null && pageName == null; n = n.parent) {
            pageName = n.attrs.get("pageName");
        }
        return new Pair<>(pageName == null ? null : pageName.toString(), (Map) attrs.get("exposure"));
    }

    /**
     * The data this node is bound to.
     */
    public JSONObject getData() {
        return data;
    }

    /**
     * Binds this subtree to the data again and, when an attribute changed (or forced), lays out
     * and renders the tree anew.
     */
    public void setData(JSONObject data, boolean force) {
        if (rebind(data) || force) {
            dirty = true;
            layout();
            getRoot().render(engine.context);
        }
    }

    private boolean rebind(JSONObject data) {
        Map<String, Object> before = new java.util.HashMap<>(attrs);
        bindAttrs(data);
        boolean changed = !before.equals(new java.util.HashMap<>(attrs));
        if (changed && "text".equals(type)) {
            yogaNode.dirty();
        }
        for (TNode child : children) {
            changed |= child.rebind(data);
        }
        return changed;
    }

    /**
     * "${path}" gives the value at the path, a text holding "${path}" parts gets them filled in;
     * maps are bound value by value; a list is a postfix expression ("{{path}}" props, "$.filter:n"
     * filters, operators) that Expression evaluates.
     */
    static Object bind(Object value, final Map data) {
        if (value instanceof List) {
            return Expression.evaluate(value, new Scheduler() {
                @Override
                public Object getProps(String path) {
                    return lookup(path, data);
                }

                @Override
                public Object filter(String path, List params) {
                    return TNode.filter(path.substring(2), params);
                }
            });
        }
        if (value instanceof Map) {
            JSONObject bound = new JSONObject();
            for (Object o : ((Map) value).entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                bound.put(String.valueOf(entry.getKey()), bind(entry.getValue(), data));
            }
            return bound;
        }
        if (!(value instanceof String)) {
            return value;
        }
        String s = (String) value;
        if (s.startsWith("${") && s.endsWith("}") && s.indexOf("${", 2) < 0) {
            return lookup(s.substring(2, s.length() - 1).trim(), data);
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int start;
        while ((start = s.indexOf("${", from)) >= 0) {
            int end = s.indexOf('}', start);
            if (end < 0) {
                break;
            }
            sb.append(s, from, start);
            Object v = lookup(s.substring(start + 2, end).trim(), data);
            if (v != null) {
                sb.append(v);
            }
            from = end + 1;
        }
        return sb.append(s.substring(from)).toString();
    }

    /**
     * Runs the filter of the name on the params; "" when no filter takes them.
     */
    static Object filter(String name, List params) {
        Method handler = FilterHandlerManager.findHandlerWithArity(MathUtils.class, name, params.size());
        if (handler == null) {
            return "";
        }
        try {
            return handler.invoke(null, params.toArray());
        } catch (Exception e) {
            return "";
        }
    }

    private static Object lookup(String path, Map data) {
        Object current = data;
        for (String key : path.split("\\.")) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map) current).get(key);
        }
        return current;
    }

    public String getType() {
        return type;
    }

    public Object getAttr(String key) {
        return attrs.get(key);
    }

    public TNode getParent() {
        return parent;
    }

    public TNode getRoot() {
        TNode node = this;
        while (node.parent != null) {
            node = node.parent;
        }
        return node;
    }

    public int getChildCount() {
        return children.size();
    }

    public TNode getChildAt(int index) {
        return children.get(index);
    }

    /**
     * The first node of the type in this subtree, depth first.
     */
    public TNode findChild(String type) {
        for (TNode child : children) {
            if (type.equals(child.type)) {
                return child;
            }
            TNode found = child.findChild(type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The node of this subtree whose "id" attribute is the number.
     */
    public TNode findNodeById(int id) {
        if (attrs.get("id") != null && Util.toInt(attrs.get("id"), -1) == id) {
            return this;
        }
        for (TNode child : children) {
            TNode found = child.findNodeById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public TNodeEngine getEngine() {
        return engine;
    }

    public TNode getRootNode() {
        return getRoot();
    }

    /**
     * The node's "id" attribute, or its own number when it has none.
     */
    public int getNodeId() {
        return attrs.get("id") != null ? Util.toInt(attrs.get("id"), nodeId) : nodeId;
    }

    /**
     * The key of the node as a list item: its "key" attribute, else its id.
     */
    public String getItemKey() {
        Object key = attrs.get("key");
        return key != null ? key.toString() : String.valueOf(getNodeId());
    }

    public JSONObject getJsonAttrs() {
        return attrs;
    }

    /**
     * A parameter of the page the node belongs to.
     */
    public Object getPageParam(String key) {
        return engine.pageParams == null ? null : engine.pageParams.get(key);
    }

    /**
     * Whether its data changed since it was last rendered.
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Whether it has no view yet, so the next render builds it.
     */
    public boolean needsRebuild() {
        return view == null;
    }

    /**
     * Drops the view (out of its parent) so the next render builds it anew.
     */
    public void resetView() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }

    public boolean hasClickEvent() {
        return attrs.get("onclick") != null;
    }

    /**
     * The args of the node's click message: the page name and its "trackinfo" click info.
     */
    public Map getEventArgs(int index) {
        Object pageName = null;
        for (TNode n = this; n != null && pageName == null; n = n.parent) {
            pageName = n.attrs.get("pageName");
        }
        Map<String, Object> args = new java.util.HashMap<>();
        args.put("pageName", pageName);
        args.put("clickInfo", attrs.get("trackinfo"));
        return args;
    }

    /**
     * The size and place of the node as last rendered.
     */
    public MeasureResult getMeasureResult() {
        return measureResult;
    }

    /**
     * The nearest node of the type, this one or up the tree.
     */
    private TNode findAncestor(String type) {
        for (TNode n = this; n != null; n = n.parent) {
            if (type.equals(n.type)) {
                return n;
            }
        }
        return null;
    }

    public TNode getCellNode() {
        return findAncestor("cell");
    }

    public TNode findListNode() {
        return findAncestor("list");
    }

    /**
     * The native component that made the node's view: the one the host registered for its type
     * (TNodeEngine.registerComponent); null for the types the engine draws itself.
     */
    public Component getComponent() {
        return component;
    }

    public Context getContext() {
        return engine.context;
    }

    public View getView() {
        return view;
    }

    public float getLayoutX() {
        return yogaNode.getLayoutX();
    }

    public float getLayoutY() {
        return yogaNode.getLayoutY();
    }

    public float getLayoutWidth() {
        return yogaNode.getLayoutWidth();
    }

    public float getLayoutHeight() {
        return yogaNode.getLayoutHeight();
    }

    /**
     * Lays out the tree of this node's root in the width of the screen.
     */
    public void layout() {
        TNode root = getRoot();
        root.yogaNode.calculateLayout(engine.context.getResources().getDisplayMetrics().widthPixels, Float.NaN);
    }

    /**
     * Creates (first time) and places the views of this subtree as laid out.
     */
    public void render(Context context) {
        if (view == null) {
            view = createView(context);
        }
        applyAttrs();
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(Math.round(getLayoutWidth()), Math.round(getLayoutHeight()));
        if (parent != null) {
            ((FrameLayout.LayoutParams) params).leftMargin = Math.round(getLayoutX());
            ((FrameLayout.LayoutParams) params).topMargin = Math.round(getLayoutY());
        }
        view.setLayoutParams(params);
        final Object onclick = attrs.get("onclick");
        if (onclick instanceof Map) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map message = (Map) onclick;
                    Object messageParams = message.get("params");
                    engine.sendMessage(TNode.this, TNode.this, String.valueOf(message.get("command")), (String) message.get("subCommand"),
                            messageParams instanceof Map ? (Map) messageParams : null, null);
                }
            });
        }
        for (TNode child : children) {
            child.render(context);
            if (child.view.getParent() == null) {
                ((ViewGroup) view).addView(child.view);
            }
        }
        measureResult.setBounds(view.getLayoutParams().width, view.getLayoutParams().height, Math.round(getLayoutX()), Math.round(getLayoutY()));
        dirty = false;
    }

    private View createView(Context context) {
        switch (type) {
            case "text":
                return new TextView(context);
            case "image":
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return imageView;
            default:
                Class componentClass = TNodeEngine.getComponentClass(type);
                if (componentClass != null) {
                    try {
                        component = (Component) componentClass.getDeclaredConstructor().newInstance();
                        component.node = this;
                        component.view = component.onCreateView(context);
                        return component.view;
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        TNodeLog.warn("component of " + type + " not made: " + e);
                        component = null;
                    }
                }
                return new FrameLayout(context);
        }
    }

    private void applyAttrs() {
        Object background = attrs.get("background-color");
        if (background != null) {
            view.setBackgroundColor(Color.parseColor(background.toString()));
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Object text = attrs.get("text");
            textView.setText(text == null ? "" : text.toString());
            Object color = attrs.get("color");
            if (color != null) {
                textView.setTextColor(Color.parseColor(color.toString()));
            }
            Object fontSize = attrs.get("font-size");
            if (fontSize != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(fontSize));
            }
        } else if (view instanceof ImageView) {
            Object src = attrs.get("src");
            ImageLoader loader = AdapterFactory.getInstance().getImageLoader();
            if (src != null && loader != null) {
                final ImageView imageView = (ImageView) view;
                loader.loadImage(view.getContext(), src.toString(), Math.round(getLayoutWidth()), Math.round(getLayoutHeight()),
                        new ImageLoader.ImageLoadCallback() {
                            @Override
                            public void onImageLoaded(BitmapDrawable drawable) {
                                imageView.setImageDrawable(drawable);
                            }

                            @Override
                            public void onImageLoadFailed() {
                            }
                        });
            }
        }
    }

    private float toPx(Object value) {
        String s = value.toString().trim();
        if (s.endsWith("np")) {
            return Float.parseFloat(s.substring(0, s.length() - 2));
        }
        return Float.parseFloat(s) * engine.context.getResources().getDisplayMetrics().density;
    }

    private float size(String key) {
        Object value = attrs.get(key);
        return value == null || TextUtils.isEmpty(value.toString()) ? Float.NaN : toPx(value);
    }

    private void applyStyle() {
        YogaNode n = yogaNode;
        n.setWidth(size("width"));
        n.setHeight(size("height"));
        n.setMinWidth(size("min-width"));
        n.setMinHeight(size("min-height"));
        n.setMaxWidth(size("max-width"));
        n.setMaxHeight(size("max-height"));
        if (attrs.get("flex") != null) {
            n.setFlex(Float.parseFloat(attrs.get("flex").toString()));
        }
        if (attrs.get("flex-grow") != null) {
            n.setFlexGrow(Float.parseFloat(attrs.get("flex-grow").toString()));
        }
        if (attrs.get("flex-shrink") != null) {
            n.setFlexShrink(Float.parseFloat(attrs.get("flex-shrink").toString()));
        }
        String direction = attrs.getString("flex-direction");
        if (direction != null) {
            n.setFlexDirection(YogaFlexDirection.valueOf(constant(direction)));
        }
        String justify = attrs.getString("justify-content");
        if (justify != null) {
            n.setJustifyContent(YogaJustify.valueOf(constant(justify)));
        }
        String alignItems = attrs.getString("align-items");
        if (alignItems != null) {
            n.setAlignItems(YogaAlign.valueOf(constant(alignItems)));
        }
        String alignSelf = attrs.getString("align-self");
        if (alignSelf != null) {
            n.setAlignSelf(YogaAlign.valueOf(constant(alignSelf)));
        }
        if ("wrap".equals(attrs.getString("flex-wrap"))) {
            n.setWrap(YogaWrap.WRAP);
        }
        if ("absolute".equals(attrs.getString("position"))) {
            n.setPositionType(YogaPositionType.ABSOLUTE);
        }
        String[] sides = {"left", "top", "right", "bottom"};
        YogaEdge[] edges = {YogaEdge.LEFT, YogaEdge.TOP, YogaEdge.RIGHT, YogaEdge.BOTTOM};
        float margin = size("margin");
        float padding = size("padding");
        for (int i = 0; i < 4; i++) {
            float m = size("margin-" + sides[i]);
            n.setMargin(edges[i], !Float.isNaN(m) ? m : Float.isNaN(margin) ? 0 : margin);
            float p = size("padding-" + sides[i]);
            n.setPadding(edges[i], !Float.isNaN(p) ? p : Float.isNaN(padding) ? 0 : padding);
            n.setPosition(edges[i], size(sides[i]));
        }
        if ("text".equals(type)) {
            n.setMeasureFunction(new YogaMeasureFunction() {
                @Override
                public long measure(YogaNodeAPI node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
                    if (view == null) {
                        view = createView(engine.context);
                        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    applyAttrs();
                    view.measure(spec(width, widthMode), spec(height, heightMode));
                    return YogaMeasureOutput.make(view.getMeasuredWidth(), view.getMeasuredHeight());
                }
            });
        }
    }

    private static int spec(float size, YogaMeasureMode mode) {
        if (mode == YogaMeasureMode.UNDEFINED || Float.isNaN(size)) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        return View.MeasureSpec.makeMeasureSpec(Math.round(size),
                mode == YogaMeasureMode.EXACTLY ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }

    private static String constant(String css) {
        return css.trim().toUpperCase().replace('-', '_');
    }

    /**
     * The page of a tree: its layout url, the page url, its page name and where the layout came from.
     */
    public static class PageInfo {
        public final String url;
        public final String pageUrl;
        public final String pageName;
        public final String source;

        public PageInfo(String url, String pageUrl, String pageName, String source) {
            this.url = url;
            this.pageUrl = pageUrl;
            this.pageName = pageName;
            this.source = source;
        }
    }

    /**
     * A page layout, known by the MD5 of its text.
     */
    public static class Template {
        private final String md5;

        public Template(String md5) {
            this.md5 = md5;
        }

        public String getMd5() {
            return md5;
        }
    }
}
