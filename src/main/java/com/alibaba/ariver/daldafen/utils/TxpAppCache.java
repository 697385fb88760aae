/*
 * Process-wide singleton holding a stack of TinyApp instances, where the last one pushed is
 * treated as current.
 */
package com.alibaba.ariver.daldafen.utils;

import com.alibaba.triver.kit.api.TinyApp;

import java.util.Stack;

public class TxpAppCache {
    private static final TxpAppCache ourInstance = new TxpAppCache();

    private Stack<TinyApp> mTinyAppStack = new Stack<>();

    public static TxpAppCache getInstance() {
        return ourInstance;
    }

    private TxpAppCache() {
    }

    public TinyApp getTinyApp() {
        try {
            // peek throws on an empty stack; the catch turns that into a null return, as it does
            // for a null entry.
            TinyApp tinyApp = mTinyAppStack.peek();
            if (tinyApp != null) {
                return tinyApp;
            }
        } catch (Throwable throwable) {

        }
        return null;
    }

    public void pushTinyApp(TinyApp tinyApp) {
        mTinyAppStack.push(tinyApp);
    }
}
