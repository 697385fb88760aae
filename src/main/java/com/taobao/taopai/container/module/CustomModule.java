/*
 * Base for a pluggable module used by capture, video edit and image edit screens. It holds the
 * session, params and extras passed in through chained setters, and it owns one lazily created
 * CustomFragment. Most interface calls, such as commit, rollback, drafts and state updates, are
 * forwarded to that fragment, so subclasses supply createFragment and the fragment's hooks.
 * Animation durations come from getEnterAnimation and getHideAnimation, which default to null and
 * so give 0.
 */
package com.taobao.taopai.container.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.draft.DraftHelperV2;
import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.base.Size;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.media.task.SequenceBuilder;

public abstract class CustomModule implements IMediaCaptureModule, IVideoEditorModule, IImageEditorModule {

    /**
     * Null unless a subclass overrides it.
     */
    public Size measureSize(int screenWidth, int screenHeight) {
        return null;
    }

    private CustomFragment fragment;

    private TaopaiParams params;
    private MediaEditorSession editorSession;
    private Bundle extras;

    public final CustomModule setEditorSession(MediaEditorSession editorSession) {
        this.editorSession = editorSession;
        return this;
    }

    /**
     * Package-private so that the owning CustomModuleGroup drives teardown. It only runs the
     * onDestroy hook and does not touch the fragment.
     */
    void destroy() {
        onDestroy();
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    public void commit() {
        getFragment().commit();
    }

    @Override
    public void complete(SequenceBuilder compositionBuilder) {
        getFragment().complete(compositionBuilder);
    }

    public MediaEditorSession getEditorSession() {
        return editorSession;
    }

    protected abstract CustomFragment createFragment();

    /**
     * Creates the fragment on the first call and links it back to this module. The fragment's
     * onCreateAnimation reads that module, so use of the fragment should go through here rather
     * than through createFragment directly.
     */
    public final CustomFragment getFragment() {
        if (fragment == null) {
            fragment = createFragment();
            fragment.setModule(this);
        }
        return fragment;
    }

    public TaopaiParams getParams() {
        return params;
    }

    @Override
    public long getEnterDuration() {
        // A module without an enter animation reports 0 ms, as with the default getEnterAnimation.
        Animation animation = getEnterAnimation();
        if (animation == null) {
            return 0;
        } else {
            return animation.getDuration();
        }
    }

    @Override
    public long getHideDuration() {
        Animation animation = getHideAnimation();
        return animation == null ? 0 : animation.getDuration();
    }


    /*---------------------------------------------------    生命周期方法()-----------------------------------------------*/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getFragment().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void restoreDraft(int version, Object data) {
        getFragment().restoreDraft(version, data);
    }

    @Override
    public void rollback() {
        getFragment().rollback();
    }

    @Override
    public void saveDraft(DraftHelperV2 helper) {
        getFragment().saveDraft(helper);
    }

    @Override
    public void updateState(String type, Object state) {
        // The type and state reach the fragment's onStateUpdated hook through stateUpdated.
        getFragment().stateUpdated(type, state);
    }
    /*---------------------------------------------------    生命周期方法()-----------------------------------------------*/


    /**
     * setting & init
     */

    public final CustomModule setParams(TaopaiParams params) {
        this.params = params;
        return this;
    }

    public final CustomModule setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }


    /**
     * Empty by default; merging is left to subclasses.
     */
    @Override
    public void merge(int type, Context context, int fps, int configure, Object data, ImageMergeCallback imageMergeCallback) {

    }

    protected void onDestroy() {

    }

    @Override
    public Animation getEnterAnimation() {
        return null;
    }

    @Override
    public Animation getHideAnimation() {
        return null;
    }
}
