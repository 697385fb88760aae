package com.taobao.message.tree.ticker;

/**
 * Interface through which callers hand ticker tasks to a ticker.
 */
public interface RefreshNodeTicker {

    void add(TickerTask tickerTask);
}
