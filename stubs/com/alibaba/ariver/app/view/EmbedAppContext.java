// Stand-in for the Ariver context of an app embedded in a view of another screen (rather than in its own screen).
package com.alibaba.ariver.app.view;

import com.alibaba.ariver.app.api.AppContext;

public abstract class EmbedAppContext implements AppContext {
}
