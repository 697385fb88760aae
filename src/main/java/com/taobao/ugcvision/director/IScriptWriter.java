/*
 * Edits a script. Elements are added, removed or updated by ElementType, and scenes are started,
 * finished or cancelled in turn.
 */
package com.taobao.ugcvision.director;

import com.taobao.ugcvision.element.ElementType;

public interface IScriptWriter {

    int NEXT_SCENE = -1;
    int PREVIOUS_SCENE = -2;

    void addElement(ElementType type, Object newElement);

    void sceneCancel();

    void sceneFinish();

    void sceneStart();

    void deleteElement(ElementType type, Object removeElement);

    void updateElement(ElementType type, Object updateElement);
}
