/*
 * Mirrors a tree of native scene nodes in Java. Each element owns a native handle made by its
 * subclass's createHandle, and keeps its children as a doubly linked list of first and last child
 * plus sibling links. Append and remove call native code first, and relink the Java list only when
 * that call succeeds. Releasing a detached element disposes its subtree, last child first, and
 * zeroes each handle. A zero handle marks an element as released and makes checkNotReleased throw.
 */
package com.taobao.taopai.stage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.logging.Log;

public abstract class Element {
    private Element firstChild;
    private Element lastChild;

    // siblings
    private Element previousSibling;
    private Element nextSibling;

    // the owner of this object
    private Element parent;

    /**
     * Runs during Element construction, before any subclass field initializer or constructor body,
     * so createHandle implementations must not read the subclass's own fields.
     */
    protected long handle = createHandle();

    abstract long createHandle();

    Element() {
    }

    private static native boolean nAppendChild(long parent, long child);

    private static native boolean nRemoveChild(long parent, long child);

    private static native boolean nDispose(long object);

    /**
     * Each pass detaches the current last child before disposing it, so the loop ends when the
     * list is empty and disposal recurses through every descendant.
     */
    private final void disposeChildren() {
        Element child;
        while (null != (child = this.lastChild)) {
            child = removeChild(child);
            child.dispose();
        }
    }

    private void dispose() {
        disposeChildren();
        disposeHandle();
    }

    private void disposeHandle() {
        if (!nDispose(this.handle)) {
            returnNull();
        }
        // Zeroing the handle makes later release calls return early.
        this.handle = 0;
    }

    /**
     * Typed null, used by appendChild and removeChild to report a failed native call as a null
     * result.
     */
    private static <T> T returnNull() {
        return null;
    }

    private static native void nSetX(long nativeHandle, float x);

    private static native void nSetY(long nativeHandle, float y);

    private static native void nSetWidth(long nativeHandle, float width);

    private static native void nSetHeight(long nativeHandle, float height);

    public void setPosition(float x, float y) {
        checkNotReleased();
        nSetX(this.handle, x);
        nSetY(this.handle, y);
    }

    public void setSize(float width, float height) {
        checkNotReleased();
        nSetWidth(this.handle, width);
        nSetHeight(this.handle, height);
    }


    long getHandle() {
        return this.handle;
    }

    protected final void checkNotReleased() {
        if (0 == this.handle) {
            throw new IllegalStateException();
        }
    }

    /**
     * An element still linked to a parent only logs and returns, so detach it with removeChild
     * first.
     */
    public void release() {
        if (null != this.parent) {
            Log.error("Element", "attempting to release an attached Element");
            return;
        }

        if (0 == this.handle) {
            return;
        }

        dispose();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void finalize() {
        // The same checks as a manual release apply, so an attached or already released element is
        // left as it is.
        release();
    }

    private static native void nSetInPoint(long nativeHandle, float time);

    public void setInPoint(float time) {
        checkNotReleased();
        nSetInPoint(this.handle, time);
    }

    private static native void nSetOutPoint(long nativeHandle, float time);

    public void setOutPoint(float time) {
        checkNotReleased();
        nSetOutPoint(this.handle, time);
    }

    /**
     * appends an internal child, detaching it from its previous parent
     *
     * @param child the child to add
     * @return the child
     */
    public final Element appendChild(@NonNull Element child) {
        checkNotReleased();
        child.checkNotReleased();

        // If the native append fails, null is returned and neither parent's Java list is touched.
        if (!nAppendChild(this.handle, child.handle)) return returnNull();

        // Unlinking from the previous parent keeps the child in at most one sibling list.
        Element oldParent = child.parent;
        if (null != oldParent) {
            oldParent.removeChild(child);
        }

        // TODO: check whether the child is already added
        if (null == this.firstChild) {
            this.firstChild = child;
            this.lastChild = child;
        } else {
            this.lastChild.nextSibling = child;
            child.previousSibling = this.lastChild;
            this.lastChild = child;
        }

        child.parent = this;
        return child;
    }

    @Nullable
    public Element getLastChild() {
        return this.lastChild;
    }

    public final Element removeChild(@NonNull Element _child) {
        checkNotReleased();
        _child.checkNotReleased();

        if (this != _child.parent) {
            throw new IllegalArgumentException("the element is not a child");
        }

        // On native failure null comes back and the child stays linked.
        if (!nRemoveChild(this.handle, _child.handle)) return returnNull();

        // detach
        Element prev = _child.previousSibling;
        Element next = _child.nextSibling;

        if (null != prev) {
            prev.nextSibling = next;
        }

        if (null != next) {
            next.previousSibling = prev;
        }

        // Example: for children A, B, C, removing A makes B first with no previous sibling;
        // removing the only child leaves both first and last null.
        if (_child == this.firstChild) {
            this.firstChild = next;

            if (null != this.firstChild) this.firstChild.previousSibling = null;
        }

        if (_child == this.lastChild) {
            this.lastChild = prev;

            if (null != this.lastChild) this.lastChild.nextSibling = null;
        }

        // clear references
        _child.parent = null;
        _child.nextSibling = null;
        _child.previousSibling = null;
        return _child;
    }
}
