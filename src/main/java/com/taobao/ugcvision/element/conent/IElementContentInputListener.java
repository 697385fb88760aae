/*
 * Callback through which a receiver asks for content of a named type to be supplied under a key.
 */
package com.taobao.ugcvision.element.conent;

public interface IElementContentInputListener {
    void requestContentInput(IElementContentReceiver receiver, String key, String type);
}
