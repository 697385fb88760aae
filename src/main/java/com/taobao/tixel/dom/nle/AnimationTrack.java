package com.taobao.tixel.dom.nle;

/**
 * An animation made from a template (its source uri), filled with parameter values by index.
 */
public interface AnimationTrack extends Track {

    String getSourceUri();

    void setSourceUri(String uri);

    /**
     * Resizes the parameter list, keeping the values that still fit.
     */
    void setParameterCount(int count);

    Object getParameter(int index);

    void setParameter(int index, Object value);

    void setParameter(int index, String value);

    Object[] getParameters();
}
