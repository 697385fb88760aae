/*
 * Interface returning a list of index strings from getIndexs.
 */
package com.taobao.message.kit.eventbus.meta;

import java.util.List;

public interface BusIndexKeeper {
    List<String> getIndexs();
}
