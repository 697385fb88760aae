package com.uc.webkit.impl;

/*
 * Posted to the UI thread to start Chromium there while holding the init lock.
 */
final class StartChromiumTask implements Runnable {
    final WebViewChromiumAwInit owner;

    StartChromiumTask(WebViewChromiumAwInit init) {
        owner = init;
    }

    @Override
    public final void run() {
        // Takes the init lock so the start runs under the same monitor the posting thread waits
        // on.
        synchronized (owner.lock) { owner.startChromiumLocked(); }
    }
}
