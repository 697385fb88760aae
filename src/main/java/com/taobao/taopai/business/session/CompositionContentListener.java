/*
 * Declares the callback fired when a project's content changes, with bit flags naming the kinds of
 * content that changed. The flags are distinct powers of two, so they combine with OR, and
 * CONTENT_ALL, being -1, has every bit set.
 */
package com.taobao.taopai.business.session;

import com.taobao.taopai.business.project.Project;

public interface CompositionContentListener {
    int CONTENT_ALL = -1;
    int CONTENT_BIT_FILTER = 0x01;
    int CONTENT_BIT_SKIN_BEAUTIFIER = 0x02;
    int CONTENT_BIT_FACE_SHAPER = 0x04;
    int CONTENT_BIT_STICKER = 0x08;
    int CONTENT_BIT_AUDIO = 0x10;
    int CONTENT_BIT_PRIMARY_AUDIO = 0x20;
    int CONTENT_BIT_TEXT = 0x40;
    int CONTENT_BIT_EFFECT = 0x80;
    int CONTENT_BIT_IMAGE = 0x100;
    int CONTENT_BIT_TIMELINE = 0x200;
    int CONTENT_BIT_DRAWING = 0x400;

    void notifyContentChanged(Project project, int bits);
}
