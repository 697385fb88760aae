/*
 * Carries the same four fields as CanvasCall, in the form executeCommand consumes.
 */
package com.alibaba.mobile.tinycanvas.backend;

public class CanvasCommand {
    public String action;
    public Object command;
    public Object options;
    public CanvasBackend.Callback callback;
}
