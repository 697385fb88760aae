package com.taobao.taopai.stage;

/**
 * The colour filter of the stage: the lookup (palette) file the renderer loads and its weight.
 * It lives only in Java; the renderer reads the path when it draws.
 */
public class ColorFilterElement extends JElement {
    private String colorPalettePath;

    private float weight = 1;

    public void setColorPalettePath(String colorPalettePath) {
        this.colorPalettePath = colorPalettePath;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getWeight() {
        return weight;
    }

    public String getFilterPath() {
        return colorPalettePath;
    }
}
