// Stand-in for the Phenix image loader's event listener.
package com.taobao.phenix.intf.event;

/**
 * Told about one image load; the answer is whether it handled the event itself.
 */
public interface IPhenixListener<T extends PhenixEvent> {
    boolean onHappen(T event);
}
