package com.taobao.tixel.dom.v1;

/**
 * Text drawn over the video inside its left, top, right and bottom edges.
 */
public interface TextTrack extends Track {

    String getText();

    void setText(String text);

    float getFontSize();

    void setFontSize(float fontSize);

    int getTypeface();

    void setTypeface(int typeface);

    int getTextColor();

    void setTextColor(int textColor);

    void setTop(float top, int unit);

    void setLeft(float left, int unit);

    void setBottom(float bottom, int unit);

    void setRight(float right, int unit);

    float getTopValue();

    float getLeftValue();

    float getBottomValue();

    float getRightValue();
}
