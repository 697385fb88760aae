/*
 * A tree node for the container page, holding its JSON data, style, layout and render names,
 * template items, cached section layout, and children, plus parent links and a weak link to the
 * engine. a(child) adds one child, while n() links a whole subtree and passes the engine down. o()
 * clears cached layout helpers through the subtree, and a() asks the engine to reload. find looks
 * up a model by id, depth-first.
 */
package com.taobao.android.dxcontainer;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dxcontainer.vlayout.LayoutHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * One component of the container page: its data ({"fields": ...}), the template or native
 * render that shows it, the layout of its section and its children.
 */
public class DXContainerModel {
    private String id;
    /**
     * Starts non-null and setData keeps it that way, so c() and e() read it without a null check.
     */
    private JSONObject data = new JSONObject();
    private JSONObject oldStructureData;
    private JSONObject style;
    private String layoutName;
    /**
     * A model renders through DinamicX unless another render name is set.
     */
    private String renderName = "dinamicx";
    private DXTemplateItem templateItem;
    private DXTemplateItem boundTemplateItem;
    private Object renderObject;
    private List<DXContainerModel> children;
    private DXContainerModel parent;
    private DXContainerModel parentBlock;
    private int stickyOffset;
    private LayoutHelper layoutHelper;
    /**
     * Weak, so a model the app keeps does not keep its engine alive; a() does nothing once the
     * engine has been collected.
     */
    private WeakReference<DXContainerEngine> engine;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    /** the component's data */
    public JSONObject c() {
        return data;
    }

    /** the component's fields */
    public JSONObject e() {
        JSONObject fields = data.getJSONObject("fields");
        // On first use an empty "fields" object is stored in data, so later reads and writes all
        // go to that same object.
        if (fields == null) {
            fields = new JSONObject();
            data.put("fields", fields);
        }
        return fields;
    }

    public JSONObject getOldStructureData() {
        return oldStructureData;
    }

    public void setOldStructureData(JSONObject oldStructureData) {
        this.oldStructureData = oldStructureData;
    }

    public JSONObject getStyle() {
        return style;
    }

    public void setStyle(JSONObject style) {
        this.style = style;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public String getRenderName() {
        return renderName;
    }

    public void setRenderName(String renderName) {
        this.renderName = renderName;
    }

    public DXTemplateItem getTemplateItem() {
        return templateItem;
    }

    public void setTemplateItem(DXTemplateItem templateItem) {
        this.templateItem = templateItem;
    }

    public DXTemplateItem getBoundTemplateItem() {
        return boundTemplateItem;
    }

    public void setBoundTemplateItem(DXTemplateItem boundTemplateItem) {
        this.boundTemplateItem = boundTemplateItem;
    }

    public Object getRenderObject() {
        return renderObject;
    }

    public void setRenderObject(Object renderObject) {
        this.renderObject = renderObject;
    }

    public List<DXContainerModel> getChildren() {
        return children;
    }

    public void setChildren(List<DXContainerModel> children) {
        this.children = children;
    }

    /** the children (an empty list when there are none yet) */
    public List<DXContainerModel> b() {
        // Creates the list lazily so callers can add to it; getChildren still returns null until
        // this or setChildren runs.
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    /** adds a child */
    public void a(DXContainerModel child) {
        // A null child is ignored; the list does not check whether the child is already in it.
        if (child != null) {
            b().add(child);
            // Only the parent link is set here; the child's engine stays as it was until setEngine
            // or n() runs on an ancestor.
            child.parent = this;
        }
    }

    public DXContainerModel getParent() {
        return parent;
    }

    public DXContainerModel getParentBlock() {
        return parentBlock;
    }

    public void setParentBlock(DXContainerModel parentBlock) {
        this.parentBlock = parentBlock;
    }

    public int getStickyOffset() {
        return stickyOffset;
    }

    public void setStickyOffset(int stickyOffset) {
        this.stickyOffset = stickyOffset;
    }

    public LayoutHelper getLayoutHelper() {
        return layoutHelper;
    }

    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    void setEngine(DXContainerEngine engine) {
        // Pushes a new weak reference down every level, so the whole subtree points at the same
        // engine.
        this.engine = new WeakReference<>(engine);
        if (children != null) {
            for (DXContainerModel child : children) {
                child.setEngine(engine);
            }
        }
    }

    /** Links the children (all the way down) back to their parents and engine. */
    public void n() {
        if (children == null) {
            return;
        }
        for (DXContainerModel child : children) {
            child.parent = this;
            // When this model has no engine, children keep the one they had; otherwise they share
            // this model's reference object.
            if (engine != null) {
                child.engine = engine;
            }
            child.n();
        }
    }

    /** Drops the section layouts built for this model and those below it, so they are rebuilt. */
    public void o() {
        layoutHelper = null;
        if (children != null) {
            for (DXContainerModel child : children) {
                child.o();
            }
        }
    }

    /** Has the container show the model's current state. */
    public void a() {
        DXContainerEngine e = engine == null ? null : engine.get();
        if (e != null) {
            e.reload();
        }
    }

    /** The model with the id here or below, or null. */
    public DXContainerModel find(String wanted) {
        if (wanted == null) {
            return null;
        }
        // Calling equals on wanted means a model with a null id never matches and never throws.
        if (wanted.equals(id)) {
            return this;
        }
        if (children != null) {
            // The search goes in list order and finishes a child's subtree before moving to the
            // next sibling; when ids repeat, the first match found wins.
            for (DXContainerModel child : children) {
                DXContainerModel found = child.find(wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
