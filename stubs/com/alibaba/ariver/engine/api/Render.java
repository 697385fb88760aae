// Stand-in for the Ariver render contract: the view that shows one page.
package com.alibaba.ariver.engine.api;

import android.view.View;

public interface Render {

    void reload();

    View getView();
}
