// Stand-in for the Slide config-push client: a subscriber to config pods by key.
package com.taobao.slide.api;

public interface SlideSubscriber {
}
