/*
 * Receives callbacks when an element of a type appears or disappears, and when a script starts or
 * finishes.
 */
package com.taobao.ugcvision.director;

import com.taobao.ugcvision.element.ElementType;

public interface IWorker {

    void onAppear(ElementType type, Object element);

    void onDisappear(ElementType type, Object element);

    void onScriptStart();

    void onScriptFinish();
}
