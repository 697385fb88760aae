/*
 * Stores and reads element content by string key, and accepts the listener that is asked for
 * content input.
 */
package com.taobao.ugcvision.element.conent;

public interface IElementContentReceiver {
    void setContent(String key, ElementContent content);

    void setContentInputListener(IElementContentInputListener listener);

    ElementContent readContent(String key);
}
