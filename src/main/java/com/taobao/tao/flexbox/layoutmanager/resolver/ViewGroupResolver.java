/*
 * Holds an ordered list of child resolvers and spreads tree-wide operations over it: data updates,
 * cloning, layout copying, lookups, rendering, exposure, visibility and lifecycle calls. Children
 * marked isExpandedView are repeat clones. updateViewHierarchy first updates the other children,
 * then applies the RepeatResults they return by inserting clones after an anchor or removing them,
 * and only then updates the expanded clones. copyLayoutResult matches this group's children
 * against a reference group by uid and adds or removes clones so the two lists line up. Most
 * recursive calls stop at this group when its isShown is false, and the lifecycle ones also skip
 * hidden children.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public abstract class ViewGroupResolver extends BaseViewResolver {

    /**
     * Child resolvers in display order. The list is null until the first addChild, so every reader
     * checks for null. Each entry's parent is set to this group on insert and cleared on removal.
     */
    protected ArrayList<BaseViewResolver> children;

    @Keep
    public ViewGroupResolver(Context context) {
        super(context);
    }

    /**
     * Subclasses decide whether their children's yoga nodes are added under this group's node;
     * ViewPagerResolver answers false.
     */
    public abstract boolean needAddYogaNodeChild();

    /**
     * Collects the expanded children cloned, directly or through a chain of clones, from the same
     * source as resolver. Both cloneFrom chains are followed to their roots and compared by
     * identity. Example: if child.cloneFrom is X, X.cloneFrom is R and resolver.cloneFrom is R,
     * both roots are R and the child is included. Returns null, not an empty list, when nothing
     * matches.
     */
    public ArrayList<BaseViewResolver> getClonedChildren(BaseViewResolver resolver) {

        ArrayList<BaseViewResolver> clonedChildren = null;
        if (children != null) {
            for (BaseViewResolver child : children) {
                if (child.isExpandedView) {
                    BaseViewResolver cloneFrom = child;
                    while (cloneFrom.cloneFrom != null) {
                        cloneFrom = cloneFrom.cloneFrom;
                    }

                    BaseViewResolver resolver1 = resolver;
                    while (resolver1.cloneFrom != null) {
                        resolver1 = resolver1.cloneFrom;
                    }

                    if (cloneFrom == resolver1) {
                        if (clonedChildren == null) {
                            clonedChildren = new ArrayList<>();
                        }
                        clonedChildren.add(child);
                    }
                }
            }
        }
        return clonedChildren;
    }

    @Override
    public void addChild(BaseViewResolver child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
        child.parent = this;
    }

    /**
     * Inserts child right after refResolver and returns the index it landed at. When refResolver
     * is absent the child is appended and the return still equals its index: with 3 children idx
     * becomes 2, the child lands at 3 and 3 is returned; with no children idx stays -1 and 0 is
     * returned.
     */
    public int addChild(BaseViewResolver refResolver, BaseViewResolver child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        int idx = children.indexOf(refResolver);
        if (idx == -1) {
            if (!children.isEmpty()) {
                idx = children.size() - 1;
            }
            children.add(child);
        } else {
            children.add(idx + 1, child);
        }
        child.parent = this;

        return idx + 1;
    }

    /**
     * Batch form of the insert above: the list goes in order after refResolver, or is appended
     * when refResolver is not found, and the index of the first inserted item is returned.
     */
    public int addChild(BaseViewResolver refResolver, ArrayList<BaseViewResolver> childrenToAdd) {
        if (children == null) {
            children = new ArrayList<>();
        }

        int idx = children.indexOf(refResolver);
        if (idx == -1) {
            if (!children.isEmpty()) {
                idx = children.size() - 1;
            }

            children.addAll(childrenToAdd);
        } else {
            children.addAll(idx + 1, childrenToAdd);
        }

        for (BaseViewResolver viewResolver : childrenToAdd) {
            viewResolver.parent = this;
        }

        return idx + 1;
    }

    @Override
    public void removeChild(BaseViewResolver child) {
        if (children != null && children.contains(child)) {
            children.remove(child);
            child.parent = null;
        }
        child.detach(this);
    }

    // 更新自身及子节点
    @Override
    public RepeatResult updateViewHierarchy(JSONObject data) {
        // The merged data is stored by the base update and read back as this.data, which every
        // child below receives.
        data = mergeData(data);

        RepeatResult ret = super.updateViewHierarchy(data);

        if (!isShown || children == null) {
            return ret;
        }

        // Structural changes are collected here and applied after the loop, because adding or
        // removing entries of children while the for-each walks it would throw
        // ConcurrentModificationException.
        ArrayList<RepeatResult> clonedResolvers = new ArrayList<>();
        for (BaseViewResolver child : children) {
            // Expanded clones are skipped here and updated in the last loop, after the clone list
            // has been fixed up.
            if (child.isExpandedView) {
                continue;
            }

            RepeatResult childRepeatResult = child.updateViewHierarchy(this.data);
            if (childRepeatResult != null) {
                clonedResolvers.add(childRepeatResult);
            }
        }

        // 处理克隆节点
        for (RepeatResult result : clonedResolvers) {
            if (result.clonedResolvers != null && !result.clonedResolvers.isEmpty()) {
                // clonesAdded true means the repeat produced new clones to insert after
                // anchorResolver; false means these clones are to be removed.
                if (result.clonesAdded) {
                    addChild(result.anchorResolver, result.clonedResolvers);
                } else {
                    for (BaseViewResolver resolver : result.clonedResolvers) {
                        removeChild(resolver);
                    }
                }
            }

        }

        // 接着更新已有克隆节点
        for (BaseViewResolver child : children) {
            // Runs after the insertions so that newly added clones also receive this group's data.
            if (child.isExpandedView) {
                child.updateViewHierarchy(this.data);
            }
        }

        return ret;
    }

    // 同上，但监听节点本身在没有 repeat 时用自己的数据更新
    public RepeatResult updateViewHierarchy(JSONObject data, BaseViewResolver listenerNodeResolver) {
        // Unlike the one-argument form, mergeData's result is passed straight to the base update;
        // the children below still read this.data.
        RepeatResult result = super.updateViewHierarchy(mergeData(data));

        if (!isShown || children == null) {
            return result;
        }

        ArrayList<RepeatResult> clonedResolvers = new ArrayList<>();
        for (BaseViewResolver child : children) {
            if (child.isExpandedView) {
                continue;      // 跳过展开的克隆子节点
            }

            boolean isListenerNodeSelf = child == listenerNodeResolver;      // 该子节点是监听节点本身

            RepeatResult childResult = null;
            // Nested groups other than the listener node get the listener passed down, so it is
            // found at any depth. The listener node itself is never recursed into this way, even
            // when it is a group.
            if (!isListenerNodeSelf && child instanceof ViewGroupResolver) {

                childResult = ((ViewGroupResolver) child).updateViewHierarchy(
                        this.data, listenerNodeResolver);
            } else {
                if (isListenerNodeSelf) {
                    // With a repeat, the listener node takes the parent's data like any other
                    // child; without one it is updated with its own current data instead of
                    // this.data.
                    if (child.getRepeat() != null) {
                        childResult = child.updateViewHierarchy(this.data);
                    } else {
                        childResult = child.updateViewHierarchy(child.data);
                    }
                } else {
                    childResult = child.updateViewHierarchy(this.data);
                }
            }

            if (childResult != null) {
                clonedResolvers.add(childResult);
            }
        }

        // 处理克隆节点
        for (RepeatResult res : clonedResolvers) {
            if (res.clonedResolvers != null && !res.clonedResolvers.isEmpty()) {
                if (res.clonesAdded) {
                    addChild(res.anchorResolver, res.clonedResolvers);
                } else {
                    for (BaseViewResolver reso : res.clonedResolvers) {
                        removeChild(reso);
                    }
                }
            }

        }

        // 接着更新已有克隆节点
        for (BaseViewResolver child : children) {
            if (child.isExpandedView) {

                boolean isListenerNodeSelf = child == listenerNodeResolver;

                // Same dispatch as the first loop, now for expanded clones.
                // listenerNodeResolver.data below is the same object as child.data, since the two
                // references are identical.
                if (!isListenerNodeSelf && child instanceof ViewGroupResolver) {
                    ((ViewGroupResolver) child).updateViewHierarchy(this.data, listenerNodeResolver);
                } else {
                    if (isListenerNodeSelf) {
                        if (child.getRepeat() != null) {
                            child.updateViewHierarchy(this.data);
                        } else {
                            child.updateViewHierarchy(listenerNodeResolver.data);
                        }
                    } else {
                        child.updateViewHierarchy(this.data);
                    }
                }

            }
        }
        return result;
    }

    @Override
    public BaseViewResolver cloneViewResolver() {
        // Produces a deep copy of the child tree: each child is cloned recursively and added
        // through addChild, which sets its parent to the new group.
        BaseViewResolver bViewResolver = super.cloneViewResolver();
        if (children != null) {
            for (BaseViewResolver child : children) {
                bViewResolver.addChild(child.cloneViewResolver());
            }
        }
        return bViewResolver;
    }

    /**
     * Clones this group for one repeat item, filtering children by their "if" binding. A child
     * whose if expression mentions listKey is kept only when checkIfExpressionStateInternal passes
     * for itemData; a child whose if does not mention listKey is kept. Kept children with any if
     * become plain clones without the "if" entry, while children without one recurse, so filtering
     * continues into nested groups. Example: listKey "item", child if "item.show" evaluating false
     * for itemData, so the child is dropped.
     */
    public BaseViewResolver cloneViewResolver(String listKey, JSONObject itemData) {
        BaseViewResolver bViewResolver = super.cloneViewResolver();
        if (children != null) {
            for (BaseViewResolver child : children) {
                HashMap<String, String> dataBinding = child.dataBindingTemplate;
                boolean add = true;

                boolean hasIf = false;

                if (dataBinding != null) {
                    String ifExpression = child.dataBindingTemplate.get("if");
                    if (ifExpression != null) {
                        hasIf = true;
                        if (ifExpression.contains(listKey)) {
                            add = child.checkIfExpressionStateInternal(itemData);
                        }
                    }
                }

                if (add) {
                    if (hasIf) {
                        BaseViewResolver cloned = child.cloneViewResolver();
                        // The "if" entry is removed only from the clone's template; the original
                        // child keeps it.
                        cloned.dataBindingTemplate.remove("if");
                        bViewResolver.addChild(cloned);
                    } else {
                        if (child instanceof ViewGroupResolver) {
                            bViewResolver.addChild(((ViewGroupResolver) child).cloneViewResolver(listKey, itemData));
                        } else {
                            bViewResolver.addChild(child.cloneViewResolver());
                        }
                    }
                }
            }
        }
        return bViewResolver;
    }

    @Override
    public void updateOuterAttr(JSONObject data) {
        // Outer attributes go to this group and then to every child, regardless of isShown.
        super.updateOuterAttr(data);

        if (children != null) {
            for (BaseViewResolver child : children) {
                child.updateOuterAttr(data);
            }
        }
    }

    @Override
    public ViewResolver findViewResolverById(String elId) {
        // Depth-first search: this node first, then each child's subtree in list order. The first
        // match wins, and null means no match anywhere.
        ViewResolver viewResolver = super.findViewResolverById(elId);
        if (viewResolver != null) {
            return viewResolver;
        }

        if (children != null) {
            for (ViewResolver viewResolverR : children) {
                viewResolver = viewResolverR.findViewResolverById(elId);
                if (viewResolver != null) {
                    return viewResolver;
                }
            }
        }

        return null;
    }

    @Override
    public ViewResolver findViewResolverByType(Class type) {
        // Same depth-first, first-match order as findViewResolverById, matching by type instead of
        // id.
        ViewResolver viewResolver = super.findViewResolverByType(type);
        if (viewResolver != null) {
            return viewResolver;
        }

        if (children != null) {
            for (BaseViewResolver v : children) {
                viewResolver = v.findViewResolverByType(type);
                if (viewResolver != null) {
                    return viewResolver;
                }
            }
        }
        return null;
    }

    @Override
    public void trackExposureEvent() {
        super.trackExposureEvent();

        // Hidden groups stop here and hidden children are skipped, so only resolvers shown along
        // the whole path are tracked.
        if (!isShown || children == null) {
            return;
        }

        for (BaseViewResolver child : children) {
            if (child.isShown) {
                child.trackExposureEvent();
            }
        }
    }

    @Override
    protected void render(boolean animate) {
        // Children render even when they are not shown themselves; only this group's own isShown
        // stops the descent.
        super.render(animate);

        if (!isShown || children == null) {
            return;
        }

        for (BaseViewResolver child : children) {
            child.render(animate);
        }
    }

    @Override
    public void copyLayoutResult(BaseViewResolver resolver) {
        // Walks both child lists with two cursors, pairing entries by uid. An equal uid copies
        // layout and reapplies show or hide. A local child whose uid is smaller, or that has no
        // reference partner left, is queued for removal. A reference child with a smaller uid, or
        // with no local partner left, is cloned, marked expanded and grouped by uid. Example:
        // local [1,3] against reference [1,2,2,3]: 1 pairs, both 2s are cloned into one group
        // anchored on local 1, and 3 pairs, giving [1,2,2,3].
        super.copyLayoutResult(resolver);

        if (!isShown || children == null) {
            return;
        }

        int idx = 0;
        int idxRef = 0;
        SparseArray<RepeatResult> needAddCloneArray = null;
        RepeatResult removeCloneResult = null;
        // resolver must be a ViewGroupResolver; any other type throws ClassCastException on this
        // cast.
        while (idx < children.size() || idxRef < ((ViewGroupResolver) resolver).children.size()) {
            BaseViewResolver child = idx < children.size() ? children.get(idx) : null;
            BaseViewResolver refChild = idxRef < ((ViewGroupResolver) resolver).children.size() ? ((ViewGroupResolver)
                    resolver).children.get(idxRef) : null;

            if (refChild == null && child == null) {
                break;
            }

            if (refChild != null && (child == null || child.uid >= refChild.uid)) {
                if (child == null || child.uid > refChild.uid) {
                    // refChild 比 child 多出来的项, 说明 idxRef 索引的项是需要克隆的
                    BaseViewResolver clone = refChild.cloneViewResolver();
                    clone.isExpandedView = true;
                    clone.copyLayoutResult(refChild);

                    if (needAddCloneArray == null) {
                        needAddCloneArray = new SparseArray<>();
                    }

                    // Clones of the same reference uid share one RepeatResult, so consecutive
                    // repeat items are inserted together after a single anchor.
                    RepeatResult repeatResult = needAddCloneArray.get(refChild.uid);
                    if (repeatResult == null) {
                        repeatResult = new RepeatResult();
                        repeatResult.clonedResolvers = new ArrayList<>();
                        repeatResult.clonesAdded = true;

                        // The anchor is the local child just before the current position, or null
                        // at the front, fixed when the group is first created. Its show or hide
                        // state is reapplied here.
                        repeatResult.anchorResolver = idx > 0 ? children.get(idx - 1) : null;
                        if (repeatResult.anchorResolver != null) {
                            if (repeatResult.anchorResolver.isShown) {
                                repeatResult.anchorResolver.showNode();
                            } else {
                                repeatResult.anchorResolver.hideNode();
                            }
                        }
                        needAddCloneArray.put(refChild.uid, repeatResult);
                    }

                    repeatResult.clonedResolvers.add(clone);
                    idxRef++;
                } else if (child.uid == refChild.uid) {
                    child.copyLayoutResult(refChild);
                    if (child.isShown) {
                        child.showNode();
                    } else {
                        child.hideNode();
                    }
                    idx++;
                    idxRef++;

                }
            } else {
                if (removeCloneResult == null) {
                    removeCloneResult = new RepeatResult();
                    removeCloneResult.clonesAdded = false;
                    removeCloneResult.clonedResolvers = new ArrayList<>();
                }

                removeCloneResult.clonedResolvers.add(child);
                idx++;
            }
        }

        // 处理克隆节点
        if (needAddCloneArray != null) {
            // SparseArray iterates in ascending uid order. Groups without an anchor are prepended
            // at index 0 with their parent set directly, because addChild with a null ref would
            // append them instead.
            for (int k = 0; k < needAddCloneArray.size(); ++k) {
                if (needAddCloneArray.valueAt(k).anchorResolver == null) {
                    children.addAll(0, needAddCloneArray.valueAt(k).clonedResolvers);
                    for (BaseViewResolver resolver1 : needAddCloneArray.valueAt(k).clonedResolvers) {
                        resolver1.parent = this;
                    }
                } else {
                    addChild(needAddCloneArray.valueAt(k).anchorResolver, needAddCloneArray.valueAt(k).clonedResolvers);
                }
                for (BaseViewResolver resolver1 : needAddCloneArray.valueAt(k).clonedResolvers) {
                    // After insertion, any clone whose yoga node has no parent yet is attached to
                    // the node tree.
                    if (resolver1.node.getParent() == null) {
                        resolver1.attachNode();
                    }
                }
            }
        }

        // Removals run last, after the walk and the insertions, so the cursors never see a list
        // that is shrinking.
        if (removeCloneResult != null) {
            for (BaseViewResolver child : removeCloneResult.clonedResolvers) {
                removeChild(child);
            }
        }

    }

    @Override
    protected void onVisibilityChanged(boolean pager, int visibility) {
        super.onVisibilityChanged(pager, visibility);

        if (!isShown || children == null) {
            return;
        }

        for (BaseViewResolver child : children) {
            if (child.isShown) {
                child.onVisibilityChanged(pager, visibility);
            }
        }
    }

    boolean hasNoChild() {
        return children == null || children.isEmpty();
    }

    /**
     * Only direct children are checked, not deeper descendants.
     */
    boolean hasListChild() {
        if (children != null) {
            for (BaseViewResolver child : children) {
                if (child.isList()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void pause() {
        super.pause();
        if (!isShown || children == null) {
            return;
        }
        for (BaseViewResolver child : children) {
            if (child.isShown) {
                child.pause();
            }
        }
    }

    @Override
    protected void resume(boolean pager) {
        super.resume(pager);
        if (!isShown || children == null) {
            return;
        }
        for (BaseViewResolver child : children) {
            if (child.isShown) {
                child.resume(pager);
            }
        }
    }

    @Override
    protected void layoutExtra() {
        super.layoutExtra();
        if (!isShown || children == null) {
            return;
        }

        for (BaseViewResolver baseViewResolver : children) {
            if (baseViewResolver.isShown) {
                baseViewResolver.layoutExtra();
            }
        }
    }

    public ArrayList<BaseViewResolver> getChildren() {
        return children;
    }

    @Override
    protected void cleanYogaNode() {
        // Children's yoga nodes are cleaned before this group's own.
        if (children != null) {
            for (BaseViewResolver child : children) {
                child.cleanYogaNode();
            }
        }
        super.cleanYogaNode();
    }

    @Override
    public boolean hasCacheView() {
        if (children != null) {
            for (BaseViewResolver child : children) {
                if (child.hasCacheView()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void handleChildEvent(BaseViewResolver resolver, String key, Object... params) {
        super.handleChildEvent(resolver, key, params);
        if (children != null) {
            for (BaseViewResolver child : children) {
                // After the base handling, events are forwarded only to direct TBNavResolver
                // children that are shown.
                if (child instanceof TBNavResolver && child.isShown) {
                    ((TBNavResolver) child).handleEvent(resolver, key, params);
                }
            }
        }
    }
}
