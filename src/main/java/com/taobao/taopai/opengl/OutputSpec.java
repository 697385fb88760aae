package com.taobao.taopai.opengl;

/**
 * Where a pass draws: a render output (a window surface) or a framebuffer object, the viewport
 * inside it and the drawing flags.
 */
public class OutputSpec {

    public RenderOutput output;

    public int framebuffer;

    public int x;

    public int y;

    public int width;

    public int height;

    public int flags;

    public void setViewport(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
