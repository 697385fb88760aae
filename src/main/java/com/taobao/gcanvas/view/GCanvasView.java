package com.taobao.gcanvas.view;

/**
 * A canvas view that a script runtime draws into.
 */
public interface GCanvasView {
}
