// Stand-in for the Ariver page context: the activity a page is shown in and its content view.
package com.alibaba.ariver.app.api;

import android.app.Activity;
import android.view.View;

public interface PageContext {

    Activity getActivity();

    /** The container of the page's content: the screen's content view. */
    default PageContainer getPageContainer() {
        Activity activity = getActivity();
        return activity == null ? null : () -> activity.findViewById(android.R.id.content);
    }

    /** Lets the page's content show through its title bar (the screen here has none). */
    default void applyTransparentTitle(boolean transparent) {
    }

    interface PageContainer {
        View getView();
    }
}
