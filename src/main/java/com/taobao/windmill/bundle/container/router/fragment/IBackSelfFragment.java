package com.taobao.windmill.bundle.container.router.fragment;

/**
 * A page that handles the back key itself first (its web view or weex page going back).
 */
public interface IBackSelfFragment {

    /** Whether the page went back itself, so the container must not pop it. */
    boolean onBack();
}
