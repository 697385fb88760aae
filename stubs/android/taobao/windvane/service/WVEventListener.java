// Stand-in for the WindVane event listener contract.
package android.taobao.windvane.service;

public interface WVEventListener {
    WVEventResult onEvent(int eventId, WVEventContext context, Object... objects);
}
